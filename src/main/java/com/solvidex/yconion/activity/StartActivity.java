/*
 * Shows a splash layout for 1.5 seconds, then opens MainActivity with a custom transition and
 * finishes itself. Before creation, attachBaseContext picks the UI language from the stored
 * "language" preference and hands it to LanguageUtil, and onDestroy clears the pending delayed
 * start.
 */
package com.solvidex.yconion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    /**
     * Holds the delayed launch so onDestroy can cancel it; without that, leaving within 1.5
     * seconds would still open MainActivity.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        handler.postDelayed(() -> {
            startActivity(new Intent(StartActivity.this.getBaseContext(), MainActivity.class));
            StartActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            StartActivity.this.finish();
        }, 1500L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Example: device locale zh-TW with stored "sys" becomes "zh-rHK"; zh-CN with "sys"
        // becomes "zh"; on a non-Chinese device "sys" is left as is and resolved to the device
        // language at the super call.
        String language = SPUtils.getString(StartActivity.this, "language", Locale.getDefault().getLanguage());
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (language.equals("sys")) {
                language = Locale.getDefault().getLanguage();
                if (Locale.getDefault().getCountry().equals("HK")
                        || Locale.getDefault().getCountry().equals("TW")
                        || Locale.getDefault().getCountry().equals("MO")) {
                    language = "zh-rHK";
                }
            }
        }
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language.equals("sys") ? Locale.getDefault().getLanguage() : language));
    }
}
