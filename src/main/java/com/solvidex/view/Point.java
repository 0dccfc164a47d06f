/*
 * Draws a filled, anti-aliased circle of radius 9 at the view's centre, blue when selected and
 * light grey otherwise; setSelected stores the state and triggers a redraw.
 */
package com.solvidex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvidex.yconion.R;

public class Point extends View {


    /**
     * Radius in pixels, fixed whatever the size of the view.
     */
    private int r = 9;

    private Paint mPaint;

    private boolean isSelected = false;


    public Point(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public Point(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Point(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.appBlue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The colour is chosen again on every draw because one Paint serves both states.
        if (isSelected) {
            mPaint.setColor(getResources().getColor(R.color.appBlue));
        } else {
            mPaint.setColor(0xffe3e4e5);
        }

        // Integer division: a view 25 pixels wide is centred at x 12.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, mPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidate();
    }
}
