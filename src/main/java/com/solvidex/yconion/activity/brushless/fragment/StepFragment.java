/*
 * The panel shares state across its methods: the counters the user edits, the derived distance,
 * and start, curcount and isPlay for a run. parameterChange clamps the counters and recomputes
 * distance and the display. startRun chains device commands through their callbacks, so each
 * command is sent only after the previous one has answered. The chain ends in poll, which repeats
 * on the handler until the count is reached, the run is stopped or the device's mode changes.
 * onDestroy removes pending polls.
 */
package com.solvidex.yconion.activity.brushless.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.SlidewayProgess2View;
import com.solvidex.yconion.view.SquareProgressBar;

/**
 * Step mode (tab 3): from the current position the head advances one step per shot, then settles
 * (tingWen) and exposes (delay). It uses the timelapse page's views (StepFragment_ViewBinding
 * matches TakeKeyFragment's) and the same device sequence: parameters (0209), a step from here to
 * the end (0205), work function 3 (0201), then status polls every 300 ms count the shots.
 */
public class StepFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Pulses per unit of step, the factor the step parameter dialog logs its total with.
     */
    private static final double STEP_PULSES = 237286.70739414368;

    // Filled by StepFragment_ViewBinding.
    CheckBox phone_switch, left_image, right_image, run_check;
    ImageView run_state, take_count_decrease, take_count_add, ting_wen_decrease, ting_wen_add, delay_decrease, delay_add,
            interval_decrease, interval_add, img_phone, point_a_image, point_b_image;
    TextView time_txt, time_txt2, take_count_txt, ting_wen_txt, delay_txt, interval_txt, txt_parameter_setting;
    SquareProgressBar squareProgressBar;
    View mask_layout;
    GridView recyclerView;
    SlidewayProgess2View slideway_point_progress;

    /**
     * Must be set before onCreateView, because parameterChange calls brushless.getTime at once.
     */
    private JieDevice brushless;
    /**
     * Posts the repeating poll on the main thread; onDestroy clears it.
     */
    private final Handler handler = new Handler();
    private Dialog parameterDialog;
    /**
     * Defaults give 128 shots with 1 s settle and 1 s exposure.
     */
    private int takeCount = 128, tingWen = 1, delay = 1;
    private double step = 0.01;
    /**
     * start is the position at run start, distance the pulses for the whole run, and curcount the
     * shots counted so far.
     */
    private int start, distance, curcount;
    /**
     * Gates the poll loop: clearing it ends the loop at the next poll.
     */
    private boolean isPlay;

    public void setBrushless(JieDevice brushless) {
        this.brushless = brushless;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the timelapse layout; the bound views include ones this mode hides below.
        View view = inflater.inflate(R.layout.fragment_take_key, null);
        ButterKnife.bind(this, view);
        // No key points and no phone shutter in this mode.
        recyclerView.setVisibility(View.GONE);
        phone_switch.setVisibility(View.GONE);
        img_phone.setVisibility(View.GONE);
        for (View v : new View[]{take_count_decrease, take_count_add, ting_wen_decrease, ting_wen_add, delay_decrease,
                delay_add, run_state, txt_parameter_setting}) {
            v.setOnClickListener(this);
        }
        left_image.setOnTouchListener(this);
        right_image.setOnTouchListener(this);
        parameterChange();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The plus and minus buttons fall through to parameterChange, which clamps: minus at 1
        // gives 0 and is clamped back to 1.
        if (id == R.id.take_count_decrease) takeCount--;
        else if (id == R.id.take_count_add) takeCount++;
        else if (id == R.id.ting_wen_decrease) tingWen--;
        else if (id == R.id.ting_wen_add) tingWen++;
        else if (id == R.id.delay_decrease) delay--;
        else if (id == R.id.delay_add) delay++;
        else if (id == R.id.run_state) {
            if (isPlay) stopRun(); else startRun();
            return;
        } else if (id == R.id.txt_parameter_setting) {
            // The dialog gets the current values and returns strings. Its interval argument is not
            // used here, because the interval is always tingWen plus delay.
            parameterDialog = DialogUtil.parameterSettingStepDialog(getContext(), step, distance, delay, takeCount, tingWen,
                    (count, exposure, stopTime, interval) -> {
                        parameterDialog.dismiss();
                        takeCount = Integer.parseInt(count);
                        delay = Integer.parseInt(exposure);
                        tingWen = Integer.parseInt(stopTime);
                        parameterChange();
                    });
            parameterDialog.show();
            return;
        }
        parameterChange();
    }

    /**
     * Same 1..99999 limits as the timelapse page; shows the interval and the total time.
     */
    private void parameterChange() {
        takeCount = Math.max(1, Math.min(99999, takeCount));
        tingWen = Math.max(1, Math.min(99999, tingWen));
        delay = Math.max(1, Math.min(99999, delay));
        // With 128 shots and a step of 0.01: 128 * 0.01 * 237286.707... = 303726.98, truncated to
        // 303726 pulses.
        distance = (int) (takeCount * step * STEP_PULSES);
        take_count_txt.setText("" + takeCount);
        ting_wen_txt.setText("" + tingWen);
        delay_txt.setText("" + delay);
        interval_txt.setText("" + (tingWen + delay));
        showCount();
    }

    private void showCount() {
        // Move time for one step's worth of pulses, using integer division: 303726 / 128 = 2372.
        double everyTime = brushless.getTime(distance / takeCount, 100, 32, false);
        // Remaining seconds are the shots left times (settle + exposure + move), truncated to
        // whole seconds.
        int time = (int) ((takeCount - curcount) * (tingWen + delay + everyTime));
        // 3725 s displays as 01:02:05.
        time_txt.setText(String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
        time_txt2.setText(curcount + "/" + takeCount);
        squareProgressBar.setProgress(curcount * 100 / takeCount);
        slideway_point_progress.setProgress(curcount * 100f / takeCount);
    }

    private void startRun() {
        // The count is reset before the first poll so the display starts at 0.
        isPlay = true;
        curcount = 0;
        run_check.setChecked(true);
        run_state.setImageResource(R.drawable.run_state_running);
        // Reads the current position first, so the run goes from here to here + distance and later
        // polls measure from start.
        brushless.getStatus(new Location() {
            @Override
            public void callback(int cur) {
                start = cur;
                brushless.setParameter(0, takeCount, tingWen, delay, distance,
                        () -> brushless.setAB(cur, cur + distance,
                                () -> brushless.startWork(3, 0, 1, 1, () -> poll())));
            }
        });
    }

    private void stopRun() {
        isPlay = false;
        run_check.setChecked(false);
        run_state.setImageResource(R.drawable.run_state_stop);
        // Only pauses the device; the cleared isPlay makes the next poll return without
        // rescheduling.
        brushless.pause();
    }

    /**
     * Counts shots from the distance covered; ends at the full count or when another tab is shown.
     */
    private void poll() {
        if (!isPlay) return;
        // Any mode other than 3 means the device has left step mode, so the run ends here without
        // a pause command.
        if (brushless.getMode() != 3) {
            isPlay = false;
            run_check.setChecked(false);
            run_state.setImageResource(R.drawable.run_state_default);
            return;
        }
        brushless.getStatus(new Location() {
            @Override
            public void callback(int location) {
                // The long product avoids int overflow, since takeCount can reach 99999. Math.abs
                // counts travel in either direction. Halfway, 128 * 151863 / 303726 = 64. distance
                // is at least 2372 pulses after clamping, so it is never zero.
                curcount = (int) Math.min(takeCount, (long) takeCount * Math.abs(location - start) / distance);
                showCount();
                if (curcount == takeCount) {
                    isPlay = false;
                    run_check.setChecked(false);
                    run_state.setImageResource(R.drawable.run_state_default);
                } else {
                    // The next poll is posted only after this answer, so polls never overlap.
                    handler.postDelayed(() -> poll(), 300);
                }
            }
        });
    }

    /**
     * Jogs while ◀ or ▶ is held.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ◀ sends direction 1 and ▶ sends 0. Returning true keeps the UP event coming, which
            // stops the move.
            brushless.moveOne(v == left_image ? 1 : 0);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            brushless.stop();
        }
        return true;
    }

    /**
     * Empty bodies for the status events this fragment ignores, so each anonymous instance only
     * supplies callback with the position.
     */
    private abstract static class Location implements GetStatusCallBack {
        @Override
        public void playingState(int playingState) {
        }

        @Override
        public void fangxiangStatus(int fangxiangStatus) {
        }

        @Override
        public void takeCount(int count) {
        }

        @Override
        public void function(int mFunction) {
        }
    }
}
