// Stand-in for the camera-view library's CameraStateListener: callbacks for camera open/close,
// preview start/stop, shutter, and the produced file or bitmap.
package com.laikang.jtcameraview;

import android.graphics.Bitmap;

import java.io.File;

public interface CameraStateListener {

    void onCameraOpend();

    void onCameraClosed();

    void onPreviewStart();

    void onPreviewStop();

    void onShutter();

    void onCut(File file);

    void onCupture(Bitmap bitmap);
}
