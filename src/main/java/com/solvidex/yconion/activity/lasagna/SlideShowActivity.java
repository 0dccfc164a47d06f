/*
 * One main-thread Handler runs two self-reposting tasks: countdown ticks once a second off the
 * number in countDownText, and scroller nudges the view every 25 ms. slide_show's checked state is
 * the pause flag. The countdown's end unchecks it, and onCheckedChanged then starts scrolling.
 * onResume checks it again and restarts the countdown, and onPause drops every pending task.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.lasagna.TeleSpec;
import com.solvidex.yconion.view.lasagna.SlideShowScrollView;

/**
 * Plain-text twin of SlideShowWordActivity: the TeleSpec ("parcel-data-key") content is the text
 * itself. After the countdown the text scrolls by speed + 1 px every 25 ms; slide_show checked
 * pauses, the bar sets the font size (level 0..5 gives 20..70 sp), screen_check turns the screen,
 * the mirroring boxes flip the text sideways or upside down.
 */
public class SlideShowActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    SlideShowScrollView scrollView;
    TextView contentView;
    FrameLayout slideShowBackgroundView;
    Toolbar toolbar;
    FrameLayout countDownView;
    TextView countDownText;
    LinearLayout scrollContainer;
    SeekBar fontSizeSeekBar;
    CheckBox screen_check;
    CheckBox mirroring_check;
    CheckBox mirroring_check2;
    CheckBox slide_show;

    private final Handler handler = new Handler();
    /**
     * Pixels per 25 ms tick: speed 4 gives 5 px, or 200 px a second, and speed 0 still moves.
     */
    private int step;
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollBy(0, step);
            handler.postDelayed(this, 25);
        }
    };
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // The count lives in the label, which must hold an integer when posted; "3" shows 2,
            // then 1, and hides the overlay three seconds after onResume.
            int left = Integer.parseInt(countDownText.getText().toString()) - 1;
            if (left > 0) {
                countDownText.setText(String.valueOf(left));
                handler.postDelayed(this, 1000);
            } else {
                // The next resume parses this string, so it must be an integer too.
                countDownText.setText(R.string.countdown_start);
                countDownView.setVisibility(View.GONE);
                // Unchecking fires onCheckedChanged, which starts the scroller.
                slide_show.setChecked(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent must carry a TeleSpec under this key.
        TeleSpec spec = getIntent().getParcelableExtra(SlideShowWordActivity.INTENT_PARCELABLE_EXTRA_KEY);
        getSupportActionBar().setTitle(spec.getTitle());
        contentView.setText(spec.getContent());
        step = spec.getScrollSpeed() + 1;
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        // setProgress notifies only on a change, so the call below applies the size even when the
        // level equals the bar's current progress.
        fontSizeSeekBar.setProgress(spec.getFontSize());
        onProgressChanged(fontSizeSeekBar, spec.getFontSize(), false);
        screen_check.setOnCheckedChangeListener(this);
        mirroring_check.setOnCheckedChangeListener(this);
        mirroring_check2.setOnCheckedChangeListener(this);
        slide_show.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking removes the scroller and does not repost it, so the text stays still during the
        // countdown.
        slide_show.setChecked(true);
        countDownView.setVisibility(View.VISIBLE);
        handler.postDelayed(countdown, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token clears both tasks, so onResume starts without duplicates.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == screen_check) {
            setRequestedOrientation(checked ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (button == mirroring_check) {
            contentView.setScaleX(checked ? -1 : 1);
        } else if (button == mirroring_check2) {
            contentView.setScaleY(checked ? -1 : 1);
        } else {
            // Removing first keeps a single loop; a second loop would double the speed. Unmatched
            // buttons, here slide_show, land in this branch.
            handler.removeCallbacks(scroller);
            if (!checked) {
                handler.post(scroller);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Level 3 gives 20 + 30 = 50 sp.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + 10 * progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
