/*
 * Draws a square joystick pad: a background image scaled to the view, four outward chevrons while
 * pressed, and a gradient knob that follows the finger. onTouchEvent keeps the knob within 0.4 of
 * the width from the centre and turns its offset into x and y values with a dead zone. It reports
 * these to the WheelMoveListener, and lifting or cancelling sends the knob back to the centre.
 * onDraw reads mTouchX, mTouchY and isTouchDown, and changes only the coordinates, clamping them
 * to the view.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solvidex.yconion.R;

public class Wheel extends View {
    private Context mContext;
    private Paint fontPaint;
    private Paint bgPaint;
    //当前触点在控件上的水平坐标和垂直坐标
    private float mTouchX;
    private float mTouchY;
    private Bitmap mBitmap;
    /**
     * True from the first action that is not UP or CANCEL until UP or CANCEL; it shows the
     * chevrons and stops onMeasure from recentring the knob.
     */
    private boolean isTouchDown;

    public Wheel(Context context) {
        super(context);
        initView(context);
    }


    public Wheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Wheel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        fontPaint = new Paint();
        bgPaint = new Paint();
        bgPaint.setColor(0xff1a1a1a);
        bgPaint.setStrokeWidth(5);
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.bg_pan);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (mBitmap != null) {
            // A new copy is scaled on each draw so the image always fills the current width and
            // height.
            Matrix mMatrix = new Matrix();
            mMatrix.postScale((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            canvas.drawBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mMatrix, true), 0, 0, bgPaint);
        }

        if (isTouchDown) {
            drawBG(canvas);
        }


        // Keeps the knob centre inside the view; for example, x equal to the width becomes width -
        // 1.
        if (mTouchX >= getWidth()) {
            mTouchX = getWidth() - 1;
        } else if (mTouchX <= 0) {
            mTouchX = 0;
        }

        if (mTouchY >= getHeight()) {
            mTouchY = getHeight() - 1;
        } else if (mTouchY <= 0) {
            mTouchY = 0;
        }


        // The gradient's centre sits width/20 above the knob centre, so the knob, of radius
        // width/10, is shaded off-centre.
        RadialGradient mRadialGradient = new RadialGradient(mTouchX, mTouchY - getWidth() / 20, getWidth() / 8,
                0xfff8f8f8, 0xfff0f0f0, Shader.TileMode.CLAMP);
        fontPaint.setShader(mRadialGradient);
        fontPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mTouchX, mTouchY, getWidth() / 10, fontPaint);
        super.onDraw(canvas);
    }

    private void drawBG(Canvas canvas) {
        float center_x = getWidth() / 2;
        float center_y = getHeight() / 2;


        bgPaint.setStyle(Paint.Style.STROKE);
        // Each chevron's tip is inset width/15 from its edge, with arms reaching twice that far
        // in. For example, width 450 puts the left tip at (30, cy) with arms to (60, cy - 30) and
        // (60, cy + 30).
        int radius = getWidth() / 15;
        int rheight = radius * 2;
        // ---------------------------------------左边-----------------------------------//
        canvas.drawLine(radius, center_y,
                rheight, center_y - radius, bgPaint);
        canvas.drawLine(radius, center_y,
                rheight, center_y + radius, bgPaint);
        // 上
        canvas.drawLine(center_x, radius,
                center_x - radius, rheight, bgPaint);
        canvas.drawLine(center_x, radius,
                center_x + radius, rheight, bgPaint);

        // --------------------------------右边
        canvas.drawLine(getWidth() - radius, center_y,
                getWidth() - rheight, center_y - radius, bgPaint);
        canvas.drawLine(getWidth() - radius, center_y,
                getWidth() - rheight, center_y + radius, bgPaint);
        // 下
        canvas.drawLine(center_x, getHeight() - radius,
                center_x - radius, getHeight() - rheight, bgPaint);
        canvas.drawLine(center_x, getHeight() - radius,
                center_x + radius, getHeight() - rheight, bgPaint);


    }

    private double getDistance(float tx, float ty) {
        // Distance from the view centre, found from the integer halves of width and height.
        return Math.sqrt(Math.pow(tx - (getWidth() / 2), 2) + Math.pow(ty - (getHeight() / 2), 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is measured square from its
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        if (!isTouchDown) {
            mTouchX = mTouchY = MeasureSpec.getSize(widthMeasureSpec) / 2;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float tx = event.getX();
        float ty = event.getY();

        float px = getWidth() / 2.0f;
        float py = getHeight() / 2.0f;
        // UP or CANCEL snaps the knob back to the centre. Every other action, DOWN included, lands in the
        // else branch.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchDown = false;
            mTouchX = px;
            mTouchY = py;
            if (listener != null) {
                listener.onUp();
            }

        } else {
            isTouchDown = true;
            double distance = getDistance(tx, ty);
            // Within 0.4 of the width the knob sits under the finger; beyond that it is pulled
            // back onto that circle along the same direction. For example, width 500 (centre 250,
            // limit 200) and a touch at (650, 250), distance 400, gives x = 250 + 400 * 200 / 400
            // = 450.
            if (distance <= getWidth() * 0.8 / 2) {
                mTouchX = (int) tx;
                mTouchY = (int) ty;
            } else {
                mTouchX = (int) (px + (tx - px) * (float) (getWidth() * 0.8 / 2) / distance);
                mTouchY = (int) (py + (ty - py) * (float) (getWidth() * 0.8 / 2) / distance);
            }


            // The offset is measured in units of the limit radius. With width 500, a knob at x 280
            // gives 30 / 200 = 0.15, inside the ±0.20 dead zone, so 0 is sent, while x 450 gives
            // exactly 1.
            float offsetX = (float) ((mTouchX - px) / (getWidth() * 0.8 / 2));

            if (offsetX >= 1) {
                offsetX = 1;
            } else if (offsetX > -0.20 && offsetX < 0.20) {
                offsetX = 0;
            }

            float offsetY = (float) ((mTouchY - py) / (getWidth() * 0.8 / 2));
            if (offsetY >= 1) {
                offsetY = 1;
            } else if (offsetY > -0.20 && offsetY < 0.20) {
                offsetY = 0;
            }

            if (listener != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // x is negated before reporting, so a knob right of centre gives a negative
                    // first argument; y is passed as it is, positive below centre.
                    listener.onDown(-offsetX, offsetY);
                } else {
                    listener.onMove(-offsetX, offsetY);
                }
            }
        }

        postInvalidate();
        // View delivers the rest of the gesture only if this returns true for DOWN, so the whole
        // gesture is always claimed.
        super.onTouchEvent(event);
        return true;
    }

    public interface WheelMoveListener {
        void onDown(float tx, float ty);

        void onMove(float tx, float ty);

        void onUp();
    }

    private WheelMoveListener listener;

    public void setListener(WheelMoveListener listener) {
        this.listener = listener;
    }

}
