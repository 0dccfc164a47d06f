/*
 * Draws an editable segment chart: a framed grid with ten horizontal lines labelled 10 to 100, and
 * a chain of numbered arrow markers joined by lines, held in pointList as inner FenduanPoint
 * objects. Each point keeps a value pair (showX, showY) on a 0 to 100 scale and a cached pixel
 * position (x, y); -1 in a pixel field means it must be worked out from the values against the
 * plot bounds that onDraw sets. Touch down picks a marker by its hit box, moves drag it within the
 * plot, and the listener hears selection, drag and deselection. The first and last points stay at
 * the ends of the list: added points are inserted before the last one, and removal takes the one
 * before the last.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 分段编辑 View
 */
public class FenduanTableView extends View {

    private Context mContext;

    /**
     * 坐标轴画笔
     */
    private Paint paint;
    /**
     * 表格线画笔
     */
    private Paint gridPaint;
    /**
     * 标签画笔
     */
    private Paint labelPaint;
    /**
     * 选中颜色画笔
     */
    private Paint selectedPaint;

    /**
     * 分段点列表
     */
    private LinkedList<FenduanPoint> pointList;

    /**
     * 当前选中的点的序号
     */
    private int curSelect = -1;

    /**
     * Receives selection, drag and deselection events; it may be null, and each call site checks
     * for that.
     */
    private FenduanSelectListener listener;
    /**
     * Plot bounds in pixels, recalculated at the start of every onDraw; they stay zero until the
     * first draw, and FenduanPoint takes left equal to right to mean the layout is not yet known.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * onPointSelect and onCancelSelect come from touch down; onPointXYChange comes from drags and
     * from setCurSelect.
     */
    public interface FenduanSelectListener {
        void onPointXYChange(int index, FenduanPoint point);

        void onPointSelect(int index, FenduanPoint point);

        void onCancelSelect();
    }

    public void setListener(FenduanSelectListener l) {
        listener = l;
    }

    public FenduanTableView(Context context) {
        super(context);
        initView(context);
    }

    public FenduanTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FenduanTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FenduanTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        paint = new Paint();
        paint.setTextSize(48.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF0F5996);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0f);

        selectedPaint = new Paint();
        selectedPaint.setColor(0xFF00E000);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(2.0f);

        gridPaint = new Paint();
        gridPaint.setColor(0x7F0F5996);
        gridPaint.setStrokeWidth(1.0f);

        labelPaint = new Paint();
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStrokeWidth(3.0f);
        labelPaint.setTextSize(35.0f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // The list starts with the two end points at 0 and 100 on the x scale, both at 100 on the
        // value scale; since no bounds exist yet, their pixel fields are -1 and are resolved on
        // the first draw.
        pointList = new LinkedList<>();
        pointList.add(new FenduanPoint(0, 100));
        pointList.add(new FenduanPoint(100,100));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns at least 5: an out-of-range index gives 5, and FenduanPoint.getPinghua raises
     * smaller stored values to 5.
     */
    public int getPinghua(int index) {
        if (index >= 0 && index < pointList.size()) {
            return pointList.get(index).getPinghua();
        }
        return 5;
    }

    /**
     * Converts each point's pixel position back to a 0 to 1000 scale through getShowX and
     * getShowY, so it needs bounds from a completed draw; for example, with the value axis running
     * from 30 to 1000 pixels, y at 515 gives (1000 - 515) * 1000 / 970 = 500.
     */
    public ArrayList<Point> getAllPoint() {
        ArrayList<Point> data = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            FenduanPoint point = pointList.get(i);
            Point p = new Point();
            p.x = point.getShowX();
            p.y = point.getShowY();
            data.add(p);
        }
        return data;
    }

    public void subPoint() {
        // Removes the second-to-last point so both end points remain; with two or fewer points
        // nothing changes and no redraw is posted.
        if (pointList.size() > 2) {
            pointList.remove(pointList.size() - 2);
        } else {
            return;
        }
        postInvalidate();
    }

    public void addPoint(float value) {
        if (pointList.size() >= 2) {
            FenduanPoint p = new FenduanPoint(value);
            // Once bounds exist the new point is placed halfway between the last two points in
            // pixels, so neighbours drawn at 200 and 400 put it at 300; before that, its x value
            // is set to the midpoint of their x values and the pixel position is worked out on the
            // first draw.
            if (left != right) {
                int drawx = (pointList.get(pointList.size() - 1).getDrawX() + pointList.get(pointList.size() - 2).getDrawX()) / 2;
                p.x = drawx;
            } else {
                p.showX = (pointList.get(pointList.size() - 1).showX + pointList.get(pointList.size() - 2).showX) / 2;
            }
            // Inserting at size - 1 keeps the last end point at the end of the list.
            pointList.add(pointList.size() - 1, p);
        } else {
            return;
        }
        postInvalidate();
    }

    public void addPoint(float x, float value) {
        if (pointList.size() >= 2) {
            // With two or more points the new point goes just before the last end point.
            pointList.add(pointList.size() - 1, new FenduanPoint(x, value));
        } else {
            // With fewer than two points there is no end point to keep last, so the point is
            // simply appended.
            pointList.add(new FenduanPoint(x, value));
        }
        postInvalidate();
    }

    public int getCurSelect() {
        return curSelect;
    }

    /**
     * Out-of-range indexes are ignored; a valid one is reported through onPointXYChange, not
     * onPointSelect.
     */
    public void setCurSelect(int index) {
        if (index >= 0 && index < pointList.size()) {
            curSelect = index;
            if (listener != null) {
                listener.onPointXYChange(index, pointList.get(index));
            }
            postInvalidate();
        }
    }

    public void changePointValue(int index, int value) {
        if (index >= 0 && index < pointList.size()) {
            FenduanPoint p = pointList.get(index);
            // Sets the value on the 0 to 100 scale and marks the pixel y as unknown, so getDrawY
            // recomputes it on the next draw.
            p.showY = value;
            p.y = -1;
            postInvalidate();
        }
    }

    public void changePointPinghua(int index, int value) {
        if (index >= 0 && index < pointList.size()) {
            FenduanPoint p = pointList.get(index);
            // Only stores the value; nothing drawn depends on it, so no redraw is posted.
            p.setPinghua(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds leave 60 pixels on each side for the axis letters and scale labels and 30 at the
        // top for the title; the x axis sits 30 pixels above bottom, and bottom - 30 is the zero
        // line used by every point conversion.
        left = this.getPaddingLeft() + 60;
        right = this.getWidth() - this.getPaddingRight() - 60;
        top = this.getPaddingTop() + 30;
        bottom = this.getHeight() - (this.getPaddingBottom() == 0 ? 0 : this.getPaddingBottom());

        // draw table coordinate
        paint.setTextSize(54.0f);
        canvas.drawText("A", left - 30, bottom, paint);
        canvas.drawText("B", right + 30, bottom, paint);
        paint.setTextSize(30.0f);
        canvas.drawText(mContext.getString(R.string.fenduantable_sudu), left - 30, top - 15, paint);

        canvas.drawLine(left, top, left, bottom - 30, paint);
        canvas.drawLine(right, top, right, bottom - 30, paint);

        canvas.drawLine(left, bottom - 30, right, bottom - 30, paint);
        // The value axis is split into ten equal steps labelled 10 to 100; for example, top 30 and
        // bottom 1030 give a step of (1000 - 30) / 10 = 97 pixels, so the line labelled 100 lands
        // at 30, the top.
        int length = (bottom - 30 - top) / 10;
        for (int i = 1; i <= 10; i++) {
            canvas.drawLine(left, bottom - 30 - i * length, right, bottom - 30 - i * length, gridPaint);
            canvas.drawText((10 * i) + "", right + 20, bottom - 30 - i * length, paint);
        }

        // Points are drawn after the grid so markers and joining lines sit on top of it.
        drawListPoints(canvas);
        super.onDraw(canvas);
    }

    private void drawListPoints(Canvas canvas) {
        for (int index = 0; index < pointList.size(); index++) {
            // Labels are one-based, so the marker for list index 0 shows 1.
            drawPoint(canvas, index + 1, pointList.get(index));
            if (index > 0) {
                // Each point after the first is joined to its predecessor, giving a polyline in
                // list order.
                canvas.drawLine(pointList.get(index - 1).getDrawX(),
                        pointList.get(index - 1).getDrawY(),
                        pointList.get(index).getDrawX(), pointList.get(index).getDrawY(),
                        paint);
            }
        }
    }

    /**
     * 画每个点
     */
    private void drawPoint(Canvas canvas, int index, FenduanPoint p) {
        // The marker is a downward arrow whose tip sits on the point: 60 pixels wide, 75 tall,
        // notched at 60; getCurTouchIndex uses the same 60 by 75 box.
        Path path = new Path();
        int pointx = p.getDrawX();
        int pointy = p.getDrawY();
        path.moveTo(pointx, pointy);
        path.lineTo(pointx - 30, pointy - 75);
        path.lineTo(pointx, pointy - 60);
        path.lineTo(pointx + 30, pointy - 75);
        path.lineTo(pointx, pointy);

        // index is the one-based label, so it is shifted back to compare with the zero-based
        // curSelect.
        if (curSelect == index - 1) {
            canvas.drawPath(path, selectedPaint);
        } else {
            canvas.drawPath(path, paint);
        }
        canvas.drawText("" + index, pointx, pointy - 25, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("Touch", "x = " + event.getX() + ", y = " + event.getY());
                // Drags do nothing unless touch down landed on a marker.
                if (curSelect < 0) {
                    break;
                }
                int y = (int) (event.getY());
                // y is clamped to the plot, between top and the zero line at bottom - 30.
                if (y < top) y = top;
                else if (y > bottom - 30) y = bottom - 30;

                // The two end points only move vertically; inner points also move sideways but
                // stay at least 60 pixels from each neighbour, so a touch at 230 between
                // neighbours drawn at 200 and 400 is held at 260.
                if (curSelect == 0 || curSelect == pointList.size() - 1) {
                    pointList.get(curSelect).y = y;
                } else {
                    int x = (int) event.getX();
                    if (x < pointList.get(curSelect - 1).getDrawX() + 60)
                        x = pointList.get(curSelect - 1).getDrawX() + 60;
                    else if (x > pointList.get(curSelect + 1).getDrawX() - 60)
                        x = pointList.get(curSelect + 1).getDrawX() - 60;
                    // Writing the pixel fields leaves showX and showY unchanged; getShowX and
                    // getShowY read the new position from x and y.
                    pointList.get(curSelect).x = x;
                    pointList.get(curSelect).y = y;
                }

                if (curSelect > -1) {
                    if (listener != null) {
                        listener.onPointXYChange(curSelect, pointList.get(curSelect));
                    }
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // Touch down selects the marker under the finger, or clears the selection with -1.
                curSelect = getCurTouchIndex(event.getX(), event.getY());
                postInvalidate();
                if (listener != null) {
                    if (curSelect > -1) {
                        listener.onPointSelect(curSelect, pointList.get(curSelect));
                    } else {
                        listener.onCancelSelect();
                    }
                }
                // Returning true for touch down keeps the following move and up events coming to
                // this view.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int getCurTouchIndex(float x, float y) {
        for (int index = 0; index < pointList.size(); index++) {
            FenduanPoint point = pointList.get(index);
            // The first point in list order whose marker box holds the touch wins, so overlapping
            // markers resolve to the lower index.
            if (x > point.getDrawX() - 30 && x < point.getDrawX() + 30 && y > point.getDrawY() - 75 && y < point.getDrawY()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Inner class so it can read the view's current bounds; showX and showY are on a 0 to 100
     * scale, x and y are pixels.
     */
    public class FenduanPoint {
        private float showY;
        private float showX;
        public float y;
        public float x;
        private int pinghua;

        public FenduanPoint(float y) {
            this.showY = y;
            if (left != right && top != bottom) {
                this.y = bottom - 30 - y * (bottom - 30 - top) / 100.0f;
            } else {
                this.x = -1;
                this.y = -1;
            }
        }

        public FenduanPoint(float x, float y) {
            this.showX = x;
            this.showY = y;
            if (left != right && top != bottom) {
                this.x = x * (right - left) / 100.0f + left;
                this.y = bottom - 30 - y * (bottom - 30 - top) / 100.0f;
            } else {
                this.x = -1;
                this.y = -1;
            }
        }

        public int getShowX() {
            // Maps pixel x onto 0 to 1000 across the plot width, so left gives 0 and right gives
            // 1000.
            return (int) ((x - left) * 1000 / (right - left));
        }

        public int getShowY() {
            return (int) ((bottom - 30 - y) * 1000 / (bottom - 30 - top));
        }

        public int getDrawX() {
            // -1 marks an unconverted position; the computed pixel value is stored back in x, so
            // later calls return it directly.
            if (x == -1) {
                x = showX * (right - left) / 100.0f + left;
            }
            return (int) x;
        }

        public int getDrawY() {
            if (y == -1) {
                y = bottom - 30 - showY * (bottom - 30 - top) / 100.0f;
            }
            return (int) y;
        }

        public int getPinghua() {
            // Values of 5 or less are stored back as 5 before being returned.
            if (pinghua <= 5) pinghua = 5;
            return pinghua;
        }

        public void setPinghua(int value) {
            pinghua = value;
        }
    }
}
