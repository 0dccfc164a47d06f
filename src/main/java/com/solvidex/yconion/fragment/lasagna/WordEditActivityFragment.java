/*
 * Shows one doc for teleprompter playback. onCreate reads stored defaults from
 * SharedPreferenceUtils and the doc from the fragment arguments, and onCreateView binds the views
 * and loads the doc's file into a WebView. The seek bars, color toggle and play button then feed
 * their settings into a TeleSpec that is handed to SlideShowWordActivity. Color changes are
 * JavaScript loaded into the WebView, and onPageFinished reapplies the current script after each
 * page load. New docs are written through DocService in onStop, where the orientationChanged flag
 * set during state restore decides between inserting and updating by the last stored id.
 */
package com.solvidex.yconion.fragment.lasagna;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.lasagna.SlideShowWordActivity;
import com.solvidex.yconion.data.SharedPreferenceUtils;
import com.solvidex.yconion.model.lasagna.Doc;
import com.solvidex.yconion.model.lasagna.EventBusMessage;
import com.solvidex.yconion.model.lasagna.TeleSpec;
import com.solvidex.yconion.services.DocService;
import com.solvidex.yconion.view.lasagna.WebViewMod;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for previewing a doc.
 */
public class WordEditActivityFragment extends Fragment
        implements TextColorDialogFragment.TextColorDialogCallbacks,
        SeekBar.OnSeekBarChangeListener,
        DeleteConfirmDialogFragment.DeleteConfirmDialogCallbacks {

    private static final String TAG = WordEditActivityFragment.class.getSimpleName();
    /**
     * Fragment manager tag under which deleteDoc shows the delete confirmation dialog.
     */
    private static final String DELETE_CONF_DIALOG_TAG = "tag-delete-dialog";

    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate after a
     * configuration change.
     */
    private static final String BUNDLE_BACKGROUND_COLOR = "bundle-background-color";
    private static final String BUNDLE_TEXT_COLOR = "bundle_text-color";
    private static final String BUNDLE_TEXT_STORE = "bundle_text-store";
    private static final String BUNDLE_TITLE_STORE = "bundle-title-store";
    private static final String BUNDLE_DATA_OBJECT = "bundle_data_object";
    /**
     * Set true only when onCreate restores saved state; persistNewDoc and onConfirmDeleteDocument
     * then act on the record under the last stored id instead of inserting a new one.
     */
    private boolean orientationChanged = false;

    private boolean returnFromSlideshow = false;
    /**
     * Doc taken from the fragment arguments; most methods below read it without a null check.
     */
    private Doc thisDoc = null;
    String userId;
    /**
     * Copies of the body text and title, filled from the doc, from saved state or by
     * persistNewDoc.
     */
    private String textStore;
    private String titleStore;

    private boolean isTextMirrored;

    @BindView(R.id.seekBar_font_size)
    SeekBar fontSizeBar;
    @BindView(R.id.seekBar_speed)
    SeekBar scrollSpeedBar;
    @BindView(R.id.seekBar_speed_display)
    TextView speedBarTextView;
    @BindView(R.id.font_size_display)
    TextView fontSizeTextView;
    @BindView(R.id.play_button)
    ImageButton playButton;
    @BindView(R.id.doc_detail_title)
    TextView titleText;
    @BindView(R.id.doc_detail_text)
    WebViewMod textBodyWeb;
    @BindView(R.id.mirror_switch)
    Switch mirrorSwitch;

    /**
     * Current seek bar positions; both start from stored defaults and are written back to
     * preferences on every seek bar change.
     */
    private int speedNumber;
    private int fontSize;
    /**
     * Text and background colors start from stored defaults and are carried through saved state
     * across rotation.
     */
    private int textColor;
    private int backgroundColor;
    private boolean isPersisted;
    private boolean isGetData = false;

    @BindView(R.id.imageButton_transformation)
    CheckBox imageButton;
    @BindView(R.id.relLout)
    RelativeLayout relLout;
    @BindView(R.id.doc_details_card_container)
    CardView cardView;

    /**
     * Tracks the theme last applied by onTransformationClicked: true after a switch to the black
     * theme, false after a switch to the white one. It is also passed to the slideshow.
     */
    Boolean isWhite = false;

    // Script that switches the page colors; replaced on each color toggle
    String js;

    /**
     * Run by imgReset on each page load so that body text wraps long words and uses Arial.
     */
    String javascript ="javascript:function hideOther() {" +
            "var body= document.getElementsByTagName('body')[0];" +
            "body.style.cssText='word-wrap:break-word;font-family:Arial' " +
            "; };" +
            "hideOther()";

    /**
     * Receives EventBus messages on the main thread while registered, which is from onCreate to
     * onDestroy. Only connection state changes are handled: values 0, 1 and 2 are logged as
     * disconnected, connected and searching, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {

        if (msg.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE) {
            if (msg.getValue() == 0){
                Log.e("WordEditFra","m2 disConnect");

            }else if (msg.getValue() == 1){
                Log.e("WordEditFra","m2 connect");

            }else if (msg.getValue()==2){
                Log.e("WordEditFra","m2 searching");

            }
        }
    }

    /**
     * Reads stored defaults first, then the doc, then saved state, so restored colors, text and
     * title override the defaults and the doc's values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        userId = SharedPreferenceUtils.getPrefUserId(getContext());
        // Get default scroll speed and text size
        speedNumber = SharedPreferenceUtils.getDefaultScrollSpeed(getContext());
        fontSize = SharedPreferenceUtils.getDefaultFontSize(getContext());
        textColor = SharedPreferenceUtils.getDefaultTextColor(getContext());
        backgroundColor = SharedPreferenceUtils.getDefaultBackgroundColor(getContext());
        isTextMirrored = SharedPreferenceUtils.isTextMirrored(getContext());
        isPersisted = false;

        // Get reference to selected doc, if any.
        Bundle args = getArguments();
        // The doc arrives as a parcelable under this key; onCreateView, onStop and the other
        // handlers dereference thisDoc, so the arguments are expected to carry it.
        if (args.containsKey("extra-parcel-key")) {
            thisDoc =args.getParcelable("extra-parcel-key");
            textStore = thisDoc.getText();
            titleStore = thisDoc.getTitle();
        }



        // Restore any selections/state from configuration change
        if (savedInstanceState != null) {
            // Restore text
            textColor = savedInstanceState
                    .getInt(BUNDLE_TEXT_COLOR);
            // Restore background
            backgroundColor = savedInstanceState
                    .getInt(BUNDLE_BACKGROUND_COLOR);
            textStore = savedInstanceState.getString(BUNDLE_TEXT_STORE);
            titleStore = savedInstanceState.getString(BUNDLE_TITLE_STORE);
            // Marks this instance as recreated, so a new doc stored before the change is updated
            // or deleted rather than inserted again.
            orientationChanged = true;
        }

    }

    /**
     * ButterKnife.bind must run before any view field is touched, since every view access below
     * goes through the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.word_edit_fragment, container, false);
        ButterKnife.bind(this, view);

        // Set scrollbar values
        scrollSpeedBar.setProgress(speedNumber);
        fontSizeBar.setProgress(fontSize);
        // The label shows the raw speed here, while setScrollSpeed, called further down, rewrites
        // it as speed plus one; for example, progress 3 ends up displayed as 4.
        speedBarTextView.setText(Integer.toString(speedNumber));
        fontSizeTextView.setText(getFontSizeDisplayStringFromProgress(fontSize));

        // Set listener for seek bar
        scrollSpeedBar.setOnSeekBarChangeListener(this);
        fontSizeBar.setOnSeekBarChangeListener(this);

        // The WebView runs the color scripts, so JavaScript is enabled; file access lets it open
        // the doc's local path, and a text zoom of 200 draws text at twice its normal size.
        WebSettings wbSetting = textBodyWeb.getSettings();
        wbSetting.setUseWideViewPort(true);
        wbSetting.setLoadWithOverviewMode(true);
        wbSetting.setJavaScriptEnabled(true);
        wbSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wbSetting.setAllowFileAccess(true);
        wbSetting.setAllowContentAccess(true);
        wbSetting.setTextZoom(200);

        // After every page load, imgReset reapplies the wrapping style and the current js script,
        // so the theme still holds once the file finishes loading after the script calls below.
        textBodyWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset();
            }
        });

        titleText.setText(thisDoc.getTitle());
        textBodyWeb.loadUrl("file://"+thisDoc.getPath());

        // Toggling the switch only stores the choice as the preference default that onCreate
        // reads.
        mirrorSwitch.setChecked(isTextMirrored);
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setTextMirrored(getContext(), isChecked);
                Log.e("WordEditActivity","checked: "+isChecked);
            }
        });

        // Get focus on the title if this doc is new rather than the text, otherwise get the text to focus
        // ignore focus in case of saving/rotating and text exists
        if (savedInstanceState == null) {
            if (thisDoc.isNew()) {
                titleText.requestFocus();
            } else {
                textBodyWeb.requestFocus();
            }
        }

        // These run after the listeners are attached; they rewrite both labels from the current
        // values and store both values as preference defaults.
        setScrollSpeed();
        setFontSize();

        setEnterSharedElementCallback(new SharedElementCallback() {

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
            }
        });

// Starts with the black theme. The script strips inline black color declarations from style
// elements, sets the body background to black, and adds rules to each style sheet for white text
// on black in span and p. It is kept in js so that imgReset reapplies it after the page loads, and
// it is also run at once.
js="javascript:(function(){document.querySelectorAll('body style').forEach(el => { el.innerHTML = el.innerHTML.replace(/color: ?#000000;/g, '')});document.body.style.backgroundColor = '#000000';for (var i = 0; i < document.styleSheets.length ; i++ ){" +
        "              document.styleSheets[i].addRule('span', 'color : #ffffff !important');\n" +
        "            document.styleSheets[i].addRule('span', 'background-color : #000000 !important');\n" +
        "            document.styleSheets[i].addRule('p', 'color : #ffffff !important');\n" +
        "            document.styleSheets[i].addRule('p', 'background-color : #000000 !important');}\n" +
        "})();";
textBodyWeb.loadUrl("javascript:(function(){document.querySelectorAll('body style').forEach(el => { el.innerHTML = el.innerHTML.replace(/color: ?#000000;/g, '')});document.body.style.backgroundColor = '#000000';for (var i = 0; i < document.styleSheets.length ; i++ ){" +
        "              document.styleSheets[i].addRule('span', 'color : #ffffff !important');\n" +
        "            document.styleSheets[i].addRule('span', 'background-color : #000000 !important');\n" +
        "            document.styleSheets[i].addRule('p', 'color : #ffffff !important');\n" +
        "            document.styleSheets[i].addRule('p', 'background-color : #000000 !important');}\n" +
        "})();");

                return view;
    }

    /**
     * Alternates themes on isWhite. When it is false, the title, layout and card turn black, the
     * dark script is applied and the flag becomes true. When it is true, they turn white, the
     * light script is applied and the flag becomes false. The first click therefore applies the
     * same dark theme that onCreateView set. The new script replaces js, so later page loads
     * reapply it.
     */
    @OnClick(R.id.imageButton_transformation)
    protected void onTransformationClicked() {
        if(isWhite){
            titleText.setTextColor(getResources().getColor(R.color.black));
            titleText.setBackgroundColor(getResources().getColor(R.color.white));
            relLout.setBackgroundColor(getResources().getColor(R.color.white));
            cardView.setCardBackgroundColor(getResources().getColor(R.color.white));
            js = "javascript:(function(){document.querySelectorAll('body style').forEach(el => {el.innerHTML = el.innerHTML.replace(/color: ?#ffffff;/g, '')});document.body.style.backgroundColor = '#ffffff';for (var i = 0; i < document.styleSheets.length ; i++ ){ document.styleSheets[i].addRule('span' , 'color : #000000!important');" +
                    "document.styleSheets[i].addRule('span', 'background-color : #ffffff !important');" +
                    "document.styleSheets[i].addRule('p' , 'color : #000000 !important');" +
                    "document.styleSheets[i].addRule('p', 'background-color : #ffffff !important');" +
                    "}\n})();";
            isWhite = false;
        }else {

            titleText.setTextColor(getResources().getColor(R.color.white));
            titleText.setBackgroundColor(getResources().getColor(R.color.black));
            relLout.setBackgroundColor(getResources().getColor(R.color.black));
            cardView.setCardBackgroundColor(getResources().getColor(R.color.black));

            js = "javascript:(function(){document.querySelectorAll('body style').forEach(el => { el.innerHTML = el.innerHTML.replace(/color: ?#000000;/g, '')});document.body.style.backgroundColor = '#000000';for (var i = 0; i < document.styleSheets.length ; i++ ){" +
                    "              document.styleSheets[i].addRule('span', 'color : #ffffff !important');\n" +
                    "            document.styleSheets[i].addRule('span', 'background-color : #000000 !important');\n" +
                    "            document.styleSheets[i].addRule('p', 'color : #ffffff !important');\n" +
                    "            document.styleSheets[i].addRule('p', 'background-color : #000000 !important');}\n" +
                    "})();";
            isWhite = true;

        }
        textBodyWeb.loadUrl(js);


    }

    /**
     * Packs the current title text, the doc's file path as content, and both seek bar values into
     * a TeleSpec for SlideShowWordActivity. The theme is sent as the string "true" or "false", not
     * as a boolean extra.
     */
    @OnClick(R.id.play_button)
    public void onPlayButtonClick(View view) {

        TeleSpec telespec = new TeleSpec();
        telespec.setTitle(titleText.getText().toString());
        telespec.setContent(thisDoc.getPath());
        telespec.setFontSize(fontSize);
        telespec.setScrollSpeed(speedNumber);
        Intent intent = new Intent(getContext(), SlideShowWordActivity.class);
        intent.putExtra("parcel-data-key", telespec);
        if(isWhite){
            intent.putExtra("isWhite","true");
        }else{
            intent.putExtra("isWhite","false");
        }
        startActivity(intent);
    }


    @Override
    public void onPositiveButtonClick(DialogInterface dialog, int which, int requestCode) {
    }

    /**
     * Saves the chosen color as the default: request code 200 stores which as the text color, and
     * any other code stores it as the background color. For example, code 201 with which 5 sets
     * the background default to 5.
     */
    @Override
    public void onNeutralButtonClick(DialogInterface dialog, int which, int requestCode) {
        // User has selected this color as the default
        onPositiveButtonClick(dialog, which, requestCode);
        if (requestCode == 200) {
            SharedPreferenceUtils.setDefaultTextColor(getContext(), which);
        } else {
            SharedPreferenceUtils.setDefaultBackgroundColor(getContext(), which);
        }
    }

    @Override
    public void onNegativeButtonClick(DialogInterface dialog) {

    }

    /**
     * The title is taken from the TextView and the text from the doc; onCreate reads these back
     * into titleStore and textStore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save this information in case user rotates device
        // Save title
        outState.putString(BUNDLE_TITLE_STORE, titleText.getText().toString());

        // Save text
        outState.putString(BUNDLE_TEXT_STORE, thisDoc.getText());

        // Save text color
        outState.putInt(BUNDLE_TEXT_COLOR, textColor);

        // Save background color
        outState.putInt(BUNDLE_BACKGROUND_COLOR, backgroundColor);
    }

    /**
     * A change on either bar refreshes both values, so each move also stores the bar that did not
     * change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateSeekbarValues();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Displays speed plus one, so progress 0 shows 1, and stores the raw progress as a string
     * preference.
     */
    private void setScrollSpeed() {
        scrollSpeedBar.setProgress(speedNumber);
        speedBarTextView.setText(Integer.toString(speedNumber+1));
        SharedPreferenceUtils.setDefaultScrollSpeed(getContext(), String.valueOf(speedNumber));

    }


    /**
     * The label comes from getFontSizeDisplayStringFromProgress, and the raw progress is stored as
     * a string preference.
     */
    private void setFontSize() {
        fontSizeBar.setProgress(fontSize);
        fontSizeTextView.setText(getFontSizeDisplayStringFromProgress(fontSize));
        SharedPreferenceUtils.setDefaultFontSize(getContext(), String.valueOf(fontSize));
    }

    /**
     * Both bars are read before their setters run, so the setters' setProgress calls write back
     * the same values.
     */
    private void updateSeekbarValues() {
        speedNumber = scrollSpeedBar.getProgress();
        setScrollSpeed();
        fontSize = fontSizeBar.getProgress();
        setFontSize();
    }


    /**
     * Unregisters from EventBus, matching the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only new docs are persisted on stop; existing docs are not written here.
        if (thisDoc.isNew()) {
            persistNewDoc();
        }
    }

    /**
     * Saves text and title from newly created doc to persistent storage
     */
    private void persistNewDoc() {
        // Determine if text/title/path have content; if so, store the doc
        String title = titleText.getText().toString();

        // Text is taken from the doc, and the path from the hosting activity's "path" intent
        // extra.
        String text = thisDoc.getText();
        String path = getActivity().getIntent().getStringExtra("path");

        // Delete doc if title, text and path are empty and orientation has changed
        if (title.trim().isEmpty() && text.trim().isEmpty()&&path.trim().isEmpty() && orientationChanged) {
            // An empty doc after recreation is removed from storage, using the id and cloud id
            // saved as the last stored values.
            thisDoc.setId(SharedPreferenceUtils.getLastStoredId(getContext()));
            thisDoc.setCloudId(SharedPreferenceUtils.getLastStoredCloudId(getContext()));
            DocService.deleteDoc(getContext(), thisDoc);
            return;
        }

        // Immediately persist
        if (!title.trim().isEmpty() || !text.trim().isEmpty() || !path.trim().isEmpty()) {
            // After recreation, the last stored ids are attached and the record is updated; this
            // branch does not copy the current title, text or path onto the doc.
            if (orientationChanged) {
                thisDoc.setId(SharedPreferenceUtils.getLastStoredId(getContext()));
                thisDoc.setCloudId(SharedPreferenceUtils.getLastStoredCloudId(getContext()));
                DocService.updateDoc(getContext(), thisDoc);
            } else {
                // On a first store, the fields and the current user id are set and the doc is
                // inserted. If title, text and path are all blank and no recreation happened,
                // nothing is stored.
                thisDoc.setTitle(title);
                thisDoc.setText(text);
                thisDoc.setPath(path);
                thisDoc.setUserId(SharedPreferenceUtils.getPrefUserId(getContext()));
                DocService.insertDoc(getContext(), thisDoc);
            }
        }

        // Copy text, title values, in case user rotates device.
        textStore = text;
        titleStore = title;
    }


    /**
     * Asks for confirmation and passes the title for display; the dialog answers through
     * onConfirmDeleteDocument or onCancelDeleteDocument.
     */
    public void deleteDoc() {
        // Show alert dialog that the user must confirm to delete document

        // Create an instance of the dialog fragment and show it
        DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_doc_name", thisDoc.getTitle());
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), DELETE_CONF_DIALOG_TAG);

    }

    /**
     * A new doc is deleted only after recreation, using the last stored ids; an existing doc is
     * deleted by its own ids. The activity finishes in every case, even when nothing was deleted.
     */
    @Override
    public void onConfirmDeleteDocument(DialogInterface dialog) {
        // Delete the stored document; a new doc is only deleted after a configuration change
        if (thisDoc.isNew()) {
            if (orientationChanged) {
                thisDoc.setId(SharedPreferenceUtils.getLastStoredId(getContext()));
                thisDoc.setCloudId(SharedPreferenceUtils.getLastStoredCloudId(getContext()));
                DocService.deleteDoc(getContext(), thisDoc);
            }
        } else {
            DocService.deleteDoc(getContext(), thisDoc);
        }
        // Finish activity
        getActivity().finish();
    }

    @Override
    public void onCancelDeleteDocument(DialogInterface dialog) {
        // Just dismiss the dialog

    }

    /**
     * Shares as plain text: the title, two line breaks, then the body. For example, title A and
     * text B give A, a blank line, then B. The title also heads the chooser.
     */
    public void shareDoc() {

        String type = "text/plain";
        String title = thisDoc.getTitle();
        String text = thisDoc.getTitle() + "\n\n" + thisDoc.getText();

        ShareCompat.IntentBuilder
                .from(getActivity())
                .setType(type)
                .setChooserTitle(title)
                .setText(text)
                .startChooser();
    }

    /**
     * The font script runs before the color script; both act on whichever page is currently
     * loaded.
     */
    private void imgReset() {
        textBodyWeb.loadUrl(javascript);
        textBodyWeb.loadUrl(js);
    }

    /**
     * Progress values 1 to 5 map to the same digit; anything else, such as 0 or 6, shows "0".
     */
    private String getFontSizeDisplayStringFromProgress(int value) {
        switch (value) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            case 5:
                return "5";
            default:
                return "0";
        }
    }

}
