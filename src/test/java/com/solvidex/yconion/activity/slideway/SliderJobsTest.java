/*
 * Exercises the slider screens against SliderPeer as the device, and against HdsePeer for the SE
 * pages. Each screen is built straight from an intent, the way the app's router would start it. A
 * test first links a model, either with connect, which waits until the link is up and a firmware
 * version has arrived, or with fromHome, which goes the whole way from the home grid through
 * ConnectingActivity. Checks wait with waitFor on what the peer received or what the views show,
 * since commands and replies pass through the main looper. flash and sent drive the firmware
 * dialogs, then compare the YModem header and bytes the peer got with the bundled asset.
 */
package com.solvidex.yconion.activity.slideway;

import static com.solvidex.yconion.activity.slideway.SliderPeer.idle;
import static com.solvidex.yconion.activity.slideway.SliderPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.activity.Hdse.HdsePeer;
import com.solvidex.yconion.fragment.DelayListItemFragment;
import com.solvidex.yconion.fragment.DelayTakeFragment;
import com.solvidex.yconion.fragment.FenduanFragment;
import com.solvidex.yconion.fragment.HotdogVideoFragment;
import com.solvidex.yconion.fragment.VideoFragment;
import com.solvidex.yconion.fragment.sliderSE.SEDelayTakeFragment;
import com.solvidex.yconion.fragment.sliderSE.SEVideoFragment;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.HotDogSlideway;
import com.solvidex.yconion.model.SESlideway;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.FileStorageHelper;
import com.solvidex.yconion.view.IntPicker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The slider jobs, each started the way the app's router starts it, with {@link SliderPeer} as the slider. */
@RunWith(RobolectricTestRunner.class)
public class SliderJobsTest {
    private Application app;

    @Before
    public void fresh() throws Exception {
        // The EventBus default instance and the BLEManager singleton are static, so they are set
        // back to null to keep one test's bus and connections out of the next.
        for (Field f : new Field[]{EventBus.class.getDeclaredField("defaultInstance"), BLEManager.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // A static flag, cleared for the same reason as the singletons above.
        Slideway.isStartUpgrade = false;
        app = RuntimeEnvironment.getApplication();
        // Creates the new manager bound to this test's application before any model connects.
        BLEManager.getInstance(app);
    }

    /** The model as ConnectingActivity builds it for a slider, connected through BLEManager. */
    private static Slideway connect(SliderPeer p, int subType) {
        // Sub-type 2 gets a HotDogSlideway, and any other value gets a plain Slideway.
        Slideway d = subType == 2 ? new HotDogSlideway("Slider", p.mac) : new Slideway("Slider", p.mac);
        d.setSubType(subType);
        d.connect();
        // The peer accepts only after connect has issued the request.
        p.accept();
        // A non-null firmware version shows that the version exchange finished, not just the link.
        waitFor("link and version", () -> d.isConnected() && d.getFwVersion() != null);
        return d;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass overwrites the intent's component, so an intent taken from another screen is
        // rebuilt for the given class. The intent passed in is changed.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private <T extends Activity> T start(Class<T> screen, String mac, int showpage) {
        return start(screen, new Intent().putExtra("mac", mac).putExtra("showpage", showpage));
    }

    private static View page(FragmentActivity a, Class<?> type) {
        // Idles first so pending fragment transactions have attached their views.
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails with the wanted type's simple name when no fragment of that type is attached.
        throw new AssertionError(type.getSimpleName());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The resource of the image shown, 0 while none is. */
    private static int icon(View v, int id) {
        Drawable d = ((ImageView) v.findViewById(id)).getDrawable();
        // getCreatedFromResId returns the resource Robolectric recorded when the drawable was
        // loaded. Here it is compared with mipmap ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** Presses and releases a jog arrow. */
    private static void jog(Activity a, int arrow) {
        View v = a.findViewById(arrow);
        // Down and up at (0, 0), both at time 0, then idle, so the press and the release each send
        // their command.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Taps OK on the dialog shown; the next tap comes a moment later. */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        // Advancing the clock 100 ms lets delayed work posted by the tap run before the next
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void connectedScreenShowsBatteryAndContinuesTheRun() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:01", 3);
        p.mode = 3; // the slider is in the middle of a timelapse run
        connect(p, 2);
        ConnectedActivity a = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac).putExtra("showName", "Slider 0001"));
        // With the peer mid-run, the user button offers to continue.
        waitFor("continue offered", () -> a.getString(R.string.continueBtn).equals(text(a.getWindow().getDecorView(), R.id.user_btn)));
        waitFor("battery band", () -> a.getString(R.string.control_battery_mid).equals(text(a.getWindow().getDecorView(), R.id.battery_txt)));
        assertEquals(R.mipmap.icon_battery_mid, icon(a.getWindow().getDecorView(), R.id.battery_img));
        // The four reads the screen makes on opening must have reached the peer before the button
        // is tapped.
        waitFor("status reads", () -> p.got(0x0401) && p.got(0x0B01) && p.got(0x0108) && p.got(0x0402));
        a.findViewById(R.id.user_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HotdogControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("showpage", -1));
        // Continuing opens HotdogControllerActivity on page 1 with a startMode extra and closes
        // this screen.
        assertTrue(next.hasExtra("startMode") && a.isFinishing());
    }

    @Test
    public void memorisedMoveIsReplayedOnlyWhenTheSliderHoldsOne() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:02", 3);
        p.b = p.a; // no A/B held
        connect(p, 2);
        ConnectedActivity a = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        waitFor("memory asked", () -> p.got(0x0108));
        a.findViewById(R.id.memory_btn).performClick();
        ok();
        // With no A/B held, OK in the memory dialog only shows the memory_disable toast.
        assertEquals(a.getString(R.string.memory_disable), ShadowToast.getTextOfLatestToast());
        p.b = 20000; // a run from A to B held, the screen opened again
        ConnectedActivity again = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        // A second query of 0x0108 shows the new screen has read the A/B state again.
        waitFor("memory asked again", () -> p.count(0x0108) == 2);
        idle();
        again.findViewById(R.id.memory_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        // With a run held, even cancel in the dialog leads to page 1 of HotdogControllerActivity.
        assertEquals(HotdogControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("showpage", -1));
    }

    @Test
    public void abSetupJogsConfirmsAThenBAndOpensVideo() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:03", 2);
        // The slider starts 10000 steps from 0. The A/B distance checked below comes from the
        // jogs.
        p.pos = 10000;
        Slideway d = connect(p, 1);
        ConfirmABActivity a = start(ConfirmABActivity.class, new Intent().putExtra("mac", p.mac));
        // Opening the screen sends the waitFor's named mode and clears A/B before any input.
        waitFor("mode 1 and A/B cleared", () -> p.got(0x0001, 1) && p.got(0x0108, 1));
        jog(a, R.id.a_left_img);
        waitFor("jogged towards A", () -> p.got(0x0101, 1) && p.got(0x0102));
        a.findViewById(R.id.video_btn).performClick();
        // The video button is refused until A and B are confirmed.
        assertEquals(a.getString(R.string.toast_noconfirm), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.left_btn).performClick();
        waitFor("A confirmed", () -> a.getString(R.string.toast_a_confrim).equals(ShadowToast.getTextOfLatestToast()));
        // The arrows are enabled again once A is confirmed. Jogging before that would be ignored.
        waitFor("arrows back", () -> a.findViewById(R.id.a_right_img).isEnabled());
        jog(a, R.id.a_right_img);
        a.findViewById(R.id.right_btn).performClick();
        waitFor("B confirmed", () -> a.getString(R.string.toast_b_confirm).equals(ShadowToast.getTextOfLatestToast()));
        // B lies exactly 10000 steps from A, the distance this peer puts between the two jogs.
        assertEquals(10000, d.getPointB() - d.getPointA());
        a.findViewById(R.id.video_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), next.getComponent().getClassName());
        // With both points confirmed, the video button opens ControllerActivity on page 0.
        assertEquals(0, next.getIntExtra("showpage", -1));
    }

    @Test
    public void tooShortABIsRefused() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:04", 2);
        connect(p, 1);
        ConfirmABActivity a = start(ConfirmABActivity.class, new Intent().putExtra("mac", p.mac));
        a.findViewById(R.id.left_btn).performClick();
        waitFor("A confirmed", () -> p.got(0x0103));
        // A and B are confirmed without moving, so B equals A.
        idle();
        a.findViewById(R.id.right_btn).performClick();
        waitFor("error shown", () -> a.getString(R.string.error_aberr).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next check prove that take_btn itself raised the error
        // again.
        ShadowToast.reset();
        a.findViewById(R.id.take_btn).performClick();
        assertEquals(a.getString(R.string.error_aberr), ShadowToast.getTextOfLatestToast());
        // No screen was started after the refusal.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void videoRunsToBWithProgressPauseSpeedLoopAndExit() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:05", 2);
        connect(p, 1);
        ControllerActivity a = start(ControllerActivity.class, p.mac, 0);
        // Opening page 0 sets the video mode and the settings named in the waitFor, including a
        // value of 100 for 0x0205.
        waitFor("video mode entered", () -> p.got(0x0001, 2) && p.got(0x0503) && p.got(0x0204, 1) && p.got(0x0205, 100));
        View v = page(a, VideoFragment.class);
        // The grey left arrow shows the slider sits at A.
        waitFor("at A", () -> icon(v, R.id.left_img) == R.mipmap.icon_ba_left_gray);
        v.findViewById(R.id.right_img).performClick();
        waitFor("run towards B", () -> p.got(0x0201, 1));
        for (int i = 0; i < 10; i++) {
            p.report();
        }
        // Ten reports bring the clock to 00:06 and the ring to 50 percent, so the run is timed as
        // twenty reports long.
        waitFor("half way", () -> "00:06".equals(text(v, R.id.time_txt)));
        assertEquals(50f, ((CircleProgress) v.findViewById(R.id.circle_progress)).getProgressValue(), 0.01);
        v.findViewById(R.id.play_img).performClick();
        v.findViewById(R.id.img_decrease_speed).performClick();
        ((Switch) v.findViewById(R.id.loop_switch)).setChecked(true);
        // Pausing, one speed step down from 100 to 99, and turning loop on each send one command.
        waitFor("pause, speed 99 %, loop on", () -> p.got(0x0202, 2) && p.got(0x0205, 99) && p.got(0x0203, 1));
        a.onBackClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the first item of the exit list releases A/B and finishes the screen.
        waitFor("A/B released and back", () -> p.got(0x0201, 0) && p.got(0x0202, 1) && a.isFinishing());
    }

    @Test
    public void hotdogDirectionSwitchesWaveAndSegmentsOffFirst() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:06", 3);
        p.power = 1; // on mains
        connect(p, 2);
        HotdogControllerActivity a = start(HotdogControllerActivity.class, p.mac, 0);
        View v = page(a, HotdogVideoFragment.class);
        waitFor("at A", () -> p.got(0x0503) && p.got(0x0A01));
        v.findViewById(R.id.right_img).performClick();
        // Before running to B, the screen turns wave and segments off, with all zeros after the
        // leading 2.
        waitFor("wave off, segments off, speed, to B", () -> p.got(0x0501, 2, 0, 0, 0) && p.got(0x0502, 2, 0, 0, 0, 0, 0, 0)
                && p.got(0x0201, 1));
        // power = 1 on the peer shows as the mains icon in place of a battery level.
        waitFor("mains icon", () -> icon(a.getWindow().getDecorView(), R.id.battery_img) == R.mipmap.icon_power);
    }

    @Test
    public void timelapseSendsSettingsRunsAndCountsShots() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:07", 2);
        connect(p, 1);
        ControllerActivity a = start(ControllerActivity.class, p.mac, 1);
        // Opening page 1 sends timelapse mode and its default settings, where 24 appears in the
        // fps position.
        waitFor("timelapse mode and settings", () -> p.got(0x0001, 3) && p.got(0x0301, 0, 1, 0, 1, 0, 2, 0, 24, 0, 5));
        View t = page(a, DelayTakeFragment.class);
        ((IntPicker) t.findViewById(R.id.fre_picker)).setCurrentShow(30);
        // 151 shots at 30 fps.
        assertEquals("151", text(t, R.id.take_count_label));
        waitFor("at A", () -> t.findViewById(R.id.right_img).isEnabled() && icon(t, R.id.right_img) == R.mipmap.icon_ba_left_gray);
        t.findViewById(R.id.left_img).performClick();
        // The new 30 fps is sent again before the run starts.
        waitFor("run A to B with 30 fps", () -> p.got(0x0301, 0, 1, 0, 1, 0, 2, 0, 30, 0, 5) && p.got(0x0201, 1));
        for (int i = 0; i < 7; i++) {
            p.report();
        }
        waitFor("shot count", () -> text(t, R.id.currentstate_txt).endsWith("7/151"));
        // Expects pos = 7 × (20000 / 150) = 7 × 133 = 931 after seven reports. The integer
        // division drops the remainder.
        assertEquals(7 * (20000 / 150), p.pos);
    }

    @Test
    public void leavingTimelapseForVideoFirstRunsToTheChosenEnd() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:0C", 2);
        connect(p, 1);
        ControllerActivity a = start(ControllerActivity.class, p.mac, 1);
        waitFor("timelapse at A", () -> p.got(0x0001, 3) && p.got(0x0503));
        idle();
        a.findViewById(R.id.rb_tab_video).performClick();
        // Leaving timelapse asks which end to go to, and MoveBTxt chooses B.
        ShadowDialog.getLatestDialog().findViewById(R.id.MoveBTxt).performClick();
        waitFor("video mode, run to B", () -> p.got(0x0001, 2) && p.got(0x0201, 1));
        // Reports until the peer says the run is over, idling after each so the screen follows the
        // position.
        while (p.report()) {
            idle();
        }
        // The video page appears only after the run to B ends.
        waitFor("video page", () -> a.getString(R.string.control_video_title).equals(text(a.getWindow().getDecorView(), R.id.title_txt)));
    }

    @Test
    public void segmentPageLoopsBuffersPlaysAndUploadsTheCurve() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:08", 3);
        connect(p, 2);
        HotdogControllerActivity a = start(HotdogControllerActivity.class,
                new Intent().putExtra("mac", p.mac).putExtra("showpage", 2).putExtra("startMode", 2));
        // startMode 2 with showpage 2 opens the segment page.
        View f = page(a, FenduanFragment.class);
        ((Switch) f.findViewById(R.id.loop_switch)).setChecked(true);
        ((Switch) f.findViewById(R.id.buff_switch)).setChecked(true);
        f.findViewById(R.id.play_img).performClick();
        // Each switch and the play button send one command before any run.
        waitFor("loop, buffer, play", () -> p.got(0x0203, 1) && p.got(0x0204, 1) && p.got(0x0202, 1));
        f.findViewById(R.id.right_img).performClick();
        waitFor("curve uploaded, then run to B", () -> p.count(0x0502) >= 6 && p.got(0x0201, 1));
        assertTrue(p.got(0x0204, 2));
        // Exactly six curve frames are sent with the default points. The next test shows that
        // smoothing adds one more.
        assertEquals(6, p.count(0x0502));
    }

    @Test
    public void segmentSmoothingPlusButtonReachesTheUploadedCurve() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:10", 3);
        connect(p, 2);
        HotdogControllerActivity a = start(HotdogControllerActivity.class,
                new Intent().putExtra("mac", p.mac).putExtra("showpage", 2).putExtra("startMode", 2));
        View f = page(a, FenduanFragment.class);
        f.findViewById(R.id.point_right_img).performClick();
        f.findViewById(R.id.pinghuaadd_img).performClick();
        f.findViewById(R.id.right_img).performClick();
        waitFor("curve uploaded, then run to B", () -> p.got(0x0201, 1));
        // One smoothing step more on the chosen point makes the curve upload seven frames instead
        // of six.
        assertEquals(7, p.count(0x0502));
    }

    /** Nothing starts the SE pages, so the timelapse page is hosted directly, on an SE slider. */
    @Test
    public void seTimelapsePickersSetShotsAndTimeAndLoopGoesOut() throws Exception {
        HdsePeer se = new HdsePeer("C0:5A:00:00:00:0E", "0001");
        SESlideway d = new SESlideway("RG_SE-0E", se.mac);
        se.connect(d);
        // The fragment gets its device before it is added. commitNow attaches it at once, so its
        // view can be read on the next line.
        SEDelayTakeFragment take = new SEDelayTakeFragment();
        take.setDevice(d);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, take).commitNow();
        View t = take.getView();
        ((IntPicker) t.findViewById(R.id.fre_picker)).setCurrentShow(30);
        ((IntPicker) t.findViewById(R.id.total_sec_picker)).setCurrentShow(7);
        // 211 shots fit 30 fps × 7 s + 1. The preset test below gives 25 × 8 + 1 = 201 the same
        // way.
        assertEquals("211", text(t, R.id.take_count_label));
        assertEquals("10:33", text(t, R.id.time_txt));
        ((Switch) t.findViewById(R.id.loop_switch)).setChecked(true);
        idle();
        // Turning loop on is sent to the SE slider at once. The peer records the value it
        // received.
        assertEquals(0xFFFD, se.loop);
    }

    /** The SE video page hosted the same way: a looped arrival leaves the main thread free, and the
     * next leg's countdown and tip start 900 ms later. */
    @Test
    public void seVideoLoopArrivalStartsTheNextLegAfterItsPause() throws Exception {
        HdsePeer se = new HdsePeer("C0:5A:00:00:00:1E", "0001");
        SESlideway d = new SESlideway("RG_SE-1E", se.mac);
        se.connect(d);
        SEVideoFragment video = new SEVideoFragment();
        video.setDevice(d);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        View v = video.getView();
        ((Switch) v.findViewById(R.id.loop_switch)).setChecked(true);
        // Runs the countdown as a looped arrival would, then idles only due tasks, so the first
        // tip shows while the next leg waits.
        video.startCountDown();
        idle();
        ViewGroup tips = v.findViewById(R.id.ll_show_tips);
        assertTrue(lastTip(tips).endsWith(host.getString(R.string.arriveASmallTip)));
        // After 900 ms the delayed next leg posts its own tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(lastTip(tips).endsWith(host.getString(R.string.moveToB)));
    }

    private static String lastTip(ViewGroup tips) {
        // getChildAt(-1) returns null when no tip has been added, so an empty list fails with
        // NullPointerException.
        return ((TextView) tips.getChildAt(tips.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void presetFromTheMenuIsUsedByTheTimelapsePage() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:09", 2);
        connect(p, 1);
        ControllerActivity a = start(ControllerActivity.class, p.mac, 1);
        // onListClick opens the more menu, and yushelist is its preset entry.
        a.onListClick(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.more_menu_layout).getVisibility());
        a.findViewById(R.id.yushelist).performClick();
        // The list screen is built from the intent the menu item started.
        DelayListActivity list = start(DelayListActivity.class, shadowOf(a).getNextStartedActivity());
        View card = page(list, DelayListItemFragment.class);
        assertEquals("Clouds", text(card, R.id.item_title));
        card.findViewById(R.id.use_txt).performClick();
        assertTrue(list.isFinishing());
        // Using the Clouds preset changes the timelapse page's shot count to 241.
        assertEquals("241", text(page(a, DelayTakeFragment.class), R.id.take_count_label));
    }

    @Test
    public void newPresetIsNamedAndSaved() {
        DelayItemEditActivity edit = start(DelayItemEditActivity.class,
                new Intent().putExtra("type", 3).putExtra("DelayBean", new DelayBean("new")));
        ((IntPicker) edit.findViewById(R.id.fre_picker)).setCurrentShow(25);
        edit.findViewById(R.id.save_txt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit)).setText("Night");
        ok();
        // The last row is read, since the table can hold other presets besides the new one.
        List<DelayBean> saved = LitePal.findAll(DelayBean.class);
        assertEquals("Night", saved.get(saved.size() - 1).getName());
        assertEquals(25, saved.get(saved.size() - 1).getFps());
    }

    @Test
    public void presetTotalChangeSavesTheNewShotCount() {
        DelayItemEditActivity edit = start(DelayItemEditActivity.class,
                new Intent().putExtra("type", 3).putExtra("DelayBean", new DelayBean("new")));
        ((IntPicker) edit.findViewById(R.id.fre_picker)).setCurrentShow(25);
        ((IntPicker) edit.findViewById(R.id.total_sec_picker)).setCurrentShow(8);
        // 25 fps over 8 s gives 25 × 8 + 1 = 201 shots, the count stored on save.
        assertEquals("201", text(edit.getWindow().getDecorView(), R.id.take_count_label));
        edit.findViewById(R.id.save_txt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit)).setText("Dusk");
        ok();
        List<DelayBean> saved = LitePal.findAll(DelayBean.class);
        assertEquals(201, saved.get(saved.size() - 1).getTakeCount());
    }

    /**
     * The home screen with the slider saved and in range: a tap on it opens ConnectingActivity,
     * which links the model and opens the slider's screen (ConnectingActivity then closes).
     */
    private ConnectedActivity fromHome(SliderPeer p, int subType) {
        // Same path as the Pudding tests: saved device, enabled adapter, home grid, then the
        // advertisement that marks the item online.
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new DeviceBean(p.mac, "HOTDOG-1", "img1", 1, subType, "Slider").saveNew();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePeer.advertise(p.mac, "HOTDOG-1");
        GridView grid = home.findViewById(R.id.gridview);
        // Clicks the first grid item, the only device saved in this test.
        grid.performItemClick(grid, 0, 0);
        // ConnectingActivity animates while shown, so frames are held until it is destroyed.
        ShadowChoreographer.setPaused(true);
        ActivityController<ConnectingActivity> connecting = Robolectric.buildActivity(ConnectingActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        p.accept();
        // Waits until ConnectingActivity itself has started the slider's screen, then reads that
        // intent from it.
        waitFor("slider screen", () -> shadowOf(connecting.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(connecting.get()).getNextStartedActivity();
        connecting.destroy();
        ShadowChoreographer.setPaused(false);
        // The intent is rebuilt for ConnectedActivity by start, whatever class it named.
        return start(ConnectedActivity.class, next);
    }

    @Test
    public void firmwareUpgradeFromTheMenuSendsTheBundledFileByYModem() throws Exception {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:0A", 3);
        ConnectedActivity home = fromHome(p, 2);
        // The model fromHome linked, taken from BLEManager to check its version after the flash.
        Slideway d = (Slideway) BLEManager.getInstance(app).getConnectedDevice(p.mac);
        home.onListClick(null);
        home.otaClick(null);
        HotdogUpgradeActivity a = start(HotdogUpgradeActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.newversion_layout).getVisibility());
        // Two dialogs, then the restart with the link kept up.
        flash(p, d, a, 2, true);
        sent(p, a, "rg3803n.bin");
        a.upgradeSuccessAction(null);
        // After a successful flash the model reports version 1.4, and the connected screen closes.
        assertEquals("1.4", d.getFwVersion());
        assertTrue(home.isFinishing());
    }

    @Test
    public void firmwareNewerThanTheBundledOneIsNotOfferedAsAnUpgrade() {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:11", 3);
        Slideway d = connect(p, 2);
        // A version reply with 1 and 10 makes the model report 1.10.
        p.send(SliderPeer.frame(0x8A01, 1, 10, 3));
        idle();
        assertEquals("1.10", d.getFwVersion());
        ConnectedActivity home = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        home.otaClick(null);
        HotdogUpgradeActivity a = start(HotdogUpgradeActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lastversion_layout).getVisibility());
        // 1.10 must rank above the 1.4 reached by flashing in the test above. That holds only if
        // the parts compare as numbers: compared as text, 1.10 would sort before 1.4.
        assertEquals(View.GONE, a.findViewById(R.id.newversion_layout).getVisibility());
    }

    @Test
    public void factoryRecoveryFlashesTheFileForTheSubtype() throws Exception {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:0B", 2);
        // Sub-type 4 selects the recovery file checked below.
        Slideway d = connect(p, 4);
        ConnectedActivity home = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        home.resetClick(null);
        HotdogResetActivity a = start(HotdogResetActivity.class, shadowOf(home).getNextStartedActivity());
        // Recovery confirms three dialogs before the restart, one more than the upgrade.
        flash(p, d, a, 3, false);
        sent(p, a, "rg281211.bin");
        a.upgradeSuccessAction(null);
        assertEquals("1.3", d.getFwVersion());
    }

    @Test
    public void factoryRecoveryWithTheLinkKeptFlashesToo() throws Exception {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:0F", 2);
        Slideway d = connect(p, 4);
        ConnectedActivity home = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        home.resetClick(null);
        HotdogResetActivity a = start(HotdogResetActivity.class, shadowOf(home).getNextStartedActivity());
        flash(p, d, a, 3, true);
        sent(p, a, "rg281211.bin");
    }

    @Test
    public void firmwareTransferFailsWhenTheLinkDrops() throws Exception {
        SliderPeer p = new SliderPeer("C0:5A:00:00:00:0D", 3);
        Slideway d = connect(p, 2);
        ConnectedActivity home = start(ConnectedActivity.class, new Intent().putExtra("mac", p.mac));
        home.otaClick(null);
        HotdogUpgradeActivity a = start(HotdogUpgradeActivity.class, shadowOf(home).getNextStartedActivity());
        // The peer drops the link during the file transfer, so the failure screen must appear.
        p.dropOnFile = true;
        flash(p, d, a, 2, false);
        waitFor("failure shown", () -> a.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Confirms the dialogs; the user restarts the slider into its bootloader before the last one,
     * and the link stays up or drops and comes back.
     */
    private void flash(SliderPeer p, Slideway d, Activity a, int dialogsBeforeRestart, boolean keepLink) throws Exception {
        // Copies the bundled firmware under filesDir/otafile before the upgrade is started.
        FileStorageHelper.copyFilesFromAssets(app, "otafile/", app.getFilesDir() + "/otafile/");
        // Called through reflection because the upgrade and reset screens both arrive here as
        // plain Activity. A null View stands for the button.
        a.getClass().getMethod("startUpgradeAction", View.class).invoke(a, (View) null);
        for (int i = 0; i < dialogsBeforeRestart; i++) {
            ok();
        }
        // With keepLink false the link drops. The peer accepts again, and the code waits for the
        // model to reconnect before the last dialog.
        p.reboot(keepLink);
        if (!keepLink) {
            p.accept();
            waitFor("back in the bootloader", d::isConnected);
        }
        // The last OK starts the transfer.
        ok();
    }

    private void sent(SliderPeer p, Activity a, String file) throws Exception {
        waitFor("file sent", () -> p.done);
        waitFor("success shown", () -> a.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) a.findViewById(R.id.progress_text)).getText().toString());
        byte[] bin;
        // The expected bytes are read from the same asset that flash copied.
        try (InputStream in = app.getAssets().open("otafile/" + file)) {
            bin = in.readAllBytes();
        }
        // A YModem header block carries the file name, a NUL and the size in decimal, so
        // "rg281211.bin\0" is followed by the byte count.
        assertEquals(file + "\0" + bin.length, p.fileHeader);
        // Every byte the peer received matches the asset, so no block was padded into or lost from
        // the file.
        assertArrayEquals(bin, p.file.toByteArray());
    }
}
