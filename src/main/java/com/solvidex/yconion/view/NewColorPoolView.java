/*
 * Turns touches on a colour-pool image into hue and saturation values and draws a cross-hair
 * marker at the chosen point. Vertical position maps to hue 0 to 360 and horizontal position to
 * saturation 0 to 100, after padding given in dp is taken off; each new pair goes to
 * listener.onColorChange. With enableScrollChange(true), onTouchEvent handles down, move and up
 * itself; otherwise the down position is stored and the click listener converts it. setCurH and
 * setCurS map values back to marker coordinates, and onMeasure does the same before each measure.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.light.impl.ColorChangeListener;
import com.solvidex.yconion.activity.light.impl.ColorModeView;
import com.solvidex.yconion.utils.ScreenUtils;

import java.util.Date;

public class NewColorPoolView extends ColorModeView {
    /**
     * Marker centre in view pixels, drawn by onDraw and read by the click listener.
     */
    private float mTouchX, mTouchY;
    /**
     * Set once the first value arrives; until then onMeasure centres the marker.
     */
    private boolean hasColor;
    private ColorChangeListener valueDelegate;
    private boolean isCanScroll;
    long lastTime = 0;


    public NewColorPoolView(Context context) {
        super(context);
        initView(context);
    }



    /**
     * Chooses between drag mode, where moves report colours live, and click mode, where only a
     * completed click reports.
     */
    public void enableScrollChange(boolean enable){
        isCanScroll = enable;
    }

    public NewColorPoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public NewColorPoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(final Context context) {
        setBackgroundResource(R.mipmap.pic_colorpool);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mapping as in onTouchEvent, using the down position stored there. With 30dp
                // as 90px, 100dp as 300px and a height of 1000, a touch at y 440 gives (440 - 90)
                // * 360 / 700 = 180.
                H = (int) ((mTouchY - ScreenUtils.dpToPx(context, 30)) * 360 / (getHeight() - ScreenUtils.dpToPx(context, 100)));
                S = (int) ((mTouchX - ScreenUtils.dpToPx(context, 15)) * 100 / (getWidth() - ScreenUtils.dpToPx(context, 30)));

                // Touches inside the padding give values outside the ranges, so both are clamped
                // before they are reported.
                if (H < 0) H = 0;
                else if (H > 360) H = 360;

                if (S < 0) S = 0;
                else if (S > 100) S = 100;

                if (listener != null) {
                    listener.onColorChange(H, S, -1);
                }
                hasColor = true;
                Log.e("NewColorPool", "H = " + H + ", S = " + S);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Puts the marker at H and S once a colour is known, else centres it. Before the first
        // layout getWidth() and getHeight() return 0, so the first measure leaves it near 0,0.
        if (hasColor) {
            mTouchX=S*(getWidth() - ScreenUtils.dpToPx(mContext, 30))/100 + ScreenUtils.dpToPx(mContext, 15);
            mTouchY =H*(getHeight() - ScreenUtils.dpToPx(mContext, 100))/360+ ScreenUtils.dpToPx(mContext, 30);
        } else {
            mTouchX = getWidth() / 2;
            mTouchY = getHeight() / 2;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    boolean isMove;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In drag mode every event is consumed and super.onTouchEvent is not called, so the click
        // listener from initView does not fire.
        if (isCanScroll) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts the throttle window, so a move arriving within 50 ms of the press
                    // does not report.
                    lastTime = new Date().getTime();
                    isMove = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isMove = false;
                    break;
                // The release always reports, so the final position is sent even when the last
                // moves were skipped by the throttle.
                case MotionEvent.ACTION_UP:
                    isMove = false;
                    hasColor = true;
                    H = (int) ((mTouchY - ScreenUtils.dpToPx(mContext, 30)) * 360 / (getHeight() - ScreenUtils.dpToPx(mContext, 100)));
                    S = (int) ((mTouchX - ScreenUtils.dpToPx(mContext, 15)) * 100 / (getWidth() - ScreenUtils.dpToPx(mContext, 30)));

                    if (H < 0) H = 0;
                    else if (H > 360) H = 360;

                    if (S < 0) S = 0;
                    else if (S > 100) S = 100;

                    if (listener != null) {
                        listener.onColorChange(H, S, -1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Reports at most once per 50 ms of wall-clock time while dragging; the marker
                    // still follows every move through the postInvalidate below.
                    long curTime = new Date().getTime();
                    isMove = true;
                    // throttle color updates while dragging
                    if (curTime - lastTime > 50) {
                        lastTime = curTime;
                        hasColor = true;
                        H = (int) ((mTouchY - ScreenUtils.dpToPx(mContext, 30)) * 360 / (getHeight() - ScreenUtils.dpToPx(mContext, 100)));
                        S = (int) ((mTouchX - ScreenUtils.dpToPx(mContext, 15)) * 100 / (getWidth() - ScreenUtils.dpToPx(mContext, 30)));

                        if (H < 0) H = 0;
                        else if (H > 360) H = 360;

                        if (S < 0) S = 0;
                        else if (S > 100) S = 100;

                        if (listener != null) {
                            listener.onColorChange(H, S, -1);
                        }
                    }
                    break;


            }
            postInvalidate();
            return true;
        } else {
            // Only the down position is kept; View.onTouchEvent then detects the click, and the
            // listener in initView converts this point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = event.getX();
                mTouchY = event.getY();
            }
            return super.onTouchEvent(event);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void resetColor() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint keeps its default fill style, so the marker is a solid disc of radius 30 with
        // a black cross of 10-pixel arms drawn over it.
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Integer.MAX_VALUE);
        canvas.drawCircle(mTouchX, mTouchY, 30, mPaint);
        mPaint.setColor(Color.BLACK);
        canvas.drawLine(mTouchX - 10, mTouchY, mTouchX + 10, mTouchY, mPaint);
        canvas.drawLine(mTouchX, mTouchY - 10, mTouchX, mTouchY + 10, mPaint);
    }

    @Override
    public void setCurColor(int color) {

    }

    @Override
    public void setCurH(int h){
        H=h;
        hasColor = true;
        curColor = Color.HSVToColor(new float[]{H, S / 100.0f, 1});
        // During a drag the colour is updated, but the marker stays under the finger instead of
        // jumping to the pushed value.
        if (isMove) return;
        // Inverse of the touch mapping: with 15dp as 45px and a width of 600, saturation 50 puts
        // the marker at 50 * 510 / 100 + 45 = 300.
        mTouchX=S*(getWidth() - ScreenUtils.dpToPx(mContext, 30))/100 + ScreenUtils.dpToPx(mContext, 15);
        mTouchY =H*(getHeight() - ScreenUtils.dpToPx(mContext, 100))/360+ ScreenUtils.dpToPx(mContext, 30);
        postInvalidate();
    }
    @Override
    public void setCurS(int s){
        S=s;
        hasColor = true;
        curColor = Color.HSVToColor(new float[]{H, S / 100.0f, 1});
        if (isMove) return;
        mTouchX=S*(getWidth() - ScreenUtils.dpToPx(mContext, 30))/100 + ScreenUtils.dpToPx(mContext, 15);
        mTouchY =H*(getHeight() - ScreenUtils.dpToPx(mContext, 100))/360+ ScreenUtils.dpToPx(mContext, 30);
        postInvalidate();
    }
    /**
     * Empty override: calls to setBackgroundColor do nothing, so the mipmap background set in
     * initView stays.
     */
    @Override
    public void setBackgroundColor(int color) {

    }
}
