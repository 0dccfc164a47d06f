/*
 * Exercises the teleprompter's document path from start to finish. Word files are built on disk: a
 * .docx with POI's XWPF API, and a .doc by writing its two binary streams by hand into a POIFS
 * container. They are then picked on the home screen, converted to HTML, previewed in
 * WordActivity, stored through DocService, shared, deleted and played in the slideshow screens.
 * The @Before step clears the process-wide BLE manager and EventBus singletons so state from one
 * test does not reach the next. Timed checks move the main looper's clock forward with idleFor, so
 * countdown and scrolling happen at fixed simulated times; longPage gives the slideshow a tall
 * page to scroll.
 */
package com.solvidex.yconion.activity.lasagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvidex.yconion.R;
import com.solvidex.yconion.data.SharedPreferenceUtils;
import com.solvidex.yconion.model.lasagna.Doc;
import com.solvidex.yconion.model.lasagna.TeleSpec;
import com.solvidex.yconion.services.DocService;
import com.solvidex.yconion.utils.lasagna.BasicSet;
import com.solvidex.yconion.utils.lasagna.WordUtils;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/** Teleprompter document jobs: Word files made here with POI, converted, previewed, stored and played. */
@RunWith(RobolectricTestRunner.class)
public class TeleDocsTest {
    /**
     * Robolectric's application, the context for intents, preferences, file directories and
     * DocService calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // Both singletons sit in static fields that survive from test to test in one process;
        // nulling them through reflection makes the next getInstance or getDefault build new ones.
        Field manager = BLEManagerLasagna.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * The file is always named talk.docx, which is why the preview title later reads "talk"; a
     * styles part and section properties are added next to the single paragraph of text.
     */
    private static File docx(File dir, String text) throws IOException {
        XWPFDocument doc = new XWPFDocument();
        doc.createStyles();
        doc.getDocument().getBody().addNewSectPr();
        doc.createParagraph().createRun().setText(text);
        File file = new File(dir, "talk.docx");
        try (OutputStream out = new FileOutputStream(file)) {
            doc.write(out);
        }
        return file;
    }

    /** A Word 97 file of one paragraph: FIB, text, one character run, stylesheet, font, section, piece table. */
    private static File doc(File dir, String text) throws IOException {
        // A carriage return ends the paragraph, so n is the text length plus one; "Old format
        // talk" gives 16 bytes, one per character in ISO-8859-1.
        byte[] chars = (text + "\r").getBytes("ISO-8859-1");
        int n = chars.length;
        // The main stream is a 1536-byte header area followed by the text, so the text runs from
        // offset 1536 to 1536 + n.
        ByteBuffer main = ByteBuffer.allocate(1536 + n).order(ByteOrder.LITTLE_ENDIAN);
        main.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(10, (short) 0x0200)
                .putShort(32, (short) 14).putShort(62, (short) 22).putInt(64, 1536 + n).putInt(76, n)
                .putShort(152, (short) 0x5D);
        main.putInt(1024, 1536).putInt(1028, 1536 + n).put(1024 + 511, (byte) 1);
        main.position(1536);
        main.put(chars);
        // The second stream holds its tables at offsets 0, 256, 512, 768 and 1024, each matching
        // an offset named in the fcLcb rows below.
        ByteBuffer table = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        table.putShort(0, (short) 18);
        String font = "Arial";
        table.putShort(32, (short) 1).put(36, (byte) (39 + (font.length() + 1) * 2));
        // The font name is written as two-byte characters from offset 76, and the byte at 36 grows
        // with it: "Arial" plus its terminator is 6 characters, so 39 + 12 = 51.
        for (int i = 0; i < font.length(); i++) table.putShort(76 + i * 2, (short) font.charAt(i));
        table.putInt(256, 0).putInt(260, n).putInt(266, -1);
        table.put(512, (byte) 2).putInt(513, 16).putInt(517, 0).putInt(521, n).putInt(527, (1536 * 2) | 0x40000000);
        table.putInt(768, 1536).putInt(772, 1536 + n).putInt(776, 2);
        // Each row is {index, offset in the table stream, length}; the loop writes offset and
        // length as a pair at 154 + index * 8, so index 1 fills bytes 162 and 166 and index 33
        // fills 418 and 422.
        int[][] fcLcb = {{1, 0, 20}, {15, 32, 56}, {6, 256, 20}, {33, 512, 21}, {31, 1024, 544}, {12, 768, 12}};
        for (int[] f : fcLcb) main.putInt(154 + f[0] * 8, f[1]).putInt(158 + f[0] * 8, f[2]);
        // Both streams go into one OLE2 container under the names WordDocument and 1Table; the
        // file is named notes.doc, so the conversion test expects notes.html beside it.
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(main.array()), "WordDocument");
        fs.createDocument(new ByteArrayInputStream(table.array()), "1Table");
        File file = new File(dir, "notes.doc");
        try (OutputStream out = new FileOutputStream(file)) {
            fs.writeFilesystem(out);
        }
        return file;
    }

    /** Robolectric's WebView lays out no page; a tall view stands in for a long rendered one. */
    static void longPage(SlideShowWordActivity show) {
        // Robolectric's WebView lays out nothing, so a 20000-pixel-tall plain view replaces the
        // scroll view's content, giving scrollY room to grow; the 100 ms idle lets posted layout
        // work run before any timing starts.
        View page = new View(show);
        page.setMinimumHeight(20000);
        show.scrollView.removeAllViews();
        show.scrollView.addView(page);
        idleFor(100);
    }

    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks a Word file on the home screen the way the system picker answers. */
    private Intent pickOnHome(LasagnaMainActivity home, File word) throws IOException {
        // The picker answers with a content URI; registering the file's bytes for that URI on the
        // shadow resolver lets the home screen read the file through it.
        Uri uri = Uri.parse("content://picker/" + word.getName());
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(Files.readAllBytes(word.toPath())));
        home.findViewById(R.id.lasagna_open_word).performClick();
        // The home starts the picker for a result; answering that same intent with RESULT_OK and
        // the URI as its data runs the home's result handling, and the activity the home starts
        // next is returned.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Home picks a .docx and converts it to HTML, WordActivity previews it; bars set defaults;
     *  leaving stores it; the home lists it; share and delete from the menu. */
    @Test
    public void wordFilePreviewStoreShareDelete() throws Exception {
        ActivityController<LasagnaMainActivity> home = Robolectric.buildActivity(LasagnaMainActivity.class,
                new Intent(app, LasagnaMainActivity.class).putExtra("showName", "Teleprompter")).setup();
        Intent show = pickOnHome(home.get(), docx(app.getCacheDir(), "Hello teleprompter"));
        assertEquals(WordActivity.class.getName(), show.getComponent().getClassName());
        // The "path" extra names the HTML the conversion wrote, and reading it back shows the
        // paragraph text came through.
        String html = show.getStringExtra("path");
        assertTrue(new String(Files.readAllBytes(new File(html).toPath()), "UTF-8").contains("Hello teleprompter"));

        ActivityController<WordActivity> word = Robolectric.buildActivity(WordActivity.class, show).setup();
        WordActivity screen = word.get();
        assertEquals("talk", ((TextView) screen.findViewById(R.id.doc_detail_title)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.seekBar_speed)).setProgress(7);
        // The display shows one more than the progress (7 shows "8"), while the stored default
        // speed keeps the raw progress of 7.
        assertEquals("8", ((TextView) screen.findViewById(R.id.seekBar_speed_display)).getText().toString());
        assertEquals(7, SharedPreferenceUtils.getDefaultScrollSpeed(app));
        // Stopping the preview is what stores the document, and the stored entry points at the
        // same HTML path.
        word.pause().stop();
        assertEquals(1, DocService.getDocs(app).size());
        assertEquals(html, DocService.getDocs(app).get(0).getPath());
        // Pausing and resuming the home makes its list show the one stored doc.
        home.pause().resume();
        assertEquals(1, ((ListView) home.get().findViewById(R.id.lasagna_docs)).getAdapter().getCount());

        // The preview is returned to the resumed state before its menu is used.
        word.start().resume();
        // Menu item id 2 shares: the chooser wraps an intent whose text is the title, a blank
        // line, then the document text.
        screen.onOptionsItemSelected(new RoboMenuItem(2));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("talk\n\nHello teleprompter", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Menu item id 1 deletes after a confirmation dialog; the short idles let the dialog show
        // and then let the positive click's work finish, after which the store is empty and the
        // screen is finishing.
        screen.onOptionsItemSelected(new RoboMenuItem(1));
        idleFor(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(0, DocService.getDocs(app).size());
        assertTrue(screen.isFinishing());
    }

    /** A .doc becomes HTML holding its text. */
    @Test
    public void docConvertsToHtml() throws Exception {
        File dir = app.getFilesDir();
        File doc = doc(dir, "Old format talk");
        // BasicSet takes the output directory and the source file; word2html returns the HTML
        // path, which is the source's name with .html in that directory.
        String html = WordUtils.getInstance(new BasicSet(dir.getPath(), doc.getPath())).word2html();
        assertEquals(dir.getPath() + "/notes.html", html);
        assertTrue(new String(Files.readAllBytes(new File(html).toPath()), "UTF-8").contains("Old format talk"));
    }

    /** Play from the preview: countdown, scroll, pause box, zoom bar, mirror, landscape. */
    @Test
    public void playCountsDownScrollsPausesZoomsMirrors() throws Exception {
        File html = new File(app.getFilesDir(), "talk.html");
        Files.write(html.toPath(), "<p>Hello</p>".getBytes("UTF-8"));
        WordActivity screen = Robolectric.buildActivity(WordActivity.class,
                new Intent(app, WordActivity.class).putExtra("path", html.getPath())).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekBar_speed)).setProgress(5);
        screen.findViewById(R.id.play_button).performClick();
        idleFor(10);
        Intent play = shadowOf(screen).getNextStartedActivity();
        TeleSpec spec = play.getParcelableExtra("parcel-data-key");
        assertEquals(html.getPath(), spec.getContent());
        assertEquals(5, spec.getScrollSpeed());

        SlideShowWordActivity show = Robolectric.buildActivity(SlideShowWordActivity.class, play).setup().get();
        longPage(show);
        // The countdown starts at 3 and drops by one each second, and the page does not move while
        // it runs.
        assertEquals("3", show.countDownText.getText().toString());
        idleFor(1000);
        assertEquals("2", show.countDownText.getText().toString());
        assertEquals(0, show.scrollView.getScrollY());
        idleFor(2000);
        // By 3000 ms in all the countdown view is gone, and 500 ms later scrolling has begun.
        assertEquals(View.GONE, show.countDownView.getVisibility());
        idleFor(500);
        int scrolled = show.scrollView.getScrollY();
        assertTrue(scrolled > 0);
        // Clicking slide_show pauses the show, so scrollY stays the same across the next 500 ms.
        show.slide_show.performClick();
        idleFor(500);
        assertEquals(scrolled, show.scrollView.getScrollY());

        // Font bar progress 4 gives a text zoom of 700; with progress 2 giving 400 in
        // TeleRemoteTest, each step adds 150.
        show.fontSizeSeekBar.setProgress(4);
        assertEquals(700, show.contentView.getSettings().getTextZoom());
        // Mirroring flips the content horizontally with a scaleX of -1 and stores 1 as the mirror
        // preference.
        show.mirroring_check.performClick();
        assertEquals(-1f, show.contentView.getScaleX(), 0f);
        assertEquals(1, SharedPreferenceUtils.getMirror(app));
        show.screen_check.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, show.getRequestedOrientation());
    }

    /** Leaving the playing slideshow and coming back counts down again and scrolls on. */
    @Test
    public void playScrollsAgainAfterPauseAndResume() throws Exception {
        // The slideshow is started directly with a hand-built TeleSpec, without going through the
        // preview.
        File html = new File(app.getFilesDir(), "talk.html");
        Files.write(html.toPath(), "<p>Hello</p>".getBytes("UTF-8"));
        TeleSpec spec = new TeleSpec();
        spec.setContent(html.getPath());
        spec.setScrollSpeed(5);
        ActivityController<SlideShowWordActivity> c = Robolectric.buildActivity(SlideShowWordActivity.class,
                new Intent(app, SlideShowWordActivity.class).putExtra("parcel-data-key", spec)).setup();
        SlideShowWordActivity show = c.get();
        longPage(show);
        // 3500 ms covers the 3-second countdown plus 500 ms of scrolling.
        idleFor(3500);
        assertTrue(show.scrollView.getScrollY() > 0);
        // Pausing and resuming restarts the countdown, so 3000 ms pass before the next 500 ms must
        // add to scrollY.
        c.pause().resume();
        idleFor(3000);
        int resumed = show.scrollView.getScrollY();
        idleFor(500);
        assertTrue(show.scrollView.getScrollY() > resumed);
    }

    /** A stored doc opens from the home list; landing page; e-mail check; plain-text slideshow. */
    @Test
    public void otherScreens() {
        // The doc is inserted straight into DocService, so the home list shows it without a
        // picker.
        Doc stored = new Doc();
        stored.setTitle("Speech");
        stored.setPath("/speech.html");
        DocService.insertDoc(app, stored);
        LasagnaMainActivity home = Robolectric.buildActivity(LasagnaMainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lasagna_docs);
        // Clicking row 0 opens DocEditActivity with the stored doc, whose title the editor shows.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(DocEditActivity.class.getName(), edit.getComponent().getClassName());
        DocEditActivity editor = Robolectric.buildActivity(DocEditActivity.class, edit).setup().get();
        assertEquals("Speech", ((TextView) editor.findViewById(R.id.doc_detail_title)).getText().toString());

        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        landing.findViewById(R.id.landing_start).performClick();
        assertEquals(LasagnaMainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // The email screen reads the address from the "account" preferences; with only an address
        // stored, the resend button shows and the verified text is gone.
        app.getSharedPreferences("account", 0).edit().putString("email", "a@b.example").apply();
        EmailVerifyAcitivity mail = Robolectric.buildActivity(EmailVerifyAcitivity.class).setup().get();
        assertTrue(mail.emailMsg.getText().toString().contains("a@b.example"));
        assertEquals(View.VISIBLE, mail.findViewById(R.id.resend_mail_btn).getVisibility());
        assertEquals(View.GONE, mail.findViewById(R.id.email_verified_text).getVisibility());
        // Resend shows the mail-sent toast after a short idle, and the open-mail button starts a
        // chooser.
        mail.findViewById(R.id.resend_mail_btn).performClick();
        idleFor(10);
        assertEquals(app.getString(R.string.tele_mail_sent), ShadowToast.getTextOfLatestToast());
        mail.findViewById(R.id.open_email_btn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mail).getNextStartedActivity().getAction());

        TeleSpec spec = new TeleSpec();
        spec.setContent("Plain words to read");
        spec.setScrollSpeed(4);
        SlideShowActivity plain = Robolectric.buildActivity(SlideShowActivity.class,
                new Intent(app, SlideShowActivity.class).putExtra("parcel-data-key", spec)).setup().get();
        // The plain slideshow shows its text in a TextView, and a 20000-pixel height gives it room
        // to scroll.
        plain.contentView.setHeight(20000);
        assertEquals("Plain words to read", plain.contentView.getText().toString());
        // After 3000 ms the countdown is over and slide_show is unchecked (not paused); 250 ms
        // later the text has scrolled.
        idleFor(3000);
        assertFalse(plain.slide_show.isChecked());
        idleFor(250);
        assertTrue(plain.scrollView.getScrollY() > 0);
    }
}
