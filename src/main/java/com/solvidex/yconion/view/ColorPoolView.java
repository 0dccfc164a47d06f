/*
 * Turns a circular colour-wheel bitmap, taken from the view's background, into a touch colour
 * picker. onTouch keeps the marker point inside the wheel and derives a hue angle and a value
 * percentage from it. It also samples the bitmap pixel under the point through the scale factors
 * set in onMeasure, and reports all of these to the listener. onDraw clamps the point again, draws
 * an inverted-colour crosshair there and records the sampled colour. setCurrentHVS and
 * setCurrentColor move the point from code and use getWidth and getHeight, so they need the view
 * to be laid out first.
 */
package com.solvidex.yconion.view;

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

public class ColorPoolView extends AppCompatImageView implements View.OnTouchListener {
    /*
     * 两点间距离公式算出当前手指点击点到面板圆心距离=distance
     * 然后反正弦计算：
     * double a = Math.asin ((mTouchX - getWidth()/2)/distance);
     * 得出a的弧度~
     * */
    private Context mContext;
    private Bitmap mBitmap;
    private int mTouchX, mTouchY; //手指当前点击的坐标
    /**
     * Bitmap pixels per view pixel; a 600-pixel bitmap in a 300-pixel view gives 2.0, so touch x
     * 150 samples bitmap column 300.
     */
    private float scalY, scalX;
    private int mColorValue;
    /**
     * Hue in degrees clockwise from the top of the wheel (right 90, bottom 180, left 270), and
     * distance from the centre as a percentage of the radius.
     */
    private int hvs_h, hvs_v;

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

    private void initView(Context context) {
        mContext = context;
        setOnTouchListener(this);
        // The background must be a BitmapDrawable; any other drawable, or none, makes construction
        // throw here.
        mBitmap = ((BitmapDrawable) getBackground()).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画十字点
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(3f);
        // Keeps the scaled index inside the bitmap, since getPixel throws outside it; the upper
        // bound maps back to the last column or row.
        if (mTouchX * scalX >= mBitmap.getWidth()) {
            mTouchX = (int) (((float) (mBitmap.getWidth() - 1)) / scalX);
        } else if (mTouchX <= 0) {
            mTouchX = 0;
        }
        if (mTouchY * scalY >= mBitmap.getHeight()) {
            mTouchY = (int) (((float) (mBitmap.getHeight() - 1)) / scalY);
        } else if (mTouchY <= 0) {
            mTouchY = 0;
        }

        int color = mBitmap.getPixel((int) ((float) mTouchX * scalX), (int) ((float) mTouchY * scalY));
        // The marker uses the RGB inverse of the pixel under it so it stays visible anywhere on
        // the wheel.
        mPaint.setARGB(255, 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));

        canvas.drawLine(mTouchX - 10, mTouchY, mTouchX + 10, mTouchY, mPaint);
        canvas.drawLine(mTouchX, mTouchY - 10, mTouchX, mTouchY + 10, mPaint);
        mPaint.setAlpha(50);
        canvas.drawCircle(mTouchX, mTouchY, 30, mPaint);

        mColorValue = color;
        super.onDraw(canvas);
    }

    /**
     * Recomputes hue and value from the stored point with the same arithmetic as onTouch, but
     * without capping value at 100.
     */
    private void updateHVS() {
        double distance = getDistance(mTouchX, mTouchY);
        Log.e("ColorPoolView", "distance=" + distance);
        if (distance != 0) {
            double a = Math.asin((mTouchX - this.getWidth() / 2) / distance);
            hvs_h = (int) (a * 180 / Math.PI);
            if (mTouchY > getWidth() / 2) {
                hvs_h = 180 - hvs_h;
            } else if (mTouchX < getWidth() / 2) {
                hvs_h = 360 + hvs_h;
            }
        }
        hvs_v = ((int) ((distance * 100) / (getWidth() / 2)));
        Log.e("ColorPoolView", "getWidth() = " + getWidth() + ", hvs_h=" + hvs_h + "; hvs_v=" + hvs_v);
    }

    private double getDistance(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - this.getHeight() / 2, 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read, and it is passed again as the height spec below, so the view is
        // square; the hue maths compare y against getWidth()/2 on that basis.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mBitmap != null) {
            scalX = (float) (mBitmap.getWidth() / (size * 1.0));
            scalY = (float) (mBitmap.getHeight() / (size * 1.0));
        } else {
            scalX = 1;
            scalY = 1;
        }
        // A measure pass that changes the size recentres the point; otherwise the point from an
        // earlier setCurrentHVS or setCurrentColor is kept.
        if (size != getMeasuredWidth()) {
            mTouchX = size / 2;
            mTouchY = size / 2;
        }
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);//让圆形布就系完全占满控件
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        double distance = getDistance(x, y);
        // Inside the wheel the point follows the finger, e.g. radius 100 and distance 50 gives
        // value 50.
        if (getDistance(x, y) <= getWidth() / 2) {
            mTouchX = (int) x;
            mTouchY = (int) y;
            hvs_v = (int) ((distance * 100) / (getWidth() / 2));
        } else {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;

            // 手指在圆外时，投影到圆周上
            mTouchX = (int) (centerX + (x - centerX) * (getWidth() / 2) / distance);
            mTouchY = (int) (centerY + (y - centerY) * (getWidth() / 2) / distance);
            hvs_v = 100;
        }
        // Skipped at the exact centre to avoid dividing by zero, so hue keeps its old value there.
        // asin gives -90 to 90 degrees; points below the centre become 180 - a, and points above
        // and to the left become 360 + a. With width 200, (200, 100) gives 90, (100, 200) gives
        // 180 and (0, 100) gives 270.
        if (distance != 0) {
            double a = Math.asin((x - this.getWidth() / 2) / distance);
            hvs_h = (int) (a * 180 / Math.PI);
            if (mTouchY > getWidth() / 2) {
                hvs_h = 180 - hvs_h;
            } else if (mTouchX < getWidth() / 2) {
                hvs_h = 360 + hvs_h;
            }
        }
        // The callbacks below report the colour sampled here at the new point; postInvalidate only
        // schedules the redraw.
        int px = Math.max(0, Math.min((int) ((float) mTouchX * scalX), mBitmap.getWidth() - 1));
        int py = Math.max(0, Math.min((int) ((float) mTouchY * scalY), mBitmap.getHeight() - 1));
        mColorValue = mBitmap.getPixel(px, py);
        this.postInvalidate();

        // Cancel and other actions still move the point but send no callback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (valueDelegate != null) {
                valueDelegate.touchUP(v, mColorValue, new int[]{hvs_h, hvs_v});
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (valueDelegate != null) {
                valueDelegate.valueChange(this, mColorValue, new int[]{hvs_h, hvs_v});
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (valueDelegate != null) {
                valueDelegate.touchDown(v, mColorValue, new int[]{hvs_h, hvs_v});
            }
        }
        // Consuming every event keeps move and up events arriving after the down.
        return true;
    }

    public long getHVS() {
        // & binds tighter than |, so hue sits above the low eight bits of value; hue 90 and value
        // 50 give 90*256 + 50 = 23090.
        return (hvs_h << 8 | hvs_v & 0xFF);
    }

    public void setCurrentHVS(long hvs) {
        int h = (int) ((hvs >> 8) & 0xFFFF);
        int v = (int) (hvs & 0xFF);

        double a = ((h * Math.PI) / 180);
        // Inverse of onTouch's hue maths: sine gives the rightward offset and cosine the upward
        // one, scaled by value percent of the radius; hue 90, value 100, width 200 gives (200,
        // 100).
        mTouchX = (int) (getWidth() / 2 * Math.sin(a) * (v / 100.0f)) + getWidth() / 2;
        mTouchY = getHeight() / 2 - (int) (getWidth() / 2 * Math.cos(a) * (v / 100.0f));
        this.postInvalidate();
    }

    public void setCurrentColor(int color) {
        // Leaves hvs_h and hvs_v untouched; the next onDraw replaces mColorValue with the pixel
        // under the new point.
        mColorValue = color;

        float[] hvs = new float[3];
        Color.colorToHSV(color, hvs);
        // HSV saturation (0 to 1) sets the fraction of the radius; the HSV value component is not
        // used.
        mTouchX = (int) (getWidth() / 2 * Math.sin(hvs[0] * Math.PI / 180) * hvs[1]) + getWidth() / 2;
        mTouchY = getHeight() / 2 - (int) (getWidth() / 2 * Math.cos(hvs[0] * Math.PI / 180) * hvs[1]);
        this.postInvalidate();
    }

    public int getColorValue() {
        return mColorValue;
    }

    //判断颜色变速代理


    public interface OnColorValueChangeListener {
        /**
         * Each call gets a fresh array holding hue degrees and then value percent.
         */
        void valueChange(View view, int color, int[] hvs);

        void touchDown(View view, int color, int[] hvs);

        void touchUP(View view, int color, int[] hvs);
    }

    private OnColorValueChangeListener valueDelegate;

    public void setValueChangeDelegate(OnColorValueChangeListener delegate) {
        valueDelegate = delegate;
    }
}
