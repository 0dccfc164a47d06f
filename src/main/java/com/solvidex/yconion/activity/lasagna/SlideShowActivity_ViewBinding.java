/*
 * Wires the slide-show screen's views into a SlideShowActivity and later clears them. The
 * constructor looks each view up by resource id under a root view, by default the window's decor
 * view, and writes it straight into the activity's fields, so those fields cannot be private.
 * unbind() may run only once per binding: it drops the activity reference first, then nulls every
 * field the constructor set.
 */
package com.solvidex.yconion.activity.lasagna;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.lasagna.SlideShowScrollView;

public class SlideShowActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); its nullness is how a repeated unbind is detected.
   */
  private SlideShowActivity target;

  public SlideShowActivity_ViewBinding(SlideShowActivity target) {
    // The decor view is the search root, so the activity's layout must already be set or every
    // lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public SlideShowActivity_ViewBinding(SlideShowActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing from
    // the tree or the view is not of the given class, so a layout that drops one of these ids
    // fails here at bind time.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.slide_show_scroller, "field 'scrollView'", SlideShowScrollView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.fullscreen_content, "field 'contentView'", TextView.class);
    target.slideShowBackgroundView = Utils.findRequiredViewAsType(source, R.id.slide_show_bg, "field 'slideShowBackgroundView'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.countdown_view, "field 'countDownView'", FrameLayout.class);
    target.countDownText = Utils.findRequiredViewAsType(source, R.id.countdown_text, "field 'countDownText'", TextView.class);
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.ui_control_container, "field 'scrollContainer'", LinearLayout.class);
    target.fontSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar_font_size, "field 'fontSizeSeekBar'", SeekBar.class);
    target.screen_check = Utils.findRequiredViewAsType(source, R.id.screen_check, "field 'screen_check'", CheckBox.class);

    target.mirroring_check = Utils.findRequiredViewAsType(source, R.id.mirroring_check, "field 'mirroring_check'", CheckBox.class);
    target.mirroring_check2 = Utils.findRequiredViewAsType(source, R.id.mirroring_check2, "field 'mirroring_check2'", CheckBox.class);

    target.slide_show = Utils.findRequiredViewAsType(source, R.id.slide_show, "field 'slide_show'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SlideShowActivity target = this.target;
    // A second call fails fast with this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.contentView = null;
    target.slideShowBackgroundView = null;
    target.toolbar = null;
    target.countDownView = null;
    target.countDownText = null;
    target.scrollContainer = null;
    target.fontSizeSeekBar = null;
    target.screen_check = null;
    target.mirroring_check = null;
    target.mirroring_check2 = null;
    target.slide_show=null;
  }
}
