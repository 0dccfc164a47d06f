/*
 * Draws a horizontal rounded track with an A marker, a B marker, a moving play icon and colored
 * dots, all placed by values on a 0 to 100 scale. Each setter stores its value and calls
 * postInvalidate, so onDraw rebuilds the whole picture from the current fields every time.
 * setProgress also records the direction of the last change, and onDraw mirrors the play icon when
 * that direction is backwards. onMeasure makes the height twice the A icon's height, and onDraw
 * takes the track thickness and icon offsets from the view's size.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvidex.yconion.R;

import java.util.ArrayList;

/**
 * 描述：水平的播放进度条控件<br>
 */
public class SlidewayProgessView extends View {
    private Context mContext;

    //进度条背景画笔
    private Paint bgPaint;

    //前景及图标画笔
    private Paint fontPaint;

    /**
     * 进度
     */
    private float progress = 100f;

    /**
     * 拖动点AB
     */
    private int APoint = -1;
    /**
     * Both markers start at -1, which onDraw treats as hidden because it draws a marker only for
     * values from 0 to 100.
     */
    private int BPoint = -1;

    private Paint pointPaint;

    private Bitmap thumbA;
    private Bitmap thumbB;
    /**
     * Play icon whose x position follows progress; onDraw also uses thumbA's width to offset it
     * and the dots.
     */
    private Bitmap thumbCur;
    /**
     * 播放方向
     */
    private int dir = 0;

    /**
     * 标记点
     */
    private ArrayList<FlagePoint> points;

    public float getProgress() {
        return progress;
    }

    /**
     * Direction changes only when the value differs, so repeating the same value keeps the
     * previous direction. With APoint 20 and a stored 50, setProgress(10) sets dir to -1 and then
     * stores 20 because of the A clamp.
     */
    public void setProgress(float progress) {
        if(progress < this.progress)
            dir = -1;
        else if(progress > this.progress)
            dir = 1;

        // The stored value is capped at 100, not allowed below APoint when A is set, and not
        // allowed below 0 when it is not.
        if(progress >= 100f)
            this.progress = 100;
        else if(APoint >= 0 && progress <= APoint)
            this.progress = APoint;
        else if(APoint < 0 && progress <= 0f)
            this.progress = 0f;
        else
            this.progress = progress;

        // postInvalidate can be called from any thread, so progress can be fed from a non-UI
        // thread.
        postInvalidate();
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    public int getAPoint() {
        return APoint;
    }

    /**
     * Changing A does not re-clamp the current progress; the new limit applies from the next
     * setProgress call.
     */
    public void setAPoint(int point) {
        this.APoint = point;
        postInvalidate();
    }

    public int getBPoint() {
        return BPoint;
    }

    public void setBPoint(int point) {
        this.BPoint = point;
        postInvalidate();
    }

    public int getFlagPointSize(){
        if(points != null)
            return points.size();
        return 0;
    }

    /**
     * Returns null when no point was ever added or the index is out of range.
     */
    public FlagePoint getFlagePoint(int index){
        if(points != null && index >= 0 && index < points.size())
            return points.get(index);

        return null;
    }
    /**
     * The list is created on first use; duplicates are kept and drawn in insertion order.
     */
    public void addFlagPoint(FlagePoint point){
        if(points == null){
            points = new ArrayList<>();
        }

        points.add(point);
        postInvalidate();
    }

    public void removeFlagPoint(int index){
        if(points != null && index >= 0 && index < points.size()){
            points.remove(index);
            postInvalidate();
        }
    }

    /**
     * Does nothing, and does not redraw, if no point was ever added.
     */
    public void clearFlagPoint(){
        if(points != null){
            points.clear();
            postInvalidate();
        }
    }

    /**
     * A dot on the track: point uses the same 0 to 100 scale as progress, color is an ARGB int.
     */
    public static class FlagePoint{
        public int point;
        public int color;

        public FlagePoint(int point, int color){
            this.point = point;
            this.color = color;
        }
    }

    public SlidewayProgessView(Context context) {
        super(context);
        initView(context);
    }

    public SlidewayProgessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlidewayProgessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SlidewayProgessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The three bitmaps are decoded once here; onMeasure and onDraw read thumbA's size, so they
     * rely on this having run.
     */
    private void initView(Context context){
        mContext = context;
        bgPaint = new Paint();
        bgPaint.setColor(0xff343434);
        fontPaint = new Paint();
        fontPaint.setColor(0xff505050);

        pointPaint = new Paint();

        thumbA = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_point_a);
        thumbB = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_point_b);
        thumbCur = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_video);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's mode but asks for twice the A icon height, e.g. a 40 px icon gives an
        // 80 px request.
        int heightSize = thumbA.getHeight() * 2;
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //进度条的高度
        int radius = getHeight() / 5;
        //中心进度条相对背景的内缩距离
        int innerRadius = radius / 3;
        // The A and B icons are placed from the left edge across the width minus one icon width,
        // so a marker at 100 still fits inside the view.
        int progressTotalX = getWidth() - thumbA.getWidth();
        //背景
        canvas.drawRoundRect(0, (getHeight() - radius) / 2, getWidth(), (getHeight() + radius) / 2,
                radius / 2, radius / 2, bgPaint);
        //中心
        canvas.drawRoundRect(innerRadius, (getHeight() - radius) / 2 + innerRadius, getWidth() - innerRadius,
                (getHeight() + radius) / 2 - innerRadius, radius / 2 - innerRadius, radius / 2 - innerRadius
                , fontPaint);

        //当前进度图标可移动的总长度
        int progressCurX = progressTotalX - thumbCur.getWidth();
        //A B点
        if(APoint >= 0 && APoint <= 100) {
            // Integer math, e.g. width 500 and a 40 px A icon give progressTotalX 460, so APoint
            // 50 draws at x 230.
            canvas.drawBitmap(thumbA, APoint * progressTotalX / 100, 0, fontPaint);
        }
        if(BPoint >= 0 && BPoint <= 100) {
            canvas.drawBitmap(thumbB, BPoint * progressTotalX / 100, 0, fontPaint);
        }
        //进度
        if(dir >= 0)
            canvas.drawBitmap(thumbCur, progress * progressCurX / 100 + thumbA.getWidth() / 2,
                    (getHeight() - thumbCur.getHeight()) / 2, fontPaint);
        else{
            // A mirrored copy of the play icon is built on every draw while dir is negative.
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            // Scaling x by -1 flips the icon horizontally; createBitmap bakes the flip into a new
            // bitmap of the same size.
            Bitmap rotateMap = Bitmap.createBitmap(thumbCur, 0, 0, thumbCur.getWidth(), thumbCur.getHeight(), matrix, true);
            // Same position as the forward case: e.g. progressCurX 430 and a 40 px A icon put
            // progress 100 at x 450.
            canvas.drawBitmap(rotateMap, progress * progressCurX / 100 + thumbA.getWidth() / 2,
                    (getHeight() - thumbCur.getHeight()) / 2, fontPaint);
        }
        //标签点
        int posY = (getHeight() + radius) / 2;
        if(points != null) {
            for(FlagePoint iter : points) {
                // Subtracting 0x1000000 lowers the alpha byte by one, e.g. 0xFFFF0000 becomes
                // 0xFEFF0000.
                pointPaint.setColor(iter.color - 0x1000000);
                // Dots have radius 7, sit 10 px below the track's lower edge and are shifted by
                // half the A icon width, like the play icon.
                canvas.drawCircle(iter.point * progressTotalX / 100 +
                        thumbA.getWidth() / 2, posY + 10, 7, pointPaint);
            }
        }
    }
}
