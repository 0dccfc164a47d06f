/*
 * Robolectric tests that drive the app's HDSE screens against an HdsePeer, which answers the app's
 * Bluetooth frames and logs each command code it accepts. Most tests follow one order: build a
 * peer (this resets EventBus and BLEManager), create and connect an HDSE model through it, start a
 * screen with intent extras, then click or touch its views. Between steps they advance time with
 * HdsePeer.idle, run or waitFor, so both main-looper work and pool-thread sleeps finish.
 * Assertions check the logged command codes, the peer's motor fields, model getters, started
 * intents and shown text. The helpers connect, controller and fragment share this setup across
 * tests.
 */
package com.solvidex.yconion.activity.Hdse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.fragment.DelayTakeFragmentHDSE;
import com.solvidex.yconion.activity.Hdse.fragment.VideoFragmentHDSE;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.services.AutoClickService;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.SPUtils;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HdseJobsTest {

    /** As ConnectingActivity: new HDSE(bleName, mac, context), connect, then HDSEActivity with mac and showName. */
    private HDSE connect(HdsePeer peer, String name) {
        // The model must exist before peer.connect, because connect calls its connect() and then
        // hooks the first GATT that call opened.
        HDSE hdse = new HDSE(name, peer.mac, RuntimeEnvironment.getApplication());
        hdse.setSubType(4);
        peer.connect(hdse);
        return hdse;
    }

    private Intent home(HdsePeer peer) {
        return new Intent(RuntimeEnvironment.getApplication(), HDSEActivity.class)
                .putExtra("mac", peer.mac).putExtra("showName", "HDSE 01");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void triangleShowsAngleFromThreeSides() {
        // Needs no peer, since the triangle screen only computes from the three side fields.
        TriangleActivity page = Robolectric.buildActivity(TriangleActivity.class,
                new Intent().putExtra("showName", "Triangle")).setup().get();
        ((EditText) page.findViewById(R.id.ed1)).setText("3");
        ((EditText) page.findViewById(R.id.ed2)).setText("4");
        ((EditText) page.findViewById(R.id.ed3)).setText("5");
        // Sides 3, 4 and 5 give cos = (3² + 5² − 4²) / (2·3·5) = 18/30 = 0.6, so the angle
        // opposite the side of 4 is 53.13°.
        assertEquals(53.13, Double.parseDouble(((TextView) page.findViewById(R.id.tx4)).getText().toString()), 0.01);
        // Measures, lays out and draws the whole window into a 720x1280 bitmap under native
        // graphics, so the screen's drawing code runs for real; the test fails only if drawing
        // throws.
        View window = page.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        window.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void homeShowsBatteryAndOffersUpdateForOldFirmware() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:01", "0001");
        // The peer's default is 00010107; this test expects the lower report to bring up the
        // update prompt and pass version 1.1.6 on.
        peer.firmware = "00010106";
        connect(peer, "HDSE-01");
        HDSEActivity page = Robolectric.buildActivity(HDSEActivity.class, home(peer)).setup().get();
        // The 7004 battery query comes after the screen's delayed setup, so the test waits for it
        // before checking the earlier 7803 and 0002.
        HdsePeer.waitFor(() -> peer.sent("7004"));
        assertTrue(peer.sent("7803") && peer.sent("0002") && peer.sent("7004"));
        assertEquals(page.getString(R.string.control_battery_full), ((TextView) page.findViewById(R.id.battery_txt)).getText().toString());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // On this prompt it is cancel_btn that leads on to HDSEUpdateActivity.
        prompt.findViewById(R.id.cancel_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HDSEUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.1.6", next.getStringExtra("version"));
    }

    @Test
    public void homeContinuesARunInProgress() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:02", "0001");
        // Function 3 makes the peer's 0002 status reply advance location toward target by one
        // parameter distance per poll. Here that distance is 0x64 = 100.
        peer.function = 3;
        peer.location = 4000;
        peer.target = 12000;
        // The peer's 0201 handler reads the destination at characters 6–14 (00000000 = 0) or 14–22
        // (00002ee0 = 12000), depending on the direction byte.
        peer.step = "0001" + "01" + "00000000" + "00002ee0" + "00009c40" + "03e8" + "0046" + "03e8";
        peer.parameter = "00000064" + "000003e8" + "000003e8";
        HDSE hdse = connect(peer, "QKL-PRO-02");
        HDSEActivity page = Robolectric.buildActivity(HDSEActivity.class, home(peer)).setup().get();
        // Gives the home screen time to poll status and read back the step, so that it can offer
        // to continue the run.
        HdsePeer.run(1300);
        View continueButton = page.findViewById(R.id.user_now_btn);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        continueButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ControllerHDSEActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("showpage", -1));
        assertTrue(next.getBooleanExtra("memory", false));
        assertEquals(1, hdse.getMode());
        // Opens the controller with the exact intent the home screen produced, including showpage
        // 1 and memory true.
        ControllerHDSEActivity screen = Robolectric.buildActivity(ControllerHDSEActivity.class, next).setup().get();
        HdsePeer.run(2000);
        assertTrue(peer.sent("020A"));
        // The step read on the home screen gave A and B back, so the run resumes at 4000 of 12000.
        assertEquals(12000, hdse.getLocationB());
        View delay = fragment(screen, DelayTakeFragmentHDSE.class).getView();
        // Each 0002 poll moves 100 steps from 4000, so after a few polls the shown count lies
        // between 41 and 49 (4100 to 4900 divided by 100).
        assertTrue(((TextView) delay.findViewById(R.id.currentstate_txt2)).getText().toString().matches("4[1-9]/121"));
    }

    private static void touch(View v, int action) {
        // Sends a single raw event at (0,0) with no click synthesis, because the arrow views react
        // to down, up and cancel rather than to clicks.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void setAAndBThenPickVideo() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:03", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-03");
        ConfirmABHDSEActivity page = Robolectric.buildActivity(ConfirmABHDSEActivity.class, new Intent()
                .putExtra("version", "1.1.7").putExtra("mac", peer.mac).putExtra("name", hdse.getName())).setup().get();
        // Setup commands come from a pool thread, so a plain idle of the main looper would return
        // before they are sent.
        HdsePeer.waitFor(() -> peer.sent("0207"));                // the screen's setup, sent by a pool thread over 1.2 s
        assertTrue(peer.sent("0202") && peer.sent("0107") && peer.sent("7001") && peer.sent("0207"));
        page.findViewById(R.id.pointA_btn).performClick();
        HdsePeer.run(100);
        assertEquals(0, hdse.getLocationA());
        // Pressing the arrow sends 0101 with a jog amount. Releasing it sends 0102, which makes
        // the peer add a tenth of that amount to location.
        touch(page.findViewById(R.id.a_right_img), MotionEvent.ACTION_DOWN);
        touch(page.findViewById(R.id.a_right_img), MotionEvent.ACTION_UP);
        HdsePeer.run(100);
        assertTrue(peer.sent("0101") && peer.sent("0102"));
        page.findViewById(R.id.pointB_btn).performClick();
        HdsePeer.run(100);
        // A was taken at 0 and the jog left the peer at 1870, so the jog payload was 18700 (1870 ×
        // 10).
        assertEquals(1870, hdse.getLocationB());
        assertTrue(page.findViewById(R.id.video_btn).isEnabled());
        page.findViewById(R.id.video_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ControllerHDSEActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("showpage", -1));
        // The AB screen stores both points as this JSON list under jsonholdlist; the controller
        // helper writes the same form.
        assertEquals("[{\"x\":0},{\"x\":1870}]", SPUtils.getString(page, "jsonholdlist"));
    }

    @Test
    public void aSecondSliderLeavesTheFirstItsOwnSerial() throws Exception {
        List<String> serials = new ArrayList<>();
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:0D", "0001") {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Only whole frames (00) and first pieces (40) start with the header, so only
                // those carry a serial at characters 6–22.
                String piece = ByteUtils1.bytes2HexStr(c.getValue());
                if (piece.startsWith("00") || piece.startsWith("40")) {
                    serials.add(piece.substring(6, 22));        // tag, 5A02, then the serial
                }
                super.onCharacteristicWrite(g, c, status);
            }
        };
        HDSE hdse = connect(peer, "QKL-PRO-0D");
        // A second slider, built as ConnectingActivity does from its own cached advertisement.
        BLEManager ble = BLEManager.getInstance(RuntimeEnvironment.getApplication());
        // Registers a second address and scan code in the shared BLEManager with a serial unlike
        // peer.sn, so a mix-up between the two devices would show in the frames.
        ble.getAllSearched().add("C0:00:00:00:01:0E");
        ble.getAddressToScanCodeMap().put("C0:00:00:00:01:0E", "0DFF0405" + "0001" + "1112131415161718");
        new HDSE("QKL-PRO-0E", "C0:00:00:00:01:0E", RuntimeEnvironment.getApplication());
        // Drops the serials collected during connection, so only the setAorB frame sent after the
        // second model exists is checked.
        serials.clear();
        hdse.setAorB(0);
        HdsePeer.idle();
        assertTrue(peer.sent("0111"));
        // Comparing as a set requires every collected serial to equal the first peer's, however
        // many frames were written.
        assertEquals(Collections.singleton(peer.sn), new HashSet<>(serials));
    }

    /** A and B recorded on the device as the AB screen does, then the controller the AB screen opens. */
    private ControllerHDSEActivity controller(HdsePeer peer, HDSE hdse, int page) throws Exception {
        // Record A at 0 and B at 12000 through real 0111 exchanges. Then put the slider back at 0
        // so runs start from A.
        peer.location = 0;
        hdse.setAorB(0);
        HdsePeer.idle();
        peer.location = 12000;
        hdse.setAorB(1);
        HdsePeer.idle();
        peer.location = 0;
        hdse.setMode(page);
        SPUtils.setString(RuntimeEnvironment.getApplication(), "jsonholdlist", "[{\"x\":0},{\"x\":12000}]");
        ControllerHDSEActivity screen = Robolectric.buildActivity(ControllerHDSEActivity.class, new Intent()
                .putExtra("hdse", peer.mac).putExtra("showpage", page)).setup().get();
        // Lets the controller's first polls and page setup run. Page 1 also sends its parameters
        // (0209) after 900 ms from a pool thread, hence the extra wait.
        HdsePeer.run(800);
        if (page == 1) {
            HdsePeer.waitFor(() -> peer.sent("0209"));   // the page's own parameters, sent by a pool thread after 900 ms
        }
        return screen;
    }

    private static <T extends Fragment> T fragment(ControllerHDSEActivity screen, Class<T> type) {
        // Returns the first attached fragment of the requested class. If there is none, it throws
        // an AssertionError carrying the class name, so the test fails at the lookup.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void videoRunsAToBWithLoopSpeedAndPause() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:04", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-04");
        ControllerHDSEActivity screen = controller(peer, hdse, 0);
        View video = fragment(screen, VideoFragmentHDSE.class).getView();
        // Starting the run sends the step (0205) and then the start (0201). The peer takes the
        // function from the start payload.
        video.findViewById(R.id.right_img).performClick();
        HdsePeer.idle();
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        // Function 2 is not 3, so the peer jumps straight to the step's destination instead of
        // advancing per poll.
        assertEquals(2, peer.function);
        assertEquals(12000, peer.location);
        assertTrue(video.findViewById(R.id.play_img).isEnabled());
        ((android.widget.Switch) video.findViewById(R.id.loop_switch)).setChecked(true);
        HdsePeer.idle();
        // The loop switch sends 0203, and the peer keeps its payload, FFFE, as loop.
        assertEquals(0xFFFE, peer.loop);
        // Clears the log so that the 0107 check below only sees what the speed button sent.
        peer.commands.clear();
        video.findViewById(R.id.img_decrease_speed).performClick();
        HdsePeer.idle();
        // Speed starts at 100%, and one decrease click shows 99%.
        assertEquals("99%", ((TextView) video.findViewById(R.id.speed_persent_txt)).getText().toString());
        assertTrue(peer.sent("0107"));
        video.findViewById(R.id.play_img).performClick();
        HdsePeer.idle();
        assertTrue(peer.sent("0202"));
    }

    @Test
    public void stabilizerVideoSpeedButtonsStepOnePercentFromTheBar() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:0B", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-11");
        com.solvidex.yconion.activity.Hdse.fragment.stabilizer.VideoFragmentHDSE video =
                new com.solvidex.yconion.activity.Hdse.fragment.stabilizer.VideoFragmentHDSE();
        // The stabilizer variant is a different class in its own package. Here it is hosted alone
        // in a plain FragmentActivity, and only its seek bar is checked, with no peer traffic.
        video.setHDSE(hdse);
        video.setAngle(12000);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        View view = video.getView();
        android.widget.SeekBar bar = view.findViewById(R.id.speed_seek);
        // From 55, one decrease gives 54 and two increases give 56, so each click moves the bar by
        // exactly one.
        bar.setProgress(55);
        view.findViewById(R.id.img_decrease_speed).performClick();
        assertEquals(54, bar.getProgress());
        view.findViewById(R.id.img_increase_speed).performClick();
        view.findViewById(R.id.img_increase_speed).performClick();
        assertEquals(56, bar.getProgress());
    }

    @Test
    public void timelapseSetsParametersAndCountsShots() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:05", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-05");
        ControllerHDSEActivity screen = controller(peer, hdse, 1);
        // Already sent by the controller helper, which waited for it before returning.
        assertTrue(peer.sent("0209"));
        DelayTakeFragmentHDSE delay = fragment(screen, DelayTakeFragmentHDSE.class);
        View view = delay.getView();
        view.findViewById(R.id.right_img).performClick();
        // About a second of 0002 polls, each of which moves the timelapse position by one shot
        // distance.
        HdsePeer.run(1000);
        assertTrue(peer.sent("0205") && peer.sent("0201"));
        assertEquals(3, peer.function);
        assertTrue(peer.location > 0);
        // Only the form of the count is checked, a positive number over 121, because how many
        // polls fit in the second varies.
        assertTrue(((TextView) view.findViewById(R.id.currentstate_txt2)).getText().toString().matches("[1-9][0-9]*/121"));
        view.findViewById(R.id.play_img).performClick();
        HdsePeer.idle();
        // The log still holds the setup commands, so checking the last entry shows that the pause
        // click itself sent 0202.
        assertTrue(peer.commands.get(peer.commands.size() - 1).equals("0202"));
    }

    @Test
    public void parameterReplyWithADistanceBelowZeroIsRead() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:0F", "0001");
        // The first 4-byte field, ffffff9c, read as a signed 32-bit value is −100.
        peer.parameter = "ffffff9c" + "000003e8" + "000003e8";
        HDSE hdse = connect(peer, "QKL-PRO-0F");
        hdse.getParameter();
        HdsePeer.idle();
        assertEquals(-100, hdse.getDistance());
    }

    @Test
    public void setAorBWithACallbackHearsTheStoredPoint() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:11", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-11");
        peer.location = 1500;
        int[] reply = {-1, -1};
        // The callback receives the index and position from the peer's 0111 reply, here index 1
        // and the peer's location of 1500.
        hdse.setAorB(1, (index, position) -> { reply[0] = index; reply[1] = position; });
        HdsePeer.idle();
        assertEquals(1, reply[0]);
        assertEquals(1500, reply[1]);
    }

    @Test
    public void phoneCameraIsTappedForEachShot() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:06", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-06");
        ControllerHDSEActivity screen = controller(peer, hdse, 1);
        // Grants overlay permission and lists AutoClickService as an enabled accessibility service
        // before the switch is turned on. The test then expects the service to start and no other
        // activity to open.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(screen.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.solvidex.yconion/" + AutoClickService.class.getName());
        View view = fragment(screen, DelayTakeFragmentHDSE.class).getView();
        ((android.widget.Switch) view.findViewById(R.id.phone_switch)).setChecked(true);
        // The start intent's count of 0/121 is the same count the timelapse page shows.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoClickService.class.getName(), start.getComponent().getClassName());
        assertEquals("0/121", start.getStringExtra("count"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // Runs the service's create and start by hand with the captured intent, since Robolectric
        // does not start services on its own.
        AutoClickService service = Robolectric.buildService(AutoClickService.class, start).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        View ab = null;
        // Keeps the first window view that contains auto_click_ab. If none of the service's
        // windows has it, ab stays null and the click throws.
        for (View window : windows.getViews()) {
            ab = ab != null ? ab : window.findViewById(R.id.auto_click_ab);
        }
        // Clicking it is expected to start the run (0201), and the service to dispatch at least
        // one tap gesture.
        ab.performClick();
        HdsePeer.run(1000);
        assertTrue(peer.sent("0201"));
        assertTrue(shadowOf(service).getGesturesDispatched().size() > 0);
    }

    @Test
    public void controllerForADeviceNoLongerConnectedClosesQuietly() {
        // No peer or model was created for this address, so the controller has no device to
        // control.
        org.robolectric.android.controller.ActivityController<ControllerHDSEActivity> screen = Robolectric.buildActivity(
                ControllerHDSEActivity.class, new Intent().putExtra("hdse", "C0:00:00:00:01:0C").putExtra("showpage", 0)).setup();
        // The screen must finish during setup and show toast_getfail. Destroy then takes it
        // through the rest of its lifecycle.
        assertTrue(screen.get().isFinishing());
        assertEquals(screen.get().getString(R.string.toast_getfail), ShadowToast.getTextOfLatestToast());
        screen.destroy();
    }

    @Test
    public void firmwareUpdateSendsTheFileAndWaitsForTheRestart() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:07", "0001");
        HDSE hdse = connect(peer, "HDSE-07");
        HDSEUpdateActivity page = Robolectric.buildActivity(HDSEUpdateActivity.class, new Intent()
                .putExtra("mac", peer.mac).putExtra("version", "1.1.6").putExtra("status", 0)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.newversion_layout).getVisibility());
        // Called directly with a null view, as if the upgrade button had been pressed.
        page.startUpgradeAction(null);
        HdsePeer.idle();
        // Confirms three dialogs in turn, each time taking whichever dialog was shown last.
        for (int i = 0; i < 3; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        }
        HdsePeer.run(300);
        assertTrue(peer.sent("78F0") && peer.sent("7801"));
        // Every byte the peer received through 78F1 must equal the bundled asset, including the
        // length.
        try (java.io.InputStream in = page.getAssets().open("hdse/HDSEII_20220426162418.bin")) {
            org.junit.Assert.assertArrayEquals(in.readAllBytes(), peer.image);
        }
        // flashed is only set when the 78F2 length and MD5 match the bytes the peer assembled.
        assertTrue("length and MD5 of the image", peer.flashed);
        assertEquals("100%", ((TextView) page.findViewById(R.id.progress_text)).getText().toString());
        // The update ends with the device restarting. The success dialog only appears after the
        // app has reconnected.
        peer.reboot();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.upgrade_success), ((TextView) done.findViewById(R.id.message_text)).getText().toString());
        done.findViewById(R.id.save_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fpsPickerSendsDistancePerShotAndTimes() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:08", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-08");
        ControllerHDSEActivity screen = controller(peer, hdse, 1);
        ((com.solvidex.yconion.view.IntPicker) fragment(screen, DelayTakeFragmentHDSE.class).getView().findViewById(R.id.fre_picker)).setCurrentShow(25);
        // 12000 / 125 = 96, which is 0x60 in the first field. The peer keeps the payload in upper
        // case, so it is lowered before comparing.
        HdsePeer.run(500);
        // 12000 steps over 25 fps x 5 s = 125 intervals; pause 1 s, exposure 2 - 1 s.
        assertEquals("00000060" + "000003e8" + "000003e8", peer.parameter.toLowerCase());
    }

    @Test
    public void bAtTheSamePlaceAsAIsRefused() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:09", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-09");
        ConfirmABHDSEActivity page = Robolectric.buildActivity(ConfirmABHDSEActivity.class, new Intent()
                .putExtra("version", "1.1.7").putExtra("mac", peer.mac).putExtra("name", hdse.getName())).setup().get();
        HdsePeer.waitFor(() -> peer.sent("0207"));
        // Both points are taken without moving, so A and B are both 0.
        page.findViewById(R.id.pointA_btn).performClick();
        HdsePeer.idle();
        page.findViewById(R.id.pointB_btn).performClick();
        HdsePeer.idle();
        // The refusal shows setting_tip and leaves video_btn disabled.
        assertEquals(page.getString(R.string.setting_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.findViewById(R.id.video_btn).isEnabled());
    }

    @Test
    public void aCancelledArrowTouchStopsTheSlide() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:10", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-16");
        ConfirmABHDSEActivity page = Robolectric.buildActivity(ConfirmABHDSEActivity.class, new Intent()
                .putExtra("version", "1.1.7").putExtra("mac", peer.mac).putExtra("name", hdse.getName())).setup().get();
        HdsePeer.waitFor(() -> peer.sent("0207"));
        touch(page.findViewById(R.id.a_left_img), MotionEvent.ACTION_DOWN);
        // A cancelled touch has to send the same stop (0102) as a release, and leave point A still
        // settable.
        touch(page.findViewById(R.id.a_left_img), MotionEvent.ACTION_CANCEL);
        HdsePeer.idle();
        assertTrue(peer.sent("0101") && peer.sent("0102"));
        assertTrue(page.findViewById(R.id.pointA_btn).isEnabled());
    }

    @Test
    public void switchToTimelapseMovesToAThenResetExits() throws Exception {
        HdsePeer peer = new HdsePeer("C0:00:00:00:01:0A", "0001");
        HDSE hdse = connect(peer, "QKL-PRO-10");
        ControllerHDSEActivity screen = controller(peer, hdse, 0);
        // Moves the slider away from A, so that switching to timelapse has to bring it back.
        peer.location = 5000;
        screen.findViewById(R.id.rb_tab_delay).performClick();
        // Chooses to move to A in the dialog; the page's parameters (0209) and a step (0205) are
        // then expected, and the position should end at 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.MoveATxt).performClick();
        HdsePeer.run(1200);
        assertTrue(peer.sent("0209") && peer.sent("0205"));
        assertEquals(0, peer.location);
        screen.onBackPressed();
        android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the exit choice makes the app send loop 0 and finish with RESULT_OK.
        shadowOf(choice).clickOnItem(0);
        HdsePeer.run(600);
        assertEquals(0, peer.loop);
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
