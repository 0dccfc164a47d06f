package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the help pages: runs the pages' scripts and opens their links inside itself, so
 * Back can step through the visited pages.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public boolean isCanBack() {
        return canGoBack();
    }
}
