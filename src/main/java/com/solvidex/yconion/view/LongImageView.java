/*
 * Image view that repeats its click listener while pressed. The listener is captured in
 * setOnClickListener; touch down starts a chain of delayed runs on a main-looper Handler, and up
 * or cancel clears isTouchDown and removes every pending run. Because super.onTouchEvent still
 * handles each event, the usual single click can also fire on release.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 用于长按某个按钮时，持续运行的逻辑
 */
public class LongImageView extends AppCompatImageView {
    LongImageView instance;
    Handler mHandler;
    boolean isTouchDown;
    View.OnClickListener clickListener;

    public LongImageView(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // View offers no getter for its click listener, so a copy is kept for the repeated calls.
        clickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                touchDownRun();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchDown = false;
                mHandler.removeCallbacksAndMessages(null);
                break;
        }
        return super.onTouchEvent(event);
    }

    private void touchDownRun() {
        // instance lets the anonymous Runnable pass this view to onClick.
        instance = this;
        // While the button is held, the listener fires every 60 ms, the first time 60 ms after
        // ACTION_DOWN. Release or cancel clears isTouchDown and drops the pending run, which
        // stops the chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTouchDown) {
                    if (clickListener != null) {
                        clickListener.onClick(instance);
                    }
                    touchDownRun();
                }
            }
        }, 60);
    }
}
