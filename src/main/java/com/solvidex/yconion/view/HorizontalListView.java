/*
 * Lays the adapter's items side by side from left to right, each at the width it asks for, and
 * moves them by scrolling the whole view rather than by moving the children. Children are rebuilt
 * from the adapter only on the first measure after a data change or a new adapter, with no view
 * recycling. Touch handling tells a drag from a tap: a drag scrolls within 0..mMaxScrollX, and a
 * tap is mapped through the scroll offset to the child under the finger.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every item of a ListAdapter in one row and scrolls it sideways on drag. A tap that no
 * child handles is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by the data observer and cleared by fillChildren, so measure passes without a data
     * change keep the current children.
     */
    private boolean mDataChanged;
    /**
     * How far the row extends past the view's width, computed in onLayout; it is 0 when everything
     * fits.
     */
    private int mMaxScrollX;
    private float mLastX;
    private boolean mDragging;
    /**
     * Horizontal movement up to this many pixels still counts as a tap.
     */
    private final int mTouchSlop;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            // The layout request makes onMeasure run, and onMeasure calls fillChildren to rebuild
            // the children.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // New content starts at the left edge.
        scrollTo(0, 0);
        // Called directly so that the children are rebuilt, or removed when the adapter is null,
        // even though the adapter itself reported no change.
        mDataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection state in this list.
    }

    private void fillChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // Each item is recreated with a null convertView, so the adapter builds a fresh view every
        // time.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // An item without its own params fills the height and wraps its width.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Index -1 appends the child at the end, so children stay in adapter order.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int vertical = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Width is measured with an UNSPECIFIED spec, so a child takes its full width whatever
            // the parent allows. For example, a WRAP_CONTENT item with 300px of content stays
            // 300px wide inside a 200px view. Height follows the parent's spec minus the vertical
            // padding.
            child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The view's own width comes from the parent's spec, not from the total width of the
        // children; its height is the tallest child plus padding, limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: three 120px children with 10px left and right padding in a 300px-wide view end
        // at x = 370, so the maximum scroll is 370 + 10 - 300 = 80.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // After the data shrinks, this pulls the scroll back within the new range.
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    /**
     * Takes the gesture from the children once it moves sideways beyond the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement is tested. Returning true sends the rest of the gesture
                // to onTouchEvent, and mLastX is reset so that scrolling starts from this point.
                if (Math.abs(ev.getX() - mLastX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Stops the parent from taking the drag away from this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which scrolls the content right. For
                // example, moving from x = 200 to x = 150 gives dx = 50, so scrollX goes from 0 to
                // 50, clamped to mMaxScrollX.
                float dx = mLastX - ev.getX();
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) dx)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Adding the scroll offset turns the touch x into content coordinates. In the
                    // example above, with scrollX 80 a tap at x = 50 gives 130, which hits the
                    // second child (130..250).
                    clickChildAt(ev.getX() + getScrollX());
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true for every event makes this view keep the whole gesture once it has taken
        // the down event.
        return true;
    }

    private void clickChildAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child covers the half-open span [left, right), so a tap on a shared edge goes
            // to the right-hand child; a tap in the padding or past the last child reports
            // nothing.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
