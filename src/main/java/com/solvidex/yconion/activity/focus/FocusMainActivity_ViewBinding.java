/*
 * Looks up each view that FocusMainActivity's fields point to, inside a given root view, and
 * assigns it by resource id, then clears those fields again in unbind. Butter Knife's
 * findRequiredViewAsType fails with an exception if an id is missing from the root or the view has
 * a different class, so the layout and these fields must stay in step. One constructor uses the
 * window's decor view as the root, and the other takes any root. Once the constructor has run, the
 * activity's view fields are set. After unbind they are null, and this object cannot be used
 * again.
 */
package com.solvidex.yconion.activity.focus;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.IntPicker;
import com.zhzh.rulerlib.RulerView;

public class FocusMainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled in. It also marks whether the bindings are still
     * live: it is non-null from construction until unbind and null afterwards.
     */
    private FocusMainActivity target;

    /**
     * Searches the whole window through the decor view, so it only works after the activity has
     * set its content view. Before that, no required id is found and the first lookup throws.
     */
    public FocusMainActivity_ViewBinding(FocusMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The lookups run in field order, and the first one that fails stops construction. Fields
     * bound before the failure stay set, and any after it stay unassigned.
     */
    public FocusMainActivity_ViewBinding(FocusMainActivity target, View source) {
        this.target = target;

        // The quoted string is the description Butter Knife puts in its error message when the
        // view is missing or has the wrong type. It names the field to look for.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", RulerView.class);
        target.mode_switch = Utils.findRequiredViewAsType(source, R.id.mode_switch, "field 'mode_switch'", Switch.class);
        target.manual_switch = Utils.findRequiredViewAsType(source, R.id.manual_switch, "field 'manual_switch'", Switch.class);
        target.mode_text = Utils.findRequiredViewAsType(source, R.id.mode_text, "field 'mode_text'", TextView.class);
        target.delay_text = Utils.findRequiredViewAsType(source, R.id.delay_text, "field 'delay_text'", TextView.class);
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
        target.bottom_txt = Utils.findRequiredViewAsType(source, R.id.bottom_txt, "field 'bottom_txt'", TextView.class);
        // Checks the view against the app's own IntPicker class, so the layout must declare that
        // exact class or a subclass at this id.
        target.delay_picker = Utils.findRequiredViewAsType(source, R.id.delay_picker, "field 'delay_picker'", IntPicker.class);
        target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
        // The slow speed controls are a decrease image, an increase image and a seek bar, without
        // the text row and container that the speed groups below have.
        target.img_decrease_slow_speed = Utils.findRequiredViewAsType(source, R.id.img_decrease_slow_speed, "field 'img_decrease_slow_speed'", ImageView.class);
        target.img_increase_slow_speed = Utils.findRequiredViewAsType(source, R.id.img_increase_slow_speed, "field 'img_increase_slow_speed'", ImageView.class);
        target.slow_speed_seek = Utils.findRequiredViewAsType(source, R.id.slow_speed_seek, "field 'slow_speed_seek'", SeekBar.class);
        // Each speed group has six views in a fixed order: a text row layout, a constraint
        // container, a second text view, decrease and increase images, and a seek bar. The ab, bc,
        // cd, de and ef groups below follow the same pattern with suffixed ids.
        target.speed_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_txt_ly, "field 'speed_txt_ly'", LinearLayout.class);
        target.speed_cl = Utils.findRequiredViewAsType(source, R.id.speed_cl, "field 'speed_cl'", ConstraintLayout.class);
        target.speed_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_txt2, "field 'speed_txt2'", TextView.class);
        target.img_decrease_speed = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed, "field 'img_decrease_speed'", ImageView.class);
        target.img_increase_speed = Utils.findRequiredViewAsType(source, R.id.img_increase_speed, "field 'img_increase_speed'", ImageView.class);
        target.speed_seek = Utils.findRequiredViewAsType(source, R.id.speed_seek, "field 'speed_seek'", SeekBar.class);
        // The ab group follows the same six-view pattern as the group above, with ids suffixed
        // _ab.
        target.speed_ab_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_ab_txt_ly, "field 'speed_ab_txt_ly'", LinearLayout.class);
        target.speed_ab_cl = Utils.findRequiredViewAsType(source, R.id.speed_ab_cl, "field 'speed_ab_cl'", ConstraintLayout.class);
        target.speed_ab_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_ab_txt2, "field 'speed_ab_txt2'", TextView.class);
        target.img_decrease_speed_ab = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed_ab, "field 'img_decrease_speed_ab'", ImageView.class);
        target.img_increase_speed_ab = Utils.findRequiredViewAsType(source, R.id.img_increase_speed_ab, "field 'img_increase_speed_ab'", ImageView.class);
        target.speed_seek_ab = Utils.findRequiredViewAsType(source, R.id.speed_seek_ab, "field 'speed_seek_ab'", SeekBar.class);
        // The bc group follows the same six-view pattern, with ids suffixed _bc.
        target.speed_bc_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_bc_txt_ly, "field 'speed_bc_txt_ly'", LinearLayout.class);
        target.speed_bc_cl = Utils.findRequiredViewAsType(source, R.id.speed_bc_cl, "field 'speed_bc_cl'", ConstraintLayout.class);
        target.speed_bc_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_bc_txt2, "field 'speed_bc_txt2'", TextView.class);
        target.img_decrease_speed_bc = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed_bc, "field 'img_decrease_speed_bc'", ImageView.class);
        target.img_increase_speed_bc = Utils.findRequiredViewAsType(source, R.id.img_increase_speed_bc, "field 'img_increase_speed_bc'", ImageView.class);
        target.speed_seek_bc = Utils.findRequiredViewAsType(source, R.id.speed_seek_bc, "field 'speed_seek_bc'", SeekBar.class);
        // The cd group follows the same six-view pattern, with ids suffixed _cd.
        target.speed_cd_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_cd_txt_ly, "field 'speed_cd_txt_ly'", LinearLayout.class);
        target.speed_cd_cl = Utils.findRequiredViewAsType(source, R.id.speed_cd_cl, "field 'speed_cd_cl'", ConstraintLayout.class);
        target.speed_cd_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_cd_txt2, "field 'speed_cd_txt2'", TextView.class);
        target.img_decrease_speed_cd = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed_cd, "field 'img_decrease_speed_cd'", ImageView.class);
        target.img_increase_speed_cd = Utils.findRequiredViewAsType(source, R.id.img_increase_speed_cd, "field 'img_increase_speed_cd'", ImageView.class);
        target.speed_seek_cd = Utils.findRequiredViewAsType(source, R.id.speed_seek_cd, "field 'speed_seek_cd'", SeekBar.class);
        // The de group follows the same six-view pattern, with ids suffixed _de.
        target.speed_de_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_de_txt_ly, "field 'speed_de_txt_ly'", LinearLayout.class);
        target.speed_de_cl = Utils.findRequiredViewAsType(source, R.id.speed_de_cl, "field 'speed_de_cl'", ConstraintLayout.class);
        target.speed_de_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_de_txt2, "field 'speed_de_txt2'", TextView.class);
        target.img_decrease_speed_de = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed_de, "field 'img_decrease_speed_de'", ImageView.class);
        target.img_increase_speed_de = Utils.findRequiredViewAsType(source, R.id.img_increase_speed_de, "field 'img_increase_speed_de'", ImageView.class);
        target.speed_seek_de = Utils.findRequiredViewAsType(source, R.id.speed_seek_de, "field 'speed_seek_de'", SeekBar.class);
        // The ef group is the last one in the same six-view pattern, with ids suffixed _ef.
        target.speed_ef_txt_ly = Utils.findRequiredViewAsType(source, R.id.speed_ef_txt_ly, "field 'speed_ef_txt_ly'", LinearLayout.class);
        target.speed_ef_cl = Utils.findRequiredViewAsType(source, R.id.speed_ef_cl, "field 'speed_ef_cl'", ConstraintLayout.class);
        target.speed_ef_txt2 = Utils.findRequiredViewAsType(source, R.id.speed_ef_txt2, "field 'speed_ef_txt2'", TextView.class);
        target.img_decrease_speed_ef = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed_ef, "field 'img_decrease_speed_ef'", ImageView.class);
        target.img_increase_speed_ef = Utils.findRequiredViewAsType(source, R.id.img_increase_speed_ef, "field 'img_increase_speed_ef'", ImageView.class);
        target.speed_seek_ef = Utils.findRequiredViewAsType(source, R.id.speed_seek_ef, "field 'speed_seek_ef'", SeekBar.class);
    }

    /**
     * Must be called at most once per binding object, and any field added to the constructor needs
     * a matching null assignment here.
     */
    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any view fields are
        // touched. That way a second call sees null and throws instead of clearing the fields
        // twice.
        FocusMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field stops the activity from holding references to the views once
        // the bindings are cleared. Code that reads these fields after unbind gets null.
        target.recyclerView = null;
        target.rulerView = null;
        target.mode_switch = null;
        target.manual_switch = null;
        target.mode_text = null;
        target.delay_text = null;
        target.back_btn = null;
        target.bottom_txt = null;
        target.delay_picker = null;
        target.txt = null;
        target.img_decrease_slow_speed = null;
        target.img_increase_slow_speed = null;
        target.slow_speed_seek = null;
        target.speed_txt_ly = null;
        target.speed_cl = null;
        target.speed_txt2 = null;
        target.img_decrease_speed = null;
        target.img_increase_speed = null;
        target.speed_seek = null;
        target.speed_ab_txt_ly = null;
        target.speed_ab_cl = null;
        target.speed_ab_txt2 = null;
        target.img_decrease_speed_ab = null;
        target.img_increase_speed_ab = null;
        target.speed_seek_ab = null;
        target.speed_bc_txt_ly = null;
        target.speed_bc_cl = null;
        target.speed_bc_txt2 = null;
        target.img_decrease_speed_bc = null;
        target.img_increase_speed_bc = null;
        target.speed_seek_bc = null;
        target.speed_cd_txt_ly = null;
        target.speed_cd_cl = null;
        target.speed_cd_txt2 = null;
        target.img_decrease_speed_cd = null;
        target.img_increase_speed_cd = null;
        target.speed_seek_cd = null;
        target.speed_de_txt_ly = null;
        target.speed_de_cl = null;
        target.speed_de_txt2 = null;
        target.img_decrease_speed_de = null;
        target.img_increase_speed_de = null;
        target.speed_seek_de = null;
        target.speed_ef_txt_ly = null;
        target.speed_ef_cl = null;
        target.speed_ef_txt2 = null;
        target.img_decrease_speed_ef = null;
        target.img_increase_speed_ef = null;
        target.speed_seek_ef = null;
    }
}
