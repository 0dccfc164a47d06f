/*
 * Assigns each view field of LiandongPointSetDouYingActivity from the layout and clears them again
 * through ButterKnife's Unbinder contract. The two-argument constructor looks each id up under
 * source with Utils.findRequiredViewAsType, which throws if a view is missing or of the wrong
 * type. unbind nulls every field and the stored target, so a second call fails.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;

public class LiandongPointSetDouYingActivity_ViewBinding implements Unbinder {
    private LiandongPointSetDouYingActivity target;

    public LiandongPointSetDouYingActivity_ViewBinding(LiandongPointSetDouYingActivity target) {
        // Looks views up under the activity window's decor view, which holds the whole content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public LiandongPointSetDouYingActivity_ViewBinding(LiandongPointSetDouYingActivity target, View source) {
        this.target = target;

        target.move_left_img = Utils.findRequiredViewAsType(source, R.id.move_left_img, "field 'move_left_img'", ImageView.class);
        target.move_right_img = Utils.findRequiredViewAsType(source, R.id.move_right_img, "field 'move_right_img'", ImageView.class);
        target.slidewayProgessView = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slidewayProgessView'", SlidewayProgessView.class);
        target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageView.class);
        target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirm_btn'", Button.class);
        target.videoBtn = Utils.findRequiredViewAsType(source,R.id.video_btn ,"field 'videoBtn'", Button.class);
        target.takeBtn = Utils.findRequiredViewAsType(source,R.id.take_btn ,"field 'takeBtn'", Button.class);
        target.ll_show_tips = Utils.findRequiredViewAsType(source,R.id.ll_show_tips ,"field 'll_show_tips'", LinearLayout.class);
        target.sv_show_tips = Utils.findRequiredViewAsType(source,R.id.sv_show_tips ,"field 'sv_show_tips'", ScrollView.class);
        target.addPointList = Utils.findRequiredViewAsType(source,R.id.list_view,"field 'addPointList'", HorizontalListView.class);

    }

    @Override
    public void unbind() {
        LiandongPointSetDouYingActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws IllegalStateException
        // instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first, so the activity is no longer referenced from here even if later
        // lines are changed.
        this.target = null;

        target.move_left_img = null;
        target.move_right_img = null;
        target.slidewayProgessView = null;
        target.minus = null;
        target.confirm_btn = null;
        target.videoBtn = null;
        target.takeBtn = null;
        target.ll_show_tips = null;
        target.sv_show_tips = null;
        target.addPointList = null;
    }
}
