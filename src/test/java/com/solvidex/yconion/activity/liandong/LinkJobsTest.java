package com.solvidex.yconion.activity.liandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;
import com.solvidex.yconion.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** LINK jobs, started as MainActivity.startLink starts them (same devices in LiandongManager). */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    static final UUID SVC = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID WR = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    static final UUID NT = UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    private Application app;
    private LiandongManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = LiandongManager.getInstance();
        lm.setSlideway(null);
        lm.setWendingqi(null);
        lm.setLight(null);
        lm.setHdse(null);
        lm.setHolder(null);
        lm.setHolderV2(null);
        lm.setHolderV2_Y(null);
    }

    /** A head as the home scan saw it: serial 0102030405060708 in the 0x0504 maker data. */
    private void scanned(String mac) {
        BLEManager ble = BLEManager.getInstance(app);
        ble.getAllSearched().add(mac);
        ble.getAddressToScanCodeMap().put(mac, "0DFF040510010102030405060708");
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        BlePeer.idle();
    }

    static final String SN = "0102030405060708";

    /** A reply from a YC slider or head: 5A02 + serial + length + code + payload, CRC, as one notification. */
    static String yc(String code, String payload) {
        return hex(MyCRC16MDUtils2.copy4("5A02" + SN + String.format("%04X", payload.length() / 2) + code + payload));
    }

    /** Status reply of an idle slider at pos (status, battery, function, dir, speed 0, pos, action, max). */
    static String idleAt(int pos) {
        return yc("8002", "00" + "64" + "00" + "00" + "00000000" + String.format("%08X", pos) + "0000" + "0000");
    }

    static void waitFor(BooleanSupplier ok) {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            BlePeer.idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    private static String hex(byte[] b) {
        return ByteUtils1.bytes2HexStr(b).toUpperCase();
    }

    @Test
    public void link11_pickXHeadJogAndSwap() {
        String macX = "A0:00:00:00:11:03", macY = "A0:00:00:00:11:06";
        scanned(macX);
        scanned(macY);
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        lm.setHdse(new HDSE("HDSE", "A0:00:00:00:11:00", app));
        Three2HConfirmXYActivity a = Robolectric.buildActivity(Three2HConfirmXYActivity.class).setup().get();
        LinkPeer head = new LinkPeer(macX, NT);
        head.take();

        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_DOWN);
        String w = head.take();
        assertTrue(w.contains("5A02010203040506070800040101" + "00007530"));
        touch(a.findViewById(R.id.left_image), MotionEvent.ACTION_UP);
        assertTrue(head.take().contains("5A0201020304050607080000" + "0102"));

        a.findViewById(R.id.rb_Y).performClick();
        assertEquals(macY, lm.getHolderV2().getMac());
        assertEquals(macX, lm.getHolderV2_Y().getMac());

        a.findViewById(R.id.next_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ThreeLianDong2HABActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10086, next.requestCode);
    }

    @Test
    public void link12_slideAndTwoHeadsABThenSyncedVideo() {
        String macS = "A0:00:00:00:12:00", macX = "A0:00:00:00:12:03", macY = "A0:00:00:00:12:06";
        scanned(macS);
        scanned(macX);
        scanned(macY);
        HDSE hdse = new HDSE("YC-HD", macS, app);
        lm.setHdse(hdse);
        lm.setHolderV2(new HolderV2("YC-HOLDER", macX, app));
        lm.setHolderV2_Y(new HolderV2_Y("YC-HOLDER", macY, app));
        ThreeLianDong2HABActivity ab = Robolectric.buildActivity(ThreeLianDong2HABActivity.class).setup().get();
        LinkPeer s = new LinkPeer(macS, NT), x = new LinkPeer(macX, NT), y = new LinkPeer(macY, NT);
        // all three up: the screen clears the steps, sets loops, then unlocks the jog arrows
        waitFor(() -> ab.findViewById(R.id.a_left_img).isEnabled());
        assertTrue(s.take().contains(SN + "00020203"));
        assertTrue(x.take().contains(SN + "00020203"));
        assertTrue(y.take().contains(SN + "00020203"));

        ab.findViewById(R.id.left_btn).performClick();
        assertTrue(s.take().contains(SN + "00000002"));
        s.send(idleAt(1000));
        assertTrue(s.take().contains(SN + "000201110000"));
        assertTrue(x.take().contains(SN + "000201110000"));
        s.send(yc("8111", "00" + "0000" + "000003E8"));
        ab.findViewById(R.id.right_btn).performClick();
        s.send(idleAt(9000));
        assertTrue(y.take().contains(SN + "000201110001"));
        s.send(yc("8111", "00" + "0001" + "00002328"));
        assertEquals(8000, hdse.getLocationB() - hdse.getLocationA());
        assertTrue(ab.findViewById(R.id.video_btn).isEnabled());

        ab.findViewById(R.id.video_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(ab).getNextStartedActivityForResult();
        assertEquals(ThreeLianDong2HControllerActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10010, next.requestCode);
        assertEquals(0, next.intent.getIntExtra("showpage", -1));

        Robolectric.buildActivity(ThreeLianDong2HControllerActivity.class, next.intent).setup();
        s.take();
        x.take();
        y.take();
        // the video page's speed change sets one common duration on the three devices
        EventBus.getDefault().post(new EventBusMessage(30012, 500L));
        BlePeer.idle();
        assertTrue(x.take().contains(SN + "00080107"));
        assertTrue(y.take().contains(SN + "00080107"));
        // A to B: each head gets its step
        EventBus.getDefault().post(new EventBusMessage(27, Boolean.TRUE));
        waitFor(() -> x.writes.size() > 0 && y.writes.size() > 0);
        assertTrue(x.take().contains(SN + "00000002"));
        x.send(idleAt(0));
        y.send(idleAt(0));
        waitFor(() -> x.writes.size() > 0 && y.writes.size() > 0);
        assertTrue(x.take().contains(SN + "00150205"));
        assertTrue(y.take().contains(SN + "00150205"));
    }

    /** A WeeBill register frame: AA 55, cmd (01 write, 02 read), register, value low/high, sum. */
    static String wb(int cmd, int reg, int value) {
        byte[] f = {(byte) 0xAA, 0x55, (byte) cmd, (byte) reg, (byte) value, (byte) (value >> 8), 0};
        for (int i = 0; i < 6; i++) f[6] += f[i];
        return hex(f);
    }

    @Test
    public void link15_weebillJogAndTimedMoveToA() {
        String mac = "A0:00:00:00:15:02";
        WeeBill w = new WeeBill("ZHIYUN WEEBILL", mac, "");
        w.connect();
        LinkPeer g = new LinkPeer(mac, NT);
        Activity a = Robolectric.buildActivity(com.solvidex.yconion.activity.weebill.DeviceConnectedActivity.class,
                new Intent(app, com.solvidex.yconion.activity.weebill.DeviceConnectedActivity.class).putExtra("mac", mac)).setup().get();
        View wheel = a.findViewById(R.id.wheel);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        waitFor(() -> g.writes.size() >= 3);
        assertTrue(g.take().startsWith(wb(1, 1, -2048) + wb(1, 2, 0) + wb(1, 3, 0)));
        touch(wheel, MotionEvent.ACTION_UP);

        ((android.widget.EditText) a.findViewById(R.id.aedit)).setText("9000");
        ((android.widget.EditText) a.findViewById(R.id.timeedit)).setText("70000");
        g.take();
        clickText(a, R.string.link_set_a);
        clickText(a, R.string.link_goto_a);
        waitFor(() -> g.writes.size() >= 11);
        assertEquals(wb(1, 48, 1) + wb(1, 49, 0) + wb(1, 54, 4464) + wb(1, 55, 1) + wb(1, 51, 0) + wb(1, 52, 0)
                + wb(1, 53, 9000) + wb(1, 49, 1) + wb(2, 0x21, 0) + wb(2, 0x22, 0) + wb(2, 0x23, 0), g.take());
        // the gimbal reports x at the target (y and z are already there): the move is ended
        g.send(wb(2, 0x21, 9010));
        waitFor(() -> g.writes.size() >= 3);
        assertEquals(wb(1, 50, 0) + wb(1, 48, 0) + wb(1, 48, 3), g.take());
    }

    /** Clicks the view showing this text (a button the layout wires by android:onClick). */
    static void clickText(Activity a, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.size() > 0);
        found.get(0).performClick();
        BlePeer.idle();
    }

    @Test
    public void link5_joystickSpeedsSavedAndReturned() {
        lm.setWendingqi(new WDPWeebill("ZHIYUN WEEBILL S", "A0:00:00:00:05:01", ""));
        Activity a = Robolectric.buildActivity(SettingRockerSpeedActivity.class).setup().get();
        SeekBar pan = a.findViewById(R.id.pan_speed_seek);
        assertEquals(100, pan.getProgress());
        pan.setProgress(40);
        shadowOf(pan).getOnSeekBarChangeListener().onStopTrackingTouch(pan);
        assertEquals("40", SPUtils.getString(a, "panSpeed", "100"));
        a.findViewById(R.id.image_base_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
