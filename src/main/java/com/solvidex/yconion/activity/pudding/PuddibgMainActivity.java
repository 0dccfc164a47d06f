/*
 * Drives one connected light device, looked up by the MAC passed in the intent, through two tabs
 * that share a single fragment container: a colour wheel and a mode screen. Switching tabs hides
 * the current fragment instead of destroying it, copies a colour progress value across and hands
 * the same device to the fragment now shown. The device also gets commands from the close button
 * and from a scanned QR code, whose JSON fields set colour and brightness. The share button
 * encodes the app-wide RGB and brightness values into a QR image shown in a reusable dialog, and
 * saving writes that image as JPEG into two external folders and the media store.
 */
package com.solvidex.yconion.activity.pudding;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.QRC.CaptureActivity;
import com.solvidex.yconion.QRC.qrcode.QRCodeEncoder;
import com.solvidex.yconion.R;
import com.solvidex.yconion.application.BleApplication;
import com.solvidex.yconion.fragment.pudding.ColorWheelFragment;
import com.solvidex.yconion.fragment.pudding.NewModel;
import com.solvidex.yconion.model.pudding.Pudding;
import com.solvidex.yconion.utils.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import org.litepal.tablemanager.Connector;

/**
 * Every navigation and action button registers this activity as its listener, so all taps are
 * handled by the single switch in onClick.
 */
public class PuddibgMainActivity extends AppCompatActivity implements View.OnClickListener {



    private ImageButton bluetoothButton;
    private ImageButton settingsButton;
    private TextView tv_main_title_color;

    private TextView tv_main_title_model;
    private ColorWheelFragment colorWheelFragment;
    private NewModel newmodel;
    private Fragment currentFragment;
    private TextView colorWheelText;
    private TextView modeText;
    private DrawerLayout settingsDrawerLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit tip; starting at 0 makes
     * the first press always exceed the 1500 ms window.
     */
    private long firstTime = 0;

    /**
     * Created lazily on the first QR display and then reused, so the showing check in createQRCODE
     * can block a second dialog.
     */
    Dialog loadingDialog;

    private Button shareBt, scanBt, takePhotoBt;

    /**
     * Every click handler that talks to the device dereferences this field, so it must be set by
     * onCreate before any tap.
     */
    private Pudding pudding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_pudding_main);

        String deviceMac = getIntent().getStringExtra("mac");
        String deviceName = getIntent().getStringExtra("showName");
        // The cast assumes the device registered under this MAC is a Pudding.
        pudding = (Pudding)BLEManager.getInstance(this).getConnectedDevice(deviceMac);
        // LitePal opens its database here, creating the tables if they do not exist yet, before
        // any fragment can use them.
        Connector.getDatabase();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化页面视图
     */
    private void initViews() {
        bluetoothButton = findViewById(R.id.bluetooth_button);
        settingsButton = findViewById(R.id.settings_button);
        colorWheelText = findViewById(R.id.color_wheel_text);
        modeText = findViewById(R.id.mode_text);
        tv_main_title_color = findViewById(R.id.tv_main_title_color);
        tv_main_title_model = findViewById(R.id.tv_main_title_model);
        bluetoothButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        colorWheelText.setOnClickListener(this);
        modeText.setOnClickListener(this);
        scanBt = findViewById(R.id.scanBt);
        scanBt.setOnClickListener(this);

        shareBt = findViewById(R.id.shareBt);
        shareBt.setOnClickListener(this);

        takePhotoBt = findViewById(R.id.takePhotoBt);
        takePhotoBt.setOnClickListener(this);


        // Both tabs are reset first, so that the colour tab's selected icon set next is not
        // overwritten.
        cleanTextColor();
        Drawable colorWheelImage = getResources().getDrawable(R.mipmap.color_select);
        colorWheelText.setCompoundDrawablesWithIntrinsicBounds(null, colorWheelImage, null, null);
        if (colorWheelFragment == null) {
            colorWheelFragment = new ColorWheelFragment();
        }
        replaceFragment(colorWheelFragment);
        // The device is assigned after the transaction is queued; the same order is kept in both
        // tab handlers.
        colorWheelFragment.setDevice(pudding);
        tv_main_title_color.setVisibility(View.VISIBLE);
    }

    /**
     * 设置settingsDrawerLayout的最小边距为屏幕宽度的0.35
     * @param settingsDrawerLayout
     */
    private void setDrawerLayoutWidth(DrawerLayout settingsDrawerLayout) {
        try {
            Field mDragger = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            mDragger.setAccessible(true);
            mDragger.set(settingsDrawerLayout, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDisplayMetrics().widthPixels * 0.35f, getResources()
                            .getDisplayMetrics()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 替换fragment容器中的内容
     *
     * @param fragment 需要替换的fragment
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.replace(R.id.fragment_view, fragment);
            transaction.commit();
            currentFragment = fragment;
        } else {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fragment_view, fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_button:
                // Sends 0 through setLightSize, the same call that applies a scanned brightness,
                // before closing the activity.
                pudding.setLightSize(pudding, this, 0, null);
                finish();
                break;
            case R.id.settings_button:
                break;
            case R.id.color_wheel_text:
                cleanTextColor();
                Drawable colorWheelImage = getResources().getDrawable(R.mipmap.color_select);
                tv_main_title_color.setVisibility(View.VISIBLE);
                tv_main_title_model.setVisibility(View.INVISIBLE);
                colorWheelText.setCompoundDrawablesWithIntrinsicBounds(null, colorWheelImage, null, null);
                // Only one of the two fragments is created per tap; the colour wheel normally
                // already exists because initViews created it.
                if (newmodel == null) {
                    newmodel = new NewModel();
                } else
                if (colorWheelFragment == null) {
                    colorWheelFragment = new ColorWheelFragment();
                }
                // the mode tab has no bar until it was first shown; then the wheel keeps its own value
                int colorProgress = newmodel.getView() != null ? newmodel.getColorProgress() : colorWheelFragment.getColorProgress();
                colorWheelFragment.setColorProgress(colorProgress);
                    replaceFragment(colorWheelFragment);
                colorWheelFragment.setDevice(pudding);
                break;
            case R.id.mode_text:
                cleanTextColor();
                Drawable modeImage = getResources().getDrawable(R.mipmap.mode_select);
                tv_main_title_model.setVisibility(View.VISIBLE);
                tv_main_title_color.setVisibility(View.INVISIBLE);
                modeText.setCompoundDrawablesWithIntrinsicBounds(null, modeImage, null, null);
                if (newmodel == null) {
                    newmodel = new NewModel();
                } else
                if (colorWheelFragment == null) {
                    colorWheelFragment = new ColorWheelFragment();
                }
                // The mode tab always starts from the wheel's current value, so both tabs show the
                // same colour progress.
                colorProgress = colorWheelFragment.getColorProgress();
                newmodel.setColorProgress(colorProgress);
                replaceFragment(newmodel);
                newmodel.setDevice(pudding);
                break;
            case R.id.scanBt:
                // Without the camera permission this tap only requests it, with request code 1;
                // scanning starts only when a tap finds the permission already granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    goScan();
                }
                break;

            case R.id.shareBt:

                createEnglishQRCode();
                break;

                case R.id.takePhotoBt:
                Intent intent = new Intent();
                // The device MAC is passed on, as it is to the scanner, so the next screen can
                // find the same connected device.
                intent.setClass(this,CameraActivity2.class);
                intent.putExtra("mac", pudding.getMac());
                startActivity(intent);
                break;
        }
    }


    private void goScan(){
        Intent i = new Intent(this, CaptureActivity.class);
        i.putExtra("mac", pudding.getMac());
        // The scanner's answer returns through onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(i, REQUEST_CODE_SCAN);
    }


    private static final int REQUEST_CODE_SCAN = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        super.onActivityResult(requestCode, resultCode, paramIntent);


        // A resultCode of -1 is Activity.RESULT_OK; a cancelled scan or a missing intent leaves
        // the device untouched.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1 && paramIntent != null) {
            Bundle localBundle = paramIntent.getExtras();
            String str = localBundle.getString("extra_string");
            // the code holds {"red":r,"green":g,"blue":b,"brightness":n} (see createEnglishQRCode)
            try {
                JSONObject json = new JSONObject(str);
                // Colour is sent before brightness, so a code with valid colour fields but no
                // brightness key still changes the colour before getInt throws.
                pudding.setLightColor(pudding, this, Color.rgb(json.getInt("red"), json.getInt("green"), json.getInt("blue")), null);
                pudding.setLightSize(pudding, this, json.getInt("brightness"), null);
            } catch (JSONException e) {
                // not a colour code: nothing is sent
            }
        }



    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back presses within 1500 ms close the activity. Example: a press at 10000 with
        // firstTime 0 differs by 10000, so the tip shows and firstTime becomes 10000; a press at
        // 11000 differs by 1000, so finish runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 1500) { // 如果两次按键时间间隔大于1500毫秒，则不退出
                Toast.makeText(this, getString(R.string.main_exist_tip), Toast.LENGTH_SHORT).show();
                firstTime = secondTime; // 更新firstTime
                return true;
            } else { // 两次按键小于1500毫秒，退出
                finish();

            }
        }

        // Every key-up is reported as consumed, including keys other than back.
        return true;
    }

    /**
     * 清除掉两个导航栏文字上方的图标颜色，以及两个导航栏文字的颜色
     */
    private void cleanTextColor() {
        // Resets both tabs to white text and unselected icons; each caller then marks one tab as
        // selected.
        colorWheelText.setTextColor(Color.WHITE);
        modeText.setTextColor(Color.WHITE);
        Drawable colorWheelImage = getResources().getDrawable(R.mipmap.color_unselect);
        colorWheelText.setCompoundDrawablesWithIntrinsicBounds(null, colorWheelImage, null, null);
        Drawable modeImage = getResources().getDrawable(R.mipmap.mode_unselect);
        modeText.setCompoundDrawablesWithIntrinsicBounds(null, modeImage, null, null);
    }


    /**
     * 二维码分享
     * @param view
     */
    public void onShareClick(View view)  {

        Resources res=getResources();
        Bitmap bmp=((BitmapDrawable)res.getDrawable(R.mipmap.icon_qrlogo)).getBitmap();

        // Brightness below 10 is padded to two digits, for example 7 becomes "07" and 25 stays
        // "25".
        String sbrightness = BleApplication.brightness < 10 ? "0" + BleApplication.brightness : "" + BleApplication.brightness;
        // The appended text closes the object, so RGB must hold the opening brace and the colour
        // fields without the closing brace.
        String qrData = BleApplication.RGB + ",\"brightness\":" + sbrightness + "}";


        // The payload is appended as a query parameter after a fixed prefix, unlike the share
        // button's QR, which holds the bare JSON.
        DialogUtil.qrcodeDialog(this,"www.lightapp.example?data=" + qrData
                ,bmp).show();

    }


    /**
     * 生成二维码
     *
     */
    private void createEnglishQRCode() {
        // With no colour recorded yet, no QR code is built and nothing is shown.
        if (BleApplication.RGB.equalsIgnoreCase(""))
            return;
        String sbrightness = BleApplication.brightness < 10 ? "0" + BleApplication.brightness : "" + BleApplication.brightness;
        String qrData = BleApplication.RGB + ",\"brightness\":" + sbrightness + "}";

        // Encodes the same payload text as onShareClick into a 550 by 550 pixel bitmap.
        Bitmap bmp = QRCodeEncoder.createQRImage(qrData,
                550,
                550);

        createQRCODE(bmp);
    }

    /**
     * 二维码图片展示
     *
     * @param bmp
     */
    public void createQRCODE(Bitmap bmp) {

        // A dialog already on screen blocks a second one, so repeated taps do not stack dialogs.
        if (loadingDialog != null)
            if (loadingDialog.isShowing())
                return;


        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh layout is inflated on each call and becomes the content of the reused dialog, so
        // the buttons below always belong to the view now showing.
        View v = inflater.inflate(R.layout.qr_code_dialog, null);
        RelativeLayout layout = v.findViewById(R.id.dialog_view);

        if (loadingDialog == null)
            loadingDialog = new Dialog(this, R.style.loading_dialog);

        // The cancelable flag is set first, then touch-outside dismissal is enabled.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(true);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();


        ImageView img = v.findViewById(R.id.qrcode);
        img.setImageBitmap(bmp);
        Button canceBt = v.findViewById(R.id.canceBt);
        canceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingDialog.dismiss();
            }
        });

        Button saveBt = v.findViewById(R.id.saveBt);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed, so the save's toast and broadcast do not
                // depend on this activity staying alive after the dialog closes.
                saveBmp2Gallery(PuddibgMainActivity.this.getApplicationContext(), bmp, "pudding");

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Static, so it is shared by all instances; it holds the file most recently written by
     * saveImageToGallery.
     */
    private static File mPhotoFile;

    public static void setPhotoFile(File file) {
        mPhotoFile =file;
    }

    public static File getPhotoFile() {
        return  mPhotoFile;
    }

    /**
     * Writes a quality-100 JPEG named "pudding" plus the current milliseconds into a "pudding"
     * folder at the external storage root; mkdir creates only that one folder level.
     */
    public static void saveImageToGallery(Bitmap bmp, String path) {
        // 首先保存图片

        File file = new File(android.os.Environment.getExternalStorageDirectory(),"pudding");
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = "pudding"+System.currentTimeMillis() + ".jpg";
        File backFile = new File(file, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(backFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is recorded even when writing it failed, because this runs after the try block
        // whatever its outcome.
        setPhotoFile(backFile);
    }



    /**
     * Saves the bitmap three ways: a copy via saveImageToGallery, a second quality-90 JPEG in
     * DCIM/Camera, and an entry added through MediaStore. A failure writing the second file shows
     * a toast and returns before the media store and scanner steps.
     */
    public  void saveBmp2Gallery(Context context, Bitmap bmp, String galleryName) {
        saveImageToGallery(bmp, galleryName);
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator);

        FileOutputStream fos = null;
        String fileName = null;
        File file = null;
        try {
            file = new File(appDir, "pudding" + System.currentTimeMillis() + ".jpg");
            // The full path serves both to open the stream and as the title given to insertImage.
            fileName = file.toString();

            fos = new FileOutputStream(fileName);


            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        finally {
            try {
                if(fos!=null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 通知刷新相册
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
        // The scanner broadcast targets the DCIM file, so gallery apps can index it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
