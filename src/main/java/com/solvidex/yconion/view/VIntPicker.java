/*
 * Shows a scrolling wheel of integers from a start to an end in fixed steps, built on WheelPicker.
 * The range comes from the mNumberPicker attributes, read as floats and truncated, and setmEnd can
 * reset it; each change rebuilds the list through updateNumber. Values and wheel positions convert
 * both ways through start and step. A selection on the wheel is passed to the
 * OnMinuteSelectedListener when one is set.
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

/**
 * 描述：整数选择控件<br>
 */
public class VIntPicker extends WheelPicker<Integer> {
  List<Integer> dataList;

  int mStart=0;
  int mEnd=1;
  int mStep=1;

  /**
   * Set from the smooth argument of setCurrentShow and reset to true on every touch down, so the
   * getter reports whether the last selection came from that call or a touch.
   */
  boolean isCallback=true;

  public boolean isCallback() {
    return isCallback;
  }

  public VIntPicker(Context context) {
    this(context, null);
  }

  public VIntPicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VIntPicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mNumberPicker);
     mStart = (int) typedArray.getFloat(R.styleable.mNumberPicker_start, 0);
    mStep = (int) typedArray.getFloat(R.styleable.mNumberPicker_step, 1);
    mEnd = (int) typedArray.getFloat(R.styleable.mNumberPicker_end, 1);
    isFlex = typedArray.getBoolean(R.styleable.mNumberPicker_isFlex, false);

    typedArray.recycle();
    updateNumber();

    setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
      @Override
      public void onWheelSelected(Integer item, int position) {
        if(mOnMinuteSelectedListener!=null)
          mOnMinuteSelectedListener.onMinuteSelected(item);
      }
    });
  }

  boolean isFlex=false;
  /**
   * Includes mStart and every step up to mEnd, e.g. 0 to 10 by 3 gives 0, 3, 6, 9; mStep must be
   * positive for the loop to end.
   */
  private void updateNumber() {
    dataList = new ArrayList<>();
    for(int i=mStart;i<=mEnd;i+=mStep)
    {dataList.add(i);}
    setDataList(dataList);
  }

  public void setCurrentShow(int current) {
    setCurrentShow(current, true);
  }
  /**
   * The step is kept and the list is rebuilt for the new bounds.
   */
  public void setmEnd(int mStart,int mEnd){
    this.mStart=mStart;
    this.mEnd=mEnd;
    updateNumber();
  }
  /**
   * The list is rebuilt before selecting. The index is (current - mStart) / mStep.
   */
  public void setCurrentShow(int current, boolean smooth) {
    isCallback = smooth;
    updateNumber();
    // Integer division truncates, e.g. start 10 and step 5 map current 27 to position 3, which
    // shows 25.
    setSelectedMinute((current - mStart) / mStep);
  }

  /**
   * The position is mapped back to a value using the start and the step.
   */
  public int getCurrentShow( ){
    // Position 3 with start 10 and step 5 gives 25.
    return getCurrentPosition()*mStep+mStart;
  }

  public void setSelectedMinute(int minute) {
    setSelectedMinute(minute, true);
  }

  public void setSelectedMinute(int minute, boolean smooth) {
    setCurrentPosition(minute, smooth);
  }

  private OnMinuteSelectedListener mOnMinuteSelectedListener;

  public void setOnMinuteSelectedListener(OnMinuteSelectedListener listener) {
    mOnMinuteSelectedListener = listener;
  }

  public interface OnMinuteSelectedListener {
    void onMinuteSelected(int minute);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    // A new touch marks the coming selection as touch-driven again.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      isCallback=true;
    }
    return super.onTouchEvent(event);
  }
}
