/*
 * Lets the user sample a colour with the camera and then tune it as hue, saturation and value. A
 * shutter tap calls takePicture, and the onCupture callback averages a 10x10 block at the frame
 * centre. It then shows the swatch and slider panel, loads the sliders and pushes the average to
 * the connected RootDevice. After that, each slider change rebuilds the swatch from all three
 * sliders and picks black or white label text from the device.
 */
package com.solvidex.yconion.activity.toastlight;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.solvidex.yconion.camera.CameraStateListener;
import com.solvidex.yconion.camera.Constants;
import com.solvidex.yconion.camera.JTCameraView;
import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.view.CanshuTiaojieView2;
import com.solvidex.yconion.view.CanshuXianshiView;

import java.io.File;

public class CameraActivity extends BaseActivity implements CameraStateListener {

    private JTCameraView mJTCameraView;

    /**
     * Colour swatch that stays hidden until the first capture; onTakeClick reads its visibility to
     * choose between taking a picture and leaving.
     */
    private View resultImg;

    private CanshuTiaojieView2 canshuTiaojieView;
    private CanshuXianshiView canshuXianshiView;

    private LinearLayout canshuLayout;

    @Override
    public int getLayoutID() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mJTCameraView = findViewById(R.id.ftdv);
        mJTCameraView.setListener(this);

        resultImg = findViewById(R.id.result_img);
        canshuTiaojieView = (CanshuTiaojieView2) findViewById(R.id.canshu_layout);



        canshuXianshiView = findViewById(R.id.valueshow_layout);

        canshuTiaojieView.setCanshuXianshiView(canshuXianshiView);
        canshuTiaojieView.setListener(new CanshuTiaojieView2.OnCanshuChangeListener() {
            // All three callbacks ignore their argument and rebuild the colour from every slider:
            // hue is used as degrees, while saturation and value are turned from 0-100 percentages
            // into 0-1. For example, H=120, S=50, V=100 gives a light green. Only the swatch
            // changes here, not the device.
            @Override
            public void onVChange(int i) {
                float[] hsv=new float[3];
                hsv[0]=canshuTiaojieView.getHValue();
                hsv[1]=canshuTiaojieView.getSValue()/100F;
                hsv[2]=canshuTiaojieView.getVValue()/100F;

                int color=Color.HSVToColor(hsv);
                resultImg.setBackgroundColor(color);

                changeShowColor();
            }

            @Override
            public void onHChange(int i) {
                float[] hsv=new float[3];
                hsv[0]=canshuTiaojieView.getHValue();
                hsv[1]=canshuTiaojieView.getSValue()/100F;
                hsv[2]=canshuTiaojieView.getVValue()/100F;

                int color=Color.HSVToColor(hsv);
                resultImg.setBackgroundColor(color);

                changeShowColor();
            }

            @Override
            public void onSChange(int i) {
                float[] hsv=new float[3];
                hsv[0]=canshuTiaojieView.getHValue();
                hsv[1]=canshuTiaojieView.getSValue()/100F;
                hsv[2]=canshuTiaojieView.getVValue()/100F;

                int color=Color.HSVToColor(hsv);
                resultImg.setBackgroundColor(color);

                changeShowColor();
            }
        });

        canshuLayout=findViewById(R.id.linearlayout);



    }

    /**
     * Sets the text colour of both slider views from the device's colorLight2: 29 gives white and
     * 30 gives black. With no connected device, the colours stay as they were.
     */
    private void changeShowColor()
    {
        RootDevice deviceBase = RootDevice.getCurrentConnectDevice();

        if ( null != deviceBase )
        {
            int colorLight2 = deviceBase.getColorLight2();
            deviceBase.getColorSaturation();

            // dim light: white text, otherwise black text
            if(colorLight2<30)
            {
                canshuXianshiView.setTextColor(Color.WHITE);
                canshuTiaojieView.setTextColor(Color.WHITE);
            }
            else{
                canshuXianshiView.setTextColor(Color.BLACK);
                canshuTiaojieView.setTextColor(Color.BLACK);
            }
        }



    }

    /**
     * The preview starts only if camera permission is already granted; otherwise this asks with
     * request code 100 and returns, so another call is needed after the grant.
     */
    public void startPreview() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }

        mJTCameraView.startPreview();
    }

    private static final int REQUEST_CAMERA_PERMISSION = 100;

    //////////// CameraStateListener //////////////////////////////////////////////||
    @Override
    public void onCameraOpend() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onPreviewStart() {
        mJTCameraView.setCameraFacing(Constants.CAMERA_FACING_BACK);

    }

    @Override
    public void onPreviewStop() {

    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onCut(File cutFile) {

    }

    @Override
    public void onCupture(Bitmap bitmap) {
        final Handler handler = new Handler();
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        long r=0;
        long g=0;
        long b=0;
        // sum the 10x10 pixel block at the image centre
        for(int y=0;y<10;y++)
        for(int x=0;x<10;x++)
        {
            // The block runs from width/2-5 to width/2+4, and the same vertically, so getPixel
            // stays in bounds only on frames at least 10 pixels each way. Each channel sum lies
            // between 0 and 25500.
            int point=bitmap.getPixel(width/2-5+x,height/2-5+y);
            r+=(point&0xFF0000)>>16;
            g+=(point&0xFF00)>>8;
            b+=point&0xFF;
        }
        float[] hsv=new float[3];
        // Dividing each sum by 100 gives the per-pixel average; + binds before &, so the mask
        // covers the packed sum. Averages of 200, 100 and 50 pack to 0xC86432.
        int color=(int)(0xFFFFFFL&((r/100)<<16)+((g/100)<<8)+(b/100));
        Color.colorToHSV((int)(0xFFFFFFL&((r/100)<<16)+((g/100)<<8)+(b/100)),hsv);
        // The capped saturation boost reaches only the sliders, not the swatch or the device.
        hsv[1]+=0.1;
        if(hsv[1]>=1.0f) hsv[1]=1.0f;

        resultImg.setVisibility(View.VISIBLE);
        canshuLayout.setVisibility(View.VISIBLE);

        canshuTiaojieView.setHValue((int)(hsv[0]));
        canshuTiaojieView.setSValue((int)(hsv[1]*100));
        canshuTiaojieView.setVValue((int)(hsv[2]*100));

        RootDevice deviceBase = RootDevice.getCurrentConnectDevice();

        if (null != deviceBase)
        {
            // Each channel sends its 100-pixel sum divided by 255, which lies in 0 to 100, so a
            // white block sends 100 on R, G and B.
            deviceBase.setColorR((int)( r / 255));
            deviceBase.setColorG((int)( g / 255));
            deviceBase.setColorB((int)( b / 255));
            deviceBase.setColorC(0);
            deviceBase.setColorW(0);

            if (deviceBase.isDeviceConnected())
            {
                deviceBase.sendRGBCW(true);
            }

        }



        // Adds full alpha, since the packed colour has none.
        resultImg.setBackgroundColor(0xFF000000|color);


    }

    //////////// end /////////////////////////////////////////////////////////////||


    public void onTakeClick(View v) {
        // The swatch turns visible only once onCupture runs, so a second tap before then starts
        // another capture.
        if(resultImg.getVisibility()!=View.VISIBLE) {
            mJTCameraView.takePicture();
            ((Button)v).setText(R.string.dialog_ok);

            Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
        else
        {
            onBackPressed();


        }
    }
    public void onBackAction(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canshuTiaojieView.clearmsg();
    }
}
