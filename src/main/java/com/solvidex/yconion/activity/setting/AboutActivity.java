/*
 * Shows the about screen: it reads this app's installed version name from the package manager,
 * displays it after a fixed prefix, and opens two document screens from click handlers.
 */
package com.solvidex.yconion.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.FuWuYuYinSiActivity;
import com.solvidex.yconion.activity.PrivacyActivity;

public class AboutActivity extends BaseActivity {


    private TextView tv_version;
    private String versionName; //版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_version = findViewById(R.id.tv_version);
        // 获取包管理器
        PackageManager packageManager = getBaseContext().getPackageManager();
        // 获取包信息
        PackageInfo packInfo = null;
        // A failed lookup of the app's own package is only logged; packInfo then stays null and no
        // version is shown.
        try {
            packInfo = packageManager.getPackageInfo(getBaseContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            versionName = packInfo.versionName;       //获取版本号

        }
        // versionName stays unset when the lookup failed or no version name is declared, and the
        // label then keeps its layout text.
        if (versionName != null)
            tv_version.setText("YC Onion " + versionName);


    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_yc;
    }


    /**
     * These handlers are public and take a View, which is the signature an android:onClick
     * attribute in a layout needs.
     */
    public void onBackClick(View view) {
        this.onBackPressed();
        finish();
    }

    public void onFwysClick(View view) {
        startActivity(new Intent(AboutActivity.this, PrivacyActivity.class));
    }
    public void onAgreementClick(View view) {
        startActivity(new Intent(this, FuWuYuYinSiActivity.class));
    }


}
