/*
 * Draws a horizontal pill-shaped track with a gradient-filled round knob whose centre follows the
 * finger along x, and reports the knob's offset from the middle to a WheelMoveListener.
 * onTouchEvent sets mTouchX and isTouchDown, notifies the listener and requests a redraw. onDraw
 * then clamps mTouchX into the view and paints the track and the knob from it. On release or
 * cancel the knob returns to centre, and onMeasure recentres it on every pass unless a touch is in
 * progress.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WheelHorizontal extends View {

    private Paint fontPaint;
    private Paint fontPaint2;
    private Paint bgPaint;
    private Paint bgPaint2;
    /**
     * Knob centre x in view pixels, set by touch handling and onMeasure, and clamped to [0,
     * width-1] only when drawn.
     */
    private float mTouchX;
    /**
     * True from a press until UP or CANCEL; while it is set, onMeasure leaves the knob where the
     * finger put it.
     */
    private boolean isTouchDown;
    private Context mContext;
    private WheelMoveListener listener;

    public WheelHorizontal(Context context) {
        super(context);
        initView(context);
    }

    public WheelHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WheelHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        fontPaint = new Paint();
        bgPaint = new Paint();
        bgPaint.setColor(0xFF717277);
        bgPaint.setStrokeWidth(5);
        bgPaint2 = new Paint();
        bgPaint2.setColor(0xFF343434);
        fontPaint2 = new Paint();
        fontPaint2.setColor(0xFF505050);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBG(canvas);
        // Clamping here keeps the knob drawable even if a measure or touch put it outside; for
        // example width 400 and x 420 draws at 399.
        if (mTouchX>=getWidth()){
            mTouchX=getWidth()-1;
        }else if (mTouchX<=0){
            mTouchX=0;
        }
        // The gradient centre sits width/20 above the knob centre with radius width/10, and a new
        // shader is built each frame so it follows mTouchX.
        RadialGradient radialGradient = new RadialGradient(mTouchX, getHeight()/2-getWidth()/20, getWidth()/10, 0xFF0E70F9, 0xFF1167BA, Shader.TileMode.CLAMP);
        fontPaint.setShader(radialGradient);
        fontPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mTouchX, getHeight() / 2, getHeight()/3, fontPaint);

        super.onDraw(canvas);
    }

    private void drawBG(Canvas canvas){
        int centerX = getWidth()/ 2;
        int centerY = getHeight() / 2;
        // Track height is the view height less 10, so the pill is inset 5 px top and bottom;
        // height 100 gives mRadius 90, an outer track from y 5 to 95 and corner radius 45.
        int mRadius = (getHeight()-10);
        bgPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(0, (getHeight()-mRadius)/2, getWidth(), (getHeight()+mRadius)/2, mRadius/2, mRadius/2, bgPaint2);
        // The inner groove is inset by mRadius/3 on all sides and its corners shrink to match;
        // height 100 gives x 30 to width-30, y 35 to 65 and corner radius 15.
        canvas.drawRoundRect(mRadius/3, (getHeight()-mRadius)/2+mRadius/3, getWidth()-mRadius/3, (getHeight()+mRadius)/2-mRadius/3, mRadius/2-mRadius/3, mRadius/2-mRadius/3, fontPaint2);

    }


    /**
     * Straight-line distance from the view centre, so the finger's vertical offset also counts
     * toward the reach limit.
     */
    private double getDistance(float x, float y) {
        double a = Math.pow(x - getWidth() / 2, 2);
        double b = Math.pow(y - getHeight() / 2, 2);
        return Math.sqrt(a + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Every measure pass recentres the knob unless it is held. For example, width 400 puts it
        // at 200.
        if (!isTouchDown) {
            mTouchX = MeasureSpec.getSize(widthMeasureSpec)/2;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        Log.e("Wheel","Touch");
        float x = event.getX();
        float y = event.getY();
        float centerX = getWidth()/2.0f;
        int centerY = getHeight() / 2;
        // UP or CANCEL recentres; every other action is handled as a press or drag below.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            isTouchDown = false;
            mTouchX = centerX;
            if (listener != null)
                listener.onUp();
        }else {
            isTouchDown = true;
            double distance = getDistance(x, y);
            // Reach is 0.8 of half the width around the centre, and inside it the knob follows x
            // directly.
            if (distance <= getWidth()*0.8 / 2){
                mTouchX = (int) x;
            }else {
                // Outside the reach, x is pulled toward the centre by reach/distance; width 400,
                // height 100, touch at (380, 50) gives distance 180, reach 160 and a knob at 200 +
                // 180*160/180 = 360.
                mTouchX = (int) (centerX+(x-centerX) * (float) (getWidth()*0.8/2) / distance);
            }

            // Normalized offset from the center, with a dead zone around zero
            float data = (float) ((mTouchX-centerX)/(getWidth()*0.8/2f));
            // Offsets within ±0.2 of the reach report 0; with reach 160 a knob at 220 gives 20/160
            // = 0.125 and becomes 0, while a knob at 360 gives 1.
            if (data >= 1){
                data = 1;
            }else if (data>-0.2f && data<0.2f){
                data = 0;
            }
            if (listener != null){
                // The first event of a gesture reports onDown, and every later event that is not a
                // release reports onMove.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    listener.onDown(data);
                else
                    listener.onMove(data);
            }



        }

        // Redraw after every event so the knob tracks the finger or snaps back to centre on
        // release.
        postInvalidate();
        // View's own handling still runs, but the whole gesture is always claimed so later events
        // arrive here.
        super.onTouchEvent(event);
        return true;
    }

    public void setListener(WheelMoveListener listener) {
        this.listener = listener;
    }

    /**
     * onDown and onMove get the knob offset in units of the reach, with the dead zone mapped to 0;
     * onUp comes as the knob snaps back to centre.
     */
    public interface  WheelMoveListener{
        void onDown(float pos);
        void onMove(float pos);
        void onUp();
    }
}
