/*
 * Screen that previews the camera, captures a photo, takes the color of its center pixel and sends
 * that color to a connected device looked up by the "mac" intent extra, then closes. Preview
 * starts only once camera permission is granted, either already or through the permission result
 * callback. A capture shows the sampled color and swaps the take button for back and send buttons.
 * Back hides the result so the user can try again, and send passes the last sampled color to the
 * device.
 */
package com.solvidex.yconion.activity.pudding;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.camera.CameraStateListener;
import com.solvidex.yconion.camera.JTCameraView;
import com.solvidex.yconion.model.pudding.Pudding;

import java.io.File;

public class CameraActivity2 extends Activity implements CameraStateListener {
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private JTCameraView mJTCameraView;
    private View resultImg;
    private Button backBt, takePhotoBt, sendBt;
    private Pudding pudding;
    /**
     * Last sampled center pixel; it stays 0 until a capture completes and is kept through
     * onBackClick.
     */
    private int argb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pudding);
        String mac = this.getIntent().getStringExtra("mac");
        // If this is null, sendRGBCommand skips sending but still finishes the screen.
        pudding = (Pudding) BLEManager.getInstance(this).getConnectedDevice(mac);
        mJTCameraView = findViewById(R.id.ftdv);
        mJTCameraView.setListener(this);
        resultImg = findViewById(R.id.result_img);
        takePhotoBt = findViewById(R.id.takePhotoBt);
        backBt = findViewById(R.id.backBt);
        sendBt = findViewById(R.id.sendBt);
        startPreview();
    }

    /**
     * Without permission this only asks for it and returns; onRequestPermissionsResult calls back
     * here once permission is granted, and a denial leaves the preview off.
     */
    public void startPreview() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        mJTCameraView.startPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        }
    }

    @Override
    public void onPreviewStart() {
        // Requests the back-facing camera each time preview starts.
        mJTCameraView.setCameraFacing(CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void onPreviewStop() {
    }

    @Override
    public void onCameraOpend() {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onShutter() {
    }

    @Override
    public void onCut(File jpeg) {
    }

    @Override
    public void onCupture(Bitmap jpeg) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）

        int imgWidth = jpeg.getWidth();
        int imgHeight = jpeg.getHeight();
        // Samples only the center pixel, so a 4000x3000 capture gives pixel (2000, 1500).
        int pixel = jpeg.getPixel(imgWidth / 2, imgHeight / 2);
        resultImg.setBackgroundColor(pixel);
        resultImg.setVisibility(View.VISIBLE);
        argb = pixel;
    }

    public void onTakeClick(View view) {
        // The guard stops a second capture while a result is shown, and the result view keeps its
        // previous background until onCupture sets the new color.
        if (resultImg.getVisibility() != View.VISIBLE) {
            resultImg.setVisibility(View.VISIBLE);
            mJTCameraView.takePicture();
            backBt.setVisibility(View.VISIBLE);
            sendBt.setVisibility(View.VISIBLE);
            takePhotoBt.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View view) {
        resultImg.setVisibility(View.GONE);
        takePhotoBt.setVisibility(View.VISIBLE);
        backBt.setVisibility(View.GONE);
        sendBt.setVisibility(View.GONE);

    }

    public void onSendClick(View view) {
        sendRGBCommand(argb);
    }

    private void sendRGBCommand(int argb) {
        if (pudding != null) {
            Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb));
            // Passes the full ARGB value, alpha included.
            pudding.setLightColor(pudding, getBaseContext(), argb, null);//设置颜色
        }
        // Finishes whether or not a device was found.
        this.finish();
        Log.e("CameraActivity", "sendRGBCommand");
    }

}
