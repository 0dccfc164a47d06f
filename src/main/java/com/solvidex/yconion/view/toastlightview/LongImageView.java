/*
 * Turns press-and-hold into repeated clicks: while a finger stays down, the stored click listener
 * fires every 60 ms. These repeats come on top of the normal click the base class delivers on
 * release.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class LongImageView extends AppCompatImageView {

    public LongImageView(Context context) {
        super(context);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    View.OnClickListener clickListener;
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(l);
    }

    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean isTouchDown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                // Clearing pending callbacks first drops any repeat chain left from an earlier
                // press, so only one chain runs. With the 60 ms delay, holding for 300 ms gives
                // about five repeat clicks, the first at 60 ms.
                mHandler.removeCallbacksAndMessages(null);
                touchDownRun();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchDown = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    LongImageView instance;
    private void touchDownRun(){
        instance = this;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After release or cancel, isTouchDown is false, so the pending run neither clicks
                // nor reschedules, and the chain ends.
                if(isTouchDown) {
                    if(clickListener != null) clickListener.onClick(instance);
                    touchDownRun();
                }
            }
        },60);
    }
}
