/*
 * Draws a four-direction pad (a black circle with four arrow images at top, right, bottom and
 * left) and reports which direction is touched. onTouchEvent turns the touch point into a
 * clockwise angle measured from the top around the center, maps it to an area 0 to 3, updates the
 * visibility array and calls the WheelMoveListener. onDraw then decodes a blue arrow for each
 * visible area and a gray one for the rest. onMeasure passes the width spec for both sizes, so the
 * view is square. Areas and highlighting change only while a listener is set; without one the view
 * still takes the touch and redraws.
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
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;

/**
 * 描述：方向盘控制器<br>
 */
public class SteeringWheel extends View {
    private Context mContext;

    private Paint bgPaint;

    //背景圆画笔
    private Paint fontPaint;

    private Bitmap mBitmap;

    private Bitmap mBitmap2;

    private boolean isTouchDown;

    private WheelMoveListener listener;

    private float mTouchX;

    private float mTouchY;

    /**
     * 控键 扇形的圆心的x值
     */
    private float mCoreX;
    /**
     * 控键 扇形的圆心的y值
     */
    private float mCoreY;
    /**
     * 控键 宽度
     */
    float mWidth;
    /**
     * 控键 高度
     */
    float mHeight;

    /**
     * 控键 每个扇形的间隔角度
     */
    private float sweepAngle = 90;
    /**
     * 控键 扇形的默认偏离角度
     */
    private float mRoundMenuDeviationDegree = -90;


    public SteeringWheel(Context context) {
        super(context);
        initView(context);
    }

    public SteeringWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SteeringWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        fontPaint = new Paint();
        bgPaint = new Paint();
        fontPaint.setColor(Color.BLACK);
        bgPaint.setColor(mContext.getResources().getColor(R.color.YCBlue));
        bgPaint.setStrokeWidth(5);

        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_gray_direction);

        mBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wheel_thumb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth();
        // The view is square after onMeasure, so the width stands for both sizes and for the
        // center.
        mHeight = getWidth();

        mCoreX = getWidth() / 2f;
        mCoreY = getWidth() / 2f;

        // Keeps the stored touch point within 0 to size minus 1 on each axis.
        if (mTouchX >= getWidth()) {
            mTouchX = getWidth() - 1;
        } else if (mTouchX <= 0) {
            mTouchX = 0f;
        }
        if (mTouchY >= getHeight()) {
            mTouchY = getHeight() - 1;
        } else if (mTouchY <= 0) {
            mTouchY = 0f;
        }

        //背景圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fontPaint);

        //定义一个bitmap图片，用来保存需要旋转的图片，因为旋转了就要用旋转后的图片去绘制，而不能用原图片。

        if (mBitmap != null) {
            // Arrow i sits on side i: 0 top, 1 right, 2 bottom, 3 left, matching the areas from
            // onTouchEvent, and the bitmap is decoded again per arrow on each draw.
            for (int i = 0; i < 4; i++) {
                if (visibility[i]) {
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_blue_direction);
                } else {
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_gray_direction);
                }
                Matrix matrix = new Matrix();
                // Each arrow is scaled to the view width divided by 2.2, e.g. a 440 px view and a
                // 100 px bitmap give factor 2.0 and a 200 px arrow.
                float factor = (float) (getWidth() / (float) mBitmap.getWidth() / 2.2);
                matrix.postScale(factor, factor);
                //设置旋转角度
                matrix.postRotate(mRoundMenuDeviationDegree + i * sweepAngle, mCoreX, mCoreY);
                // createBitmap applies the scale and rotation and sizes the result to its bounds,
                // so the switch below places each arrow by its own width and height.
                Bitmap rotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);// 创建一个旋转后图片的Bitmap
                switch (i) {
                    case 0:
                        //绘制旋转后的图片到canvas中
                        canvas.drawBitmap(rotatedBitmap, (getWidth() - rotatedBitmap.getWidth()) / 2, 0f, null);
                        break;
                    case 1:
                        //绘制旋转后的图片到canvas中
                        canvas.drawBitmap(rotatedBitmap, getWidth() - rotatedBitmap.getWidth(), (getHeight() - rotatedBitmap.getHeight()) / 2f, null);
                        break;
                    case 2:
                        //绘制旋转后的图片到canvas中
                        canvas.drawBitmap(rotatedBitmap, (getWidth() - rotatedBitmap.getWidth()) / 2, getHeight() - rotatedBitmap.getHeight(), null);
                        break;
                    case 3:
                        //绘制旋转后的图片到canvas中
                        canvas.drawBitmap(rotatedBitmap, 0f, (getHeight() - rotatedBitmap.getHeight()) / 2f, null);
                        break;
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before any touch the stored point is the center of a square of the given width.
        mTouchX = mTouchY = MeasureSpec.getSize(widthMeasureSpec) / 2;
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        float originX = getWidth() / 2;
        float originY = getHeight() / 2;

        // Only the upper bound is clamped; a negative coordinate still falls on the left or top
        // side of the center.
        if (touchX > getWidth()) {
            touchX = getWidth();
        }
        if (touchY > getHeight()) {
            touchY = getHeight();
        }

        // A touch exactly on the center's row or column matches no branch and keeps angle 0, which
        // is area 0.
        int angle = 0;

        //通过触摸点和中心点计算出的角度，进行换算可得到区域对应的角度
        if (touchX < originX && touchY < originY) {//左上 原0度方向顺时针旋转
            float a = originX - touchX; //x轴距离
            float b = originY - touchY; //y轴距离
            // c is the distance from the center; with a as the horizontal side, getAngle gives the
            // angle above or below the horizontal, e.g. a equal to b gives 45, so a top-left touch
            // yields 315.
            double c = Math.sqrt(a * a + b * b);
            double angle2 = getAngle(a, b, c);
            angle = (int) angle2 + 270;
        } else if (touchX > originX && touchY < originY) {//右上
            float a = touchX - originX; //x轴距离
            float b = originY - touchY; //y轴距离
            double c = Math.sqrt(a * a + b * b);
            double angle2 = getAngle(a, b, c);
            angle = 90 - (int) angle2;//逆时针
        } else if (touchX > originX && touchY > originY) {//右下
            float a = touchX - originX; //x轴距离
            float b = touchY - originY; //y轴距离
            double c = Math.sqrt(a * a + b * b);
            double angle2 = getAngle(a, b, c);
            angle = 90 + (int) angle2;
        } else if (touchX < originX && touchY > originY) {//左下
            float a = originX - touchX; //x轴距离
            float b = touchY - originY; //y轴距离
            double c = Math.sqrt(a * a + b * b);
            double angle2 = getAngle(a, b, c);
            angle = 270 - (int) angle2;
        }

        if (listener != null) {
            // Ranges: above 45 and below 135 is right (1), above 135 and below 225 is bottom (2),
            // above 225 and below 315 is left (3), under 45 or over 315 is top (0); exactly 45,
            // 135, 225 or 315 keeps the previous flag.
            if (angle <= 315 && angle >= 45) {
                if (angle > 45 && angle < 135)
                    flag = 1;
                else if (angle > 135 && angle < 225)
                    flag = 2;
                else if (angle > 225 && angle < 315)
                    flag = 3;
            } else
                flag = 0;


            // On release or cancel, all arrows are cleared, flag becomes 4 (none) and onUp fires. Otherwise
            // only the touched area is highlighted. Highlighting is updated only while a listener
            // is set.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                for(int i = 0;i < 4;i++)
                    visibility[i] = false;
                flag = 4;
                listener.onUp();
            }else{
                for(int i = 0;i < 4;i++){
                    if(flag == i) visibility[i] = true;
                    else visibility[i] = false;
                }

                // Other actions, such as extra pointers, only update the highlight and call no
                // listener method.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    listener.onDown(flag);
                else if(event.getAction() == MotionEvent.ACTION_MOVE)
                    listener.onMove(flag);
            }
        }

        postInvalidate();
        super.onTouchEvent(event);
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private boolean x;
    private boolean y;

    /**
     * Current area 0 to 3, or 4 after release or cancel, when no area is highlighted.
     */
    private int flag = 0;
    /**
     * One entry per arrow in onDraw's order; true draws the blue image.
     */
    private boolean[] visibility = {false, false, false, false};

    // 余弦定理 已知三边求角度
    public double getAngle(double a, double b, double c) {
        // With c as the hypotenuse, c*c = a*a + b*b, so this reduces to acos(a / c), e.g. a 3, b
        // 4, c 5 gives about 53.13 degrees.
        return Math.acos((c * c + a * a - b * b) / (2.0 * c * a)) * 180.0 / Math.PI;
    }

    public void setListener(WheelMoveListener listener) {
        this.listener = listener;
    }

    /**
     * area is 0 top, 1 right, 2 bottom, 3 left; onUp follows release or cancel, after all
     * highlights are cleared.
     */
    public interface WheelMoveListener {
        void onDown(int area);

        void onMove(int area);

        void onUp();
    }
}
