/*
 * A ruler with 21 evenly spaced ticks along the bottom edge, labelled -10 to 10 at every fifth
 * tick.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScaleView extends View {
    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(0xFF545454);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ticks span the width less 20px at each side; for a 440px width, tick i sits at 400 * i /
        // 20 + 20, so tick 10 with label 0 is at 220. Labelled ticks are 15px tall, the others
        // 5px.
        for (int i = 0; i < 21; i++) {
            if (i % 5 == 0) {
                canvas.drawText((i - 10) + "", (getWidth() - 40) * i / 20 + 20, getHeight() - 20, paint);
                canvas.drawLine((getWidth() - 40) * i / 20 + 20, getHeight() - 15, (getWidth() - 40) * i / 20 + 20, getHeight(), paint);
            } else {
                canvas.drawLine((getWidth() - 40) * i / 20 + 20, getHeight() - 5, (getWidth() - 40) * i / 20 + 20, getHeight(), paint);

            }
        }
        // Called after the ticks, so anything the base class draws, including a background, is
        // painted over them.
        super.draw(canvas);
    }
}
