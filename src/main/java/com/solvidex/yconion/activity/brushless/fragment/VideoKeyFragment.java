/*
 * Drives a motorised device between positions stored in a JSON point list, showing the remaining
 * time in a text view, a square progress bar and a slideway progress view. For a single move,
 * POINT_CLICK or runStateClick calls startRun, which reads the current position, derives playTime
 * from brushless.getTime, sets the A/B ends and starts the device. The public startCountDown,
 * called here only from RECEIVED_SETSPEED, then runs the CountDownTimer, whose ticks refresh the
 * displays. In loop mode, loopChanged picks start and end indices through a dialog and moves to
 * the start point with toStart set. The timer's onFinish then opens the loop dialog,
 * setLoopSuccess starts the motion, and startRunLoop polls the device status every 300 ms. Clicks,
 * touches, seek-bar and checkbox events go to VideoKeyFragmentPresenter, and the presenter calls
 * back into view methods such as loopChanged, keyChanged, speedChange and leftClick, which share
 * pointList, the indices, playTime, speed and the loop flags.
 */
package com.solvidex.yconion.activity.brushless.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.PointList2Adapter;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.VideoKeyFragmentView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetABCallBack;
import com.solvidex.yconion.presenter.brushless.VideoKeyFragmentPresenter;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.SlidewayProgess2View;
import com.solvidex.yconion.view.SquareProgressBar;
import com.solvidex.yconion.view.VerticalSeekBar;

public class VideoKeyFragment extends BaseFragment implements VideoKeyFragmentView,View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
        , CompoundButton.OnCheckedChangeListener{

    /**
     * Placeholder whose callbacks do nothing; initTimer replaces it when the view is initialised.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish(long millisUntilFinished) {

        }
    };
    private String TAG="VideoKeyFragment";
    @BindView(R.id.loop_switch)
    CheckBox loop_switch;
    @BindView(R.id.key_cb)
    CheckBox key_cb;
    @BindView(R.id.run_check)
    CheckBox run_check;
    @BindView(R.id.run_state)
    ImageView run_state;
    @BindView(R.id.left_image)
    CheckBox left_image;
    @BindView(R.id.right_image)
    CheckBox right_image;
    @BindView(R.id.speed_seek)
    VerticalSeekBar speed_seek;
    @BindView(R.id.recycler_view)
    GridView recyclerView;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.squareProgressBar)
    SquareProgressBar squareProgressBar;
    @BindView(R.id.point_a_image)
    ImageView point_a_image;
    @BindView(R.id.point_b_image)
    ImageView point_b_image;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgess2View slideway_point_progress;
    /**
     * Main-thread handler that reschedules startRunLoop every 300 ms.
     */
    private Handler handler=new Handler();
    private Context context;
    /**
     * Set through setBrushless, and it must be set before onCreateView, because
     * presenter.initBrushless receives it there.
     */
    private JieDevice brushless;
    /**
     * Set by stoploopRun and cleared when a loop run resumes; the next status poll then pauses the
     * device and stops rescheduling.
     */
    private boolean isstop;
    /**
     * Held only while a single-run countdown is active, and released on finish, on stop or on
     * destroy.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Each entry is a JSONObject with an int "point" position and a boolean "isChecked";
     * setPointList can swap in a caller's array.
     */
    private JSONArray pointList=new JSONArray();
    private JSONObject mPoint;
    /**
     * Speed and acceleration are passed together to getTime and setSpeedWheel.
     */
    private int speed = 100;
    private int acceleration = 32;
    private int lastSpeed;
    /**
     * Last position from a status callback; the fangxiangStatus handler in startRunLoop reads
     * whatever value it last stored.
     */
    private int loopCurData;
    /**
     * Position of the loop's end point, set in the timer's onFinish alongside fanfangxiang for the
     * start point; startRunLoop measures progress against both.
     */
    private int tagfangxian;
    /**
     * Fraction of the loop span still left to travel, so 0 means the target has been reached.
     */
    private float curfloat;
    private int fanfangxiang;
    /**
     * True while a single-run countdown is active; timerCancel leaves the timer running while it
     * is set.
     */
    private boolean isPlay;
    private int min,sec,hr;
    /**
     * In seconds; startCountDown and timerAction multiply it by 1000 for the timer.
     */
    private double playTime;
    private int runFlag2;
    /**
     * Distance from the current position to the target, computed in startRun and reused by
     * changeTime when the speed changes.
     */
    private int angle=0;
    private int dir = 0;
    private PointList2Adapter adapter;
    /**
     * Indices into pointList for the segment or loop being run; POINT_CLICK shifts the old end
     * into the start.
     */
    private int startIndex,endIndex;
    /**
     * Makes the layout listener in initImg act once only.
     */
    private boolean isCompletedDraw;
    @BindView(R.id.img_auto)
    ImageView img_auto;
    /**
     * Loop start and end indices, used by startRunLoop to choose which point to highlight and
     * which images to show.
     */
    private int fangfangxiangIndex;
    private int tagFanxiangIndex;
    private Dialog selectDialog;
    private Dialog progressDialog;
    /**
     * Set when the speed slider is released; RECEIVED_SETSPEED acts only while it is set.
     */
    private boolean isSetSpeed;
    /**
     * Marks a move towards the loop start point, so that the timer's onFinish switches into loop
     * mode.
     */
    private boolean toStart = false;
    private VideoKeyFragmentPresenter presenter;
    private boolean isOrder;
    private boolean iszhengfangxiang = true;
    private boolean isfanfangxiang = true;
    private int zhengFangxian;
    /**
     * Last direction reported to fangxiangStatus; runStateClick passes it to startWork to resume a
     * loop.
     */
    private int fanxiang;
    private int zhengfangxianIndex;
    Dialog loopdialog;
    private int function2;
    /**
     * True once loop mode is entered from onFinish; loopChanged clears it.
     */
    private boolean isLoop;
    private int point2;
    /**
     * Target position of the current single move; point2 holds the start position.
     */
    private int point;
    /**
     * Gate for startRunLoop; while it is false, a call returns without polling.
     */
    private boolean isloopRun = false;
    /**
     * Drawables indexed by point index, so the A/B images need indices from 0 to 5; the last three
     * entries are the same drawable.
     */
    private int[] img={
            R.drawable.point_a,
            R.drawable.point_b,
            R.drawable.point_c,
            R.drawable.point_d,
            R.drawable.point_d,
            R.drawable.point_d};
    private boolean isADD;
    /**
     * The key box's own background, saved before loop mode greys it out so it can be put back
     * later.
     */
    private Drawable keyCbBackground;

    /**
     * Binds the views, then creates the presenter and hands it the device, so setBrushless has to
     * be called first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_video_key, null);
        ButterKnife.bind(this, inflate);
        context = getContext();
        presenter = new VideoKeyFragmentPresenter();
        presenter.attachView(this);
        presenter.initBrushless(brushless);
        initImg();
        return inflate;
    }

    /**
     * Measured sizes are zero until layout, so the resize waits for the first global layout.
     * img_auto then gets one third of loop_switch's width, for example 90 px giving 30 px. The
     * listener stays registered, but isCompletedDraw makes later layouts return early.
     */
    private void initImg() {
        ViewTreeObserver vto2 = loop_switch.getViewTreeObserver(); // 获取控制器
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isCompletedDraw){
                    isCompletedDraw = true;
                    int height = loop_switch.getMeasuredHeight(); // 获取
                    int width = loop_switch.getMeasuredWidth(); // 获取
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_auto.getLayoutParams();
                    layoutParams.width = width/3;
                    img_auto.setLayoutParams(layoutParams);
                    img_auto.setImageResource(R.drawable.icon_auto);
                }
            }
        });
    }

    /**
     * key_cb reports check changes, while both direction buttons take raw touches so that press
     * and release can start and stop the motor.
     */
    @Override
    public void initView() {

        adapter = new PointList2Adapter(context);
        adapter.setMode(0);
        recyclerView.setAdapter(adapter);
        loop_switch.setOnClickListener(this);
        key_cb.setOnCheckedChangeListener(this);
        run_state.setOnClickListener(this);
        point_a_image.setOnClickListener(this);
        point_b_image.setOnClickListener(this);
        left_image.setOnTouchListener(this);
        right_image.setOnTouchListener(this);
        speed_seek.setOnSeekBarChangeListener(this);
        slideway_point_progress.setProgress(0);

        // The duration used here is the current playTime; timerAction sets it again before every
        // start.
        initTimer();
    }

    /**
     * Ticks every 50 ms; each tick recomputes the remaining whole seconds and the elapsed share
     * from the timer's own counters.
     */
    private void initTimer() {

        timer = new CountDownTimer(((int)playTime) * 1000, 50){
            @Override
            public void onTick(long millisUntilFinished) {
                squareProgressBar.setProgressColor(R.color.white);

                // Remaining whole seconds, for example future 7000 ms and finished 2300 ms give 4.
                int molecular = (int) ((timer.getmMillisInFuture() - timer.getmMillisFinished())/1000);
                double  denominator = (int)timer.getmMillisInFuture();
                double millisFinished = timer.getmMillisFinished();
                changeTimeTxt(molecular);
                int mazi = (int) timer.getmMillisInFuture();
                // Elapsed share, for example 2300 / 7000 ≈ 0.33, which becomes 32 on the square
                // bar and about 32.9 on the slideway view.
                float elapsedShare = (float) timer.getmMillisFinished() / mazi;
                squareProgressBar.setProgress((int)(elapsedShare*100));
                slideway_point_progress.setProgress(elapsedShare * 100);
            }

            @Override
            public void onFinish(long millisUntilFinished) {
                Log.e(TAG,"结束");
                run_check.setChecked(false);
                run_state.setImageResource(R.drawable.run_state_default);
                squareProgressBar.setProgress(100);
                changeTimeTxt(0);
                releaseWakeLock();

                isPlay = false;
                // toStart is cleared first, so only the move started by loopChanged leads into a
                // loop.
                if (toStart) {
                    hideProgressDialog();
                    toStart = false;

                    isLoop = true;
                    run_check.setChecked(true);
                    Log.e("test","madan=="+pointList.getJSONObject(startIndex).getIntValue("point")+"   "+"=="+pointList.getJSONObject(endIndex).getIntValue("point"));
                    run_state.setImageResource(R.drawable.run_state_running);
                    squareProgressBar.setProgressColor(R.color.white);

                    // These values and indices feed startRunLoop, setLoopSuccess and the playTime
                    // for the full loop span.
                    fanfangxiang = pointList.getJSONObject(startIndex).getIntValue("point");
                    tagfangxian = pointList.getJSONObject(endIndex).getIntValue("point");
                    tagFanxiangIndex = endIndex;
                    fangfangxiangIndex = startIndex;
                    // OK sends setLoop to the device; Cancel only dismisses the dialog, and isLoop
                    // stays true.
                    loopdialog = DialogUtil.startLoopDialog(getContext(), new DialogUtil.SimpleDialogListener() {
                        @Override
                        public void onOk() {
                            brushless.setLoop(65534);
                        }

                        @Override
                        public void onCancel() {
                            loopdialog.dismiss();
                        }
                    });
                    loopdialog.show();
                }
            }
        };
    }

    @Override
    public void runStateClick() {
        if (isLoop){
            if (!run_check.isChecked()){
                isstop = false;
                //循环模式下从上次反馈的方向继续运行
                brushless.setAB(pointList.getJSONObject(startIndex).getIntValue("point"), pointList.getJSONObject(endIndex).getIntValue("point"), new SetABCallBack() {
                    @Override
                    public void callback() {
                        // Resumes using the direction last reported to startRunLoop through
                        // fangxiangStatus.
                        brushless.startWork(2,fanxiang,1,1);
                        // Waits 500 ms after startWork before the running display is shown and
                        // status polling begins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                squareProgressBar.setProgressColor(R.color.white);
                                run_state.setImageResource(R.drawable.run_state_running);
                                run_check.setChecked(true);
                                isloopRun = true;
                                startRunLoop();
                            }
                        }, 500);
                    }
                });
            }else {
                stoploopRun();
            }
        }else if (!run_check.isChecked()){
            startRun(point);
        }else {
            stopRun();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The presenter turns seek-bar changes into speedChange calls.
        presenter.onProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * Outside loop mode this only updates the displayed time for the last angle; the device gets
     * the speed later in speedChangeStop.
     */
    @Override
    public void speedChange(int speed) {
        Log.e(TAG,"---progress---"+speed);
        this.speed = speed;
        if (!isLoop){
            changeTime();
        }
    }

    /**
     * Sends the speed with the same acceleration for both ramps, and sets isSetSpeed so the
     * device's acknowledgement in RECEIVED_SETSPEED recomputes the time.
     */
    @Override
    public void speedChangeStop() {
        Log.e("test1","普通修改速度0");
        isSetSpeed = true;
        brushless.setSpeedWheel(speed, acceleration, acceleration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onStopTrackingTouch(seekBar);
    }

    /**
     * Pauses the device at once, cancels the countdown and drops the wake lock.
     */
    private void stopRun() {

        squareProgressBar.setProgressColor(R.color.brushlessTxtBlue);
        run_state.setImageResource(R.drawable.run_state_stop);
        brushless.pause();
        isPlay = false;
        if (timer != null) {
            timer.cancel();
        }
        releaseWakeLock();
        run_check.setChecked(false);
    }

    /**
     * Does not pause the device itself; the next poll in startRunLoop sees isstop, pauses the
     * device and stops rescheduling.
     */
    private void stoploopRun() {

        squareProgressBar.setProgressColor(R.color.brushlessTxtBlue);
        run_state.setImageResource(R.drawable.run_state_default);
        isstop = true;
        run_check.setChecked(false);
    }

    /**
     * One poll of the loop status: callback stores the position and fangxiangStatus turns it into
     * remaining time and progress, then schedules the next poll.
     */
    private void startRunLoop() {
        if (!isloopRun) return;
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int status) {
                loopCurData = status;
            }

            @Override
            public void fangxiangStatus(int status) {
                fanxiang = status;
                if (isstop){
                    brushless.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                        }
                    });
                }else {

                    Log.e("test1","loopCurData=="+loopCurData+"totalfangxian=="+(Math.abs(pointList.getJSONObject(endIndex).getIntValue("point")-pointList.getJSONObject(startIndex).getIntValue("point")))+"    "+"flat=="+(double) Math.abs(loopCurData-pointList.getJSONObject(startIndex).getIntValue("point"))/Math.abs(pointList.getJSONObject(endIndex).getIntValue("point")-
                            pointList.getJSONObject(startIndex).getIntValue("point")));
                    int currentTime = 0;
                    // Status 0 measures the distance left to tagfangxian, other values the
                    // distance to fanfangxiang. Example: fanfangxiang 1000, tagfangxian 5000,
                    // position 2000 gives 3000/4000 = 0.75; with playTime 20 that is 15 s left and
                    // 25 on the progress bars.
                    if(status == 0){
                        Log.e("test","loopCurData=="+loopCurData +"tagfangxian=="+tagfangxian+"fanfangxiang=="+fanfangxiang);
                        curfloat = (float) Math.abs(loopCurData-tagfangxian) /Math.abs(tagfangxian-fanfangxiang);
                        currentTime = (int) (curfloat*playTime);
                        // With isLoop set this always holds; otherwise the highlight changes only
                        // while time remains.
                        if (currentTime != 0 || isLoop){
                            adapterNotifyCheck(tagFanxiangIndex);
                            // In this direction A shows the start index and B the end index; the
                            // else branch swaps them.
                            point_a_image.setImageResource(img[fangfangxiangIndex]);
                            point_b_image.setImageResource(img[tagFanxiangIndex]);
                            Log.e("test","loopCurData=="+loopCurData +"tagfangxian=="+tagfangxian+"fanfangxiang=="+fanfangxiang);
                        }
                    }else {
                        curfloat = (float) Math.abs(loopCurData-fanfangxiang) /Math.abs(fanfangxiang-tagfangxian);
                        currentTime = (int) (curfloat*playTime);
                        if (currentTime != 0 || isLoop) {
                            adapterNotifyCheck(fangfangxiangIndex);
                            //动画图片变化
                            point_a_image.setImageResource(img[tagFanxiangIndex]);
                            point_b_image.setImageResource(img[fangfangxiangIndex]);
                            Log.e("test", "loopCurData==" + loopCurData + "tagfangxian==" + tagfangxian + "fanfangxiang==" + fanfangxiang);
                        }
                    }
                    Log.e("test","time=="+currentTime+"  status=="+status+"  CUR=="+loopCurData+"  float=="+curfloat+"  isLoop"+isLoop);
                    //计时器变化
                    changeTimeTxt(currentTime);
                    //扇形进度变化
                    squareProgressBar.setProgress((int)((1-curfloat)*100));
                    slideway_point_progress.setProgress((1-curfloat)*100);


                    // Outside loop mode, reaching zero ends polling and resets the run button.
                    if(currentTime == 0 && !isLoop){
                    run_state.setImageResource(R.drawable.run_state_default);
                    isloopRun = false;
                    run_check.setChecked(false);
                    }

                    // Polling goes on every 300 ms until isstop pauses the device or isloopRun is
                    // cleared.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRunLoop();
                        }
                    }, 300);
                }
            }

            @Override
            public void function(int function) {
            }

            @Override
            public void playingState(int playingInt) {
            }

            @Override
            public void takeCount(int takeInt) {
            }
        });
    }

    /**
     * Reads the current position asynchronously, derives the distance and playTime, then sets A to
     * the current position and B to tagpoint before starting the device. It does not start the
     * countdown, and run_check is checked before the status arrives.
     */
    private void startRun(int tagpoint) {
        Log.e("VideoKeyFragment","醉了");
        run_check.setChecked(true);
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int status) {
                // Example: position 1200 and tagpoint 4000 give an angle of 2800.
                angle = Math.abs(status - tagpoint);
                playTime = brushless.getTime(angle, speed, acceleration,false);
                brushless.setAB(status, tagpoint, new SetABCallBack() {
                    @Override
                    public void callback() {
                        brushless.startWork(2,0,1,1);
                    }
                });

                Log.e("VideoKeyFragment", "curPoint==" + status);
                Log.e("VideoKeyFragment", "curPoint==" + status+"angle=="+angle+"playTime==="+playTime+"speed==="+speed+"a0==="+acceleration);
            }

            @Override
            public void fangxiangStatus(int fangxiangInt) {
            }

            @Override
            public void function(int function) {
            }

            @Override
            public void playingState(int playingInt) {
            }

            @Override
            public void takeCount(int takeInt) {
            }
        });
    }

    /**
     * Chains moves: the previous end becomes the new start, and the clicked entry becomes the end.
     * For example, endIndex 1 and a click on 3 run from entry 1 to entry 3. Outside loop mode, a
     * checked entry pauses the device and then moves to it, while an unchecked one stops.
     */
    @Override
    public void POINT_CLICK(int value) {
        isOrder = false;
        lrChangeBlack();
        run_check.setChecked(true);
        brushless.setIsWork(false);
        startIndex = endIndex;
        point = pointList.getJSONObject(value).getInteger("point");
        point2 = pointList.getJSONObject(startIndex).getInteger("point");
        Log.e("test","value=="+value+"ori=="+startIndex);
        endIndex = value;
        brushless.setOriginIndex(startIndex);
        brushless.setDestinationIndex(endIndex);
        Log.e("test","isLoop=="+isLoop+"point=="+point+"point2=="+point2);
        if (!isLoop){
                if (pointList.getJSONObject(value).getBoolean("isChecked")) {
                    brushless.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            isPlay = true;
                            startRun(point);
                        }
                    });
                } else {
                    stopRun();
                }
        }

    }
    /**
     * Unchecks both direction buttons so neither shows as pressed during a point move.
     */
    public void lrChangeBlack(){
        right_image.setChecked(false);
        left_image.setChecked(false);
    }
    /**
     * Loop mode disables manual moves and the key box; leaving it re-enables the two
     * direction buttons and the key box.
     */
    private void setLoopViewStatus(boolean loop) {

        if (loop){
            right_image.setClickable(false);
            // Saved only once, so repeated calls in loop mode keep the original background rather
            // than the grey one.
            if (keyCbBackground == null) {
                keyCbBackground = key_cb.getBackground();
            }
            key_cb.setBackgroundResource(R.drawable.bg_gray_circle2);
            key_cb.setClickable(false);
            left_image.setClickable(false);
            key_cb.setBackgroundResource(R.drawable.bg_gray_circle2);
            left_image.setBackgroundResource(R.drawable.bg_gray_circle2);
            right_image.setBackgroundResource(R.drawable.bg_gray_circle2);
        }else {
            key_cb.setClickable(true);
            if (keyCbBackground != null) {
                key_cb.setBackground(keyCbBackground);
            }
            left_image.setClickable(true);
            left_image.setBackgroundResource(R.drawable.cb_bg_black_blue);
            right_image.setClickable(true);
            right_image.setBackgroundResource(R.drawable.cb_bg_black_blue);
        }
    }
    /**
     * Recomputes playTime for the last angle at the new speed and resets the bar, for example
     * after the slider moves.
     */
    private void changeTime() {
        playTime = brushless.getTime(angle, speed, acceleration, false);
        changeTimeTxt((int) playTime);
        squareProgressBar.setProgress(0);
        squareProgressBar.setProgressColor(R.color.white);
    }

    public void setBrushless(JieDevice brushless) {
        this.brushless = brushless;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        presenter.onCheckedChanged(buttonView,isChecked);
    }

    /**
     * A loop needs at least two points. When turned on, the switch stays unchecked until the user
     * picks start and end in the dialog.
     */
    @Override
    public void loopChanged(boolean _checked) {
        if (pointList.size() <= 1) {
            ToastManager.show(getContext(), getResources().getString(R.string.please_add_point_two));
            // loop_switch has a click listener, not a check listener, so setChecked here does not
            // re-enter this method.
            loop_switch.setChecked(false);
            return;
        }
        Log.e(TAG,"---isLoop---"+isLoop);
        if (_checked){
            loop_switch.setChecked(false);
            selectDialog = DialogUtil.loopStartWorkDialog(getContext(),pointList.size(), new DialogUtil.FinishSelectListener() {
                @Override
                public void select(int startIndex, int endIndex) {
                    showProgressDialog(getResources().getString(R.string.txt_to_start_point));
                    VideoKeyFragment.this.startIndex = startIndex;
                    VideoKeyFragment.this.endIndex = endIndex;
                    loop_switch.setChecked(true);
                    point_a_image.setImageResource(img[VideoKeyFragment.this.startIndex]);
                    point_b_image.setImageResource(img[VideoKeyFragment.this.endIndex]);
                    adapter.setStartEndIndex(startIndex, endIndex);
                    toStart = true;
                    // Moves to the start point; when the countdown for this move finishes,
                    // onFinish sees toStart and enters loop mode.
                    startRun(pointList.getJSONObject(VideoKeyFragment.this.startIndex).getIntValue("point"));
                }

                @Override
                public void cancel() {
                    // Undoes the disabling done by setLoopViewStatus below.
                    setLoopViewStatus(false);
                }
            });
            selectDialog.show();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            // Tells the device to leave loop mode and clears the adapter's loop marks.
            brushless.setLoop(0);
            isLoop = false;
            adapter.setCancelLoop();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Runs as soon as the dialog is shown, so manual controls are disabled while the user
        // chooses.
        setLoopViewStatus(_checked);

    }

    @Override
    public void keyChanged(boolean _checked) {
        if (_checked){
            brushless.setKeyMode(true);
        }else {
            brushless.setKeyMode(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        releaseWakeLock();
        presenter.detachView();
    }

    @Override
    public void onClick(View view) {
        presenter.clickView(view);
    }

    /**
     * Does nothing in loop mode, where startRunLoop drives the display. Seconds become
     * milliseconds, e.g. 2.5 becomes 2500.
     */
    public void startCountDown() {

        if (!isLoop){
            isPlay = true;
            run_state.setImageResource(R.drawable.run_state_running);
            point_a_image.setImageResource(img[startIndex]);
            point_b_image.setImageResource(img[endIndex]);
            run_check.setChecked(true);

            //运动就设置进度和倒计时时间为角度对应的时间
            //将时间进行转化
            timer.setTimer((long) (playTime*1000));
            Log.e(TAG, "--startCountDown--playTime--" + playTime);

            // Records the speed this countdown was started with.
            lastSpeed = speed;
            //获取锁
            acquireWakeLock();
            timerAction();
        }

    }
    /**
     * Creates and acquires a partial wake lock only when none is held, so repeated calls keep a
     * single lock.
     */
    private void acquireWakeLock() {
        if (wakeLock == null)
        {
            wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "PostLocationService");
            if (wakeLock != null)
            {
                wakeLock.acquire();
            }
        }
    }
    /**
     * Clears the field after release so the next acquireWakeLock creates a fresh lock.
     */
    private void releaseWakeLock()
    {
        Log.e(TAG, "releaseWakeLock");
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
    /**
     * Restarts the countdown with playTime converted to milliseconds.
     */
    private void timerAction(){
        timer.setNewTimer((long) (playTime*1000));
        timer.start();
    }
    /**
     * Hours are split off once minutes reach 60. Example: 3725 s gives 62 minutes, shown as
     * 01:02:05.
     */
    private void changeTimeTxt(int seconds) {
        min = seconds / 60;
        if (min>=60){
            hr = min/60;
            min = min%60;
        } else
            hr = 0;
        sec = seconds % 60;

        String s = String.format("%02d:%02d:%02d", hr ,min, sec);
         // Ticks arrive every 50 ms, so the text is only set when the formatted value actually
         // changes.
         if (!s.equals((String) time_txt.getText()))
        {
            time_txt.setText(s);
        }
    }
    /**
     * Cancels only while no run is playing.
     */
    public void timerCancel() {
        if (!isPlay && timer != null)
        {
            timer.cancel();
        }
    }

    @Override
    public void POINT_DELETE(int position) {

        adapter.notifyDataSetChanged();

    }

    @Override
    public void RECEIVED_SETSPEED() {
        // Ignores acknowledgements unless speedChangeStop set the flag.
        if (!isSetSpeed) return;
        // Loop mode recomputes time for the whole span and restarts polling unless it is already
        // running; otherwise time runs from the current position to point and the countdown
        // restarts.
        if (isLoop){
            // Uses the full loop span, for example points 1000 and 5000 give a distance of 4000.
            playTime  = brushless.getTime(Math.abs(fanfangxiang-tagfangxian), speed, acceleration, false);
            // Restarts polling when it is not running or has been flagged to stop.
            if (!isloopRun || isstop) {
                startRunLoop();
            }
        }else {
            if (isPlay){
                brushless.getStatus(new GetStatusCallBack() {
                    @Override
                    public void callback(int curPoint) {
                        // Time from the current position to point, for example 3000 to 5000 is a
                        // distance of 2000. The flag is cleared only here, so loop mode keeps
                        // acting on later acknowledgements.
                        playTime  = brushless.getTime(Math.abs(curPoint-point), speed, acceleration, false);
                        Log.e("test1","普通修改速度");
                        isSetSpeed = false;
                        startCountDown();
                    }

                    @Override
                    public void fangxiangStatus(int fangxiangInt) {

                    }

                    @Override
                    public void function(int function) {

                    }

                    @Override
                    public void playingState(int playingInt) {

                    }

                    @Override
                    public void takeCount(int takeInt) {

                    }
                });
            }
        }

    }

    @Override
    public void GETCURRENT_RUNNABLE(int dir) {

    }

    @Override
    public void GETCURRENT_RUNNABLE_DIR(int dir) {
        // Stores the reported direction in dir.
        Log.e(TAG,"GETCURRENT_RUNNABLE_DIR == " + dir);
        this.dir = dir;
    }

    @Override
    public void UPDATE_VIEW() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoopSuccess() {
        if(pointList.size()<2) return;
        playTime = brushless.getTime(Math.abs(fanfangxiang - tagfangxian), speed, acceleration, false);
        Log.e("test","playtime=="+playTime);
        brushless.setAB(pointList.getJSONObject(startIndex).getIntValue("point"), pointList.getJSONObject(endIndex).getIntValue("point"), new SetABCallBack() {
            @Override
            public void callback() {
                brushless.startWork(2,0,1,1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isloopRun = true;
                        startRunLoop();
                    }
                }, 500);
            }
        });
    }

    /**
     * Leaves exactly one entry checked, the one at _index, and refreshes the grid.
     */
    private void adapterNotifyCheck(int _index) {

        for (int i = 0; i < pointList.size(); i++)
        {
            pointList.getJSONObject((i)).put("isChecked",false);
        }
        pointList.getJSONObject(_index).put("isChecked",true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void leftClick(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            brushless.moveOne(1);
            left_image.setChecked(true);
            right_image.setEnabled(false);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            brushless.stop();
            left_image.setChecked(false);
            right_image.setEnabled(true);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            brushless.stop();
            left_image.setChecked(false);
            right_image.setEnabled(true);
        }
    }

    @Override
    public void rightClick(MotionEvent motionEvent) {
        Log.e("testt","action=="+motionEvent.getAction());
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            brushless.moveOne(0);
            right_image.setChecked(true);
            left_image.setEnabled(false);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            brushless.stop();
            right_image.setChecked(false);
            left_image.setEnabled(true);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            brushless.stop();
            right_image.setChecked(false);
            left_image.setEnabled(true);

        }
    }

    /**
     * A always goes to index 0 and B to index 1 with entry 0 unchecked, so B needs at least one
     * entry already in the list. The new entry becomes the adapter's last position.
     */
    public void setAB(boolean isA) {
        mPoint = new JSONObject();
        mPoint.put("isChecked", true);
        if (isA)
        {
            mPoint.put("point", brushless.getLocationA());
            pointList.add(0, mPoint);
            adapter.setLastPosition(0);
        }
        else
        {
            mPoint.put("point", brushless.getLocationB());
            pointList.add(1, mPoint);
            pointList.getJSONObject(0).put("isChecked", false);
            adapter.setLastPosition(1);
        }
        adapter.notifyDataSetChanged();
    }

    //删除点位,一个，或者所有
    public void deletePoint(boolean isONE) {
        // isONE true starts at 0 and removes every entry; false starts at 1 and keeps only the
        // first.
        int index = (!isONE) ? 1: 0;
        for (int i = pointList.size() - 1; i >= 0 ; i--) {
            if (i >= index) {
                //倒叙删除，不然数组的位置会发生改变
                pointList.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the passed array itself, so later edits here are seen by the caller. An endIndex below
     * 1 resets both indices to 0; otherwise both are kept inside the list.
     */
    public void setPointList(JSONArray pointList, int endIndex) {
        this.pointList = pointList;
        adapter.setData(pointList);
        adapter.setLastPosition(endIndex);
        if (endIndex - 1 < 0) {
            startIndex = 0;
            this.endIndex = 0;
        }
        else {
            this.endIndex = Math.min(endIndex, pointList.size() - 1);
            startIndex = Math.min(startIndex, pointList.size() - 1);
        }
        key_cb.setChecked(false);
    }

    /**
     * Returns the live array, so changes by the caller show up here.
     */
    public JSONArray getPointList() {
        Log.e(TAG,"pointList.size() == " + pointList.size());
        return this.pointList;
    }
    /**
     * A dialog that is already showing is left as it is, with its old message; otherwise a new one
     * is created and shown.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog != null){
            if (!progressDialog.isShowing()){
                hideProgressDialog();
                progressDialog = DialogUtil.progressDialogCanBack(getContext(),msg);
                progressDialog.show();
            }
        }else {
            progressDialog = DialogUtil.progressDialogCanBack(getContext(),msg);
            progressDialog.show();
        }
    }
    /**
     * The reference is dropped only when a showing dialog is dismissed.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void startRequest(String tag) {

    }

    @Override
    public void stopRequest() {

    }

    /**
     * Returns true to consume the touch, so the direction checkboxes do not toggle themselves;
     * leftClick and rightClick set their checked state.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        presenter.onTouchClick(view, motionEvent);

        return true;
    }

}
