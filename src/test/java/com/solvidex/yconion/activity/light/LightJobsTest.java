/*
 * Robolectric tests that drive the light screens against a LightTestPeer playing the light over
 * Bluetooth. openLight follows the app's own path from the home screen through ConnectingActivity
 * to LightActivity, and openControl continues to LightNewMainActivity and its colour, CCT and
 * effect pages. Each test then taps, drags or feeds results to the screens and checks the commands
 * and payloads the peer records. pause separates sends so the light model's throttle does not drop
 * them. Every activity opened through open is kept in opened and torn down after the test, or
 * earlier through destroy.
 */
package com.solvidex.yconion.activity.light;

import static com.solvidex.yconion.activity.light.LightTestPeer.await;
import static com.solvidex.yconion.activity.light.LightTestPeer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.activity.light.fragment.NewCCTModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewColorModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewEffectModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewEffectModeLOLLYFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.myModel.ColorYusheBean;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.view.IntPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.litepal.LitePal;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightJobsTest {
    /**
     * Static and bumped by each test instance, so every test's peer has its own address: the first
     * ends in 10, the next in 11.
     */
    private static int nextMac = 0x10;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test, so every test starts with a fresh peer.
     */
    private final LightTestPeer peer = new LightTestPeer(String.format("C0:FF:EE:00:00:%02X", nextMac++), "0102030405060708");
    /**
     * Set by openLight from LiandongManager; tests that never open a light leave it null.
     */
    private Light light;

    @After
    public void closeScreens() {
        // Teardown runs in opening order; destroy removes its screen from opened, so no controller
        // is destroyed twice.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        idle();
    }

    /** From the home screen: the saved light is online once it advertises; tapping it starts
     * ConnectingActivity (type 3), which builds the Light, connects it and opens LightActivity. */
    private LightActivity openLight(String name, String type) {
        // The tap below picks grid position 0, where this saved device is expected to sit.
        new DeviceBean(peer.mac, name, "img1", 3, 2, name).saveNew();
        ShadowEnvironment.addExternalDir("ext");                          // a phone with shared storage
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity home = open(MainActivity.class, new Intent(app, MainActivity.class));
        // Advertising after the home screen opens lets it see the saved light come online.
        peer.advertise(name, type);
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // ConnectingActivity animates for as long as it is shown; frames wait until it is gone.
        ShadowChoreographer.setPaused(true);
        // next returns the intent the tap started; the screen is only created, and the peer's
        // accept completes the connection while frames are held, before the screen is destroyed.
        ActivityController<ConnectingActivity> connecting = Robolectric.buildActivity(ConnectingActivity.class, next()).create();
        peer.accept();
        connecting.destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // the frame held meanwhile
        // The Light that ConnectingActivity built is kept for later checks and for direct calls
        // such as onDataReceive.
        light = (Light) LiandongManager.getInstance().getLight();
        assertTrue(light.isConnected());
        LightActivity screen = open(LightActivity.class, next());
        // The screen is returned only after the peer has seen two 7004 writes, so each test starts
        // with the battery exchange done.
        await(() -> peer.count("7004") == 2, 3000);                      // it asks for the battery twice
        return screen;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is recorded so
        // closeScreens can tear it down.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** What the system does once a screen has finished. */
    private void destroy(Activity a) {
        for (ActivityController<?> c : opened) {
            // Only this activity's controller is taken down; the rest stay for closeScreens.
            if (c.get() == a) c.pause().stop().destroy();
        }
        opened.removeIf(c -> c.get() == a);
        idle();
    }

    private Intent next() {
        // Each call takes the next started intent off the application's queue, so calls must
        // follow the order in which screens were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void batteryVersionUpdateInPlaceThenControlPages() throws Exception {
        // The peer reports these values when connected; the test checks that the update puts the
        // light back on them.
        peer.channel = 12;
        peer.aisle = 40;
        LightActivity screen = openLight("ENERGY TUBE", "0107");
        assertEquals(screen.getString(R.string.control_battery_full),   // 0x50 = 80 %
                ((TextView) screen.findViewById(R.id.battery_txt)).getText().toString());
        assertTrue(peer.wrote("7803", ""));                  // then the device information
        View update = screen.findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());  // 3.0 < 3.1 for ENERGY TUBE

        pause();                                             // the user taps a moment later
        screen.updateClick(update);
        assertTrue(peer.wrote("6103", "63"));                // channel 99 while updating
        await(() -> peer.affirm != null, 5000);              // serial asked each second, then the chunks
        assertFirmware("light_otafile/ENERGYTURE V3.1 2022022600.bin");
        assertEquals(12, peer.channel);                      // back on its channel and sync group
        assertEquals(40, peer.aisle);
        // After an in-place update, LightActivity starts the control activity itself.
        Intent control = next();
        assertEquals(LightNewMainActivity.class.getName(), control.getComponent().getClassName());

        LightNewMainActivity main = open(LightNewMainActivity.class, control);
        assertEquals(3, pager(main, R.id.main_pagerview).getAdapter().getCount());
    }

    /** LightActivity's "control" button opens the control pages (colour, CCT, effects). */
    private LightNewMainActivity openControl(String name, String type) {
        LightActivity screen = openLight(name, type);
        screen.findViewById(R.id.user_btn).performClick();
        LightNewMainActivity main = open(LightNewMainActivity.class, next());
        pause();
        return main;
    }

    /** The light model sends at most one throttled command per 40 ms (wall clock). */
    private static void pause() {
        // A real sleep rather than advancing Robolectric's clock, because the throttle reads wall
        // time; 60 ms leaves a margin over the 40 ms window.
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of going on unthrottled.
            throw new AssertionError(e);
        }
        // idle runs whatever was posted during the sleep before the next step.
        idle();
    }

    private static <F> F page(LightNewMainActivity main, Class<F> type) {
        // Returns the first attached fragment of the class asked for; with none attached the test
        // fails with an AssertionError naming the class.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private static ViewPager pager(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The light rebuilt the asset from the chunks, and the final frame names its length and MD5. */
    private void assertFirmware(String asset) throws Exception {
        // The peer's rebuilt image must match the whole asset, byte for byte, as hex.
        byte[] file = app.getAssets().open(asset).readAllBytes();
        assertEquals(ByteUtils1.bytes2HexStr(file), peer.image.toString());
        // Eight lower-case hex digits of length, then the MD5 in hex: a 70000-byte file starts
        // 00011170.
        assertEquals(String.format("%08x", file.length)
                + ByteUtils1.bytes2HexStr(MessageDigest.getInstance("MD5").digest(file)), peer.affirm);
    }

    @Test
    public void bleOnlyLightUpdatesThroughOtaScreen() throws Exception {
        // A version older than the bundled energy_miniV2.2.bin makes the screen offer the update.
        peer.version = "V2.1";
        LightActivity screen = openLight("ENERGY TUBE MINI", "0119");
        screen.updateClick(screen.findViewById(R.id.update));
        // A BLE-only light is not updated in place: the tap starts OtaActiviy with the file name
        // and address and drops the light's connection.
        Intent ota = next();
        assertEquals(OtaActiviy.class.getName(), ota.getComponent().getClassName());
        assertEquals("light_otafile/energy_miniV2.2.bin", ota.getStringExtra("filename"));
        assertEquals(peer.mac, ota.getStringExtra("address"));
        idle();
        assertTrue(!light.isConnected());

        OtaActiviy otaScreen = open(OtaActiviy.class, ota);
        // OtaActiviy opens its own connection, which the peer accepts.
        peer.accept();
        assertTrue(peer.wrote("78f0", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // asks for the serial each second
        assertFirmware("light_otafile/energy_miniV2.2.bin");
        // A finished transfer closes the OTA screen with RESULT_OK.
        assertTrue(otaScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otaScreen).getResultCode());
        destroy(otaScreen);

        // Back on the light screen: it reconnects (the light restarts once more) and opens control.
        shadowOf(screen).receiveResult(ota, Activity.RESULT_OK, shadowOf(otaScreen).getResultIntent());
        // The result is handed to LightActivity as the system would deliver it; a third GATT for
        // the address shows it is reconnecting after the first connection and the OTA one.
        await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peer.mac)).getBluetoothGatts().size() > 2, 2000);
        // Accept, drop and accept again play the light restarting after the first reconnect; the
        // control screen is expected once the second connection is up.
        peer.accept();
        peer.drop();
        peer.accept();
        assertEquals(LightNewMainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void otaWithoutFirmwareFileEndsWithoutResult() {
        openLight("ENERGY TUBE MINI", "0119");
        // An empty filename names no firmware asset.
        Intent ota = new Intent(app, OtaActiviy.class).putExtra("filename", "").putExtra("address", peer.mac);
        OtaActiviy otaScreen = open(OtaActiviy.class, ota);
        assertTrue(otaScreen.isFinishing());
        // A null result intent means the screen set no result.
        assertEquals(null, shadowOf(otaScreen).getResultIntent());
    }

    @Test
    public void hsiColourAndPresets() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        NewColorModeFragment colour = page(main, NewColorModeFragment.class);
        View view = colour.getView();
        view.findViewById(R.id.sexiang_add_img).performClick();          // hue 0 -> 1
        assertTrue(peer.wrote("0001", "00000100"));                      // HSI: hue 1, saturation 0
        pause();
        view.findViewById(R.id.baohedu_add_img).performClick();          // saturation 1
        assertTrue(peer.wrote("0001", "00000101"));

        // Counted from the database so the test does not depend on how many presets are built in.
        int saved = LitePal.findAll(ColorYusheBean.class).size();        // the built-in presets
        ViewPager presets = view.findViewById(R.id.vertical_viewpager);
        // The preset pager has one page more than the stored presets.
        assertEquals(saved + 1, presets.getAdapter().getCount());
        view.findViewById(R.id.yushe_btn).performClick();                // preset list
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.yushe_gridview);
        grid.performItemClick(null, grid.getCount() - 1, 0);             // the add cell: saves this colour
        assertEquals(saved + 1, LitePal.findAll(ColorYusheBean.class).size());
        assertEquals(saved + 2, presets.getAdapter().getCount());
        pause();
        grid.performItemClick(null, saved, 0);                           // use it
        // The pager index is one past the grid index, matching the extra page counted above.
        assertEquals(saved + 1, presets.getCurrentItem());
        assertTrue(peer.wrote("0001", "00000101"));

        // A long-click only switches the grid to delete mode; the next tap deletes the preset it
        // lands on.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0); // delete mode
        grid.performItemClick(null, saved, 0);
        // idle runs the deletion's posted work before counting.
        idle();
        assertEquals(saved, LitePal.findAll(ColorYusheBean.class).size());
        assertEquals(saved + 1, presets.getAdapter().getCount());
    }

    @Test
    public void hsiSwitchTurnsBrightnessOffAndBack() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        View view = page(main, NewColorModeFragment.class).getView();
        SeekBar brightness = view.findViewById(R.id.canshu_layout).findViewById(R.id.liangdu_seek);
        // Brightness is set first so the switch has a value to restore when it is turned off.
        brightness.setProgress(40);
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true);
        assertTrue(peer.wrote("0001", "0500"));                          // brightness 0
        // The switch moves the slider itself to 0, not only the value sent.
        assertEquals(0, brightness.getProgress());
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(false);
        assertTrue(peer.wrote("0001", "0528"));                          // back to 40
    }

    @Test
    public void colourTemperatureTintBrightnessAndSwitch() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        // Index 1 is the CCT page.
        pager(main, R.id.main_pagerview).setCurrentItem(1);
        View view = page(main, NewCCTModeFragment.class).getView();
        // Changing page can send a command too, so a pause comes before the first tap.
        pause();
        view.findViewById(R.id.sewen_add_img).performClick();            // 3300 K
        assertTrue(peer.wrote("0001", "010ce4"));
        pause();
        view.findViewById(R.id.se_diao_add_img).performClick();          // tint +1
        assertTrue(peer.wrote("0001", "010ce401"));
        pause();
        view.findViewById(R.id.liangdu_add_img).performClick();          // brightness 1
        assertTrue(peer.wrote("0001", "0501"));
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true); // off: brightness 0
        assertTrue(peer.wrote("0001", "0500"));
        assertTrue(!view.findViewById(R.id.liangdu_seek).isEnabled());
    }

    @Test
    public void draggedTintArrivesAsShown() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        pager(main, R.id.main_pagerview).setCurrentItem(1);
        View view = page(main, NewCCTModeFragment.class).getView();
        SeekBar tint = view.findViewById(R.id.se_diao_seek);
        pause();
        // Every event shares one down time and event time, so the drag takes no time at all.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {                       // one quick drag to the right
            // x goes to 50 %, 60 %, 70 % and 70 % of the width, so the up lands where the last
            // move did, at mid height.
            tint.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], tint.getWidth() * (0.5f + 0.1f * Math.min(i, 2)), tint.getHeight() / 2f, 0));
        }
        // The shown tint plus 10 must be the last tint byte sent: a shown 3 must arrive as 0d, so
        // the final send matches the final display.
        int shown = Integer.parseInt(((TextView) view.findViewById(R.id.se_diao_valtext)).getText().toString());
        assertEquals(String.format("%02x", shown + 10), peer.last("000101").substring(6));
    }

    @Test
    public void effectPageSpeedBrightnessAndSwitch() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        pager(main, R.id.main_pagerview).setCurrentItem(2);
        // Opening the effect page sends its first effect without any tap.
        assertTrue(peer.wrote("0001", "0201"));                          // first CCT effect
        View view = page(main, NewEffectModeFragment.class).getView();
        ViewPager effects = view.findViewById(R.id.vertical_viewpager);
        pause();
        view.findViewById(R.id.sudu_add_img).performClick();             // speed 1
        assertTrue(peer.wrote("0001", "020101"));
        pause();
        effects.setCurrentItem(4);                                       // first RGB effect
        assertTrue(peer.wrote("0001", "0301"));
        // The title follows the pager to the group shown.
        assertEquals("Red and blue", ((TextView) view.findViewById(R.id.effect_title)).getText().toString());
        pause();
        effects.setCurrentItem(9);                                       // first police effect
        assertTrue(peer.wrote("0001", "0401"));
        pause();
        ((Switch) view.findViewById(R.id.left_switch)).setChecked(true);
        assertTrue(peer.wrote("0001", "0500"));
    }

    /** The effect list names each group, and a cell opens its group's first page. */
    @Test
    public void effectListNamesEachGroup() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        pager(main, R.id.main_pagerview).setCurrentItem(2);
        View view = page(main, NewEffectModeFragment.class).getView();
        view.findViewById(R.id.yushe_btn).performClick();
        GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.effect_gridview);
        // The cell's view is built from the adapter before the tap, so its name can be compared
        // with the title the tap sets.
        TextView name = list.getAdapter().getView(4, null, list).findViewById(R.id.item_text);
        list.performItemClick(null, 4, 4);                               // first RGB effect
        assertEquals("Red and blue", name.getText().toString());
        assertEquals(name.getText().toString(), ((TextView) view.findViewById(R.id.effect_title)).getText().toString());
    }

    @Test
    public void effectCodeScannedOnTheEffectPageLeavesLaterSwipesSending() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        ViewPager pages = pager(main, R.id.main_pagerview);
        pages.setCurrentItem(2);
        NewEffectModeFragment effect = page(main, NewEffectModeFragment.class);
        ViewPager effects = effect.getView().findViewById(R.id.vertical_viewpager);
        // The scanner is started from the colour page's button while the effect page is shown.
        page(main, NewColorModeFragment.class).getView().findViewById(R.id.scan_btn).performClick();
        Intent scan = next();
        pause();
        // The result carries the effect page's own code, as if scanned from another phone.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,               // this page's own code
                new Intent().putExtra("SCAN_RESULT", "qr.lightshare.example?id=" + effect.getQRCodeInfo()));
        // Applying it stays on the effect page at its first effect.
        assertEquals(2, pages.getCurrentItem());
        assertEquals(0, effects.getCurrentItem());
        pause();
        effects.setCurrentItem(4);                                       // first RGB effect
        assertTrue(peer.wrote("0001", "0301"));
        pause();
        // Switching to the CCT page must send exactly one 0001 command, so the scan has not
        // stopped later page changes from sending.
        int sent = peer.count("0001");
        pages.setCurrentItem(1);                                         // the CCT page sends its mode
        assertEquals(sent + 1, peer.count("0001"));
    }

    @Test
    public void lollyEffectPage() {
        LightNewMainActivity main = openControl("LOLLY", "0109");
        // LOLLY has two control pages, with its effect page at index 1.
        assertEquals(2, pager(main, R.id.main_pagerview).getAdapter().getCount());
        pager(main, R.id.main_pagerview).setCurrentItem(1);
        assertTrue(peer.wrote("0001", "0301"));                          // group 0: RGB effect
        View view = page(main, NewEffectModeLOLLYFragment.class).getView();
        pause();
        ((ViewPager) view.findViewById(R.id.vertical_viewpager)).setCurrentItem(3);
        assertTrue(peer.wrote("0001", "0403"));                          // police effect 3
    }

    @Test
    public void lollyEffectListNamesEachGroup() {
        LightNewMainActivity main = openControl("LOLLY", "0109");
        pager(main, R.id.main_pagerview).setCurrentItem(1);
        View view = page(main, NewEffectModeLOLLYFragment.class).getView();
        view.findViewById(R.id.yushe_btn).performClick();
        GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.effect_gridview);
        TextView name = list.getAdapter().getView(3, null, list).findViewById(R.id.item_text);
        list.performItemClick(null, 3, 3);
        assertEquals("Green flash", name.getText().toString());
        assertEquals(name.getText().toString(), ((TextView) view.findViewById(R.id.effect_title)).getText().toString());
    }

    @Test
    public void shareColourAsQrCode() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        // Set on the model directly; the QR info is built from the model.
        light.setColorHue(300);
        light.setColorSaturation(80);
        String info = page(main, NewColorModeFragment.class).getQRCodeInfo();
        assertEquals("03012C50", info.substring(0, 8));                  // model 3, hue, saturation
        // The share handler is called with a null view.
        main.onShareClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.qrcode_img)).getDrawable());
    }

    @Test
    public void scanSettingsCodeAppliesIt() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        pager(main, R.id.main_pagerview).setCurrentItem(1);
        page(main, NewColorModeFragment.class).getView().findViewById(R.id.scan_btn).performClick();
        Intent scan = next();
        assertEquals(com.solvidex.yconion.activity.ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        pause();
        // The scanner's text comes back in the SCAN_RESULT extra; the part after id= carries the
        // settings.
        Intent result = new Intent().putExtra("SCAN_RESULT", "qr.lightshare.example?id=03012C5032");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        assertTrue(peer.wrote("0001", "00012c50"));                      // hue 300, saturation 80
        assertTrue(peer.wrote("0001", "0532"));                          // brightness 50
        // A colour code moves the pager to the colour page; the CCT code below moves it to page 1.
        assertEquals(0, pager(main, R.id.main_pagerview).getCurrentItem());

        pause();
        // The same scan intent is reused for each result; the pause before it keeps the throttle
        // from dropping these sends.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr.lightshare.example?id=020D0A50"));
        assertTrue(peer.wrote("0001", "0111940a"));                      // CCT: 4500 K, tint 10
        assertEquals(1, pager(main, R.id.main_pagerview).getCurrentItem());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals(main.getString(R.string.toast_qrerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelAndSyncFromTheColourPage() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        page(main, NewColorModeFragment.class).getView().findViewById(R.id.she_pin).performClick();
        // The button reads the channel, then the sync group, before the dialog shows, and the
        // picker starts at what the peer reported.
        assertTrue(peer.wrote("6104", ""));                              // read the channel (5)
        assertTrue(peer.wrote("6106", ""));                              // then the sync group
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        IntPicker channel = dialog.findViewById(R.id.pindaoIntPicker);
        assertEquals(5, channel.getCurrentShow());
        pause();
        channel.setCurrentShow(9);
        // Each picker change sends at once, with a pause between changes because of the throttle.
        assertTrue(peer.wrote("6103", "09"));
        pause();
        ((IntPicker) dialog.findViewById(R.id.syncInpicker)).setCurrentShow(12);
        // The sync group goes out as four bytes: 12 as 0000000c.
        assertTrue(peer.wrote("6105", "0000000c"));
    }

    @Test
    public void pickColourByCamera() {
        LightNewMainActivity main = openControl("ENERGY TUBE", "0107");
        // A camera entry is registered first so the camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());   // the phone's back camera
        page(main, NewColorModeFragment.class).getView().findViewById(R.id.right_icon).performClick();
        CameraActivity camera = open(CameraActivity.class, next());
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.ftdv)).getChildAt(0);
        // Each registered callback is told by hand that the surface exists.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The capture button is found by position, the fourth child of linearlayout's parent.
        Button take = (Button) ((ViewGroup) camera.findViewById(R.id.linearlayout).getParent()).getChildAt(3);
        take.performClick();                                             // capture the centre colour
        idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.result_img).getVisibility());
        pause();
        take.performClick();                                             // send it
        // The second tap sends the picked colour as an HSI command, payload starting 00, and
        // closes the screen.
        assertTrue(peer.wrote("0001", "00"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void guidePages() {
        GuideActivity guide = open(GuideActivity.class, new Intent(app, GuideActivity.class));
        // Three taps on next reach the fourth layout, where the next control is hidden.
        for (int i = 0; i < 3; i++) guide.findViewById(R.id.tx_next).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_four).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.layout_next).getVisibility());
        guide.onCancelAction(null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newFirmwareHidesTheUpdateOffer() {
        // A battery of 10 and the latest version give the low-battery text and no update offer.
        peer.battery = "10";
        peer.version = "V3.1";
        LightActivity screen = openLight("ENERGY TUBE", "0107");
        assertEquals(screen.getString(R.string.control_battery_low),
                ((TextView) screen.findViewById(R.id.battery_txt)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void replyWithBadChecksumIsIgnored() {
        LightActivity screen = openLight("ENERGY TUBE", "0107");
        String battery = ((TextView) screen.findViewById(R.id.battery_txt)).getText().toString();
        // The frame goes straight to onDataReceive with the peer's serial, so its checksum is what
        // decides whether it is used; the battery text must stay as it was.
        light.onDataReceive(ByteUtils1.hexStr2Bytes("005a02" + peer.sn + "0001f0045012ff"));
        idle();
        assertEquals(battery, ((TextView) screen.findViewById(R.id.battery_txt)).getText().toString());
    }
}
