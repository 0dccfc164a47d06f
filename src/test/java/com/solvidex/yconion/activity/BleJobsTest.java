/*
 * Walks the device-adding and connecting screens the way a user would, with BlePeer objects
 * playing the devices. Before each test the Bluetooth manager exists, the adapter reports enabled
 * and choreographer frames are paused. Each test then builds ConnectingActivity from an Intent
 * with the extras the device tab passes and makes a peer from the model the manager holds for that
 * MAC. It then checks which screen starts next, what was saved with LitePal or what the failure
 * controls show. EventBus events are collected into codes only while a test has this object
 * registered.
 */
package com.solvidex.yconion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.HDSEActivity;
import com.solvidex.yconion.activity.Holder.HolderV2Activity;
import com.solvidex.yconion.activity.brushless.BrushlessActivity;
import com.solvidex.yconion.activity.light.LightActivity;
import com.solvidex.yconion.activity.pudding.PuddibgMainActivity;
import com.solvidex.yconion.activity.slideway.ConnectedActivity;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.YCDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Adding a device by search, connecting and routing by family, failure, stabilizer. */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

    @Before
    public void homeIsUp() {
        // The home screen builds the Bluetooth manager and the adapter is on.
        BLEManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Creates ConnectingActivity as the device tab starts it. Its connect animation loops for as long as
     * it is shown, and Robolectric would run the clock through it, so the screen is only created and
     * animation frames are held.
     */
    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(ConnectingActivity.class, intent).create().get();
    }

    /** A peer with the UUIDs of the model the screen connects. */
    private static BlePeer peer(Activity connecting, String mac) {
        // The lookup only finds a model once the screen has been created for that MAC, so peers
        // are made after start.
        YCDevice model = BLEManager.getInstance(connecting).getConnectedDevice(mac);
        return new BlePeer(model.getMac(), model.getServiceUUID(), model.getWriteUUID(), model.getNotifyUUID());
    }

    /** Starts ConnectingActivity and lets a peer with the model's UUIDs accept. */
    private static Activity connect(Intent intent) {
        Activity connecting = start(intent);
        peer(connecting, intent.getStringExtra("mac")).accept();
        return connecting;
    }

    private static Intent saved(String mac, String name, int type, int subType) {
        // Extras of a device already in the list, with the name also used as the show name.
        return new Intent().putExtra("mac", mac).putExtra("name", name).putExtra("type", type)
                .putExtra("subType", subType).putExtra("icon", "img1").putExtra("isFirst", false)
                .putExtra("showName", name);
    }

    @Test
    public void searchFindsTheCategoryDeviceConnectsAndSavesIt() {
        // bleName HOTDOG decides which advertisements the search lists, and type 1 with subType 2
        // is what the saved row must carry.
        Intent category = new Intent().putExtra("name", "HOTDOG Slider").putExtra("bleName", "HOTDOG")
                .putExtra("image", R.mipmap.img_category2).putExtra("icon", "img2").putExtra("type", 1)
                .putExtra("subType", 2).putExtra("showName", "Hotdog slider");
        StartSearchActivity start = Robolectric.buildActivity(StartSearchActivity.class, category).create().start().resume().get();
        start.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(start).getNextStartedActivity();
        assertEquals(SearchingActivity.class.getName(), search.getComponent().getClassName());

        SearchingActivity searching = Robolectric.buildActivity(SearchingActivity.class, search).create().start().resume().get();
        BlePeer.advertise("00:11:22:33:44:01", "OTHER-1");
        BlePeer.advertise("00:11:22:33:AB:CD", "HOTDOG-1");
        ListView list = searching.findViewById(R.id.device_list);
        // Of the two advertisements only HOTDOG-1 matches the category, so the list holds one
        // entry.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list, 0, 0);
        Intent connecting = shadowOf(searching).getNextStartedActivity();
        assertEquals("00:11:22:33:AB:CD", connecting.getStringExtra("mac"));

        Activity screen = connect(connecting);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConnectedActivity.class.getName(), home.getComponent().getClassName());
        // The show name gains an underscore and the last two MAC octets without the colon, so
        // 00:11:22:33:AB:CD gives Hotdog slider_ABCD, both on the Intent and in the saved row.
        assertEquals("Hotdog slider_ABCD", home.getStringExtra("showName"));
        DeviceBean bean = LitePal.where("mac = ?", "00:11:22:33:AB:CD").find(DeviceBean.class).get(0);
        assertEquals("Hotdog slider_ABCD", bean.getShowName());
        assertEquals(2, bean.getSubType());
    }

    @Test
    public void eachFamilyOpensItsOwnScreen() {
        Object[][] cases = {
                {"CHOCOLATE Motorized Slider", 1, 1, ConnectedActivity.class},
                {"YC-HD01", 1, 1, HDSEActivity.class},
                {"HDSE-01", 1, 3, ConnectedActivity.class},
                {"hdse-pro", 1, 2, ConnectedActivity.class},
                {"HDII-01", 1, 5, BrushlessActivity.class},
                {"YC-PT", 4, 1, HolderV2Activity.class},
                {"YC-BH", 4, 2, BrushlessActivity.class},
                {"PUDDING LED Light", 3, 1, PuddibgMainActivity.class},
                {"ENERGYTUBE PRO", 3, 2, LightActivity.class},
        };
        for (int i = 0; i < cases.length; i++) {
            // One digit per case keeps each MAC distinct and well formed, which holds for these
            // nine cases (i from 0 to 8) but not from ten on.
            String mac = "00:11:22:33:50:0" + i;
            // Each case gives a name with a type and subType. Names that share a type and subType
            // can still open different screens: YC-HD01 and the first case are both 1/1.
            Activity screen = connect(saved(mac, (String) cases[i][0], (Integer) cases[i][1], (Integer) cases[i][2]));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The device name is the failure message, so a broken case names itself.
            assertEquals(cases[i][0].toString(), ((Class<?>) cases[i][3]).getName(), next.getComponent().getClassName());
            assertEquals(mac, next.getStringExtra("mac"));
            assertTrue(screen.isFinishing());
        }
    }

    private final List<Integer> codes = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusMessage msg) {
        codes.add(msg.getCode());
    }

    @Test
    public void aStabilizerAloneIsSentToLinkedUse() {
        // Registration covers only the connect, so codes holds what the connecting flow posted.
        EventBus.getDefault().register(this);
        Activity screen = connect(saved("00:11:22:33:60:01", "DJI RS 2", 2, 2));
        EventBus.getDefault().unregister(this);
        assertEquals(screen.getString(R.string.rs2Tips), ShadowToast.getTextOfLatestToast());
        // Besides the tip toast and finishing, event code 42 is posted and exactly one row is
        // saved for the device.
        assertTrue(codes.contains(42));
        assertTrue(screen.isFinishing());
        assertEquals(1, LitePal.where("mac = ?", "00:11:22:33:60:01").find(DeviceBean.class).size());
    }

    @Test
    public void failureShowsRetryAndBack() {
        Activity screen = start(saved("00:11:22:33:70:01", "CHOCOLATE Motorized Slider", 1, 1));
        View retry = screen.findViewById(R.id.retry_btn);
        // Twenty-nine seconds in, the retry button is still hidden; one more second and the
        // failure controls show, so the attempt times out at thirty seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.GONE, retry.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fail_txt).getVisibility());

        // Retry starts a new attempt: the button hides again and the connecting image returns.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connecting_img).getVisibility());

        // A device that refuses three times in a row ends the attempt at once.
        BlePeer peer = peer(screen, "00:11:22:33:70:01");
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, retry.getVisibility());
            // Each refusal is followed by a second of looper time, and the button stays hidden
            // after the first two refusals and shows only after the third.
            peer.refuse();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Back closes the screen.
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherDevicesEventsAreIgnored() {
        Activity screen = start(saved("00:11:22:33:80:01", "CHOCOLATE Motorized Slider", 1, 1));
        for (int i = 0; i < 3; i++) {
            // Three state-0 events and one state-1 event for another MAC could pass for failures
            // and a success. The screen is expected to ignore them all, neither showing retry nor
            // starting a screen.
            EventBus.getDefault().post(new EventBusMessage("00:11:22:33:80:99", EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 0L));
        }
        EventBus.getDefault().post(new EventBusMessage("00:11:22:33:80:99", EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.retry_btn).getVisibility());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
