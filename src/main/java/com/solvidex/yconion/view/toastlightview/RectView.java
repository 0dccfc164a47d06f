/*
 * A rounded-rectangle colour swatch: a fill and a border in colours given together through
 * setColor, an optional grey plus sign in the middle, and a scale animation started whenever a
 * press begins.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.AnimationManager;

public class RectView extends View {
    private int color;
    private int borderColor;
    boolean isDrawAdd;
    private AnimationManager animationManager;

    public RectView(Context context) {
        super(context);
        animationManager = new AnimationManager(context);

    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationManager = new AnimationManager(context);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationManager = new AnimationManager(context);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animationManager = new AnimationManager(context);

    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Both colours change together and the view redraws; the getters return the last values given
     * here.
     */
    public void setColor(int color, int borderColor) {
        this.color = color;
        this.borderColor = borderColor;
        postInvalidate();
    }

    public void drawAdd(boolean drawAdd) {
        isDrawAdd = drawAdd;
        postInvalidate();
    }

    private boolean isTouchDown;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);
        // The same rounded rectangle, inset 3px at top and left, 5px at the right and 4px at the
        // bottom, is filled first and then stroked, so the border lies on top of the fill.
        canvas.drawRoundRect(3, 3, getWidth() - 5, getHeight() - 4, 16, 16, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(3, 3, getWidth() - 5, getHeight() - 4, 16, 16, paint);
        // The plus sign has 60px arms centred in the view, so it fits only in a view larger than
        // 60px each way.
        if (isDrawAdd) {
            Paint addPaint = new Paint();
            addPaint.setColor(0xFF515151);
            addPaint.setStrokeWidth(5);
            canvas.drawLine(getWidth() / 2 - 30, getHeight() / 2, getWidth() / 2 + 30, getHeight() / 2, addPaint);
            canvas.drawLine(getWidth() / 2, getHeight() / 2 - 30, getWidth() / 2, getHeight() / 2 + 30, addPaint);
        }
    }

    private void playAnimation() {
        animationManager.simpleAnimation(this, R.anim.view_scan_big, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("TOuchEventwww", "" + event.getAction());
        // The animation starts on ACTION_DOWN only; up and cancel just clear isTouchDown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchDown = true;
            playAnimation();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchDown = false;
        }

        // Passing every event on to the base class keeps its normal click and long-press handling.
        return super.onTouchEvent(event);
    }

}
