/*
 * Connects each annotated view field of LightColorSelectActivity to its view in the layout and
 * clears those references again, in the form that ButterKnife.bind looks up by the _ViewBinding
 * class name. The constructor searches the given root for every id, so the content view has to be
 * set first, and unbind works only once per binding.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.LongImageView;

public class LightColorSelectActivity_ViewBinding implements Unbinder {
  private LightColorSelectActivity target;

  public LightColorSelectActivity_ViewBinding(LightColorSelectActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public LightColorSelectActivity_ViewBinding(LightColorSelectActivity target, View source) {
    // Kept so that unbind clears the fields of the same activity instance.
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // class; the quoted field name goes into that error message.
    target.cctHueSeek = Utils.findRequiredViewAsType(source, R.id.cct_se_diao_seek, "field 'cctHueSeek'", SeekBar.class);
    target.cctHueValue = Utils.findRequiredViewAsType(source, R.id.cct_se_diao_value, "field 'cctHueValue'", TextView.class);
    target.cctHueSub = Utils.findRequiredViewAsType(source, R.id.cct_se_diao_sub_img, "field 'cctHueSub'", LongImageView.class);
    target.cctHueAdd = Utils.findRequiredViewAsType(source, R.id.cct_se_diao_add_img, "field 'cctHueAdd'", LongImageView.class);
    target.cctColorTemperatureSeek = Utils.findRequiredViewAsType(source, R.id.cct_sewen_seek, "field 'cctColorTemperatureSeek'", SeekBar.class);
    target.cctColorTemperatureValue = Utils.findRequiredViewAsType(source, R.id.cct_se_wen_value, "field 'cctColorTemperatureValue'", TextView.class);
    target.cctColorTemperatureSub = Utils.findRequiredViewAsType(source, R.id.cct_sewen_sub_img, "field 'cctColorTemperatureSub'", LongImageView.class);
    target.cctColorTemperatureAdd = Utils.findRequiredViewAsType(source, R.id.cct_sewen_add_img, "field 'cctColorTemperatureAdd'", LongImageView.class);
    target.rgbHueSeek = Utils.findRequiredViewAsType(source, R.id.rgb_se_xiang_seek, "field 'rgbHueSeek'", SeekBar.class);
    target.rgbHueValue = Utils.findRequiredViewAsType(source, R.id.rgb_se_xiang_value, "field 'rgbHueValue'", TextView.class);
    target.rgbHueSub = Utils.findRequiredViewAsType(source, R.id.rgb_se_xiang_sub_img, "field 'rgbHueSub'", LongImageView.class);
    target.rgbHueAdd = Utils.findRequiredViewAsType(source, R.id.rgb_se_xiang_add_img, "field 'rgbHueAdd'", LongImageView.class);
    target.rgbSaturabilitySeek = Utils.findRequiredViewAsType(source, R.id.rgb_baohedu_seek, "field 'rgbSaturabilitySeek'", SeekBar.class);
    target.rgbSaturabilityValue = Utils.findRequiredViewAsType(source, R.id.rgb_baohedu_value, "field 'rgbSaturabilityValue'", TextView.class);
    target.rgbSaturabilitySub = Utils.findRequiredViewAsType(source, R.id.rgb_baohedu_sub_img, "field 'rgbSaturabilitySub'", LongImageView.class);
    target.rgbSaturabilityAdd = Utils.findRequiredViewAsType(source, R.id.rgb_baohedu_add_img, "field 'rgbSaturabilityAdd'", LongImageView.class);
    target.brightnessSeek = Utils.findRequiredViewAsType(source, R.id.liang_du_seek, "field 'brightnessSeek'", SeekBar.class);
    target.brightnessValue = Utils.findRequiredViewAsType(source, R.id.cct_liangdu_value, "field 'brightnessValue'", TextView.class);
    target.brightnessSub = Utils.findRequiredViewAsType(source, R.id.liangdu_sub_img, "field 'brightnessSub'", LongImageView.class);
    target.brightnessAdd = Utils.findRequiredViewAsType(source, R.id.liangdu_add_img, "field 'brightnessAdd'", LongImageView.class);
    target.cctBtn = Utils.findRequiredViewAsType(source, R.id.cctBtn, "field 'cctBtn'", Button.class);
    target.rgbBtn = Utils.findRequiredViewAsType(source, R.id.rgbBtn, "field 'rgbBtn'", Button.class);
    target.effectBtn = Utils.findRequiredViewAsType(source, R.id.effectBtn, "field 'effectBtn'", Button.class);
    target.cctConLayout = Utils.findRequiredViewAsType(source, R.id.cctConLayout, "field 'cctConLayout'", ConstraintLayout.class);
    target.rgbConLayout = Utils.findRequiredViewAsType(source, R.id.rgbConLayout, "field 'rgbConLayout'", ConstraintLayout.class);
    target.effectConLayout = Utils.findRequiredViewAsType(source, R.id.effectConLayout, "field 'effectConLayout'", ConstraintLayout.class);
    target.lightLayout = Utils.findRequiredViewAsType(source, R.id.lightLayout, "field 'lightLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LightColorSelectActivity target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself stops holding the activity.
    this.target = null;

    // After this, any use of these fields in the activity sees null, so callbacks that touch views
    // must not run once unbind has been called.
    target.cctHueSeek = null;
    target.cctHueValue = null;
    target.cctHueSub = null;
    target.cctHueAdd = null;
    target.cctColorTemperatureSeek = null;
    target.cctColorTemperatureValue = null;
    target.cctColorTemperatureSub = null;
    target.cctColorTemperatureAdd = null;
    target.rgbHueSeek = null;
    target.rgbHueValue = null;
    target.rgbHueSub = null;
    target.rgbHueAdd = null;
    target.rgbSaturabilitySeek = null;
    target.rgbSaturabilityValue = null;
    target.rgbSaturabilitySub = null;
    target.rgbSaturabilityAdd = null;
    target.brightnessSeek = null;
    target.brightnessValue = null;
    target.brightnessSub = null;
    target.brightnessAdd = null;
    target.cctBtn = null;
    target.rgbBtn = null;
    target.effectBtn = null;
    target.cctConLayout = null;
    target.rgbConLayout = null;
    target.effectConLayout = null;
    target.lightLayout = null;
  }
}
