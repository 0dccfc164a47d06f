package com.solvidex.yconion.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Camera preview on a SurfaceView (android.hardware.Camera). startPreview opens the camera of the
 * chosen facing; the preview runs once the surface exists (it also starts by itself then, and
 * when the window gets focus back, e.g. after the permission request). takePicture hands the
 * photo to the listener as a Bitmap (onCupture). Without a camera or permission nothing happens.
 */
public class JTCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private Camera camera;
    private int facing = Constants.CAMERA_FACING_BACK;
    private boolean surfaceReady;
    private CameraStateListener listener;

    public JTCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    public void startPreview() {
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing != facing) continue;
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException e) {
                    return;
                }
            }
            if (camera == null) return;
            // portrait screen: turn the sensor image upright (the front camera is mirrored)
            camera.setDisplayOrientation(facing == Constants.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation);
            if (listener != null) listener.onCameraOpend();
        }
        if (!surfaceReady) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
        if (listener != null) listener.onPreviewStart();
    }

    /** 0 back, 1 front; an open camera is reopened with the new facing. */
    public void setCameraFacing(int facing) {
        if (facing == this.facing) return;
        this.facing = facing;
        if (camera != null) {
            release();
            startPreview();
        }
    }

    public void takePicture() {
        if (camera == null) return;
        camera.takePicture(() -> {
            if (listener != null) listener.onShutter();
        }, null, (data, cam) -> {
            if (listener != null) listener.onCupture(BitmapFactory.decodeByteArray(data, 0, data.length));
            cam.startPreview();
        });
    }

    private void release() {
        camera.stopPreview();
        camera.release();
        camera = null;
        if (listener != null) {
            listener.onPreviewStop();
            listener.onCameraClosed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && camera == null) startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) release();
    }
}
