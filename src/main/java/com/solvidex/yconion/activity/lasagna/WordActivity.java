package com.solvidex.yconion.activity.lasagna;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import butterknife.ButterKnife;

import com.solvidex.yconion.R;
import com.solvidex.yconion.fragment.lasagna.WordEditActivityFragment;
import com.solvidex.yconion.model.lasagna.Doc;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Shows a doc in WordEditActivityFragment. Started with extra "path", the HTML file made from a
 * Word file, it shows a new doc titled after that file and holding its words, which the fragment
 * stores when the screen stops. A stored doc comes as extra "extra-parcel-key". The menu deletes
 * or shares the doc.
 */
public class WordActivity extends AppCompatActivity {
    private static final int MENU_DELETE = 1;
    private static final int MENU_SHARE = 2;

    Toolbar toolbar;
    boolean isTabletLand;
    boolean isTabletPort;
    private WordEditActivityFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragment = (WordEditActivityFragment) getSupportFragmentManager().findFragmentById(R.id.word_fragment);
        if (fragment == null) {
            Doc doc = getIntent().getParcelableExtra("extra-parcel-key");
            if (doc == null) {
                String path = getIntent().getStringExtra("path");
                String name = new File(path).getName();
                doc = new Doc();
                doc.setTitle(name.substring(0, name.lastIndexOf('.')));
                doc.setPath(path);
                doc.setText(previewText(path));
            }
            Bundle args = new Bundle();
            args.putParcelable("extra-parcel-key", doc);
            fragment = new WordEditActivityFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.word_fragment, fragment).commit();
        }
    }

    /** The words the preview shows: the HTML file's body as plain text. */
    private static String previewText(String path) {
        try (Scanner in = new Scanner(new File(path), "UTF-8").useDelimiter("\\A")) {
            String html = in.hasNext() ? in.next() : "";
            return HtmlCompat.fromHtml(html.replaceFirst("(?is)<head>.*?</head>", ""), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DELETE, 0, R.string.tele_delete);
        menu.add(0, MENU_SHARE, 0, R.string.tele_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_DELETE:
                fragment.deleteDoc();
                return true;
            case MENU_SHARE:
                fragment.shareDoc();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
