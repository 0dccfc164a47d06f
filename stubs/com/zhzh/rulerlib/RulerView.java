// Stand-in for the ruler library's RulerView: a horizontal ruler of whole values from 0 to 400
// whose value changes as the user drags it sideways, reporting each change to a listener.
package com.zhzh.rulerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 400;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSpacing;
    private int mValue = MIN_VALUE;
    private float mLastX;
    private float mDragOffset;
    private OnValueChangedListener mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mSpacing = 8 * density;
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    public int getCurrentValue() {
        return mValue;
    }

    public void scrollToValue(int value) {
        setValue(value);
    }

    private void setValue(int value) {
        value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        if (value == mValue) {
            return;
        }
        mValue = value;
        invalidate();
        if (mListener != null) {
            mListener.onValueChanged(value);
        }
    }

    /** Dragging left by one tick spacing raises the value by one, dragging right lowers it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += mLastX - event.getX();
                mLastX = event.getX();
                int steps = (int) (mDragOffset / mSpacing);
                mDragOffset -= steps * mSpacing;
                if (steps != 0) {
                    setValue(mValue + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        int half = (int) (centerX / mSpacing) + 1;
        mPaint.setColor(Color.GRAY);
        for (int v = Math.max(MIN_VALUE, mValue - half); v <= Math.min(MAX_VALUE, mValue + half); v++) {
            float x = centerX + (v - mValue) * mSpacing;
            boolean major = v % 10 == 0;
            canvas.drawLine(x, 0, x, height * (major ? 0.5f : 0.3f), mPaint);
            if (major) {
                canvas.drawText(String.valueOf(v), x, height * 0.8f, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, mPaint);
    }
}
