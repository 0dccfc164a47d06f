/*
 * ColorModeView with a fixed background colour whose touch handling can be switched. With
 * enableScrollChange(true) it consumes every touch event itself, recording the down time and
 * whether a gesture is in progress, and requests a redraw; otherwise each event goes to
 * ColorModeView's own handling.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvidex.yconion.activity.light.impl.ColorModeView;

import java.util.Date;

public class MyCCTViewBG extends ColorModeView {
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

    private boolean isCanScroll;
    public void enableScrollChange(boolean enable) {
        isCanScroll = enable;
    }

    private void initView(Context context) {
        this.setBackgroundColor(Color.parseColor("#F3A841"));
    }

    boolean isMove;
    long lastTime = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastTime holds the down time in milliseconds since the epoch; isMove is true
                    // from down until up, and cancel leaves it unchanged.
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
            // Returning true for every action keeps the whole gesture in this view.
            return true;
        } else {
            event.getAction();
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
