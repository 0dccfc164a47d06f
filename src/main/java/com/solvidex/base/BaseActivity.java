/*
 * Abstract activity base that sets the subclass layout, registers the activity with
 * ActivityManager on create and removes it on destroy, and keeps at most one progress dialog.
 * Before any of that, attachBaseContext wraps the context in a language read from the stored
 * "language" preference. PermissionsActivity.onCreate runs inside super.onCreate, so its
 * permission check happens before the layout is set.
 */
package com.solvidex.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solvidex.manager.ActivityManager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.Locale;

public abstract class BaseActivity extends PermissionsActivity {
    protected Context mContext;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        this.mContext = this;

        ActivityManager.getInstance().pushActivity(this);
    }

    public abstract int getLayoutID();//抽象方法  实现这个方法必须在回调函数中设置layout

    /**
     * A dialog that is already showing is left as it is, so a second call while it is visible does
     * not change its message. A dialog that exists but is not showing is replaced by a new one.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                hideProgressDialog();
                progressDialog = DialogUtil.progressDialogCanBack(this, msg);
                progressDialog.show();
            }
        } else {
            progressDialog = DialogUtil.progressDialogCanBack(this, msg);
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgressDialog build a new dialog instead
            // of reusing a dismissed one.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any visible dialog while the activity is being torn down.
        hideProgressDialog();
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored value defaults to the device language, and "sys" means follow the system.
        String languageToLoad = SPUtils.getString(this,"language", Locale.getDefault().getLanguage());
        // This branch only applies on a Chinese device with "sys" stored. For example, a zh_TW
        // device gives "zh-rHK", while a zh_CN device gives "zh".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (languageToLoad.equals("sys")) {
                languageToLoad = Locale.getDefault().getLanguage();
                if (Locale.getDefault().getCountry().equals("HK") || Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("MO")){
                    languageToLoad = "zh-rHK";
                }
            }
        }
        // On a non-Chinese device, "sys" becomes the device language, for example "en".
        if (languageToLoad.equals("sys")) {
            languageToLoad = Locale.getDefault().getLanguage();
        }


        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, languageToLoad));
    }
}
