/*
 * Lets the user set pan, tilt and roll speeds on three seek bars. Saved strings, default "100",
 * are read in onCreate, then shown as numbers and bar positions in initData. Each bar keeps its
 * value within 0 to 100 while dragging and saves it to preferences only when the touch ends. The
 * roll controls are hidden for three listed device names, and finishing always returns RESULT_OK
 * with an empty Intent.
 */
package com.solvidex.yconion.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.utils.SPUtils;

//摇杆速度
public class SettingRockerSpeedActivity extends BaseActivity {


    /**
     * Holds the activity itself so the listeners below can pass it to SPUtils.
     */
    private Context context;

    private View titleLayout;
    private TextView titleTxt;
    private TextView backTxt;
    private TextView panSeekBarNum;//横向Num进度值
    private TextView tiltSeekBarNum;//竖向Num进度值
    private TextView rollSeekBarNum;//旋转Num进度值
    private SeekBar rollSeekBar;
    private SeekBar panSeekBar;
    private SeekBar tiltSeekBar;
    private String panSpeed;//横向滑动
    private String tiltSpeed;//竖向滑动
    private String rollSpeed;//旋转滑动

    private TextView rollSeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SettingRockerSpeedActivity.this;
        // Speeds are kept as decimal strings, a precondition of the Integer.parseInt calls in
        // initData, which throw on anything else.
        panSpeed = SPUtils.getString(this, "panSpeed", "100");
        tiltSpeed = SPUtils.getString(this, "tiltSpeed", "100");
        rollSpeed = SPUtils.getString(this, "rollSpeed", "100");
        initView();
        initData();
    }
    private void initView(){
        titleLayout = findViewById(R.id.title);
        titleTxt = titleLayout.findViewById(R.id.tv_base_title); // 标题
        backTxt = titleLayout.findViewById(R.id.image_base_back); // 返回箭头

        panSeekBarNum =  findViewById(R.id.axis_pan_number_txt);
        tiltSeekBarNum =  findViewById(R.id.axis_tilt_number_txt);
        rollSeekBarNum =  findViewById(R.id.axis_roll_number_txt);
        panSeekBar =  findViewById(R.id.pan_speed_seek);
        tiltSeekBar =  findViewById(R.id.tilt_speed_seek);
        rollSeekBar =  findViewById(R.id.roll_speed_seek);

        rollSeek = findViewById(R.id.axis_roll_txt);
    }
    private void initData(){
        String name =  LiandongManager.getInstance().getWendingqi().getName();
        // Upper-casing makes the match ignore letter case: any of the three names in any case
        // hides the roll label, number and bar, while any other name leaves them visible.
        switch (name.toUpperCase()){
            case "ZHIYUN SMOOTH-4":
            case "ZHIYUN SMOOTH-X":
            case "ZHIYUN SMOOTH-Q3":
                rollSeek.setVisibility(View.GONE);
                rollSeekBarNum.setVisibility(View.GONE);
                rollSeekBar.setVisibility(View.GONE);
                break;
        }

        titleTxt.setText(getResources().getString(R.string.virtualJoystickSpeed));
        // The back arrow goes through the overridden finish, so it also returns RESULT_OK.
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The number labels show the stored text, and the bars show its parsed value.
        panSeekBarNum.setText(panSpeed);
        tiltSeekBarNum.setText(tiltSpeed);
        rollSeekBarNum.setText(rollSpeed);
        panSeekBar.setProgress(Integer.parseInt(panSpeed));
        tiltSeekBar.setProgress(Integer.parseInt(tiltSpeed));
        rollSeekBar.setProgress(Integer.parseInt(rollSpeed));
        panSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Out-of-range progress is pushed back into 0 to 100, and the label reads
                // getProgress afterwards, so it always shows the bar's actual value; for example,
                // 120 becomes 100.
                if (progress <= 0) {
                    seekBar.setProgress(0);
                }else if(progress >= 100){
                    seekBar.setProgress(100);
                }
                panSeekBarNum.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only on release gives one preference write per drag; the same 0 to 100
                // clamp guards the stored value, so a progress of -5 would be saved as "0".
                int progress = seekBar.getProgress();
                if (progress <= 0) {
                    progress = 0;
                }else if(progress >= 100){
                    progress = 100;
                }
                panSeekBarNum.setText(progress + "");
                SPUtils.setString(context, "panSpeed", String.valueOf(progress));
            }
        });

        // Same clamp-on-drag, save-on-release pattern as the pan bar, stored under "tiltSpeed".
        tiltSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress <= 0) {
                    seekBar.setProgress(0);
                }else if(progress >= 100){
                    seekBar.setProgress(100);
                }
                tiltSeekBarNum.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress <= 0) {
                    progress = 0;
                }else if(progress >= 100){
                    progress = 100;
                }
                tiltSeekBarNum.setText(progress + "");
                SPUtils.setString(context, "tiltSpeed", String.valueOf(progress));
            }
        });
        // Same pattern under "rollSpeed"; the listener stays attached even when the roll bar is
        // hidden.
        rollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress <= 0) {
                    seekBar.setProgress(0);
                }else if(progress >= 100){
                    seekBar.setProgress(100);
                }
                rollSeekBarNum.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress <= 0) {
                    progress = 0;
                }else if(progress >= 100){
                    progress = 100;
                }
                rollSeekBarNum.setText(progress + "");
                SPUtils.setString(context, "rollSpeed", String.valueOf(progress));
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void finish() {

        // Every finish reports RESULT_OK with an empty Intent; the chosen speeds travel through
        // preferences, not through the result.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting_rocker_speed;
    }


}
