/*
 * Finds nine views of ThreeLinkageBActivity and stores them in its fields: a ChildViewPager, a
 * HorizontalListView, two radio buttons and their radio group, the two arrow images and the two
 * shooting buttons. unbind nulls them all again. The one-argument constructor searches from the
 * activity window's decor view.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.ChildViewPager;
import com.solvidex.yconion.view.HorizontalListView;

public class ThreeLinkageBActivity_ViewBinding implements Unbinder {
  private ThreeLinkageBActivity target;

  public ThreeLinkageBActivity_ViewBinding(ThreeLinkageBActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThreeLinkageBActivity_ViewBinding(ThreeLinkageBActivity target, View source) {
    this.target = target;

    // Each lookup is the required kind, so the layout must hold every listed id; the quoted string
    // names the field for the error text.
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ChildViewPager.class);
    target.horizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontallistview, "field 'horizontalListView'", HorizontalListView.class);
    target.rb_stabilizer_up = Utils.findRequiredViewAsType(source, R.id.rb_stabilizer_up, "field 'rb_stabilizer_up'", RadioButton.class);
    target.rb_light_up = Utils.findRequiredViewAsType(source, R.id.rb_light_up, "field 'rb_light_up'", RadioButton.class);
    target.rg_layout = Utils.findRequiredViewAsType(source, R.id.rg_layout, "field 'rg_layout'", RadioGroup.class);
    target.b_left_img = Utils.findRequiredViewAsType(source, R.id.b_left_img, "field 'b_left_img'", ImageView.class);
    target.b_right_img = Utils.findRequiredViewAsType(source, R.id.b_right_img, "field 'b_right_img'", ImageView.class);
    target.video_shoot = Utils.findRequiredViewAsType(source, R.id.video_shoot, "field 'video_shoot'", Button.class);
    target.delayed_shoot = Utils.findRequiredViewAsType(source, R.id.delayed_shoot, "field 'delayed_shoot'", Button.class);
  }

  @Override
  public void unbind() {
    ThreeLinkageBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so calling unbind again throws instead of running
    // twice.
    this.target = null;

    // Nulling each field drops the activity's references to these views.
    target.vp_content = null;
    target.horizontalListView = null;
    target.rb_stabilizer_up = null;
    target.rb_light_up = null;
    target.rg_layout = null;
    target.b_left_img = null;
    target.b_right_img = null;
    target.video_shoot = null;
    target.delayed_shoot = null;
  }
}
