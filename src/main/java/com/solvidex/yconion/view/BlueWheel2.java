/*
 * Draws a round joystick-like control and reports its horizontal position to a listener.
 * onTouchEvent stores the finger position, maps it to a value from -1 to 1 and passes it to
 * WheelMoveListener as onDown, onMove or onUp. It then calls postInvalidate. onDraw reads that
 * same stored position to place the thumb bitmap over a black disc with two arrow bitmaps. While a
 * finger is down, onDraw also draws four edge chevrons. On release, and on each measure pass with
 * no finger down, the thumb returns to the center.
 */
package com.solvidex.yconion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;

public class BlueWheel2 extends View {


    private WheelMoveListener listener;

    private Context mContext;
    private float mTouchX;
    private float mTouchY;
    private Paint fontPaint, bgPaint;
    private float mCoreX;
    private float mCoreY;
    /**
     * Degrees added per arrow in the loop in onDraw, giving rotations of 0, 90, 180 and 270 plus
     * mRoundMenuDeviationDegree; only the 0 and 180 degree copies are drawn.
     */
    private  float sweepAngle=90;
    private double mRoundMenuDistance = 0.8d;
    private float mRoundMenuDeviationDegree = 0f;
    private boolean y;

    private boolean x;
    private Bitmap mBitmap;
    private Bitmap mBitmap2;
    private String TAG = "BlueWheel";

    /**
     * Set by onTouchEvent and read by onDraw, to show the chevrons, and by onMeasure, to keep a
     * held thumb where it is.
     */
    private boolean isTouchDown;

    public BlueWheel2(Context context) {
        super(context);
        initView(context);
    }
    public BlueWheel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public BlueWheel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        fontPaint = new Paint();
        bgPaint = new Paint();

        fontPaint.setColor(0xFF000000);
        bgPaint.setColor(0xFF1A1A1A);
        bgPaint.setStrokeWidth(5);

        // Both bitmaps are decoded once here; onDraw checks each for null and skips that layer if
        // decoding failed.
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.back_w_r);
        mBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_thumb);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        mCoreX = getWidth()/2f;
        mCoreY = getHeight()/2f;
        if (isTouchDown) {
            drawBG(canvas);
        }
        // Keeps the thumb center inside the view, e.g. on a 400 px wide view a stored x of 450
        // becomes 399 and -10 becomes 0.
        if (mTouchX >= getWidth()) {  //依据初始化的x,y值,防止越界
            mTouchX = getWidth() - 1;
        } else if (mTouchX <= 0) {
            mTouchX = 0;
        }
        if (mTouchY >= getHeight()) {
            mTouchY = getHeight() - 1;
        } else if (mTouchY <= 0) {
            mTouchY = 0;
        }

        //画圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fontPaint);
        // The circle above uses integer halves of width and height, so on an odd size such as 401
        // px the center is 200, not 200.5.
        if(null != mBitmap){
            for (int i = 0; i < 4; i++) {
                Matrix matrix = new Matrix();
                // Makes each arrow one fifteenth of the view width: a 300 px view and a 60 px
                // bitmap give 300 / 60 / 15 = 0.333, so the arrow becomes 20 px wide.
                float scale = (float) getWidth() / mBitmap.getWidth() / 15f;
                matrix.postScale(scale, scale);
                matrix.postRotate(mRoundMenuDeviationDegree + i * sweepAngle, mCoreX, mCoreY);
                Bitmap currentBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                // The unrotated arrow goes one arrow width in from the right edge; the 180 degree
                // copy is placed one arrow width in from the left, both centered vertically.
                if (i == 0) {
                    canvas.drawBitmap(currentBitmap,getWidth() - currentBitmap.getWidth()*2, (getHeight() - currentBitmap.getHeight()) / 2, null);
                }  else if (i == 2) {
                    canvas.drawBitmap(currentBitmap,currentBitmap.getWidth()*1,(getHeight() - currentBitmap.getHeight()) / 2f,null);
                }
            }
        }
        if(null != mBitmap2){
            Matrix matrix = new Matrix();
            // The thumb is scaled to half the view in each direction, so a 400 x 400 view gets a
            // 200 x 200 thumb whatever the drawable's size.
            float scaleX = (float) getWidth() / mBitmap2.getWidth()/2;
            float scaleY = (float) getHeight() / mBitmap2.getHeight()/2;
            matrix.postScale(scaleX, scaleY);
            Bitmap currentBitmap = Bitmap.createBitmap(mBitmap2, 0, 0, mBitmap2.getWidth(), mBitmap2.getHeight(), matrix, true);
            float left = mTouchX - (currentBitmap.getWidth()/2);
            float top = mTouchY - (currentBitmap.getWidth()/2);
            // The limits of 0 and one thumb width keep the whole thumb on a view twice its size:
            // with a 200 px thumb, a touch at x = 380 gives left 280, which is clamped to 200.
            if(left < 0){
                left = 0;
            }else if(left > currentBitmap.getWidth()){
                left = currentBitmap.getWidth();
            }
            if(top < 0){
                top = 0;
            }else if(top > currentBitmap.getHeight()){
                top = currentBitmap.getHeight();
            }
            canvas.drawBitmap(currentBitmap,left,top,bgPaint);
        }

        super.onDraw(canvas);
    }
    private void drawBG(Canvas canvas) {
        // Draws four V-shaped chevrons, one width/15 in from each edge, each pointing outward from
        // the center.
        float coreX = getWidth() / 2;
        float coreY = getHeight() / 2;
        bgPaint.setStyle(Paint.Style.STROKE);

        int lineLong = getWidth() / 15;

        canvas.drawLine(lineLong, coreY, 2 * lineLong, coreY - lineLong, bgPaint);
        canvas.drawLine(lineLong, coreY, 2 * lineLong, coreY + lineLong, bgPaint);

        canvas.drawLine(coreX, lineLong, coreX - lineLong, 2 * lineLong, bgPaint);
        canvas.drawLine(coreX, lineLong, coreX + lineLong, 2 * lineLong, bgPaint);

        canvas.drawLine(getWidth() - lineLong, coreY, getWidth() - 2 * lineLong, coreY - lineLong, bgPaint);
        canvas.drawLine(getWidth() - lineLong, coreY, getWidth() - 2 * lineLong, coreY + lineLong, bgPaint);

        canvas.drawLine(coreX, getHeight() - lineLong, coreX - lineLong, getHeight() - 2 * lineLong, bgPaint);
        canvas.drawLine(coreX, getHeight() - lineLong, coreX + lineLong, getHeight() - 2 * lineLong, bgPaint);
    }
    private double getDistance(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs on every measure pass; a re-layout moves the thumb back to the center unless
        // it is held.
        if (!isTouchDown) {
            mTouchX = mTouchY = MeasureSpec.getSize(widthMeasureSpec) / 2;
        }
        // The width spec is passed for the height too, so the view is measured square; the
        // centering above uses only the width and relies on this.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取触摸事件的x、y值
        float x = event.getX();
        float y = event.getY();
        float coreX = getWidth() / 2f;
        float coreY = getHeight() / 2f;
        // Every action other than UP or CANCEL counts as a press or a move.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            isTouchDown = false;
            mTouchX = coreX;
            mTouchY = coreY;
            if (listener != null) {
                listener.onUp();
            }
        }else{
            isTouchDown = true;
            // The raw coordinates are truncated to whole pixels before they are stored and
            // normalized.
            mTouchX = (int) x;
            mTouchY = (int) y;
            //因为要求半径为1因此就有了这样的代码
            float x1 = (mTouchX / getWidth()) * 2 - 1;
            float y1 = (mTouchY / getHeight()) * 2 - 1;

            // Moves may report points outside the view, such as x = -20, which would give -1.1, so
            // the value is clamped to -1 and 1.
            if (x1 > 1) {
                x1 = 1;
            } else if (x1 < -1) {
                x1 = -1;
            }
            if (y1 > 1) {
                y1 = 1;
            } else if (y1 < -1) {
                y1 = -1;
            }


            Log.e(TAG, "x1 = " + x1 + " , y1 = " + y1);

            // Only x1 reaches the listener; y1 is only logged. A DOWN event goes to onDown, and
            // all later non-UP, non-CANCEL events go to onMove.
            if (listener != null) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    listener.onDown(x1);
                }else{
                    listener.onMove(x1);
                }
            }
        }

        //重新绘制
        postInvalidate();
        super.onTouchEvent(event);
        // Returning true for every action keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }


    public void setListener(WheelMoveListener listener) {
        this.listener = listener;
    }

    public interface WheelMoveListener {
        void onMove(float x);
        void onDown(float x);
        void onUp();
    }
 }
