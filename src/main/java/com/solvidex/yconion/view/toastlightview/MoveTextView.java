/*
 * Draws the progress value as a number that slides across the view in proportion to its value.
 * setProgress and setPaintColor store the new value and request a redraw through postInvalidate,
 * which may be called off the UI thread.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MoveTextView extends View {

    private int progress;
    private int paintColor = 0xffffffff;

    public MoveTextView(Context context) {
        super(context);

    }

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36);

        int pWidth = getWidth();
        int pHeight = getHeight();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int x = 0;
        // The two fm.top terms cancel, placing the baseline fm.bottom above the bottom edge so
        // that descenders stay inside the view.
        int y = pHeight - fm.bottom + fm.top - fm.top;
        // The x position is the left padding plus progress percent of the padded width, using
        // integer division. For example, width 300, no padding and progress 50 gives 150, where
        // the centred text is drawn.
        canvas.drawText(""+progress, x+(progress*(pWidth-getPaddingLeft()-getPaddingRight()))/100+getPaddingLeft(), y, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        postInvalidate();
    }
}
