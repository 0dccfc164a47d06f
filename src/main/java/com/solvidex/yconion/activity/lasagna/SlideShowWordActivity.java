/*
 * Shows a document file in a WebView inside a custom scroll view and scrolls it by itself after an
 * on-screen countdown. onCreate reads a TeleSpec from the intent, loads its file path, sets the
 * text zoom and speed, and attaches the view listeners. onResume starts CountdownRunnable, whose
 * last tick starts the self-reposting scroll loop. Main-thread EventBus messages and the
 * checkboxes change font level, speed, pause state, page jumps, mirroring and flipping. They share
 * state that only stays consistent if each loop step stays reachable through animationHandler and
 * animationRunnable.
 */
package com.solvidex.yconion.activity.lasagna;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.yconion.R;
import com.solvidex.yconion.data.SharedPreferenceUtils;
import com.solvidex.yconion.model.lasagna.EventBusMessage;
import com.solvidex.yconion.model.lasagna.TeleSpec;
import com.solvidex.yconion.view.lasagna.SlideShowScrollView;
import com.solvidex.yconion.view.lasagna.WebViewMod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself is the listener for scroll changes, the font seek bar and all four
 * checkboxes; onCreate attaches these listeners after the initial font and speed setup.
 */
public class SlideShowWordActivity extends AppCompatActivity implements
        SlideShowScrollView.
                ScrollViewListener, SeekBar.
                OnSeekBarChangeListener, CompoundButton.
                OnCheckedChangeListener {

    /**
     * Key for the TeleSpec parcelable that onCreate reads from the launching intent.
     */
    public static final String INTENT_PARCELABLE_EXTRA_KEY = "parcel-data-key";
    private static final boolean AUTO_HIDE = true;
    /**
     * Delay used by both touch listeners below to push the next hide() back after a touch.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * delayedHide removes mHideRunnable before posting it again, so at most one pending hide sits
     * on this handler.
     */
    private final Handler mHideHandler = new Handler();
    /**
     * Every countdown tick is posted here, so onPause can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private final Handler countdownHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Returns false so the touch still reaches the view's own handling after the hide is
     * rescheduled.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    /**
     * Same rescheduling as the listener above, and it also starts the animators set on every
     * touch.
     */
    private final View.OnTouchListener mDelayHideTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
                animators.start();
            }
            return false;
        }
    };
    /**
     * Read from the "isWhite" intent extra once the page finishes loading; only the exact string
     * "true" selects the dark color script.
     */
    String isWhite;
    /**
     * Read from preferences in onCreate; when true the content is flipped horizontally before the
     * first draw.
     */
    private boolean isTextMirrored;
    /**
     * True while the action bar and controls are shown; toggle() reads it to choose hide() or
     * show().
     */
    private boolean mVisible;
    private View mControlsView;
    private String content;
    /**
     * Each loop step replaces this with a new Handler. Handler.removeCallbacks only removes posts
     * made through that same instance, so cancelling works only through the instance stored here.
     */
    private Handler animationHandler = new Handler();
    /**
     * Always holds the latest forward step posted, which is the one removeCallbacks has to target.
     */
    private AnimationRunnable animationRunnable;
    private AnimationRunnable2 animationRunnable2;
    private int oldTotalHeight;
    private int newTotalHeight;
    /**
     * Real display height in pixels, system bars included, from getRealSize.
     */
    private int screeny;
    private float proportion;
    private boolean isDown;
    /**
     * True only while the forward loop started by startScrollAnimation runs; startScrollAnimation2
     * and stopScrollAnimation set it false.
     */
    private boolean isPlaying;
    private int upScrollTarget;
    private boolean isFirstTime = false;
    @BindView(R.id.fullscreen_content)
    WebViewMod contentView;
    @BindView(R.id.seekBar_font_size)
    SeekBar fontSizeSeekBar;
    /**
     * WebView text zoom in percent. onProgressChanged sets it from its table, and
     * setSlideShowFontSize sets it from fontSize*100+100.
     */
    int size = 200;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.slide_show_scroller)
    SlideShowScrollView scrollView;
    @BindView(R.id.screen_check)
    CheckBox screen_check;
    @BindView(R.id.mirroring_check)
    CheckBox mirroring_check;
    @BindView(R.id.mirroring_check2)
    CheckBox mirroring_check2;
    @BindView(R.id.countdown_text)
    TextView countDownText;
    @BindView(R.id.countdown_view)
    FrameLayout countDownView;
    @BindView(R.id.slide_show)
    CheckBox slide_show;
    @BindView(R.id.slide_show_bg)
    FrameLayout slideShowBackgroundView;
    @BindView(R.id.ui_control_container)
    LinearLayout scrollContainer;
    /**
     * Stays true until the countdown reaches its end; while true, pause/play events and slide_show
     * changes are ignored.
     */
    private boolean isCountdown = true;
    /**
     * Set by EVENT_PAUSE_PLAY. When false, page events start a continuous scroll instead of a
     * one-step jump.
     */
    private boolean isPlay = true;
    private int fontSizeDefault;
    /**
     * Speed level that setAnimationSpeed maps to a step delay and a step size; the event handlers
     * keep it within 1 to 11.
     */
    private int scrollSpeedDefault;
    private int animationDelayMillis;
    /**
     * Pixels added per step; its sign gives the direction and is flipped by mirroring_check2.
     */
    private int scrollOffset;
    /**
     * Set true only when a page event started a continuous scroll, so that EVENT_STOP ends only
     * that kind of scroll.
     */
    private boolean isGunDong = false;
    private AnimatorSet animators;
    /**
     * Jump distance for page events, a third of screeny; negated when the view is flipped
     * vertically.
     */
    private int screeny2;
    private int oldy;
    String invertColorScript  ;

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so each case may touch views
     * directly. Most cases also clear isGunDong, so a later EVENT_STOP does not cancel normal
     * playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage eventBusMessage) {
        switch (eventBusMessage.getCode()) {
            case EventBusMessage.EVENT_FONT_PLUS:
                Log.e("SlideShowActivity", "plus-fontSizeDefault:" + fontSizeDefault);
                // No upper bound here; setSlideShowFontSize turns the level into a zoom, e.g.
                // level 3 gives 3*100+100 = 400.
                ++fontSizeDefault;
                setSlideShowFontSize(fontSizeDefault);
                isGunDong = false;
                break;
            case EventBusMessage.EVENT_FONT_MINUS:
                Log.e("SlideShowActivity", "minus-fontSizeDefault:" + fontSizeDefault);
                // Keeps the level at 0 or above, so the smallest zoom this path reaches is 100.
                if (fontSizeDefault > 0) {
                    --fontSizeDefault;
                    setSlideShowFontSize(fontSizeDefault);
                }
                isGunDong = false;
                break;


            case EventBusMessage.EVENT_SPEED_PLUS://加速
                // Only runs when the connected device name is not "M2"; then the level rises by
                // one and is capped at 11.
                if (!BLEManagerLasagna.getInstance(this).getBleName().equals("M2")) {
                    if (scrollSpeedDefault == 11) {
                        scrollSpeedDefault = 11;
                    } else {
                        ++scrollSpeedDefault;
                    }
                    Log.e("SlideShowActivity", "+++speed+++" + scrollSpeedDefault);
                    setAnimationSpeed(scrollSpeedDefault);
                }
                isGunDong = false;
                break;
            case EventBusMessage.EVENT_SPEED_MINUS://减速
                // Floors the level at 1, e.g. 2 becomes 1 and 1 stays 1.
                if (scrollSpeedDefault <= 1) {
                    scrollSpeedDefault = 1;
                } else {
                    --scrollSpeedDefault;
                }

                setAnimationSpeed(scrollSpeedDefault);
                Log.e("SlideShowActivity", "---speed---TL2.0" + scrollSpeedDefault);
                isGunDong = false;
                break;
            // Connection changes are only logged; playback is not touched.
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                if (eventBusMessage.getValue() == 1) {
                    Log.e("slideShow", "m2 connect");
                } else if (eventBusMessage.getValue() == 0) {
                    Log.e("slideShow", "m2 disConnect");
                } else if (eventBusMessage.getValue() == 2) {
                    Log.e("slideShow", "m2 searching");
                }
                break;
            case EventBusMessage.EVENT_PAUSE_PLAY://播放or暫停
                // Ignored during the countdown. Checking slide_show pauses and unchecking resumes
                // through onCheckedChanged, so isPlay records the state after the toggle: false
                // right after a pause.
                if (!isCountdown) {
                    if (isPlaying) {
                        isPlay = false;
                        slide_show.setChecked(true);
                    } else {
                        isPlay = true;
                        slide_show.setChecked(false);
                    }
                }
                isGunDong = false;
                break;

            case EventBusMessage.EVENT_SPEED://加速
                // Cycles instead of capping: 10 becomes 11, and 11 wraps back to 1.
                if (scrollSpeedDefault < 11) {
                    ++scrollSpeedDefault;
                } else {
                    scrollSpeedDefault = 1;
                }

                setAnimationSpeed(scrollSpeedDefault);
                isGunDong = false;
                Log.e("SlideShowActivity", "---speed---M2" + scrollSpeedDefault);
                break;
            case EventBusMessage.EVENT_PAGE_DOWN://下移
                Log.e("qqqqqqqqqqqqqq", "page down");
                // While paused, stop then start restarts the forward loop from the current
                // position. stopScrollAnimation clears isPlaying, so the early return in
                // startScrollAnimation cannot skip it. While playing, it jumps down by screeny2
                // instead.
                if (!isPlay) {
                    isGunDong = true;
                    stopScrollAnimation();
                    startScrollAnimation();
                } else {
                    isGunDong = false;
                    downScrollAnimation();
                }


                break;
            case EventBusMessage.EVENT_PAGE_UP://上移
                Log.e("qqqqqqqqqqqqqq", "page up");
                // While paused, runs the reverse loop; while playing, it jumps up by screeny2,
                // clamped at the top.
                if (!isPlay) {
                    isGunDong = true;
                    stopScrollAnimation();
                    startScrollAnimation2();
                } else {
                    isGunDong = false;
                    upScrollAnimation();
                }


                break;

            case EventBusMessage.EVENT_STOP://停止动画
                // Stops only a scroll that a page event started, leaving normal playback running.
                if (isGunDong) {
                    stopScrollAnimation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_word);
        // Registration is undone in onDestroy under an isRegistered guard, and also in
        // onBackPressed.
        EventBus.getDefault().register(this);


        // Binds the @BindView fields, so every view access in this method has to come after this
        // call.
        ButterKnife.bind(this);
        Log.e("SlideShowActivity", "lailelllll");
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isTextMirrored = SharedPreferenceUtils.isTextMirrored(SlideShowWordActivity.this);

        if (savedInstanceState == null) {
            isFirstTime = true;
        }

        // Stays null when the extra is missing; then no page is loaded and the font and speed
        // levels keep their default 0.
        TeleSpec spec = null;
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_PARCELABLE_EXTRA_KEY)) {
            spec = intent.getParcelableExtra(INTENT_PARCELABLE_EXTRA_KEY);

        }


        // A scaleX of -1 draws the content mirrored left to right, for reading through a
        // reflecting screen.
        if (isTextMirrored) {

            contentView.setScaleX(-1);
            contentView.setScaleY(1);
            contentView.setTranslationX(1);
        }

        // Set up the user interaction to manually show or hide the system UI.
        mVisible = true;
        mControlsView = findViewById(R.id.fullscreen_content_controls);
        // flag is set only on ACTION_DOWN, so one tap toggles the controls once, at press time.
        // Returning true consumes every event, so the WebView never handles the touches itself.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Boolean flag = false;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        flag = true;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        flag = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                if (flag) toggle();
                return true;
            }
        });


        // Unlike the content listener, every touch event here calls toggle(), not only
        // ACTION_DOWN.
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                toggle();
                return true;
            }
        });
        scrollView.setScrollViewListener(this);
        getSupportActionBar();

        // Set up the settings for the content.
        WebSettings webViewSettings = contentView.getSettings();
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (spec != null) {


            content = spec.getContent();

            // Loads only on a fresh start; after recreation, onRestoreInstanceState restores the
            // WebView state instead.
            if (savedInstanceState == null) {
                contentView.loadUrl("file://" + content);
                contentView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                        super.onPageStarted(webView, s, bitmap);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // Both scripts run as javascript: URLs against the loaded page: first the
                        // body style, then the color change.
                        imgReset();


                         isWhite =getIntent().getStringExtra("isWhite");
                        Log.e("aaaaaaaaaaaa", "qqqqqqqqqqqqqqqqqqq"+isWhite);

                        if (isWhite.equals("true")) {
                            Log.e("aaaaaaaaaaaa", "qqqqqqqqqqqqqqqqqqq"+isWhite);
                             // The script strips inline black text colors from style elements,
                             // paints the body black, and adds rules for white span and p text on
                             // black backgrounds.
                             invertColorScript =
                                    "javascript:(function(){document.querySelectorAll('body style').forEach(el => { el.innerHTML = el.innerHTML.replace(/color: ?#000000;/g, '')});document.body.style.backgroundColor = '#000000';for (var i = 0; i < document.styleSheets.length ; i++ ){              document.styleSheets[i].addRule('span', 'color : #ffffff !important');\n            document.styleSheets[i].addRule('span', 'background-color : #000000 !important');\n            document.styleSheets[i].addRule('p', 'color : #ffffff !important');\n            document.styleSheets[i].addRule('p', 'background-color : #000000 !important');}\n})();";

                            scrollContainer.setBackgroundColor(getResources().getColor(R.color.black));
                        }
                        contentView.loadUrl(invertColorScript);

                    }
                });
            }
            // Change font size
            setSlideShowFontSize(spec.getFontSize());
            // The seek bar listener is attached only further down, so this setProgress does not
            // call onProgressChanged and the zoom stays at fontSize*100+100.
            fontSizeSeekBar.setProgress(spec.getFontSize());
            setAnimationSpeed(spec.getScrollSpeed());

            getSupportActionBar().setTitle("");
            fontSizeDefault = spec.getFontSize();
            scrollSpeedDefault = spec.getScrollSpeed();
        }

        Point size = new Point();
        // Example: a 1920-pixel-high display gives a page jump of 1920 / 3 = 640 pixels.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        screeny = size.y;
        //一鍵跳頁設置（每次點擊下移的距離）
        screeny2 = screeny / 3;
        // Attached after the initial setProgress so that the saved font level is not remapped by
        // onProgressChanged.
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        screen_check.setOnCheckedChangeListener(this);
        mirroring_check.setOnCheckedChangeListener(this);
        mirroring_check2.setOnCheckedChangeListener(this);
        slide_show.setOnCheckedChangeListener(this);
        Log.e("SlideShowActivity", "lailelllll");

        // The listener is already attached, so setChecked(true) fires onCheckedChanged, which
        // applies scaleX -1 and stores "1" again.
        if (SharedPreferenceUtils.getMirror(this) == 0) {
            mirroring_check.setChecked(false);
        } else {
            mirroring_check.setChecked(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The controls start visible and are hidden 100 ms after creation.
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been created.
        delayedHide(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts on every resume, including the first one.
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both scroll loops and the pending countdown are cancelled here; onResume starts the countdown again.
        countdownHandler.removeCallbacksAndMessages(null);
        stopScrollAnimation();
    }

    @Override
    protected void onDestroy() {
        // The guard covers the case where onBackPressed has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    private void hide() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mControlsView.setVisibility(View.GONE);
        mVisible = false;
    }

    private void show() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        mControlsView.setVisibility(View.VISIBLE);
        mVisible = true;
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * The first tick runs after one second and counts down from whatever number countDownText
     * shows.
     */
    private void startCountdown() {
        showCountDownView();
        countdownHandler.postDelayed(
                new CountdownRunnable(), 1000);

    }

    /**
     * No-op while the forward loop runs. User scrolling is disabled so manual drags do not fight
     * the loop.
     */
    private void startScrollAnimation() {
        if (isPlaying)
            return;
        stopScrollAnimation();
        isPlaying = true;
        int scrollFrom = scrollView.getScrollY();
        scrollView.setScrollable(false);
        animationHandler = new Handler();
        animationRunnable = new AnimationRunnable(scrollFrom);
        animationHandler.postDelayed(animationRunnable, SCROLL_START_DELAY_MILLIS);
    }

    /**
     * Reverse loop; it clears isPlaying, so later forward starts are not blocked and jump code
     * treats this state as paused.
     */
    private void startScrollAnimation2() {
        stopScrollAnimation();
        isPlaying = false;
        int scrollFrom = scrollView.getScrollY();
        scrollView.setScrollable(false);
        animationHandler = new Handler();
        animationRunnable2 = new AnimationRunnable2(scrollFrom);
        animationHandler.postDelayed(animationRunnable2, SCROLL_START_DELAY_MILLIS2);
    }

    /**
     * Both loops repost through animationHandler, so removing both runnables from the current
     * instance cancels whichever step is pending.
     */
    private void stopScrollAnimation() {
        isPlaying = false;
        if (animationHandler != null) {
            animationHandler.removeCallbacks(animationRunnable);
            animationHandler.removeCallbacks(animationRunnable2);
        }
        scrollView.setScrollable(true);
    }

    /**
     * Target is the current position minus screeny2, clamped at 0, e.g. 1000 - 640 = 360, while
     * 300 - 640 goes to 0. When playing, the forward loop restarts from the target; otherwise the
     * view jumps there directly.
     */
    private void upScrollAnimation() {
        animationHandler.removeCallbacks(animationRunnable);
        int scrollFrom = scrollView.getScrollY();
        animationHandler = new Handler();
        upScrollTarget = scrollFrom - screeny2;
        if (isPlaying) {
            if (upScrollTarget < 0)
                animationRunnable = new AnimationRunnable(0);
            else
                animationRunnable = new AnimationRunnable(upScrollTarget);
            animationHandler.postDelayed(animationRunnable, SCROLL_START_DELAY_MILLIS);
        } else {
            if (upScrollTarget < 0) {
                scrollView.setScrollY(0);
            } else {
                scrollView.setScrollY(upScrollTarget);
            }
        }

    }

    /**
     * Same as the up jump but adds screeny2 without clamping, e.g. 1000 becomes 1640.
     */
    private void downScrollAnimation() {
        animationHandler.removeCallbacks(animationRunnable);
        int scrollFrom = scrollView.getScrollY();
        if (isPlaying) {
            animationHandler = new Handler();
            animationRunnable = new AnimationRunnable(scrollFrom + screeny2);
            animationHandler.postDelayed(animationRunnable, SCROLL_START_DELAY_MILLIS);
        } else {
            scrollView.setScrollY(scrollFrom + screeny2);
        }
    }

    /*
    * Seekbar font size changing
    * */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


        // Maps seek bar positions 0 to 5 to zoom percents; any other position keeps the previous
        // size.
        switch (i) {
            case 0:

                size = 200;
                break;
            case 1:

                size = 300;
                break;
            case 2:

                size = 400;
                break;
            case 3:

                size = 500;
                break;
            case 4:

                size = 700;
                break;
            case 5:
                size = 800;
                break;
        }

        contentView.getSettings().setTextZoom(size);


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Log.e("abc", "laile0" + compoundButton.getId());
        switch (compoundButton.getId()) {
            // Requests a fixed landscape or portrait orientation from the box state.
            case R.id.screen_check:
                if (b) {
                    SlideShowWordActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    SlideShowWordActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }

                break;
            case R.id.mirroring_check:
                // The state is saved as "1" or "0", which onCreate reads back through getMirror to
                // restore the box.
                if (b) {

                    Log.e("abc", "laile1");
                    SharedPreferenceUtils.setMirror(this, "1");
                    contentView.setScaleX(-1);


                } else {
                    Log.e("abc", "laile2");
                    SharedPreferenceUtils.setMirror(this, "0");
                    contentView.setScaleX(1);
                }
                contentView.setTranslationX(1);
                break;
            // Flips the content vertically and converts the position to the same spot measured
            // from the other end: content height - scrollY - viewport height, e.g. 5000 - 1000 -
            // 1800 = 2200.
            case R.id.mirroring_check2:
                if (b) {
                    contentView.setScaleY(-1);
                } else {
                    contentView.setScaleY(1);
                }
                animationHandler.removeCallbacks(animationRunnable);
                scrollView.setScrollable(true);
                scrollView.setScrollable(false);

                int scrollFrom = contentView.getMeasuredHeight() - scrollView.getScrollY() - scrollView.getMeasuredHeight();
                if (isPlaying) {
                    animationHandler = new Handler();
                    animationRunnable = new AnimationRunnable(scrollFrom);
                    animationHandler.postDelayed(animationRunnable, SCROLL_START_DELAY_MILLIS);
                } else {
                    scrollView.setScrollY(scrollFrom);
                    scrollView.setScrollable(true);
                }


                // Negating the step and the jump distance makes the loops and page jumps move the
                // other way, which matches the flipped text.
                scrollOffset = -scrollOffset;
                screeny2 = -screeny2;


                contentView.setTranslationY(1);
                break;
            // Ignored during the countdown. Checked means paused and unchecked means playing.
            case R.id.slide_show:
                if (isCountdown) {
                    break;
                }
                if (b) {
                    stopScrollAnimation();
                } else {
                    startScrollAnimation();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        contentView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        contentView.restoreState(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    public void onScrollChanged(SlideShowScrollView scrollView, int x, int y, int oldX, int oldY) {
        // diff is the last child's bottom minus the visible bottom, e.g. 5000 - (1800 + 3170) =
        // 30.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        // if diff is at most 40, then the bottom has been reached
        if (diff <= 40) {
            if (null != animationHandler) {
                // Checking slide_show stops the scroll through onCheckedChanged.
                slide_show.setChecked(true);
            }
        }

    }

    private void showCountDownView() {
        countDownView.setVisibility(View.VISIBLE);
    }

    private void hideCountDownView() {
        countDownView.setVisibility(View.GONE);
    }

    /**
     * Maps a speed level to a step delay and a step size, e.g. level 5 moves 5 px every 25 ms
     * (about 200 px/s), and level 11 moves 11 px every 15 ms. A level outside 0 to 11 keeps the
     * old delay and sets the step to 0.
     */
    private void setAnimationSpeed(int speed) {
        int scrollValue = 0;
        switch (speed) {
            case 0:
                animationDelayMillis = 25;
                scrollValue = 1;
                break;

            case 1:
                animationDelayMillis = 30;
                scrollValue = 2;
                break;

            case 2:
                animationDelayMillis = 30;
                scrollValue = 3;
                break;

            case 3:
                animationDelayMillis = 25;
                scrollValue = 3;
                break;

            case 4:
                animationDelayMillis = 30;
                scrollValue = 4;
                break;

            case 5:
                animationDelayMillis = 25;
                scrollValue = 5;
                break;

            case 6:
                animationDelayMillis = 25;
                scrollValue = 6;
                break;

            case 7:
                animationDelayMillis = 20;
                scrollValue = 7;
                break;

            case 8:
                animationDelayMillis = 20;
                scrollValue = 8;
                break;

            case 9:
                animationDelayMillis = 15;
                scrollValue = 9;
                break;

            case 10:
                animationDelayMillis = 15;
                scrollValue = 10;
                break;

            case 11:
                animationDelayMillis = 15;
                scrollValue = 11;
                break;
        }
        // Keeps the direction set by a vertical flip when the speed changes.
        if (scrollOffset < 0) {
            scrollOffset = -scrollValue;
        } else
            scrollOffset = scrollValue;
    }


    /**
     * Returns a scale factor for levels 1 to 5 that depends on orientation; any other level
     * returns 1.
     */
    private float FontSizebig(int level) {
        if (isScreenOriatationPortrait(getBaseContext())) {
            if (level == 1) {
                return 1.398f;
            } else if (level == 2) {
                return 1.1816f;
            } else if (level == 3 || level == 4 || level == 5) {
                return 1.1765f;
            }
        } else {
            if (level == 1) {
                return 1.398f;
            } else if (level == 2) {
                return 1.4716f;
            } else if (level == 3 || level == 4) {
                return 1.4765f;
            } else if (level == 5) {
                return 1.4065f;
            }
        }
        return 1;
    }


    /**
     * Returns a shrink factor for levels 0 to 4 that depends on orientation; any other level
     * returns 1.
     */
    private float FontSizesmall(int level) {
        if (isScreenOriatationPortrait(getBaseContext())) {
            if (level == 0) {
                return 0.48f;
            } else if (level == 1) {
                return 0.53f;
            } else if (level == 2 || level == 3 || level == 4) {
                return 0.7f;
            }
        } else {
            if (level == 0) {
                return 0.48f;
            } else if (level == 1) {
                return 0.53f;
            } else if (level == 2) {
                return 0.75f;
            } else if (level == 3 || level == 4) {
                return 0.7f;
            }
        }
        return 1;
    }


    /**
     * One forward step: smooth-scrolls to its target, then posts its successor at target +
     * scrollOffset on a fresh handler. Both are stored in the fields so stopScrollAnimation can
     * cancel it. The target is not clamped and keeps growing past the end.
     */
    private class AnimationRunnable implements Runnable {
        private int scrollTo;

        AnimationRunnable(int scrollTo) {
            this.scrollTo = scrollTo;
        }

        @Override
        public void run() {
            scrollView.smoothScrollTo(0, scrollTo);
            animationHandler = new Handler();
            animationRunnable = new AnimationRunnable(scrollTo + scrollOffset);
            animationHandler.postDelayed(animationRunnable, animationDelayMillis);
        }
    }

    /**
     * Reverse step: same chain as AnimationRunnable but subtracting scrollOffset, stored in
     * animationRunnable2.
     */
    private class AnimationRunnable2 implements Runnable {
        private int scrollTo;

        AnimationRunnable2(int scrollTo) {
            this.scrollTo = scrollTo;
        }

        @Override
        public void run() {
            scrollView.smoothScrollTo(0, scrollTo);
            animationHandler = new Handler();
            animationRunnable2 = new AnimationRunnable2(scrollTo - scrollOffset);
            animationHandler.postDelayed(animationRunnable2, animationDelayMillis);

        }
    }

    private void setSlideShowFontSize(int fontSize) {
        // Example: level 2 gives 2*100+100 = 300 percent.
        size = fontSize * 100 + 100;
        Log.e("SlideShowWordActivity", "fontSize:" + fontSize + ",size:" + size);
        contentView.getSettings().setTextZoom(size);
        // Once the listener is attached, setProgress calls onProgressChanged when the value
        // changes. Its table then sets the final zoom, e.g. level 4 ends at 700, not 500.
        fontSizeSeekBar.setProgress(fontSize);
    }


    /**
     * Each tick parses the shown number and either shows one less and reposts after a second, or
     * at 1 switches to playback. Example: "3" shows 2 after one second, 1 after two, and scrolling
     * starts after three.
     */
    private class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            int countDown = Integer.parseInt(countDownText.getText().toString());
            if (countDown > 1) {
                countDown--;
                countDownText.setText(Integer.toString(countDown));
                countdownHandler.postDelayed(
                        new CountdownRunnable(), 1000);
                isCountdown = true;
            } else {
                countDownText.setText(getString(R.string.countdown_start));
                hideCountDownView();
                // isCountdown is cleared before setChecked(false), so the slide_show callback is
                // not skipped. If the box was checked, that callback reaches startScrollAnimation,
                // which returns early because the loop is already running.
                isCountdown = false;
                startScrollAnimation();
                slide_show.setChecked(false);
            }
        }
    }


    /**
     * Scales a position by a factor and moves there, e.g. y 1000 and v 1.398 give 1398. When
     * playing, the forward loop restarts from that point; otherwise the view jumps there.
     */
    private void changey(int y, float v) {
        int scrollFrom = (int) (y * v);
        animationHandler.removeCallbacks(animationRunnable);
        animationHandler = new Handler();
        if (isPlaying) {
            animationHandler = new Handler();
            animationRunnable = new AnimationRunnable(scrollFrom);
            animationHandler.postDelayed(animationRunnable, SCROLL_START_DELAY_MILLIS);
        } else {
            scrollView.setScrollY(scrollFrom);
            scrollView.setScrollable(true);
        }
    }


    /**
     * Injects a script that sets word wrapping and the Arial font on the page body.
     */
    private void imgReset() {
        contentView.loadUrl(javascript);
    }

    /**
     * Zero delays, so the first loop step runs on the next pass of the main message queue.
     */
    private static final int SCROLL_START_DELAY_MILLIS = 0;
    private static final int SCROLL_START_DELAY_MILLIS2 = 0;
    String javascript = "javascript:function hideOther() {" +
            "var body= document.getElementsByTagName('body')[0];" +
            "body.style.cssText='word-wrap:break-word;font-family:Arial'" +
            "};hideOther() ;";

    /**
     * 判断手机现在的横竖屏状态
     *
     * @param context context
     * @return boolean
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // Checks the current configuration, which can differ from the orientation requested by
        // screen_check until the change is applied.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
