/*
 * Text view drawn as a filled circle with its text centred inside. onMeasure passes the width spec
 * for both dimensions, so the view is square. onDraw paints the circle in circleColor, then draws
 * the text in black at half the width, centred using its font metrics.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.solvidex.yconion.R;

public class NumberTextView extends AppCompatTextView {

    private int circleColor;

    /**
     * The new colour shows on the next draw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public NumberTextView(Context context) {
        super(context);
        init(context, null);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberTextView);

            // Without the attribute, circleColor keeps its field value of 0.
            circleColor = a.getColor(R.styleable.NumberTextView_circleColor, circleColor);

            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让高度等于宽度，设置对行文记性居中，就可以实现TextView文本在圆的中间
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    //随机颜色RGB
    int color = (int) (Math.random() * 128 + 127) << 16 | (int) (Math.random() * 128 + 127) << 8 | (int) (Math.random() * 128 + 127) - 0x1000000;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setTextAlign(Paint.Align.CENTER);//文字居中
        p.setTextSize(getWidth() / 2);//文字大小
        p.setAntiAlias(true);// 去锯齿

        p.setColor(circleColor);
        Log.e("Liandongcolor","item颜色"+color);
        // The circle is painted over what super.onDraw drew, and the text is then drawn again on
        // top of it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, p);

        p.setColor(Color.BLACK);

        //文字要居中，首先要知道文字基线baseline
        Paint.FontMetricsInt fm = p.getFontMetricsInt();

        //文本基线
        int baseline = (getHeight() - fm.bottom + fm.top) / 2 - fm.top;

        // With height 100, top -40 and bottom 10, the baseline is (100 - 10 - 40) / 2 + 40 = 65,
        // so the glyph box spans 25 to 75 and is centred on 50.
        canvas.drawText(getText().toString(), getWidth() / 2, baseline, p);

    }

    //通用，获取文字高度
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so an ascent of -30 and a descent of 8 give a height of 38.
        return fm.descent - fm.ascent;
    }
}
