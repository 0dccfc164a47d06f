/*
 * Shows the app's version on a screen with a back control, and builds the screen's context in the
 * language stored in preferences. That language is applied in attachBaseContext, before onCreate
 * runs.
 */
package com.solvidex.yconion.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.Locale;

public class FuWuYuYinSiActivity extends AppCompatActivity {

    private String versionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wu);
        findViewById(R.id.callBack).setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
        PackageManager pm = getBaseContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getBaseContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName stays null when the package lookup fails, and then the version line keeps
        // its layout text.
        if(versionName!=null){
            TextView text = findViewById(R.id.version_number_txt);
            text.setText(getString(R.string.currentVersion)+" "+versionName);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context beginChange = newBase;

        // A stored "sys" means follow the system language. On a Chinese system, "sys" becomes
        // "zh", or "zh-rHK" when the country is HK, TW or MO; a stored zh-TW system therefore
        // gives "zh-rHK". On other systems "sys" becomes the system language, for example "en".
        String language = SPUtils.getString(newBase,"language", Locale.getDefault().getLanguage());
        if (Locale.getDefault().getLanguage().equals("zh") && language.equals("sys")){
            language = Locale.getDefault().getLanguage();
            if (Locale.getDefault().getCountry().equals("HK")||Locale.getDefault().getCountry().equals("TW")||Locale.getDefault().getCountry().equals("MO")){
                language = "zh-rHK";
            }
       }

        beginChange = LanguageUtil.attachBaseContext(newBase, language.equals("sys")?Locale.getDefault().getLanguage():language );

        super.attachBaseContext(beginChange);
    }
}
