/*
 * Lets the user record focus positions from a ruler widget into a horizontal list of six point
 * slots, switch between single and ordered modes, and adjust several speed sliders. Every switch,
 * click and seek-bar event lands on this activity and is handed straight to the presenter. The
 * view methods below (modeSwitchChange, pointClick, the per-segment speed handlers, stateChange,
 * dialogOk) are the FoucsMainActivityView calls the presenter can make back. The activity and its
 * adapter share foucsList, pointList and booleanList by reference, so each change to them is
 * followed by notifyDataSetChanged. progressShowList decides which segment speed rows progressShow
 * makes visible in ordered mode.
 */
package com.solvidex.yconion.activity.focus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.FoucsPointAdapter;
import com.solvidex.yconion.mvp_view.focus.FoucsMainActivityView;
import com.solvidex.yconion.presenter.focus.FoucsMainPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;
import com.zhzh.rulerlib.RulerView;

import java.util.ArrayList;
import java.util.List;

public class FocusMainActivity extends BaseActivity implements FoucsMainActivityView, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.mode_text)
    TextView mode_text;
    @BindView(R.id.txt)
    TextView txt;
    @BindView(R.id.bottom_txt)
    TextView bottom_txt;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.rulerView)
    RulerView rulerView;
    @BindView(R.id.mode_switch)
    Switch mode_switch;
    @BindView(R.id.manual_switch)
    Switch manual_switch;
    @BindView(R.id.delay_text)
    TextView delay_text;
    @BindView(R.id.delay_picker)
    IntPicker delay_picker;

    @BindView(R.id.speed_txt_ly)
    LinearLayout speed_txt_ly;
    @BindView(R.id.speed_txt2)
    TextView speed_txt2;
    @BindView(R.id.speed_cl)
    ConstraintLayout speed_cl;
    @BindView(R.id.img_decrease_speed)
    ImageView img_decrease_speed;
    @BindView(R.id.img_increase_speed)
    ImageView img_increase_speed;
    @BindView(R.id.speed_seek)
    SeekBar speed_seek;

    @BindView(R.id.speed_ab_txt_ly)
    LinearLayout speed_ab_txt_ly;
    @BindView(R.id.speed_ab_txt2)
    TextView speed_ab_txt2;
    @BindView(R.id.speed_ab_cl)
    ConstraintLayout speed_ab_cl;
    @BindView(R.id.img_decrease_speed_ab)
    ImageView img_decrease_speed_ab;
    @BindView(R.id.img_increase_speed_ab)
    ImageView img_increase_speed_ab;
    @BindView(R.id.speed_seek_ab)
    SeekBar speed_seek_ab;

    @BindView(R.id.speed_bc_txt_ly)
    LinearLayout speed_bc_txt_ly;
    @BindView(R.id.speed_bc_txt2)
    TextView speed_bc_txt2;
    @BindView(R.id.speed_bc_cl)
    ConstraintLayout speed_bc_cl;
    @BindView(R.id.img_decrease_speed_bc)
    ImageView img_decrease_speed_bc;
    @BindView(R.id.img_increase_speed_bc)
    ImageView img_increase_speed_bc;
    @BindView(R.id.speed_seek_bc)
    SeekBar speed_seek_bc;

    @BindView(R.id.speed_cd_txt_ly)
    LinearLayout speed_cd_txt_ly;
    @BindView(R.id.speed_cd_txt2)
    TextView speed_cd_txt2;
    @BindView(R.id.speed_cd_cl)
    ConstraintLayout speed_cd_cl;
    @BindView(R.id.img_decrease_speed_cd)
    ImageView img_decrease_speed_cd;
    @BindView(R.id.img_increase_speed_cd)
    ImageView img_increase_speed_cd;
    @BindView(R.id.speed_seek_cd)
    SeekBar speed_seek_cd;

    @BindView(R.id.speed_de_txt_ly)
    LinearLayout speed_de_txt_ly;
    @BindView(R.id.speed_de_txt2)
    TextView speed_de_txt2;
    @BindView(R.id.speed_de_cl)
    ConstraintLayout speed_de_cl;
    @BindView(R.id.img_decrease_speed_de)
    ImageView img_decrease_speed_de;
    @BindView(R.id.img_increase_speed_de)
    ImageView img_increase_speed_de;
    @BindView(R.id.speed_seek_de)
    SeekBar speed_seek_de;

    @BindView(R.id.speed_ef_txt_ly)
    LinearLayout speed_ef_txt_ly;
    @BindView(R.id.speed_ef_txt2)
    TextView speed_ef_txt2;
    @BindView(R.id.speed_ef_cl)
    ConstraintLayout speed_ef_cl;
    @BindView(R.id.img_decrease_speed_ef)
    ImageView img_decrease_speed_ef;
    @BindView(R.id.img_increase_speed_ef)
    ImageView img_increase_speed_ef;
    @BindView(R.id.speed_seek_ef)
    SeekBar speed_seek_ef;
    @BindView(R.id.img_decrease_slow_speed)
    ImageView img_decrease_slow_speed;
    @BindView(R.id.img_increase_slow_speed)
    ImageView img_increase_slow_speed;
    @BindView(R.id.slow_speed_seek)
    SeekBar slow_speed_seek;

    /**
     * Scratch object reused while initPointList builds each slot; afterwards it still points at
     * the last slot built.
     */
    private JSONObject mPoint;
    /**
     * One JSON object per slot holding the isWhite, isBlue, isRed, isDeleteShow and isAdd flags;
     * the adapter receives this same list.
     */
    private JSONArray pointList = new JSONArray();

    private FoucsPointAdapter adapter;
    /**
     * Updated by the ruler listener on each value change; pointClick reads
     * rulerView.getCurrentValue() directly rather than this field.
     */
    private int foucs = 0;
    /**
     * Ruler values appended by pointClick; its size minus one is the number of segment speed rows
     * shown in ordered mode.
     */
    private List<Integer> foucsList = new ArrayList<>();
    /**
     * Each mode change inserts a new value at index 0, so index 0 always holds the latest
     * single-mode flag while older entries shift right.
     */
    private List<Boolean> booleanList = new ArrayList<>();

    /**
     * Six flags from initPointList; progressShow reads indices 0 to 4 for the AB, BC, CD, DE and
     * EF rows, and index 5 is never read.
     */
    private List<Boolean> progressShowList = new ArrayList<>();
    private List<Integer> state = new ArrayList<>();

    /**
     * Starts true, matching the true that initPointList seeds into booleanList.
     */
    private boolean isSingle = true;
    /**
     * Delay value passed as the starting value to DialogUtil.change; set by the picker listener
     * and by dialogOk.
     */
    private int delay;

    /**
     * Labels indexed by the integers that stateChange receives.
     */
    private final String[] point = {"A","B","C","D","E","F"};
    private FoucsMainPresenter presenter;

    /**
     * Binding happens before the presenter is created and attached, so the bound view fields are
     * already set from then on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        presenter = new FoucsMainPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matching teardown for the presenter attached in onCreate.
        presenter.destroyEvenBus();
    }


    /**
     * Builds six slot objects with every flag false except isAdd on slot 0, and a false
     * progressShowList entry per slot. A second call would append six more of each, because the
     * lists are never cleared.
     */
    private void initPointList() {
        Boolean b = false;
        for (int i = 0; i < 6; i++) {
            mPoint = new JSONObject();
            mPoint.put("isWhite", b);
            mPoint.put("isBlue", b);
            mPoint.put("isRed", b);
            mPoint.put("isDeleteShow", b);
            if (i == 0) {
                mPoint.put("isAdd", true);
            } else {
                mPoint.put("isAdd", b);

            }
            // Inserting at the current size appends, keeping slot order A to F.
            pointList.add(pointList.size(), mPoint);
            progressShowList.add(progressShowList.size(), b);
        }

        // Seeds the flag that modeSwitchChange later pushes new values in front of.
        booleanList.add(0, true);
    }

    @Override
    public void initView() {
        initPointList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FoucsPointAdapter(this, foucsList, pointList, booleanList);
        recyclerView.setAdapter(adapter);
        rulerView.setOnValueChangedListener(new RulerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                try {
                    // Blocks the thread delivering the ruler callback for 10 ms on every value
                    // change.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                foucs = value;
                Log.e("FocusSetting", "rulerView : " + value);
            }
        });
        // Sets the ruler's starting position after the listener is registered.
        rulerView.scrollToValue(200);
        initListener();
    }

    /**
     * The activity is the only listener for every control, so the presenter must tell events apart
     * by the View or SeekBar it receives.
     */
    private void initListener() {
        mode_switch.setOnCheckedChangeListener(this);
        manual_switch.setOnCheckedChangeListener(this);
        back_btn.setOnClickListener(this);

        img_decrease_slow_speed.setOnClickListener(this);
        img_increase_slow_speed.setOnClickListener(this);
        slow_speed_seek.setOnSeekBarChangeListener(this);

        img_decrease_speed.setOnClickListener(this);
        img_increase_speed.setOnClickListener(this);
        speed_seek.setOnSeekBarChangeListener(this);

        img_decrease_speed_ab.setOnClickListener(this);
        img_increase_speed_ab.setOnClickListener(this);
        speed_seek_ab.setOnSeekBarChangeListener(this);

        img_decrease_speed_bc.setOnClickListener(this);
        img_increase_speed_bc.setOnClickListener(this);
        speed_seek_bc.setOnSeekBarChangeListener(this);

        img_decrease_speed_cd.setOnClickListener(this);
        img_increase_speed_cd.setOnClickListener(this);
        speed_seek_cd.setOnSeekBarChangeListener(this);

        img_decrease_speed_de.setOnClickListener(this);
        img_increase_speed_de.setOnClickListener(this);
        speed_seek_de.setOnSeekBarChangeListener(this);

        img_decrease_speed_ef.setOnClickListener(this);
        img_increase_speed_ef.setOnClickListener(this);
        speed_seek_ef.setOnSeekBarChangeListener(this);

        delay_picker.setOnClickListener(this);
        delay_picker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minutes) {
                // The picker's choice only updates the field; nothing else is refreshed here.
                delay = minutes;
            }
        });
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //返回 弹窗提示
        DialogUtil.commonDialog3(this, getResources().getString(R.string.alertTitle),
                getResources().getString(R.string.foucs_edit_tip), getResources().getString(R.string.dialog_ok), false, true, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void modeSwitchChange(boolean isChecked) {
        this.isSingle = !isChecked;
        booleanList.add(0, !isChecked);
        adapter.notifyDataSetChanged();
        if (isChecked) {
            // The dialog opens with the current delay. Confirming applies ordered mode; cancelling
            // reverts the switch.
            DialogUtil.change(mContext, getResources().getString(R.string.delay_int), delay, "S", new DialogUtil.CommonDialogListener() {
                @Override
                public void onOk() {
                    mode_text.setText(R.string.foucs_order_mode);
                    // Segment i is shown when i < number of recorded points - 1. With 3 points
                    // recorded, AB and BC are shown. pointClick uses size - 1 for the same
                    // test.
                    for (int i = 0; i < progressShowList.size(); i++) {
                        if (i < foucsList.size()-1)
                            progressShowList.set(i,true);
                        else
                            progressShowList.set(i,false);
                    }
                    // isChecked is the captured method parameter, which is true on this path.
                    progressShow(isChecked,progressShowList);
                }

                @Override
                public void onCancel() {
                    // setChecked(false) changes the switch state, so onCheckedChanged fires again
                    // through the listener set in initListener.
                    mode_switch.setChecked(false);
                }
            }).show();
        } else {
            // Single mode hides every segment row and shows only the single speed row.
            mode_text.setText(R.string.foucs_single_mode);
            for (int i = 0; i < progressShowList.size(); i++) {
                progressShowList.set(i,false);
            }
            progressShow(isChecked,progressShowList);
        }
    }

    /**
     * visible[0] drives the single speed row and visible[1] the delay controls and segment rows.
     * In ordered mode they are {GONE, VISIBLE}, so a true flag shows its row. Example: with three
     * recorded points the flags are [T,T,F,F,F,F], so AB and BC are VISIBLE, CD to EF are GONE,
     * and the single row is GONE.
     */
    private void progressShow(boolean isChecked, List<Boolean> progressShowList){
        int[] visible = new int[]{View.VISIBLE,View.GONE};
        if (isChecked) {
            visible = new int[]{View.GONE,View.VISIBLE};
            delay_text.setVisibility(visible[1]);
            delay_picker.setVisibility(visible[1]);
            txt.setVisibility(visible[1]);

            speed_ab_txt_ly.setVisibility(progressShowList.get(0)?visible[1]:visible[0]);
            speed_ab_cl.setVisibility(progressShowList.get(0)?visible[1]:visible[0]);

            speed_bc_txt_ly.setVisibility(progressShowList.get(1)?visible[1]:visible[0]);
            speed_bc_cl.setVisibility(progressShowList.get(1)?visible[1]:visible[0]);

            speed_cd_txt_ly.setVisibility(progressShowList.get(2)?visible[1]:visible[0]);
            speed_cd_cl.setVisibility(progressShowList.get(2)?visible[1]:visible[0]);

            speed_de_txt_ly.setVisibility(progressShowList.get(3)?visible[1]:visible[0]);
            speed_de_cl.setVisibility(progressShowList.get(3)?visible[1]:visible[0]);

            speed_ef_txt_ly.setVisibility(progressShowList.get(4)?visible[1]:visible[0]);
            speed_ef_cl.setVisibility(progressShowList.get(4)?visible[1]:visible[0]);
        }else {
            delay_text.setVisibility(View.GONE);
            delay_picker.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);

            speed_ab_txt_ly.setVisibility(visible[1]);
            speed_ab_cl.setVisibility(visible[1]);

            speed_bc_txt_ly.setVisibility(visible[1]);
            speed_bc_cl.setVisibility(visible[1]);

            speed_cd_txt_ly.setVisibility(visible[1]);
            speed_cd_cl.setVisibility(visible[1]);

            speed_de_txt_ly.setVisibility(visible[1]);
            speed_de_cl.setVisibility(visible[1]);

            speed_ef_txt_ly.setVisibility(visible[1]);
            speed_ef_cl.setVisibility(visible[1]);
        }
        // The single speed row is visible only when not in ordered mode.
        speed_txt_ly.setVisibility(visible[0]);
        speed_cl.setVisibility(visible[0]);

    }

    @Override
    public void manualSwitchChange(boolean isChecked) {
        if (isChecked) {
            // INVISIBLE rather than GONE keeps the ruler's space in the layout, so the rows around
            // it do not move.
            rulerView.setVisibility(View.INVISIBLE);
        } else {
            rulerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pointClick(int position) {
        Log.e("FocusMainActivity", "pointClick position == " + position);
        foucsList.add(rulerView.getCurrentValue());
        adapter.notifyDataSetChanged();
        Log.e("FocusMainActivity", ""+ foucsList.toString() );
        // Only ordered mode recomputes row flags, using the same size-minus-one rule as
        // modeSwitchChange.
        if (!isSingle) {
            for (int i = 0; i < progressShowList.size(); i++) {
                if (i < foucsList.size()-1)
                    progressShowList.set(i,true);
                else
                    progressShowList.set(i,false);
            }
            progressShow(!isSingle,progressShowList);
        }
    }

    @Override
    public void pointLongClick(int position) {
        Log.e("FocusMainActivity", "pointLongClick " + pointList.toJSONString());
    }

    @Override
    public void pointDeleteClick(int position) {
        Log.e("FocusMainActivity", "foucsList == " + foucsList.toString() );
        Log.e("FocusMainActivity", "pointDeleteClick " + pointList.toJSONString());
    }

    @Override
    public void slowSpeedSeekChange(int progress) {

    }

    @Override
    public void decreaseSlowSpeedClick() {
        slow_speed_seek.setProgress(((slow_speed_seek.getProgress() - 1)>6)?(slow_speed_seek.getProgress()-1):6);

    }

    @Override
    public void increaseSlowSpeedClick() {
        slow_speed_seek.setProgress(((slow_speed_seek.getProgress()+1)<105)?(slow_speed_seek.getProgress()+1):105);

    }

    @Override
    public void slowSpeedSeekChangeStop() {

    }

    @Override
    public void decreaseSpeedClick() {
        speed_seek.setProgress(((speed_seek.getProgress() - 1)>6)?(speed_seek.getProgress()-1):6);

    }

    @Override
    public void increaseSpeedClick() {
        speed_seek.setProgress(((speed_seek.getProgress()+1)<105)?(speed_seek.getProgress()+1):105);
    }

    @Override
    public void speedSeekChange(int progress) {
        speed_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekChangeStop() {

    }

    @Override
    public void decreaseSpeedABClick() {
        speed_seek_ab.setProgress(((speed_seek_ab.getProgress() - 1)>6)?(speed_seek_ab.getProgress()-1):6);
    }

    @Override
    public void increaseSpeedABClick() {
        speed_seek_ab.setProgress(((speed_seek_ab.getProgress()+1)<105)?(speed_seek_ab.getProgress()+1):105);
    }

    @Override
    public void speedSeekABChange(int progress) {
        speed_ab_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekABChangeStop() {

    }

    @Override
    public void decreaseSpeedBCClick() {
        speed_seek_bc.setProgress(((speed_seek_bc.getProgress() - 1)>6)?(speed_seek_bc.getProgress()-1):6);
    }

    @Override
    public void increaseSpeedBCClick() {
        speed_seek_bc.setProgress(((speed_seek_bc.getProgress()+1)<105)?(speed_seek_bc.getProgress()+1):105);
    }

    @Override
    public void speedSeekBCChange(int progress) {
        speed_bc_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekBCChangeStop() {

    }

    @Override
    public void decreaseSpeedCDClick() {
        speed_seek_cd.setProgress(((speed_seek_cd.getProgress() - 1)>6)?(speed_seek_cd.getProgress()-1):6);
    }

    @Override
    public void increaseSpeedCDClick() {
        speed_seek_cd.setProgress(((speed_seek_cd.getProgress()+1)<105)?(speed_seek_cd.getProgress()+1):105);
    }

    @Override
    public void speedSeekCDChange(int progress) {
        speed_cd_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekCDChangeStop() {

    }

    @Override
    public void decreaseSpeedDEClick() {
        speed_seek_de.setProgress(((speed_seek_de.getProgress() - 1)>6)?(speed_seek_de.getProgress()-1):6);
    }

    @Override
    public void increaseSpeedDEClick() {
        speed_seek_de.setProgress(((speed_seek_de.getProgress()+1)<105)?(speed_seek_de.getProgress()+1):105);
    }

    @Override
    public void speedSeekDEChange(int progress) {
        speed_de_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekDEChangeStop() {

    }

    @Override
    public void decreaseSpeedEFClick() {
        speed_seek_ef.setProgress(((speed_seek_ef.getProgress() - 1)>6)?(speed_seek_ef.getProgress()-1):6);
    }

    @Override
    public void increaseSpeedEFClick() {
        speed_seek_ef.setProgress(((speed_seek_ef.getProgress()+1)<105)?(speed_seek_ef.getProgress()+1):105);
    }

    @Override
    public void speedSeekEFChange(int progress) {
        speed_ef_txt2.setText(progress+" s");
    }

    @Override
    public void speedSeekEFChangeStop() {

    }

    @Override
    public void stateChange(List<Integer> state) {
        this.state = state;
        String s;
        if (state.size()==1) {
            s = point[state.get(0)];
        } else {
            s = point[state.get(0)].equals(point[state.get(1)])?point[state.get(0)]:point[state.get(0)] + "-" +point[state.get(1)];
            Log.e("FocusMainActivity","progressShowList == " +progressShowList.toString() );
        }

        bottom_txt.setText((getResources().getString(R.string.foucs_state)+s + " " + getResources().getString(R.string.foucs_point)));
    }

    @Override
    public void dialogOk(int i) {
        delay = i;
        delay_picker.setCurrentShow(i);
    }

    @Override
    public void delayPickerClick() {
        DialogUtil.change(mContext, getResources().getString(R.string.delay_int), delay, "S", new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView,isChecked);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onProgressChanged(seekBar,progress,fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onStopTrackingTouch(seekBar);
    }

    @Override
    public void startRequest(String key) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_focus_main;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
