package com.solvidex.yconion.view.lasagna;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the teleprompter's documents, declared in layouts; the screens set it up themselves.
 */
public class WebViewMod extends WebView {

    public WebViewMod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
