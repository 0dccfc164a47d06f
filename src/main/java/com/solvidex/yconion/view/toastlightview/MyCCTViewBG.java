/*
 * Extends ColorModeView with a fixed background colour and optional touch capture. After
 * enableScrollChange(true), every touch event is consumed here: it records the press state and
 * press time and requests a redraw. Otherwise touches go to ColorModeView.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvidex.yconion.activity.toastlight.impl.ColorModeView;

import java.util.Date;

public class MyCCTViewBG extends ColorModeView {

    /**
     * isMove is true from press through moves and false after release. lastTime holds the press
     * time in milliseconds since the epoch. Both are package-visible.
     */
    boolean isMove;
    long lastTime = 0;
    private boolean isCanScroll;

    public MyCCTViewBG(Context context) {
        super(context);
        initView(context);

    }

    public MyCCTViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public MyCCTViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public void enableScrollChange(boolean enable){
        isCanScroll = enable;
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#F3A841"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the gesture's later events coming to this view
        // while capture is on. ACTION_CANCEL leaves isMove unchanged.
        if (isCanScroll) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTime = new Date().getTime();
                    isMove = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isMove = false;
                    break;
            }
            postInvalidate();
        } else {
            event.getAction();
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
