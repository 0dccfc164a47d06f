/*
 * A seek bar that ignores touch and turns its thumb image to face the way the value last moved,
 * mirroring the icon when progress falls.
 */
package com.solvidex.yconion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

public class SliderProgress extends AppCompatSeekBar {


    private int oldProgress;
    private Bitmap thumbCur;
    private Context mContext;


    public SliderProgress(Context context) {
        super(context);
        // Decoded once per view and reused as the source for both thumb directions.
        thumbCur = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_video);//作为中间对象
        mContext = context;
    }

    public SliderProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        thumbCur = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_video);//作为中间对象
        mContext = context;
    }

    public SliderProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbCur = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_video);//作为中间对象
        mContext = context;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        try {
            // 进度减小时使用水平翻转的滑块图标
            if (oldProgress > progress) {
                Matrix matrix = new Matrix();//设置的矩阵对象
                matrix.setScale(-1, 1);//用于设置x、y轴的翻转
                Bitmap thumbImg = Bitmap.createBitmap(thumbCur, 0, 0, thumbCur.getWidth(), thumbCur.getHeight(), matrix, true);
                Drawable thumbDrawable = new BitmapDrawable(mContext.getResources(), thumbImg);
                setThumb(thumbDrawable);
            } else if (oldProgress < progress) {
                setThumb(new BitmapDrawable(mContext.getResources(), thumbCur));
            }
        } catch (Exception e) {

        }
        // Outside the try, so the last value is recorded even when building the thumb throws.
        oldProgress = progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
