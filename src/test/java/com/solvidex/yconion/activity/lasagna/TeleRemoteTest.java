/*
 * Plays the teleprompter's Bluetooth remote against Robolectric's BLE shadows through BlePeer. The
 * tests check connect, drop and reconnect, search and save from the category tab, and listing on
 * the device tab. They also check how key packets become EventBus codes and slideshow actions. The
 * @Before step rebuilds the BLE manager and EventBus singletons and registers a Codes recorder on
 * the fresh bus, so each test sees only the codes its own keys post. The key table depends on the
 * remote name given to the manager, so TL2.0 and M2 remotes map the same bits differently.
 */
package com.solvidex.yconion.activity.lasagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.lasagna.EventBusMessage;
import com.solvidex.yconion.model.lasagna.TeleSpec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Teleprompter remote jobs: the page-turner (M2 / TL2.0) is played by Robolectric's BLE shadows. */
@RunWith(RobolectricTestRunner.class)
public class TeleRemoteTest {
    /**
     * The service and two characteristics that every BlePeer in these tests is built with.
     */
    private static final UUID SVC = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    private static final UUID KEYS = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
    private final Application app = RuntimeEnvironment.getApplication();
    private final Codes codes = new Codes();

    /** Records the codes the remote's keys post. */
    public static class Codes {
        /**
         * Codes in the order they were posted; connection-state messages are skipped, so the list
         * holds key codes only.
         */
        final List<Integer> list = new ArrayList<>();

        @Subscribe
        public void on(EventBusMessage msg) {
            if (msg.getCode() != EventBusMessage.EVENT_CONNECT_STATE_CHANGE) list.add(msg.getCode());
        }
    }

    /** The manager and the event bus are process-wide; each test starts them afresh. */
    @Before
    public void reset() throws Exception {
        Field manager = BLEManagerLasagna.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Registering after the reset puts the recorder on the new default bus, the one later
        // getDefault calls return.
        EventBus.getDefault().register(codes);
    }

    /** Key packet: byte 3 the key bits, byte 4 the sum of bytes 1..3. */
    static byte[] key(int bits) {
        // Bytes 0 and 1 are zero, so the checksum equals the key bits: key(0x10) is {0, 0, 0x10,
        // 0x10}.
        return new byte[]{0, 0, (byte) bits, (byte) bits};
    }

    /** Connects a saved remote as the device tab does (connectBluetooth, setBleName). */
    private BlePeer remote(String mac, String name) {
        // The manager is given the address and then the name; the name selects the key table, as
        // keyTableByModel shows.
        BLEManagerLasagna manager = BLEManagerLasagna.getInstance(app);
        manager.connectBluetooth(mac);
        manager.setBleName(name);
        return new BlePeer(mac, SVC, WRITE, KEYS).accept();
    }

    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home opened from the device tab; the remote reconnects after a drop. */
    @Test
    public void savedRemoteConnectsAndReconnectsAfterDrop() {
        // The manager already holds the saved remote before the home opens with the same address
        // and name in its extras, as it does when opened from the device tab.
        BLEManagerLasagna.getInstance(app).connectBluetooth("C0:00:00:00:00:01");
        BLEManagerLasagna.getInstance(app).setBleName("TL2.0");
        Intent open = new Intent(app, LasagnaMainActivity.class).putExtra("mac", "C0:00:00:00:00:01").putExtra("name", "TL2.0");
        LasagnaMainActivity home = Robolectric.buildActivity(LasagnaMainActivity.class, open).setup().get();
        BlePeer peer = new BlePeer("C0:00:00:00:00:01", SVC, WRITE, KEYS).accept();
        TextView state = home.findViewById(R.id.lasagna_remote);
        // Once the peer accepts, both the remote label and a toast show the connected text.
        assertEquals(app.getString(R.string.ble_connected), state.getText().toString());
        assertEquals(app.getString(R.string.ble_connected), ShadowToast.getTextOfLatestToast());

        // After the drop the label shows the disconnect text; advertising the remote again and
        // accepting a new peer brings it back to connected.
        peer.drop();
        assertEquals(app.getString(R.string.disconnectDevice), state.getText().toString());
        BlePeer.advertise("C0:00:00:00:00:01", "TL2.0");
        BlePeer again = new BlePeer("C0:00:00:00:00:01", SVC, WRITE, KEYS).accept();
        assertEquals(app.getString(R.string.ble_connected), state.getText().toString());
        again.send(key(0x10));
        // On a TL2.0, key bit 0x10 posts pause/play alone, because Codes filters out the
        // reconnect's connect-state messages.
        assertEquals(List.of(EventBusMessage.EVENT_PAUSE_PLAY), codes.list);
    }

    /** From the category tab, the search finds an M2; the home connects and saves it. */
    @Test
    public void homeSearchesConnectsAndSavesRemote() {
        Intent open = new Intent(app, LasagnaMainActivity.class).putExtra("showName", "Teleprompter");
        ActivityController<LasagnaMainActivity> controller = Robolectric.buildActivity(LasagnaMainActivity.class, open).setup();
        LasagnaMainActivity home = controller.get();
        assertEquals("Teleprompter", ((TextView) home.findViewById(R.id.lasagna_title)).getText().toString());
        // The connect button starts BLEConnectActivity, whose search dialog stays up until a
        // remote advertises; one second after the M2 advertises, the dialog is dismissed.
        home.findViewById(R.id.lasagna_connect).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BLEConnectActivity.class.getName(), search.getComponent().getClassName());

        Robolectric.buildActivity(BLEConnectActivity.class, search).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        BlePeer.advertise("C0:00:00:00:00:02", "M2");
        idleFor(1000);
        assertFalse(dialog.isShowing());

        // After the home resumes and the peer accepts, the home shows connected and the remote is
        // saved through LitePal with type 6, its name and the show name from the intent.
        controller.pause().resume();
        new BlePeer("C0:00:00:00:00:02", SVC, WRITE, KEYS).accept();
        assertEquals(app.getString(R.string.ble_connected),
                ((TextView) home.findViewById(R.id.lasagna_remote)).getText().toString());
        DeviceBean saved = LitePal.where("mac = ?", "C0:00:00:00:00:02").find(DeviceBean.class).get(0);
        assertEquals(6, saved.getType());
        assertEquals("M2", saved.getName());
        assertEquals("Teleprompter", saved.getShowName());
    }

    /** From the home screen: a saved remote opens the teleprompter home; a second
     *  remote found there with "Connect remote" is connected and then listed on the Device tab. */
    @Test
    public void remoteFoundLaterIsListedOnDeviceTab() {
        // MainActivity is given an external dir and an enabled adapter; the saved remote becomes
        // the grid's first item, and clicking it while the remote advertises opens the
        // teleprompter home.
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new DeviceBean("C0:00:00:00:00:07", "TL2.0", "img15", 6, 1, "Desk remote").saveNew();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = main.get().findViewById(R.id.gridview);
        BlePeer.advertise("C0:00:00:00:00:07", "TL2.0");
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<LasagnaMainActivity> home = Robolectric.buildActivity(LasagnaMainActivity.class, open).setup();
        new BlePeer("C0:00:00:00:00:07", SVC, WRITE, KEYS).accept();

        // A second remote, an M2, is found and connected from the home's connect button; the home
        // is then paused and resumed, as in homeSearchesConnectsAndSavesRemote.
        home.get().findViewById(R.id.lasagna_connect).performClick();
        Robolectric.buildActivity(BLEConnectActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        BlePeer.advertise("C0:00:00:00:00:08", "M2");
        new BlePeer("C0:00:00:00:00:08", SVC, WRITE, KEYS).accept();
        idleFor(1000);
        home.pause().resume();

        // Back on the main screen, the grid holds two rows, and the second is the M2 with the
        // category 15 image.
        main.resume();
        BlePeer.idle();
        BlePeer.advertise("C0:00:00:00:00:08", "M2");
        assertEquals(2, grid.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) grid.getAdapter().getItem(1);
        assertEquals("M2", row.get("name"));
        assertEquals(R.mipmap.img_category15, row.get("img"));
    }

    /** Keys drive the slideshow; a page key during the countdown jumps without a crash. */
    @Test
    public void remoteKeysDriveSlideshow() {
        BlePeer peer = remote("C0:00:00:00:00:03", "TL2.0");
        TeleSpec spec = new TeleSpec();
        spec.setContent("/none.html");
        spec.setFontSize(1);
        spec.setScrollSpeed(5);
        Intent play = new Intent(app, SlideShowWordActivity.class).putExtra("parcel-data-key", spec).putExtra("isWhite", "true");
        SlideShowWordActivity show = Robolectric.buildActivity(SlideShowWordActivity.class, play).setup().get();
        TeleDocsTest.longPage(show);

        // Key 0x08 during the countdown moves the page at once, before scrolling would start on
        // its own.
        peer.send(key(0x08));
        assertTrue(show.scrollView.getScrollY() > 0);
        idleFor(3000);
        assertEquals(android.view.View.GONE, show.countDownView.getVisibility());
        // Key 0x02 sets the font bar to 2, which gives a text zoom of 400.
        peer.send(key(0x02));
        assertEquals(2, show.fontSizeSeekBar.getProgress());
        assertEquals(400, show.contentView.getSettings().getTextZoom());
        // Key 0x10 toggles pause: while checked, scrollY holds for 500 ms; a second press unchecks
        // it and scrolling goes on.
        peer.send(key(0x10));
        assertTrue(show.slide_show.isChecked());
        int paused = show.scrollView.getScrollY();
        idleFor(500);
        assertEquals(paused, show.scrollView.getScrollY());
        peer.send(key(0x10));
        assertFalse(show.slide_show.isChecked());
        idleFor(500);
        assertTrue(show.scrollView.getScrollY() > paused);
    }

    /** Speed − at the slowest speed (the editor's bar at 0) keeps the text scrolling. */
    @Test
    public void speedDownAtSlowestKeepsScrolling() {
        BlePeer peer = remote("C0:00:00:00:00:06", "TL2.0");
        // This spec sets no scroll speed; speed-minus (0x40) is pressed after the countdown, and
        // the text must still move between two reads taken 500 ms apart.
        TeleSpec spec = new TeleSpec();
        spec.setContent("/none.html");
        Intent play = new Intent(app, SlideShowWordActivity.class).putExtra("parcel-data-key", spec).putExtra("isWhite", "false");
        SlideShowWordActivity show = Robolectric.buildActivity(SlideShowWordActivity.class, play).setup().get();
        TeleDocsTest.longPage(show);
        idleFor(3000);
        peer.send(key(0x40));
        idleFor(500);
        int y = show.scrollView.getScrollY();
        idleFor(500);
        assertTrue(show.scrollView.getScrollY() > y);
    }

    /** Key table: TL2.0 speed keys post plus/minus, M2 cycles with speed++ and ignores speed--;
     *  a bad checksum or two keys at once post nothing; release posts stop. */
    @Test
    public void keyTableByModel() {
        BlePeer tl = remote("C0:00:00:00:00:04", "TL2.0");
        // On a TL2.0, 0x20 posts speed plus and 0x40 posts speed minus; {0, 0, 0x10, 0x11} fails
        // the checksum because 0x11 is not 0x10; 0x03 has two key bits set; 0x00 is the release
        // and posts stop.
        tl.send(key(0x20));
        tl.send(key(0x40));
        tl.send(new byte[]{0, 0, 0x10, 0x11});
        tl.send(key(0x03));
        tl.send(key(0x00));
        assertEquals(List.of(EventBusMessage.EVENT_SPEED_PLUS, EventBusMessage.EVENT_SPEED_MINUS, EventBusMessage.EVENT_STOP), codes.list);
        // The list is cleared so the M2 assertions see only the M2's codes; the same manager is
        // then given a new address and name.
        codes.list.clear();
        BlePeer m2 = remote("C0:00:00:00:00:05", "M2");
        // On an M2, 0x20 posts the cycling speed code, 0x40 posts nothing and 0x01 posts font
        // minus.
        m2.send(key(0x20));
        m2.send(key(0x40));
        m2.send(key(0x01));
        assertEquals(List.of(EventBusMessage.EVENT_SPEED, EventBusMessage.EVENT_FONT_MINUS), codes.list);
    }
}
