/*
 * Drives the Pudding LED light screens end to end under Robolectric, with PuddingPeer playing the
 * light and recording each frame the app writes. Every test first calls open, which goes from the
 * home grid through ConnectingActivity to PuddibgMainActivity and fills the peer and main fields
 * the rest of the test uses. Actions are taps, wheel touches, seek bar changes and activity
 * results. Each check either reads views or calls peer.take, which idles the main looper and
 * returns only the frames written since its previous call, so a bare peer.take() throws earlier
 * frames away. f builds the expected frames in the same form the peer records.
 */
package com.solvidex.yconion.activity.pudding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.solvidex.yconion.QRC.CaptureActivity;
import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.model.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Pudding jobs from the screen ConnectingActivity opens for "PUDDING LED Light". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PuddingJobsTest.JpegCamera.class)
public class PuddingJobsTest {

    /**
     * Set by open. It holds the frames written since its last take, and the brightness,
     * temperature and mode it reports back to the app.
     */
    private PuddingPeer peer;
    /**
     * The screen opened by open. It is null until a test calls open, and a second open in the same
     * test replaces it.
     */
    private PuddibgMainActivity main;

    /** Frame as the light gets it: AA, tag, content padded with 0 to 16 digits, FF. */
    private static String f(String tag, String content) {
        // Content longer than 16 characters is cut to 16. For example, f("F4", "33") gives AA + F4
        // + 3300000000000000 + FF, which is 22 characters, the only length PuddingPeer parses.
        return "AA" + tag + (content + "0000000000000000").substring(0, 16) + "FF";
    }

    /** From the home screen: the saved light is online once it advertises; tapping it starts
     * ConnectingActivity, which builds the Pudding, connects it and opens PuddibgMainActivity. */
    private void open(String mac) {
        peer = new PuddingPeer(mac);
        // Saved before MainActivity is built, so the home grid lists this light.
        new DeviceBean(mac, PuddingPeer.NAME, "img1", 3, 1, PuddingPeer.NAME).saveNew();
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlePeer.advertise(mac, PuddingPeer.NAME);
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            // Clicks each grid item whose adapter map has isOnline set to true. An item without
            // that key fails with a NullPointerException when the value is unboxed.
            if ((boolean) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("isOnline")) grid.performItemClick(null, i, 0);
        }
        // ConnectingActivity animates for as long as it is shown; frames wait until it is gone.
        ShadowChoreographer.setPaused(true);
        // Only create runs, so ConnectingActivity starts its connection without being resumed. The
        // intent is the one the grid click started.
        ActivityController<ConnectingActivity> connecting =
                Robolectric.buildActivity(ConnectingActivity.class, shadowOf(home).getNextStartedActivity()).create();
        // accept idles first, so the connection request made during create is already pending when
        // the peer takes it over.
        peer.accept();
        connecting.destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // the frame held meanwhile
        // Read through home like the first intent: the queue of started activities is shared, so
        // this is the next screen started after ConnectingActivity.
        main = Robolectric.buildActivity(PuddibgMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the screen's startup writes go out. The first take in a test still returns them, as
        // the F7 query in the first test shows.
        PuddingPeer.idle();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Touches the colour wheel at a point given as fractions of its size. */
    private void touchWheel(float fx, float fy) {
        View wheel = main.findViewById(R.id.color_wheel_view);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with equal down and event times. The point is scaled by the
        // view's laid-out size, so (1, 0.5) is the middle of the right edge and (0.5, 0.5) is the
        // centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() * fx, wheel.getHeight() * fy, 0));
    }

    @Test
    public void colourWheelPresetsSwatchesBrightnessTemperatureRgb() {
        open("C0:00:00:00:01:01");
        // Right after open, the only frame is the F7 query the screen sends on start.
        assertEquals(Arrays.asList(f("F7", "0")), peer.take());
        touchWheel(1f, 0.5f);                          // rim at 3 o'clock: pure red
        click(main, R.id.tv3);                         // preset blue
        click(main, R.id.select2);                     // empty swatch, then the wheel fills it
        touchWheel(0.5f, 0.5f);                        // centre: white
        click(main, R.id.iv_brightness_big);           // 50 -> 51
        click(main, R.id.rgb_switch);
        click(main, R.id.lightselcet);
        ((SeekBar) main.findViewById(R.id.coldhot_bar)).setProgress(50);
        // Pins the exact count and order of the frames these actions produce. 0x33 is 51, and
        // 0x157C is 5500, which PuddingPeer turns back into the temperature step (5500 - 2500) /
        // 60 = 50.
        assertEquals(Arrays.asList(f("F1", "FF0000"), f("F1", "0000FF"), f("F1", "000000"),
                f("F1", "FFFFFF"), f("F1", "FFFFFF"), f("F4", "33"), f("F2", "01"), f("F5", "157C")), peer.take());
        // The empty swatch took the wheel's white, and its marker view is now shown.
        assertEquals(Color.WHITE, ((ColorDrawable) main.findViewById(R.id.select2).getBackground()).getColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btv_bg_select2).getVisibility());
        assertEquals("51%", ((TextView) main.findViewById(R.id.tv_brightnesstext)).getText().toString());
        assertEquals("50%", ((TextView) main.findViewById(R.id.tv_coldhottext)).getText().toString());
    }

    @Test
    public void bothTabsSendTheSameTemperatureForAPercentage() {
        open("C0:00:00:00:01:02");
        // Drops the startup frames, so fromColourTab holds only the seek bar's frame.
        peer.take();
        SeekBar colourTab = main.findViewById(R.id.coldhot_bar);
        colourTab.setProgress(colourTab.getMax() / 2);
        assertEquals("50%", ((TextView) main.findViewById(R.id.tv_coldhottext)).getText().toString());
        List<String> fromColourTab = peer.take();
        // Switching to the mode tab sends a query. idle lets the reply be handled before the next
        // taps.
        click(main, R.id.mode_text);
        PuddingPeer.idle();
        click(main, R.id.new_item_coldhot);            // warm light
        ((SeekBar) main.findViewById(R.id.newmodel_coldhot_bar)).setProgress(49);
        // Drops the frames from the tab switch and from the 49 setting, so only the plus button's
        // frame is compared.
        peer.take();
        click(main, R.id.iv_newmodel_coldhot_big);     // 50
        // One plus step from 49 must write exactly what 50% on the colour tab wrote.
        assertEquals(fromColourTab, peer.take());
        assertEquals(Arrays.asList(f("F5", "157C")), fromColourTab);  // 5500 K
    }

    @Test
    public void lightModesAndWarmLight() {
        open("C0:00:00:00:02:01");
        click(main, R.id.mode_text);
        // Discards the query frame the tab switch wrote.
        peer.take();
        click(main, R.id.new_item_whiteflash);
        click(main, R.id.new_tv_breath);
        click(main, R.id.new_item_coldhot);            // warm light
        click(main, R.id.new_tv_red);                  // leaves warm light first
        // Each tap writes one frame, except the red one, which writes F3 02 before its F6 09.
        assertEquals(Arrays.asList(f("F6", "02"), f("F6", "03"), f("F3", "01"), f("F3", "02"), f("F6", "09")), peer.take());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_item_coldhot_seek).getVisibility());
    }

    @Test
    public void controlsShowTheLightsState() {
        open("C0:00:00:00:03:01");
        // 50 matches both the peer's starting brightness and its reply to the startup query.
        assertEquals(50, ((SeekBar) main.findViewById(R.id.lighteness_bar)).getProgress());
        assertEquals("50%", ((TextView) main.findViewById(R.id.tv_brightnesstext)).getText().toString());
        peer.mode = "0B";                              // set on the light itself
        click(main, R.id.iv_brightness_big);           // 51 from the colour tab
        // Flushes the F4 33 frame, which also sets the peer's brightness to 51.
        peer.take();
        click(main, R.id.mode_text);
        // The mode tab queries again. The peer answers with mode 0B and brightness 0x33, and the
        // next three checks read that reply on the mode tab.
        assertEquals(Arrays.asList(f("F7", "0")), peer.take());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_new_colorchange).getVisibility());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.new_tv_greenchange)).getCurrentTextColor());
        assertEquals(51, ((SeekBar) main.findViewById(R.id.newmodel_lighteness_bar)).getProgress());
    }

    @Test
    public void shareColourAsQrAndSaveIt() throws Exception {
        open("C0:00:00:00:04:01");
        touchWheel(1f, 0.5f);
        click(main, R.id.shareBt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // The QR text is JSON holding the wheel's red and the screen's brightness of 50.
        assertEquals("{\"red\":255,\"green\":0,\"blue\":0,\"brightness\":50}", decode(qr));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Created beforehand because list() on a missing directory returns null, which would make
        // the count check below throw.
        camera.mkdirs();
        dialog.findViewById(R.id.saveBt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "pudding").list().length);
        // Saving closes the dialog and leaves exactly one file in the pudding folder and one in
        // DCIM/Camera.
        assertEquals(1, camera.list().length);
    }

    @Test
    public void scanAColourQr() {
        open("C0:00:00:00:05:01");
        // Granted before the tap so the scan button's permission check passes.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        peer.take();
        click(main, R.id.scanBt);
        // The request is taken along with its intent, so the result can be sent back to main
        // below.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        String text = "{\"red\":0,\"green\":255,\"blue\":0,\"brightness\":08}";
        // A BarcodeResult built straight from a zxing Result skips the camera. The text is a
        // colour in the same JSON form the share dialog encodes.
        capture.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Robolectric does not deliver the result by itself. receiveResult matches the request and
        // calls main's onActivityResult with capture's result intent.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Green becomes F1 00FF00, and brightness 08 is written as F4 08.
        assertEquals(Arrays.asList(f("F1", "00FF00"), f("F4", "08")), peer.take());
    }

    @Test
    public void pickAColourByCamera() {
        open("C0:00:00:00:06:01");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera with id 0, so the camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // An opaque colour with red 0x33, green 0x66 and blue 0xCC, which the checks below compare
        // against.
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // JpegCamera.takePicture hands back these bytes.
        JpegCamera.jpeg = jpeg.toByteArray();
        peer.take();
        click(main, R.id.takePhotoBt);
        Intent i = shadowOf(main).getNextStartedActivity();
        CameraActivity2 cam = Robolectric.buildActivity(CameraActivity2.class, i).setup().get();
        click(cam, R.id.takePhotoBt);
        int picked = ((ColorDrawable) cam.findViewById(R.id.result_img).getBackground()).getColor();
        // The tolerance of 2 per channel allows for JPEG compression, which is lossy even at
        // quality 100.
        assertEquals(0x33, Color.red(picked), 2);
        assertEquals(0xCC, Color.blue(picked), 2);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.sendBt).getVisibility());
        click(cam, R.id.sendBt);
        assertTrue(cam.isFinishing());
        // The frame carries the picked colour as six upper-case hex digits. The mask drops alpha,
        // so 0xFF3366CC would give 3366CC.
        assertEquals(Arrays.asList(f("F1", String.format("%06X", picked & 0xFFFFFF))), peer.take());
    }

    @Test
    public void turnOffAndLeave_backTwiceExits() {
        open("C0:00:00:00:07:01");
        peer.take();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first back press only shows the exit tip. The second press right after it finishes
        // the screen.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.main_exist_tip), ShadowToast.getTextOfLatestToast());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertTrue(main.isFinishing());
        // A second light and a new screen for the power button test. open replaces both peer and
        // main.
        open("C0:00:00:00:07:02");
        peer.take();
        click(main, R.id.bluetooth_button);
        assertTrue(main.isFinishing());
        // The power button writes brightness 0 as F4 00 and closes the screen.
        assertEquals(Arrays.asList(f("F4", "00")), peer.take());
    }

    @Test
    public void colourTabBeforeModeTabKeepsTheWheelsBrightness() {
        open("C0:00:00:00:08:01");
        click(main, R.id.color_wheel_text);
        PuddingPeer.idle();
        // After the colour tab is chosen and the reply has been idled through, the brightness bar
        // must still read 50.
        assertEquals(50, ((SeekBar) main.findViewById(R.id.lighteness_bar)).getProgress());
    }

    @Test
    public void repliesWithoutTheBbMarkAreIgnored() {
        open("C0:00:00:00:09:01");
        // replace turns the BB mark into CC. Accepted as a reply, the frame would set brightness
        // 0x14 (20) and move the bar off 50.
        peer.send("BBF70A14280000000000FF".replace("BB", "CC"));
        PuddingPeer.idle();
        assertEquals(50, ((SeekBar) main.findViewById(R.id.lighteness_bar)).getProgress());
    }

    @Test
    public void scannedCodeThatIsNoColourSendsNothing() {
        open("C0:00:00:00:0A:01");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.scanBt);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        peer.take();
        // The scan result is handed over directly, with a plain web address in extra_string. No
        // frame may follow.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_string", "www.example.com"));
        assertEquals(Arrays.asList(), peer.take());
    }

    private static String decode(Bitmap bmp) throws Exception {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // Pixels are read row by row with stride w into a luminance source. QRCodeReader throws
        // NotFoundException when it finds no code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** The camera's photo: a JPEG the test supplies (Robolectric's own camera gives an empty one). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so the test can set it before any shadow instance exists. It is shared by every
         * Camera and stays set after the test.
         */
        static byte[] jpeg;
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
            // Calls the shutter callback, then passes the stored JPEG to the jpeg callback at
            // once. The raw callback is never called, and shutter must not be null.
            shutter.onShutter();
            jpg.onPictureTaken(jpeg, real);
        }
    }
}
