/*
 * Draws a thin horizontal track with a highlighted segment one slot wide, showing which of mTotal
 * pages is current; moveIndicator also lets the segment follow a drag offset. The slot width
 * eachWidth is the padded width divided by mTotal. onMeasure, setTotal and setCurrent keep
 * eachWidth and the segment's left edge moveX up to date. onDraw clamps moveX to the track before
 * drawing.
 */
package com.solvidex.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvidex.commonview.utils.DensityUtil;

public class IndicatorProgress extends View {
    private Paint mBGPaint;
    private Paint mProgressPaint;
    private Context mContext;
    private float mWidth;
    private int mBackColor;
    private int mProgressColor;
    private int mCurrent = 0;
    /**
     * Starts at 1, so before setTotal is called a single slot spans the whole track.
     */
    private int mTotal = 1;
    /**
     * Pixel width of one slot, truncated, e.g. 300 px width with 10 px padding on each side and 4
     * pages gives 280 / 4 = 70.
     */
    private int eachWidth;
    /**
     * Left x of the highlighted segment in pixels.
     */
    private int moveX = 0;

    public IndicatorProgress(Context context) {
        this(context, null);
    }

    public IndicatorProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mIndicatorProgress);
        mBackColor = array.getColor(R.styleable.mIndicatorProgress_cBGColor, Color.GRAY);
        mProgressColor = array.getColor(R.styleable.mIndicatorProgress_cFontColor, Color.BLUE);
        array.recycle();
        init();
    }

    public IndicatorProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mIndicatorProgress);
        mBackColor = array.getColor(R.styleable.mIndicatorProgress_cBGColor, Color.GRAY);
        mProgressColor = array.getColor(R.styleable.mIndicatorProgress_cFontColor, Color.BLUE);
        array.recycle();
        init();
    }

    private void init() {
        mContext = getContext();
        mBGPaint = new Paint();
        mBGPaint.setColor(mBackColor);
        // Raw pixel stroke width, not converted from dp.
        mBGPaint.setStrokeWidth(6);
        mBGPaint.setStrokeCap(Paint.Cap.ROUND);
        mBGPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(6);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = DensityUtil.dip2px(mContext, 120);
        }
        // moveX is reset only when the slot width actually changes, so a remeasure at the same
        // width keeps any offset set by moveIndicator.
        int oldEachWidth = eachWidth;
        eachWidth = (int) ((mWidth - getPaddingRight() - getPaddingLeft()) / mTotal);
        if (eachWidth != oldEachWidth) {
            moveX = getPaddingLeft() + eachWidth * mCurrent;
        }
        // Height is fixed at 15 px whatever heightMeasureSpec says; both lines are drawn at y = 7
        // near its middle.
        setMeasuredDimension((int) mWidth, 15);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(getPaddingLeft(), 7, mWidth - getPaddingRight(), 7, mBGPaint);
        // keep the indicator inside the padded track
        if (moveX < getPaddingLeft()) {
            moveX = getPaddingLeft();
        } else if (moveX > (mWidth - getPaddingRight() - eachWidth)) {
            moveX = (int) (mWidth - getPaddingRight() - eachWidth);
        }
        canvas.drawLine(moveX, 7, moveX + eachWidth, 7, mProgressPaint);
    }

    public int getCurrent() {
        return mCurrent;
    }

    /**
     * x is a pixel offset from the current slot's left edge, e.g. paddingLeft 10, eachWidth 70,
     * current 1 and x 35 give moveX 115. mCurrent is unchanged, so setCurrent snaps the segment
     * back to a slot.
     */
    public void moveIndicator(int x) {
        moveX = getPaddingLeft() + eachWidth * mCurrent + x;
        postInvalidate();
    }

    public void setCurrent(int current) {
        mCurrent = current;
        // No range check here; out-of-range values are only held inside the track by the clamping
        // in onDraw.
        moveX = getPaddingLeft() + eachWidth * mCurrent;
        postInvalidate();
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
        // moveX is left unchanged until setCurrent or a remeasure with a new width. Before the
        // first measure mWidth is 0, so eachWidth becomes 0 here and onMeasure later recomputes it
        // and, because it changed, resets moveX.
        eachWidth = (int) ((mWidth - getPaddingRight() - getPaddingLeft()) / mTotal);
        postInvalidate();
    }
}
