/*
 * Callbacks through which a camera reports open and close, preview start and stop, shutter, a
 * saved file and a captured bitmap.
 */
package com.solvidex.yconion.camera;

import android.graphics.Bitmap;

import java.io.File;

public interface CameraStateListener  {

    void onCameraOpend();

    void onCameraClosed();

    void onPreviewStart();

    void onPreviewStop();

    void onShutter();

    void onCut(File file);

    void onCupture(Bitmap bitmap);

}
