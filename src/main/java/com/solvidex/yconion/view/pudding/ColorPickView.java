/*
 * Draws a round colour wheel sized to the view's smaller side and reports the colour under the
 * finger. onSizeChanged builds the two shaders that onDraw stacks: a hue sweep under a
 * white-to-transparent radial fade. onTouchEvent turns the touch point into hue and saturation
 * with the same centre and radius, moves the ring that onDraw paints, and notifies the listener.
 */
package com.solvidex.yconion.view.pudding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the angle from the centre picks the hue (0 at 3 o'clock, clockwise), the distance
 * from the centre the saturation (white in the middle, full colour on the rim). Touching or
 * dragging reports the colour under the finger; a touch outside the rim counts as on the rim.
 */
public class ColorPickView extends View {

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre of the selection ring; -1 means nothing has been touched yet, so onDraw skips the
     * ring.
     */
    private float markX = -1, markY = -1;
    private OnColorChangedListener listener;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        // Before layout the size is 0, so the shaders stay unset until a real size arrives.
        if (r <= 0) return;
        // Seven stops spread 60° apart, with red repeated to close the circle, so the painted hue
        // at each angle matches the HSV hue computed in onTouchEvent.
        int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        wheelPaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        canvas.drawCircle(cx, cy, r, whitePaint);
        if (markX >= 0) canvas.drawCircle(markX, markY, 12, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float r = radius();
        // Up and cancel events are consumed without a change; returning true for down keeps the
        // following move events coming to this view.
        if (r <= 0 || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float dist = (float) Math.hypot(dx, dy);
        // Example: a touch 2r from the centre has dx and dy halved, which puts it on the rim with
        // saturation 1.
        if (dist > r) {
            dx = dx * r / dist;
            dy = dy * r / dist;
            dist = r;
        }
        markX = getWidth() / 2f + dx;
        markY = getHeight() / 2f + dy;
        // atan2 gives -180..180 with y pointing down, so a point straight below the centre gives
        // 90, and one straight above gives -90, shifted to 270.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        int color = Color.HSVToColor(new float[]{hue, dist / r, 1f});
        invalidate();
        if (listener != null) listener.onColorChange(this, color);
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChange(View view, int color);
    }
}
