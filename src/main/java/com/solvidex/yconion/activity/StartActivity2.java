/*
 * Shows a consent screen whose privacy dialog opens at once: accepting records "is_guide_show" and
 * moves to MainActivity, while declining ends the process. The screen's own continue button
 * reaches MainActivity the same way, but only after the checkbox has been toggled. Two other
 * buttons open the service-terms and privacy pages without leaving this screen.
 */
package com.solvidex.yconion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.PrefUtils;

public class StartActivity2 extends AppCompatActivity {

    private CheckBox checkBox;
    private Context mContext;
    /**
     * Static, so the flag outlives this activity for the rest of the process; the listener only
     * ever sets it to true.
     */
    private static boolean isCheckedTo; // 内存区域里面都经需要加载一次，，然后后面调用就不需要再去加载了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start2);
        mContext = this;
        checkBox = findViewById(R.id.checkBox);
        // Any change to the box re-checks it and marks consent, so once ticked it cannot be
        // unticked.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            checkBox.setChecked(true);
            isCheckedTo = true;
        });

        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        DialogUtil.createXiYi2(this, getResources().getString(R.string.title_privacy), "https://app.vendor.example/doc/privacy_CNA.html", new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // Same flag the continue button writes; both paths set it before leaving this
                // screen.
                PrefUtils.putBoolean(getApplicationContext(), "is_guide_show", true);
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }

            @Override
            public void onCancel() {
                // Ends the whole process rather than just this activity, so declining leaves the
                // app.
                System.exit(0);
            }
        }).show();

        findViewById(R.id.IntentMain).setOnClickListener(view -> intentMainClick());
        findViewById(R.id.fuwu).setOnClickListener(view -> startIntentToFu());
        findViewById(R.id.yinsi).setOnClickListener(view -> {
            toPrivacy();
        });
    }

    public void intentMainClick() {
        // Without consent, shows a toast and stays on this screen.
        if (isCheckedTo){
            PrefUtils.putBoolean(getApplicationContext(), "is_guide_show", true);
            Intent intent = new Intent(StartActivity2.this.mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            ToastManager.show(this,getString(R.string.tofuwu));
        }
    }


    private void startIntentToFu() {
        mContext.startActivity(new Intent(this, FuWuYuYinSiActivity.class));
    }

    private void toPrivacy() {
        Intent intent = new Intent(mContext, PrivacyActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
