package com.solvidex.yconion.activity.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.utils.MD5Utils;
import com.solvidex.yconion.utils.MYBinaryFileFirmwareUpgrade;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Firmware update of a BLE-only light, started by LightActivity after it disconnected the light.
 * Extras: "filename" (asset) and "address". Connects again on its own, switches the light to its
 * bootloader (78F0), asks for the serial number (7801) each second until F801 answers, sends the
 * file in the light's update frames one group per F8F1 and ends with 78F2 (MD5 and length). On
 * success it returns a result intent, which LightActivity takes as the signal to reconnect.
 */
public class OtaActiviy extends Activity {

    private String address, filename;
    private Light light;
    private BluetoothClient client;
    private ArrayList<ArrayList<String>> groups;
    private int next, polls;
    private ProgressBar progressBar;
    private final Handler handler = new Handler();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Like Light.update(): 15 unanswered requests end the update.
            if (++polls > 15) {
                fail();
                return;
            }
            light.sendGetDeviceSerialNumber();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = getIntent().getStringExtra("address");
        filename = getIntent().getStringExtra("filename");
        BLEManager bleManager = BLEManager.getInstance(this);
        light = (Light) bleManager.getConnectedDevice(address);
        groups = MYBinaryFileFirmwareUpgrade.getFileData(this, filename, light == null ? null : light.snNumber, 0x08006000);
        if (light == null || groups.isEmpty()) {
            fail();
            return;
        }
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(groups.size());
        setContentView(progressBar);
        client = bleManager.getBleClient();
        client.connect(address, (code, profile) -> {
            if (code != 0) {
                fail();
                return;
            }
            client.notify(address, light.getServiceUUID(), light.getNotifyUUID(), notifyResponse);
        });
    }

    private final BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            light.sendBootLoader();
            handler.postDelayed(poll, 1000);
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Single-packet replies: tag 00, then 5a02, serial (16), length (4), command (4).
            String hex = ByteUtils.byteToString(value);
            if (isFinishing() || hex.length() < 30 || !hex.startsWith("00")) {
                return;
            }
            String command = hex.substring(26, 30);
            if (command.equals("F801") && next == 0) {
                handler.removeCallbacks(poll);
                sendNext();
            } else if (command.equals("F8F1")) {
                sendNext();
            } else if (command.equals("78F1") && next > 0) {
                next--;
                sendNext();
            }
        }
    };

    private void sendNext() {
        if (next < groups.size()) {
            for (String data : groups.get(next)) {
                light.sendOtaData(data);
            }
            progressBar.setProgress(++next);
            return;
        }
        try {
            light.sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(this, filename), MD5Utils.getFileMD5Length(this, filename));
        } catch (Exception e) {
            fail();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("address", address));
        finish();
    }

    private void fail() {
        ToastManager.show(this, getString(R.string.light_update_error_tip));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(poll);
        // The light restarts with the new firmware; LightActivity connects it again.
        if (client != null) {
            client.disconnect(address);
        }
    }
}
