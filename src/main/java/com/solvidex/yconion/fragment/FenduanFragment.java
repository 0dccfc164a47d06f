/*
 * Lets the user edit a segmented speed curve in a FenduanTableView and drives a HotDogSlideway
 * device from it. The seek bars and +/- buttons edit the selected point's speed and smoothing; the
 * left and right buttons start a move by posting an EventBus message and calling sendPointData.
 * sendPointData runs on a thread pool, expands the table's points into interpolated steps and
 * sends them one by one to the device, then sets its AB mode. While the fragment is resumed,
 * device messages arriving on EventBus update the position bar and arrow icons. setDevice must be
 * called before onCreateView, because onCreateView calls into mDevice directly.
 */
package com.solvidex.yconion.fragment;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HotDogSlideway;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.FenduanTableView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FenduanFragment extends BaseFragment {
    private FenduanTableView fenduanTableView;
    private ImageView addPointImageView;
    private ImageView subPointImageView;

    private ImageView pointSpeedAddImageView;
    private ImageView pointSpeedSubImageView;
    private SeekBar pointSpeedSeek;
    private TextView pointSpeedTextView;

    private ImageView qulvAddImageView;
    private ImageView qulvSubImageView;
    private SeekBar qulvSeek;
    private TextView qulvTextView;

    private ImageView recordImage;

    /**
     * Holds the device passed to setDevice; the cast there throws ClassCastException for any
     * Slideway that is not a HotDogSlideway.
     */
    private HotDogSlideway mDevice;

    /**
     * isRecordEnable decides whether the record button is shown; isRecording is its on/off state
     * and is reset to false whenever the flag is set.
     */
    private boolean isRecordEnable;
    private boolean isRecording;

    /**
     * Shows the current position as a percentage from 0 to 100 between points A and B;
     * onGetMessage sets it.
     */
    private SeekBar currentPosProgress;

    private Switch loopSwitch;
    private Switch buffSwitch;

    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView playImage;

    /**
     * Play state shown by playImage; the left and right buttons force it to true, and the play
     * button toggles it.
     */
    private boolean isPlayRun;

    private ConstraintLayout pointLayout;
    private TextView pointTitleText;

    private ImageView pointSelectLeftImg;
    private ImageView pointSelectRightImg;

    private int runTime;

    public void setDevice(Slideway device) {
        mDevice = (HotDogSlideway) device;
    }

    /**
     * May run before onCreateView, when recordImage is still null; then only the flag is stored,
     * and onCreateView applies it to the button's visibility.
     */
    public void setRecordEnable(boolean enable) {
        isRecordEnable = enable;
        if (recordImage != null) {
            if (isRecordEnable) {
                recordImage.setVisibility(View.VISIBLE);
                isRecording = false;
                recordImage.setImageResource(R.mipmap.icon_record);
            } else {
                recordImage.setVisibility(View.GONE);
                isRecording = false;
                recordImage.setImageResource(R.mipmap.icon_record);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so messages are handled only while
        // the fragment is resumed and the subscriber is never registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {

            case EventBusMessage.EVENT_CONFIRM_C: {
                // Nothing is updated until the device reports a positive total time.
                if (mDevice.getTotalTime() > 0) {
                    if (mDevice.getModeAB() == 1) {
                        // The zero check prevents a division by zero when A equals B. Example:
                        // A=1000, B=3000, current=1500 gives (500*100)/2000 = 25; the other branch
                        // shows 100-25 = 75 for the same position.
                        if ((mDevice.getPointB() - mDevice.getPointA()) != 0)
                            currentPosProgress.setProgress((int) ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100 / (mDevice.getPointB() - mDevice.getPointA())));
                        leftImage.setImageResource(R.mipmap.icon_hot_left);
                        rightImage.setImageResource(R.mipmap.icon_hot_right2);
                    } else {
                        if ((mDevice.getPointB() - mDevice.getPointA()) != 0)
                            currentPosProgress.setProgress((int) (100 - (mDevice.getPointCurrent() - mDevice.getPointA()) * 100 / (mDevice.getPointB() - mDevice.getPointA())));
                        leftImage.setImageResource(R.mipmap.icon_hot_left2);
                        rightImage.setImageResource(R.mipmap.icon_hot_right);
                    }
                }
            }
            break;

            case EventBusMessage.EVENT_RESET: {
                // The reset event is only logged.
                Log.e("VideoFragment", "mDevice.isReset() = " + mDevice.isReset());
            }
            break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotdogfendua, null);
        fenduanTableView = view.findViewById(R.id.fenduan_view);
        // Selecting a point shows the point panel with a 1-based title. Moving a point copies its
        // values back into the two seek bars, for example showY 350 becomes speed progress 35.
        // Setting pointSpeedSeek here fires its listener, which writes the progress back through
        // changePointValue.
        fenduanTableView.setListener(new FenduanTableView.FenduanSelectListener() {
            @Override
            public void onPointSelect(int pointIndex, FenduanTableView.FenduanPoint pointValue) {
                pointLayout.setVisibility(View.VISIBLE);
                pointTitleText.setText(getString(R.string.curpoint_title, pointIndex + 1));
            }

            @Override
            public void onCancelSelect() {
                pointLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPointXYChange(int pointIndex, FenduanTableView.FenduanPoint pointValue) {
                pointSpeedSeek.setProgress(pointValue.getShowY() / 10);
                qulvSeek.setProgress(pointValue.getPinghua());
            }
        });
        addPointImageView = view.findViewById(R.id.addpoint_img);
        subPointImageView = view.findViewById(R.id.subpoint_img);

        addPointImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenduanTableView.addPoint(50f);
            }
        });
        subPointImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenduanTableView.subPoint();
            }
        });

        qulvSeek = view.findViewById(R.id.pinghua_seek);
        qulvAddImageView = view.findViewById(R.id.pinghuaadd_img);
        qulvSubImageView = view.findViewById(R.id.pinghuasub_img);
        qulvTextView = view.findViewById(R.id.pinghua_persent_txt);
        qulvTextView.setText(getString(R.string.pinghuadu, qulvSeek.getProgress()));
        // The smoothing value reaches the table only when a drag ends or a +/- button is
        // clicked. The +/- buttons write the clamped progress after calling setProgress.
        qulvSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                qulvTextView.setText(getString(R.string.pinghuadu, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                qulvTextView.setText(getString(R.string.pinghuadu, seekBar.getProgress()));
                // Commits the final drag value to whichever point is selected in the table.
                fenduanTableView.changePointPinghua(fenduanTableView.getCurSelect(), seekBar.getProgress());
            }
        });

        qulvSubImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qulvSeek.setProgress(qulvSeek.getProgress() - 1);
                fenduanTableView.changePointPinghua(fenduanTableView.getCurSelect(), qulvSeek.getProgress());
            }
        });
        qulvAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qulvSeek.setProgress(qulvSeek.getProgress() + 1);
                fenduanTableView.changePointPinghua(fenduanTableView.getCurSelect(), qulvSeek.getProgress());
            }
        });

        pointSpeedSeek = view.findViewById(R.id.pointspeed_seek);
        pointSpeedAddImageView = view.findViewById(R.id.pointspeedadd_img);
        pointSpeedSubImageView = view.findViewById(R.id.pointspeedsub_img);
        pointSpeedTextView = view.findViewById(R.id.pointspeed_persent_txt);
        pointSpeedTextView.setText(getString(R.string.fenduantable_sudu1, pointSpeedSeek.getProgress()));
        // Unlike the smoothing bar, every progress change is written to the selected point at
        // once. This includes changes made by code, from onPointXYChange and the +/- buttons.
        pointSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pointSpeedTextView.setText(getString(R.string.fenduantable_sudu1, progress));
                fenduanTableView.changePointValue(fenduanTableView.getCurSelect(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                pointSpeedTextView.setText(getString(R.string.fenduantable_sudu1, seekBar.getProgress()));
            }
        });

        pointSpeedSubImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons only move the bar and rely on onProgressChanged to update the text
                // and the table; at either end of the bar the progress does not change, so no
                // callback runs.
                pointSpeedSeek.setProgress(pointSpeedSeek.getProgress() - 1);
            }
        });
        pointSpeedAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointSpeedSeek.setProgress(pointSpeedSeek.getProgress() + 1);
            }
        });

        recordImage = view.findViewById(R.id.record_btn);
        // Applies a flag that setRecordEnable may have stored before the view existed.
        if (isRecordEnable) {
            recordImage.setVisibility(View.VISIBLE);
        } else {
            recordImage.setVisibility(View.GONE);
        }
        recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles recording and posts EVENT_LIANDONG_RECORD carrying the new state, so
                // subscribers learn whether recording started or stopped.
                if (isRecording) {
                    isRecording = false;
                    recordImage.setImageResource(R.mipmap.icon_record);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, false));
                } else {
                    isRecording = true;
                    recordImage.setImageResource(R.mipmap.icon_record_blue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, true));
                }
            }
        });
        currentPosProgress = view.findViewById(R.id.cur_point_seek);
        loopSwitch = view.findViewById(R.id.loop_switch);
        // Both switches write their state straight to the device on every change.
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDevice.setModeLoop(isChecked);
            }
        });
        buffSwitch = view.findViewById(R.id.buff_switch);
        buffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDevice.setModeBuff(isChecked);
            }
        });

        leftImage = view.findViewById(R.id.left_img);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();
                // Refuses to move when the device is within 100 units of point A; for example,
                // with A=1000 a position of 1080 shows a toast and returns. Otherwise it marks the
                // view as playing, posts EVENT_CLICK_BA and sends the curve with direction 1.
                if (mDevice.getPointCurrent2() <= mDevice.getPointA() + 100) {
                    ToastManager.show(getContext(), R.string.toast_cura);
                    return;
                }
                isPlayRun = true;
                playImage.setImageResource(R.mipmap.icon_hot_pause);
                leftImage.setImageResource(R.mipmap.icon_hot_left2);
                rightImage.setImageResource(R.mipmap.icon_hot_right);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 1l));
                sendPointData(1);

            }
        });

        playImage = view.findViewById(R.id.play_img);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();
                // Flips the local play state first, then passes the new value to the device, so
                // the icon and the device command always agree.
                isPlayRun = !isPlayRun;
                mDevice.videoPlay(isPlayRun);
                if (isPlayRun) {
                    playImage.setImageResource(R.mipmap.icon_hot_pause);
                } else {
                    playImage.setImageResource(R.mipmap.icon_hot_play);
                }
            }
        });

        rightImage = view.findViewById(R.id.right_img);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();
                // Mirror of the left button: blocked within 100 units of point B; otherwise posts
                // EVENT_CLICK_AB and sends the curve with direction 0.
                if (mDevice.getPointCurrent2() >= mDevice.getPointB() - 100) {
                    ToastManager.show(getContext(), R.string.toast_curb);
                    return;
                }
                isPlayRun = true;
                playImage.setImageResource(R.mipmap.icon_hot_pause);
                leftImage.setImageResource(R.mipmap.icon_hot_left);
                rightImage.setImageResource(R.mipmap.icon_hot_right2);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 2l));
                sendPointData(0);
            }
        });
        mDevice.getTotleLen();

        pointLayout = view.findViewById(R.id.point_setting_layout);
        pointTitleText = view.findViewById(R.id.cur_point_title);
        pointSelectLeftImg = view.findViewById(R.id.point_left_img);
        pointSelectRightImg = view.findViewById(R.id.point_right_img);
        pointSelectLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title reads the index back from the table after the move, rather than
                // reusing the computed value, so it shows whatever index the table stored.
                fenduanTableView.setCurSelect(fenduanTableView.getCurSelect() - 1);
                pointTitleText.setText(getString(R.string.curpoint_title, fenduanTableView.getCurSelect() + 1));
            }
        });
        pointSelectRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fenduanTableView.setCurSelect(fenduanTableView.getCurSelect() + 1);
                pointTitleText.setText(getString(R.string.curpoint_title, fenduanTableView.getCurSelect() + 1));
            }
        });
        return view;
    }

    /**
     * Created on first use and reused by every later send.
     */
    private Dialog progressDialog;

    int currunIndex = 0;

    /**
     * Shows the dialog on the caller's thread, then does all sending on a pool thread. The dialog
     * hides when the last command has been sent. dir becomes the device's AB mode only after every
     * point has gone out.
     */
    private void sendPointData(int dir) {
        if (progressDialog == null)
            progressDialog = DialogUtil.progressDialog(getContext(), getString(R.string.sending));
        progressDialog.show();
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Point> pointArrayList = fenduanTableView.getAllPoint();

                int currIndex = 0;
                // Starts at 1 and adds each segment's smoothing. This equals the number of
                // setfenshu calls when every smoothing value is at least 1. Example: three points
                // with smoothing 4 and 2 give 1+4+2 = 7 sends: p0, three interior points, p1, one
                // interior point, p2.
                int sumPinghua = 1;

                // Buffer mode is turned off before the curve goes out. An interrupted sleep is
                // only printed and never stops the loop.
                mDevice.setModeBuff(false);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Adds up the smoothing of segments 0 to n-2, one per gap between n points. The
                // last point's value has no following segment, so it is not counted.
                for (int i = 0; i < pointArrayList.size() - 1; i++) {
                    sumPinghua += fenduanTableView.getPinghua(i);
                }
                // Sends each point after the interior steps of the segment that leads to it, so
                // currIndex runs from 0 to sumPinghua-1 in curve order, with 200 ms between
                // commands.
                for (int i = 0; i < pointArrayList.size(); i++) {
                    float x = pointArrayList.get(i).x, y = pointArrayList.get(i).y;
                    if (i > 0) {
                        // send the interpolated points between the previous point and this one
                        int pinghua = fenduanTableView.getPinghua(i - 1);
                        float x1 = x - pointArrayList.get(i - 1).x, y1 = y - pointArrayList.get(i - 1).y;
                        float lastX = pointArrayList.get(i - 1).x, lastY = pointArrayList.get(i - 1).y;
                        // The step is the truncated delta divided by the segment's smoothing.
                        // Example: going from (0,0) to (100,30) with smoothing 4 gives hx=25 and
                        // hy=7.5, so the interior points are (25,7), (50,15) and (75,22); j starts
                        // at 1 so the start point is not sent twice.
                        float hx = (int) (x1) * 1.f / pinghua;
                        float hy = (int) (y1) * 1.f / pinghua;
                        for (int j = 1; j < pinghua; j++) {
                            mDevice.setfenshu(sumPinghua, 8, currIndex++, (int) (lastX + hx * j), (int) (lastY + hy * j));
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    fenduanTableView.getPinghua(i);
                    mDevice.setfenshu(sumPinghua, 8, currIndex++, (int) x, (int) y);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sets the direction only after a final pause that follows the last point, then
                // hides the dialog if it is still showing.
                mDevice.setModeAB(dir);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });


    }
}
