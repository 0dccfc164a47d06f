/*
 * Draws a rounded-rectangle outline that grows clockwise from the left end of the top edge as step
 * approaches stepTotal. setRoundRectLine is expected to run first: it stores the bounds, corner
 * radii and stroke width, and fills the four corner ovals that drawroundRectLine reads. Each draw
 * maps step onto 0–360 and splits the loop into eight pieces: four straight edges of 60 units and
 * four quarter-circle corners of 30. The piece in progress is drawn partly and every earlier piece
 * in full.
 */
package com.solvidex.yconion.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectLine {

    /**
     * Bounds of the outline, set so that right = left + width and bottom = top + height.
     */
    private RectF roundRect = null;
    /**
     * Each oval is 2 * rx wide and 2 * ry high and sits in one corner of roundRect.
     */
    private RectF[] angleoval;
    /**
     * A single Paint reused across calls; drawroundRectLine resets its style and colour each time.
     */
    private Paint pen;

    /**
     * Corner radii, also used as the inset where each straight edge starts and ends.
     */
    private float rx;
    private float ry;

    //图像实际宽和高
    private int imgWidth;
    private int imgHeight;

    //线宽
    private int lineWidth;

    /**
     * Allocates the rect, the paint and the four ovals once, so later setup and drawing only
     * change them in place.
     */
    public RoundRectLine() {

        roundRect = new RectF();
        pen = new Paint();
        angleoval = new RectF[4];
        for (int i = 0; i < angleoval.length; i++) {
            angleoval[i] = new RectF();
        }
    }

    //left,top 是 圆角矩形 左上角位置, right,bottom 是 圆角矩形 的宽和高
    //rx,ry 是圆角矩形 x,y方向的弧度(半径)
    //line 是 线的宽度
    public void setRoundRectLine(int left, int top, int right, int bottom, float rx, float ry, int line) {

        //记录 缩进距离,绘图的时候用到
        this.rx = rx;
        // Example: left 10, top 20, width 100, height 50 and rx = ry = 8 give roundRect
        // (10,20)-(110,70) and top-right oval (94,20)-(110,36). rx and ry are expected to be at
        // most half the width and height; larger values give the straight edges negative length.
        this.ry = ry;

        this.lineWidth = line;

        //画笔范围

        roundRect.set(left, top, right + left, bottom + top);

        this.imgWidth = right + line * 2;
        this.imgHeight = bottom + line * 2;

        //画笔设置
        pen.setStrokeWidth(line);

        //四个角度的园弧
        //第1象限(右上角) -- 0
        angleoval[0].set(right + left - 2 * rx, top, right + left, top + 2 * ry);

        //第2象限(右下角) -- 1
        angleoval[1].set(right + left - 2 * rx, top + bottom - 2 * ry, right + left, top + bottom);

        //第3象限(左下角) -- 2
        angleoval[2].set(left, top + bottom - 2 * ry, left + 2 * rx, top + bottom);

        //第4象限(左上角) -- 3
        angleoval[3].set(left, top, left + 2 * rx, top + 2 * ry);

    }

    //绘制带圆角的流动线条
    public void drawroundRectLine(Canvas canvas, int step, int stepTotal, int color) {
        // Step is mapped to 0–360 with integer math: step 5 of 12 gives 150. A stepTotal of 0
        // throws ArithmeticException, and results below 0 or above 360 match no block, so nothing
        // is drawn.
        int distance = 0;

        //开启抗锯齿
        pen.setAntiAlias(true);
        // Paint settings are reapplied on every call because the one Paint is shared.
        pen.setStyle(Paint.Style.STROKE);
        //解决转角时的虚线情况
        pen.setStrokeCap(Paint.Cap.ROUND);

        pen.setColor(color);

        //绘制范围（按 step/stepTotal 映射到一圈360度）
        distance = step * 360 / stepTotal;


        //0-60 16%*360 第1段（上横线）
        if (distance >= 0 && distance <= 60) {
            // With the example rect, distance 30 ends at 18 + 30 * 84 / 60 = 60, halfway along the
            // top edge; the end x is truncated to int. Each later block redraws every finished
            // piece, so a frame does not rely on what earlier frames left on the canvas.
            canvas.drawLine(
                    roundRect.left + rx, roundRect.top,
                    (int) (roundRect.left + rx + distance * (roundRect.right - roundRect.left - 2 * rx) / 60f), (int) roundRect.top,
                    pen
            );
        }


        //60 - 90 8%*360 第2段（右上角)
        //顺时针 从0度到90度
        if (distance > 60 && distance <= 90) {
            // Android arc angles run clockwise from 3 o'clock, so 270 is the top of the oval. The
            // sweep is (distance - 60) * 3 degrees, e.g. distance 75 gives 45.
            canvas.drawArc(angleoval[0], 270, ((distance - 60) * 90 / 30), false, pen);

            //上横线最后一次结束位置
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);
        }


        //90-150 16%*360 第3段（右竖线）
        if (distance > 90 && distance <= 150) {
            //右竖线
            canvas.drawLine(
                    roundRect.right, roundRect.top + ry,
                    (int) roundRect.right, (int) (roundRect.top + ry + (distance - 90) * (roundRect.bottom - roundRect.top - 2 * ry) / 60f),
                    pen
            );

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);
        }


        //150-180 8%*360 第4段（右下角) 下弧
        if (distance > 150 && distance <= 180) {

            // Starts at 0, the oval's right side, and sweeps clockwise down toward its bottom.
            canvas.drawArc(angleoval[1], 0, ((distance - 150) * 90 / 30), false, pen);


            //第3段（右竖线）完整绘图
            canvas.drawLine(roundRect.right, roundRect.top + ry, roundRect.right, roundRect.bottom - ry, pen);

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);
        }


        //180-240 16%*360 第5段（下横线）
        if (distance > 180 && distance <= 240) {

            // The bottom edge grows from right to left so the line keeps moving clockwise.
            canvas.drawLine(
                    roundRect.right - rx, roundRect.bottom,
                    (int) (roundRect.right - rx - (distance - 180) * (roundRect.right - roundRect.left - 2 * rx) / 60f), (int) roundRect.bottom,
                    pen
            );


            //第4段（右下角) 下弧
            canvas.drawArc(angleoval[1], 0, 90, false, pen);

            //第3段（右竖线）完整绘图
            canvas.drawLine(roundRect.right, roundRect.top + ry, roundRect.right, roundRect.bottom - ry, pen);

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);
        }


        //240-270 8% 第6阶段(底部左下角）
        if (distance > 240 && distance <= 270) {
            // Sweeps from 90, the bottom, toward 180, the left side. The last two blocks follow
            // the same pattern: the left edge grows upward from bottom - ry over 270–330, and the
            // top-left arc sweeps from 180 toward 270 over 330–360, meeting the start of the top
            // edge at 360.
            canvas.drawArc(angleoval[2], 90, ((distance - 240) * 90 / 30), false, pen);

            //画下横线
            canvas.drawLine(roundRect.right - rx, roundRect.bottom, roundRect.left + rx, roundRect.bottom, pen);


            //第4段（右下角) 下弧
            canvas.drawArc(angleoval[1], 0, 90, false, pen);

            //第3段（右竖线）完整绘图
            canvas.drawLine(roundRect.right, roundRect.top + ry, roundRect.right, roundRect.bottom - ry, pen);

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);
        }


        //270-330 16% 7阶段（左竖线）
        if (distance > 270 && distance <= 330) {


            //画左竖线
            canvas.drawLine(
                    roundRect.left, roundRect.bottom - ry,
                    (int) roundRect.left, (int) (roundRect.bottom - ry - (distance - 270) * (roundRect.bottom - roundRect.top - 2 * ry) / 60f),
                    pen
            );


            //画底部左下角（圆弧）
            canvas.drawArc(angleoval[2], 90, 90, false, pen);


            //画下横线
            canvas.drawLine(roundRect.right - rx, roundRect.bottom, roundRect.left + rx, roundRect.bottom, pen);


            //第4段（右下角) 下弧
            canvas.drawArc(angleoval[1], 0, 90, false, pen);

            //第3段（右竖线）完整绘图
            canvas.drawLine(roundRect.right, roundRect.top + ry, roundRect.right, roundRect.bottom - ry, pen);

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);

        }


        //330-360 8% 第8阶段
        if (distance > 330 && distance <= 360) {
            //左上角绘制弧
            canvas.drawArc(angleoval[3], 180, ((distance - 330) * 90 / 30), false, pen);


            //---------完整绘制前面7个阶段


            //画左竖线
            canvas.drawLine(
                    roundRect.left, roundRect.bottom - ry,
                    roundRect.left, roundRect.top + ry,
                    pen
            );


            //画底部左下角（圆弧）
            canvas.drawArc(angleoval[2], 90, 90, false, pen);

            //画下横线
            canvas.drawLine(roundRect.right - rx, roundRect.bottom, roundRect.left + rx, roundRect.bottom, pen);


            //第4段（右下角) 下弧
            canvas.drawArc(angleoval[1], 0, 90, false, pen);


            //第3段（右竖线）完整绘图
            canvas.drawLine(roundRect.right, roundRect.top + ry, roundRect.right, roundRect.bottom - ry, pen);

            //第2段（右上角) 上弧
            canvas.drawArc(angleoval[0], 270, 90, false, pen);

            //第1段（上横线）完整绘图
            canvas.drawLine(roundRect.left + rx, roundRect.top, roundRect.right - rx, roundRect.top, pen);

        }

    }
}
