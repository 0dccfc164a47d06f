/*
 * Wheel picker whose items are the Float values from start to end in equal steps, read from the
 * mNumberPicker XML attributes. The list is built once in the constructor, and a wheel selection
 * is passed on as a float to the OnMinuteSelectedListener. setCurrentShow scrolls to a given value
 * and adds it to the list when it is not one of the steps.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solvidex.yconion.R;
import com.ycuwq.datepicker.WheelPicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 数字选择器
 */
public class
NumberPicker extends WheelPicker<Float> {

    private OnMinuteSelectedListener mOnMinuteSelectedListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public interface OnMinuteSelectedListener {
        void onMinuteSelected(float number);
    }
    float mStart=0;
    float mEnd=1;
    float mStep=1;
    /**
     * The two shorter constructors chain here, so the attributes are always read; any attribute
     * that is absent falls back to 0, 1 and 1.
     */
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray  a = context.obtainStyledAttributes(attrs, R.styleable.mNumberPicker);
        mStart =  a.getFloat(R.styleable.mNumberPicker_start,0);
         mStep =  a.getFloat(R.styleable.mNumberPicker_step,1);
         mEnd =  a.getFloat(R.styleable.mNumberPicker_end,1);

        a.recycle();
        // Runs after the three fields are read, since the list depends on all of them.
        updateNumber();
        setOnWheelChangeListener(new OnWheelChangeListener<Float>() {
            @Override
            public void onWheelSelected(Float item, int position) {
                if (mOnMinuteSelectedListener != null) {
                    mOnMinuteSelectedListener.onMinuteSelected(item);
                }
            }
        });
    }
    List<Float> dataList ;
    private void updateNumber() {
        dataList = new ArrayList<>();
        // mStep must be positive or the loop never ends. With start 0, end 1 and step 0.25 the
        // list is 0, 0.25, 0.5, 0.75, 1. Float sums can drift past mEnd, which drops the last
        // value, so the values are summed as decimals.
        BigDecimal end = new BigDecimal(Float.toString(mEnd));
        // Float.toString gives the shortest decimal form, so a step of 0.1f enters as 0.1 rather
        // than as the float's longer binary expansion.
        BigDecimal step = new BigDecimal(Float.toString(mStep));
        for (BigDecimal i = new BigDecimal(Float.toString(mStart)); i.compareTo(end) <= 0; i = i.add(step)) {
                dataList.add(i.floatValue());
        }
        setDataList(dataList);
    }

    public void setCurrentShow(float number){
        // indexOf needs exact Float equality. A missing value is inserted at its ordered
        // position and stays in the list afterwards.
        int index = dataList.indexOf(number);
        if (index>=0) {
            setCurrentPosition(index, true);
        }else{
            // Finds the first element not below number. For the list 0, 0.5, 1 and the value 0.7,
            // i stops at 2, the list becomes 0, 0.5, 0.7, 1, and position 2 is selected.
            int i = 0;
            while (i < dataList.size() && dataList.get(i) < number) {
                i++;
            }
            dataList.add(i,number);
            setDataList(dataList);
            setCurrentPosition(i, true);
        }
    }
    public void setSelectedMinute(int position) {
        setSelectedMinute(position, true);
    }

    /**
     * position indexes the current list, which setCurrentShow may have grown.
     */
    public void setSelectedMinute(int position, boolean smoothScroll) {
        setCurrentPosition(position, smoothScroll);
    }

    public void setOnMinuteSelectedListener(OnMinuteSelectedListener onMinuteSelectedListener) {
        mOnMinuteSelectedListener = onMinuteSelectedListener;
    }
}
