/*
 * Draws concentric rings that grow from the view's centre; a new ring starts each time the newest
 * one has grown past a spacing, and a ring is dropped once it passes a size limit. Circle holds
 * each ring's radius and alpha. drawInCircle, called from onDraw, draws the rings, grows each by
 * mSpeed pixels, optionally fades them, and calls invalidate while animating so that frames keep
 * coming. setAnim(false) stops spawning and frame requests; setAnim(true) adds a fresh ring and
 * restarts. onMeasure sets mWidth, mHeight and mRadius, which place and limit the rings.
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

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {
    private Context mContext;
    private float mWidth;
    private float mHeight;
    /**
     * Larger side of the view; in drawInCircle rings are dropped once they grow past half of it.
     */
    private float mRadius;
    private int sqrtNumber;
    private List<Circle> mRipples;
    private Paint mPaint;

    private int mColor;
    /**
     * Pixels added to each ring's radius per frame, not converted from dp.
     */
    private int mSpeed;
    /**
     * Spawn spacing, read in dp and replaced by its pixel value in init.
     */
    private int mDensity;
    /**
     * Chooses filled discs instead of outlined rings.
     */
    private boolean mIsFill;
    /**
     * When set, rings fade as they grow.
     */
    private boolean mIsAlpha;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        mColor = array.getColor(R.styleable.mRippleView_cColor, Color.BLUE);
        mSpeed = array.getInt(R.styleable.mRippleView_cSpeed, 1);
        mDensity = array.getInt(R.styleable.mRippleView_cDensity, 10);
        mIsFill = array.getBoolean(R.styleable.mRippleView_cIsFill, false);
        mIsAlpha = array.getBoolean(R.styleable.mRippleView_cIsAlpha, false);
        array.recycle();
        init();
    }

    private void init() {
        mContext = getContext();
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        if (mIsFill) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        mRipples = new ArrayList<>();
        // Starts with a single ring of radius 0 at full opacity.
        Circle circle = new Circle(0, 255);
        mRipples.add(circle);
        // Overwrites the dp value with pixels, so init must run only once or the value would be
        // scaled twice.
        mDensity = DensityUtil.dip2px(mContext, mDensity);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private boolean mIsAnim = true;

    public void setAnim(boolean isAnim) {
        // Only a false-to-true change adds a ring and redraws; repeated setAnim(true) calls add
        // nothing.
        if (!mIsAnim && isAnim) {
            mRipples.add(new Circle(0, 255));
            postInvalidate();
        }
        mIsAnim = isAnim;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    private void drawInCircle(Canvas canvas) {
        canvas.save();
        if (mRipples.size() <= 0) {
            //跳出不执行
            canvas.restore();
            return;
        }
        // Walks a copy, so removals from mRipples during the loop do not change the list being
        // iterated.
        List<Circle> circles = new ArrayList<>();
        circles.addAll(mRipples);
        for (int i = 0; i < circles.size(); i++) {
            Circle o = circles.get(i);
            mPaint.setAlpha(o.alpha);
            // The stroke width is subtracted from the radius, and every ring is centred on the
            // view.
            canvas.drawCircle((mWidth) / 2, (mHeight) / 2, o.width - mPaint.getStrokeWidth(), mPaint);
            if (o.width > mRadius / 2) {
                mRipples.remove(i);
            } else {
                if (mIsAlpha) {
                    // Alpha falls from 204 at radius 0 to 0 at the limit, e.g. limit 150 and width
                    // 75 give (255 - 75 * 1.7) * 0.8 = 102; the new value is applied on the next
                    // frame.
                    o.alpha = (int) ((255.0 - o.width * (255.0 / (mRadius / 2.0))) * 0.8);
                }
                o.width += mSpeed;
            }
        }

        if (mRipples.size() > 0 && mIsAnim) {
            Circle lastCircle = mRipples.get(mRipples.size() - 1);
            // With mDensity 30 px and mSpeed 1, the newest ring passes 30 after 31 frames, so a
            // new ring starts about every 31 frames.
            if (lastCircle.width > mDensity) {
                mRipples.add(new Circle(0, 255));
            }
        }
        if (mIsAnim) {
            // Calling invalidate from within the draw schedules the next frame, which keeps the
            // animation running.
            invalidate();
        }
        canvas.restore();
    }

    private void drawOutCircle(Canvas canvas) {
        canvas.save();
        // The limit here is half the diagonal, e.g. 300x400 gives 250, so rings reach the corners
        // before being dropped.
        sqrtNumber = (int) (Math.sqrt(mWidth * mWidth + mHeight * mHeight) / 2);
        for (int i = 0; i < mRipples.size(); i++) {
            Circle o = mRipples.get(i);
            mPaint.setAlpha(o.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, o.width - mPaint.getStrokeWidth(), mPaint);
            if (o.width > sqrtNumber) {
                mRipples.remove(i);
            } else {
                // Fades linearly to 0 at the limit, e.g. limit 250 and width 125 give alpha 127.
                o.alpha = (int) (255.0 - o.width * (255.0 / sqrtNumber));
                o.width += mSpeed;
            }
        }
        if (mRipples.size() > 0) {
            Circle lastCircle = mRipples.get(mRipples.size() - 1);
            if (lastCircle.width == 50) {
                mRipples.add(new Circle(0, 255));
            }
        }
        invalidate();
        canvas.restore();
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
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DensityUtil.dip2px(mContext, 120);
        }
        // Using the larger side lets rings grow past the shorter edges, e.g. 200x400 gives a drop
        // radius of 200.
        mRadius = Math.max(mWidth, mHeight);
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    /**
     * Mutable ring state: width is the current radius in pixels and alpha is the 0 to 255 value
     * passed to setAlpha.
     */
    class Circle {
        float width;
        int alpha;

        Circle(float width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }
}
