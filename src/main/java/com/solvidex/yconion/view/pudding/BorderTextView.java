package com.solvidex.yconion.view.pudding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view (a colour swatch) framed by a border: a thick white frame while selected, a thin grey
 * one otherwise.
 */
public class BorderTextView extends TextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setColor(isSelected() ? Color.WHITE : Color.GRAY);
        borderPaint.setStrokeWidth(isSelected() ? 6 : 2);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
