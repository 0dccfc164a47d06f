/*
 * Robolectric tests that drive the app's linked-move screens (slide, stabilizer, pan heads, light)
 * and check the hex frames each simulated Bluetooth peer receives. setUp empties the device slots
 * of the shared LiandongManager singleton and tearDown disconnects them, so each test works only
 * with the devices it sets. A test usually registers devices, builds a screen, attaches one
 * LinkPeer per MAC, drops earlier writes with take(), acts on views, then waits for frames with
 * expect or waitFor. The open* helpers run multi-step flows and leave the screen and peers in
 * fields for the tests that call them. later moves the main looper's clock on so timed steps run
 * without real waiting.
 */
package com.solvidex.yconion.activity.liandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.setting.SettingRockerSpeedActivity;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;
import com.solvidex.yconion.model.WDPWeebill;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.SPUtils;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.solvidex.yconion.model.HaoHanBill;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.activity.dgronin.DJDeviceConnectedActivity;
import com.solvidex.yconion.activity.slideway.ControllerActivity;
import com.solvidex.yconion.activity.threeLiandong.newActivity.ThreeLiandongDelayActivityTest;
import com.solvidex.yconion.activity.threeLiandong.newActivity.ThreeLiandongVideoActivityTest;
import com.solvidex.yconion.activity.threeLiandong.newActivity.ThreeLinkageActivity;
import com.solvidex.yconion.activity.threeLiandong.newActivity.ThreeLinkageBActivity;
import com.solvidex.yconion.activity.weebill.DeviceConnectedActivity;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.DouYinBill;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPoint;
import com.solvidex.yconion.utils.CRC;
import com.zhzh.rulerlib.RulerView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Linked moves: the keyframe screens opened from the home screen's link pick, the others started as
 * MainActivity.startLink starts them (same devices in LiandongManager). */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    /**
     * Every LinkPeer in this file is built with NT; the three UUIDs share the Bluetooth base UUID
     * and differ only in their 16-bit part.
     */
    static final UUID SVC = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID WR = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    static final UUID NT = UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    private Application app;
    /**
     * LiandongManager is a singleton that outlives each test, so anything set on it here stays
     * until setUp clears it again.
     */
    private LiandongManager lm;

    @Before
    public void setUp() {
        // The Robolectric application for this test, passed to every device and screen that needs
        // a context.
        app = RuntimeEnvironment.getApplication();
        // Called only for its side effect of creating the BLEManager singleton with this
        // application; scanned later reads the same instance.
        BLEManager.getInstance(app);
        lm = LiandongManager.getInstance();
        // Every device slot is emptied, because a device left from an earlier test would still be
        // there for any screen that reads these slots.
        lm.setSlideway(null);
        lm.setWendingqi(null);
        lm.setLight(null);
        lm.setHdse(null);
        lm.setHolder(null);
        lm.setHolderV2(null);
        lm.setHolderV2_Y(null);
    }

    /** Ends the devices' own loops (angle polls, sends), which share one pool of 10 threads. */
    @After
    public void tearDown() {
        // The linked devices are disconnected first, so their loops stop before BlePeer.idle runs
        // what is left on the main thread.
        lm.disconnect();
        // The three-device timelapse tests hold their stabilizer in ThreeLiandongManager rather
        // than in lm, so it is stopped separately; the slot is null when no test has set it.
        Wendingqi w = ThreeLiandongManager.getInstance().getWendingqi();
        if (w != null) {
            w.stopNotifyInfo();
            // a move's arrival poll reads the angle again on each reply; only a closed link ends it
            w.disconnect();
        }
        // Runs whatever the disconnects posted, so nothing from this test is still pending when
        // the next one starts.
        BlePeer.idle();
    }

    /** The DJI test screen on a gimbal that has told no angle yet, its link in gimbal. */
    private ActivityController<DJDeviceConnectedActivity> djiScreen(String mac) {
        // The gimbal object is not kept; the screen is handed only its MAC through the "mac"
        // extra.
        new DJRonin("DJI RS 2", mac, "").connect();
        gimbal = new LinkPeer(mac, NT);
        ActivityController<DJDeviceConnectedActivity> c = Robolectric.buildActivity(DJDeviceConnectedActivity.class,
                new Intent(app, DJDeviceConnectedActivity.class).putExtra("mac", mac)).setup();
        // take() drops what the screen sent while opening, so the test's expect only sees frames
        // its own clicks cause.
        gimbal.take();
        return c;
    }

    /**
     * onBClick3 and onTimeClick4 are the layout's click handlers, called directly with a null
     * view; no angle frame has reached the gimbal peer yet.
     */
    @Test
    public void djiTimedMoveBeforeAnyAngleStartsFromZero() {
        DJDeviceConnectedActivity a = djiScreen("A0:00:00:00:15:21").get();
        a.onBClick3(null);
        a.onTimeClick4(null);
        // B at 90.00° in 30 s from 0: pan speed 9000 * 100 / 29500 = 30 (1E 00), then its CRC32
        expect(gimbal, "0E011E000000000001");
    }

    @Test
    public void djiTimedMoveStopsWhenTheScreenCloses() {
        ActivityController<DJDeviceConnectedActivity> c = djiScreen("A0:00:00:00:15:22");
        c.get().onBClick3(null);
        c.get().onTimeClick4(null);
        expect(gimbal, "0E011E000000000001");
        // The screen is taken through pause, stop and destroy in the order Android uses, then the
        // test checks that its timer no longer sends the speed frame.
        c.pause().stop().destroy();
        // Clears anything written up to the destroy, so the check below only covers the second
        // that follows.
        gimbal.take();
        // Moves the main looper's clock on by 1000 ms; any repeat of the speed frame posted on the
        // main thread would run inside this span.
        later(1000);
        assertEquals(-1, gimbal.take().indexOf("0E011E000000000001"));
    }

    @Test
    public void djiAngleSplitRightAfterItsLengthIsShown() {
        DJDeviceConnectedActivity a = djiScreen("A0:00:00:00:15:23").get();
        // a 25-byte angle frame (0E 08, pan 90.0° = 900 tenths) whose first notification ends at its length byte
        gimbal.send("AA19");
        // The second notification carries the rest of the frame: bytes 84 03 read low byte first
        // give 0x0384 = 900, the pan value the screen must show first.
        gimbal.send("00" + "000000000000000000" + "0E0801" + "8403" + "0000" + "0000" + "00000000");
        // Lets the main thread apply the reassembled frame to the TextView before it is read.
        BlePeer.idle();
        assertEquals("【900, 0, 0】", ((TextView) a.findViewById(R.id.dj_info)).getText().toString());
    }

    @Test
    public void haohanTimedMoveTurnsTheShortWayThroughTheSeam() {
        String mac = "A0:00:00:00:15:24";
        HaoHanBill h = new HaoHanBill("SV2", mac, "");
        h.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        // keyframes at -170° and 170° pan: 20° back through the seam, sent less a tenth (-18.00° = F8F8)
        h.moveToPoint(new WeebillPoint(1700, 0, 0), new WeebillPoint(-1700, 0, 0), 2000);
        expect(g, "AA550E006CF8F8");
        // The test stops the gimbal's notify loop itself, because this HaoHanBill is held in
        // neither manager.
        h.stopNotifyInfo();
    }

    /** A head as the home scan saw it: serial 0102030405060708 in the 0x0504 maker data. */
    private void scanned(String mac) {
        // The MAC goes into the searched set and gets a scan record, so a screen that looks a
        // device up by MAC finds it in reach; SN below is the same serial, and it is part of every
        // head and slider frame these tests expect.
        BLEManager ble = BLEManager.getInstance(app);
        ble.getAllSearched().add(mac);
        ble.getAddressToScanCodeMap().put(mac, "0DFF040510010102030405060708");
    }

    /**
     * The event goes straight to the view at (1, 1) in its own coordinates, without the window's
     * hit testing, and idle then runs the work the listener posted.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        BlePeer.idle();
    }

    /**
     * The serial carried by the scan record in scanned; the YC heads and sliders put it into each
     * frame they are sent.
     */
    static final String SN = "0102030405060708";

    /** Waits until the device has been sent hex (queued senders write from their own threads), then
     * forgets the writes up to it. */
    static void expect(LinkPeer p, String hex) {
        waitFor(() -> String.join("", p.writes).contains(hex));
        for (int end = String.join("", p.writes).indexOf(hex) + hex.length(); end > 0; ) {
            end -= p.writes.remove(0).length();
        }
    }

    static void waitFor(BooleanSupplier ok) {
        // Up to 300 tries with 50 ms sleeps, about 15 s in all, and the condition is checked
        // before each sleep, so one that already holds costs no wait.
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Between sleeps the main thread is run, so replies that sender threads post there can
            // change what the condition reads.
            BlePeer.idle();
        }
        // Fails the test when the condition still does not hold after the last try.
        assertTrue(ok.getAsBoolean());
    }

    /** Screens built together with MainActivity (which imports them) are named, not linked. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(String name) {
        try {
            // A class that is not found fails the test with an AssertionError that names it,
            // instead of a checked exception each caller would have to handle.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not built", e);
        }
    }

    private static String hex(byte[] b) {
        // Upper case, so the result can be compared with the upper-case hex literals used
        // throughout.
        return ByteUtils1.bytes2HexStr(b).toUpperCase();
    }

    @Test
    public void pickXHeadJogAndSwap() {
        String macX = "A0:00:00:00:11:03", macY = "A0:00:00:00:11:06";
        scanned(macX);
        scanned(macY);
        // The X slot is given macX's head and the Y slot macY's; the swap checked below reverses
        // them.
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        lm.setHdse(new HDSE("HDSE", "A0:00:00:00:11:00", app));
        Three2HConfirmXYActivity a = Robolectric.buildActivity(Three2HConfirmXYActivity.class).setup().get();
        LinkPeer head = new LinkPeer(macX, NT);
        // Clears the writes made while the screen opened, so the next take() returns only the jog.
        head.take();

        // Holding the left arrow sends the jog frame, which the next take() must contain; letting
        // go sends the stop frame.
        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_DOWN);
        String w = head.take();
        assertTrue(w.contains("5A02010203040506070800040101" + "00007530"));
        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_UP);
        assertTrue(head.take().contains("5A0201020304050607080000" + "0102"));

        // Choosing Y swaps the two heads in the manager: the X slot now holds the object for macY
        // and the Y slot the one for macX.
        a.findViewById(R.id.rb_Y).performClick();
        assertEquals(macY, lm.getHolderV2().getMac());
        assertEquals(macX, lm.getHolderV2_Y().getMac());

        // Next starts the A/B screen for a result; the request code and the target class are both
        // checked.
        a.findViewById(R.id.next_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ThreeLianDong2HABActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10086, next.requestCode);
    }

    @Test
    public void cancelledJogStopsHead() {
        String macX = "A0:00:00:00:11:13", macY = "A0:00:00:00:11:16";
        scanned(macX);
        scanned(macY);
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        lm.setHdse(new HDSE("HDSE", "A0:00:00:00:11:10", app));
        Three2HConfirmXYActivity a = Robolectric.buildActivity(Three2HConfirmXYActivity.class).setup().get();
        LinkPeer head = new LinkPeer(macX, NT);
        // Drops the opening writes so the jog frame is the first thing take() returns.
        head.take();

        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_DOWN);
        assertTrue(head.take().contains("5A02010203040506070800040101" + "00007530"));
        // the system takes the gesture back: the head stops and the other arrow works again
        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_CANCEL);
        assertTrue(head.take().contains("5A0201020304050607080000" + "0102"));
        // The right arrow is enabled again only once the cancelled gesture has been handled like a
        // lift.
        assertTrue(a.findViewById(R.id.right_image).isEnabled());
    }

    @Test
    public void slideAndTwoHeadsABThenSyncedVideo() {
        String macS = "A0:00:00:00:12:00", macX = "A0:00:00:00:12:03", macY = "A0:00:00:00:12:06";
        scanned(macS);
        scanned(macX);
        scanned(macY);
        HDSE hdse = new HDSE("YC-HD", macS, app);
        lm.setHdse(hdse);
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        // The devices are put into the manager before the screen is built, because the screen
        // reads them as it opens.
        ThreeLianDong2HABActivity ab = Robolectric.buildActivity(ThreeLianDong2HABActivity.class).setup().get();
        // The three LinkPeers are created after the screen, and expect below still finds the
        // opening frames from each device.
        LinkPeer s = new LinkPeer(macS, NT), x = new LinkPeer(macX, NT), y = new LinkPeer(macY, NT);
        // all three up: the screen clears the steps, sets loops, then unlocks the jog arrows
        expect(s, SN + "00020203");
        expect(x, SN + "00020203");
        expect(y, SN + "00020203");
        // Polled, because the arrows are enabled only once all three devices have answered.
        waitFor(() -> ab.findViewById(R.id.a_left_img).isEnabled());

        // A where all three stand; the slide and both heads one jog on; B there
        ab.findViewById(R.id.left_btn).performClick();
        // A is stored once the slide has answered, on another thread, so the test polls until the
        // slide's A reads 1000.
        waitFor(() -> hdse.getLocationA() == 1000);
        jog(ab.findViewById(R.id.a_right_img));
        jog(ab.findViewById(R.id.holder_right));
        jog(ab.findViewById(R.id.holder_right_y));
        ab.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ab.findViewById(R.id.video_btn).isEnabled());
        // The slide was jogged once between A and B, and one jog moves it 7500 in the slide's
        // units.
        assertEquals(7500, hdse.getLocationB() - hdse.getLocationA());
        // The X head's B is 3000 below its A of 1000 after its one jog to the right.
        assertEquals(1000 - 3000, lm.getHolderV2().getLocationB());

        ab.findViewById(R.id.video_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(ab).getNextStartedActivityForResult();
        assertEquals(ThreeLianDong2HControllerActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10010, next.requestCode);
        // Extra "showpage" set to 0 opens the controller on its first page, the video page used by
        // syncedVideo.
        assertEquals(0, next.intent.getIntExtra("showpage", -1));
        // The same heads' peers are passed on, so the controller's frames are checked against the
        // writes left after the A/B steps.
        syncedVideo(Robolectric.buildActivity(ThreeLianDong2HControllerActivity.class, next.intent).setup().get(), x, y);
    }

    @Test
    public void cancelledHeadJogStopsHead() {
        String macS = "A0:00:00:00:12:20", macX = "A0:00:00:00:12:23", macY = "A0:00:00:00:12:26";
        scanned(macS);
        scanned(macX);
        scanned(macY);
        lm.setHdse(new HDSE("YC-HD", macS, app));
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        ThreeLianDong2HABActivity ab = Robolectric.buildActivity(ThreeLianDong2HABActivity.class).setup().get();
        LinkPeer s = new LinkPeer(macS, NT), x = new LinkPeer(macX, NT), y = new LinkPeer(macY, NT);
        // Waits for the head arrows to be enabled, which happens only when the devices have
        // answered.
        waitFor(() -> ab.findViewById(R.id.holder_left).isEnabled());
        // Drops the opening writes so the next take() returns only the jog.
        x.take();

        touch(ab.findViewById(R.id.holder_left), MotionEvent.ACTION_DOWN);
        assertTrue(x.take().contains("5A02" + SN + "00040101" + "00007530"));
        // the system takes the gesture back: the head stops and the other arrow works again
        touch(ab.findViewById(R.id.holder_left), MotionEvent.ACTION_CANCEL);
        assertTrue(x.take().contains("5A02" + SN + "0000" + "0102"));
        assertTrue(ab.findViewById(R.id.holder_right).isEnabled());
    }

    @Test
    public void wheelsStopSlideAndHeadWhenLifted() {
        String macS = "A0:00:00:00:12:30", macX = "A0:00:00:00:12:33", macY = "A0:00:00:00:12:36";
        scanned(macS);
        scanned(macX);
        scanned(macY);
        lm.setHdse(new HDSE("YC-HD", macS, app));
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        ThreeLianDong2HABActivity ab = Robolectric.buildActivity(ThreeLianDong2HABActivity.class).setup().get();
        LinkPeer s = new LinkPeer(macS, NT), x = new LinkPeer(macX, NT), y = new LinkPeer(macY, NT);
        waitFor(() -> ab.findViewById(R.id.a_left_img).isEnabled());
        // Both peers are cleared, so each expect below only finds frames from the wheel and the
        // pad.
        s.take();
        x.take();

        // the slide's wheel held right of centre, then lifted
        View wheel = ab.findViewById(R.id.blue_wheel2);
        // fy 0.5 puts the touch at half the wheel's height, 2 px in from its right edge, where the
        // wheel counts as held right of centre.
        touchScreen(ab, wheel, MotionEvent.ACTION_DOWN, 0.5f);
        expect(s, SN + "00040101");
        touchScreen(ab, wheel, MotionEvent.ACTION_UP, 0.5f);
        // expect consumed the start frame, so this one can only match a stop that comes after it.
        expect(s, SN + "0000" + "0102");
        // the heads' pad held on its right arrow, then lifted
        View pad = ab.findViewById(R.id.steering_wheel);
        // fy 0.6 on the pad puts the touch on its right arrow, below the pad's vertical centre.
        touchScreen(ab, pad, MotionEvent.ACTION_DOWN, 0.6f);
        expect(x, SN + "00040101" + "00007530");
        touchScreen(ab, pad, MotionEvent.ACTION_UP, 0.6f);
        expect(x, SN + "0000" + "0102");
    }

    /** A touch the window hands down, at 2 px in from v's right edge and fy of its height. */
    private static void touchScreen(Activity a, View v, int action, float fy) {
        // The view's position in the window is added to the offsets, because the event goes to the
        // decor view and must be routed to the view by the window's own dispatch.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() - 2, at[1] + v.getHeight() * fy, 0));
        BlePeer.idle();
    }

    @Test
    public void controllerClosesWhenAHeadIsMissing() {
        String macS = "A0:00:00:00:12:10", macX = "A0:00:00:00:12:13";
        scanned(macS);
        scanned(macX);
        lm.setHdse(new HDSE("YC-HD", macS, app));
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        // no second (Y) head
        Activity c = Robolectric.buildActivity(ThreeLianDong2HControllerActivity.class).setup().get();
        // The screen finishes itself during setup when the Y head slot is empty.
        assertTrue(c.isFinishing());
    }

    /** The controller's video page: a new speed sets one common duration on the heads, then A to B gives
     * each head its step. */
    private static void syncedVideo(Activity c, LinkPeer... heads) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is taken from the
        // shadow and called by hand, as a finger lift would.
        SeekBar speed = (SeekBar) page(c, 0, R.id.speed_seek);
        speed.setProgress(50);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        // Each head must get the duration frame; expect on each peer also removes it, so the step
        // frame below can only match a later write.
        for (LinkPeer h : heads) {
            expect(h, SN + "00080107");
        }
        // The right arrow on the video page runs A to B, which sends each head its step frame.
        page(c, 0, R.id.right_img).performClick();
        for (LinkPeer h : heads) {
            expect(h, SN + "00150205");
        }
    }

    /** A WeeBill register frame: AA 55, cmd (01 write, 02 read), register, value low/high, sum. */
    static String wb(int cmd, int reg, int value) {
        // value is split low byte then high byte, and the last byte is the sum of the first six,
        // kept to 8 bits. For wb(1, 1, 600): 600 = 0x0258 gives 58 02, the sum 0xAA + 0x55 + 1 + 1
        // + 0x58 + 2 = 0x15B is kept as 5B, so the frame is AA5501015802 5B. A negative value such
        // as -2048 = 0xF800 gives 00 F8.
        byte[] f = {(byte) 0xAA, 0x55, (byte) cmd, (byte) reg, (byte) value, (byte) (value >> 8), 0};
        for (int i = 0; i < 6; i++) f[6] += f[i];
        return hex(f);
    }

    @Test
    public void weebillJogAndTimedMoveToA() {
        String mac = "A0:00:00:00:15:02";
        WeeBill w = new WeeBill("ZHIYUN WEEBILL", mac, "");
        // connect() runs before the LinkPeer and the screen are made; the screen gets the gimbal
        // only through its MAC.
        w.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        Activity a = Robolectric.buildActivity(DeviceConnectedActivity.class,
                new Intent(app, DeviceConnectedActivity.class).putExtra("mac", mac)).setup().get();
        View wheel = a.findViewById(R.id.wheel);
        long t = SystemClock.uptimeMillis();
        // A touch at the wheel's right edge and half its height starts the jog; the three register
        // writes 1, 2 and 3 come from another thread.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        // Waits for the first three writes, since the sender writes them from its own thread.
        waitFor(() -> g.writes.size() >= 3);
        assertTrue(g.take().startsWith(wb(1, 1, -2048) + wb(1, 2, 0) + wb(1, 3, 0)));
        touch(wheel, MotionEvent.ACTION_UP);

        ((EditText) a.findViewById(R.id.aedit)).setText("9000");
        ((EditText) a.findViewById(R.id.timeedit)).setText("70000");
        // Drops the jog's writes so the move's frames are checked from their first one.
        g.take();
        clickId(a, R.id.set_a_btn);
        clickId(a, R.id.goto_a_btn);
        // the pan reply may come before tilt and roll are read: it is polled (50), found at A, and stops the move
        waitFor(() -> String.join("", g.writes).contains(wb(2, 0x23, 0)) && String.join("", g.writes).contains(wb(1, 48, 3)));
        String sent = g.take();
        // The move starts with this exact sequence of register writes, 9000 being the A pan typed
        // above, followed by the first angle read of register 0x21.
        assertTrue(sent.startsWith(wb(1, 48, 1) + wb(1, 49, 0) + wb(1, 54, 4464) + wb(1, 55, 1) + wb(1, 51, 0)
                + wb(1, 52, 0) + wb(1, 53, 9000) + wb(1, 49, 1) + wb(2, 0x21, 0)));
        // The angle registers are read in order 0x21, 0x22, 0x23, each index being the first time
        // that frame appears.
        assertTrue(sent.indexOf(wb(2, 0x21, 0)) < sent.indexOf(wb(2, 0x22, 0)) && sent.indexOf(wb(2, 0x22, 0)) < sent.indexOf(wb(2, 0x23, 0)));
        // The stop: register 50 is set to 0, then 48 to 0, then 48 to 3, in that order; the first
        // check makes sure the register 50 frame was sent at all.
        assertTrue(0 <= sent.indexOf(wb(1, 50, 0)) && sent.indexOf(wb(1, 50, 0)) < sent.indexOf(wb(1, 48, 0)) && sent.indexOf(wb(1, 48, 0)) < sent.indexOf(wb(1, 48, 3)));
    }

    @Test
    public void weebillGoToWithNoTimeSendsNothing() {
        String mac = "A0:00:00:00:15:03";
        WeeBill w = new WeeBill("ZHIYUN WEEBILL", mac, "");
        w.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        Activity a = Robolectric.buildActivity(DeviceConnectedActivity.class,
                new Intent(app, DeviceConnectedActivity.class).putExtra("mac", mac)).setup().get();
        ((EditText) a.findViewById(R.id.aedit)).setText("9000");
        ((EditText) a.findViewById(R.id.timeedit)).setText("");
        clickId(a, R.id.set_a_btn);
        // Drops the writes made by setting A, so only the go-to click is checked.
        g.take();
        clickId(a, R.id.goto_a_btn);
        // An empty time box means the go-to click sends no frame at all.
        assertEquals("", g.take());
    }

    @Test
    public void weebillWheelsStopSendingWhenLifted() throws InterruptedException {
        String mac = "A0:00:00:00:15:04";
        WeeBill w = new WeeBill("ZHIYUN WEEBILL", mac, "");
        w.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        Activity a = Robolectric.buildActivity(DeviceConnectedActivity.class,
                new Intent(app, DeviceConnectedActivity.class).putExtra("mac", mac)).setup().get();
        // Each wheel gets the same check, and take() at the start of each pass keeps the first
        // wheel's writes out of the second one's check.
        for (int id : new int[]{R.id.wheel, R.id.horizontalwheel}) {
            View wheel = a.findViewById(id);
            g.take();
            touchScreen(a, wheel, MotionEvent.ACTION_DOWN, 0.5f);
            // Waits until the speed loop has written at least three frames, so it is running
            // before the lift.
            waitFor(() -> g.writes.size() >= 3);
            touchScreen(a, wheel, MotionEvent.ACTION_UP, 0.5f);
            // the speed loop (a pass each 150 ms) ends: nothing more goes out
            Thread.sleep(500);
            g.take();
            Thread.sleep(500);
            assertEquals("", g.take());
        }
    }

    /** Clicks a button (one the layout wires by android:onClick) and lets the main thread run. */
    static void clickId(Activity a, int id) {
        // performClick calls the handler that android:onClick wires up, and idle then runs
        // whatever it posted.
        a.findViewById(id).performClick();
        BlePeer.idle();
    }

    /** A slider (GAIA) frame: FF 01 00 length, vendor 0001, command, payload. */
    static String gaia(int cmd, String payload) {
        // The length byte is 8 plus the payload's bytes, each two hex digits. gaia(0x0103, "")
        // gives FF010008 0001 0103; gaia(0x0101, "01") gives FF010009 0001 0101 01.
        return String.format("FF0100%02X0001%04X", 8 + payload.length() / 2, cmd) + payload;
    }

    static void later(int ms) {
        // Only the main looper's clock moves, running the tasks that fall due in the span; threads
        // outside the looper get no more real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home screen with a slide, a ZHIYUN stabilizer (and a light) saved and in reach: a long press on
     * the slide starts picking, a tap adds each other device, the title starts the link. Returns the
     * screen it opened. */
    private Intent fromHome(String slide, String... macs) {
        // An external storage directory is added before MainActivity is built.
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // MACs take names by position: the first gets the slide name passed in, the second the
        // stabilizer name, the third the light; a fourth MAC would index past this array.
        String[] names = {slide, "ZHIYUN WEEBILL S", "YC-LIGHT"};
        for (int i = 0; i < macs.length; i++) {
            // Each device is saved, and the second one gets 3 where the others get 1 in this
            // constructor argument.
            new DeviceBean(macs[i], names[i], "img1", i + 1, i == 1 ? 3 : 1, names[i]).saveNew();
        }
        Activity home = Robolectric.buildActivity(screen("com.solvidex.yconion.activity.MainActivity")).setup().get();
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < macs.length; i++) {
            // Each device is advertised and marked as scanned before it is picked, so the home
            // screen sees it in reach.
            BlePeer.advertise(macs[i], names[i]);
            scanned(macs[i]);
            if (i == 0) {
                // A long press on grid position 0 starts the pick; it must come first, since the
                // taps that follow add to that pick.
                grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            } else {
                // Taps on positions 1 and 2 add the stabilizer and, when given, the light.
                grid.performItemClick(null, i, i);
            }
        }
        home.findViewById(R.id.layout_title).performClick();
        // The intent the home screen started, or null when it started none.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Set by openPointSet and used by addKeyframe and the tests that call it.
     */
    private LiandongPointSetActivity pointSet;
    /**
     * Set by openPointSet, openJie, openDouyin or djiScreen, whichever the test calls.
     */
    private LinkPeer slide, gimbal;

    /** Home link with slide + ZHIYUN stabilizer: connect both, aim, A, two keyframes (pans 45° and 90°, one
     * jog apart), B one jog further. */
    private void openPointSet(String macS, String macG) {
        Intent i = fromHome("YC-SLIDE", macS, macG);
        // A slide and a ZHIYUN stabilizer picked on the home screen must open the keyframe screen.
        assertEquals(LiandongPointSetActivity.class.getName(), i.getComponent().getClassName());
        pointSet = Robolectric.buildActivity(LiandongPointSetActivity.class, i).setup().get();
        slide = new LinkPeer(macS, NT);
        gimbal = new LinkPeer(macG, NT);
        // Runs 300 ms of the screen's opening work, and take() then drops what the slide was sent
        // meanwhile.
        later(300);
        slide.take();

        View wheel = pointSet.findViewById(R.id.wheel);
        long t = SystemClock.uptimeMillis();
        // A touch at the right edge, half height, turns the gimbal; the wb(1, 1, 600) frame
        // confirms the jog reached it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        expect(gimbal, wb(1, 1, 600));
        touch(wheel, MotionEvent.ACTION_UP);

        // The first press of the confirm button sets A, answered by the 0x0103 frame; after the
        // keyframes the same button sets B with 0x0104.
        pointSet.findViewById(R.id.confirm_btn).performClick();
        expect(slide, gaia(0x0103, ""));
        addKeyframe(4500);
        addKeyframe(9000);
        jog(pointSet.findViewById(R.id.move_right_img));
        pointSet.findViewById(R.id.confirm_btn).performClick();
        expect(slide, gaia(0x0104, ""));
        // 2 s of looper time pass before the video button is expected to be enabled.
        later(2000);
        assertTrue(pointSet.findViewById(R.id.video_btn).isEnabled());
    }

    /** Holds a jog arrow and lets go; the screen enables its arrows again 600 ms later. */
    static void jog(View arrow) {
        // Down and up each run the main thread; the 600 ms wait lets the next jog find the arrows
        // enabled again.
        touch(arrow, MotionEvent.ACTION_DOWN);
        touch(arrow, MotionEvent.ACTION_UP);
        later(600);
    }

    /** One jog on, the gimbal aimed at pan (tilt -10°), then "+" once the screen's angle poll has read it. */
    private void addKeyframe(int pan) {
        // The slide moves one jog before the gimbal is aimed, so each keyframe lies at its own
        // slide position.
        jog(pointSet.findViewById(R.id.move_right_img));
        // The peer reports angles in hundredths of a degree: 4500 is 45.00° and -1000 is -10.00°.
        gimbal.angle[0] = pan;
        gimbal.angle[1] = -1000;
        // Waits until the screen's own angle poll has read the new pan, so "+" records that angle
        // and not the previous one.
        waitFor(() -> lm.getWendingqi().getx() == pan);
        pointSet.findViewById(R.id.plus).performClick();
        expect(slide, gaia(0x0107, ""));
        // Lets the screen's 2 s of follow-up work run before the next step.
        later(2000);
    }

    @Test
    public void slideAndStabilizerKeyframes() {
        openPointSet("A0:00:00:00:02:01", "A0:00:00:00:02:02");
        assertEquals(2, ((AdapterView<?>) pointSet.findViewById(R.id.list_view)).getAdapter().getCount());
        // A and B are three jogs apart: two keyframe jogs and the one before B.
        assertEquals(3 * LinkPeer.JOG, lm.getSlideway().getPointB() - lm.getSlideway().getPointA());
        // preview keyframe 1: the gimbal is turned back to 45.00° pan
        AdapterView<?> list = pointSet.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        // The preview counts as arrived when the pan is within 50, that is 0.5°, of 45.00°.
        waitFor(() -> Math.abs(gimbal.angle[0] - 4500) <= 50);
    }

    @Test
    public void keyframePastTheSeamIsRefused() {
        openPointSet("A0:00:00:00:02:11", "A0:00:00:00:02:12");
        // last keyframe pans +90°, the next one -170°: a ZHIYUN gimbal would turn through ±180°
        addKeyframe(-17000);
        // Neither list gains a row, both still holding the two earlier keyframes.
        assertEquals(2, ((AdapterView<?>) pointSet.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(2, ((AdapterView<?>) pointSet.findViewById(R.id.position_list_view)).getAdapter().getCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The view with this id on page index of a controller screen's pager. */
    static View page(Activity a, int index, int id) {
        ViewPager pager = a.findViewById(R.id.main_pagerview);
        // getItem gives the page's fragment, whose view must already be laid out for the lookup to
        // work.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(id);
    }

    @Test
    public void videoRunStabilizerFollowsSlide() {
        openPointSet("A0:00:00:00:03:01", "A0:00:00:00:03:02");
        pointSet.findViewById(R.id.video_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(pointSet).getNextStartedActivityForResult();
        assertEquals(ControllerActivity.class.getName(), next.intent.getComponent().getClassName());
        // The controller is told through "isLiandong" that the run is linked.
        assertTrue(next.intent.getBooleanExtra("isLiandong", false));
        Activity c = Robolectric.buildActivity(ControllerActivity.class, next.intent).setup().get();
        // Waits until the slide is in run mode 2, set by the controller as it opens, before any
        // click.
        waitFor(() -> lm.getSlideway().getRunMode() == 2);
        // Drops the writes so far, so the frames checked below come from the run.
        gimbal.take();
        // B to A: as the slide passes keyframe 2 the gimbal gets its timed move to keyframe 1, the
        // run's first move, shortened by 0.95 as on the way out
        page(c, 0, R.id.left_img).performClick();
        // 2 s of looper time let the slide reach the keyframe that triggers the gimbal's move.
        later(2000);
        expect(gimbal, wb(1, 54, 1577));
        expect(gimbal, wb(1, 53, 4500));
        // then A to B: past keyframe 1 the timed move to keyframe 2
        page(c, 0, R.id.right_img).performClick();
        later(2000);
        expect(gimbal, wb(1, 54, 1577));
        expect(gimbal, wb(1, 53, 9000));
    }

    @Test
    public void focusPageForDjiRs2() {
        String macS = "A0:00:00:00:04:01", macG = "A0:00:00:00:04:02";
        lm.setSlideway(new Slideway("YC-SLIDE", macS));
        // The DJI gimbal is put in the manager directly, without the home screen, and the screen
        // is given both MACs as extras.
        lm.setWendingqi(new DJRonin("DJI RS 2", macG, ""));
        Intent i = new Intent(app, LiandongPointSetActivity.class).putExtra("slideway", macS).putExtra("wendingqi", macG);
        LiandongPointSetActivity a = Robolectric.buildActivity(LiandongPointSetActivity.class, i).setup().get();
        // The slide's peer is made but not kept; nothing here checks what the slide is sent.
        new LinkPeer(macS, NT);
        LinkPeer dji = new LinkPeer(macG, NT);
        ViewPager pager = a.findViewById(R.id.scrollView);
        // With a DJI RS 2 the pager has two pages, the second being the focus page.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        BlePeer.idle();
        // Drops earlier writes, so the button and the ruler are checked from their own frames.
        dji.take();
        a.findViewById(R.id.btn1).performClick();
        expect(dji, "0E12030000");
        RulerView ruler = a.findViewById(R.id.rulerView);
        // Scrolling the ruler to 37 sends a focus frame of its own.
        ruler.scrollToValue(37);
        expect(dji, "0E12007201");
    }

    /**
     * Set by openJie and used by the tests that call it.
     */
    private LiandongPointSetJieActivity jie;
    /**
     * hd is the slider's peer, set by openJie and openDouyin; light is null unless a light MAC is
     * given.
     */
    private LinkPeer hd, light;

    /** Home link with an isJie slider (HDSE) + stabilizer: init, jog, A, two keyframes, B. */
    private void openJie(String macS, String macG) {
        openJie(macS, macG, null);
    }

    private void openJie(String macS, String macG, String macL) {
        // The light MAC is passed only when given, because fromHome names its MACs by position.
        Intent i = macL == null ? fromHome("YC-HD01", macS, macG) : fromHome("YC-HD01", macS, macG, macL);
        assertEquals(LiandongPointSetJieActivity.class.getName(), i.getComponent().getClassName());
        jie = Robolectric.buildActivity(LiandongPointSetJieActivity.class, i).setup().get();
        hd = new LinkPeer(macS, NT);
        gimbal = new LinkPeer(macG, NT);
        light = macL == null ? null : new LinkPeer(macL, NT);
        // The slider is sent these two frames as the screen opens, before any click.
        expect(hd, SN + "00080107" + "000124F8");
        expect(hd, SN + "000202070000");

        jie.findViewById(R.id.confirm_btn).performClick();
        expect(hd, SN + "00000002");
        // Two keyframes, at pans -45° and +45°, each one jog after the last.
        for (int pan : new int[]{-4500, 4500}) {
            jog(jie.findViewById(R.id.move_right_img));
            gimbal.angle[0] = pan;
            gimbal.angle[1] = -1000;
            waitFor(() -> lm.getWendingqi().getx() == pan);
            clickId(jie, R.id.plus);
            expect(hd, SN + "00000002");
            later(2000);
        }
        jog(jie.findViewById(R.id.move_right_img));
        jie.findViewById(R.id.confirm_btn).performClick();
        expect(hd, SN + "00000002");
        waitFor(() -> jie.findViewById(R.id.video_btn).isEnabled());
        // Three jogs lie between A and B, and each moves the HDSE 7500.
        assertEquals(3 * 7500, lm.getHdse().getLocationB() - lm.getHdse().getLocationA());
    }

    @Test
    public void hdseSliderAndStabilizerKeyframes() {
        openJie("A0:00:00:00:06:01", "A0:00:00:00:06:02");
        jie.findViewById(R.id.video_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(jie).getNextStartedActivityForResult();
        assertEquals(LiandongControllerJieActivity.class.getName(), next.intent.getComponent().getClassName());
        // The controller is given the slider's MAC and started for a result with code 10010.
        assertEquals("A0:00:00:00:06:01", next.intent.getStringExtra("hdse"));
        assertEquals(10010, next.requestCode);
    }

    @Test
    public void lightColourForKeyframe() throws Exception {
        openJie("A0:00:00:00:07:01", "A0:00:00:00:07:02", "A0:00:00:00:07:03");
        AdapterView<?> list = jie.findViewById(R.id.list_view);
        // Tapping the first keyframe row opens the colour picker for that keyframe.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(jie).getNextStartedActivity();
        assertEquals(LightColorSelectActivity.class.getName(), open.getComponent().getClassName());
        LightColorSelectActivity pick = Robolectric.buildActivity(LightColorSelectActivity.class, open).setup().get();
        // Drops the light's earlier writes; the 50 ms real sleep gives other threads time before
        // the click.
        light.take();
        Thread.sleep(50);
        pick.findViewById(R.id.rgb_se_xiang_add_img).performClick();
        // The "+" on the hue sends the light a frame carrying its serial.
        expect(light, "5A02" + SN);
        clickId(pick, R.id.ok_btn);
        assertTrue(pick.isFinishing());
        // pointList is private, so it is read by reflection; it holds the keyframes as a
        // JSONArray.
        Field f = LiandongPointSetJieActivity.class.getDeclaredField("pointList");
        f.setAccessible(true);
        JSONObject point = ((JSONArray) f.get(jie)).getJSONObject(0);
        // The first keyframe now has status 1 and the picked colour in its two colour parameters.
        assertEquals(1, point.getIntValue("status"));
        assertEquals(181, point.getIntValue("colorparameter1"));
        assertEquals(50, point.getIntValue("colorparameter2"));
    }

    /** A hold on a +/- button right after a quick tap on it repeats as fast as a hold alone. */
    @Test
    public void holdRightAfterATapRepeatsAsFastAsAHoldAlone() {
        LightColorSelectActivity pick = Robolectric.buildActivity(LightColorSelectActivity.class,
                new Intent(app, LightColorSelectActivity.class)).setup().get();   // as the keyframe list starts it
        View add = pick.findViewById(R.id.rgb_se_xiang_add_img);
        SeekBar hue = pick.findViewById(R.id.rgb_se_xiang_seek);
        int before = hue.getProgress();
        // A hold alone: the progress gained over 300 ms of looper time is the reference, for
        // example 5 steps.
        touch(add, MotionEvent.ACTION_DOWN);
        later(300);
        touch(add, MotionEvent.ACTION_UP);
        int alone = hue.getProgress() - before;
        before = hue.getProgress();
        // A tap and then a hold of the same 300 ms must gain exactly one step more, 6 in that
        // example; a repeat still slowed by the tap would gain fewer.
        touch(add, MotionEvent.ACTION_DOWN);
        touch(add, MotionEvent.ACTION_UP);                                // a tap: one step
        touch(add, MotionEvent.ACTION_DOWN);                              // pressed again at once and held
        later(300);
        touch(add, MotionEvent.ACTION_UP);
        assertEquals(alone + 1, hue.getProgress() - before);
    }

    @Test
    public void jieVideoRunMovesStabilizerPerSegment() {
        openJie("A0:00:00:00:08:01", "A0:00:00:00:08:02");
        jie.findViewById(R.id.video_btn).performClick();
        Intent next = shadowOf(jie).getNextStartedActivityForResult().intent;
        Activity c = Robolectric.buildActivity(LiandongControllerJieActivity.class, next).setup().get();
        // Drops the writes so far, so only the run's frames are checked.
        gimbal.take();
        // B to A on the video page (2 s): from keyframe 2 on, the timed move to keyframe 1 (-45°)
        page(c, 0, R.id.left_img).performClick();
        // 3 s of looper time for the 2 s run to pass the keyframe.
        later(3000);
        expect(gimbal, wb(1, 54, 666));
        expect(gimbal, wb(1, 53, -4500));
        // then A to B: from keyframe 1 on, the timed move to keyframe 2 (+45°)
        page(c, 0, R.id.right_img).performClick();
        later(3000);
        expect(gimbal, wb(1, 54, 666));
        expect(gimbal, wb(1, 53, 4500));
    }

    /** A DouYin gimbal frame: AA AA, command, length, data, CRC-8 (poly 07) over the rest. */
    static String dy(String cmdLenData) {
        // The header AAAA is part of the bytes the CRC is computed over, and the one CRC byte is
        // appended after them.
        byte[] f = ByteUtils1.hexStr2Bytes("AAAA" + cmdLenData);
        return hex(f) + hex(new byte[]{CRC.getCrc(f, f.length)});
    }

    /**
     * Set by openDouyin and used by the DouYin tests.
     */
    private LiandongPointSetDouYingActivity douyin;

    /** Home link with an HDSE slider + DouYin gimbal (subType 9): A, two points, B. */
    private void openDouyin(String macS, String macG) {
        scanned(macS);
        // The slider and the DouYin gimbal go straight into the manager, without the home screen,
        // and the screen gets both MACs as extras.
        lm.setHdse(new HDSE("YC-HD01", macS, app));
        lm.setWendingqi(new DouYinBill("DOUYIN", macG, ""));
        Intent i = new Intent(app, LiandongPointSetDouYingActivity.class).putExtra("slideway", macS).putExtra("wendingqi", macG);
        douyin = Robolectric.buildActivity(LiandongPointSetDouYingActivity.class, i).setup().get();
        hd = new LinkPeer(macS, NT);
        gimbal = new LinkPeer(macG, NT);
        expect(hd, SN + "000202070000");
        douyin.findViewById(R.id.confirm_btn).performClick();
        // Confirm sets A, answered by a frame ending 0000; the B confirm below ends 0001.
        expect(hd, SN + "000201110000");
        for (int k = 1; k <= 2; k++) {
            jog(douyin.findViewById(R.id.move_right_img));
            douyin.findViewById(R.id.plus).performClick();
            expect(hd, SN + "00000002");
            later(2000);
            // After each point the gimbal is sent the point's number: A20101 for the first, A20102
            // for the second.
            expect(gimbal, dy("A2010" + k));
        }
        jog(douyin.findViewById(R.id.move_right_img));
        douyin.findViewById(R.id.confirm_btn).performClick();
        expect(hd, SN + "000201110001");
        waitFor(() -> douyin.findViewById(R.id.video_btn).isEnabled());
    }

    @Test
    public void hdseAndDouyinPoints() {
        openDouyin("A0:00:00:00:09:01", "A0:00:00:00:09:02");
        douyin.findViewById(R.id.take_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(douyin).getNextStartedActivityForResult();
        assertEquals(DouyinDelayActivity.class.getName(), next.intent.getComponent().getClassName());
        // The delay screen gets the speed 75000 and both points as a JSON array.
        assertEquals(75000, next.intent.getIntExtra("speed", 0));
        assertEquals(2, JSONArray.parseArray(next.intent.getStringExtra("json")).size());
    }

    @Test
    public void douyinLinkedVideo() {
        openDouyin("A0:00:00:00:10:01", "A0:00:00:00:10:02");
        douyin.findViewById(R.id.video_btn).performClick();
        Intent next = shadowOf(douyin).getNextStartedActivityForResult().intent;
        DouyinVideoActivity v = Robolectric.buildActivity(DouyinVideoActivity.class, next).setup().get();
        // back to A first: step B to A, the slider acknowledges, then it is started
        expect(hd, SN + "00150205");
        // The slider's reply has to come before the start button is used.
        expect(hd, SN + "00060201" + "0200");
        clickId(v, R.id.start_btn);
        expect(hd, SN + "00150205");
        // the run: the gimbal's loop starts with the minutes chosen, and the slider goes
        expect(gimbal, dy("A5020E01"));
        expect(hd, SN + "00060201" + "0200");
    }

    @Test
    public void slideAndHeadABThenSyncedVideo() {
        String macS = "A0:00:00:00:13:00", macH = "A0:00:00:00:13:03";
        scanned(macS);
        scanned(macH);
        lm.setHdse(new HDSE("YC-HD01", macS, app));
        lm.setHolderV2(new HolderV2("YC-HOLDER", macH, app));
        Class<? extends Activity> abScreen = screen("com.solvidex.yconion.activity.Hdse.NewLiandongABV2Activity");
        Intent i = new Intent(app, abScreen).putExtra("holder", macH).putExtra("slideway", macS);
        Activity ab = Robolectric.buildActivity(abScreen, i).setup().get();
        LinkPeer s = new LinkPeer(macS, NT), h = new LinkPeer(macH, NT);
        // Polled, because the arrows are enabled only once the devices have answered.
        waitFor(() -> ab.findViewById(R.id.a_left_img).isEnabled());
        expect(h, SN + "00020203");

        ab.findViewById(R.id.left_btn).performClick();
        expect(s, SN + "000201110000");
        expect(h, SN + "000201110000");
        jog(ab.findViewById(R.id.a_right_img));
        // The head jogs left here, where the two-head test jogs right.
        jog(ab.findViewById(R.id.holder_left));
        ab.findViewById(R.id.right_btn).performClick();
        expect(s, SN + "000201110001");
        waitFor(() -> ab.findViewById(R.id.video_btn).isEnabled());
        ab.findViewById(R.id.video_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(ab).getNextStartedActivityForResult();
        // The controller for this slide and head is named, not linked, and is given the head's
        // MAC.
        assertEquals("com.solvidex.yconion.activity.Hdse.LianDongControllerHDSEV2Activity", next.intent.getComponent().getClassName());
        assertEquals(macH, next.intent.getStringExtra("holder"));
        syncedVideo(Robolectric.buildActivity(screen("com.solvidex.yconion.activity.Hdse.LianDongControllerHDSEV2Activity"), next.intent).setup().get(), h);
    }

    @Test
    public void homeSelectionOpensLinkScreen() {
        ShadowEnvironment.addExternalDir("ext");
        Activity home = Robolectric.buildActivity(screen("com.solvidex.yconion.activity.MainActivity")).setup().get();
        // Only the first two of the seven entries are filled, one slide and one stabilizer; the
        // others stay null.
        DeviceBean[] sel = new DeviceBean[7];
        sel[0] = new DeviceBean("A0:00:00:00:01:01", "YC-SLIDE", "", 1, 1, "Slide");
        sel[1] = new DeviceBean("A0:00:00:00:01:02", "ZHIYUN WEEBILL S", "", 2, 3, "Gimbal");
        // what the device tab posts when the user has ticked a slide and a stabilizer
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHOOSE_DEVICE, "", sel));
        // Lets the home screen handle the posted pick on the main thread before the title click.
        BlePeer.idle();
        home.findViewById(R.id.layout_title).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LiandongPointSetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A0:00:00:00:01:01", open.getStringExtra("slideway"));
        assertEquals("A0:00:00:00:01:02", open.getStringExtra("wendingqi"));
        // A "ZHIYUN WEEBILL S" stabilizer is set in the manager as a WDPWeebill, and the slide as
        // the first picked device.
        assertTrue(lm.getWendingqi() instanceof WDPWeebill);
        assertEquals("A0:00:00:00:01:01", lm.getSlideway().getMac());
    }

    @Test
    public void djiJogFromTestScreen() {
        String mac = "A0:00:00:00:15:12";
        DJRonin dji = new DJRonin("DJI RS 2", mac, "");
        dji.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        Activity a = Robolectric.buildActivity(DJDeviceConnectedActivity.class,
                new Intent(app, DJDeviceConnectedActivity.class).putExtra("mac", mac)).setup().get();
        // Drops the opening writes, so the speed frame is the first thing checked.
        g.take();
        ((EditText) a.findViewById(R.id.speed)).setText("300");
        clickId(a, R.id.action_btn);
        // speed frame 0E 01: pan 300 (2C 01), roll 0, tilt 0, then its CRC32
        expect(g, "0E012C010000000001");
    }

    @Test
    public void presetScreenConfirmsA() {
        String macS = "A0:00:00:00:16:01", macG = "A0:00:00:00:16:02";
        lm.setSlideway(new Slideway("YC-SLIDE", macS));
        lm.setWendingqi(new WeeBill("ZHIYUN WEEBILL", macG, ""));
        // The screen is built with no extras; it takes the slide and stabilizer from the manager.
        Activity a = Robolectric.buildActivity(LiandongABActivity.class).setup().get();
        LinkPeer sl = new LinkPeer(macS, NT), g = new LinkPeer(macG, NT);
        a.findViewById(R.id.a_confirm_img).performClick();
        expect(sl, gaia(0x0103, ""));
        // Polled, because A is stored only once the slide has answered.
        waitFor(() -> lm.getSlideway().getPointA() == 1000);
    }

    @Test
    public void threeDeviceScreenJogAndA() {
        String macS = "A0:00:00:00:17:01", macG = "A0:00:00:00:17:02", macL = "A0:00:00:00:17:03";
        // The light is marked as scanned, so the screen finds it in reach by MAC.
        scanned(macL);
        lm.setSlideway(new Slideway("YC-SLIDE", macS));
        lm.setWendingqi(new WDPWeebill("ZHIYUN WEEBILL S", macG, ""));
        lm.setLight(new Light("YC-LIGHT", macL, app));
        Activity a = Robolectric.buildActivity(ThreeLinkageActivity.class).setup().get();
        LinkPeer sl = new LinkPeer(macS, NT);
        new LinkPeer(macG, NT);
        new LinkPeer(macL, NT);
        // Holding the left A arrow sends the slide a 0x0101 move frame with payload 01, and
        // lifting it stops the move.
        touch(a.findViewById(R.id.a_left_img), MotionEvent.ACTION_DOWN);
        expect(sl, gaia(0x0101, "01"));
        touch(a.findViewById(R.id.a_left_img), MotionEvent.ACTION_UP);
        clickId(a, R.id.confirm_btn);
        expect(sl, gaia(0x0103, ""));
        // Confirming A starts the B screen.
        assertEquals(ThreeLinkageBActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeDeviceTimelapseStepsStabilizer() {
        String macS = "A0:00:00:00:18:01", macG = "A0:00:00:00:18:02";
        Slideway sw = new Slideway("YC-SLIDE", macS);
        WDPWeebill w = new WDPWeebill("ZHIYUN WEEBILL S", macG, "");
        sw.connect();
        w.connect();
        LinkPeer sl = new LinkPeer(macS, NT), g = new LinkPeer(macG, NT);
        // A and B are 8000 apart, the same span as the two points below at 0 and 8000.
        sw.setABLen(8000);
        ThreeLiandongManager tm = ThreeLiandongManager.getInstance();
        tm.setSlideway(sw);
        tm.setWendingqi(w);
        ArrayList<ThreeLiandongPoint> pts = new ArrayList<>();
        pts.add(new ThreeLiandongPoint(0, new WeebillPoint(0, 0, 0), null));
        pts.add(new ThreeLiandongPoint(8000, new WeebillPoint(9000, 0, 0), null));
        tm.setLiandongPoints(pts);
        // The timelapse screen is built for its effect on the devices; the activity is not kept.
        Robolectric.buildActivity(ThreeLiandongDelayActivityTest.class).setup();
        sw.setFpsValue(25);
        sw.setTotalTime(4, false);
        g.take();
        // The AB start event with 1L sends the first pan, 0, for the slide at A.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 1L));
        expect(g, wb(1, 53, 0));
        // take 50 of 99: the slide is at 4040, so the pan goes to 45.45°
        sl.send(gaia(0x8208, "00000FC8" + "000000" + "0032" + "01"));
        expect(g, wb(1, 53, 4545));
    }

    @Test
    public void timelapseAndVideoScreensKeepTheModeTheyHandOver() {
        String macS = "A0:00:00:00:18:11";
        Slideway sw = new Slideway("YC-SLIDE", macS);
        sw.connect();
        new LinkPeer(macS, NT);
        ThreeLiandongManager tm = ThreeLiandongManager.getInstance();
        tm.setSlideway(sw);
        // An empty point list: only the run mode handed between the two screens is checked.
        tm.setLiandongPoints(new ArrayList<>());
        // the timelapse screen opens the video screen (mode 2) and is destroyed after it
        ActivityController<ThreeLiandongDelayActivityTest> d = Robolectric.buildActivity(ThreeLiandongDelayActivityTest.class).setup();
        d.get().onVideoClick(null);
        d.pause().stop().destroy();
        // The mode is checked after the first screen is destroyed, so tearing it down must not
        // undo the mode it handed over.
        assertEquals(2, sw.getRunMode());
        // and back: the video screen opens the timelapse screen (mode 3)
        ActivityController<ThreeLiandongVideoActivityTest> v = Robolectric.buildActivity(ThreeLiandongVideoActivityTest.class).setup();
        v.get().onTakeClick(null);
        v.pause().stop().destroy();
        assertEquals(3, sw.getRunMode());
    }

    @Test
    public void joystickSpeedsSavedAndReturned() {
        lm.setWendingqi(new WDPWeebill("ZHIYUN WEEBILL S", "A0:00:00:00:05:01", ""));
        Activity a = Robolectric.buildActivity(SettingRockerSpeedActivity.class).setup().get();
        SeekBar pan = a.findViewById(R.id.pan_speed_seek);
        // With no saved value the pan speed starts at 100.
        assertEquals(100, pan.getProgress());
        pan.setProgress(40);
        shadowOf(pan).getOnSeekBarChangeListener().onStopTrackingTouch(pan);
        // The value is saved as the string "40" under "panSpeed" when the finger lifts.
        assertEquals("40", SPUtils.getString(a, "panSpeed", "100"));
        a.findViewById(R.id.image_base_back).performClick();
        // Back returns RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** The slide + head controller with the slide but no head: it closes, and goes without touching the head. */
    @Test
    public void hdseHeadControllerClosesWhenTheHeadIsMissing() {
        String macS = "A0:00:00:00:19:01";
        scanned(macS);
        lm.setHdse(new HDSE("YC-HD01", macS, app));
        // no head
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen("com.solvidex.yconion.activity.Hdse.LianDongControllerHDSEV2Activity")).setup();
        // The screen finishes during setup; taking it through pause, stop and destroy then must
        // not touch the missing head.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void douyinVideoLeftDuringTheRunSendsNoMore() {
        openDouyin("A0:00:00:00:19:11", "A0:00:00:00:19:12");
        douyin.findViewById(R.id.video_btn).performClick();
        Intent next = shadowOf(douyin).getNextStartedActivityForResult().intent;
        ActivityController<DouyinVideoActivity> v = Robolectric.buildActivity(DouyinVideoActivity.class, next).setup();
        // The slider's frame must arrive before the start button is used.
        expect(hd, SN + "00060201" + "0200");
        clickId(v.get(), R.id.start_btn);
        expect(gimbal, dy("A5020E01"));
        // back while the minute runs: the gimbal's loop is stopped once, and the run's end sends nothing
        v.get().onPressBackButton();
        v.pause().stop().destroy();
        expect(gimbal, dy("A5020F00"));
        // 61 s of looper time, more than the chosen minute, so any frame sent at the run's end
        // would be posted by now.
        later(61000);
        assertEquals("", gimbal.take());
    }

    /** A saved preset (pan +45° from where the stabilizer stood) picked on the slide + stabilizer point screen. */
    @Test
    public void presetLoadsFromTheStabilizersLaunchAngles() {
        String macS = "A0:00:00:00:19:21", macG = "A0:00:00:00:19:22";
        LiandongListBean preset = new LiandongListBean("P1", 8000);
        preset.save();
        // The one saved point pans 4500, that is 45.00°, and belongs to the preset through its
        // uuid.
        LiandongPointBean p = new LiandongPointBean(0, 0, 4500, 0, 0);
        p.setUuid(preset.getUuid());
        p.save();
        lm.setSlideway(new Slideway("YC-SLIDE", macS));
        lm.setWendingqi(new WeeBill("ZHIYUN WEEBILL", macG, ""));
        LiandongABPointActivity a = Robolectric.buildActivity(LiandongABPointActivity.class).setup().get();
        LinkPeer sl = new LinkPeer(macS, NT), g = new LinkPeer(macG, NT);
        // no launch angles yet: the screen asks for a reset, then reads the stabilizer where it stands
        // (the pick goes to this screen alone: an earlier test's link screen still listens on the bus)
        a.onGetMessage(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_YUSHE, preset));
        // The reset asked for in the dialog is confirmed; the screen then reads the stabilizer's
        // angles.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        g.take();
        // 500 ms of looper time, then a wait until register 0x23, the last angle read, has been
        // sent.
        later(500);
        waitFor(() -> String.join("", g.writes).contains(wb(2, 0x23, 0)));
        // The same preset picked again now loads, which the slide's 0x0B03 frame confirms.
        a.onGetMessage(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_YUSHE, preset));
        expect(sl, gaia(0x0B03, ""));
        // With the preset loaded, the video button is enabled.
        assertTrue(a.findViewById(R.id.video_btn).isEnabled());
    }

    @Test
    public void threeDevicePresetLoadsFromTheStabilizersLaunchAngles() {
        String macS = "A0:00:00:00:19:31", macG = "A0:00:00:00:19:32", macL = "A0:00:00:00:19:33";
        LiandongListBean preset = new LiandongListBean("P2", 8000);
        preset.save();
        LiandongPointBean p = new LiandongPointBean(0, 0, 4500, 0, 0);
        p.setUuid(preset.getUuid());
        p.save();
        scanned(macL);
        Slideway sw = new Slideway("YC-SLIDE", macS);
        WeeBill w = new WeeBill("ZHIYUN WEEBILL", macG, "");
        sw.connect();
        w.connect();
        lm.setSlideway(sw);
        lm.setWendingqi(w);
        lm.setLight(new Light("YC-LIGHT", macL, app));
        // The screen takes slide, stabilizer and light from the manager, with the slide and
        // stabilizer already connected.
        ThreeLinkageBActivity a = Robolectric.buildActivity(ThreeLinkageBActivity.class).setup().get();
        LinkPeer sl = new LinkPeer(macS, NT), g = new LinkPeer(macG, NT);
        // the screen reads the stabilizer's angles as it opens; the pick then loads, with no reset asked
        waitFor(() -> String.join("", g.writes).contains(wb(2, 0x23, 0)));
        // Runs the main-thread work left by the angle reads before the preset is picked.
        BlePeer.idle();
        a.eventLianDongYuSHe(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_YUSHE, preset));
        expect(sl, gaia(0x0B03, ""));
        // The preset loaded without a reset dialog, and the shoot button is enabled.
        assertTrue(a.findViewById(R.id.video_shoot).isEnabled());
    }
}
