/*
 * Listener whose one method takes an int and an Android MotionEvent.
 */
package com.solvidex.yconion.myModel.interfase;

import android.view.MotionEvent;

public interface OnMenuTouchListener {
    public void OnMenuTouchListener(int i, MotionEvent event);
}
