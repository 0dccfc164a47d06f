/*
 * Plain View that only passes context and attributes to View, with no drawing or input handling of
 * its own.
 */
package com.solvidex.yconion.view.pudding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ModeColorView extends View {


    public ModeColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
