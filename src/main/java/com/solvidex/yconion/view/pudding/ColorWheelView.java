/*
 * Draws a square color-wheel bitmap with swatch rows above it, and lets the user pick a color by
 * dragging a marker that is held inside the wheel's circle. onTouchEvent stores the marker
 * position and the swatch index chosen through colorDiamondsClick, then calls invalidate. onDraw
 * samples the wheel pixel under the marker and, while a drag is active, writes it into the
 * selected top swatch. It then draws a pointer from that swatch to the marker and reports (index,
 * color) to the listener. Layout values (radius, center, swatch width) are recomputed on each
 * draw, and touch handling uses the ones stored by the last draw.
 */
package com.solvidex.yconion.view.pudding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;

public class ColorWheelView extends View {

    /**
     * Shared paint whose style and color are changed by each drawing step, so each step sets what
     * it needs before drawing.
     */
    private Paint paint;
    private Paint paintPath;
    /**
     * Marker circle paint, filled with the inverse of the sampled color so the marker contrasts
     * with the wheel under it.
     */
    private Paint paintCircle;
    private Context context;
    //色轮半径
    private float radius;
    //中心点坐标
    private float pointX;
    private float pointY;
    //控件宽高
    private int viewWidth;
    private int viewHeight;
    //色轮图片
    private Bitmap bitmap;
    //选择的颜色值
    private int colorValue;
    //颜色设置
    private int[] colorValues;
    //给自定义控件添加获得颜色的回调接口， 供给对应的Activity使用
    private OnColorChangeListener listener;
    //是否已触摸
    private boolean touch = false;
    //触摸位置
    private float touchX = -1;
    /**
     * -1 means no marker position yet; onDraw skips the marker and the listener while touchX is
     * -1.
     */
    private float touchY = -1;
    //是否已点击
    private boolean click = false;
    //点击的编号
    private int index = -1;
    //色块的大小
    private float colorDiamondsWidth;
    //勾勒图案的路径
    private Path path;
    //是否绘制勾勒图案
    private boolean drawPath = false;

    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);

        paintPath = new Paint();
        paintPath.setAntiAlias(true);
        paintPath.setColor(Color.BLACK);
        paintPath.setStyle(Paint.Style.FILL);

        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.FILL);
        Log.i("白色", "-------------1");
        Log.i("白色", "-------------16777216");
        // -1 as an ARGB int equals Color.WHITE (0xFFFFFFFF), so slots 0-5 start as outlined white
        // swatches; slots 6-11 stay 0 until the first draw.
        colorValues = new int[12];

        for (int i = 0; i < 6; i++) {
            colorValues[i] = -1;
        }

        path = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawColorWheel sets bitmap, radius and pointX/pointY, which the rest of
        // onDraw and onTouchEvent use.
        viewHeight = getHeight();
        viewWidth = getWidth();
        //绘制色轮
        drawColorWheel(canvas, viewHeight, viewWidth);
        //绘制色块
        drawColorDiamonds(canvas, viewHeight, viewWidth);
        if (touch) {
            // Converts view coordinates to bitmap coordinates using the origin from
            // drawColorWheel. Example: 1080x1500 view at density 3 gives dpToPx(30)=90.5, radius
            // 1019 and origin (30.5, 390.5); a touch at (540, 900) samples pixel (509, 509), the
            // bitmap's center.
            int x = (int) (touchX - (viewWidth - radius) / 2);
            int y = (int) (touchY - dpToPx(30) - viewHeight / 5f);
            if (x < bitmap.getWidth() && y < bitmap.getHeight() && x >= 0 && y >= 0)
                //获取颜色值
                colorValue = bitmap.getPixel(x, y);
            // index < 6 also covers -1, which redraws without writing a slot; the second
            // drawColorDiamonds pass paints over the first, so the new slot color shows before the
            // pointer is drawn.
            if (index < 6 && drawPath) {
                if (index >= 0)
                    colorValues[index] = colorValue;
                drawColorDiamonds(canvas, viewHeight, viewWidth);
                drawColorPath(canvas);
            }
            // setColorValues turns touch on without a position, so this check keeps the marker and
            // listener off until a real touch.
            if (touchX != -1) {
                paintCircle.setColor(getBackwardColor(colorValue));
                canvas.drawCircle(touchX, touchY, dpToPx(10), paintCircle);
                if (listener != null) {
                    listener.onColorChangeListener(index, colorValue);
                }
            }
        }
    }

    public int[] getColorValues() {
        return colorValues;
    }

    /**
     * Copies into the existing twelve-slot array; more than twelve entries throws
     * ArrayIndexOutOfBoundsException, and slots 6-11 are overwritten on the next draw.
     */
    public void setColorValues(int[] colorValues) {
        for (int i = 0; i < colorValues.length; i++) {
            this.colorValues[i] = colorValues[i];
        }
        touch = true;
        invalidate();
    }

    /**
     * 绘制勾勒图案
     */
    private void drawColorPath(Canvas canvas) {
        // Same layout formula as drawColorDiamonds and colorDiamondsClick; all three must match so
        // the pointer, the drawn swatches and the hit areas line up.
        float colorDiamondsMargin = dpToPx(10);

        colorDiamondsWidth = (viewWidth - colorDiamondsMargin * 7) / 6;
        float colorDiamondsHeight = ((viewHeight / 5f) - colorDiamondsMargin) / 2;
        if (colorDiamondsWidth > colorDiamondsHeight) {
            colorDiamondsWidth = colorDiamondsHeight;
            colorDiamondsMargin = (viewWidth - colorDiamondsHeight * 6) / 7;
        }

        for (int i = 3; i < 6; i++) {
            if (i == index){
                paintPath.setColor(colorValue);
                //从选中色块指向触摸点的路径
                path = new Path();
                float x, y;
                // Apex is the top-center of column i, at y 0.
                x = colorDiamondsWidth * i + colorDiamondsMargin * (i + 1) + colorDiamondsWidth / 2;
                y = 0f;
                path.moveTo(x, y);

                float a, b;
                //色块中心到触摸点的距离
                a = Math.abs(x - touchX);
                b = Math.abs(y - touchY);
                double c = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));

                // The two base points lie on the 10dp marker circle, at acos(r/c) minus and plus
                // the line's angle from vertical, so the filled triangle spreads across the
                // marker.
                float x2 = (float) (Math.sin(Math.acos(dpToPx(10) / c) - Math.acos(b / c)) * dpToPx(10));
                float y2 = (float) (Math.cos(Math.acos(dpToPx(10) / c) - Math.acos(b / c)) * dpToPx(10));
                // The horizontal offset's sign is mirrored by which side of the apex the marker is
                // on.
                if (touchX < x)
                    path.lineTo(touchX - x2, touchY + y2);
                else
                    path.lineTo(touchX + x2, touchY + y2);

                x2 = (float) (Math.sin(Math.acos(dpToPx(10) / c) + Math.acos(b / c)) * dpToPx(10));
                y2 = (float) (Math.cos(Math.acos(dpToPx(10) / c) + Math.acos(b / c)) * dpToPx(10));
                if (touchX < x)
                    path.lineTo(touchX + x2, touchY + y2);
                else
                    path.lineTo(touchX - x2, touchY + y2);
                // Drawn before close(); a FILL paint closes the contour implicitly, and the next
                // call builds a new Path.
                canvas.drawPath(path, paintPath);

                path.close();
                path = null;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x, y;
        x = event.getX();
        y = event.getY();
        //绘制坐标距离色轮中心点距离
        double distance = Math.sqrt(Math.pow(Math.abs(x - pointX), 2) + Math.pow(Math.abs(y - pointY), 2));
        //X坐标和Y坐标离中心点的距离
        float differenceX = Math.abs(x - pointX);
        float differenceY = Math.abs(y - pointY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A swatch hit consumes the press and hides the marker; a miss falls through into
                // the move branch with no break, so a press on the wheel moves the marker at once.
                click = colorDiamondsClick(event.getX(), event.getY());
                if (click) {
                    invalidate();
                    touch = false;
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // Moves whose y lies between the height less the 30dp margin and the full height
                // are ignored.
                if ((viewHeight - dpToPx(30)) < event.getY() && event.getY() < viewHeight)
                    break;
                // Keeps click set for no selection or a top swatch, so drawColorDiamonds keeps
                // outlining it; bottom indices leave click as it was.
                if (index < 6)
                    click = true;
                // radius is the bitmap's side length, so radius/2 is the drawn circle. Outside it,
                // the point moves back along its ray to the rim. Example: center (540, 900), r
                // 509.5, touch (1140, 900) gives distance 600 and wrongX 90.5, so touchX becomes
                // 1049.5.
                if (distance < radius / 2) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else {

                    double fixPointDistanceX = (radius / 2 * (pointX - x)) / distance;
                    double fixPointDistanceY = (radius / 2 * (pointY - y)) / distance;
                    float wrongX = (float) (differenceX - Math.abs(fixPointDistanceX));
                    float wrongY = (float) (differenceY - Math.abs(fixPointDistanceY));
                    if (fixPointDistanceX < 0) {
                        touchX = event.getX() - wrongX;
                    } else {
                        touchX = event.getX() + wrongX;
                    }

                    if (fixPointDistanceY < 0) {
                        touchY = event.getY() - wrongY;
                    } else {
                        touchY = event.getY() + wrongY;
                    }
                }
                // drawPath lets onDraw write the sampled color into the selected top slot while
                // the finger moves.
                touch = true;
                drawPath = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting stops slot updates and hides the pointer; the marker stays where it was.
                drawPath = false;
                invalidate();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 判断有没有点击到色块
     */
    private boolean colorDiamondsClick(float srcX, float srcY) {
        // Shadows the field; the caller stores the result. A miss leaves index unchanged.
        boolean click = false;
        float colorDiamondsMargin = dpToPx(10);
        colorDiamondsWidth = (viewWidth - colorDiamondsMargin * 7) / 6;
        float colorDiamondsHeight = ((viewHeight / 5f) - colorDiamondsMargin) / 2;
        if (colorDiamondsWidth > colorDiamondsHeight) {
            colorDiamondsWidth = colorDiamondsHeight;
            colorDiamondsMargin = (viewWidth - colorDiamondsHeight * 6) / 7;
        }
        for (int i = 3; i < 6; i++) {

            // Strict comparisons, so a touch exactly on a swatch edge misses.
            if (srcX > colorDiamondsWidth * i + colorDiamondsMargin * (i + 1) && srcX < (colorDiamondsWidth + colorDiamondsMargin) * (i + 1) && srcY > 0 && srcY < colorDiamondsWidth) {
                click = true;
                index = i;
            }

        }

        // Bottom row starts 8dp below the top row, matching the y that drawColorDiamonds uses.
        float colorDiamondsBeginY = colorDiamondsWidth + dpToPx(8);
        for (int i = 3; i < 6; i++) {

            if (srcX > colorDiamondsWidth * i + colorDiamondsMargin * (i + 1) && srcX < (colorDiamondsWidth + colorDiamondsMargin) * (i + 1) && srcY > colorDiamondsBeginY && srcY < colorDiamondsWidth + colorDiamondsBeginY) {
                click = true;
                touch = false;
                index = i + 6;
            }

        }

        return click;
    }

    /**
     * 获得反色
     */
    private int getBackwardColor(int color) {
        // Inverts each RGB channel and forces alpha to 255, for example red to (0, 255, 255);
        // inverting twice restores an opaque color.
        return Color.argb(255, (255 - Color.red(color)), (255 - Color.green(color)), (255 - Color.blue(color)));
    }


    /**
     * 绘制色块
     */
    private void drawColorDiamonds(Canvas canvas, int viewHeight, int viewWidth) {

        // Six columns with seven 10dp gaps. If the square is taller than half of (top fifth minus
        // a gap), it shrinks and the gaps widen. Example: width 1080, density 3 gives 144.4 and
        // then 134.75, with gaps of 38.8.
        float colorDiamondsMargin = dpToPx(10);
        colorDiamondsWidth = (viewWidth - colorDiamondsMargin * 7) / 6;
        float colorDiamondsHeight = ((viewHeight / 5f) - colorDiamondsMargin) / 2;

        if (colorDiamondsWidth > colorDiamondsHeight) {

            colorDiamondsWidth = colorDiamondsHeight;
            colorDiamondsMargin = (viewWidth - colorDiamondsWidth * 6) / 7;
        }
        for (int i = 3; i < 6; i++) {
            RectF rectF = new RectF((int) (colorDiamondsWidth * i + colorDiamondsMargin * (i + 1)), 0, (int) ((colorDiamondsWidth + colorDiamondsMargin) * (i + 1)), (int) colorDiamondsWidth);
            // White slots, including the initial -1, are drawn as a 2dp grey-brown outline so they
            // stay visible.
            if (colorValues[i] == Color.WHITE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dpToPx(2));
                paint.setColor(Color.parseColor("#8E7F77"));
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorValues[i]);
            }
            //画圆角矩形
            canvas.drawRoundRect(rectF, 20, 20, paint);
        }
        // A white slot leaves STROKE set, so the fill style is restored before the bottom row.
        paint.setStyle(Paint.Style.FILL);
        // Reused as the bottom row's top y.
        colorDiamondsHeight = colorDiamondsWidth + dpToPx(8);

        int[] preColors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
                Color.rgb(255, 0, 255), Color.CYAN, Color.WHITE};

        // Draws the inverses of the first six presets and saves them in slots 6-11 each time, so
        // red appears as cyan.
        for (int i = 0; i < 6; i++) {

            paint.setColor(getBackwardColor(preColors[i]));
            RectF rectF = new RectF((int) (colorDiamondsWidth * i + colorDiamondsMargin * (i + 1)), (int) colorDiamondsHeight, (int) ((colorDiamondsWidth + colorDiamondsMargin) * (i + 1)), (int) (colorDiamondsWidth + colorDiamondsHeight));
            canvas.drawRoundRect(rectF, 20, 20, paint);
            colorValues[i + 6] = paint.getColor();
        }

        // The selected swatch gets a 2dp outline in its inverted color; selecting a non-white top
        // swatch also makes it the current colorValue.
        if (click) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dpToPx(2));
            if (index < 6) {
                for (int i = 0; i < 6; i++) {

                    RectF rectF = new RectF((int) (colorDiamondsWidth * i + colorDiamondsMargin * (i + 1)), 0, (int) ((colorDiamondsWidth + colorDiamondsMargin) * (i + 1)), (int) colorDiamondsWidth);
                    if (i == index) {
                        if (colorValues[i] == Color.WHITE)
                            paint.setColor(Color.WHITE);
                        else {
                            paint.setColor(getBackwardColor(colorValues[i]));
                            colorValue = colorValues[i];
                        }
                        canvas.drawRoundRect(rectF, 20, 20, paint);
                        break;
                    }
                }
            } else {

                for (int i = 0; i < 6; i++) {

                    // Hit tests produce 9-11, so this matches columns 3-5; the outline inverts the
                    // stored color back to the preset.
                    if (i == index - 6) {

                        paint.setColor(getBackwardColor(colorValues[i + 6]));
                        RectF rectF = new RectF((int) (colorDiamondsWidth * i + colorDiamondsMargin * (i + 1)), (int) colorDiamondsHeight, (int) ((colorDiamondsWidth + colorDiamondsMargin) * (i + 1)), (int) (colorDiamondsWidth + colorDiamondsHeight));
                        canvas.drawRoundRect(rectF, 20, 20, paint);
                    }

                }
            }
            // The outline color is the inverse of the slot color, so inverting it again reports
            // the slot's displayed color; white top slots are not reported.
            if (listener != null && index != -1) {
                if (colorValues[index] != Color.WHITE)
                    listener.onColorChangeListener(index, getBackwardColor(paint.getColor()));
            }

        }


    }

    /**
     * 绘制色轮
     */
    private void drawColorWheel(Canvas canvas, int viewHeight, int viewWidth) {

        float margin = dpToPx(30);
        // radius is the wheel's diameter: the lower four fifths of the height minus 30dp on each
        // side, or the width minus margins if that is larger than the width.
        radius = (viewHeight * 4 / 5f) - (2 * margin);
        if (radius > viewWidth) {
            radius = viewWidth - (2 * margin);
        }
        // Decoded and rescaled on every draw; onDraw samples this scaled bitmap, so sampled pixels
        // match the drawn pixels.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rgb);
        bitmap = setBitmapSize(bitmap, radius, radius);
        float originX = (viewWidth - radius) / 2;
        float originY = margin + (viewHeight / 5f);
        canvas.drawBitmap(bitmap, originX, originY, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(2));
        paint.setColor(Color.WHITE);
        // Integer division drops the half pixel on odd widths.
        pointX = viewWidth / 2;
        pointY = originY + radius / 2;
        //沿色轮边缘画一个圆圈
        canvas.drawCircle(pointX, pointY, radius / 2, paint);
    }

    /**
     * 重新定义图片尺寸
     */
    private Bitmap setBitmapSize(Bitmap bitmap, float w, float h) {
        //原始尺寸
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Each axis is scaled separately, so a non-square source is stretched to w by h.
        float scaleW = w / bitmapW;
        float scaleH = h / bitmapH;
        //缩放比矩阵
        matrix.postScale(scaleW, scaleH);
        //按缩放比生成新图
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
        return newBitmap;
    }

    /**
     * dp 转 px
     */
    private float dpToPx(float dp) {
        // Adds 0.5 without truncating, so 10dp at density 3 gives 30.5, and every layout value
        // includes this offset.
        return dp * this.context.getResources().getDisplayMetrics().density + 0.5f;
    }


    /**
     * The first argument receives the swatch index (or -1 from onDraw), not a view id.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int viewId, int color);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops the callbacks.
     */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }




}
