/*
 * Draws a black rectangle around each visible RecyclerView child except the adapter's first item.
 * ItemDecoration.onDraw runs before the children are drawn, so the lines sit beneath the item
 * views.
 */
package com.solvidex.yconion.view.pudding;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Created on each frame; the default stroke width of 0 draws hairline lines one pixel
        // wide.
        Paint paint = new Paint();
        paint.setColor(parent.getContext().getResources().getColor(android.R.color.black));
        int childCount = parent.getChildCount();

        for (int i=0;i<childCount;i++){
            // Only the item at adapter position 0 goes unbordered, wherever the list is scrolled.
            if (parent.getChildAdapterPosition(parent.getChildAt(i))==0){
                continue;
            }else {
                View view = parent.getChildAt(i);

                // getX/getY include translation, so the outline follows items while they animate;
                // margins and item offsets are not included.
                float x1 = view.getX(); //左上角X坐标
                float y1 = view.getY(); //左上角Y坐标
                int w = view.getWidth(); //宽
                int h = view.getHeight(); //高
                float x2 = x1 + w;
                float y2 = y1;

                float x3 = x1 + w;
                float y3 = y1 + h;

                float x4 = x1;
                float y4 = y1 + h;
                //上  左上，右上
                c.drawLine(x1, y1, x2, y2, paint);

                //左   左上，左下
                c.drawLine(x1, y1, x4, y4, paint);

                //右   右上，右下
                c.drawLine(x2, y2, x3, y3, paint);

                //下   左下，右下
                c.drawLine(x4, y4, x3, y3, paint);
            }
        }

        super.onDraw(c, parent, state);
    }
}
