/*
 * Wires WordEditActivityFragment's annotated fields to views found by id in the inflated layout,
 * and routes clicks on the theme toggle and the play button to the fragment's handlers. The
 * constructor does all the binding at once. unbind clears every field and both click listeners,
 * and may run only once.
 */
package com.solvidex.yconion.fragment.lasagna;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.lasagna.WebViewMod;

public class WordEditActivityFragment_ViewBinding implements Unbinder {
  private WordEditActivityFragment target;

  /**
   * Kept so that unbind can remove the click listener later.
   */
  private View imageButtonView;

  private View playButtonView;

  /**
   * Each lookup requires the view to exist; the description string names the field or method in
   * the error raised when the id is missing from the layout.
   */
  public WordEditActivityFragment_ViewBinding(final WordEditActivityFragment target, View source) {

    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.imageButton_transformation,
            "field 'imageButton' and method 'onTransformationClicked'");
    target.imageButton = Utils.castView(view, R.id.imageButton_transformation, "field 'imageButton'"
            , CheckBox.class);
    imageButtonView = view;
    // DebouncingOnClickListener debounces repeated clicks before forwarding to the fragment's
    // handler.
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(View clicked) {
                target.onTransformationClicked();

              }
            });

    target.scrollSpeedBar = Utils.findRequiredViewAsType(source, R.id.seekBar_speed,
            "field 'scrollSpeedBar'", SeekBar.class);
    target.fontSizeBar = Utils.findRequiredViewAsType(source, R.id.seekBar_font_size,
            "field 'fontSizeBar'", SeekBar.class);
    target.speedBarTextView = Utils.findRequiredViewAsType(source, R.id.seekBar_speed_display,
            "field 'speedBarTextView'", TextView.class);
    target.fontSizeTextView = Utils.findRequiredViewAsType(source, R.id.font_size_display,
            "field 'fontSizeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method "
            + "'onPlayButtonClick'");
    target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'",
            ImageButton.class);
    playButtonView = view;
    view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override
              public void doClick(View clicked) {
                target.onPlayButtonClick(clicked);
              }
            });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.doc_detail_title, "field 'titleText'", TextView.class);
    target.textBodyWeb=Utils.findRequiredViewAsType(source, R.id.doc_detail_text, "field 'textBodyWeb'"	,WebViewMod.class);
    target.mirrorSwitch = Utils.findRequiredViewAsType(source, R.id.mirror_switch, "field 'mirrorSwitch'", Switch.class);
    target.relLout = Utils.findRequiredViewAsType(source, R.id.relLout, "field 'relLout'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.doc_details_card_container, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    WordEditActivityFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageButton = null;
    target.scrollSpeedBar = null;
    target.fontSizeBar = null;
    target.speedBarTextView = null;
    target.fontSizeTextView = null;
    target.playButton = null;
    target.titleText = null;
    target.textBodyWeb = null;
    target.mirrorSwitch = null;
    target.relLout = null;
    target.cardView = null;
    // Removing the listeners drops the views' references back to the fragment through the click
    // handlers.
    imageButtonView.setOnClickListener(null);
    imageButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }

}
