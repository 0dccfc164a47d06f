/*
 * Colour wheel picker: it samples the background bitmap at the touched point and turns the point's
 * position into a hue angle and a 0..100 distance from the centre. onTouch moves the marker,
 * computes this pair and reports the colour and the pair to the OnColorValueChangeListener on
 * down, move and up. onDraw draws the marker and refreshes the colour from the bitmap. onMeasure
 * keeps the view square and sets the view-to-bitmap scale that both of them use. getHVS packs the
 * last touched pair into one number, and setCurrentHVS or setCurrentColor move the marker from
 * such values.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 点击彩色取色盘选取颜色，外部可以调用OnColorValueChangeListener接口，来获取取得的颜色值。
 */
public class ColorPoolView extends AppCompatImageView implements View.OnTouchListener {

    private Context mContext;

    //记录上一次触摸的点
    private int mTouchX;
    private int mTouchY;

    //计算后的RGB值
    private int mColorValue;
    private OnColorValueChangeListener valueDelegate;

    //背景位图，用于取色
    private Bitmap mBitmap;
    /**
     * Bitmap pixels per view pixel, set in onMeasure; view coordinates are multiplied by these
     * before getPixel.
     */
    private float scalX;
    private float scalY;

    //滤光片上HVS值
    private int hvs_v;
    /**
     * Hue in degrees clockwise from the top of the wheel, within 0..360; hvs_v holds the distance
     * from the centre as a percentage of the radius.
     */
    private int hvs_h;

    public ColorPoolView(Context context) {
        super(context);
        initView(context);
    }

    public ColorPoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ColorPoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        this.setOnTouchListener(this);
        // The background must be a BitmapDrawable, as the cast requires; its bitmap is where the
        // colours are sampled.
        mBitmap = ((BitmapDrawable) this.getBackground()).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        //避免获取位图用坐标越界
        if (mTouchX * scalX >= mBitmap.getWidth()) {
            // Pulls the marker back to the last bitmap column: a 600 px bitmap at scale 2 puts it
            // at x 299.
            mTouchX = (int) ((mBitmap.getWidth() - 1) / scalX);
        } else if (mTouchX <= 0) {
            mTouchX = 0;
        }
        if (mTouchY * scalY >= mBitmap.getHeight()) {
            mTouchY = (int) ((mBitmap.getHeight() - 1) / scalY);
        } else if (mTouchY <= 0) {
            mTouchY = 0;
        }
        //标记用触摸点颜色的反色绘制
        int color = mBitmap.getPixel((int) (mTouchX * scalX), (int) (mTouchY * scalY));
        paint.setARGB(255, 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
        canvas.drawLine(mTouchX - 10, mTouchY, mTouchX + 10, mTouchY, paint);
        canvas.drawLine(mTouchX, mTouchY - 10, mTouchX, mTouchY + 10, paint);
        // Alpha 50 is applied to the same inverse colour, so the disc of radius 30 is translucent
        // while the cross stays opaque.
        paint.setAlpha(50);
        canvas.drawCircle(mTouchX, mTouchY, 30, paint);
        // mColorValue is also refreshed here, matching the colour at the drawn marker position.
        mColorValue = color;

        // The marker is drawn before the ImageView content, so any src drawable would sit over it.
        super.onDraw(canvas);
    }

    private void updateHVS() {
        double distance = getDistance(mTouchX, mTouchY);
        Log.e("ColorPoolView", "distance=" + distance);
        if (distance != 0) {
            hvs_h = (int) (Math.asin((mTouchX - getWidth() / 2) / distance) * 180 / Math.PI);
            if (mTouchY > getWidth() / 2) {
                hvs_h = 180 - hvs_h;
            } else if (mTouchX < getWidth() / 2) {
                hvs_h += 360;
            }
        }

        hvs_v = (int) ((distance * 100) / (getWidth() / 2));
        Log.e("ColorPoolView", "getWidth() = " + getWidth() + ", hvs_h=" + hvs_h + "; hvs_v=" +
                hvs_v);
    }

    /**
     * 点到视图中心的距离
     */
    private double getDistance(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
    }

    /**
     * 按宽度计算位图缩放比例，视图保持正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec, so the view is square and getWidth()/2
        // serves as the radius on both axes. For example, a 600 px bitmap in a 300 px view gives a
        // scale of 2. A measure that changes the size resets the marker to the centre.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (mBitmap != null) {
            scalX = (float) (mBitmap.getWidth() / (w * 1.0));
            scalY = (float) (mBitmap.getHeight() / (w * 1.0));
        } else {
            scalX = 1.0f;
            scalY = 1.0f;
        }

        if (w != getMeasuredWidth()) {
            mTouchX = mTouchY = w / 2;
        }
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Inside the wheel the marker goes to the touch point; outside, it is projected onto the
        // rim along the line from the centre. In a 200 px view, a touch at (250, 100) lies 150
        // away, so the marker lands at (100 + 150*100/150, 100) = (200, 100) with hvs_v 100.
        double distance = getDistance(x, y);
        if (getDistance(x, y) <= getWidth() / 2) {
            mTouchX = (int) x;
            mTouchY = (int) y;
            // Distance as a percentage of the radius: 50 px from the centre of a 200 px view gives
            // 50.
            hvs_v = (int) ((distance * 100) / (getWidth() / 2));
        } else {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            mTouchX = (int) (centerX + (x - centerX) * centerX / distance);
            mTouchY = (int) (centerY + (y - centerY) * centerX / distance);
            distance = centerX;
            hvs_v = 100;
        }

        // asin of the horizontal offset over the distance gives -90..90. The lower half is
        // mirrored to 180 - h and the upper left is shifted by 360, so top is 0, right 90, bottom
        // 180 and left 270. A point exactly at the centre keeps the previous hue.
        if (distance != 0) {
            hvs_h = (int) (Math.asin((mTouchX - getWidth() / 2) / distance) * 180 / Math.PI);
            if (mTouchY > getWidth() / 2) {
                hvs_h = 180 - hvs_h;
            } else if (mTouchX < getWidth() / 2) {
                hvs_h += 360;
            }
        }
        postInvalidate();

        // Samples now rather than waiting for onDraw, clamping the scaled point into the bitmap,
        // so the listener gets the colour under the new marker.
        mColorValue = mBitmap.getPixel(
                Math.max(0, Math.min((int) (mTouchX * scalX), mBitmap.getWidth() - 1)),
                Math.max(0, Math.min((int) (mTouchY * scalY), mBitmap.getHeight() - 1)));
        // Each event type goes to its own callback with a new {hue, distance} array; other
        // actions, such as cancel, reach no callback.
        if (valueDelegate != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                valueDelegate.touchUP(v, mColorValue, new int[]{hvs_h, hvs_v});
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                valueDelegate.valueChange(this, mColorValue, new int[]{hvs_h, hvs_v});
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                valueDelegate.touchDown(v, mColorValue, new int[]{hvs_h, hvs_v});
            }
        }
        // Always consumes the event, so move and up keep arriving after down.
        return true;
    }

    public interface OnColorValueChangeListener {
        void valueChange(View view, int value, int[] hsv);

        void touchUP(View view, int value, int[] hsv);

        void touchDown(View view, int value, int[] hsv);
    }

    /**
     * Packs hue from bit 8 up and distance into the low 8 bits: hue 225 and distance 50 give
     * 225*256 + 50 = 57650. Only touches change these values; setCurrentHVS and setCurrentColor do
     * not.
     */
    public long getHVS() {
        return (hvs_h << 8) | (hvs_v & 0xFF);
    }

    /**
     * Inverse of getHVS: hue comes from bits 8..23 and distance from the low byte as a 0..1
     * fraction, placed with sin for x and cos for an upward y. Hue 90 and distance 100 in a 200 px
     * view put the marker at (200, 100). Call it after layout, because the first measure resets
     * the marker to the centre.
     */
    public void setCurrentHVS(long hvs) {
        int h = (int) ((hvs >> 8) & 0xFFFF);
        final double v = (hvs & 0xFF) / 100.0f;

        // 坐标计算与touch事件处理不一样根据HSV得到x, y
        double radH = h * Math.PI / 180;
        double xdis = Math.sin(radH) * (getWidth() / 2) * v;
        double ydis = Math.cos(radH) * (getWidth() / 2) * v;

        mTouchX = (int) xdis + getWidth() / 2;
        mTouchY = getHeight() / 2 - (int) ydis;
        postInvalidate();
    }

    /**
     * Places the marker by the colour's own HSV hue, with its saturation as the distance fraction;
     * the next onDraw replaces mColorValue with the bitmap pixel under the marker.
     */
    public void setCurrentColor(final int color) {
        mColorValue = color;

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        //坐标计算与touch事件处理不一样根据HSV得到x, y
        double xdis = Math.sin(hsv[0] * Math.PI / 180) * (getWidth() / 2) * hsv[1];
        double ydis = Math.cos(hsv[0] * Math.PI / 180) * (getWidth() / 2) * hsv[1];

        mTouchX = (int) xdis + getWidth() / 2;
        mTouchY = getHeight() / 2 - (int) ydis;
        postInvalidate();
    }

    public int getColorValue() {
        return mColorValue;
    }

    public void setValueChangeDelegate(OnColorValueChangeListener delegate) {
        this.valueDelegate = delegate;
    }
}
