/*
 * Draws a vertical slider: a thin scaled bitmap line down the centre, a white round knob, and, to
 * the knob's left, the label of the row it is in. The height is split into LENGTH equal rows,
 * labelled 10 at the top down to -10 at the bottom. curY, a pixel y, is the single state that
 * touch, setValue, cutCurY and addCurY change. drawPoint and getValue turn it into a row index as
 * curY * LENGTH / height. Every change posts a redraw, and only ACTION_MOVE reports the value to
 * the OnValueChangeListner.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solvidex.yconion.R;

public class VerticalSeekView extends View {
    final Boolean DEBUG = true;
    final String TAG = "VerticalSeekView";
    private Context mContext;
    private Paint bgPaint;
    private Paint pointPaint;
    private Paint textPaint;
    /**
     * Number of rows the height is split into; strText holds one label per row.
     */
    private int LENGTH = 21; //基准线数目
    private int RADIUS = 15;
    private int maxY;
    private int minY;
    /**
     * Pixel y of the knob, 0 at the top; larger values mean lower rows and smaller labels.
     */
    private int curY = 0;
    private String[] strText = new String[LENGTH];

    private static int bandCount = 2; //频段数
    private String[] feqs; //频段名
    private int[] fps_xs = new int[bandCount]; //频段当前增益
    private float[] points = new float[bandCount]; //坐标

    private static int gain = 6; //可调节增益
    private int curIndex = -1;

    private int touchIndex = -1;
    private long lastTime = 0;

    public VerticalSeekView(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    public VerticalSeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public VerticalSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public VerticalSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }
    /**
     * Called with getValue() on each ACTION_MOVE; while null, nothing is reported.
     */
    private OnValueChangeListner onValueChangeListner;

    public void setOnValueChangeListner(OnValueChangeListner onValueChangeListner) {
        this.onValueChangeListner = onValueChangeListner;
    }


    public interface OnValueChangeListner{
        void onValueChange(int value);//值改变监听
    }

    //设置值
    public void setValue(int value) {
        Log.e("setValue", "setValue = " + value);
        // value is read as a row index from the top, not as a label: with height 210, value 10
        // gives curY 100, which getValue maps back to row 10, whose label is "0".
        curY = value*getHeight()/LENGTH;
        postInvalidate();

    }
    public int getValue(){
        // Integer division maps the pixel to a row: curY 100 in a 420-pixel view gives 100 * 21 /
        // 420 = 5, label "5", and curY equal to the height gives 21, clamped to 20. With a height
        // of 0 this throws ArithmeticException, so it needs a laid-out view.
        int pos = curY * LENGTH / getHeight();
        if (pos >= LENGTH) {
            pos = LENGTH - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        return Integer.parseInt(strText[pos]);
    }
    public void cutCurY() {
        if (DEBUG) {
            Log.d(TAG, "cutCurY");
        }
        // Moves the knob one row height down, lowering the label by one, only while the new
        // position stays above the bottom edge; otherwise nothing changes and no redraw is posted.
        if (curY + getHeight() / LENGTH < getHeight()) {
            curY += getHeight() / LENGTH;
            postInvalidate();
        }
    }

    public void addCurY() {
        if (DEBUG) {
            Log.d(TAG, "addCurY");
        }
        if (curY <= 0) return;
        // Moves the knob one row height up, refusing any step that would land at or above y 0.
        if (curY - getHeight() / LENGTH > 0) {
            curY -= getHeight() / LENGTH;
            postInvalidate();
        }
    }


    private ViewGroup parentView;

    private void initView() {
        bgPaint = new Paint();

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(5);
        textPaint = new Paint();
        textPaint.setStrokeWidth(5);

        // mid is -10 for 21 rows, and row i gets the label -(i - 10): row 0 reads "10", row 10
        // reads "0" and row 20 reads "-10". The modulo leaves every value as it is, since each sum
        // stays between -10 and 10.
        int mid = -LENGTH/2;

        for (int i = 0; i < LENGTH; i++) {
            int num = (mid + i)%LENGTH;
            num = -num;
            strText[i] = "" + num;
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (DEBUG) {
            Log.d(TAG, "onMeasure width:" + width + "  height:" + height);
        }

        int top = getPaddingTop();
        int bottom = height - getPaddingBottom();

        // The knob centre stays RADIUS + 1 pixels inside the padded area so the ring is not cut
        // off. For example, height 420 with no padding gives minY 16 and maxY 404, and centring
        // puts curY at 210, row 10, label "0".
        maxY = bottom - RADIUS - 1;
        minY = top + RADIUS + 1;

        // curIndex belongs to this instance. After this instance has drawn, it no longer
        // recentres curY here.
        if (curIndex == -1) {
            curY = (maxY + minY) / 2;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DEBUG) {
            Log.d(TAG, "onDraw y:" + curY);
        }
        drawBG(canvas);
        drawPoint(canvas);
    }

    private void drawPoint(Canvas canvas) {

        if (DEBUG) {
            Log.d(TAG, "drawPoint y:" + curY);
        }
        // Only the drawn position is clamped to minY..maxY; curY keeps its value, so the label is
        // still chosen from the unclamped curY.
        int pointY = curY;
        if (maxY < curY) {
            pointY = maxY;
        }
        if (curY < minY) {
            pointY = minY;
        }


        pointPaint.setColor(Color.parseColor("#bfbfbf"));
        // A grey circle one pixel larger than the white one leaves a one-pixel ring around the
        // knob.
        canvas.drawCircle(getWidth() / 2, pointY, RADIUS + 1, pointPaint);//小圆圈


        pointPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, pointY, RADIUS, pointPaint);//小白点


        pointPaint.setColor(android.graphics.Color.BLACK);
        pointPaint.setTextSize(30);
        pointPaint.setTextAlign(Paint.Align.RIGHT);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50);
        textPaint.setTextAlign(Paint.Align.RIGHT);


        int pos = curY * LENGTH / getHeight();
        if (pos >= LENGTH) {
            pos = LENGTH - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        curIndex = pos;

        // The right-aligned text ends 30 pixels left of the centre, beside the knob, with its
        // baseline at the knob's bottom edge.
        canvas.drawText(strText[pos], getWidth() / 2 - 30, pointY + RADIUS , textPaint);


    }

    private void drawBG(Canvas canvas) {

        canvas.drawBitmap(changeBitmapSize(), getWidth() / 2, 0, bgPaint);

    }


    private Bitmap changeBitmapSize() {
        // Decodes and scales the resource on every draw, giving a bitmap 2 pixels wide and as tall
        // as the view, whatever the source size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.color_line);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 2;
        int newHeight = getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        newWidth = bitmap.getWidth();
        newHeight = bitmap.getHeight();

        Log.e(TAG, "newWidth" + bitmap.getWidth());
        Log.e(TAG, "newHeight" + bitmap.getHeight());

        return bitmap;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x0 = event.getX();
        float y0 = event.getY();

        if (DEBUG) {
            Log.d(TAG, "tx:" + x0 + "  ty:" + y0);
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) {
                    Log.d(TAG, "MotionEvent.ACTION_DOWN");
                }
                // DOWN, MOVE and UP each jump curY straight to the finger's y, clamped to
                // 0..height, so a tap moves the knob without a drag.
                curY = (int) event.getY();
                if (curY > getHeight()) {
                    curY = getHeight();
                }
                if (curY < 0) {
                    curY = 0;
                }
                postInvalidate();

                break;
            case MotionEvent.ACTION_MOVE:

                curY = (int) event.getY();


                if (curY > getHeight()) {
                    curY = getHeight();
                }
                if (curY < 0) {
                    curY = 0;
                }
                postInvalidate();

                if (DEBUG) {
                    Log.d(TAG, "MotionEvent.ACTION_MOVE");
                }
                int pos = curY * LENGTH / getHeight();
                if (pos >= LENGTH) {
                    pos = LENGTH - 1;
                }
                if (pos < 0) {
                    curY = 0;
                }
                // Only MOVE reaches the listener; a tap without movement changes the knob but
                // sends no callback.
                if(onValueChangeListner != null){
                    onValueChangeListner.onValueChange(getValue());
                }


                break;
            case MotionEvent.ACTION_UP:
                curY = (int) event.getY();
                if (curY > getHeight()) {
                    curY = getHeight();
                }
                if (curY < 0) {
                    curY = 0;
                }
                postInvalidate();

                if (DEBUG) {
                    Log.d(TAG, "MotionEvent.ACTION_UP");
                }

                break;
            default:
                break;
        }

        return true;
    }


    public interface OnSeekViewTouchEvent {
        void onTouchDown(VerticalSeekView v, int index);

        void onTouchMove(VerticalSeekView v, int index, int value);

        void onTouchEnd(VerticalSeekView v, int index, int value);
    }

    private OnSeekViewTouchEvent listener;

    public void setListener(OnSeekViewTouchEvent listener) {
        this.listener = listener;
    }


}
