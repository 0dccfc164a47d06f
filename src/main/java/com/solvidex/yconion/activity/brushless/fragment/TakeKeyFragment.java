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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.PointList3Adapter;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.TakeKeyFragmentView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetABCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.StartWorkCallBack;
import com.solvidex.yconion.presenter.brushless.TakeKeyFragmentPresenter;
import com.solvidex.yconion.services.AutoClickService;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.OpenAccessibilitySettingHelper;
import com.solvidex.yconion.view.SlidewayProgess2View;
import com.solvidex.yconion.view.SquareProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeKeyFragment extends BaseFragment implements TakeKeyFragmentView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    @BindView(R.id.delay_add)
    ImageView delay_add;
    @BindView(R.id.delay_decrease)
    ImageView delay_decrease;
    @BindView(R.id.delay_txt)
    TextView delay_txt;
    @BindView(R.id.mask_layout)
    View mask_layout;
    @BindView(R.id.img_phone)
    ImageView img_phone;
    @BindView(R.id.left_image)
    CheckBox left_image;
    @BindView(R.id.right_image)
    CheckBox right_image;
    @BindView(R.id.phone_switch)
    CheckBox phone_switch;
    @BindView(R.id.point_a_image)
    ImageView point_a_image;
    @BindView(R.id.point_b_image)
    ImageView point_b_image;
    @BindView(R.id.recycler_view)
    GridView recyclerView;
    private PointList3Adapter adapter;

    @BindView(R.id.run_check)
    CheckBox run_check;
    @BindView(R.id.run_state)
    ImageView run_state;

    @BindView(R.id.take_count_add)
    ImageView take_count_add;
    @BindView(R.id.take_count_decrease)
    ImageView take_count_decrease;
    @BindView(R.id.take_count_txt)
    TextView take_count_txt;

    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.time_txt2)
    TextView time_txt2;

    @BindView(R.id.slideway_point_progress)
    SlidewayProgess2View slideway_point_progress;

    @BindView(R.id.squareProgressBar)
    SquareProgressBar squareProgressBar;

    @BindView(R.id.ting_wen_add)
    ImageView ting_wen_add;
    @BindView(R.id.ting_wen_decrease)
    ImageView ting_wen_decrease;
    @BindView(R.id.ting_wen_txt)
    TextView ting_wen_txt;

    @BindView(R.id.interval_txt)
    TextView interval_txt;
    @BindView(R.id.interval_add)
    ImageView interval_add;
    @BindView(R.id.interval_decrease)
    ImageView interval_decrease;
    @BindView(R.id.txt_parameter_setting)
    TextView txt_parameter_setting;

    private String TAG = "TakeKeyFragment";

    private Handler handler = new Handler();

    private Context context;
    private JieDevice brushless;
    private TakeKeyFragmentPresenter presenter;
    private Dialog progressDialog;

    private int tingWen = 1;
    private int delay = 1;
    private int interval = 2;
    private int takeCount = 128;
    private int curcount = 0;
    private int everyDistance = 0;
    private int part = 0;
    private boolean[] ACTION_DOWN = new boolean[6];  // 第几项是false就是哪项长按事件
    private boolean[] ACTION_UP = new boolean[]{true, true, true, true, true, true};
    private int autoclickTempCount = 0;
    private int speed = 100;
    private int accelerationTime = 32;
    private int adelay = 128;
    private int sec;
    private int min;
    private int hr;
    PowerManager.WakeLock wakeLock = null;

    private JSONArray pointList = new JSONArray();
    private List<Boolean> booleanList = new ArrayList<>();

    private JSONObject mPoint;

    private Dialog parameterDialog, selectDialog;

    private boolean zhongZhi;
    private double everyTime;
    private int allTime;
    private int delayCurPoint;
    private boolean isPlay, isstop, isLoop, isQuick2AorB, isLeft, clickLeft, isLong, isToA, isStopClick, toStart;
    private Runnable runnableLongClick;
    private CountDownTimer timer;
    Dialog startDelayDialog;
    private int destinationIndex = 0,originIndex = 0,destinationIndex2 = 0,originIndex2 = 0;
    private int destination = 0, origin = 0;
    /**
     * tagpoint is the index the next phone-mode run heads to. startIndex and endIndex bound the
     * span that counts are measured over.
     */
    private int startIndex, endIndex, tagpoint;
    private boolean isPhone = false;
    private int isLongStep;
    private boolean isFirst = true;
    private boolean toA, isDoubleSelection = false, isCompletedDraw = false;
    private int angle;
    private int[] img = new int[]{R.drawable.point_a, R.drawable.point_b, R.drawable.point_c, R.drawable.point_d, R.drawable.point_d, R.drawable.point_d};

    public TakeKeyFragment() {
        runnableLongClick = new Runnable() {
            @Override
            public void run() {
                // isLongStep holds the location passed to longClick. Values 0..5 pick decrease or
                // add for take count, tingWen and delay; any other value only keeps the repeat
                // running.
                switch (isLongStep) {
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
                    case 4:
                        delayDecreaseClick();
                        break;
                    case 5:
                        delayAddClick();
                        break;
                    default:
                        break;
                }
                // Reposts itself every 100 ms for as long as the button is held; longClick removes
                // it on ACTION_UP.
                handler.postDelayed(TakeKeyFragment.this.runnableLongClick, 100);
            }
        };
    }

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

    public void setBrushless(JieDevice brushless) {
        this.brushless = brushless;
    }

    public JSONArray getPointList() {
        return pointList;
    }

    public void setPointList(JSONArray pointList) {
        this.pointList = pointList;
        // endIndex ends on the last checked point; if none is checked it keeps its old value. Both
        // indices stay inside the list after a delete. The adapter must already exist, so this is
        // only valid after onCreateView.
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
    }

    /**
     * Pauses the device and cancels the countdown; the timer object is kept for reuse.
     */
    private void stopRun() {
        squareProgressBar.setProgressColor(R.color.brushlessTxtBlue);
        run_state.setImageResource(R.drawable.run_state_stop);
        brushless.pause();
        isPlay = false;
        if (timer != null) {
            timer.cancel();
        }
        run_check.setChecked(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerCancel();
        handler.removeCallbacks(runnableLongClick);
        presenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_key, null);
        context = getContext();
        ButterKnife.bind(this, view);
        presenter = new TakeKeyFragmentPresenter();
        presenter.attachView(this);
        // brushless must already be set through setBrushless, since it is handed to the presenter
        // here.
        presenter.initBrushless(brushless);
        adapter = new PointList3Adapter(context, phone_switch) {
            @Override
            public void pointClick(int p, CheckBox v) {
                super.pointClick(p, v);
                // In phone mode a tap is ignored while running or while stopped mid-run, and the
                // adapter is refreshed to drop the tap's check state.
                if (phone_switch.isChecked()) {
                    if (isPlay || isstop) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < pointList.size(); i++) {
                        pointList.getJSONObject(i).put("isChecked", false);
                    }
                    adapter.notifyDataSetChanged();
                    pointList.getJSONObject(p).put("isChecked", true);
                    // The previous end becomes the new start, so the span used for counts runs
                    // from the last target to the tapped point.
                    startIndex = endIndex;
                    endIndex = p;
                    startRun(pointList.getJSONObject(p).getIntValue("point"), 2);
                } else {
                    // A position one past the last point is not a point; it is forwarded as event
                    // 30064.
                    if (p == pointList.size()) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK_ADD, p));
                        return;
                    }
                    if (!v.isChecked()) {
                        stopRun();
                    } else {
                        for (int i = 0; i < pointList.size(); i++) {
                            pointList.getJSONObject(i).put("isChecked", false);
                        }
                        adapter.notifyDataSetChanged();
                        pointList.getJSONObject(p).put("isChecked", true);
                        startIndex = endIndex;
                        endIndex = p;
                        // Work starts only after the device confirms the pause.
                        brushless.pause(new PauseCallBack() {
                            @Override
                            public void callback() {
                                isPlay = true;
                                startRunvideo(0, pointList.getJSONObject(p).getIntValue("point"));
                            }
                        });
                    }

                }
            }
        };
        adapter.setStartEndIndex(startIndex, endIndex, phone_switch.isChecked());
        adapter.setMode(1);
        recyclerView.setAdapter(adapter);
        Log.e(TAG, "origin == " + origin + "  destination==" + destination);
        adapter.notifyDataSetChanged();
        parameterChange(false);
        initImg();
        return view;
    }

    private void initImg() {
        phone_switch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout callbacks repeat on every layout pass; the flag limits the resize
                // to the first one.
                if (isCompletedDraw) {
                    return;
                }
                isCompletedDraw = true;
                int height = phone_switch.getMeasuredHeight();
                int weight = phone_switch.getMeasuredWidth();
                ConstraintLayout.LayoutParams layoutParams;
                layoutParams = (ConstraintLayout.LayoutParams) img_phone.getLayoutParams();
                // The phone image takes a third of the switch's measured width, so 300 px gives
                // 100 px.
                layoutParams.width = weight / 3;
                img_phone.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void initView() {
        booleanList.add(0, isLoop);
        phone_switch.setOnClickListener(this);
        take_count_decrease.setOnClickListener(this);
        take_count_txt.setOnClickListener(this);
        take_count_add.setOnClickListener(this);
        ting_wen_decrease.setOnClickListener(this);
        ting_wen_txt.setOnClickListener(this);
        ting_wen_add.setOnClickListener(this);
        delay_decrease.setOnClickListener(this);
        delay_txt.setOnClickListener(this);
        delay_add.setOnClickListener(this);
        run_state.setOnClickListener(this);
        txt_parameter_setting.setOnClickListener(this);
        left_image.setOnTouchListener(this);
        right_image.setOnTouchListener(this);
        take_count_decrease.setOnTouchListener(this);
        take_count_add.setOnTouchListener(this);
        ting_wen_decrease.setOnTouchListener(this);
        ting_wen_add.setOnTouchListener(this);
        delay_decrease.setOnTouchListener(this);
        delay_add.setOnTouchListener(this);
    }

    @Override
    public void startRequest(String text) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void POINT_CLICK(int point) {

    }

    @Override
    public void phoneChanged(boolean checked) {
        if (pointList.size() < 2) {
            ToastManager.show(getContext(), getResources().getString(R.string.please_add_point_two));
            phone_switch.setChecked(false);
            return;
        }
        if (checked) {
            // The switch stays off until a start and end are picked in the dialog; select() turns
            // it back on.
            phone_switch.setChecked(false);
            selectDialog = DialogUtil.loopStartWorkDialog(getContext(), pointList.size(), new DialogUtil.FinishSelectListener() {
                @Override
                public void select(int m, int n) {
                    showProgressDialog(getResources().getString(R.string.txt_to_start_point));
                    startIndex = m;
                    endIndex = n;
                    phone_switch.setChecked(true);
                    // The first pass heads to the end point.
                    tagpoint = endIndex;
                    point_a_image.setImageResource(img[startIndex]);
                    point_b_image.setImageResource(img[endIndex]);
                    for (int i = 0; i < pointList.size(); i++) {
                        pointList.getJSONObject(i).put("isChecked", false);
                    }
                    pointList.getJSONObject(tagpoint).put("isChecked", true);
                    adapter.notifyDataSetChanged();
                    adapter.setStartEndIndex(m, n, true);
                    executeDelayView(true);
                    // Set before startRun so that startCountDown lets this move through and
                    // onFinish shows the start-delay dialog.
                    toStart = true;
                    startRun(pointList.getJSONObject(startIndex).getIntValue("point"), 2);
                }

                @Override
                public void cancel() {

                }
            });
            selectDialog.show();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            isPlay = false;
            // The device pause is sent 300 ms later. Count, progress and time are reset only once
            // the pause is confirmed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    brushless.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            curcount = 0;
                            squareProgressBar.setProgress(0);
                            changeTime();
                            run_check.setChecked(false);
                        }
                    });
                }
            }, 300);
            run_state.setImageResource(R.drawable.run_state_default);
            executeDelayView(false);
            adapter.setCancelDelay();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * true greys out and disables both jog buttons while a phone-mode run owns the motion. false
     * restores them and clears their check state.
     */
    private void executeDelayView(boolean disable) {
        if (disable) {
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

    public void startFloatingButtonService() {
        // Without overlay permission it only opens the permission screen and returns. The service
        // starts on a later call once permission is granted.
        if (!Settings.canDrawOverlays(getContext())) {
            Toast.makeText(getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), 0);
        } else {
            if (!OpenAccessibilitySettingHelper.isAccessibilitySettingsOn(getContext(), AutoClickService.class.getName())) {
                OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
            } else {
                Toast.makeText(getContext(), "服务已开启", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(getContext(), AutoClickService.class);
            intent.putExtra("time", time_txt.getText().toString());
            // The count shown by the service runs to takeCount + 1.
            intent.putExtra("count", "" + 0 + "/" + (takeCount + 1));
            getContext().startService(intent);
            // The event is posted from a pool thread after one second, carrying 2 when clickLeft
            // is set and 1 otherwise.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        EventBus.getDefault().post(
                                new EventBusMessage(brushless.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickLeft ? 2L : 1L));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void takeCountDecreaseClick() {
        takeCount--;
        parameterChange(false);
    }

    @Override
    public void takeCountClick() {
        DialogUtil.settingDialog2(getContext(), takeCount, R.string.delay_count2, "", new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int value) {
                takeCount = value;
                parameterChange(false);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void takeCountAddClick() {
        takeCount++;
        parameterChange(false);
    }

    @Override
    public void tingWenDecreaseClick() {
        tingWen--;
        parameterChange(false);
    }

    @Override
    public void tingWenClick() {
        DialogUtil.settingDialog2(getContext(), tingWen, R.string.tingwen_title2, "", new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int value) {
                tingWen = value;
                parameterChange(false);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void tingWenAddClick() {
        tingWen++;
        parameterChange(false);
    }

    @Override
    public void delayDecreaseClick() {
        delay--;
        parameterChange(false);
    }

    @Override
    public void delayClick() {
        DialogUtil.settingDialog2(getContext(), delay, R.string.delay_exposure2, "s", new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int value) {
                delay = value;
                parameterChange(false);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void delayAddClick() {
        delay++;
        parameterChange(false);
    }

    private void parameterChange(final boolean run) {
        // Both startIndex and endIndex are read from pointList below, so nothing is shown or sent
        // until there are two points.
        if (pointList.size() < 2) {
            return;
        }
        // Clamp all three inputs to 1..99999 before any use. This keeps the division below off
        // zero and pulls back out-of-range values from the buttons or dialogs.
        if (takeCount <= 0) takeCount = 1;
        if (takeCount > 99999) takeCount = 99999;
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
        // The interval shown is the sum: tingWen 1 and delay 1 give 2.
        interval = tingWen + delay;
        take_count_txt.setText("" + takeCount);
        ting_wen_txt.setText("" + tingWen);
        delay_txt.setText("" + delay);
        interval_txt.setText("" + interval);
        angle = Math.abs(pointList.getJSONObject(startIndex).getIntValue("point") -
                pointList.getJSONObject(endIndex).getIntValue("point"));
        // Integer division drops the remainder: angle 1000 over takeCount 128 gives 7 per shot,
        // leaving 104 unaccounted. takeCount is at least 1 here because of the clamp above.
        everyDistance = angle / takeCount;
        Log.e(TAG, "everyDistance = " + everyDistance + " angle = " + angle + " takeCount = " + takeCount);
        changeTime();
        // Time and count are broadcast as event 20052 so other listeners show the same values.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", time_txt.getText());
        jsonObject.put("count", curcount + "/" + takeCount);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
        Log.e(TAG, "移动距离" + everyDistance);
        // Parameters go to the device on every change. Only when run is set does the reply start
        // work toward tagpoint.
        brushless.setParameter(0, takeCount, tingWen, delay, angle, new SetParameterCallBack() {
            @Override
            public void callback() {
                if (run) {
                    isPlay = true;
                    Log.e("test", "startwork");
                    startWork(true, pointList.getJSONObject(tagpoint).getIntValue("point"));
                    run_state.setImageResource(R.drawable.run_state_running);
                }
            }
        });
    }

    private void changeTime() {
        everyTime = brushless.getTime(everyDistance, 200, adelay, false);
        // Per-shot time in milliseconds, then remaining shots times that, back to whole seconds.
        // Example: delay 1, tingWen 1 and everyTime 0.5 give 2500 ms; with 128 shots left that is
        // 320 s.
        int shotMillis = (int) ((delay + tingWen + everyTime) * 1000);
        allTime = (takeCount - curcount) * shotMillis / 1000;
        changeTimeTxt(allTime);
        time_txt2.setText(curcount + "/" + takeCount);
    }

    private void changeTimeTxt(int time) {

        // Example: 3725 s gives 62 min, split into 1 h 2 min, plus 5 s, shown as 01:02:05.
        min = time / 60;
        if (min >= 60) {
            hr = min / 60;
            min = min % 60;
        } else {
            hr = 0;
        }
        sec = time % 60;
        String str = String.format("%02d:%02d:%02d", hr, min, sec);
        // The text is only set when it differs, since this runs on every 50 ms countdown tick.
        if (!str.equals((String) time_txt.getText())) {
            time_txt.setText(str);
        }
    }

    @Override
    public void runStateClick() {
        if (pointList.size() == 0) {
            return;
        }
        if (phone_switch.isChecked()) {
            Log.e(TAG, "startwork1" + isPlay);
            // Phone mode toggles: start heads to tagpoint, and stop pauses the device 300 ms
            // later.
            if (!isPlay) {
                isstop = false;
                isPlay = true;
                Log.e("test", "startwork");
                startWork(true, pointList.getJSONObject(tagpoint).getIntValue("point"));
                run_state.setImageResource(R.drawable.run_state_running);
            } else {
                isstop = true;
                isPlay = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brushless.pause(new PauseCallBack() {
                            @Override
                            public void callback() {

                            }
                        });
                    }
                }, 300);
                run_state.setImageResource(R.drawable.run_state_stop);
            }
        } else {
            if (isPlay) {
                stopRun();
            } else {
                // Outside phone mode a start runs straight to the current end point.
                startRunvideo(0, pointList.getJSONObject(endIndex).getIntValue("point"));
            }
        }

    }

    @Override
    public void BUTTON_RIGHT_CLICK() {

    }

    @Override
    public void BUTTON_LEFT_CLICK() {
        right_image.performClick();
    }

    @Override
    public void BUTTON_PLAY_CLICK() {
        run_state.performClick();
    }

    @Override
    public void CLOSE_PHONE_MODE() {
        phone_switch.setChecked(false);
    }

    @Override
    public void rightClick(MotionEvent event) {
        // Moves while held. Both ACTION_UP and ACTION_CANCEL stop it, so dragging off the button
        // does not leave it moving.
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

    @Override
    public void leftClick(MotionEvent event) {
        // Same as rightClick, but with direction 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            brushless.moveOne(1);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            brushless.stop();
            Log.e(TAG, "真的醉了");
            left_image.setChecked(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            brushless.stop();
            Log.e(TAG, "真的醉了");
            left_image.setChecked(true);
        }

    }

    private void getDelayCurTime() {
        // Polling stops as soon as isPlay is cleared, whether by finishing a pass or by a stop
        // click.
        if (!isPlay) {
            return;
        }
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int curPoint) {
                delayCurPoint = curPoint;
            }

            @Override
            public void function(int function) {

            }

            @Override
            public void playingState(int playingState) {

            }

            @Override
            public void takeCount(int takeCount) {

            }

            @Override
            public void fangxiangStatus(int fangxiangStatus) {
                // Fraction of the full start-to-end span still left between the polled position
                // and the target point. Example: start 0, end 1000, target 1000, position 250
                // gives take 0.75, so with takeCount 128 curcount becomes 32 and the bars show 25.
                double take = Math.abs(delayCurPoint - pointList.getJSONObject(tagpoint).getIntValue("point")) /
                        (double) Math.abs(pointList.getJSONObject(endIndex).getIntValue("point") -
                                pointList.getJSONObject(startIndex).getIntValue("point"));
                curcount = (int) (takeCount * (1 - take));
                Log.e("test", "curcount==" + curcount + "take===" + (int) (100 * take));
                squareProgressBar.setProgressColor(R.color.white);
                squareProgressBar.setProgress((int) (100 * (1 - take)));
                slideway_point_progress.setProgress((int) (100 * (1 - take)));
                changeTime();
                // Reaching the full count flips direction. tagpoint alternates between endIndex
                // and startIndex, so the next run goes back the way it came, and the A/B images
                // swap to match.
                if (curcount == takeCount) {//这里表示已经结束了
                    isPlay = false;
                    run_state.setImageResource(R.drawable.run_state_default);
                    if (endIndex == tagpoint) {//当最后一个点等于curpoint的时候表示往startpoint去
                        tagpoint = startIndex;
                        point_a_image.setImageResource(img[endIndex]);
                        point_b_image.setImageResource(img[startIndex]);
                    } else {
                        tagpoint = endIndex;
                        point_a_image.setImageResource(img[startIndex]);
                        point_b_image.setImageResource(img[endIndex]);
                    }
                    for (int i = 0; i < pointList.size(); i++) {
                        pointList.getJSONObject(i).put("isChecked", false);
                    }
                    pointList.getJSONObject(tagpoint).put("isChecked", true);
                    curcount = 0;
                    adapter.notifyDataSetChanged();
                }
                // Waits 300 ms between status polls. The poll chain ends only through the isPlay
                // check at the top of this method.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getDelayCurTime();
            }
        });

    }

    private void startWork(boolean toDestination, int p) {

        // Reads the current position first so setAB can go from there to p. Work in mode 3 starts
        // only after setAB is confirmed, and status polling begins only after work starts.
        brushless
                .getStatus(new GetStatusCallBack() {
                    @Override
                    public void callback(int curPoint) {
                        // angle and allTime come before setAB: getTime stores the speed its step
                        // sends.
                        angle = Math.abs(curPoint - p);
                        allTime = (int) brushless.getTime(angle, speed, accelerationTime, false);
                        brushless.setAB(curPoint, p, new SetABCallBack() {
                            @Override
                            public void callback() {

                                brushless.startWork(3, 0, 1, 1,
                                        new StartWorkCallBack() {
                                            @Override
                                            public void callback() {
                                                getDelayCurTime();
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void function(int function) {

                    }

                    @Override
                    public void playingState(int playingState) {

                    }

                    @Override
                    public void takeCount(int takeCount) {

                    }

                    @Override
                    public void fangxiangStatus(int fangxiangStatus) {

                    }
                });
    }

    public void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void startCountDown() {
        Log.e("test", "  " + phone_switch.isChecked() + "  " + toStart);
        // In phone mode the countdown runs only for the move to the start point. Other phone-mode
        // runs track progress through status polling instead.
        if (phone_switch.isChecked() && !toStart) {
            return;
        }
        Log.e("test", "  有毒");
        isPlay = true;
        run_check.setChecked(true);
        squareProgressBar.setProgressColor(R.color.white);
        run_state.setImageResource(R.drawable.run_state_running);
        point_a_image.setImageResource(img[startIndex]);
        point_b_image.setImageResource(img[endIndex]);
        Log.e("TakeKeyFragment", "开始倒计时1");
        brushless.setIsWork(true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isPlay = true;
        // One timer is created and then reused; later runs only reset its length with setNewTimer.
        // allTime is in seconds, while the timer works in milliseconds with 50 ms ticks.
        if (timer == null) {
            timer = new CountDownTimer(allTime * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Fraction of the time still remaining, so the bars count down from 100 toward
                    // 0.
                    double a = (double) millisUntilFinished / (allTime * 1000);
                    squareProgressBar.setProgress((int) (a * 100));
                    slideway_point_progress.setProgress((float) (a * 100));
                    changeTimeTxt((int) ((allTime * 1000 - millisUntilFinished) / 1000));
                }

                @Override
                public void onFinish(long endTime) {
                    // toStart marks the move to the start point chosen in phone mode. When that
                    // move ends it opens the start-delay dialog, whose OK sends parameters with
                    // run set and so starts work toward tagpoint.
                    if (toStart) {
                        toStart = false;
                        hideProgressDialog();
                        startDelayDialog = DialogUtil.startDelay(getContext(), new DialogUtil.SimpleDialogListener() {
                            @Override
                            public void onOk() {
                                parameterChange(true);
                            }

                            @Override
                            public void onCancel() {
                                startDelayDialog.dismiss();
                            }
                        });
                        startDelayDialog.show();
                    } else {
                        int allCount = takeCount;
                        time_txt2.setText(allCount + "/" + allCount);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("time", time_txt.getText());
                        jsonObject.put("count", allCount + "/" + allCount);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                        autoclickTempCount++;
                        autoclickTempCount = 0;
                        part = 0;
                        // getActivity() can be null here when the timer finishes after the
                        // fragment is detached.
                        if (getActivity() != null) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, endTime));
                        brushless.setIsWork(false);
                    }
                    squareProgressBar.setProgress(0);
                    squareProgressBar.setProgressColor(R.color.defaultColor);
                    run_state.setImageResource(R.drawable.run_state_default);
                    isPlay = false;
                }
            };
        } else {
            timer.setNewTimer(1000 * allTime);
        }
        timer.start();
    }

    @Override
    public void longClick(int location, MotionEvent event) {
        isLongStep = location;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isLong = true;
            // Only the held button's entry is false; the arrays below set the enabled state of all
            // six buttons.
            for (int i = 0; i < 6; i++) {
                if (i == isLongStep) {
                    ACTION_DOWN[i] = false;
                } else {
                    ACTION_DOWN[i] = true;
                }
                Log.e(TAG, "ACTION_DOWN" + ACTION_DOWN[i]);
            }
            handler.postDelayed(runnableLongClick, 100);
            take_count_add.setEnabled(ACTION_DOWN[0]);
            take_count_decrease.setEnabled(ACTION_DOWN[1]);
            ting_wen_add.setEnabled(ACTION_DOWN[2]);
            ting_wen_decrease.setEnabled(ACTION_DOWN[3]);
            delay_add.setEnabled(ACTION_DOWN[4]);
            delay_decrease.setEnabled(ACTION_DOWN[5]);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // ACTION_UP is all true, so release or cancel re-enables every button and stops the repeat.
            isLong = false;
            handler.removeCallbacks(runnableLongClick);
            take_count_add.setEnabled(ACTION_UP[0]);
            take_count_decrease.setEnabled(ACTION_UP[1]);
            ting_wen_add.setEnabled(ACTION_UP[2]);
            ting_wen_decrease.setEnabled(ACTION_UP[3]);
            delay_add.setEnabled(ACTION_UP[4]);
            delay_decrease.setEnabled(ACTION_UP[5]);
        }
    }

    @Override
    public void HDSE_QUICK() {
        run_state.setEnabled(true);
        // 计算运动时间
        long time = (long) (brushless.getTime(angle, 100, accelerationTime, false) * 1000);
        Log.e(TAG, "time == " + time);

    }

    @Override
    public void HDSE_QUICK_STEP() {
        brushless.setParameter(0, takeCount, tingWen, delay, angle, new SetParameterCallBack() {
            @Override
            public void callback() {
                if (isLeft) {

                } else {

                }
            }
        });
    }

    @Override
    public void GETCURRENT_RUNNABLE(int currentPoint) {
        Log.e(TAG, "location == " + currentPoint);

    }

    @Override
    public void parameterSettingClick() {
        parameterDialog = DialogUtil.parameterSettingDialog(getContext(), delay, takeCount, tingWen, new DialogUtil.ParameterSettingDialogResponse() {
            @Override
            public void ok(String a, String b, String c, String d) {
                parameterDialog.dismiss();
                takeCount = Integer.parseInt(a);
                delay = Integer.parseInt(b);
                tingWen = Integer.parseInt(c);
                parameterChange(false);
            }
        });
        parameterDialog.show();

    }

    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.onTouch(v, event);
        // Returning false leaves the event unconsumed, so the click listeners set on the same
        // buttons still fire after the presenter sees the touch.
        return false;
    }

    protected void showProgressDialog(String text) {
        // A dialog that is already showing is kept, so new text does not appear until it is
        // hidden.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                hideProgressDialog();
                progressDialog = DialogUtil.progressDialogCanBack(getContext(), text);
                progressDialog.show();
            }
        } else {
            progressDialog = DialogUtil.progressDialogCanBack(getContext(), text);
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared only when it was showing; a hidden instance is replaced on the next show.
            progressDialog = null;
        }
    }

    /**
     * Same sequence as startWork, but with the given mode and no status polling afterward.
     */
    private void startRun(final int point, final int mode) {
        Log.e("VideoKeyFragment", "醉了");
        run_check.setChecked(true);
        brushless
                .getStatus(new GetStatusCallBack() {
                    @Override
                    public void callback(int curPoint) {
                        angle = Math.abs(curPoint - point);
                        allTime = (int) brushless.getTime(angle, speed, accelerationTime, false);
                        brushless.setAB(curPoint, point, new SetABCallBack() {
                            @Override
                            public void callback() {
                                brushless.startWork(mode, 0, 1, 1);
                            }
                        });
                    }

                    @Override
                    public void function(int function) {

                    }

                    @Override
                    public void playingState(int playingState) {

                    }

                    @Override
                    public void takeCount(int takeCount) {

                    }

                    @Override
                    public void fangxiangStatus(int fangxiangStatus) {

                    }
                });
    }

    /**
     * Like startRun with mode 2; the time argument is not read.
     */
    private void startRunvideo(int time, final int point) {
        Log.e("VideoKeyFragment", "醉了" + point);
        run_check.setChecked(true);
        brushless
                .getStatus(new GetStatusCallBack() {
                    @Override
                    public void callback(int curPoint) {
                        angle = Math.abs(curPoint - point);
                        allTime = (int) brushless.getTime(angle, speed, accelerationTime, false);
                        brushless.setAB(curPoint, point, new SetABCallBack() {
                            @Override
                            public void callback() {
                                brushless.startWork(2, 0, 1, 1);
                            }
                        });
                        Log.e("VideoKeyFragment", "curPoint==" + curPoint);
                    }

                    @Override
                    public void function(int function) {

                    }

                    @Override
                    public void playingState(int playingState) {

                    }

                    @Override
                    public void takeCount(int takeCount) {

                    }

                    @Override
                    public void fangxiangStatus(int fangxiangStatus) {

                    }
                });

    }
}
