/*
 * Shows a web page in a BridgeWebView, loading the "url" extra or a built-in default address. A
 * back press steps back through the web history only when both canGoBack and the view's own
 * isCanBack allow it; otherwise the activity closes as usual.
 */
package com.solvidex.yconion.activity.toastlight;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.view.toastlightview.BridgeWebView;

public class WebviewActivity extends BaseActivity {

    private TextView titleTextView;
    private String url;
    String titleString;

    BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasExtra only tests that the key is present, so an extra stored as null still replaces
        // the default address.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            url = "http://www.lgt.example/";
        }
        initView();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void backClick(View v) {
        finish();
    }

    private void initView() {
        titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(titleString);
        webView = findViewById(R.id.webview);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both checks must pass before going back inside the page; if either is false the press
        // falls through to the normal activity back handling.
        if (webView.canGoBack()) {
            if (webView.isCanBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }


    private void regToWx(String orderId) {
    }
}
