package com.solvidex.yconion.activity.brushless.fragment;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.PointList4Adapter;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.AnimationKeyFragmentView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetABCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.StartWorkCallBack;
import com.solvidex.yconion.presenter.brushless.AnimationKeyFragmentPresenter;
import com.solvidex.yconion.services.AutoClickService;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.OpenAccessibilitySettingHelper;
import com.solvidex.yconion.view.SlidewayProgess2View;
import com.solvidex.yconion.view.SquareProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnimationKeyFragment extends BaseFragment implements AnimationKeyFragmentView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private String TAG = "AnimationKey";
    private AnimationKeyFragmentPresenter presenter;
    private Context context;
    @BindView(R.id.loop_switch)
    CheckBox phone_switch;
    @BindView(R.id.point_a_image)
    ImageView point_a_image;
    @BindView(R.id.point_b_image)
    ImageView point_b_image;

    @BindView(R.id.time_txt2)
    TextView time_txt2;

    @BindView(R.id.recycler_view)
    GridView recyclerView;

    @BindView(R.id.slideway_point_progress)
    SlidewayProgess2View slideway_point_progress;
    @BindView(R.id.txt_parameter_setting)
    TextView txt_parameter_setting;
    Dialog parameterDialog;
    @BindView(R.id.left_image)
    CheckBox left_image;
    @BindView(R.id.right_image)
    CheckBox right_image;
    private Handler handler = new Handler();
    private PointList4Adapter adapter;
    private int tingWen = 0;
    private int delay = 0;
    private int interval = 0;
    private int takeCount = 120;
    private int everyDistance = 0;
    private int part = 0;
    private boolean isLeft;
    private boolean[] ACTION_DOWN = new boolean[6];
    private boolean[] ACTION_UP = {true, true, true, true, true, true};
    private int autoclickTempCount = 0;

    public int getDestinationIndex() {
        return destinationIndex;
    }

    public void setDestinationIndex(int destinationIndex) {
        this.destinationIndex = destinationIndex;
    }

    public int getOriginIndex() {
        return originIndex;
    }

    public void setOriginIndex(int originIndex) {
        this.originIndex = originIndex;
    }

    public boolean isQuick2AorB() {
        return isQuick2AorB;
    }

    public boolean isClickLeft() {
        return clickLeft;
    }

    public boolean isToA2() {
        return toA;
    }

    @BindView(R.id.mask_layout)
    View mask_layout;
    private int speed = 100;// 速度
    private int a0 = 32;
    PowerManager.WakeLock wakeLock = null;
    private double everyTime;
    private int curcount = 0;
    /**
     * 总时间
     */
    private int allTime = 0;

    private int hr;
    private int min;
    private int sec;
    private boolean isLong;
    private int isLongStep;
    private boolean isPhone;
    private boolean isLoop;
    private JSONArray pointList = new JSONArray();//点击选择点的列表
    private JieDevice brushless;
    private List<Boolean> booleanList = new ArrayList<>();
    private int startIndex;
    private int endIndex;
    private int destinationIndex = 0;
    private int originIndex = 0;
    private int destinationIndex2 = 0;
    private int originIndex2 = 0;
    private int destination = 0;
    private int origin = 0;

    public void setBrushless(JieDevice brushless) {
        this.brushless = brushless;
    }

    public JSONArray getPointList() {
        return pointList;
    }

    public void setPointList(JSONArray pointList) {
        this.pointList = pointList;
        // endIndex becomes the last checked point. If none is checked, it keeps its previous
        // value. Both indices stay inside the list after a delete.
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.getJSONObject(i).getBooleanValue("isChecked")) {
                Log.e(TAG, "i==" + i);
                endIndex = i;
            }
        }
        int last = Math.max(pointList.size() - 1, 0);
        startIndex = Math.min(startIndex, last);
        endIndex = Math.min(endIndex, last);
        adapter.setData(pointList);
        adapter.notifyDataSetChanged();
        parameterChange();
    }

    private boolean isQuick2AorB;
    private boolean isStopClick;
    private boolean toStart;


    private boolean clickLeft;
    private boolean isPlay;

    @Override
    public void leftClick(MotionEvent event) {
        // In loop mode, the left button moves to the start point. Otherwise it jogs while held:
        // moveOne(1) on down, and stop on up or cancel.
        if (phone_switch.isChecked()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                startWork(false, pointList.getJSONObject(startIndex).getIntValue("point"));
            left_image.setChecked(true);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                brushless.moveOne(1);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                brushless.stop();
                left_image.setChecked(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                brushless.stop();
                left_image.setChecked(true);
            }

        }
    }

    @Override
    public void rightClick(MotionEvent event) {
        // In loop mode, the right button moves to the end point. Otherwise it jogs with moveOne(0)
        // until up or cancel.
        if (phone_switch.isChecked()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                startWork(false, pointList.getJSONObject(endIndex).getIntValue("point"));
            right_image.setChecked(true);

        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                brushless.moveOne(0);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                brushless.stop();
                right_image.setChecked(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                brushless.stop();
                right_image.setChecked(true);
            }

        }
    }

    public boolean isSetTwoPoint() {
        // Two points count as set only when the origin and destination indexes differ.
        return originIndex2 != destinationIndex2;
    }

    private void startWork(final boolean z, final int endpoint) {
        Log.e("animation", "啦啦啦2");
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int curPoint) {
                Log.e("animation", "啦啦啦1");
                // allTime is set here, in the status callback, and not in the setAB or startWork
                // callbacks; getTime stores the speed that setAB sends, so it comes first.
                angle = Math.abs(curPoint - endpoint);
                allTime = (int) brushless.getTime(angle, speed, a0, false);
                brushless.setAB(curPoint, endpoint, new SetABCallBack() {
                    @Override
                    public void callback() {
                        Log.e("animation", "啦啦啦");
                        brushless.startWork(4, 0, 1, 1, new StartWorkCallBack() {
                            @Override
                            public void callback() {
                                // The move's share of the span is this move's distance divided by
                                // the distance between the start and end points. For example,
                                // curPoint 300 and endpoint 100 on a 0 to 1000 span give 0.2.
                                double angle = Math.abs(curPoint - endpoint);
                                double total = Math.abs(pointList.getJSONObject(endIndex).getIntValue("point") -
                                        pointList.getJSONObject(startIndex).getIntValue("point"));
                                double aFloat = angle / total;
                                changeTime(aFloat);
                                Log.e("animation", "float==" + aFloat);
                            }
                        });
                    }
                });
            }

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void playingState(int state) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void function(int function) {

            }
        });
    }

    private Dialog progressDialog;

    protected void showProgressDialog(String alertMessage) {
        // An existing dialog that is still showing is kept as it is, and its message is not
        // replaced.
        if (null != progressDialog) {
            if (!progressDialog.isShowing()) {
                hideProgressDialog();
                progressDialog = DialogUtil.progressDialogCanBack(getContext(), alertMessage);
                progressDialog.show();
            }
        } else {
            progressDialog = DialogUtil.progressDialogCanBack(getContext(), alertMessage);
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        // progressDialog is cleared only if it was showing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void executeDelayView(boolean isExecuting) {
        if (isExecuting) {
            // While executing, both direction buttons are disabled and greyed. Re-enabling them
            // also unchecks them.
            left_image.setClickable(false);
            left_image.setEnabled(false);
            left_image.setBackgroundResource(R.drawable.bg_gray_circle2);
            right_image.setClickable(false);
            right_image.setEnabled(false);
            right_image.setBackgroundResource(R.drawable.bg_gray_circle2);

        } else {
            left_image.setClickable(true);
            left_image.setEnabled(true);
            left_image.setBackgroundResource(R.drawable.cb_bg_black_blue);
            left_image.setChecked(false);
            right_image.setClickable(true);
            right_image.setEnabled(true);
            right_image.setBackgroundResource(R.drawable.cb_bg_black_blue);
            right_image.setChecked(false);
        }
    }

    public void setPointTips() {
        DialogUtil.commonDialog3(context,
                context.getResources().getString(R.string.alertTitle),
                "开始运动需要两个点，请选中再继续",
                context.getResources().getString(R.string.dialog_ok),
                false, true,
                new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {

                    }
                }).show();
    }

    private boolean zhongZhi;

    public void timerCancel() {
        if (timer != null)
            timer.cancel();
    }

    private CountDownTimer timer;

    public void startCountDown() {
        Log.e("animation", "没有来我" + allTime);
        // In loop mode, the countdown runs only for the trip to the start point, which is flagged
        // by toStart.
        if (phone_switch.isChecked() && !toStart) {
            return;
        }
        Log.e("animation", "没有来我2" + allTime);
        run_check.setChecked(true);
        squareProgressBar.setProgressColor(R.color.white);
        point_a_image.setImageResource(img[startIndex]);
        point_b_image.setImageResource(img[endIndex]);
        isPlay = true;
        // The timer is created once with a 50 ms tick and is then restarted with the new duration.
        if (timer == null) {
            Log.e("animation", "没有来我1" + allTime);
            timer = new CountDownTimer(allTime * 1000, 50) {

                @Override
                public void onTick(long millisin) {
                    Log.e("animation", "millisin==" + millisin);
                    // v is the fraction of time remaining, so both bars count down. For example,
                    // allTime 10 s and millisin 2500 give progress 25 and an elapsed value of
                    // (10000 - 2500) / 1000 = 7 s.
                    double v = (double) millisin / (allTime * 1000);
                    squareProgressBar.setProgress((int) (v * 100));
                    slideway_point_progress.setProgress((float) (v * 100));
                    int alls = allTime * 1000;
                    int l = (int) ((alls - millisin) / 1000);
                    changeTimeTxt(l);
                }

                @Override
                public void onFinish(long mills) {
                    Log.e("animation", "finish");
                    // Arriving at the start point ends the loop-mode trip: the progress dialog
                    // closes and the shot parameters are recomputed for the chosen span.
                    if (toStart) {
                        toStart = false;
                        hideProgressDialog();
                        parameterChange();
                    } else {
                        brushless.setIsWork(false);
                        squareProgressBar.setProgress(0);
                        squareProgressBar.setProgressColor(R.color.defaultColor);
                        isPlay = false;
                    }

                }
            };
        } else {
            timer.setNewTimer(allTime * 1000);
        }
        timer.start();

    }

    private int tagpoint;

    private int angle;

    private boolean isFirst=true;
    private boolean isDoubleSelection=false;
    public void postDelayedHandler() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerCancel();
        removeCallbacks();
        presenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the presenter and the adapter use them.
        View view = inflater.inflate(R.layout.fragment_animation_key, null);
        context = getContext();
        ButterKnife.bind(this, view);
        presenter = new AnimationKeyFragmentPresenter();
        presenter.attachView(this);
        presenter.initBrushless(brushless);
        adapter = new PointList4Adapter(context, phone_switch) {
            @Override
            public void pointClick(int position, CheckBox cb) {
                super.pointClick(position, cb);
                // In loop mode, tapping a point does not keep it checked; it only moves the device
                // to that point.
                if (phone_switch.isChecked()) {
                    Log.e("animation", "啦啦啦3");
                    cb.setChecked(false);
                    startWork(false, pointList.getJSONObject(position).getIntValue("point"));
                } else if (position == pointList.size()) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK_ADD, position));
                } else {
                    if (!cb.isChecked()) {
                        stopRun();
                    } else {
                        //启动
                        for (int i = 0; i < pointList.size(); i++) {
                            pointList.getJSONObject(i).put("isChecked", false);
                        }
                        adapter.notifyDataSetChanged();
                        // Single selection: every point is unchecked, then only the tapped one is
                        // checked. The previous end becomes the new start before the move.
                        pointList.getJSONObject(position).put("isChecked", true);
                        //往选中的点移动
                        startIndex = endIndex;
                        endIndex = position;
                        // The device is paused first. The move to the tapped point in mode 2
                        // starts only from the pause callback.
                        brushless.pause(new PauseCallBack() {
                            @Override
                            public void callback() {
                                isPlay = true;
                                startRunvideo(0, pointList.getJSONObject(position).getIntValue("point"));
                            }
                        });
                    }
                }
            }
        };
        adapter.setStartEndIndex(startIndex, endIndex, phone_switch.isChecked());
        adapter.setMode(2);
        recyclerView.setAdapter(adapter);
        squareProgressBar.setProgress(100);
        return view;
    }

    /**
     * Stopping pauses the device, cancels the countdown and clears the run state.
     */
    private void stopRun() {
        squareProgressBar.setProgressColor(R.color.brushlessTxtBlue);
        brushless.pause();
        isPlay = false;
        if (timer != null) {
            timer.cancel();
        }
        run_check.setChecked(false);
    }

    /**
     * The device moves from its current position to number in the given mode. allTime is estimated
     * with speed 100 and a0 32 over that distance.
     */
    private void startRun(int number, final int mode) {
        Log.e("VideoKeyFragment", "醉了");
        run_check.setChecked(true);
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int curPoint) {

                angle = Math.abs(curPoint - number);
                allTime = (int) brushless.getTime(angle, speed, a0, false);
                brushless.setAB(curPoint, number, new SetABCallBack() {
                    @Override
                    public void callback() {
                        brushless.startWork(mode, 0, 1, 1);
                    }
                });
            }

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void playingState(int state) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void function(int function) {

            }
        });
    }

    /**
     * This works like startRun, but always uses mode 2 and targets point.
     */
    private void startRunvideo(int number, final int point) {
        Log.e("VideoKeyFragment", "醉了" + point);
        run_check.setChecked(true);
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int curPoint) {

                angle = Math.abs(curPoint - point);
                allTime = (int) brushless.getTime(angle, speed, a0, false);
                brushless.setAB(curPoint, point, new SetABCallBack() {
                    @Override
                    public void callback() {
                        brushless.startWork(2, 0, 1, 1);
                    }
                });
                Log.e("VideoKeyFragment", "curPoint==" + curPoint);
            }

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void playingState(int state) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void function(int function) {

            }
        });
    }

    @Override
    public void initView() {
        booleanList.add(0, isLoop);
        txt_parameter_setting.setOnClickListener(this);
        take_count_decrease.setOnClickListener(this);
        take_count_txt.setOnClickListener(this);
        take_count_add.setOnClickListener(this);
        ting_wen_decrease.setOnClickListener(this);
        ting_wen_txt.setOnClickListener(this);
        ting_wen_add.setOnClickListener(this);
        left_image.setOnTouchListener(this);
        right_image.setOnTouchListener(this);
        phone_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone_switch.isChecked()) {
                    // Checking the switch is undone at once. It becomes checked only when a start
                    // and end pair is chosen in the dialog.
                    phone_switch.setChecked(false);
                    showSelectPointDialog();
                } else {
                    isPlay = false;
                    // Unchecking pauses the device 300 ms later, then clears the progress, the
                    // time estimate and the run state from the pause callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            brushless.pause(new PauseCallBack() {
                                @Override
                                public void callback() {
                                    squareProgressBar.setProgress(0);
                                    changeTime();
                                    run_check.setChecked(false);
                                }
                            });
                        }
                    }, 300);
                    adapter.setCancelDelay();
                }
            }
        });
        take_count_decrease.setOnTouchListener(this);
        take_count_add.setOnTouchListener(this);
        ting_wen_decrease.setOnTouchListener(this);
        ting_wen_add.setOnTouchListener(this);

    }

    private void showSelectPointDialog() {
        selectDialog = DialogUtil.loopStartWorkDialog(getContext(), pointList.size(), new DialogUtil.FinishSelectListener() {
            @Override
            public void select(int startPosition, int endPosition) {
                showProgressDialog(getResources().getString(R.string.txt_to_start_point));
                startIndex = startPosition;
                endIndex = endPosition;
                phone_switch.setChecked(true);
                // toStart makes the countdown's finish treat this run as the trip to the start
                // point.
                tagpoint = endIndex;
                point_a_image.setImageResource(img[startIndex]);
                point_b_image.setImageResource(img[endIndex]);
                for (int i = 0; i < pointList.size(); i++) {
                    pointList.getJSONObject(i).put("isChecked", false);
                }
                adapter.notifyDataSetChanged();
                adapter.setStartEndIndex(startPosition, endPosition, true);
                toStart = true;
                startRun(pointList.getJSONObject(startIndex).getIntValue("point"), 2);
            }

            @Override
            public void cancel() {

            }
        });
        selectDialog.show();
    }

    private Dialog selectDialog;

    @Override
    public void phoneChanged(boolean isPhone) {
        if (isPhone) {
            startFloatingButtonService();
        }
        this.isPhone = isPhone;
    }

    public void startFloatingButtonService() {
        // Without overlay permission, the settings screen is opened and the service is not
        // started. The accessibility check only prompts the user; the service starts either way.
        if (!Settings.canDrawOverlays(getContext())) {
            Toast.makeText(getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), 0);
        } else {
            if (!OpenAccessibilitySettingHelper
                    .isAccessibilitySettingsOn(getContext(), AutoClickService.class.getName())) {
                OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
            } else {
                Toast.makeText(getContext(), "服务已开启", Toast.LENGTH_SHORT).show();
            }
            Intent floatingButtonService = new Intent(getContext(), AutoClickService.class);
            //要传递的参数
            floatingButtonService.putExtra("time", time_txt.getText().toString());
            // The count shown to the service is takeCount + 1.
            floatingButtonService.putExtra("count", "0/" + (takeCount + 1));
            getContext().startService(floatingButtonService); // 启动服务

            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Event 46 is posted from a pool thread one second after the service
                        // starts. It carries 2 when clickLeft is set, otherwise 1.
                        Thread.sleep(1000);
                        EventBus.getDefault().post(new EventBusMessage(brushless.getMac(),
                                EventBusMessage.EVENT_ARRIVE_AB, clickLeft ? 2L : 1L));

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void loopChanged(boolean isLoop) {

    }

    @Override
    public void takeCountDecreaseClick() {
        takeCount--;
        parameterChange();
    }

    @Override
    public void takeCountClick() {
        DialogUtil.settingDialog2(getContext(), takeCount, R.string.delay_count2, "", new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int count) {
                takeCount = count;
                parameterChange();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    public void takeCountAddClick() {
        takeCount++;
        parameterChange();
    }

    @Override
    public void tingWenDecreaseClick() {
        tingWen--;
        parameterChange();
    }

    @Override
    public void tingWenClick() {
        DialogUtil.settingDialog2(getContext(), tingWen, R.string.tingwen_title2, "", new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int count) {
                tingWen = count;
                parameterChange();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void tingWenAddClick() {
        tingWen++;
        parameterChange();
    }

    private void parameterChange() {
        // With no points there is no span to compute, so nothing is clamped, displayed or sent.
        if (pointList.size() <= 0) {
            return;
        }

        // takeCount, tingWen and delay are each clamped to 1..99999. Keeping takeCount at least 1
        // keeps the division below defined.
        if (takeCount <= 0) {
            takeCount = 1;
        }
        if (takeCount > 99999) {
            takeCount = 99999;
        }
        if (tingWen <= 0) {
            tingWen = 1;

        } else if (tingWen > 99999) {
            tingWen = 99999;
        }
        if (delay <= 0) {
            delay = 1;
        } else if (delay > 99999) {
            delay = 99999;
        }
        interval = tingWen + delay;
        take_count_txt.setText(takeCount + "");
        ting_wen_txt.setText(tingWen + "");
        angle = Math.abs(pointList.getJSONObject(endIndex).getIntValue("point")
                - pointList.getJSONObject(startIndex).getIntValue("point"));
        everyDistance = angle / takeCount;
        Log.e(TAG, "everyDistance = " + everyDistance + " angle = " + angle + " takeCount = " + takeCount);
        changeTime();

        JSONObject jsonObject4 = new JSONObject();
        jsonObject4.put("time", time_txt.getText());
        jsonObject4.put("count", "0/" + takeCount);
        // The time text and count are broadcast as event 20052 before the parameters are sent to
        // the device.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject4));
        Log.e(TAG, "移动距离" + everyDistance);
        brushless.setParameter(1, takeCount, 1, tingWen, angle);


    }

    private void changeTime() {
        everyTime = brushless.getTime(everyDistance, 200, 128, false);
        // The time per shot is the travel time for everyDistance (speed 200, a0 128) plus tingWen
        // seconds, truncated to whole milliseconds.
        int i = (int) ((everyTime + tingWen) * 1000);
        // This counts only the shots still to take. For example, everyTime 0.35 s with tingWen 2
        // gives 2350 ms per shot, and 120 shots with curcount 0 give 120 * 2350 / 1000 = 282 s.
        allTime = (takeCount - curcount) * i / 1000;
        changeTimeTxt(allTime);
        time_txt2.setText("0/" + takeCount);
    }

    private void changeTime(double per) {
        everyTime = brushless.getTime(everyDistance, 200, 128, false);
        int i = (int) ((everyTime + tingWen) * 1000);
        allTime = (takeCount - curcount) * i / 1000;
        // This scales the full estimate by the fraction of the A-B span that the current move
        // covers, so the display shows only that share.
        changeTimeTxt((int) (allTime * per));
        time_txt2.setText("0/" + takeCount);
    }

    private void changeTimeTxt(int time) {
        // Seconds are split into hours, minutes and seconds. For example, 3725 gives min 62, then
        // hr 1 and min 2, with sec 5, shown as "01:02:05".
        min = time / 60;
        if (min >= 60) {
            hr = min / 60;
            min = min % 60;
        } else {
            hr = 0;
        }
        sec = time % 60;
        String timing = String.format("%02d:%02d:%02d", hr, min, sec);
        // setText is skipped when the formatted text already matches.
        if (!timing.equals(time_txt.getText())) {
            time_txt.setText(timing);
        }


    }


    @Override
    public void CONFIRM_A() {

    }

    @Override
    public void CONFIRM_B() {

    }

    @Override
    public void POINT_CLICK(int position) {

    }

    @Override
    public void HDSE_QUICK() {

    }

    @Override
    public void HDSE_QUICK_STEP() {
    }

    @Override
    public void BUTTON_LEFT_CLICK() {

    }

    @Override
    public void BUTTON_RIGHT_CLICK() {

    }

    @Override
    public void BUTTON_PLAY_CLICK() {
    }

    @Override
    public void startRequest(String message) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void CLOSE_PHONE_MODE() {
    }

    @Override
    public void longClick(int step, MotionEvent event) {
        isLongStep = step;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isLong = true;
            // Every step except the pressed one is flagged true. The repeat runnable starts after
            // 100 ms and runs until ACTION_UP or ACTION_CANCEL removes it.
            for (int i = 0; i < 6; i++) {
                if (i != isLongStep)
                    ACTION_DOWN[i] = true;
                else
                    ACTION_DOWN[i] = false;
                Log.e(TAG, "ACTION_DOWN" + ACTION_DOWN[i]);
            }
            handler.postDelayed(runnableLongClick, 100);
            take_count_add.setEnabled(ACTION_DOWN[0]);
            take_count_decrease.setEnabled(ACTION_DOWN[1]);
            ting_wen_add.setEnabled(ACTION_DOWN[2]);
            ting_wen_decrease.setEnabled(ACTION_DOWN[3]);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isLong = false;
            handler.removeCallbacks(runnableLongClick);
            take_count_add.setEnabled(ACTION_UP[0]);
            take_count_decrease.setEnabled(ACTION_UP[1]);
            ting_wen_add.setEnabled(ACTION_UP[2]);
            ting_wen_decrease.setEnabled(ACTION_UP[3]);

        }
    }

    @Override
    public void parameterSettingClick() {
        parameterDialog = DialogUtil.parameterAnimationSettingDialog(getContext(), takeCount, tingWen, new DialogUtil.ParameterSettingDialogResponse() {
            @Override
            public void ok(String takeCount, String speed, String tingWen, String delay) {
                // Integer.parseInt throws NumberFormatException if the dialog returns non-numeric
                // text.
                AnimationKeyFragment.this.takeCount = Integer.parseInt(takeCount);
                AnimationKeyFragment.this.tingWen = Integer.parseInt(tingWen);
                parameterChange();
                parameterDialog.dismiss();
            }
        });
        parameterDialog.show();
    }

    @Override
    public void GETCURRENT_RUNNABLE(int location) {
        Log.e("test", "location == " + location);
        Log.e("test", "isPlay == " + isPlay);
        if (isPlay) {
            Log.e("test", "clickLeft == " + clickLeft);
            int distance;
            if (clickLeft) {
                distance = Math.abs(brushless.getRightPoint() - location);
            } else {
                distance = Math.abs(brushless.getLeftPoint() - location);
            }
            Log.e("test", "distance == " + distance);
            Log.e("test", "part == " + part + " everyDistance =" + everyDistance);
            // Shots are counted by distance from the opposite end of travel. A shot fires once the
            // distance reaches the next multiple of everyDistance. For example, with everyDistance
            // 8 and part 3 it needs 24 or more. At most one shot advances per location report.
            if (distance >= part * everyDistance && distance != 0) {
                // No shot is reported until the carriage has moved more than one everyDistance
                // from that end.
                if (distance > everyDistance) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WILL_MOVE_NEXT_DELAY, tempCount));
                    EventBus.getDefault().post(new EventBusMessage(brushless.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));

                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("time", time_txt.getText());
                    jsonObject4.put("count", part + "/" + takeCount);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject4));

                    part++;
                    tempCount++;
                    time_txt2.setText(part + "/" + takeCount);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        presenter.clickView(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.onTouch(v, event);
        // Returning false lets the view go on with its own touch handling after the presenter sees
        // the event.
        return false;
    }


    public void removeCallbacks() {
        handler.removeCallbacks(runnableLongClick);
    }

    private Runnable runnableLongClick = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            switch (isLongStep) {
                // Steps 0 to 3 map to count decrease, count increase, tingWen decrease and tingWen
                // increase.
                case 0:
                    takeCountDecreaseClick();
                    break;
                case 1:
                    takeCountAddClick();
                    break;
                case 2:
                    tingWenDecreaseClick();
                    break;
                case 3:
                    tingWenAddClick();
                    break;
            }
            // The runnable reposts itself every 100 ms, so it repeats until removeCallbacks is
            // called.
            handler.postDelayed(this, 100);
        }
    };


    @BindView(R.id.run_check)
    CheckBox run_check;
    @BindView(R.id.squareProgressBar)
    SquareProgressBar squareProgressBar;
    private boolean toA;
    private int[] img = {R.drawable.point_a, R.drawable.point_b, R.drawable.point_c, R.drawable.point_d, R.drawable.point_d, R.drawable.point_d};
    @BindView(R.id.take_count_txt)
    TextView take_count_txt;          //圈数
    @BindView(R.id.take_count_decrease)
    ImageView take_count_decrease;        //圈数-
    @BindView(R.id.take_count_add)
    ImageView take_count_add;  //圈数+
    @BindView(R.id.ting_wen_txt)
    TextView ting_wen_txt;           //停稳时间
    @BindView(R.id.ting_wen_decrease)
    ImageView ting_wen_decrease;         //停稳-
    @BindView(R.id.ting_wen_add)
    ImageView ting_wen_add; //停稳+
    @BindView(R.id.time_txt)
    TextView time_txt;     //倒计时时间

    private int tempCount;

}
