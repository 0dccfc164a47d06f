/*
 * Draws a ring of short radial tick marks centred in the view, drawing the ticks inside the
 * progress sweep with one paint and the rest with another. The constructors read the colors, the
 * tick spacing in degrees, the stroke width and the tick length from styled attributes, then init
 * builds the two paints from them. onMeasure fixes the size, centre and radius that onDraw and
 * drawLine read. setProgressValue stores a percentage and calls postInvalidate, so progress can be
 * set from a worker thread as well as the UI thread.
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

public class CircleProgress extends View {
    private Paint mBGPaint;
    private Paint mProgressPaint;
    private Context mContext;
    private float mWidth;
    private float mHeight;
    private float mRadius;
    /**
     * Percentage of the ring to highlight; 0 draws every tick with the background paint and 100
     * draws every tick with the progress paint.
     */
    private float mProgressValue = 0;
    private int pointX;
    private int pointY;
    private int mBackColor;
    private int mProgressColor;
    /**
     * Stroke width in dp, converted to pixels in init.
     */
    private float mStrokeWidth;
    /**
     * Tick length in dp, converted to pixels on every drawLine call.
     */
    private int mLength;
    /**
     * Degrees between neighbouring ticks; the default of 10 gives 36 ticks, at 180, 170 and so on
     * down to -170.
     */
    private int mDensity;


    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mCircleProgress);
        mBackColor = array.getColor(R.styleable.mCircleProgress_cBackColor, Color.GRAY);
        mDensity = array.getInt(R.styleable.mCircleProgress_cProgressDensity, 10);
        mProgressColor = array.getColor(R.styleable.mCircleProgress_cProgressColor, Color.BLUE);
        mStrokeWidth = array.getFloat(R.styleable.mCircleProgress_cStrokeWidth, 1);
        mLength = array.getInt(R.styleable.mCircleProgress_cLength, 10);
        array.recycle();
        init();
    }

    /**
     * Repeats the attribute reading instead of chaining, because only this constructor passes
     * defStyleRes to super.
     */
    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mCircleProgress);
        mBackColor = array.getColor(R.styleable.mCircleProgress_cBackColor, Color.GRAY);
        mDensity = array.getInt(R.styleable.mCircleProgress_cProgressDensity, 10);
        mProgressColor = array.getColor(R.styleable.mCircleProgress_cProgressColor, Color.BLUE);
        mStrokeWidth = array.getFloat(R.styleable.mCircleProgress_cStrokeWidth, 1);
        mLength = array.getInt(R.styleable.mCircleProgress_cLength, 10);
        array.recycle();
        init();
    }

    private void init() {
        mContext = getContext();
        mBGPaint = new Paint();
        mBGPaint.setColor(mBackColor);
        // Round caps give each tick rounded ends, which extend slightly past the computed end
        // points.
        mBGPaint.setStrokeWidth(DensityUtil.dip2px(mContext, mStrokeWidth));
        mBGPaint.setStrokeCap(Paint.Cap.ROUND);
        mBGPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(DensityUtil.dip2px(mContext, mStrokeWidth));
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

        // Only EXACTLY uses the given size; AT_MOST and UNSPECIFIED, as with wrap_content, fall
        // back to 120dp.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = DensityUtil.dip2px(mContext, 120);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DensityUtil.dip2px(mContext, 120);
        }

        int xpad = Math.max(getPaddingLeft(), getPaddingRight());
        int ypad = Math.max(getPaddingTop(), getPaddingBottom());

        // Half the shorter side minus the largest padding on any side, e.g. 200x300 px with 10 px
        // left padding and 20 px top padding gives 100 - 20 = 80.
        mRadius = Math.min(mWidth, mHeight) / 2 - Math.max(ypad, xpad);
        // The centre ignores padding, so uneven padding shrinks the ring but does not shift it.
        pointX = (int) (mWidth / 2);
        pointY = (int) (mHeight / 2);

        setMeasuredDimension((int) mWidth, (int) mHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ticks from 180 degrees downwards; those within the progress angle use the progress paint
        for (int i = 180; i > -180; i = i - mDensity) {
            // A tick is in progress when its angle is above 180 - value * 3.6; at 50 percent the
            // threshold is 0, so with a spacing of 10 the 18 ticks from 180 down to 10 use the
            // progress paint.
            if (i > (180 - (mProgressValue * 360 / 100))) {
                drawLine(canvas, i * Math.PI / 180, mProgressPaint);
            } else {
                drawLine(canvas, i * Math.PI / 180, mBGPaint);
            }
        }

        super.onDraw(canvas);
    }

    private void drawLine(Canvas canvas, double i, Paint item) {
        int len = DensityUtil.dip2px(mContext, mLength);
        // x uses sin and y uses cos, so angle 0 points down and 180 points up on the canvas;
        // stepping down from 180 passes through 90 (right), so progress grows clockwise from the
        // top. Each tick runs from len pixels inside the radius out to the radius.
        int point_x1 = (int) (Math.sin(i) * (mRadius - len)) + pointX;
        int point_y1 = (int) (Math.cos(i) * (mRadius - len)) + pointY;
        int point_x2 = (int) (Math.sin(i) * mRadius) + pointX;
        int point_y2 = (int) (Math.cos(i) * mRadius) + pointY;
        canvas.drawLine(point_x1, point_y1, point_x2, point_y2, item);
    }

    public float getProgressValue() {
        return mProgressValue;
    }

    /**
     * No clamping: values above 100 highlight every tick and values below 0 highlight none.
     */
    public void setProgressValue(float progressValue) {
        mProgressValue = progressValue;
        postInvalidate();
    }
}
