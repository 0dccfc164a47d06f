/*
 * Drives the pan/tilt head's screens under Robolectric against a simulated peer (HdsePeer,
 * subclassed here as Head), and checks both the commands the app writes and what the screens show.
 * The helpers build on each other: home saves a device record, lets the home scan hear the peer,
 * walks ConnectingActivity and returns HolderV2Activity. confirmAB continues to the A/B screen,
 * markAB sets A and B, and controller opens the video or timelapse controller. Each test uses its
 * own peer address. The V1 tests skip that chain: v1 fills the scan-code map and connects a Holder
 * model by hand, and the V1 screens are then built from plain intents.
 */
package com.solvidex.yconion.activity.Holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.Hdse.HdsePeer;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.activity.Holder.fragment.DelayTakeFragmentHolderV2;
import com.solvidex.yconion.activity.Holder.fragment.VideoFragmentHolderV2;
import com.solvidex.yconion.activity.brushless.BrushlessDevice;
import com.solvidex.yconion.fragment.DelayTakeFragmentHolder;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.IntPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/** The pan/tilt head's screens, from the home screen's saved head through ConnectingActivity (the V1 screens started directly). */
@RunWith(RobolectricTestRunner.class)
public class HolderJobsTest {

    /** The pan head, which also rebuilds the image the app flashes from its 78F1 chunks and keeps the final 78F2 frame. */
    private static final class Head extends HdsePeer {
        /**
         * Starts empty and grows through BrushlessDevice.write with the payload of each complete
         * 78F1 frame.
         */
        byte[] image = new byte[0];
        /**
         * Stays null until a complete 78F2 frame arrives, then holds that frame's payload as hex.
         */
        String confirmed;
        /**
         * Hex of the frame being assembled across writes, without each piece's first header byte.
         */
        private String frame = "";

        /**
         * The product code "1001" is the same one home() puts into the advertisement after the
         * maker-data prefix.
         */
        Head(String mac) throws Exception {
            super(mac, "1001");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Each write is one piece of a frame; its first byte (two hex characters) is a header
            // that places the piece.
            String piece = ByteUtils1.toHexString(c.getValue());
            // A piece starting with 00 or 40 begins a new frame; any other header appends its body
            // to the frame so far, so pieces must arrive in order.
            frame = piece.startsWith("00") || piece.startsWith("40") ? piece.substring(2) : frame + piece.substring(2);
            // Both 00 and C0 close a frame, so a 00 piece is a whole frame by itself.
            if (piece.startsWith("00") || piece.startsWith("C0")) {
                // In the frame, hex characters 20..24 are a byte count and 24..28 the command; the
                // payload is that many bytes after the command, e.g. a count of 0004 takes 8 hex
                // characters from character 28.
                String cmd = frame.substring(24, 28), p = frame.substring(28, 28 + Integer.parseInt(frame.substring(20, 24), 16) * 2);
                if (cmd.equals("78F1")) image = BrushlessDevice.write(image, p);
                if (cmd.equals("78F2")) confirmed = p;
            }
            // Calling through keeps HdsePeer's own handling of every write after this look at it.
            super.onCharacteristicWrite(g, c, status);
        }
    }

    /**
     * Reads and consumes the next intent the activity started, or null when none is queued.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The saved head on the home screen goes online when the home scan hears its advertisement
     * (serial in maker data 1284); a tap opens ConnectingActivity, which builds the HolderV2, connects
     * and opens HolderV2Activity. ConnectingActivity is held as in BrushlessJobsTest.
     */
    private HolderV2Activity home(HdsePeer peer) throws Exception {
        // Gives Robolectric's environment an external storage directory before any screen is
        // built.
        ShadowEnvironment.addExternalDir("ext");
        // The home screen starts with Bluetooth reported on; HomeJobsTest shows saved devices
        // going offline when it is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The saved record puts the head in the home grid; the click below takes position 0.
        new DeviceBean(peer.mac, "YC-PT-01", "img12", 4, 1, "Pan/tilt head").saveNew();
        BLEManager ble = BLEManager.getInstance(null);
        ble.getAllSearched().remove(peer.mac);                 // not the peer's cached advert: the home scan hears it
        ble.getAddressToScanCodeMap().remove(peer.mac);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The advertisement is sent only after MainActivity is set up, so its scan is the one that
        // hears it; the serial follows the prefix and product code.
        BrushlessDevice.advertise(peer.mac, "0DFF0405" + "1001" + peer.sn);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Frame callbacks are held while ConnectingActivity is created and the peer connects, and
        // released before HolderV2Activity is built.
        ShadowChoreographer.setPaused(true);
        // Only create() is run, so ConnectingActivity is never resumed; it is destroyed once it
        // has started HolderV2Activity.
        ActivityController<ConnectingActivity> connecting = Robolectric.buildActivity(ConnectingActivity.class, next(main)).create();
        // The peer attaches to the device object that BLEManager holds for this mac after
        // ConnectingActivity's create.
        peer.connect(ble.getConnectedDevice(peer.mac));
        ShadowChoreographer.setPaused(false);
        // The intent ConnectingActivity started is read after it is destroyed and used to build
        // the home page in full.
        HolderV2Activity page = Robolectric.buildActivity(HolderV2Activity.class, next(connecting.destroy().get())).setup().get();
        // Callers get the page only after 7803 has reached the peer, so their own checks start
        // from a known point in the exchange.
        HdsePeer.waitFor(() -> peer.sent("7803"));
        return page;
    }

    @Test
    public void homeReadsFirmwareThenBattery() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:01");
        // This firmware raises no update dialog (compare 00010207 in the next test), so the
        // battery read follows.
        peer.firmware = "0001020A";
        HolderV2Activity page = home(peer);
        // Waiting for 0002 lets the read sequence run that far before 7004 is checked.
        HdsePeer.waitFor(() -> peer.sent("0002"));
        assertTrue(peer.sent("7004"));
        // The peer's battery is left at its default here, which the page shows as full.
        assertEquals(page.getString(R.string.control_battery_full), ((TextView) page.findViewById(R.id.battery_txt)).getText().toString());
        assertEquals("Pan/tilt head", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
        // The start button is visible; confirmAB clicks it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_btn).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void oldFirmwareOffersTheUpdateScreen() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:02");
        // With this older firmware the page shows a dialog and holds back 7004 while it is up.
        peer.firmware = "00010207";
        HolderV2Activity page = home(peer);
        HdsePeer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(peer.sent("7004"));
        // The dialog's cancel button is the one that leads to the update screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        Intent next = next(page);
        assertEquals(HolderV2UpdateActivity.class.getName(), next.getComponent().getClassName());
        // The version extra is the firmware's last three bytes as dotted numbers: 00 01 02 07
        // arrives as 1.2.7.
        assertEquals("1.2.7", next.getStringExtra("version"));
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are the same instant; x is always 0 and only y moves.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, y, 0));
    }

    /** Drags the wheel a pixel at a time, up for later values, until it shows the value (20000 px at most). */
    private static void pick(IntPicker wheel, int value) {
        // y is the drag offset from the down point; negative values move the finger up.
        float y = 0;
        touch(wheel, MotionEvent.ACTION_DOWN, y);
        // The 20000 px cap ends the loop when the wheel never shows the value, e.g. one outside
        // its range, so the caller's later assertions fail instead of the test hanging.
        while (wheel.getCurrentShow() != value && Math.abs(y) < 20000) {
            y += wheel.getCurrentShow() < value ? -1 : 1;
            touch(wheel, MotionEvent.ACTION_MOVE, y);
        }
        touch(wheel, MotionEvent.ACTION_UP, y);
        // Lets the work queued by the drag run before the caller checks the peer or the screen.
        HdsePeer.idle();
    }

    /** HolderV2Activity's start button opens the A/B screen, which sets the head up. */
    private ConfirmABHolderV2Activity confirmAB(HdsePeer peer) throws Exception {
        // Sets the firmware that skips the update dialog, so the home page reaches its start
        // button.
        peer.firmware = "0001020A";
        HolderV2Activity home = home(peer);
        home.findViewById(R.id.user_btn).performClick();
        ConfirmABHolderV2Activity page = Robolectric.buildActivity(ConfirmABHolderV2Activity.class, next(home)).setup().get();
        // Gives the A/B screen's setup writes (0202, 0107, 7001, 0207, 0203, checked in the first
        // A/B test) time to reach the peer.
        HdsePeer.run(1600);
        return page;
    }

    private static void jog(ConfirmABHolderV2Activity page, int arrow) {
        // A down and an up on one arrow make a single jog; in markAB the left arrow takes the head
        // from 0 to 3000.
        touch(page.findViewById(arrow), MotionEvent.ACTION_DOWN, 0);
        touch(page.findViewById(arrow), MotionEvent.ACTION_UP, 0);
        HdsePeer.idle();
    }

    /** A where the head stands (0), a jog to 3000 and B there, then a jog back to A. */
    private static void markAB(ConfirmABHolderV2Activity page) {
        // Each mark is followed by idle so the head's reply is handled before the next step.
        page.findViewById(R.id.pointA_btn).performClick();
        HdsePeer.idle();
        jog(page, R.id.a_left_img);
        page.findViewById(R.id.pointB_btn).performClick();
        HdsePeer.idle();
        // The right arrow brings the head back to A, so it stands at A when a controller opens.
        jog(page, R.id.a_right_img);
    }

    @Test
    public void setAAndBThenPickTimelapse() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:03");
        ConfirmABHolderV2Activity page = confirmAB(peer);
        // All five setup commands must have gone out during confirmAB's wait.
        assertTrue(peer.sent("0202") && peer.sent("0107") && peer.sent("7001") && peer.sent("0207") && peer.sent("0203"));
        markAB(page);
        HolderV2 holder = (HolderV2) BLEManager.getInstance(null).getConnectedDevice(peer.mac);
        // B holds the position the head reported after the jog.
        assertEquals(3000, holder.getLocationB());
        page.findViewById(R.id.take_btn).performClick();
        Intent next = next(page);
        assertEquals(ControllerHolderV2Activity.class.getName(), next.getComponent().getClassName());
        // showpage 1 selects the timelapse page; controller() passes 0 for the video button.
        assertEquals(1, next.getIntExtra("showpage", -1));
        // Both points are stored as JSON under jsonholdlist, A first.
        assertEquals("[{\"x\":0},{\"x\":3000}]", SPUtils.getString(page, "jsonholdlist"));
    }

    /** B tapped twice before the head answers: the second report replaces B, the saved list keeps two points. */
    @Test
    public void bTappedTwiceKeepsTwoPoints() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:09");
        ConfirmABHolderV2Activity page = confirmAB(peer);
        page.findViewById(R.id.pointA_btn).performClick();
        HdsePeer.idle();
        jog(page, R.id.a_left_img);
        // Two clicks with no idle between them send both B requests before the head answers
        // either.
        page.findViewById(R.id.pointB_btn).performClick();
        page.findViewById(R.id.pointB_btn).performClick();
        HdsePeer.idle();
        jog(page, R.id.a_right_img);
        page.findViewById(R.id.take_btn).performClick();
        // Still two entries, not three: the second B report replaced the first.
        assertEquals("[{\"x\":0},{\"x\":3000}]", SPUtils.getString(page, "jsonholdlist"));
    }

    /** A and B marked on the A/B screen, then its video (0) or timelapse (1) button opens the controller. */
    private ControllerHolderV2Activity controller(HdsePeer peer, int page) throws Exception {
        ConfirmABHolderV2Activity ab = confirmAB(peer);
        markAB(ab);
        // Page 0 picks the video button; any other value picks the take (timelapse) button.
        ab.findViewById(page == 0 ? R.id.video_btn : R.id.take_btn).performClick();
        ControllerHolderV2Activity screen = Robolectric.buildActivity(ControllerHolderV2Activity.class, next(ab)).setup().get();
        // Lets the controller's opening writes reach the peer before tests check them.
        HdsePeer.run(800);
        return screen;
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // Returns the first attached fragment of the type; a missing one fails the test with the
        // type's name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void videoPansAToBWithLoopAndPause() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:04");
        ControllerHolderV2Activity screen = controller(peer, 0);
        View video = fragment(screen, VideoFragmentHolderV2.class).getView();
        // right_img starts the move from A toward B.
        video.findViewById(R.id.right_img).performClick();
        HdsePeer.idle();
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        // The peer records the function the app set (2 for video here, 3 for timelapse below) and
        // the target position, which is B.
        assertEquals(2, peer.function);
        assertEquals(3000, peer.location);
        ((Switch) video.findViewById(R.id.loop_switch)).setChecked(true);
        HdsePeer.idle();
        // Turning loop on writes 0xFFFE as the loop value.
        assertEquals(0xFFFE, peer.loop);
        // Clearing the log makes the next checks see only what the speed change sends.
        peer.commands.clear();
        video.findViewById(R.id.img_decrease_speed).performClick();
        HdsePeer.idle();
        // The speed reply re-reads the position and re-sends the step at the new speed.
        assertTrue(peer.sent("0107") && peer.sent("0002") && peer.sent("0205"));
        peer.commands.clear();
        video.findViewById(R.id.play_img).performClick();
        HdsePeer.idle();
        // Play on a running move sends 0202.
        assertTrue(peer.sent("0202"));
        // Back finishes the controller with RESULT_OK and starts no other screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void timelapsePansAndStartsThePhoneShutter() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:05");
        ControllerHolderV2Activity screen = controller(peer, 1);
        // 0209 goes out as soon as the timelapse page opens.
        assertTrue(peer.sent("0209"));
        View view = fragment(screen, DelayTakeFragmentHolderV2.class).getView();
        view.findViewById(R.id.right_img).performClick();
        HdsePeer.run(500);
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        assertEquals(3, peer.function);
        // Overlay permission is granted first, so the phone switch goes on to start the click
        // service.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ((Switch) view.findViewById(R.id.phone_switch)).setChecked(true);
        // getNextStartedService reads the service intent the switch started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.solvidex.yconion.services.AutoClickService", service.getComponent().getClassName());
    }

    /** A timelapse stopped with "move to A" and started again counts down again. */
    @Test
    public void timelapseCountsDownAgainAfterAStop() throws Exception {
        HdsePeer peer = new Head("C0:00:00:00:02:0A");
        ControllerHolderV2Activity screen = controller(peer, 1);
        View view = fragment(screen, DelayTakeFragmentHolderV2.class).getView();
        view.findViewById(R.id.right_img).performClick();
        HdsePeer.run(500);
        // Stop offers a dialog; its move-to-A choice ends the run and returns the head to A.
        view.findViewById(R.id.stop_mission_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MoveATxt).performClick();
        HdsePeer.run(500);
        view.findViewById(R.id.right_img).performClick();
        HdsePeer.run(500);
        TextView time = view.findViewById(R.id.time_txt);
        // The countdown text is read after the restart's run(500) and again after run(1500); a
        // different text means it is counting again.
        String start = time.getText().toString();
        HdsePeer.run(1500);
        assertFalse(start.equals(time.getText().toString()));
    }

    @Test
    public void firmwareUpdateFromBootloaderSkipsToTheLastStep() throws Exception {
        Head peer = new Head("C0:00:00:00:02:06");
        peer.boot = 1;                                          // the home screen opens the update screen at its last step
        HolderV2Activity home = home(peer);
        // Peeking leaves the intent queued, so next(home) below still gets it.
        HdsePeer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        HolderV2UpdateActivity page = Robolectric.buildActivity(HolderV2UpdateActivity.class, next(home)).setup().get();
        // Starting the upgrade raises a dialog whose save button confirms it.
        page.startUpgradeAction(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        HdsePeer.run(300);
        // From the bootloader the upgrade skips 78F0 and sends 78F1 chunks straight away.
        assertFalse(peer.sent("78F0"));
        // Collections.frequency counts log entries equal to 78F1: exactly two chunks for this
        // image.
        assertEquals(2, java.util.Collections.frequency(peer.commands, "78F1"));
        // The image rebuilt from those chunks and the 78F2 payload must match the named firmware
        // file.
        BrushlessDevice.assertFlashed(peer.image, peer.confirmed, "yunTai/Yunta202007_20211117151425.bin");
        // The progress text reaches 100% once the last step is done.
        assertEquals("100%", ((TextView) page.findViewById(R.id.progress_text)).getText().toString());
    }

    /** The V1 chain has no starter and no code builds its model: a V1 model connected to the peer. */
    private static void v1(HdsePeer peer) {
        // V1 reads the serial at a fixed place: bytes 37..44 of the advertisement.
        StringBuilder name = new StringBuilder("2009");
        // "2009" fills bytes 0..1 and 31 pairs of 41 fill bytes 2..32; 0CFF0405 then takes bytes
        // 33..36, so the serial starts at byte 37.
        for (int i = 0; i < 31; i++) {
            name.append("41");
        }
        // A 00 byte follows the serial.
        BLEManager.getInstance(null).getAddressToScanCodeMap().put(peer.mac, name + "0CFF0405" + peer.sn + "00");
        // The Holder is connected to the peer directly, with no scan and no ConnectingActivity.
        peer.connect(new Holder("YC-YT-V1", peer.mac, RuntimeEnvironment.getApplication()));
    }

    /** This runs the V1 home screen on a V1 model. */
    @Test
    public void v1HomeReadsBatteryThenFirmware() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:07", "1001");
        // Battery 50 shows as the mid battery text below.
        peer.battery = 50;
        peer.firmware = "00010104";
        v1(peer);
        // HolderActivity is started from a plain intent naming the mac and display name.
        HolderActivity page = Robolectric.buildActivity(HolderActivity.class, new Intent()
                .putExtra("mac", peer.mac).putExtra("showName", "Pan head V1")).setup().get();
        HdsePeer.idle();
        // On V1 both 7004 and 7803 go out once the page idles.
        assertTrue(peer.sent("7004") && peer.sent("7803"));
        assertEquals(page.getString(R.string.control_battery_mid), ((TextView) page.findViewById(R.id.battery_txt)).getText().toString());
        // The update view stays hidden; the offer comes as a dialog whose cancel button opens
        // HolderUpdateActivity.
        assertEquals(View.GONE, page.findViewById(R.id.update).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(HolderUpdateActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * V1 range screen: a 90° sweep (5444 units a degree, 489960) and the point set, then its
     * timelapse button opens ControllerActivity page 1, whose pickers split the sweep over fps × total shots.
     */
    @Test
    public void v1TimelapseSplitsTheSweepOverTheShots() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:08", "1001");
        v1(peer);
        ConfirmHolderActivity range = Robolectric.buildActivity(ConfirmHolderActivity.class, new Intent().putExtra("mac", peer.mac)).setup().get();
        // 90° at 5444 units a degree gives a sweep of 489960 units.
        pick(range.findViewById(R.id.spin_angle_picker), 90);
        range.findViewById(R.id.point_set_btn).performClick();
        ArrayList<View> take = new ArrayList<>();
        // The take button is found by its label; the first view showing the control_take text is
        // clicked.
        range.getWindow().getDecorView().findViewsWithText(take, range.getString(R.string.control_take), View.FIND_VIEWS_WITH_TEXT);
        take.get(0).performClick();
        Intent next = next(range);
        assertEquals(1, next.getIntExtra("showpage", -1));
        ControllerActivity screen = Robolectric.buildActivity(ControllerActivity.class, next).setup().get();
        HdsePeer.idle();
        View page = fragment(screen, DelayTakeFragmentHolder.class).getView();
        TextView shots = page.findViewById(R.id.take_count_label);
        pick(page.findViewById(R.id.fre_picker), 30);
        // 30 fps over 10 s is 300 shots, so each shot moves 489960 / 300 = 1633 units, integer
        // division dropping the remainder of 60.
        pick(page.findViewById(R.id.total_sec_picker), 10);
        // The per-shot step is the first 8 hex characters of the peer's last parameter.
        assertEquals(489960 / 300, Long.parseLong(peer.parameter.substring(0, 8), 16));
        assertEquals("300", shots.getText().toString());
        // At 25 fps the same 10 s is 250 shots: 489960 / 250 = 1959.
        pick(page.findViewById(R.id.fre_picker), 25);
        assertEquals(489960 / 250, Long.parseLong(peer.parameter.substring(0, 8), 16));
        assertEquals("250", shots.getText().toString());
    }

    /** V1 timelapse: the interval and delay pickers keep the per-shot angle, not the shot count. */
    @Test
    public void v1IntervalKeepsThePerShotAngle() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:0B", "1001");
        v1(peer);
        ConfirmHolderActivity range = Robolectric.buildActivity(ConfirmHolderActivity.class, new Intent().putExtra("mac", peer.mac)).setup().get();
        pick(range.findViewById(R.id.spin_angle_picker), 90);
        range.findViewById(R.id.point_set_btn).performClick();
        ArrayList<View> take = new ArrayList<>();
        range.getWindow().getDecorView().findViewsWithText(take, range.getString(R.string.control_take), View.FIND_VIEWS_WITH_TEXT);
        take.get(0).performClick();
        ControllerActivity screen = Robolectric.buildActivity(ControllerActivity.class, next(range)).setup().get();
        HdsePeer.idle();
        View page = fragment(screen, DelayTakeFragmentHolder.class).getView();
        pick(page.findViewById(R.id.fre_picker), 30);
        pick(page.findViewById(R.id.total_sec_picker), 10);
        // A 5 s interval changes timing only; the step stays 1633 for 300 shots.
        pick(page.findViewById(R.id.int_time_picker), 5);
        assertEquals(489960 / 300, Long.parseLong(peer.parameter.substring(0, 8), 16));
        // The delay picker leaves the step at 1633 as well.
        pick(page.findViewById(R.id.delay_time_picker), 2);
        assertEquals(489960 / 300, Long.parseLong(peer.parameter.substring(0, 8), 16));
    }
}
