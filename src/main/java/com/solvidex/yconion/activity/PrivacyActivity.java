/*
 * Resolves the language in two places. attachBaseContext applies it to the screen's resources, and
 * onCreate picks which policy page the WebView loads.
 */
package com.solvidex.yconion.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.Locale;

/**
 * Shows the privacy policy page, in Chinese for a "zh" language and in English otherwise, as the
 * consent dialog (DialogUtil.createXiYi2) does.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.callBack).setOnClickListener(view -> finish());
        // The device language is the fallback when nothing has been saved.
        String language = SPUtils.getString(this, "language", Locale.getDefault().getLanguage());
        // "sys" is replaced by the device language, so the Chinese check below sees a real code.
        if (language.equals("sys")) {
            language = Locale.getDefault().getLanguage();
        }
        WebView webView = findViewById(R.id.privacy_wb);
        // A prefix test, so "zh" and "zh-rHK" both get the Chinese page; any other code gets the
        // English one.
        webView.loadUrl(language.toLowerCase().startsWith("zh")
                ? "https://app.vendor.example/doc/app/privacy_CNA.html"
                : "https://app.vendor.example/doc/app/privacy_ENA.html");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = SPUtils.getString(newBase, "language", Locale.getDefault().getLanguage());
        // Same fallback and "sys" rule as onCreate, so the resources and the page agree.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language.equals("sys") ? Locale.getDefault().getLanguage() : language));
    }
}
