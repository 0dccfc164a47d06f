/*
 * Builds the settings screen: three switches mirror boolean preferences, a label names the saved
 * language, and the version name is shown, with taps opening the about and language screens.
 * Preferences are read once in init, and each switch writes its new state back when toggled. A
 * separate brightness part can switch the system brightness mode to manual and write a fixed level
 * once write-settings permission comes back. The switchedToManual flag then makes leaving the
 * screen turn automatic mode back on.
 */
package com.solvidex.yconion.activity.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.LaguageChangeActivity;
import com.solvidex.yconion.utils.SPUtils;

public class SettingActivity extends BaseActivity {
    private String versionName; //版本号
    /**
     * Only activity results carrying this request code are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1000;
    /** True once this screen has switched the system brightness mode from automatic to manual. */
    private boolean switchedToManual;
    /**
     * Filled by ButterKnife.bind in onCreate through SettingActivity_ViewBinding, which needs
     * these fields non-private; unbind sets them back to null.
     */
    @BindView(R.id.version_txt)
    TextView versionTxt;
    @BindView(R.id.dim_switch)
    Switch darkSwitch;
    @BindView(R.id.Wakey_switch)
    Switch brightSwitch;
    @BindView(R.id.delay_lock_switch)
    Switch delayLockSwitch;
    @BindView(R.id.language_set)
    TextView languageTypeTxt;
    @BindView(R.id.yinsixieyirukou)
    LinearLayout ll_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, because init dereferences every bound view.
        ButterKnife.bind(this);
        getScreenBrightness(this);
        init();
    }

    private void init() {
        // Values that were never saved default to dark off, keep-screen-on on and delay lock on.
        darkSwitch.setChecked(SPUtils.getBoolean(getApplicationContext(), "turnDark", false));
        brightSwitch.setChecked(SPUtils.getBoolean(getApplicationContext(), "keepScreenOn", true));
        delayLockSwitch.setChecked(SPUtils.getBoolean(getApplicationContext(), "isDelayLock", true));
        String languageType = SPUtils.getString(getApplicationContext(), "language", "sys");
        String languageName;
        // Maps the stored code to a localized name; "sys" and any unlisted code, for example "fr",
        // fall to the system-language label, while "zh-rHK" picks traditional Chinese.
        switch (languageType) {
            case "zh":
                languageName = getResources().getString(R.string.chinese);
                break;
            case "zh-rHK":
                languageName = getResources().getString(R.string.traditional_chinese);
                break;
            case "en":
                languageName = getResources().getString(R.string.english);
                break;
            case "ja":
                languageName = getResources().getString(R.string.Japanese);
                break;
            case "ko":
                languageName = getResources().getString(R.string.Korean);
                break;
            default:
                languageName = getResources().getString(R.string.system_language);
                break;
        }
        languageTypeTxt.setText(languageName);

        // 获取包管理器
        PackageManager packageManager = getBaseContext().getPackageManager();
        // 获取包信息
        PackageInfo packInfo = null;
        // On a failed lookup the exception is only logged, packInfo stays null and the version
        // label is not set.
        try {
            packInfo = packageManager.getPackageInfo(getBaseContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            versionName = packInfo.versionName;       //获取版本号

        }
        if (versionName != null)
            versionTxt.setText("V " + versionName);
        // Listeners are attached after the saved states are applied above, so restoring the
        // switches writes nothing back; from here on each toggle saves at once.
        darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBoolean(getApplicationContext(), "turnDark", isChecked);
            }
        });
        brightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBoolean(getApplicationContext(), "keepScreenOn", isChecked);
            }
        });
        delayLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBoolean(getApplicationContext(), "isDelayLock", isChecked);
            }
        });
        // The privacy row reuses onAboutClick, so it opens AboutActivity rather than a screen of
        // its own.
        ll_privacy.setOnClickListener(v -> onAboutClick(v));
    }

    /**
     * Public void handlers taking a View match the signature an android:onClick layout attribute
     * needs.
     */
    public void onBackClick(View view) {
        this.onBackPressed();
        finish();
    }

    public void onAboutClick(View view) {
        this.startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }

    public void onLanguageClick(View view) {
        this.startActivity(new Intent(this, LaguageChangeActivity.class));
    }

    // 获取屏幕亮度值
    private int getScreenBrightness(Context context) {
        // Returned when the system has no SCREEN_BRIGHTNESS entry; the stored value uses the 0 to
        // 255 scale.
        int defVal = 125;
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defVal);

    }

    //设置app中屏幕亮度
    private void setAppScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window brightness is a fraction from 0 to 1, so the 0 to 255 value is divided by 255: 80
        // gives about 0.314 and 255 gives 1.0.
        float f = brightness / 255.0f;
        layoutParams.screenBrightness = f;
        window.setAttributes(layoutParams);
        // The toast reports the system setting, which this window override does not change.
        Toast.makeText(this, "系统屏幕亮度值" + this.getScreenBrightness(this), Toast.LENGTH_SHORT).show();


    }

    //修改系统屏幕亮度值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Settings.System.canWrite exists only from API 23, so on older versions a returning
            // result does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getApplicationContext());
                if (canWrite) {
                    // This fixed level on the 0 to 255 scale is written to the system setting, not
                    // just to this window.
                    int brightness = 80;
                    ModifySettingsScreenBrightness(getApplicationContext(), brightness);
                    Toast.makeText(this, "系统屏幕亮度值" + this.getScreenBrightness(this), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "您已拒绝修系统Setting的屏幕亮度权限", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    private void ModifySettingsScreenBrightness(Context context, int brightness) {
        // Manual mode is set first; when the mode was automatic, this also raises
        // switchedToManual, which lets onBackPressed and onDestroy restore automatic mode later.
        setScreenManualMode(context);
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    //设置当前为手动模式
    public void setScreenManualMode(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // getInt without a default throws SettingNotFoundException when the entry is absent; the
        // catch logs it and leaves both the mode and the flag unchanged.
        int mode = 0;
        try {
            mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Only an automatic mode is changed and recorded, so a user who already had manual
            // mode keeps it on exit.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                switchedToManual = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    //设置当前为自动模式
    public void setScreenAutoMode(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int mode = 0;
        try {
            mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Checking the current mode makes repeated calls harmless: once the mode is automatic,
            // later calls write nothing.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Runs only with write permission, and switches manual back to automatic only when this
        // screen switched automatic to manual.
        if (switchedToManual && Settings.System.canWrite(getApplicationContext())) {
            //判断当前模式是不是手动模式，如果为手动，就改回自动，恢复原来的亮度设置
            setScreenAutoMode(this);

        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Repeats the restore for exits that end without onBackPressed; after an earlier restore
        // the mode already reads automatic, so nothing more is written.
        if (switchedToManual && Settings.System.canWrite(getApplicationContext())) {
            //判断当前模式是不是手动模式，如果为手动，就改回自动，恢复原来的亮度设置
            setScreenAutoMode(this);

        }
        super.onDestroy();
    }
}
