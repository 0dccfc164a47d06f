/*
 * ViewPager whose interception of child touches can be controlled from outside.
 * disableViewScroll(true) stops all interception; setMove(true) makes it take over move events
 * until an up event, seen in either touch method, clears the flag.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean isCanScroll;
    private float oldX, oldY;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true sets isCanScroll, which makes onInterceptTouchEvent return false, so children keep
     * every event and the pager never takes over a gesture.
     */
    public void disableViewScroll(boolean enable) {
        isCanScroll = enable;
    }

    private boolean isMove;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && isMove) {
            return isMove;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isMove = false;
        }
        Log.e("TouchEvent", "MyViewPage onInterceptTouchEvent" + event.getAction() + ", isMove" + isMove);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isMove = false;
        }
        Log.e("TouchEvent", "MyViewPage onTouchEvent" + ev.getAction());
        return super.onTouchEvent(ev);
    }

    public void setMove(Boolean move) {
        Log.e("TouchEvent", "MyViewPage setMove" + move);
        this.isMove = move;
    }
}
