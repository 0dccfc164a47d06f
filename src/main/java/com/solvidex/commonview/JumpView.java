/*
 * Adds one ImageView once the layout first gets a size, then bounces the image down and up
 * endlessly. onSizeChanged runs init only while iv is null. init adds the image and registers a
 * global-layout listener. On its first call only, guarded by flagMeasure, that listener builds
 * both animations through MyAnmation(500) and starts the downward one. Each animation's end
 * listener starts the other on iv, so the bounce alternates without any repeat count.
 */
package com.solvidex.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自定义View实现跳动的动画（此自定义View只需要一个参数，跳动一次的时间长短
 * 方法：1、自定义View（上下两个跳动的动画;2、设置一个bool标志位，防止发生多次加载动画;3、监听动画，让上下动画来回执行
 * 直接调用MyAnmation()方法，传入一个整型参数，设置跳动一次的时间（例:500毫秒,然后在代码里listener控制的开始和结束位置）
 */
public class JumpView extends FrameLayout {
    /**
     * Null until the first onSizeChanged; onSizeChanged also uses it to tell whether init has run.
     */
    ImageView iv;
    private Animation translateUp;
    private Animation translateDown;
    /**
     * Global layout callbacks fire on every layout pass, so this flag keeps the animation from
     * being built and restarted more than once.
     */
    private boolean flagMeasure = false;

    public JumpView(Context context) {
        super(context);
    }

    public JumpView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public JumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JumpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param time 跳动一次的时间
     */
    public void MyAnmation(int time) {
        // Moves the image from its own position down by 1.0 times its own height. The accelerate
        // interpolator makes the fall speed up.
        translateDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 1);
        // time is milliseconds per half bounce, so a full down-and-up cycle takes twice that, e.g.
        // 500 gives one second.
        translateDown.setDuration(time);
        // 下跳速度快，上跳速度慢
        translateDown.setInterpolator(new AccelerateInterpolator());
        // The reverse path, from one image height down back to the start. The decelerate
        // interpolator slows the rise near the top.
        translateUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0.0F);
        translateUp.setDuration(time);
        translateUp.setInterpolator(new DecelerateInterpolator());

        // 需要循环播放，再次添加一个收尾动画监听器
        translateDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 下跳到头后，自然换成上跳
                iv.startAnimation(translateUp);
            }
        });

        // 需要循环播放，再次添加一个收尾动画监听器
        translateUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 上跳到头后，自然换成下跳
                iv.startAnimation(translateDown);
            }
        });
    }

    private void init() {

        iv = new ImageView(getContext());
        // WRAP_CONTENT keeps the drawable's own size; with no gravity set, FrameLayout places the
        // child at the top start corner.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(lp);
        iv.setImageResource(R.drawable.ic_launcher);

        addView(iv);

        // A measure spec of 0 is UNSPECIFIED with size 0, letting the image measure to its natural
        // size.
        iv.measure(0, 0);

        // The listener is never removed in this code; flagMeasure turns every call after the first
        // into a no-op.
        iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!flagMeasure) {
                    flagMeasure = true;
                    MyAnmation(500);
                    iv.startAnimation(translateDown);
                }
            }
        });


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image is created here rather than in the constructors, so nothing exists until the
        // first layout gives the view a size. init runs only on the first size change.
        if (iv == null) {
            init();
        }
    }
}
