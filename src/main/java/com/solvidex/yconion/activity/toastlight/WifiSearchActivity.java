/*
 * Guides connecting a light over Wi-Fi. One button opens the system Wi-Fi settings, and the
 * connect button starts connectDevice on a new Light and shows a progress dialog. Three seconds
 * later isDeviceConnected is checked. On success it opens ToastLightMainActivity, shows a success
 * toast and saves a DeviceBean keyed by the current BSSID, named with the "showName" extra. On
 * failure it shows a failure toast. Either way the button label resets and the dialog closes.
 */
package com.solvidex.yconion.activity.toastlight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.utils.DialogUtil;

public class WifiSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView mTitleTextView;
    private ViewPager mViewPager;
    private Button mSettingbtn;
    private Button mConnectingbtn;
    private RootDevice device;
    private Dialog dialog;
    private String showName = "";
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    /**
     * Created with the activity on the main thread, so the delayed check in onConnectingClick runs
     * there and can update views and start activities.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiManager = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Captured here. The BSSID saved after a successful connection is read again at that
        // moment, not taken from this snapshot.
        wifiInfo = wifiManager.getConnectionInfo();
        showName = getIntent().getStringExtra("showName");
        initView();
        // Built once in onCreate and reused by every connect attempt: onConnectingClick shows it
        // and the delayed check dismisses it.
        dialog = DialogUtil.progressDialog(this, getString(R.string.connecting_tip));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_wifi_search;
    }

    private void initView() {
        // The device to connect starts as a new Light rather than an existing connected device;
        // setDevice can replace it before a connect click.
        setDevice(new Light());
        mTitleTextView = findViewById(R.id.title_txt);
        mViewPager = findViewById(R.id.tip_viewpager);
        mSettingbtn = findViewById(R.id.setting_btn);
        mConnectingbtn = findViewById(R.id.connecting_btn);
    }

    public RootDevice getDevice() {
        return device;
    }

    public void setDevice(RootDevice device) {
        this.device = device;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onBackClick(View v) {
        finish();
    }

    public void onSettingClick(View v) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 11) {
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        }
        startActivity(intent);
    }

    public void onConnectingClick(View v) {
        mConnectingbtn.setText(R.string.WifiConnecting);
        // Copied into a final local so the delayed runnable checks the device this click started
        // connecting, even if setDevice replaces the field within the three seconds.
        final RootDevice device = this.device;
        dialog.show();
        device.connectDevice();
        // A single check after a fixed 3000 ms: a device that connects later still counts as a
        // failure here, and each click schedules its own separate check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isConnected = device.isDeviceConnected();
                Log.e("abc", "isConnected==" + isConnected);
                if (isConnected) {
                    Intent intent = new Intent(mContext, ToastLightMainActivity.class);
                    startActivity(intent);
                    Log.e("abc", "open" + isConnected);
                    ToastManager.show(mContext, getResources().getString(R.string.ToastSuccess));
                    mConnectingbtn.setText(R.string.Wificonnect);
                    // The device record is saved only on success, using the BSSID of the
                    // current connection.
                    wifiInfo = wifiManager.getConnectionInfo();
                    new DeviceBean(wifiInfo.getBSSID(), getString(R.string.str_toastLight), "img20", 3, 6, showName).saveNew();
                } else {
                    ToastManager.show(mContext, getResources().getString(R.string.Toastfail));
                    mConnectingbtn.setText(R.string.Wificonnect);
                }
                dialog.dismiss();
            }
        }, 3000);
    }
}
