/*
 * A seek bar that shows progress but never takes touch. Its value changes only when code sets it.
 */
package com.solvidex.yconion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

public class MyProgress extends AppCompatSeekBar {

    private int oldProgress;
    private Context mContext;

    public MyProgress(Context context) {
        super(context);
        mContext = context;
    }

    public MyProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Returns false without calling the parent, so the user cannot drag the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
