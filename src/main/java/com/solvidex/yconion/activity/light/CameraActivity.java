/*
 * Camera screen that lets the user pick a light colour from a photo and send it to the current
 * Light. The camera view reports back through the CameraStateListener callbacks. onCupture
 * averages the middle of the captured frame, fills the H, S and V adjusters, and stores RGB on the
 * shared Light from ThreeLiandongManager. Moving any adjuster recolours the result swatch and,
 * through changeShowColor, picks a readable text colour. The take button works in two steps: the
 * first press captures, and the second leaves the screen and sends hue and saturation, then
 * brightness, to the Light.
 */
package com.solvidex.yconion.activity.light;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.solvidex.yconion.camera.CameraStateListener;
import com.solvidex.yconion.camera.Constants;
import com.solvidex.yconion.camera.JTCameraView;
import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.view.CanshuTiaojieView2;
import com.solvidex.yconion.view.CanshuXianshiView;

import java.io.File;

/**
 * 该类主要是完成摄像头的预览其它相关的功能
 */
public class CameraActivity extends BaseActivity implements CameraStateListener {

    private final static int REQUEST_CAMERA_PERMISSION = 0x64;
    private JTCameraView mJTCameraView;
    private CanshuTiaojieView2 canshuTiaojieView;   //参数进行调节
    private CanshuXianshiView canshuXianshiView;    // 显示HSV,CWRGB参数
    private View resultImg;                         // 显示取色结果
    private Light mLight;                           // 灯光参数的对象
    private LinearLayout parameterLayout;           // 参数显示的布局层

    @Override
    public int getLayoutID() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJTCameraView = findViewById(R.id.ftdv);
        mJTCameraView.setListener(this);

        resultImg=findViewById(R.id.result_img);

        canshuTiaojieView=(CanshuTiaojieView2)findViewById(R.id.canshu_layout);

        canshuXianshiView=findViewById(R.id.valueshow_layout);

        canshuTiaojieView.setCanshuXianshiView(canshuXianshiView);

        // Each of the three callbacks rebuilds the swatch from all three current values, not just
        // the one that changed. Hue is passed in degrees, while S and V are on a 0-100 scale and
        // are divided by 100 for HSVToColor, so S=50 gives 0.5.
        canshuTiaojieView.setListener(new CanshuTiaojieView2.OnCanshuChangeListener() {
            @Override
            public void onHChange(int value) {
                int color1 = Color.HSVToColor(new float[]{canshuTiaojieView.getHValue(), canshuTiaojieView.getSValue() / 100f, canshuTiaojieView.getVValue() / 100f});
                resultImg.setBackgroundColor(color1);
                changeShowColor();
            }

            @Override
            public void onSChange(int value) {
                int color1 = Color.HSVToColor(new float[]{canshuTiaojieView.getHValue(), canshuTiaojieView.getSValue() / 100f, canshuTiaojieView.getVValue() / 100f});
                resultImg.setBackgroundColor(color1);
                changeShowColor();
            }

            @Override
            public void onVChange(int value) {
                int color1 = Color.HSVToColor(new float[]{canshuTiaojieView.getHValue(), canshuTiaojieView.getSValue() / 100f, canshuTiaojieView.getVValue() / 100f});
                resultImg.setBackgroundColor(color1);
                changeShowColor();
            }
        });

        parameterLayout=findViewById(R.id.linearlayout);
    }

    // 根据亮度改变文字颜色
    private void changeShowColor(){

        // The Light is read fresh from the manager on each change, and nothing happens if none is
        // set.
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            int lightSpeed = mLight.getColorLight();
            int saturation = mLight.getColorSaturation();
            int hueSpeed =  mLight.getColorHue();
            int color = 0xFF000000;
            // Brightness below 30 switches both panels to white text over the darker swatch, and
            // 30 or above keeps black, so 29 gives white and 30 gives black.
            if (lightSpeed < 30) {
                color = 0xFFFFFFFF;
            }
            canshuXianshiView.setTextColor(color);
            canshuTiaojieView.setTextColor(color);
        }
    }

    public void startPreview(){
        // Without camera permission the system request is raised and the method returns without
        // starting the preview.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        mJTCameraView.startPreview();
    }

    @Override
    public void onPreviewStart() {
        // The back camera is selected once the preview has started.
        mJTCameraView.setCameraFacing(Constants.CAMERA_FACING_BACK);
    }

    @Override
    public void onPreviewStop() {

    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onCupture(Bitmap result) {
        int pixel, quePixel;
        int width = result.getWidth();
        int height = result.getHeight();
        long sumRed = 0, sumGreen = 0, sumBlue = 0;
        // 取图片中心10x10像素的颜色总和
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // Samples the 10x10 block starting at (width/2-5, height/2-5). The bitmap must be
                // at least 10 pixels wide and high, or getPixel goes out of range; for example,
                // width 9 starts at x=-1.
                pixel = result.getPixel(width / 2 - 5 + j, height / 2 - 5 + i);
                sumRed += (pixel & 0xFF0000) >> 16;
                sumGreen += (pixel & 0xFF00) >> 8;
                sumBlue += pixel & 0xFF;
            }
        }
        float[] hsv=new float[3];
        // Each channel sum over the 100 pixels is divided by 100 to give the average, and the
        // shifts rebuild an opaque ARGB int.
        quePixel = (int) (sumBlue / 100 + (sumGreen / 100 << 8) + (sumRed / 100 << 16) | 0xFF000000);
        int color=quePixel & 0xFFFFFF;
        Color.colorToHSV(color,hsv);

        // Saturation is raised by 0.1 and capped at 1, so 0.4 becomes 0.5 and 0.95 becomes 1.0.
        hsv[1]+=0.1;
        if(hsv[1]>=1){
            hsv[1]=1;
        }

        // 拍摄后
        resultImg.setVisibility(View.VISIBLE);
        parameterLayout.setVisibility(View.VISIBLE);
        // The adjusters take hue in degrees and S and V as 0-100 percent, the same scale the
        // listener divides back down.
        canshuTiaojieView.setHValue((int) hsv[0]);
        canshuTiaojieView.setSValue((int)(hsv[1]*100f));
        canshuTiaojieView.setVValue((int)(hsv[2]*100f));

        mLight=ThreeLiandongManager.getInstance().getmLight();
        if(mLight!=null){
            // 设置RGB参数，CW默认为0
            mLight.setColorR((int) (sumRed / 255));
            mLight.setColorG((int) (sumGreen / 255));
            mLight.setColorB((int) (sumBlue / 255));
            mLight.setColorC(0);
            mLight.setColorW(0);
        }

            // The swatch shows the averaged colour with alpha forced back to opaque, because color
            // had the alpha byte masked off.
            resultImg.setBackgroundColor(color|0xFF000000);

    }

    @Override
    public void onCut(File result) {

    }

    @Override
    public void onCameraOpend() {

    }

    @Override
    public void onCameraClosed() {

    }

    public void onTakeClick(View view) {

        // A visible result swatch marks that a capture has already happened, so the same button
        // switches from taking a picture to confirming it.
        if (resultImg.getVisibility() != View.VISIBLE) {
            mJTCameraView.takePicture();
            ((Button) view).setText(R.string.dialog_ok);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 500 ms as feedback for the capture.
            vibrator.vibrate(500);
        } else {
            // 返回后发送HS值和亮度
            onBackPressed();
            mLight = ThreeLiandongManager.getInstance().getmLight();
            if(mLight!=null){
                try {
                    // Hue and saturation go first in one HSI send, and the 200 ms pause separates
                    // it from the brightness send that follows.
                    mLight.setColorHue(canshuTiaojieView.getHValue());
                    mLight.setColorSaturation(canshuTiaojieView.getSValue());
                    mLight.sendHSIModel(true);

                    Thread.sleep(200);

                } catch (Exception e) {
                    Log.d("蓝牙数据","CameraActivity->返回发送数据出错了");
                }finally {
                    // Placed in finally so brightness is still sent if the HSI send or the sleep
                    // throws.
                    mLight.sendLight(true,canshuTiaojieView.getVValue());
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canshuTiaojieView.clearmsg();
    }

    public void onBackAction(View view) {
        onBackPressed();
    }
}
