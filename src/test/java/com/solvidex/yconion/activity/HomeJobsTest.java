/*
 * Opens the home screen with two saved slider records and checks three jobs. A saved device shows
 * as online only after the scan hears its advertisement, and goes offline when Bluetooth is
 * switched off. Edit mode renames and deletes records, both in the LitePal store and in the grid.
 * An EVENT_CHOOSE_DEVICE selection that drops the slider and picks two holders makes the title
 * open the linked A/B screen for the second holder.
 */
package com.solvidex.yconion.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.NewLiandongABV2Activity;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

/** The home screen's saved devices, online by scan, and their rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * NEAR is advertised in the tests; FAR never is, so it stays offline.
     */
    private static final String NEAR = "00:11:22:33:90:01", FAR = "00:11:22:33:90:02";
    private MainActivity home;
    private GridView grid;

    @Before
    public void openHome() {
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Records are saved NEAR first, which puts NEAR at grid position 0 and FAR at 1.
        new DeviceBean(NEAR, "CHOCOLATE-1", "img1", 1, 1, "Near slider").saveNew();
        new DeviceBean(FAR, "CHOCOLATE-2", "img1", 1, 1, "Far slider").saveNew();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = home.findViewById(R.id.gridview);
    }

    private Map<?, ?> row(int i) {
        // Each grid item is a map whose name and isOnline keys carry the display name and online
        // state.
        return (Map<?, ?>) grid.getAdapter().getItem(i);
    }

    private void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        // The state-change broadcast is sent by hand with the EXTRA_STATE value that matches the
        // adapter.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        BlePeer.idle();
    }

    @Test
    public void savedDevicesGoOnlineWhenTheScanFindsThem() {
        assertEquals(2, grid.getAdapter().getCount());
        BlePeer.advertise(NEAR, "CHOCOLATE-1");
        assertEquals("Near slider", row(0).get("name"));
        assertEquals(true, row(0).get("isOnline"));
        assertEquals(false, row(1).get("isOnline"));

        // Turning Bluetooth off clears the online flag, and a fresh advertisement after turning it
        // back on sets it again.
        bluetooth(false);
        assertEquals(false, row(0).get("isOnline"));
        bluetooth(true);
        BlePeer.advertise(NEAR, "CHOCOLATE-1");
        assertEquals(true, row(0).get("isOnline"));
    }

    @Test
    public void editModeRenamesAndDeletesSavedDevices() {
        home.findViewById(R.id.edit_btn).performClick();
        BlePeer.idle();
        // In edit mode the grid's name view opens a rename dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.dev_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit)).setText("Kitchen slider");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        // The new name is both saved to the record and shown in the grid.
        assertEquals("Kitchen slider", LitePal.where("mac = ?", NEAR).find(DeviceBean.class).get(0).getShowName());
        assertEquals("Kitchen slider", row(0).get("name"));

        // Deleting FAR through its delete icon and confirming removes both its record and its grid
        // row.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertEquals(0, LitePal.where("mac = ?", FAR).find(DeviceBean.class).size());
        assertEquals(1, grid.getAdapter().getCount());

        // Complete leaves edit mode, bringing the edit button back.
        home.findViewById(R.id.complete_btn).performClick();
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.edit_btn).getVisibility());
    }

    @Test
    public void doubleHolderPickedAfterTheSliderWasDroppedStartsTheLink() {
        // A selection is seven slots; here slot 0 holds the slider and slot 3 a holder.
        DeviceBean[] sel = new DeviceBean[7];
        sel[0] = new DeviceBean("A0:00:00:00:31:01", "HDSE-1", "", 1, 4, "Slide");
        sel[3] = new DeviceBean("A0:00:00:00:31:02", "YC-HOLDER", "", 4, 1, "Holder");
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHOOSE_DEVICE, "", sel));
        // the slide is unticked and a second holder ticked
        sel = new DeviceBean[7];
        sel[3] = new DeviceBean("A0:00:00:00:31:02", "YC-HOLDER", "", 4, 1, "Holder");
        sel[6] = new DeviceBean("A0:00:00:00:31:03", "YC-HOLDER-Y", "", 4, 1, "Holder Y");
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHOOSE_DEVICE, "", sel));
        // Lets the posted events be handled before the title is clicked.
        BlePeer.idle();
        home.findViewById(R.id.layout_title).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewLiandongABV2Activity.class.getName(), open.getComponent().getClassName());
        // The holder extra is the mac of the holder in slot 6, the one ticked last.
        assertEquals("A0:00:00:00:31:03", open.getStringExtra("holder"));
    }
}
