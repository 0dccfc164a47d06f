/*
 * Drives the brushless slider's screens end to end against a BrushlessDevice, which answers each
 * frame the app writes over the shadowed Bluetooth link. Each test builds a device with its own
 * MAC, sets the state its replies will carry (battery, firmware, boot, function, mount, location),
 * then reaches a screen through connect, home and controller, each building on the one before.
 * Assertions read the device's recorded "command payload" frames, its position and flashed images,
 * and the views, dialogs and toasts the app shows. Every screen opened through open is destroyed
 * after the test, and all waiting goes through BrushlessDevice.await, which advances the main
 * looper in 20 ms steps.
 */
package com.solvidex.yconion.activity.brushless;

import static com.solvidex.yconion.activity.brushless.BrushlessDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.activity.brushless.fragment.AnimationKeyFragment;
import com.solvidex.yconion.activity.brushless.fragment.StepFragment;
import com.solvidex.yconion.activity.brushless.fragment.TakeKeyFragment;
import com.solvidex.yconion.activity.brushless.fragment.VideoKeyFragment;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The brushless slider's screens, from the home screen's saved slider through ConnectingActivity (the older update screen started directly). */
@RunWith(RobolectricTestRunner.class)
public class BrushlessJobsTest {
    /**
     * Holds the controller of every screen built through open, in opening order; connect's
     * ConnectingActivity is destroyed there and is not kept here.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Screens left open would still take the shared EventBus events of the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) c.destroy();
    }

    /**
     * setClass overwrites whatever component the intent already names, so both an empty Intent and
     * one taken from next() open cls; the intent itself is changed, and it must not be null.
     */
    private <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() takes the screen through create, start, resume and visible before the test
        // touches its views.
        ActivityController<T> c = Robolectric.buildActivity(cls, i.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * The saved slider on the home screen goes online when the home scan hears it; a tap opens
     * ConnectingActivity, which connects. That screen is only created, its animation frames held (they
     * would run the clock on to its 30 s timeout), and destroyed once it has opened the next screen.
     */
    private ConnectingActivity connect(BrushlessDevice d) {
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The saved bean's last text is what the slider home screen shows as its title, checked
        // later against title_txt.
        new DeviceBean(d.mac, "HDII-01", "img5", 1, 5, "Brushless slider").saveNew();
        MainActivity main = open(MainActivity.class, new Intent());
        // Advertising only after MainActivity is up matters, because advertise delivers to the
        // scan callbacks registered at that moment and to no later ones.
        d.advertise();
        GridView grid = main.findViewById(R.id.gridview);
        // The saved slider is taken to be the grid's last entry; the click makes MainActivity
        // start the intent that next(main) then takes.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // Frames stay paused only while ConnectingActivity is created and the link is accepted,
        // since accept itself idles the main looper twice.
        ShadowChoreographer.setPaused(true);
        // Only create() runs, so the screen is never started or resumed, and it is kept out of
        // screens because it is destroyed here.
        ActivityController<ConnectingActivity> c = Robolectric.buildActivity(ConnectingActivity.class, next(main)).create();
        // accept takes the last BluetoothGatt opened for this MAC, so it must come after create,
        // where the connect happens.
        d.accept();
        ShadowChoreographer.setPaused(false);
        // The destroyed activity is still returned so its shadow can hand over the intent it
        // started for the next screen.
        return c.destroy().get();
    }

    private BrushlessActivity home(BrushlessDevice d) {
        // The 7803 reply carries the device's firmware and boot byte, so waiting for that query
        // means the home screen has had its version check asked for before any test reads the
        // screen.
        BrushlessActivity a = open(BrushlessActivity.class, next(connect(d)));
        d.awaitFrame("7803");
        return a;
    }

    /** The controller as "start" on the home screen opens it, after its setup commands. */
    private ControllerBrushlessActivity controller(BrushlessDevice d) {
        BrushlessActivity a = home(d);
        // The "start" button makes the home screen start the controller, whose intent the next
        // line takes and opens.
        a.findViewById(R.id.user_btn).performClick();
        ControllerBrushlessActivity c = open(ControllerBrushlessActivity.class, next(a));
        d.awaitFrame("0107");
        return c;
    }

    private static Fragment tab(ControllerBrushlessActivity c, Class<? extends Fragment> cls) {
        // Returns the first attached fragment of the class; a tab whose fragment is not yet
        // attached fails with the class in the message.
        for (Fragment f : c.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // screen gives the next one or null; where an intent must stay for a later next(),
        // peekNextStartedActivity is used instead.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Object owner, int id) {
        // Accepts either a screen or a view to search from; the id must name a TextView, or the
        // cast fails.
        return ((TextView) (owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((View) owner).findViewById(id))).getText().toString();
    }

    private static void tap(int id) {
        // Only the most recently shown dialog is searched, so an older dialog still on screen is
        // never clicked.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for a dialog with an OK button (save_btn) on screen. */
    private static void awaitDialog() {
        // Requiring save_btn keeps a dialog without it, such as the mounting one with bt_ok, from
        // ending the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.save_btn) != null);
    }

    /** Picks start and end in the loop / phone-shutter dialog. */
    private static void pick(int start, int end) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int[] g : new int[][]{{R.id.gv_list, start}, {R.id.gv_list2, end}}) {
            GridView grid = d.findViewById(g[0]);
            // The adapter builds a fresh item view for the position (null convertView) and its
            // checkbox is clicked there, not on a view the grid is showing.
            grid.getAdapter().getView(g[1], null, grid).findViewById(R.id.cb_check).performClick();
        }
        tap(R.id.confirm_btn);
    }

    private static void touch(View v, int action) {
        // Both times and the touch point are zero; only the action and the view it is dispatched
        // to differ between a press and a release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static int cells(View page) {
        // The count includes the trailing "+" cell, so two points give 3.
        return ((GridView) page.findViewById(R.id.recycler_view)).getAdapter().getCount();
    }

    private static View cell(View page, int i) {
        GridView g = page.findViewById(R.id.recycler_view);
        // Like pick, this clicks a view the adapter builds anew for position i, returning its
        // image child.
        return g.getAdapter().getView(i, null, g).findViewById(R.id.image);
    }

    /** The grid's "+" cell; the device answers the status query with its position. */
    private static void addPoint(View page) {
        // The "+" cell is always the last one, at n - 1; the wait ends once the device's reply to
        // the status query has added a point.
        int n = cells(page);
        cell(page, n - 1).performClick();
        await(() -> cells(page) == n + 1);
    }

    /** Presses and lets go of a jog arrow; the device answers the stop with where it went. */
    private static void jog(BrushlessDevice d, View page, int arrow) {
        // Counting first means frames from earlier jogs cannot end the waits. The device keeps the
        // 0101 speed and adds a tenth of it to its position on 0102: 0000EA60 is 60000, so each
        // right jog adds 6000 and FFFF15A0 (-60000) takes 6000 off.
        long jogs = d.count("0101"), stops = d.count("0102");
        touch(page.findViewById(arrow), MotionEvent.ACTION_DOWN);
        // The release is sent only after the jog frame arrived, so the stop cannot reach the
        // device before the jog it ends.
        await(() -> d.count("0101") > jogs);
        touch(page.findViewById(arrow), MotionEvent.ACTION_UP);
        await(() -> d.count("0102") > stops);
    }

    private static String last(BrushlessDevice d, String prefix) {
        // Keeps the later of each pair, giving the newest frame with the prefix, or null when
        // there is none.
        return d.frames.stream().filter(f -> f.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void batteryFirmwareUpdatePromptAndForcedUpdate() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:01");
        // Battery 50 is expected to read as the middle level, and firmware 00010003 as version
        // 1.0.3.
        d.battery = 50;
        d.firmware = "00010003";
        BrushlessActivity a = home(d);
        await(() -> a.findViewById(R.id.lists_btn).isEnabled() && !text(a, R.id.battery_txt).isEmpty());
        assertEquals(a.getString(R.string.control_battery_mid), text(a, R.id.battery_txt));
        assertEquals("Brushless slider", text(a, R.id.title_txt));
        assertEquals(View.GONE, a.findViewById(R.id.user_btn).getVisibility());      // 1.0.3 < 1.0.4: prompt
        // Cancelling the prompt is expected to start the update screen with that version and
        // status 0.
        tap(R.id.cancel_btn);
        Intent update = next(a);
        assertEquals(NewBrushlessUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("1.0.3", update.getStringExtra("version"));
        assertEquals(0, update.getIntExtra("status", -1));

        BrushlessDevice boot = new BrushlessDevice("AA:00:00:00:00:03");
        // The boot byte is the last byte of the device's 7803 reply; 1 here should make the home
        // screen start the update screen with status 1 on its own.
        boot.boot = 1;
        BrushlessActivity b = home(boot);
        // peek leaves the intent in place, so the next() on the following line still gets it.
        await(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(1, next(b).getIntExtra("status", -1));
        b.findViewById(R.id.brushless_back_btn).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void twoDigitFirmwarePartIsNewerThanTheBundledOne() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0C");
        // Each byte of the firmware is a version part, so 0A reads as 10, not as 1.
        d.firmware = "0001000A";                                // 1.0.10 > 1.0.4: no prompt
        BrushlessActivity a = home(d);
        await(() -> a.findViewById(R.id.lists_btn).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_btn).getVisibility());
    }

    @Test
    public void calibrateAndSetMountingDirection() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:04");
        // Function 2 goes out in the device's status replies, which the app is expected to see as
        // a head still running.
        d.function = 2;
        BrushlessActivity a = home(d);
        a.findViewById(R.id.menu_correct).performClick();
        tap(R.id.save_btn);
        tap(R.id.save_btn);
        d.awaitFrame("0201 0101");
        // indexOf compares whole entries, so "0202 " only matches a 0202 written with an empty
        // payload.
        assertTrue(d.frames.indexOf("0202 ") < d.frames.indexOf("0201 0101"));   // a running head is paused first

        // Set before the dialog opens, so the device's 0112 reply reports mount 2 to it.
        d.mount = 2;
        a.findViewById(R.id.menu_direction).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
        tap(R.id.rb_qkl);
        tap(R.id.bt_ok);
        // The device keeps the value after E001 as its new mount, here 3, which the next choice is
        // read against.
        d.awaitFrame("0111 E00100000003");
        await(() -> a.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.rb_st_3).performClick();           // last read bit0 = 1
        d.awaitFrame("0111 E00100000002");
        a.findViewById(R.id.rb_qkl_pro).performClick();
        // The choice is expected to be saved under select_type in the app's preferences.
        assertEquals("1", SPUtils.getString(a, "select_type"));
    }

    @Test
    public void mountingDirectionOkWithoutATapKeepsTheCheckedChoice() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:02");
        BrushlessActivity a = home(d);
        a.findViewById(R.id.menu_direction).performClick();       // mount 0: side 0, rb_shutiao checked
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
        tap(R.id.bt_ok);
        // The prefix with its space only ensures a 0111 arrived; the full payload is checked on
        // the last one.
        d.awaitFrame("0111 ");
        assertEquals("0111 E00100000000", last(d, "0111"));
    }

    @Test
    public void updateScreenAndControlBoard() throws Exception {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:05");
        BrushlessActivity a = home(d);
        await(() -> a.findViewById(R.id.lists_btn).isEnabled());
        a.findViewById(R.id.menu_ota).performClick();
        NewBrushlessUpdateActivity u = open(NewBrushlessUpdateActivity.class, next(a));
        // The control board's version comes from the device's 7805 relay of 7803, which reports
        // controlFirmware 00010003.
        await(() -> text(u, R.id.txt_control_version).equals("v1.0.3"));
        assertEquals(View.GONE, u.findViewById(R.id.txt_control_update).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.txt_screen_update).getVisibility());   // "1.0.5" lacks "1.0.4"

        u.findViewById(R.id.txt_screen_update).performClick();
        // Bootloader and other commands without a case of their own are echoed with a 00 status;
        // 78F1 chunks build images[0], and 78F2 is only stored in confirmed[0] with no reply.
        d.awaitFrame("78F0");                                  // bootloader first
        awaitDialog();
        tap(R.id.save_btn);
        d.awaitFrame("78F2");                                  // md5 + length after the last chunk
        // The rebuilt image must equal the asset byte for byte, and the confirmation must be its
        // length in eight hex digits followed by its MD5.
        BrushlessDevice.assertFlashed(d.images[0], d.confirmed[0], "brushless/CHEESE_LCD_2023040600.bin");
        await(() -> text(u, R.id.txt_screen_version).equals("v1.0.4"));
        assertEquals(u.getString(R.string.update_successfully), ShadowToast.getTextOfLatestToast());

        u.findViewById(R.id.txt_control_update).performClick();  // the control board, relayed in 7805 01
        // The device routes 7805 frames to board 1, so chunks here build images[1] and leave
        // images[0] as the screen update left it.
        d.awaitFrame("7805 0178F0");
        awaitDialog();
        tap(R.id.save_btn);
        d.awaitFrame("7805 0178F2");
        BrushlessDevice.assertFlashed(d.images[1], d.confirmed[1], "brushless/CHOC3P_NTC_20220826172026.bin");
        await(() -> text(u, R.id.progress_text).equals("100%"));
    }

    @Test
    public void cancellingTheUpdateConfirmationShowsTheRowsAgain() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0D");
        BrushlessActivity a = home(d);
        await(() -> a.findViewById(R.id.lists_btn).isEnabled());
        a.findViewById(R.id.menu_ota).performClick();
        NewBrushlessUpdateActivity u = open(NewBrushlessUpdateActivity.class, next(a));
        await(() -> text(u, R.id.txt_control_version).equals("v1.0.3"));
        u.findViewById(R.id.txt_screen_update).performClick();
        awaitDialog();
        tap(R.id.cancel_btn);
        // After the cancel the progress layout is expected gone and the screen's row and update
        // link shown again.
        assertEquals(View.GONE, u.findViewById(R.id.upgradeing_layout).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.ly_screen).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.txt_screen_update).getVisibility());
    }

    @Test
    public void screenFileReadCutOffIsNotFlashed() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:10");
        BrushlessActivity a = home(d);
        await(() -> a.findViewById(R.id.lists_btn).isEnabled());
        a.findViewById(R.id.menu_ota).performClick();
        NewBrushlessUpdateActivity u = open(NewBrushlessUpdateActivity.class, next(a));
        await(() -> text(u, R.id.txt_control_version).equals("v1.0.3"));
        u.findViewById(R.id.txt_screen_update).performClick();
        // await idles the looper before its first sleep, so the read runs and meets the flag
        // first; this only passes if that read consumes the flag, because Thread.sleep in await
        // would otherwise throw.
        Thread.currentThread().interrupt();                    // the file read on this thread is cut off
        await(() -> u.findViewById(R.id.upgradeing_layout).getVisibility() == View.GONE);
        assertEquals(u.getString(R.string.Toastfail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, u.findViewById(R.id.txt_screen_update).getVisibility());
        // No bootloader frame may go out when the file could not be read.
        assertFalse(d.wrote("78F0"));
    }

    @Test
    public void controllerJogsAndAddsAndRemovesPoints() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:06");
        ControllerBrushlessActivity c = controller(d);
        // These setup frames come before the 0107 that controller waited for.
        assertTrue(d.wrote("0203 0000") && d.wrote("0207 0000") && d.wrote("0202"));
        View video = tab(c, VideoKeyFragment.class).getView();
        addPoint(video);                                        // A at 0
        jog(d, video, R.id.right_image);                        // 0101 0000EA60 takes it 6000 on
        jog(d, video, R.id.right_image);
        addPoint(video);                                        // B at 12000
        jog(d, video, R.id.left_image);                         // 0101 FFFF15A0
        addPoint(video);                                        // C at 6000
        assertEquals("0209 00000032000003E8000003E8", last(d, "0209"));   // stop-motion: 120 frames over A-C

        // A long click on cell 2, the last point, asks for confirmation, which save_btn gives.
        cell(video, 2).performLongClick();                      // deletes C, the last point
        tap(R.id.save_btn);
        await(() -> cells(video) == 3);                         // A, B and "+"
        // The take tab shows the same count, so deleting on the video tab also removes the point
        // there.
        assertEquals(3, cells(tab(c, TakeKeyFragment.class).getView()));
        assertEquals("0209 00000064000003E8000003E8", last(d, "0209"));   // now over A-B
        cell(video, 0).performClick();                          // runs from 6000 to A
        // The device reads origin, destination and speed from this payload: 00001770 is 6000,
        // 00000000 is 0, and 00009C40 is 40000, which is not above 40000, so the step is kept and
        // a run then moves the device to 0.
        d.awaitFrame("0205 000101000017700000000000009C40");
        await(() -> d.location == 0);
        c.findViewById(R.id.rb_tab_delay).performClick();
        tab(c, TakeKeyFragment.class).getView().findViewById(R.id.take_count_add).performClick();
        d.awaitFrame("0209 0000005D000003E8000003E8");          // 129 shots over A-B
    }

    @Test
    public void videoRunsToKeyPointsWithSpeedLoopAndKeyMode() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:07");
        ControllerBrushlessActivity c = controller(d);
        Fragment videoTab = tab(c, VideoKeyFragment.class);
        View video = videoTab.getView();
        addPoint(video);
        jog(d, video, R.id.right_image);
        addPoint(video);
        cell(video, 0).performClick();                          // from B (6000) to A (0) at the top speed, 40000
        d.awaitFrame("0205 000101000017700000000000009C40");
        // A 12-digit payload starts a run: function 02, action 00, so the device jumps to the
        // step's destination, 0.
        d.awaitFrame("0201 020000010001");
        await(() -> d.location == 0);

        SeekBar speed = video.findViewById(R.id.speed_seek);
        speed.setProgress(50);
        ((SeekBar.OnSeekBarChangeListener) videoTab).onStopTrackingTouch(speed);
        await(() -> d.frames.stream().anyMatch(f -> f.startsWith("0107") && f.endsWith("00200020")));
        video.findViewById(R.id.key_cb).performClick();
        d.awaitFrame("0201 0102");

        video.findViewById(R.id.loop_switch).performClick();    // A<->B loop: to A, then confirm
        pick(0, 1);
        awaitDialog();
        tap(R.id.save_btn);
        d.awaitFrame("0203 FFFE");
        // At least three run starts in direction 02, counting the one before the loop, show the
        // loop going back and forth.
        await(() -> d.count("0201 02") >= 3);
        long pauses = d.count("0202");
        // The pause count is taken first so only a 0202 sent after this click ends the wait.
        video.findViewById(R.id.run_state).performClick();     // stops at the next status reply
        await(() -> d.count("0202") > pauses);
    }

    @Test
    public void timelapseSetsShotsAndRunsThemWithThePhoneShutter() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:08");
        ControllerBrushlessActivity c = controller(d);
        c.findViewById(R.id.rb_tab_delay).performClick();
        // Opening the time-lapse tab is expected to send 0201 with 0100 first.
        d.awaitFrame("0201 0100");
        View take = tab(c, TakeKeyFragment.class).getView();
        addPoint(take);
        jog(d, take, R.id.right_image);
        addPoint(take);
        take.findViewById(R.id.take_count_add).performClick();   // 129 shots over 6000, 1 s settle, 1 s exposure
        d.awaitFrame("0209 0000002E000003E8000003E8");
        // The interval shown is the settle time plus the exposure, 1 s each.
        assertEquals("2", text(take, R.id.interval_txt));

        take.findViewById(R.id.phone_switch).performClick();
        pick(0, 1);
        d.awaitFrame("0201 020000010001");                     // to the start point
        awaitDialog();
        tap(R.id.save_btn);                                    // start-delay dialog
        // After the start-delay dialog the app starts the shots as function 03.
        d.awaitFrame("0201 030000010001");
        // The counter must reach all 129 shots for the wait to end.
        await(() -> text(take, R.id.time_txt2).equals("129/129"));
    }

    @Test
    public void timelapseDialogWithAnEmptiedFieldShowsItsToast() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0F");
        ControllerBrushlessActivity c = controller(d);
        c.findViewById(R.id.rb_tab_delay).performClick();
        tab(c, TakeKeyFragment.class).getView().findViewById(R.id.txt_parameter_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txt_exposure_value)).setText("");
        ((TextView) dialog.findViewById(R.id.txt_stop_time_value)).setText("2");
        tap(R.id.img_ok);
        assertEquals(c.getString(R.string.txt_exposure_time_mes), ShadowToast.getTextOfLatestToast());
        // The dialog stays open so the value can be corrected.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void stopMotionSetsFramesAndMovesFrameByFrame() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:09");
        ControllerBrushlessActivity c = controller(d);
        c.findViewById(R.id.rb_tab_animation).performClick();
        View anim = tab(c, AnimationKeyFragment.class).getView();
        addPoint(anim);
        jog(d, anim, R.id.right_image);
        addPoint(anim);
        // The frame count and pulses per frame come from the 6000 between the two points.
        anim.findViewById(R.id.take_count_add).performClick();  // 121 frames of 49 pulses, 1 s settle
        d.awaitFrame("0209 00000031000003E8000003E8");

        anim.findViewById(R.id.loop_switch).performClick();
        pick(0, 1);
        d.awaitFrame("0201 020000010001");
        // Function 02, action 00 takes the device to the last step's destination, the start point
        // 0.
        await(() -> d.location == 0);
        touch(anim.findViewById(R.id.right_image), MotionEvent.ACTION_DOWN);
        touch(anim.findViewById(R.id.right_image), MotionEvent.ACTION_UP);
        // The right arrow starts a function 04 run, which the device answers by jumping to the new
        // step's destination, 6000.
        await(() -> d.location == 6000);
        assertEquals(1, d.count("0201 040000010001"));            // one move per press
    }

    @Test
    public void stepModeAdvancesOneStepPerShot() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0A");
        // The device starts at 1000, which becomes the step's origin.
        d.location = 1000;
        ControllerBrushlessActivity c = controller(d);
        c.findViewById(R.id.rb_tab_step).performClick();
        assertEquals(c.getString(R.string.step_mode), text(c, R.id.title_txt));
        View step = tab(c, StepFragment.class).getView();
        step.findViewById(R.id.txt_parameter_setting).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_number_of_shot_value)).setText("64");
        tap(R.id.img_ok);
        step.findViewById(R.id.run_state).performClick();        // 64 shots of 0.01 x 237286.7 pulses
        d.awaitFrame("0209 00000944000003E8000003E8");
        // The step's destination, 0002551F, is 152863: 64 × 0.01 × 237286.7 = 151863.5 added to
        // the origin 1000 and cut to a whole pulse.
        d.awaitFrame("0205 000101000003E80002551F");
        d.awaitFrame("0201 030000010001");
        await(() -> text(step, R.id.time_txt2).equals("64/64"));
        touch(step.findViewById(R.id.left_image), MotionEvent.ACTION_DOWN);
        // Only a press is sent, and the jog speed matches the one other tests see from the arrows.
        d.awaitFrame("0101 FFFF15A0");
    }

    @Test
    public void stepDialogWithAnEmptiedFieldShowsItsToast() {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0E");
        ControllerBrushlessActivity c = controller(d);
        c.findViewById(R.id.rb_tab_step).performClick();
        tab(c, StepFragment.class).getView().findViewById(R.id.txt_parameter_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txt_stop_time_value)).setText("");
        ((TextView) dialog.findViewById(R.id.txt_exposure_value)).setText("3");
        tap(R.id.img_ok);
        assertEquals(c.getString(R.string.txt_stop_time_mes), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void olderUpdateScreenFlashesFromBootloader() throws Exception {
        BrushlessDevice d = new BrushlessDevice("AA:00:00:00:00:0B");
        // Only the link is made; no slider home screen opens here, and the update screen is built
        // from its own intent.
        connect(d);
        BrushlessUpdateActivity u = open(BrushlessUpdateActivity.class,
                new Intent().putExtra("mac", d.mac).putExtra("version", "1.0.3").putExtra("status", 1));
        assertEquals(View.VISIBLE, u.findViewById(R.id.newversion_layout).getVisibility());
        u.findViewById(R.id.start_upgrade_btn).performClick();
        awaitDialog();
        tap(R.id.save_btn);
        d.awaitFrame("78F2");
        // The older screen flashes the same screen image to board 0, checked like the newer
        // screen's.
        BrushlessDevice.assertFlashed(d.images[0], d.confirmed[0], "brushless/CHEESE_LCD_2023040600.bin");
        await(() -> text(u, R.id.progress_text).equals("100%"));
    }
}
