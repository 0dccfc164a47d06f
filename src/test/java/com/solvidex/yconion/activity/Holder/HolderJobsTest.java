package com.solvidex.yconion.activity.Holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.HdsePeer;
import com.solvidex.yconion.activity.Holder.fragment.DelayTakeFragmentHolderV2;
import com.solvidex.yconion.activity.Holder.fragment.VideoFragmentHolderV2;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HolderJobsTest {

    /** As ConnectingActivity for type 4: new HolderV2(name, mac, context), then connect. */
    private HolderV2 connect(HdsePeer peer) {
        HolderV2 holder = new HolderV2("YC-YT-" + peer.mac.substring(15), peer.mac, RuntimeEnvironment.getApplication());
        peer.connect(holder);
        return holder;
    }

    private HolderV2Activity home(HdsePeer peer) {
        return Robolectric.buildActivity(HolderV2Activity.class, new Intent()
                .putExtra("mac", peer.mac).putExtra("showName", "Pan head")).setup().get();
    }

    @Test
    public void homeReadsFirmwareThenBattery() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:01", "1001");
        peer.firmware = "0001020A";
        connect(peer);
        HolderV2Activity page = home(peer);
        HdsePeer.idle();
        assertTrue(peer.sent("7803") && peer.sent("7004") && peer.sent("0002"));
        assertEquals(page.getString(R.string.control_battery_full), ((TextView) page.findViewById(R.id.battery_txt)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_btn).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void oldFirmwareOffersTheUpdateScreen() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:02", "1001");
        peer.firmware = "00010207";
        connect(peer);
        HolderV2Activity page = home(peer);
        HdsePeer.idle();
        assertFalse(peer.sent("7004"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HolderV2UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.2.7", next.getStringExtra("version"));
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void setAAndBThenPickTimelapse() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:03", "1001");
        HolderV2 holder = connect(peer);
        ConfirmABHolderV2Activity page = Robolectric.buildActivity(ConfirmABHolderV2Activity.class, new Intent()
                .putExtra("version", "1.2.8").putExtra("mac", peer.mac).putExtra("name", holder.getName())).setup().get();
        HdsePeer.run(1600);
        assertTrue(peer.sent("0202") && peer.sent("0107") && peer.sent("7001") && peer.sent("0207") && peer.sent("0203"));
        page.findViewById(R.id.pointA_btn).performClick();
        HdsePeer.idle();
        touch(page.findViewById(R.id.a_left_img), MotionEvent.ACTION_DOWN);
        touch(page.findViewById(R.id.a_left_img), MotionEvent.ACTION_UP);
        HdsePeer.idle();
        page.findViewById(R.id.pointB_btn).performClick();
        HdsePeer.idle();
        assertEquals(3000, holder.getLocationB());
        page.findViewById(R.id.take_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ControllerHolderV2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("showpage", -1));
        assertEquals("[{\"x\":0},{\"x\":3000}]", SPUtils.getString(page, "jsonholdlist"));
    }

    /** A and B recorded on the head as the AB screen does, then the controller it opens. */
    private ControllerHolderV2Activity controller(HdsePeer peer, HolderV2 holder, int page) throws Exception {
        peer.location = 0;
        holder.setAorB(0);
        HdsePeer.idle();
        peer.location = 3000;
        holder.setAorB(1);
        HdsePeer.idle();
        peer.location = 0;
        holder.setMode(page);
        SPUtils.setString(RuntimeEnvironment.getApplication(), "jsonholdlist", "[{\"x\":0},{\"x\":3000}]");
        ControllerHolderV2Activity screen = Robolectric.buildActivity(ControllerHolderV2Activity.class, new Intent()
                .putExtra("hdse", peer.mac).putExtra("showpage", page)).setup().get();
        HdsePeer.run(800);
        return screen;
    }

    private static <T extends Fragment> T fragment(ControllerHolderV2Activity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void videoPansAToBWithLoopAndPause() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:04", "1001");
        HolderV2 holder = connect(peer);
        ControllerHolderV2Activity screen = controller(peer, holder, 0);
        View video = fragment(screen, VideoFragmentHolderV2.class).getView();
        video.findViewById(R.id.right_img).performClick();
        HdsePeer.idle();
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        assertEquals(2, peer.function);
        assertEquals(3000, peer.location);
        ((Switch) video.findViewById(R.id.loop_switch)).setChecked(true);
        HdsePeer.idle();
        assertEquals(0xFFFE, peer.loop);
        peer.commands.clear();
        video.findViewById(R.id.img_decrease_speed).performClick();
        HdsePeer.idle();
        // The speed reply re-reads the position and re-sends the step at the new speed.
        assertTrue(peer.sent("0107") && peer.sent("0002") && peer.sent("0205"));
        peer.commands.clear();
        video.findViewById(R.id.play_img).performClick();
        HdsePeer.idle();
        assertTrue(peer.sent("0202"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void timelapsePansAndStartsThePhoneShutter() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:05", "1001");
        HolderV2 holder = connect(peer);
        ControllerHolderV2Activity screen = controller(peer, holder, 1);
        assertTrue(peer.sent("0209"));
        View view = fragment(screen, DelayTakeFragmentHolderV2.class).getView();
        view.findViewById(R.id.right_img).performClick();
        HdsePeer.run(500);
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        assertEquals(3, peer.function);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ((Switch) view.findViewById(R.id.phone_switch)).setChecked(true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.solvidex.yconion.services.AutoClickService", service.getComponent().getClassName());
    }

    @Test
    public void firmwareUpdateFromBootloaderSkipsToTheLastStep() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:06", "1001");
        connect(peer);
        HolderV2UpdateActivity page = Robolectric.buildActivity(HolderV2UpdateActivity.class, new Intent()
                .putExtra("mac", peer.mac).putExtra("version", "1.1.2").putExtra("status", 1)).setup().get();
        page.startUpgradeAction(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        HdsePeer.run(300);
        assertFalse(peer.sent("78F0"));
        assertEquals(2, java.util.Collections.frequency(peer.commands, "78F1"));
        assertTrue(peer.sent("78F2"));
        assertEquals("100%", ((TextView) page.findViewById(R.id.progress_text)).getText().toString());
    }

    /** The V1 chain has no starter and no code builds its model; this runs its home screen on a V1 model. */
    @Test
    public void v1HomeReadsBatteryThenFirmware() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:02:07", "1001");
        peer.battery = 50;
        peer.firmware = "00010104";
        // V1 reads the serial at a fixed place: bytes 37..44 of the advertisement.
        StringBuilder name = new StringBuilder("2009");
        for (int i = 0; i < 31; i++) {
            name.append("41");
        }
        com.solvidex.yconion.BLEManager.getInstance(null).getAddressToScanCodeMap().put(peer.mac, name + "0CFF0405" + peer.sn + "00");
        peer.connect(new Holder("YC-YT-V1", peer.mac, RuntimeEnvironment.getApplication()));
        HolderActivity page = Robolectric.buildActivity(HolderActivity.class, new Intent()
                .putExtra("mac", peer.mac).putExtra("showName", "Pan head V1")).setup().get();
        HdsePeer.idle();
        assertTrue(peer.sent("7004") && peer.sent("7803"));
        assertEquals(page.getString(R.string.control_battery_mid), ((TextView) page.findViewById(R.id.battery_txt)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.update).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(HolderUpdateActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
