/*
 * Shows a searching dialog and polls BLEManagerLasagna once per second, starting a new scan each
 * time, until the manager reports a device address. Then it dismisses the dialog and stops
 * scanning. An EventBus search event can also dismiss the dialog, but polling goes on until an
 * address appears. The poll chain runs on a main-thread handler: onResume restarts it if no device
 * was found, and onPause stops both the chain and the scan.
 */
package com.solvidex.yconion.activity.lasagna;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.YCDevice;
import com.solvidex.yconion.model.lasagna.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLEConnectActivity extends AppCompatActivity {
    private BLEManagerLasagna bleManagerLasagna;
    private YCDevice mYCDevice;
    private ProgressDialog searchDialog;
    /**
     * Set to true by the poll once an address appears. After that the poll stops rescheduling
     * itself and onResume does not restart it.
     */
    private Boolean isFoundDevice = false;

    /**
     * Created at field initialisation on the activity's thread, so the poll runnables run on the
     * main thread. Each run can reach the dialog and the manager directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ble_connect);

        // Asks for both location permissions with request code 1 if either one is not granted.
        // Setup below goes on without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            Log.e("BLEConnectActivity", "get permission");
        }

        bleManagerLasagna = BLEManagerLasagna.getInstance(this);
        // Clears any address left over from an earlier search, so the poll only stops on a device
        // found during this activity.
        bleManagerLasagna.setM2Address(null);

        searchDialog = new ProgressDialog(this);
        searchDialog.setTitle(R.string.searchTips);
        searchDialog.setMessage(getResources().getString(R.string.searchingDevice));
        searchDialog.setIndeterminate(false);
        searchDialog.show();
        EventBus.getDefault().register(this);

        // Starts the poll chain. onResume runs right after onCreate, removes this pending runnable
        // and posts a fresh one, so only one chain stays active.
        FoundDevice();
    }

    /**
     * Posts one check one second ahead and returns the flag's value at posting time, not the
     * result of that check. For example, if the address is set 2.5 seconds in, the checks at 1 s
     * and 2 s rescan and repost, and the check at 3 s sets the flag, dismisses the dialog and
     * cancels the scan.
     */
    private Boolean FoundDevice() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFoundDevice) {
                    if (bleManagerLasagna.getM2Address() != null) {
                        isFoundDevice = true;
                        searchDialog.dismiss();
                        bleManagerLasagna.cancelScan();
                    } else {
                        isFoundDevice = false;
                        bleManagerLasagna.scanBle();
                        // Reschedules itself so the checks keep coming every second until an
                        // address appears or the handler's callbacks are removed.
                        FoundDevice();
                    }
                }
            }
        }, 1000);
        return isFoundDevice;
    }

    /**
     * Delivered on the main thread, so touching the dialog here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage eventBusMessage) {
        // Dismisses the dialog only and leaves isFoundDevice unchanged, so the poll keeps scanning
        // until the manager holds an address.
        if (eventBusMessage.getCode() == EventBusMessage.EVENT_SEARCH_DEVICE) {
            searchDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bleManagerLasagna.scanBle();
        // Removes any pending check before posting a new one, so coming back from onCreate or a
        // pause never leaves two chains polling at once.
        handler.removeCallbacksAndMessages(null);
        if (!isFoundDevice) {
            FoundDevice();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll chain before cancelling the scan, so no pending check starts a new scan
        // while the activity is paused.
        handler.removeCallbacksAndMessages(null);
        bleManagerLasagna.cancelScan();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super.onDestroy, which pairs with the register call in
        // onCreate. Without it, events would keep reaching this destroyed activity and its dialog.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
