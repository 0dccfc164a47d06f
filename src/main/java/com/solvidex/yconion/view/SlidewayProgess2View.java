/*
 * Horizontal timeline bar: a dark rounded track, an inner track, a thumb bitmap placed at progress
 * as a percentage of the width, and coloured flag points drawn just below the track. setProgress
 * clamps the value and records the direction of the last change, which onDraw uses to mirror the
 * thumb after a decrease. Flag points live in a list created on the first add. Each change to
 * progress, the A point, the B point or the flags requests a redraw.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvidex.yconion.R;

import java.util.ArrayList;

/**
 * 横向时间轴控件
 */

public class SlidewayProgess2View extends View {
    private Context mContext;
    private float progress = 100;
    private Paint bgPaint, fontPaint;
    private Paint pointPaint;
    private Bitmap thumbCur;

    private int APoint = -1, BPoint = -1;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Changes within the same whole number are dropped: from 50.2, setProgress(50.9) changes
        // neither progress nor dir.
        if ((int) this.progress == (int) progress) return;

        if (progress < this.progress) dir = -1;
        else if (progress > this.progress) dir = 1;
        // The lower bound is APoint when it is set (0 or above), else 0; with APoint 20,
        // setProgress(10) stores 20. The upper bound is always 100, and BPoint is not used here.
        if (progress >= 100) this.progress = 100;
        else if (APoint >= 0 && progress <= APoint) this.progress = APoint;
        else if (APoint < 0 && progress <= 0) this.progress = 0;
        else
            this.progress = progress;
        postInvalidate();

    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    /**
     * Set to -1 after a decrease and to 1 after an increase; onDraw mirrors the thumb while it is
     * negative.
     */
    private int dir = 0;

    /**
     * 起点，区间的边界
     */
    public int getAPoint() {
        return APoint;
    }

    public void setAPoint(int APoint) {
        this.APoint = APoint;
        postInvalidate();

    }

    /**
     * 终点，区间的边界
     */
    public int getBPoint() {
        return BPoint;
    }

    public void setBPoint(int BPoint) {
        this.BPoint = BPoint;
        postInvalidate();

    }

    private ArrayList<FlagePoint> points;

    public int getFlagPointSize() {
        if (points != null) {
            return points.size();
        } else return 0;
    }

    public FlagePoint getFlagePoint(int index) {
        // Returns null when no point was ever added or the index is out of range.
        if (points != null && index >= 0 && index < points.size()) {
            return points.get(index);
        } else return null;
    }

    public void addFlagPoint(FlagePoint flagePoint) {
        if (points == null) points = new ArrayList<>();
        points.add(flagePoint);
        postInvalidate();
    }

    public void removeFlagPoint(int index) {
        if (points != null && index >= 0 && index < points.size()) {
            points.remove(index);
            postInvalidate();
        }
    }

    public void clearFlagPoint() {
        if (points != null) {
            points.clear();
            postInvalidate();
        }
    }

    public static class FlagePoint {
        /**
         * Read in onDraw as a percentage of the view width.
         */
        public int point;
        public int color;

        public FlagePoint(int point, int color) {
            this.point = point;
            this.color = color;
        }
    }

    public SlidewayProgess2View(Context context) {
        super(context);
        initView(context);
    }



    public SlidewayProgess2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlidewayProgess2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SlidewayProgess2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        bgPaint = new Paint();

        bgPaint.setColor(Color.rgb(52, 52, 52));
        fontPaint = new Paint();
        fontPaint.setColor(Color.rgb(80, 80, 80));

        pointPaint = new Paint();

        thumbCur = BitmapFactory.decodeResource(mContext.getResources(), com.solvidex.yconion.R.mipmap.icon_video);

    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All sizes derive from the height. A height of 60 gives r 30 and sp 10, an outer bar from
        // y 15 to 45 with radius 15, and an inner bar from 25 to 35 with radius 5.
        int r = getHeight() / 2;
        int sp = r / 3;
        int realWid = getWidth();
        //画背景矩形
        canvas.drawRoundRect(0, (getHeight() - r) / 2,
                getWidth(), (getHeight() + r) / 2,
                r / 2, r / 2, bgPaint);

        //画操作区矩形
        canvas.drawRoundRect(sp, (getHeight() - r) / 2 + sp,
                getWidth() - sp, (getHeight() + r) / 2 - sp,
                r / 2 - sp, r / 2 - sp, fontPaint);

        //画拖动条
        int barWid = realWid - thumbCur.getWidth();
        // Subtracting the thumb width keeps the thumb inside the view: at progress 100 its left
        // edge sits at the view width minus the thumb width.
        if (dir >= 0) {
            canvas.drawBitmap(thumbCur, progress * barWid / 100, r / 3, fontPaint);
        } else {
            Matrix m = new Matrix();//创建矩阵
            m.setScale(-1, 1); //水平翻转
            // A mirrored copy of the thumb is made with a -1 horizontal scale on each draw while
            // dir is negative.
            canvas.drawBitmap(Bitmap.createBitmap(thumbCur, 0, 0, thumbCur.getWidth(), thumbCur.getHeight(), m, true), progress * barWid / 100, r / 3, fontPaint);
        }

        //画重要时间点
        int pWid = 7;
        int PHei = 7;
        int trackBottom = (getHeight() + r) / 2;
        if (points != null) {
            for (FlagePoint point : points) {
                pointPaint.setColor(point.color - 0x1000000);
                // Integer math: a width of 400 and a point of 25 give x 100. The centre sits 10
                // pixels below the bar's bottom edge, with radius 7.
                canvas.drawCircle(realWid * point.point / 100, trackBottom + PHei + 3, pWid, pointPaint);
            }
        }

    }
}
