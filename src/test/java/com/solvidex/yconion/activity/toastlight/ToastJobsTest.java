/*
 * Drives the Wi-Fi toast light's screens end to end under Robolectric, against a peer that plays
 * the light: it records every frame the app sends, as hex strings in peer.frames, and can push
 * reports back with send(). startLight points the phone's Wi-Fi connection at the light's BSSID.
 * connect() walks the search screen through Connect and the sync exchange, then opens the control
 * screen that is started 3 s later. The socket threads run on the wall clock, but their posts to
 * the main thread run only when the test idles the looper, so await() and pause() sleep and idle
 * in turns. Every controller made by open() goes into opened; leave() destroys them, drops the
 * link and waits for the lost-link event. closeScreens calls leave() and only then closes the
 * peer.
 */
package com.solvidex.yconion.activity.toastlight;

import standin.ToastLightPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.FuWuYuYinSiActivity;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.activity.ScanQRCodeActivity;
import com.solvidex.yconion.activity.toastlight.fragment.NewCCTModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewColorModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewEffectModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewFenliangFragment;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.myModel.ColorYusheBean;
import com.solvidex.yconion.network.NetworkSocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ToastJobsTest {
    /**
     * The Robolectric application: it gives the system services, the intents under test, and
     * through shadowOf(app) the queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds only controllers made by open(); a controller built directly, as in
     * leavingHomeWhileTheLightConnectsOpensNothing, must be destroyed by its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A new peer for each test, made in startLight and closed in closeScreens after leave().
     */
    private ToastLightPeer peer;

    @Before
    public void startLight() throws Exception {
        peer = new ToastLightPeer();
        // the phone has joined the light's Wi-Fi network
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // lightJoinedFromWifiSettingsIsSavedUnderItsNetwork expects the saved light's mac to equal
        // this BSSID.
        shadowOf(wifi).setBSSID("a4:cf:12:00:00:01");
        // Later tests read this WifiInfo back, or swap it for another network's, through the same
        // shadow WifiManager.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /**
     * Set by onEventMessage once the lost link reaches the main thread; leave() clears it before
     * disconnecting and then waits for it.
     */
    private volatile boolean linkDown;

    @After
    public void closeScreens() throws Exception {
        // The screens and the link close first, while the peer is still open; then the peer
        // closes.
        leave();
        peer.close();
    }

    /** Closes the open screens and drops the link. */
    private void leave() {
        // Registered before the disconnect so that the status change it causes is heard; idle()
        // then runs whatever is already queued.
        EventBus.getDefault().register(this);
        idle();
        // Cleared so that only a drop reported after this point counts.
        linkDown = false;
        // The controllers go through pause, stop and destroy in that order, as a real screen
        // leaving would.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
        NetworkSocketManager.getInstance().disConnect();
        // The reader thread posts the lost link to the main thread: wait until it is delivered, as a
        // post still queued when Robolectric clears the looper leaves EventBus never posting there again.
        if (!peer.frames.isEmpty()) await(() -> linkDown);
        // The default EventBus is shared by the whole process, so the test instance has to leave
        // it before the next test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage message) {
        // Only connect-status messages are looked at, and only then is the payload cast to
        // RootDevice; a status that is still connected leaves the flag alone.
        if (message.getCode() == EventBusMessage.EVENT_CONNECTSTATUS_CHANGE && !((RootDevice) message.getObj()).isDeviceConnected()) linkDown = true;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the socket threads work, until the condition holds. */
    private void await(BooleanSupplier condition) {
        // The limit is 15 s of wall-clock time; on timeout the message lists every frame the peer
        // received, which shows how far the exchange got.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; the light got " + peer.frames);
            // Each 10 ms sleep ends with an idle, so posts from the socket threads run between two
            // checks of the condition.
            pause(10);
        }
    }

    /** The light sends at most one unforced command per 100 ms (wall clock). */
    private static void pause() {
        // 120 ms is 20 ms over the 100 ms spacing, so the command that follows is not held back by
        // the limit.
        pause(120);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The idle runs what the socket threads posted during the sleep.
        idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept so that leave() can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Runs whatever the screen posted while it was being set up, before the test touches it.
        idle();
        return c.get();
    }

    private Intent next() {
        // Removes and returns the next started intent, or null when none is left, so an intent
        // skipped here is gone for every later call.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Category tab -> WifiSearchActivity: Connect joins the light; 3 s later the control opens. */
    private ToastLightMainActivity connect() {
        WifiSearchActivity search = open(WifiSearchActivity.class,
                new Intent(app, WifiSearchActivity.class).putExtra("showName", "Wi-Fi light"));
        search.findViewById(R.id.connecting_btn).performClick();
        // "c0" is the sync request the app sends as soon as it connects.
        await(() -> peer.got("c0"));                                      // sync request
        // The state reply has been applied once the current device shows saturation 100.
        await(() -> RootDevice.getCurrentConnectDevice().getColorSaturation() == 100);  // its state (A0)
        // Moving the looper clock 3 s forward runs the delayed start of the control screen, which
        // must be the next started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = next();
        assertEquals(ToastLightMainActivity.class.getName(), main.getComponent().getClassName());
        ToastLightMainActivity screen = open(ToastLightMainActivity.class, main);
        // Spaces the test's first action from anything the control screen sends as it opens.
        pause();
        return screen;
    }

    /**
     * Returns the view of the first attached fragment of that class; a missing fragment fails the
     * test, with the class as the message.
     */
    private static <F extends Fragment> View page(ToastLightMainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private static ViewPager pager(ToastLightMainActivity main) {
        // The tests use pager item 1 for colour temperature, 2 for the RGBCW mix and 3 for
        // effects.
        return main.findViewById(R.id.main_pagerview);
    }

    @Test
    public void joinTheLightAndControlFollowsItsReports() {
        ToastLightMainActivity main = connect();
        // Connecting saves exactly one DeviceBean under the light's display name.
        assertEquals(1, LitePal.where("name = ?", main.getString(R.string.str_toastLight)).find(DeviceBean.class).size());
        // A 0xA2 report of 50, 12, 70 sets colour temperature 50 and moves the pager to item 1.
        peer.send(0xA2, (byte) 50, (byte) 12, (byte) 70);               // the light reports CCT
        await(() -> pager(main).getCurrentItem() == 1);
        assertEquals(50, RootDevice.getCurrentConnectDevice().getColorTemperature());
        // A 0xA5 report whose first value is 3 is stored as current effect 2, one less, and moves
        // the pager to item 3.
        peer.send(0xA5, (byte) 3, (byte) 0, (byte) 8, (byte) 4, (byte) 30);  // then effect 3
        await(() -> pager(main).getCurrentItem() == 3);
        assertEquals(2, RootDevice.getCurrentConnectDevice().getCurrentEffect());
    }

    /** The screen opens on another network; the user joins the light's in Wi-Fi settings, then connects. */
    @Test
    public void lightJoinedFromWifiSettingsIsSavedUnderItsNetwork() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Keeps the light's WifiInfo to put back after the trip to Wi-Fi settings.
        WifiInfo light = wifiManager.getConnectionInfo();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setBSSID("00:0c:43:00:00:09");
        shadowOf(wifiManager).setConnectionInfo(home);
        WifiSearchActivity search = open(WifiSearchActivity.class,
                new Intent(app, WifiSearchActivity.class).putExtra("showName", "Wi-Fi light"));
        search.findViewById(R.id.setting_btn).performClick();
        next();                                                           // Wi-Fi settings
        // The user has now joined the light's network, so Connect reads the light's BSSID.
        shadowOf(wifiManager).setConnectionInfo(light);
        search.findViewById(R.id.connecting_btn).performClick();
        await(() -> peer.got("c0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The saved mac is the BSSID at the time of connecting, not the one present when the
        // screen opened.
        assertEquals("a4:cf:12:00:00:01", LitePal.where("name = ?", search.getString(R.string.str_toastLight))
                .find(DeviceBean.class).get(0).getMac());
    }

    /** The saved light shows online on the home screen and reopens; the light kept the colour set. */
    @Test
    public void savedLightIsOnlineAndReopensWithTheColourSet() {
        View colour = page(connect(), NewColorModeFragment.class);
        colour.findViewById(R.id.sexiang_add_img).performClick();        // hue 0 -> 1
        // Frame a3 0001…: hue 1 has reached the light, which keeps it while the app is away.
        await(() -> peer.got("a30001"));
        // The screens and the link go away, but the peer stays open, so the colour set above is
        // still there when the app returns.
        leave();
        // A scan result with the light's BSSID lets the home screen mark the saved light as
        // online.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("light", "a4:cf:12:00:00:01", "", -40, 2412)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowEnvironment.addExternalDir("ext");
        GridView grid = open(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.gridview);
        BlePeer.advertise("00:11:22:33:90:01", "CHOCOLATE-1");           // any scan find refreshes the rows
        // Row 0 is the light saved by connect(), now marked online.
        assertEquals(true, ((Map<?, ?>) grid.getAdapter().getItem(0)).get("isOnline"));
        grid.performItemClick(null, 0, 0);
        // Reconnecting syncs again, and the hue of 1 comes back from the peer.
        await(() -> RootDevice.getCurrentConnectDevice().getColorHue() == 1);   // synced again (A0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent control;
        // Other screens may start first; each next() call drops one intent until the control
        // screen's is reached.
        do control = next(); while (!ToastLightMainActivity.class.getName().equals(control.getComponent().getClassName()));
        ToastLightMainActivity main = open(ToastLightMainActivity.class, control);
        colour = page(main, NewColorModeFragment.class);
        // The reopened colour page shows the synced hue, not 0.
        assertEquals("1", ((TextView) colour.findViewById(R.id.sexiang_valtext)).getText().toString());
    }

    /** The user taps the saved light and leaves home within the 3 s wait: no control screen opens. */
    @Test
    public void leavingHomeWhileTheLightConnectsOpensNothing() {
        // The light is saved directly, with no earlier connect, so the home grid has it as row 0.
        new DeviceBean("a4:cf:12:00:00:01", "Wi-Fi light", "img20", 3, 6, "Wi-Fi light").saveNew();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("light", "a4:cf:12:00:00:01", "", -40, 2412)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowEnvironment.addExternalDir("ext");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = home.get().findViewById(R.id.gridview);
        BlePeer.advertise("00:11:22:33:90:01", "CHOCOLATE-1");           // any scan find refreshes the rows
        grid.performItemClick(null, 0, 0);
        await(() -> peer.got("c0"));                                      // connected: sync request
        // The home screen is destroyed while the 3 s wait is still running; idleFor then runs out
        // the wait.
        home.pause().stop().destroy();                                   // back, before the 3 s end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Checks every intent started in the test, down to the null that ends the queue.
        for (Intent started = next(); started != null; started = next()) {
            assertFalse(ToastLightMainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** The light goes off under the control screen and the user leaves it: the app stops connecting. */
    @Test
    public void leavingAfterTheLightWentOffEndsTheRetries() throws Exception {
        // Port 0 takes any free port on the loopback address, with a backlog of 1;
        // Light.ServicePort sends the app's connection here instead of to the peer.
        try (ServerSocket light = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Light.ServicePort = light.getLocalPort();                     // a light that can go off
            WifiSearchActivity search = open(WifiSearchActivity.class,
                    new Intent(app, WifiSearchActivity.class).putExtra("showName", "Wi-Fi light"));
            search.findViewById(R.id.connecting_btn).performClick();
            // Blocks until the app's connection arrives.
            Socket link = light.accept();
            // readNBytes returns fewer than 5 bytes only at end of stream, so a length of 5 means
            // the whole request came.
            assertEquals(5, link.getInputStream().readNBytes(5).length);  // the sync request
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The control screen's intent is taken to be the only one started.
            open(ToastLightMainActivity.class, next());
            // Closing the accepted socket ends the app's stream, and the current device turns
            // disconnected.
            link.close();                                                 // the light goes off
            await(() -> !RootDevice.getCurrentConnectDevice().isDeviceConnected());
            leave();                                                      // before the 5 s retry
            // The 7 s wait is longer than the 5 s retry, so any retry would be accepted within it;
            // a timeout proves none came.
            light.setSoTimeout(7000);
            try {
                light.accept().close();
                fail("connected again after the user left the light's screen");
            } catch (SocketTimeoutException expected) {
                // no new connection
            }
        }
    }

    @Test
    public void hsiColourSwitchAndPresets() {
        ToastLightMainActivity main = connect();
        View view = page(main, NewColorModeFragment.class);
        view.findViewById(R.id.sexiang_add_img).performClick();          // hue 0 -> 1
        // The frame starts with a3 and hue 0001, so the + press sent hue 1.
        await(() -> peer.got("a300016432"));
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true); // brightness 0
        await(() -> peer.got("a300016400"));

        // The count before saving, since stored presets may already exist.
        int saved = LitePal.findAll(ColorYusheBean.class).size();
        view.findViewById(R.id.yushe_btn).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.yushe_gridview);
        // The last cell is the save slot; tapping it adds one stored preset.
        grid.performItemClick(null, grid.getCount() - 1, 0);             // save this colour
        assertEquals(saved + 1, LitePal.findAll(ColorYusheBean.class).size());
        // After the save the grid holds saved+1 presets plus the save cell, hence getCount() - 1.
        assertEquals(saved + 1, grid.getCount() - 1);
        ViewPager presets = view.findViewById(R.id.vertical_viewpager);
        grid.performItemClick(null, saved, 0);                           // and use it
        // Grid cell saved, the new preset, shows as page saved+1 of the preset pager, one past its
        // grid position.
        assertEquals(saved + 1, presets.getCurrentItem());
        // A long press on cell 0 comes before the tap that, per the comment below, deletes.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, saved, 0);                           // delete it
        idle();
        // The preset pager is expected to hold saved+1 pages after the delete.
        assertEquals(saved + 1, presets.getAdapter().getCount());
    }

    /** A minus press at hue 0 changes nothing, so the light's next report is not sent back to it. */
    @Test
    public void hsiPressAtTheEndLeavesTheLightsReportUnsent() {
        View view = page(connect(), NewColorModeFragment.class);
        view.findViewById(R.id.sexiang_sub_img).performClick();          // hue already 0
        pause();
        peer.send(0xA3, (byte) 0, (byte) 200, (byte) 90, (byte) 70);   // the light reports hue 200
        await(() -> ((SeekBar) view.findViewById(R.id.sexiang_seek)).getProgress() == 200);
        pause();
        // Hue 200 is 0x00C8, so a frame echoing the report back would begin "a300c8".
        assertFalse(peer.frames.toString(), peer.got("a300c8"));            // no hue 200 sent back
    }

    @Test
    public void colourTemperatureAndSwitch() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(1);
        // Showing page 1 resends the current colour-temperature state without any report from the
        // light.
        await(() -> peer.got("a22d0a32"));                               // page shown: state resent
        View view = page(main, NewCCTModeFragment.class);
        peer.send(0xA2, (byte) 45, (byte) 10, (byte) 50);               // the light reports its CCT
        // The report value 45 is shown as "4500K", that is, multiplied by 100.
        await(() -> ((TextView) view.findViewById(R.id.sewen_valtext)).getText().toString().equals("4500K"));
        pause();
        view.findViewById(R.id.sewen_add_img).performClick();            // 4500 K -> 4600 K
        // 4600 K is 46 = 0x2e, so only the second byte changes: a2 2d… becomes a2 2e….
        await(() -> peer.got("a22e0a32"));
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true);
        // The switch sets the last byte to 00.
        await(() -> peer.got("a22e0a00"));
    }

    @Test
    public void mixRgbcw() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(2);
        // Showing page 2 sends the mix, with all five values 0.
        await(() -> peer.got("a40000000000"));
        View view = page(main, NewFenliangFragment.class);
        peer.send(0xA4, (byte) 10, (byte) 20, (byte) 30, (byte) 0, (byte) 0);   // the light reports its mix
        await(() -> ((SeekBar) view.findViewById(R.id.red_seek)).getProgress() == 10);
        pause();
        view.findViewById(R.id.red_add_img).performClick();
        // Red goes from 10 to 11 = 0x0b; green 20 = 0x14 and blue 30 = 0x1e are unchanged, and the
        // last two bytes stay 00.
        await(() -> peer.got("a40b141e0000"));
        pause();
        view.findViewById(R.id.white_add_img).performClick();
        // One press on white changes only the last byte, from 00 to 01.
        await(() -> peer.got("a40b141e0001"));
    }

    /** A minus press at red 0 changes nothing, so the light's next mix report is not sent back. */
    @Test
    public void rgbcwPressAtTheEndLeavesTheLightsReportUnsent() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(2);
        await(() -> peer.got("a40000000000"));
        View view = page(main, NewFenliangFragment.class);
        pause();
        view.findViewById(R.id.red_sub_img).performClick();              // red already 0
        pause();
        peer.send(0xA4, (byte) 10, (byte) 20, (byte) 30, (byte) 0, (byte) 0);   // the light reports its mix
        await(() -> ((SeekBar) view.findViewById(R.id.blue_seek)).getProgress() == 30);
        pause();
        // The report's red of 10 would appear as a40a if it were sent back.
        assertFalse(peer.frames.toString(), peer.got("a40a"));             // nothing sent back
    }

    @Test
    public void effectBrightnessFpsIntervalAndSwitch() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(3);
        await(() -> peer.got("a501000506"));                             // scene: effect 1, fps 5, interval 6
        View view = page(main, NewEffectModeFragment.class);
        pause();
        view.findViewById(R.id.liangdu_add_img).performClick();
        // Brightness 41 = 0x29, added as a sixth byte after the scene frame.
        await(() -> peer.got("a50100050629"));                           // brightness 41
        EditText fps = view.findViewById(R.id.fps_input);
        fps.setText("1.2");
        fps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "1.2" frames per second is sent as 12 = 0x0c in the fps byte.
        await(() -> peer.got("a501000c06"));                             // 12 tenths of a frame per second
        ((ViewPager) view.findViewById(R.id.vertical_viewpager)).setCurrentItem(1);
        // Preset page 1 selects effect 2, which the frame carries as a502.
        await(() -> peer.got("a502000405"));                             // police car
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true);
        // The switch adds a brightness byte of 00.
        await(() -> peer.got("a50200040500"));
    }

    /** The effect list holds this light's nine effects, and each cell opens its own. */
    @Test
    public void effectListOpensEachOfTheNineEffects() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(3);
        View view = page(main, NewEffectModeFragment.class);
        view.findViewById(R.id.yushe_btn).performClick();
        GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.effect_gridview);
        assertEquals(9, list.getCount());
        // The taps run from cell 8 down to cell 0, with no pause between them.
        for (int cell = 8; cell >= 0; cell--) {
            // Each cell's name is taken from the adapter before the tap, and must match the title
            // the effect page shows afterwards.
            TextView name = list.getAdapter().getView(cell, null, list).findViewById(R.id.item_text);
            list.performItemClick(null, cell, cell);
            assertEquals(name.getText().toString(), ((TextView) view.findViewById(R.id.effect_title)).getText().toString());
        }
        // Cell 8 is sent as effect 9 (a509); the frame number is the cell number plus 1.
        await(() -> peer.got("a509") && peer.got("a503"));                // bonfire, ambulance
    }

    @Test
    public void channelAndGroupFromTheMenu() {
        ToastLightMainActivity main = connect();
        // A null view is enough to open the menu.
        main.menuBtnAction(null);
        View menu = main.findViewById(R.id.menuview);
        ((RadioButton) menu.findViewById(R.id.rb_tab_channel)).setChecked(true);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.channel_layout).getVisibility());
        GridView channels = menu.findViewById(R.id.tongdao_gridview);
        channels.performItemClick(null, 2, 2);
        // Grid position 2 sends channel 3 (03); group A goes out as 01.
        await(() -> peer.got("a70301"));                                 // channel 3, group A
        GridView groups = menu.findViewById(R.id.fenzu_gridview);
        groups.performItemClick(null, 4, 4);
        // Group position 4 sends group E as 05, and the channel byte 03 is kept.
        await(() -> peer.got("a70305"));                                 // group E
    }

    @Test
    public void shareSettingsAsQrCode() {
        ToastLightMainActivity main = connect();
        peer.send(0xA3, (byte) 0, (byte) 200, (byte) 90, (byte) 70);   // the light reports hue 200
        // The report's values 200, 90 and 70 have to be applied before the code is built.
        await(() -> RootDevice.getCurrentConnectDevice().getColorHue() == 200);
        main.onShareClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.qrcode_img)).getDrawable());
        NewColorModeFragment colour = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewColorModeFragment) colour = (NewColorModeFragment) f;
        }
        // 200 = C8, 90 = 5A and 70 = 46 follow the leading 03, in the same order as the report.
        assertEquals("0300C85A46", colour.getQRCodeInfo());              // page 3, hue 200, 90, 70
    }

    @Test
    public void scanSettingsCodeAppliesIt() {
        ToastLightMainActivity main = connect();
        pager(main).setCurrentItem(2);
        // The scan button on the colour page works even while pager item 2 is shown.
        page(main, NewColorModeFragment.class).findViewById(R.id.scan_btn).performClick();
        Intent scan = next();
        while (scan != null && !ScanQRCodeActivity.class.getName().equals(scan.getComponent().getClassName())) scan = next();
        assertNotNull(scan);
        // The result is handed back to the control screen for the request that started the
        // scanner.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "www.lgt.example?data=02370a28"));
        // The code's data, 02370a28, is sent as a2370a28: 0x37 = 55, shown as 5500 K, and 0x28 =
        // 40, the brightness; the leading 02 moves the pager to item 1.
        await(() -> peer.got("a2370a28"));                               // CCT 5500 K, tint, brightness 40
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void helpPages() {
        ToastLightMainActivity main = connect();
        main.menuBtnAction(null);
        ((RadioButton) main.findViewById(R.id.rb_tab_effect)).setChecked(true);
        Intent help;
        do help = next(); while (!HelpActivity.class.getName().equals(help.getComponent().getClassName()));
        HelpActivity screen = open(HelpActivity.class, help);
        screen.findViewById(R.id.website).performClick();
        WebviewActivity web = open(WebviewActivity.class, next());
        assertEquals("http://www.lgt.example/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back on the web page closes that screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        screen.findViewById(R.id.it_support).performClick();
        assertEquals(SupportActivity.class.getName(), next().getComponent().getClassName());
        screen.findViewById(R.id.yinsixieyirukou).performClick();
        assertEquals(FuWuYuYinSiActivity.class.getName(), next().getComponent().getClassName());
        screen.findViewById(R.id.new_forward).performClick();
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
        // new_forward both starts the guide and closes the help screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickColourByCamera() {
        ToastLightMainActivity main = connect();
        // Registers a camera so that the camera screen finds one to open.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        main.findViewById(R.id.right_icon).performClick();
        Intent intent;
        do intent = next(); while (!CameraActivity.class.getName().equals(intent.getComponent().getClassName()));
        CameraActivity camera = open(CameraActivity.class, intent);
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.ftdv)).getChildAt(0);
        // The fake surface holder does not call its callbacks by itself, so the test tells each
        // one that the surface exists.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The capture button is found by position, as the fourth child of linearlayout's parent,
        // so reordering that layout breaks this line.
        View take = ((ViewGroup) camera.findViewById(R.id.linearlayout).getParent()).getChildAt(3);
        take.performClick();
        idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.result_img).getVisibility());
        await(() -> peer.got("a4"));                                     // the picked RGB, C and W off
        // The last frame's final two bytes, C and W, are both 00.
        assertTrue(peer.frames.get(peer.frames.size() - 1).endsWith("0000"));
    }

    @Test
    public void wrongCodeIsRejected() {
        ToastLightMainActivity main = connect();
        // The data "xx12" is not made of hex digits; the expected result is the QR error toast.
        main.onActivityResult(0x0000c0de, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "www.lgt.example?data=xx12"));
        assertEquals(main.getString(R.string.toast_qrerror), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
