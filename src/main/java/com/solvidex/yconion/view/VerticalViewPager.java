/*
 * Turns a ViewPager vertical: touch events reach the ViewPager with x and y swapped, and the page
 * transformer cancels the horizontal slide and moves pages vertically instead. Drags that are
 * mainly horizontal are not paged. Interception claims them after letting the parent intercept
 * again, and onTouchEvent flags them to the parent pager and declines them. A finished pinch, seen
 * by the ScaleGestureDetector, posts an EventBus message.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.yconion.model.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

//可右滑vpOuter滑出父Vp
public class VerticalViewPager extends ViewPager {
    private Context mContext;

    private MyViewPager parentViewPager;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * While true, onInterceptTouchEvent returns false at once, so children keep every touch.
     */
    private boolean isCanScroll;

    public VerticalViewPager(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setParentViewPager(MyViewPager parentViewPager) {
        this.parentViewPager = parentViewPager;
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);

        scaleGestureDetector=new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Log.e("ScalTouch", "run scale ing" + detector.getCurrentSpan());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                Log.e("ScalTouch", "run scale");
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Log.e("ScalTouch", "run scale end" );
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_YSDialog));
            }
        });

    }

    public void disableViewScroll(boolean can) {
        this.isCanScroll = can;

    }


    /**
     * Maps the position proportionally onto the other axis, changing the event itself. A second
     * call restores it up to float rounding: x becomes (y/h)*w, then ((x/w)*h/h)*w = x.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (ev.getY() / height) * width;
        float swappedY = (ev.getX() / width) * height;

        ev.setLocation(swappedX, swappedY);
        return ev;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = ev.getX();
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = ev.getX();
                float newY = ev.getY();
                // A drag counts as horizontal if x moved over 100 pixels with y unchanged, or x
                // moved more than y. Float division turns a zero y change into Infinity rather
                // than an exception, while no movement at all gives NaN, which fails the test.
                if (Math.abs(newX - oldX) > 100 && newY == oldY || Math.abs(newX - oldX) / Math.abs(newY - oldY) > 1) {
                    Log.d("onInterceptTouchEvent", "newY");
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
        }

        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the original coordinates on the shared event object.
        swapXY(ev);

        Log.d("TouchEvent", "verticalView onIntercepTOuch" + ev.getAction() + intercept);


        return intercept;
    }

    /**
     * Start of the current gesture, written on DOWN by both touch methods and compared on each
     * MOVE.
     */
    private float oldX;
    private float oldY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleGestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = ev.getX();
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = ev.getX();
                float newY = ev.getY();
                // Same test as in interception but with a 10-pixel threshold; returning false
                // gives up this MOVE without paging.
                if (Math.abs(newX - oldX) > 10 && newY == oldY || Math.abs(newX - oldX) / Math.abs(newY - oldY) > 1) {
                    if (parentViewPager != null) {
                        parentViewPager.setMove(true);
                    }
                    return false;
                }
                break;
        }
        Log.d("TouchEvent", "verticalView onTouchEvent" + ev.getAction());
        return super.onTouchEvent(swapXY(ev));
    }


    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) {
                page.setAlpha(1);
                // position is the page's offset in page widths. The x translation undoes the
                // pager's horizontal scroll, and the y translation shifts the page vertically: at
                // 0.5 a page moves half its width left and half its height down.
                page.setTranslationX(page.getWidth() * -position);//compensating for scrollX, which will be set during swiping
                page.setTranslationY(position * page.getHeight());
            } else {
                page.setAlpha(0);
            }
        }
    }
}
