/*
 * Assigns each view field of LiandongPointSetJieActivity from the layout and clears them in
 * unbind, following ButterKnife's Unbinder contract. Beyond the fields used on the DouYing screen
 * it also binds a ViewPager, a second horizontal list, a plus image and a reset image. Each lookup
 * uses Utils.findRequiredViewAsType, which throws when an id is missing or of the wrong type, so
 * the layout must contain all fourteen ids. unbind nulls the same fourteen fields and the target,
 * and a second call throws IllegalStateException.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;

public class LiandongPointSetJieActivity_ViewBinding implements Unbinder {
    private LiandongPointSetJieActivity target;

    public LiandongPointSetJieActivity_ViewBinding(LiandongPointSetJieActivity target) {
        // Uses the window's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public LiandongPointSetJieActivity_ViewBinding(LiandongPointSetJieActivity target, View source) {
        this.target = target;
        target.move_left_img = Utils.findRequiredViewAsType(source, R.id.move_left_img, "field 'move_left_img'", ImageView.class);
        target.move_right_img = Utils.findRequiredViewAsType(source, R.id.move_right_img, "field 'move_right_img'", ImageView.class);
        target.slidewayProgessView = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slidewayProgessView'", SlidewayProgessView.class);
        target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageView.class);
        target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirm_btn'", Button.class);
        target.ll_show_tips = Utils.findRequiredViewAsType(source, R.id.ll_show_tips, "field 'll_show_tips'", LinearLayout.class);
        target.sv_show_tips = Utils.findRequiredViewAsType(source, R.id.sv_show_tips, "field 'sv_show_tips'", ScrollView.class);
        // Bound from R.id.scrollView as a ViewPager, so that id must name a ViewPager in the
        // layout.
        target.scrollViewPager = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollViewPager'", ViewPager.class);
        target.addPointList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'addPointList'", HorizontalListView.class);
        // Second horizontal list, separate from addPointList, bound from R.id.position_list_view.
        target.showPointList = Utils.findRequiredViewAsType(source, R.id.position_list_view, "field 'showPointList'", HorizontalListView.class);
        target.plusPoints = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plusPoints'", ImageView.class);
        target.videoBtn = Utils.findRequiredViewAsType(source,R.id.video_btn ,"field 'videoBtn'", Button.class);
        target.takeBtn = Utils.findRequiredViewAsType(source,R.id.take_btn ,"field 'takeBtn'", Button.class);
        target.resetImg = Utils.findRequiredViewAsType(source,R.id.img_reset ,"field 'resetImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        LiandongPointSetJieActivity target = this.target;
        // A null target means bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target before clearing fields makes any later unbind call fail fast.
        this.target = null;

        target.move_left_img = null;
        target.move_right_img = null;
        target.slidewayProgessView = null;
        target.minus = null;
        target.confirm_btn = null;
        target.ll_show_tips = null;
        target.sv_show_tips = null;
        target.scrollViewPager = null;
        target.addPointList = null;
        target.showPointList = null;
        target.plusPoints = null;
        target.videoBtn=null;
        target.takeBtn = null;
        target.resetImg = null;
    }
}
