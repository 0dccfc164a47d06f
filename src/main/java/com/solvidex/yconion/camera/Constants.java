/*
 * Integer codes for camera facing, landscape rotation in degrees and flash mode. The IntDef
 * annotations let lint check that an annotated int holds one of the listed codes.
 */
package com.solvidex.yconion.camera;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constants {
    int CAMERA_FACING_BACK = 0;
    int CAMERA_FACING_FRONT = 1;

    /**
     * SOURCE retention means the annotation is dropped at compile time and only lint sees it.
     */
    @IntDef({CAMERA_FACING_BACK, CAMERA_FACING_FRONT})
    @Retention(RetentionPolicy.SOURCE)
    @interface CameraFacing {
    }

    int LANDSCAPE_90 = 90;

    int LANDSCAPE_270 = 270;


    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;

    @IntDef({FLASH_OFF, FLASH_ON, FLASH_TORCH, FLASH_AUTO, FLASH_RED_EYE})
    @Retention(RetentionPolicy.SOURCE)
    @interface FlashMode {
    }

}
