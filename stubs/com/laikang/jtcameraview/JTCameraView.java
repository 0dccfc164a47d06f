// Stand-in for the camera-view library's JTCameraView: a FrameLayout holding a SurfaceView that
// previews android.hardware.Camera and turns a taken JPEG into a Bitmap for the listener.
package com.laikang.jtcameraview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

public class JTCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mSurfaceReady;
    private CameraStateListener mListener;

    public JTCameraView(Context context) {
        this(context, null);
    }

    public JTCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setListener(CameraStateListener listener) {
        mListener = listener;
    }

    /** Opens the camera of the current facing and previews once the surface exists. */
    public void startPreview() {
        if (mCamera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mFacing) {
                    id = i;
                    break;
                }
            }
            try {
                mCamera = Camera.open(id);
            } catch (RuntimeException e) {
                // No camera, or no permission yet: nothing to preview.
                return;
            }
            Camera.getCameraInfo(id, info);
            // Surface.ROTATION_0..270 are 0..3 quarter turns.
            int degrees = 90 * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            if (mListener != null) {
                mListener.onCameraOpend();
            }
        }
        if (!mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (IOException e) {
            return;
        }
        mCamera.startPreview();
        if (mListener != null) {
            mListener.onPreviewStart();
        }
    }

    /** Switches to the given facing (0 back, 1 front), reopening the camera if it was open. */
    public void setCameraFacing(int facing) {
        if (facing == mFacing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            closeCamera();
            startPreview();
        }
    }

    /** Takes a JPEG, decodes it and hands the Bitmap to onCupture; the preview then resumes. */
    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(() -> {
            if (mListener != null) {
                mListener.onShutter();
            }
        }, null, (data, camera) -> {
            if (mListener != null) {
                mListener.onCupture(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
            camera.startPreview();
        });
    }

    private void closeCamera() {
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        if (mListener != null) {
            mListener.onPreviewStop();
            mListener.onCameraClosed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            closeCamera();
        }
    }
}
