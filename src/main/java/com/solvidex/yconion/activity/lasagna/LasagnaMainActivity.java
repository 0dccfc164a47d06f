/*
 * onCreate reads the extras, fills the title and link state, and registers for EventBus. onResume
 * saves and connects a remote address the manager newly holds, then reloads the docs list. The
 * link label follows EventBus messages from then on. onActivityResult takes a chosen Word file
 * through copy, conversion and display.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.lasagna.Doc;
import com.solvidex.yconion.model.lasagna.EventBusMessage;
import com.solvidex.yconion.services.DocService;
import com.solvidex.yconion.utils.lasagna.BasicSet;
import com.solvidex.yconion.utils.lasagna.FileUtils2;
import com.solvidex.yconion.utils.lasagna.ToastManager;
import com.solvidex.yconion.utils.lasagna.WordUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Teleprompter home, opened from the category tab (extra "showName") or from a saved remote on the
 * device tab (extras "mac" and "name"; that tab has already asked BLEManagerLasagna to connect it).
 * Shows the remote's link state and the stored docs. Opens the remote search, a Word file
 * (converted to HTML, then shown in WordActivity) or a stored doc (DocEditActivity). A remote the
 * search found is connected here and saved as a type-6 device, so the device tab lists it.
 */
public class LasagnaMainActivity extends AppCompatActivity {
    /**
     * Request code that matches the Word picker's result in onActivityResult.
     */
    private static final int REQUEST_WORD_FILE = 1;

    private BLEManagerLasagna bleManagerLasagna;
    /**
     * null until a remote is known; onResume replaces it with a newly found address.
     */
    private String mac;
    private String showName;
    private TextView remoteText;
    private ListView docList;
    /**
     * Reloaded on each resume; list rows are built from it in the same order, so a click position
     * indexes it.
     */
    private List<Doc> docs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lasagna_main);
        mac = getIntent().getStringExtra("mac");
        String name = getIntent().getStringExtra("name");
        showName = getIntent().getStringExtra("showName");
        ((TextView) findViewById(R.id.lasagna_title)).setText(showName != null ? showName : name);
        remoteText = findViewById(R.id.lasagna_remote);
        remoteText.setText(mac == null ? getString(R.string.disconnectDevice) : name);
        docList = findViewById(R.id.lasagna_docs);
        docList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, DocEditActivity.class);
            intent.putExtra("extra-parcel-key", docs.get(position));
            startActivity(intent);
        });
        bleManagerLasagna = BLEManagerLasagna.getInstance(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String found = bleManagerLasagna.getM2Address();
        // Only an address that differs from mac counts as new, so a later resume does not connect
        // or save the same remote again.
        if (found != null && !found.equals(mac)) {
            mac = found;
            bleManagerLasagna.connectBluetooth(mac);
            String name = bleManagerLasagna.getBleName();
            // Icon, type and subtype of the teleprompter's entry in category-en.json.
            new DeviceBean(mac, name, "img15", 6, 1, showName != null ? showName : name).saveNew();
        }
        // Reloaded here, not only in onCreate, so docs saved on other screens appear on return.
        docs = DocService.getDocs(this);
        List<String> titles = new ArrayList<>();
        for (Doc doc : docs) {
            titles.add(doc.getTitle());
        }
        docList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Code 4 carries the remote's link state: 1 connected, otherwise not. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        if (msg.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE) {
            remoteText.setText(msg.getValue() == 1 ? R.string.ble_connected : R.string.disconnectDevice);
        }
    }

    public void onConnectClick(View view) {
        startActivity(new Intent(this, BLEConnectActivity.class));
    }

    public void onOpenWordClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The type is left open while the MIME extra limits the picker to .doc and .docx files.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        startActivityForResult(intent, REQUEST_WORD_FILE);
    }

    /** Copies the chosen Word file into the app's files, converts it to HTML and shows it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves the screen unchanged.
        if (requestCode != REQUEST_WORD_FILE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // The URI's last segment is the fallback name when the provider gives no display name.
        String fileName = uri.getLastPathSegment();
        // try-with-resources closes the cursor; a null cursor is allowed and just keeps the
        // fallback.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        }
        File dir = new File(getFilesDir(), "lasagna");
        // mkdirs makes the folder the first time and does nothing once it exists.
        dir.mkdirs();
        File copy = new File(dir, FileUtils2.getFileNameWithExt(fileName));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // The loop ends at end of stream, when read returns -1. Any IO error stops the flow
            // with a toast.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            ToastManager.show(this, getString(R.string.tele_open_failed));
            return;
        }
        // The conversion is given the folder and the copied file; an empty result is treated as a
        // failed open.
        String html = WordUtils.getInstance(new BasicSet(dir.getPath(), copy.getPath())).word2html();
        if (html.isEmpty()) {
            ToastManager.show(this, getString(R.string.tele_open_failed));
            return;
        }
        Intent intent = new Intent(this, WordActivity.class);
        // The string word2html returned is passed under the "path" extra.
        intent.putExtra("path", html);
        startActivity(intent);
    }
}
