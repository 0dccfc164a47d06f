/*
 * Runs a timed move that passes through a list of points from the intent, so that each point is
 * reached at a time proportional to its share of the distance from location A to B. On create it
 * reads the points, wires the minutes seek bar, and in the background programs an hdse step from B
 * back to A. Pressing start programs the A-to-B step at a speed fitted to the first segment. After
 * setStepSuccess the countdown runs, and each tick calls videoRunningCurTime, which fits and
 * applies a new speed for the next segment through getSpeedTime as each point comes due. The
 * fields i, curPoint, scal, startPointTime, nextCurPointTime and speed2 carry the current segment
 * from one call to the next.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.DouyinVideoView;
import com.solvidex.yconion.presenter.DouinVideoPresenter;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DouyinVideoActivity extends BaseActivityReset implements DouyinVideoView {
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slideway_point_progress;
    @BindView(R.id.time_txt)
    TextView time_txt;
    /**
     * Built by timerAction during onCreate and started only in setStepSuccess. setNewTimer resets
     * its length after a drag on the seek bar.
     */
    CountDownTimer timer;
    @BindView(R.id.speed_persent_txt)
    TextView speed_persent_txt;
    @BindView(R.id.speed_seek)
    SeekBar speed_seek;
    @BindView(R.id.speed_tip_txt)
    TextView speed_tip_txt;

    /**
     * Run length in seconds. It is minuteCurrent * 60 whenever the seek bar changes, and it starts
     * at 60 to match minuteCurrent 1.
     */
    private int totalTime = 60;
    private int min;
    private int sec;
    private int minuteCurrent = 1;

    private DouinVideoPresenter douinVideoPresenter;
    private HDSE hdse;
    private Wendingqi wendingqi;
    private int toASpeed;

/**
 * Point list from the intent. Each entry carries an int "curPoint", which is read as an offset out
 * of totalLong.
 */
private JSONArray mList=new JSONArray();
    /**
     * Distance locationB - locationA, used as the denominator for every point's fraction.
     */
    private long totalLong;
    private HolderUtil holderUtil;
    /**
     * curPoint and scal describe point i. startPointTime and nextCurPointTime are the seconds into
     * the run at which that point and the next one are due.
     */
    private int curPoint;
    /**
     * Index of the next point to act on. It only moves forward, from 0 up to at most mList.size()
     * - 1.
     */
    private int i;
    private double startPointTime;
    private double nextCurPointTime;
/**
 * Passed to the hdse step and speed calls and to the time estimates. It is 512 when isYCHD is
 * true, otherwise 128.
 */
private int subdivision=128;
/**
 * Most recent speed returned by getSpeedTime.
 */
private int speed2=18700;
    private double scal;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTitle();
        setTitle(getResources().getString(R.string.video_mode));
        holderUtil=new HolderUtil();
        // Speed for the move back to A. It is 40000 when the intent carries no "speed" extra.
        toASpeed = getIntent().getIntExtra("speed", 40000);
        douinVideoPresenter = new DouinVideoPresenter();
        douinVideoPresenter.attachView(this);
        // hdse is assigned in initData, so the isYCHD check below has to come after it.
        getPointData();
        initView();
        initData();
        if (hdse.isYCHD()){
            subdivision = 512;
        }else {
            subdivision = 128;
        }

    }



    /**
     * Parses the "json" extra into mList. startClick reads entries 0 and 1, so the list needs at
     * least two points.
     */
    private void getPointData() {
        String jsonString =getIntent().getStringExtra("json");
        mList=JSONArray.parseArray(jsonString);
        Log.e("abc","jsonString=="+mList.toJSONString());

    }

    private void initView() {
        // A drag changes only minuteCurrent and totalTime. The shown time and the timer length are
        // rebuilt when the drag ends.
        speed_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                minuteCurrent = progress;
                totalTime = progress * 60;
                speed_persent_txt.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                initTimeText();
                // setNewTimer takes milliseconds: progress 3 gives totalTime 180 and 180000 ms.
                timer.setNewTimer(totalTime * 1000);
            }
        });
    }

    private void initData() {
        wendingqi = LiandongManager.getInstance().getWendingqi();
        hdse = LiandongManager.getInstance().getHdse();
        totalLong= hdse.getLocationB()-hdse.getLocationA();
        // Runs off the UI thread because of the sleep. It deletes step 0, waits 500 ms, then
        // programs step 1 from location B to location A at toASpeed. The 4000 or 1000 chosen by
        // isYCHD is the same value hdseToA passes when estimating that move's time.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.deleteStep(0);
                    Thread.sleep(500L);
                    hdse.setStep(1,1,hdse.getLocationB(),hdse.getLocationA(),toASpeed,hdse.isYCHD()?4000:1000,70,subdivision);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // For example, totalTime 60 shows 01:00.
        min = totalTime / 60;
        sec = totalTime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));

        timerAction();
    }
    private JSONObject mSpeedTime = new JSONObject();
    private JSONArray speedTimeList = new JSONArray();
    /**
     * 根据距离和时间反推匀速运行时最合适的速度
     * @param length  运行距离
     * @param curTime 当前位置的时间差
     */


    public int getSpeedTime(int length, double curTime) {
        // 只按本次距离计算的速度-时间表查找
        speedTimeList.clear();
        // Builds a speed-to-time table for this length by calling getSliderwayTimeBNOlog at every
        // integer speed, highest first. With isYCHD that is 74800 down to 284, skipping 32220 to
        // 45179 (61557 rows); otherwise it is 28000 down to 71 (27930 rows).
        if (hdse.isYCHD()) {
            for (int i = 74800; i >283 ; i--) {
                if(!(i>=32220&&i<=45179)) {
                    double time = holderUtil.getSliderwayTimeBNOlog(i, length, subdivision);
                    mSpeedTime = new JSONObject();
                    mSpeedTime.put("speed", i);
                    mSpeedTime.put("time", time);
                    speedTimeList.add(mSpeedTime);
                }
            }
        }else{
            for (int i = 28000; i >70 ; i--) {

                double time = holderUtil.getSliderwayTimeBNOlog(i, length, subdivision);
                mSpeedTime = new JSONObject();
                mSpeedTime.put("speed", i);
                mSpeedTime.put("time", time);
                speedTimeList.add(mSpeedTime);

            }
        }
        int speed = 0;
        List<Double> array= new ArrayList<>();
        for (int i = 0; i < speedTimeList.size(); i++) {
            // The stored time is read as a double, so 3.9 is compared as 3.9.
            double diffValue = Math.abs(speedTimeList.getJSONObject(i).getDoubleValue("time")- curTime);
            array.add(diffValue);

        }
        // Picks the row with the smallest gap; because rows run from high speed to low, a tie
        // returns the higher speed. For example, if speeds 500 and 499 gave times 4.5 and 3.5
        // against curTime 4.0, both gaps are 0.5 and 500 is chosen.
        int nearestIndex =printArray(array,Collections.min(array));
        speed = speedTimeList.getJSONObject(nearestIndex).getIntValue("speed");
        Log.e("initHolderSpeedTime","speed  == "+speed+" time == "+speedTimeList.getJSONObject(nearestIndex).getIntValue("time"));
        return speed;
    }
    /**
     * Returns the first index whose value equals min exactly, or -1 if none does. Here min is
     * taken from the same list.
     */
    public static int printArray(List<Double> arrayTemp, double min){
        int index = -1;
        for (int i = 0; i < arrayTemp.size(); i++) {
            double value = arrayTemp.get(i);
            if (value == min) {
                index = i;
                break;
            }

        }
        return index;
    }


    private void initTimeText() {
        min = totalTime / 60;
        sec = totalTime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_douyin_video;
    }

    @Override
    public void onPressBackButton() {
        finish();
    }

    @Override
    public void onPressRightButton() {

    }

    private void timerAction() {
        // Counts down totalTime seconds, with a tick every 500 ms.
        timer = new CountDownTimer(totalTime * 1000, 500) {

            @Override
            public void onTick(long mill) {
                // Shows totalTime*1000 - mill as mm:ss: totalTime 60 and mill 15000 give 00:45.
                min = (int) ((totalTime * 1000 - mill) / 1000 / 60);
                sec = (int) ((totalTime * 1000 - mill) / 1000 % 60);
                time_txt.setText(String.format("%02d:%02d", min, sec));
                // Both progress views get mill as a percentage of the run: mill 15000 out of 60000
                // gives 25.
                float progressRatio = (float) mill / (long) (totalTime * 1000);
                circle_progress.setProgressValue(progressRatio * 100);
                slideway_point_progress.setProgress(progressRatio * 100);

                // Each tick passes mill to videoRunningCurTime, which decides whether a point's
                // speed change is due.
                videoRunningCurTime(mill);
            }
            @Override
            public void onFinish(long mill) {
                // Sets full progress and 00:00, stops the Wendingqi delay run, then closes through
                // finish, which sets RESULT_OK.
                circle_progress.setProgressValue(100);
                slideway_point_progress.setProgress(100);
                time_txt.setText(String.format("%02d:%02d", 0, 0));
                wendingqi.startRunDelay(false,0);
                finish();
            }
        };

    }
    public void videoRunningCurTime(long time){

        // Stops once i passes size-2, because each step reads the point after i.
        if(i>mList.size()-2) return;
        curPoint = mList.getJSONObject(i).getIntValue("curPoint");
         scal = (double)curPoint /(double) totalLong;

        // startClick prepares point 0, so the first call only advances to point 1.
        if(i==0){

            i++;
            return;
       }
        // A point is due 200 ms before its share of the run. With totalLong 10000, curPoint 2500
        // and totalTime 60, scal is 0.25, so this fires once time reaches 14800.
        if(time+200>=scal*totalTime*1000){

            // If the next point is at 5000, nextCurPointTime is 30 s against startPointTime 15 s,
            // so the 2500-unit segment is fitted to 15 s.
            nextCurPointTime = ((double) mList.getJSONObject(i + 1).getIntValue("curPoint") / (double) totalLong)*totalTime;
            startPointTime = scal*totalTime;
            Log.e("abc","startTime=="+startPointTime+"nextCurPointTime=="+nextCurPointTime);
            HolderUtil holderUtil = new HolderUtil();
            speed2 = getSpeedTime(mList.getJSONObject(i + 1).getIntValue("curPoint") - curPoint, nextCurPointTime -startPointTime);

                hdse.setSpeedWheel(speed2, subdivision, subdivision);
            Log.e("abc","speed2=="+speed2+"a0=="+subdivision);

            // Advancing i here means each point triggers at most one speed change.
            i++;
        }


    }
    public void startClick(View view) {
        // After deleting step 1 the task waits 300 ms. It then fits the first segment's speed from
        // curPoint, startPointTime and nextCurPointTime, which the lines below set from points 0
        // and 1 on the calling thread, and programs step 1 from A to B.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.deleteStep(1);
                    Thread.sleep(300L);
                    speed2 = getSpeedTime(mList.getJSONObject(i+1).getIntValue("curPoint") - curPoint, nextCurPointTime -startPointTime);
                    hdse.setStep(1,1,hdse.getLocationA(),hdse.getLocationB(),speed2,subdivision,70,subdivision);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


        curPoint = mList.getJSONObject(0).getIntValue("curPoint");
         scal = (double)curPoint /(double) totalLong;
        nextCurPointTime = ((double) mList.getJSONObject(1).getIntValue("curPoint") / (double) totalLong)*totalTime;
        startPointTime = scal*totalTime;
        Log.e("abc","startTime=="+startPointTime+"nextCurPointTime=="+nextCurPointTime);

    }

    public void add_minute_click(View view) {
        // Clamps to at most 10 minutes. When the value changes, setProgress reaches
        // onProgressChanged, which updates minuteCurrent and totalTime.
        speed_seek.setProgress(minuteCurrent < 10 ? minuteCurrent + 1 : 10);

    }

    public void reduce_minute_click(View view) {
        // Clamps to at least 1 minute, through the same listener.
        speed_seek.setProgress(minuteCurrent > 1 ? minuteCurrent - 1 : 1);
    }

    @Override
    public void setStepSuccess() {
        // The countdown is started only here, because initData only built it. The Wendingqi delay
        // run gets the chosen minutes.
        timer.start();
        wendingqi.startRunDelay(true, minuteCurrent);
        hdse.startWork(2, 0, 1, 1);

    }

    @Override
    public void hdseToA() {
        showProgressDialog(getResources().getString(R.string.hdse_to_a));
        hdse.startWork(2, 0, 1, 1);
        // Keeps the dialog up for the estimated B-to-A travel time in milliseconds: an estimate of
        // 12.5 s keeps it up for 12500 ms.
        int toaTime = (int) (1000 * holderUtil.getSliderwayTimeB(toASpeed, hdse.getLocationB() - hdse.getLocationA(), hdse.isYCHD() ? 4000 : 1000));
        Log.e("hdse","toaTime=="+toaTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        }, toaTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the Wendingqi delay run even when the activity ends before the
        // countdown does.
        timer.cancel();
        wendingqi.startRunDelay(false,0);
        douinVideoPresenter.destroyEvenBus();
    }

    @Override
    public void finish() {
        // Every exit through finish, including the end of the countdown and the back button,
        // returns RESULT_OK with an empty Intent.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
