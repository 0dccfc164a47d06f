/*
 * Routes every RadioButton in the subtree, however deeply nested, through one shared child
 * listener, so that only one stays checked and a single group listener hears each change. Buttons
 * are found when their container is added. From then on a tap and a call to check meet in
 * setCheckedId, which records the id and notifies. The mProtectFromCheckedChange flag stops the
 * listener from firing again while the group itself unchecks the previous button.
 */
package com.solvidex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that behaves like RadioGroup but also finds RadioButtons nested inside child
 * layouts, so each tab button can sit in its own container.
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * -1 means nothing is checked; it equals View.NO_ID, which is why buttons without an id get
     * one generated.
     */
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Ignores uncheck events and any change the group makes while protected. A newly checked
     * button unchecks the previously recorded one under protection, so that uncheck does not
     * recurse, and then becomes the checked id.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        watchRadioButtons(child);
    }

    /**
     * Walks the subtree as it is at the moment it is added; a RadioButton ends the descent, any
     * other ViewGroup is searched child by child.
     */
    private void watchRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            // A button that is already checked in the layout is fed through the child listener, so
            // the group records it and unchecks any earlier one.
            if (button.isChecked()) {
                mChildListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with this id and unchecks the previous one; the listener hears it once.
     */
    public void check(int id) {
        // Checking the current button again does nothing. check(-1) still runs, clears the
        // recorded button and reports -1.
        if (id != -1 && id == mCheckedId) {
            return;
        }
        // Both state changes below run with protection on, so the child listener returns early and
        // only setCheckedId notifies.
        mProtectFromCheckedChange = true;
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    /**
     * Sets the button's state directly. Checking a button that was unchecked goes through the same
     * path as a tap, so the listener hears it once.
     */
    public void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
