/*
 * Drives the focus screen opened from the category tab through one Robolectric run: points are
 * added from the ruler by tapping list slots, the mode switch moves between single and ordered
 * runs, the ordered-run speed bar is stepped, manual mode is switched on, and leaving is
 * confirmed. Both helpers idle the main looper after each click, so work the click posts has run
 * before the next assertion reads the screen.
 */
package com.solvidex.yconion.activity.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvidex.yconion.R;
import com.zhzh.rulerlib.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The focus screen as the category tab opens it (extra showName). */
@RunWith(RobolectricTestRunner.class)
public class FocusJobsTest {

    /**
     * findViewHolderForAdapterPosition finds holders only for laid-out children, so the list is
     * measured at 1080 wide and at most 400 tall, then laid out, before the slot's image is
     * clicked.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms whichever dialog opened last by clicking its save button, then idles so the
     * dialog's result reaches the screen.
     */
    private static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointsOrderedModeSpeedsAndManual() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusMainActivity.class).putExtra("showName", "Focus");
        ActivityController<FocusMainActivity> c = Robolectric.buildActivity(FocusMainActivity.class, intent).setup();
        FocusMainActivity f = c.get();
        RecyclerView list = f.findViewById(R.id.recycler_view);
        RulerView ruler = f.findViewById(R.id.rulerView);
        // The ruler starts at 200, and the first tap on slot 0 stores that value as point A.
        assertEquals(200, ruler.getCurrentValue());

        tap(list, 0);                      // "+" slot: point A at the ruler value
        ruler.scrollToValue(260);
        tap(list, 1);                      // point B
        tap(list, 0);                      // go from B to A
        // After A at 200, B at 260 and a tap back on slot 0, the bottom line reads the state text,
        // then "B-A ", then the point text.
        assertEquals(f.getString(R.string.foucs_state) + "B-A " + f.getString(R.string.foucs_point),
                ((TextView) f.findViewById(R.id.bottom_txt)).getText().toString());

        f.findViewById(R.id.mode_switch).performClick();   // ordered run asks for a delay
        ok();
        assertEquals(f.getString(R.string.foucs_order_mode), ((TextView) f.findViewById(R.id.mode_text)).getText().toString());
        // In ordered mode the delay picker and the A-B speed block show, and the single speed
        // block is removed from the layout.
        assertEquals(View.VISIBLE, f.findViewById(R.id.delay_picker).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.speed_ab_cl).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.speed_cl).getVisibility());

        SeekBar ab = f.findViewById(R.id.speed_seek_ab);
        ab.setProgress(50);
        f.findViewById(R.id.img_increase_speed_ab).performClick();
        // One press adds 1 to the bar, and the label shows the new value followed by " s".
        assertEquals(51, ab.getProgress());
        assertEquals("51 s", ((TextView) f.findViewById(R.id.speed_ab_txt2)).getText().toString());
        ab.setProgress(105);
        f.findViewById(R.id.img_increase_speed_ab).performClick();
        // Pressing increase at 105 leaves the progress at 105.
        assertEquals(105, ab.getProgress());

        f.findViewById(R.id.manual_switch).performClick();
        // Manual mode hides the ruler with INVISIBLE, which keeps its space in the layout.
        assertEquals(View.INVISIBLE, ruler.getVisibility());

        f.findViewById(R.id.mode_switch).performClick();   // back to single
        assertEquals(f.getString(R.string.foucs_single_mode), ((TextView) f.findViewById(R.id.mode_text)).getText().toString());
        assertEquals(View.GONE, f.findViewById(R.id.speed_ab_cl).getVisibility());

        f.findViewById(R.id.back_btn).performClick();       // leaving asks first
        ok();
        assertTrue(f.isFinishing());
        c.destroy();                                        // its presenter leaves the EventBus
    }
}
