// Stand-in for the pull-to-refresh library's SmartRefreshLayout: a FrameLayout around one content
// view that starts a load-more when the user drags up while the content is at its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int mTouchSlop;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mLoading;
    private float mDownY;
    private OnLoadMoreListener mOnLoadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Kept for callers; this stand-in has no pull-down refresh. */
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(() -> mLoading = false, delayed);
    }

    /** Watches the gesture without taking it, so the content still scrolls normally. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mEnableLoadMore && !mLoading
                && mOnLoadMoreListener != null && mDownY - event.getY() > mTouchSlop
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(1)) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore(this);
        }
        return super.dispatchTouchEvent(event);
    }
}
