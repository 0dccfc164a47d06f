// Stand-in for the date-picker library's WheelPicker: a vertical wheel of items that keeps a
// current position, draws the visible items as text and moves the selection by dragging.
package com.ycuwq.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    /** Items shown above and below the selected one. */
    private static final int HALF_VISIBLE = 2;

    private List<T> mDataList = new ArrayList<>();
    private int mCurrentPosition;
    private OnWheelChangeListener<T> mOnWheelChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private float mLastY;
    private float mDragOffset;

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2);
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        if (mCurrentPosition >= dataList.size()) {
            mCurrentPosition = Math.max(0, dataList.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** Selects the clamped position; the listener hears of it when the position changes. */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        position = Math.max(0, Math.min(position, mDataList.size() - 1));
        if (position == mCurrentPosition || mDataList.isEmpty()) {
            return;
        }
        mCurrentPosition = position;
        invalidate();
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelSelected(mDataList.get(position), position);
        }
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mOnWheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = mPaint.measureText("0000");
        for (T item : mDataList) {
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * (2 * HALF_VISIBLE + 1) + getPaddingTop() + getPaddingBottom(),
                        heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseline = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f + mDragOffset;
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int index = mCurrentPosition + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(mDataList.get(index)), centerX, baseline + i * mItemHeight, mPaint);
        }
    }

    /** Dragging down by one item height selects the previous item, dragging up the next one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int steps = (int) (mDragOffset / mItemHeight);
                mDragOffset -= steps * mItemHeight;
                if (steps != 0) {
                    setCurrentPosition(mCurrentPosition - steps, false);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
