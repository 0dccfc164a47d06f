/*
 * Starts a BLE scan on creation and keeps each device that matches the name prefix, both in the
 * adapter and in the results list. Tapping a row cancels the scan and hands the device, along with
 * the category extras this screen received, to ConnectingActivity. The scan is also cancelled when
 * the screen is destroyed.
 */
package com.solvidex.yconion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.ByteUtils1;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for devices of the category StartSearchActivity passed (their names start with the
 * "bleName" extra), lists them, and opens ConnectingActivity for the one the user taps, which
 * connects it and saves it to the device list.
 */
public class SearchingActivity extends BaseActivity {

    /**
     * Rows are added here and to mAdapter together, so a list position is also an index into this
     * list.
     */
    private final List<SearchResult> results = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mStateText;
    /**
     * An empty prefix matches every name, because startsWith("") is true.
     */
    private String bleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("bleName")) {
            bleName = getIntent().getStringExtra("bleName");
        }
        ((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("showName"));
        mStateText = findViewById(R.id.searching_txt);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.device_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> connect(results.get(position)));
        // The callbacks update the UI directly, so they are expected on the main thread.
        BLEManager.getInstance(this).scanBLE(new SearchResponse() {
            @Override
            public void onSearchStarted() {
                mStateText.setText(R.string.searching);
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // A case-insensitive prefix test: a prefix of "abc" matches "ABC-12".
                if (device.getName().toUpperCase().startsWith(bleName.toUpperCase())) {
                    results.add(device);
                    mAdapter.add(device.getName() + "  " + device.getAddress());
                }
            }

            @Override
            public void onSearchStopped() {
                // Once the scan stops, the message says either that nothing was found or that a
                // row can be tapped.
                mStateText.setText(results.isEmpty() ? R.string.no_device_found : R.string.tap_to_connect);
            }

            // Nothing to show on cancel; this screen cancels the scan itself when it connects or
            // closes.
            @Override
            public void onSearchCanceled() {
            }
        });
    }

    private void connect(SearchResult device) {
        // The scan stops before the connect screen opens.
        BLEManager.getInstance(this).cancelScan();
        Intent intent = new Intent(this, ConnectingActivity.class);
        // The address is sent under both "mac" and "address", and the name under both "name" and
        // "bleName".
        intent.putExtra("mac", device.getAddress());
        intent.putExtra("address", device.getAddress());
        intent.putExtra("name", device.getName());
        intent.putExtra("bleName", device.getName());
        // The raw advertising record is passed along as a hex string.
        intent.putExtra("scanresult", ByteUtils1.bytes2HexStr(device.scanRecord));
        // The category fields this screen was given are passed through unchanged.
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        intent.putExtra("subType", getIntent().getIntExtra("subType", 0));
        intent.putExtra("icon", getIntent().getStringExtra("icon"));
        intent.putExtra("showName", getIntent().getStringExtra("showName"));
        intent.putExtra("isFirst", true);
        startActivity(intent);
        // This screen is finished, so going back from ConnectingActivity does not return to a
        // stale list.
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops a scan that is still running when the user leaves without choosing a device.
        BLEManager.getInstance(this).cancelScan();
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_searching;
    }
}
