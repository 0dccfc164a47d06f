/*
 * Turns the platform SeekBar upright by swapping width and height in measuring and sizing and by
 * rotating the canvas before the stock drawing. onDraw first paints its own black rounded
 * background, a blue part sized from the stored progress, and the progress number as centered
 * text. onTouchEvent maps the vertical touch position to a progress value, and dispatchTouchEvent
 * stops the parent from intercepting while the finger stays inside. The listener given to
 * setOnSeekBarChangeListener is also kept here so onTouchEvent can call onStopTrackingTouch
 * itself.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.solvidex.yconion.R;

public class VerticalSeekBar extends SeekBar {

    private String TAG="VerticalSeekBar";
    private Canvas canvas;
    private Context context;
    private int progress;
    /**
     * True after setProgress skips a value that is out of range or equal to the current one.
     */
    private boolean progressIgnored;
    /**
     * onTouchEvent calls this on release and cancel, so a listener must be set before the first
     * touch ends.
     */
    private android.widget.SeekBar.OnSeekBarChangeListener listener;
    private Paint mPaint;
    private String text;

    public VerticalSeekBar(Context context) {
        super(context);
        initText(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the superclass lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Measures with swapped specs and then swaps the result back, making the view tall for a
        // horizontal-style measure.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());

    }

    @Override
    protected void onDraw(Canvas c) {
        Log.e(TAG,"onDraw");
        canvas=c;
        mPaint.setColor(context.getColor(R.color.black));
        canvas.drawRoundRect(new RectF(0,0,getMeasuredWidth(),getMeasuredHeight()),30,30,mPaint);
        mPaint.setColor(context.getColor(R.color.brushlessTxtBlue));
        // Filled from the bottom edge up to height * (100 - progress) / 100, e.g. height 400 and
        // progress 25 give a top of 300.
        canvas.drawRoundRect(new RectF(0,getMeasuredHeight(),getMeasuredWidth(),getMeasuredHeight()*(100-progress)/100),30,30,mPaint);
        mPaint.setColor(context.getColor(R.color.white));
        // Text is centered horizontally and its baseline sits at mid-height.
        canvas.drawText(text, getMeasuredWidth()/2, getMeasuredHeight()/2, mPaint);
        // Rotating 90 degrees and shifting by the height lays the stock horizontal drawing along
        // the vertical view.
        c.rotate(90);
        c.translate(getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Only 1 to 100 is accepted; 0 and anything above 100 are skipped.
        if (progress > 0&&progress<=100)
        {
        if(this.progress==progress){
            progressIgnored = true;
            return;
        }
        progressIgnored = false;
        super.setProgress(progress);
        setText(progress);
        this.progress=progress;
        // Re-runs the swapped size handling with the current size after each accepted change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        else
            progressIgnored = true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float height = this.getMeasuredHeight();
        float width = this.getMeasuredWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Once a press starts, the parent may not take the gesture, e.g. for scrolling.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Inside the bounds the parent stays blocked; moving outside lets it intercept
                // again, which can end this view's gesture with a cancel.
                if (x > 0 && x < width && y > 0 && y < height)
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                else
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:

                // Leaving the bounds on release hands touches back to the parent; tracking is
                // ended once in onTouchEvent.
                if (x > 0 && x < width && y > 0 && y < height)
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The top maps to max, e.g. max 100, height 400 and y 100 give 75; values outside
                // 1 to 100 are then dropped by setProgress.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A parent that takes the gesture once it leaves the bar ends tracking here.
                listener.onStopTrackingTouch(this);
                break;

            case MotionEvent.ACTION_UP:

                Log.e(TAG, "ACTION_UP 1111"+progressIgnored);

                listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    /**
     * One paint is shared by every draw step, which recolors it each time; the text starts as the
     * initial progress.
     */
    private void initText(final Context context) {
        this.context=context;
        Log.e(TAG,"initText");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setColor(this.context.getResources().getColor(R.color.brushlessTxtBlue));// 设置画笔颜色
        mPaint.setAlpha(200);
        mPaint.setStrokeWidth((float) 1.5);// 线宽
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(50f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (text == null)
            setText(progress);
    }

    @Override
    public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Kept locally as well as in the superclass so the touch handling can call it directly.
        this.listener=onSeekBarChangeListener;
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void setText(int progress) {
        text = String.valueOf(progress);
    }

}
