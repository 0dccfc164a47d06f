/*
 * Wheel picker listing integers from mStart to mEnd in steps of mStep, with these three values and
 * isFlex read from the mNumberPicker XML attributes. updateNumber rebuilds the list whenever the
 * range or shown value is set, and wheel positions map to values as mStart + position * mStep.
 * Wheel changes are passed on to an OnMinuteSelectedListener; isCallback is set by setCurrentShow
 * and reset to true on touch down, and in this class it is only stored and read back through
 * isCallback().
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvidex.yconion.R;
import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class IntPicker extends WheelPicker<Integer> {
    int mStart = 0;
    int mEnd = 1;
    int mStep = 1;
    boolean isFlex;

    public IntPicker(Context context) {
        this(context, null);
    }

    public IntPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    List<Integer> dataList;

    public IntPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mNumberPicker);
        // Attributes are read as floats and truncated, so 2.5 becomes 2.
        mStart = (int) typedArray.getFloat(R.styleable.mNumberPicker_start, 0.0f);
        mStep = (int) typedArray.getFloat(R.styleable.mNumberPicker_step, 1.0f);
        mEnd = (int) typedArray.getFloat(R.styleable.mNumberPicker_end, 1.0f);
        isFlex = typedArray.getBoolean(R.styleable.mNumberPicker_isFlex, false);
        typedArray.recycle();
        updateNumber();
        setOnWheelChangeListener((data, position) -> {
            if (mOnMinuteSelectedListener != null) {
                mOnMinuteSelectedListener.onMinuteSelected(data);
            }
        });
    }

    private void updateNumber() {
        dataList = new ArrayList<>();
        int i = mStart;
        // mEnd is included only when a step lands on it; start 0, end 10 and step 3 give 0, 3, 6,
        // 9.
        while (i <= mEnd) {
            dataList.add(i);
            i += mStep;
        }
        setDataList(dataList);
    }

    public void setCurrentShow(int current) {
        setCurrentShow(current, true);
    }

    /**
     * Sets both bounds, not only the end, and rebuilds the list.
     */
    public void setmEnd(int min, int max) {
        this.mStart = min;
        this.mEnd = max;
        updateNumber();
    }

    boolean isCallback = true;

    public boolean isCallback() {
        return isCallback;
    }

    public void setCurrentShow(int current, boolean isCallback) {
        this.isCallback = isCallback;
        updateNumber();
        // Position equals value minus mStart, divided by mStep; for
        // example, start 10, step 5 and value 15 give position 1.
        setSelectedMinute((current - mStart) / mStep);
    }

    public int getCurrentShow() {
        // Inverse of setCurrentShow: position 2 with start 10 and step 5 gives 20.
        int i = getCurrentPosition();
        return mStart + i * mStep;
    }

    public void setSelectedMinute(int minute) {
        setSelectedMinute(minute, true);
    }

    public void setSelectedMinute(int minute, boolean smooth) {
        setCurrentPosition(minute, smooth);
    }

    private OnMinuteSelectedListener mOnMinuteSelectedListener;

    public void setOnMinuteSelectedListener(OnMinuteSelectedListener onMinuteSelectedListener) {
        mOnMinuteSelectedListener = onMinuteSelectedListener;
    }

    public interface OnMinuteSelectedListener {
        void onMinuteSelected(int minute);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled picker returns false and skips the wheel's own handling, so it cannot be
        // scrolled.
        if (!isEnabled()) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isCallback = true;
        }
        return super.onTouchEvent(motionEvent);
    }
}
