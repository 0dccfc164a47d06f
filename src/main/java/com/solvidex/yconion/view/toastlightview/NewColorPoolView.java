/*
 * Turns a touch position on a colour pool image into hue and saturation, stores them in the
 * inherited H and S fields and reports them through the inherited listener as onColorChange(H, S,
 * -1). Hue follows the vertical axis from 0 to 360 and saturation the horizontal axis from 0 to
 * 100, inside insets of 30dp at the top, 70dp at the bottom and 15dp on each side. With scrolling
 * enabled, onTouchEvent handles drags itself; otherwise the press position is stored and the click
 * listener converts it on release. setCurH and setCurS run the mapping backwards to place the
 * marker that onDraw paints.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.toastlight.impl.ColorChangeListener;
import com.solvidex.yconion.activity.toastlight.impl.ColorModeView;
import com.solvidex.yconion.utils.ScreenUtils;

import java.util.Date;

public class NewColorPoolView extends ColorModeView {
    private ColorChangeListener valueDelegate;
    public NewColorPoolView(Context context) {
        super(context);
        initView(context);
    }

    public NewColorPoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * When true, onTouchEvent takes every event and updates the colour while dragging; when false,
     * only taps change the colour, through the click listener.
     */
    private boolean isCanScroll;

    public void enableScrollChange(boolean isCanScroll){
        this.isCanScroll = isCanScroll;
    }

    public NewColorPoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.mipmap.pic_colorpool);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position stored on ACTION_DOWN. Example: with a 1200px height and 3
                // pixels per dp, the hue span is 1200 - 300 = 900px, so a touch at y = 540 gives
                // (540 - 90) * 360 / 900 = 180.
                H = (int) (((mTouchY - ScreenUtils.dpToPx(context, 30)) * 360f) / (getHeight() - ScreenUtils.dpToPx(context, 100)));
                S = (int) (((mTouchX - ScreenUtils.dpToPx(context, 15)) * 100f) / (getWidth() - ScreenUtils.dpToPx(context, 30)));
                // Touches inside the insets give values out of range, so they are clamped to
                // 0..360 and 0..100.
                if (H < 0) {
                    H = 0;
                } else if (H > 360) {
                    H = 360;
                }
                if (S < 0) {
                    S = 0;
                } else if (S > 100) {
                    S = 100;
                }
                if (listener != null) {
                    listener.onColorChange(H, S, -1);
                }
                hasColor = true;
                Log.e("NewColorPool", "H = " + H + ", S = " + S);
            }
        });
    }

    private float mTouchX, mTouchY;
    /**
     * Stays false until a colour is picked or set; until then the marker sits at the centre.
     */
    private boolean hasColor;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inverse of the touch mapping, so the marker lines up with the stored H and S; it uses
        // the size from the last layout, which is 0 before the first one.
        if (hasColor) {
            mTouchX = (getWidth() - ScreenUtils.dpToPx(mContext, 30)) * S / 100 + ScreenUtils.dpToPx(mContext, 15);
            mTouchY = (getHeight() - ScreenUtils.dpToPx(mContext, 100)) * H / 360 + ScreenUtils.dpToPx(mContext, 30);
        } else {
            mTouchX = getWidth() / 2;
            mTouchY = getHeight() / 2;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture here, so no click is raised in
        // this mode.
        if(isCanScroll) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTime = new Date().getTime();
                    // isMove makes setCurH and setCurS leave the marker alone while the finger is
                    // down.
                    isMove = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every move shifts the marker, but H, S and the listener change only when
                    // more than 50 ms have passed since the press or the last report.
                    long currentTime = new Date().getTime();
                    isMove = true;
                    // throttle color updates while dragging
                    if (currentTime - lastTime > 50) {
                        lastTime = currentTime;
                        hasColor = true;
                        H = (int) (((mTouchY - ScreenUtils.dpToPx(mContext, 30)) * 360f) / (getHeight() - ScreenUtils.dpToPx(mContext, 100)));
                        S = (int) (((mTouchX - ScreenUtils.dpToPx(mContext, 15)) * 100f) / (getWidth() - ScreenUtils.dpToPx(mContext, 30)));
                        if (H < 0) {
                            H = 0;
                        } else if (H > 360) {
                            H = 360;
                        }
                        if (S < 0) {
                            S = 0;
                        } else if (S > 100) {
                            S = 100;
                        }
                        if (listener != null) {
                            listener.onColorChange(H, S, -1);
                        }
                    }
                    break;
                // A cancelled gesture keeps the marker where it was last drawn and reports
                // nothing.
                case MotionEvent.ACTION_CANCEL:
                    isMove = false;
                    break;
                // Release always reports the final position, so the last colour is not lost to the
                // throttle.
                case MotionEvent.ACTION_UP:
                    isMove = false;
                    hasColor = true;
                    H = (int) (((mTouchY - ScreenUtils.dpToPx(mContext, 30)) * 360f) / (getHeight() - ScreenUtils.dpToPx(mContext, 100)));
                    S = (int) (((mTouchX - ScreenUtils.dpToPx(mContext, 15)) * 100f) / (getWidth() - ScreenUtils.dpToPx(mContext, 30)));
                    if (H < 0) {
                        H = 0;
                    } else if (H > 360) {
                        H = 360;
                    }
                    if (S < 0) {
                        S = 0;
                    } else if (S > 100) {
                        S = 100;
                    }
                    if (listener != null) {
                        listener.onColorChange(H, S, -1);
                    }

                    break;
            }
            postInvalidate();
            return true;
        }else{
            // Stores the press position for the click listener, which super.onTouchEvent fires on
            // release because setting the listener made the view clickable.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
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

    long lastTime = 0;
    boolean isMove;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        // Integer.MAX_VALUE is 0x7FFFFFFF, a half-transparent white; the circle has a 30px radius
        // with a black 20px cross at its centre.
        paint.setColor(Integer.MAX_VALUE);
        canvas.drawCircle(mTouchX, mTouchY, 30, paint);
        paint.setColor(Color.BLACK);
        canvas.drawLine(mTouchX - 10, mTouchY, mTouchX + 10, mTouchY, paint);
        canvas.drawLine(mTouchX, mTouchY - 10, mTouchX, mTouchY + 10, paint);
    }

    @Override
    public void setCurH(int h) {
        H = h;
        hasColor = true;
        curColor = Color.HSVToColor(new float[]{H, S / 100f, 1});
        // While a finger is on the view, the stored values change but the marker stays under the
        // finger.
        if (isMove) {
            return;
        }
        mTouchX = (getWidth() - ScreenUtils.dpToPx(mContext, 30)) * S / 100 + ScreenUtils.dpToPx(mContext, 15);
        mTouchY = (getHeight() - ScreenUtils.dpToPx(mContext, 100)) * H / 360 + ScreenUtils.dpToPx(mContext, 30);
        postInvalidate();
    }

    @Override
    public void setCurS(int s) {
        S = s;
        hasColor = true;
        curColor = Color.HSVToColor(new float[]{H, S / 100f, 1});
        if (isMove) {
            return;
        }
        mTouchX = (getWidth() - ScreenUtils.dpToPx(mContext, 30)) * S / 100 + ScreenUtils.dpToPx(mContext, 15);
        mTouchY = (getHeight() - ScreenUtils.dpToPx(mContext, 100)) * H / 360 + ScreenUtils.dpToPx(mContext, 30);
        postInvalidate();
    }

    /**
     * Left empty so calls cannot replace the colour pool image set in initView.
     */
    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void resetColor() {

    }

    @Override
    public void setCurColor(int colorValue) {

    }
}
