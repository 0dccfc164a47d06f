/*
 * Draws a rounded rectangle outline as a progress indicator using RoundRectLine. Each onDraw sizes
 * the outline to the view minus a small inset, draws the full outline in the background color,
 * then draws the part for progress out of 100 over it in the foreground color.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.RoundRectLine;

/**
 * 丸めた四角のプログレスバー
 */
public class SquareProgressBar extends View {
    // 進捗(0~100)
    private int progress = 1;

    // 線の幅
    private int strokeWidth = 20;

    private Context context;


    private Paint paint = null;
    private Paint paint2 = null;

    private Path path = null;
    private Canvas canvas;
    /**
     * Both colors are resource ids, resolved through getResources().getColor each time they are
     * used.
     */
    public int color = android.R.color.white;
    public int backgroundColor = R.color.brushlessTxtGlay;
    private int margin;
    int marginDp=5;
    RoundRectLine rectLine =new RoundRectLine();
    private boolean isDraw = true;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initP();
    }

    private void initP() {

        paint = new Paint();

        margin = convertDpToPx(marginDp, context);
        paint.setColor(context.getResources().getColor(color));

        paint.setStrokeWidth(margin);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        // Inset of 5 px at top and left and 11 px less width and height, recomputed on every draw
        // so size changes are picked up.
        rectLine.setRoundRectLine(5,5,getMeasuredWidth()-11,getMeasuredHeight()-11,24,
                24,12);
        rectLine.drawroundRectLine(canvas,  100,100, context.getResources().getColor(backgroundColor));
        rectLine.drawroundRectLine(canvas,  progress,100, context.getResources().getColor(color));


    }

    /**
     * An unchanged value returns early and skips the redraw.
     */
    public void setProgress(int value) {
        if(progress==value)
            return;
        progress = value;
        postInvalidate();
    }    public void setProgressColor(int color) {

        // Expects a color resource id, not an ARGB value, because onDraw resolves it again through
        // the resources.
        this.color = color;
        paint.setColor(context.getResources().getColor(color));
        postInvalidate();
    }

    /**
     * The result is truncated, e.g. 5 dp at density 2.0 gives 10 px.
     */
    public int convertDpToPx(float dp, Context context) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
