/*
 * Rounded tile with a fill colour, a border and an optional plus sign, which plays a scale
 * animation when pressed. setColor and drawAdd store state and request a redraw, and onDraw paints
 * from that state. onTouchEvent starts the animation on each down and still passes every event to
 * View, so clicks keep working.
 */
package com.solvidex.yconion.view;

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
    private int color, borderColor;

    private AnimationManager animationManager;
    boolean isDrawAdd;

    public RectView(Context context) {
        super(context);
        animationManager=new AnimationManager(context);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationManager=new AnimationManager(context);


    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationManager=new AnimationManager(context);

    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animationManager=new AnimationManager(context);

    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setColor(int color, int borderColor) {
        this.color = color;
        this.borderColor = borderColor;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void drawAdd(boolean drawAdd) {
        isDrawAdd = drawAdd;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint rectColor = new Paint();
        rectColor.setColor(color);
        // Fill and border use the same inset bounds and 16-pixel corner radius, so the stroke
        // traces the filled edge; the stroke keeps the paint's default width.
        canvas.drawRoundRect(3, 3, getWidth() - 5, getHeight() - 4, 16, 16, rectColor);
        rectColor.setStyle(Paint.Style.STROKE);
        rectColor.setColor(borderColor);
        canvas.drawRoundRect(3, 3, getWidth() - 5, getHeight() - 4, 16, 16, rectColor);
        if (isDrawAdd) {
            Paint paint = new Paint();
            paint.setColor(0xFF515151);
            paint.setStrokeWidth(5);
            // The plus sign is two 60-pixel lines centred in the view, 5 pixels thick.
            canvas.drawLine(getWidth() / 2 - 30, getHeight() / 2,
                    getWidth() / 2 + 30, getHeight() / 2, paint);
            canvas.drawLine(getWidth() / 2, getHeight() / 2 - 30,
                    getWidth() / 2, getHeight() / 2 + 30, paint);
        }
    }

    private void playAnimation() {
        //动画
        animationManager.simpleAnimation(this, R.anim.view_scan_big,null);
    }

    boolean isTouchDown;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("TOuchEventwww",""+event.getAction());
        // Each press starts the view_scan_big animation through AnimationManager; the up and
        // cancel branch only clears isTouchDown.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            isTouchDown=true;
            playAnimation();
        }
        else if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            isTouchDown=false;
        }
        return super.onTouchEvent(event);
    }
}
