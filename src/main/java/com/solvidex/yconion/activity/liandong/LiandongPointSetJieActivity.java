/*
 * Sets up and plays back a joint slider-and-stabilizer move: the user jogs the slider (hdse) with
 * hold buttons, confirms A, adds intermediate points, confirms B, then opens a controller screen
 * for video or timelapse. Each point stores the stabilizer angles, a focus value, a color and its
 * slider offset from A in pointList, which is kept sorted by offset. During playback, view
 * callbacks pass elapsed times, which are mapped through curPoint / totalLong to per-segment
 * stabilizer moves, light fades and interpolated focus. The cursor fields i, y, di, dy and the two
 * focus cursors carry progress between callbacks and are reset before each run.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.setting.SettingRockerSpeedActivity;
import com.solvidex.yconion.adapter.HorizontalItemAdapter;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.liandong.FocusSettingFragment;
import com.solvidex.yconion.fragment.liandong.StabilizerSettingFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.LiandongPointSetJieView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.presenter.LianDongPointSetJiePresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements LiandongPointSetJieView, so the presenter attached in onCreate drives it through the
 * overridden callbacks. Its state is shared between the UI thread and those callbacks, and it is
 * only meaningful after A (and for playback also B) has been confirmed.
 */
public class LiandongPointSetJieActivity extends BaseActivityReset implements LiandongPointSetJieView {

    @BindView(R.id.img_reset)
    ImageView resetImg;
    @BindView(R.id.take_btn)
    Button takeBtn;
    @BindView(R.id.video_btn)
    Button videoBtn;

    @BindView(R.id.confirm_btn)
    Button confirm_btn;

    @BindView(R.id.minus)
    ImageView minus;
    @BindView(R.id.plus)
    ImageView plusPoints;
    @BindView(R.id.list_view)
    HorizontalListView addPointList;
    @BindView(R.id.position_list_view)
    HorizontalListView showPointList;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slidewayProgessView;
    @BindView(R.id.scrollView)
    ViewPager scrollViewPager;
    @BindView(R.id.move_left_img)
    ImageView move_left_img;
    @BindView(R.id.move_right_img)
    ImageView move_right_img;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;
    /**
     * Set in initData from the stabilizer name: 2 when the lowercased name contains one of four
     * model substrings, otherwise 1.
     */
    private int type;

    /**
     * Axis speeds are stored as strings through SPUtils with a default of "100". They are read in
     * initData and read again after the speed settings screen returns.
     */
    private int panAxisSpeed;
    private int tiltAxisSpeed;
    private int rollAxisSpeed;

    /**
     * True only while a jog button is held. The startMove chain checks it on every tick and ends
     * once it turns false.
     */
    private boolean isrun;
    private boolean isDJI;
    private StabilizerSettingFragment stabilizerSettingFragment;
    private FocusSettingFragment focusSettingFragment;

    /**
     * Confirmation stage: 0 until A is confirmed and 1 afterwards. addPointClick refuses to add
     * points while it is 0. It is set back to 0 by initData, resetAll and the return from the
     * controller screen.
     */
    private int step = 0;
    /**
     * Scroll offset for the tips panel. addTips scrolls to it and then adds 50, and callers add
     * more to leave extra space before some tips.
     */
    private int sv_y;
    /**
     * Created during field initialisation, so it posts to the thread that built the activity. It
     * runs the jog progress ticks, the delayed version reads and the status-polling runnable.
     */
    private Handler handler = new Handler();
    /**
     * 对焦位置，-1表示普通状态
     */
    private int focus = -1;

    //addPointAdapter
    private SimpleAdapter addPointAdapter;
    //showPointAdapter
    private SimpleAdapter showPointAdapter;
    //listview数据源
    /**
     * 列表点的数字
     */
    private ArrayList<HashMap<String, Object>> pointData;
    /**
     * 列表位置尺寸
     */
    private ArrayList<HashMap<String, Object>> pointDetailData;

    /**
     * Random color of the most recently added point. addPointClick sets it and
     * addColorPoint(WeebillPoint) stores it as "pointColor", so the two must run in that order.
     */
    private int rDColor;
    /**
     * 控制轴文件
     */
    private LiandongManager liandongManager;
    /**
     * Both devices come from the LiandongManager singleton in onCreate and are used by nearly
     * every method below.
     */
    private Wendingqi wendingqi;
    private HDSE hdse;

    private LianDongPointSetJiePresenter pointSetJiePresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_point_set_jie;
    }

    /**
     * Order matters here: hdse must be fetched before initHdse, whose background task uses it.
     * wendingqi must be fetched before initData, which reads its name. initData sets sv_y to 0, so
     * the three startup tips scroll to 0, 70 and 170, leaving sv_y at 220.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTitle();
        setTitleDrawable(R.mipmap.settingbtn);
        setTitle(getResources().getString(R.string.liandong_point_set));
        liandongManager = LiandongManager.getInstance();
        hdse = liandongManager.getHdse();
        initHdse();
        wendingqi = liandongManager.getWendingqi();
        wendingqi.getCurrentPoint();
        pointSetJiePresenter = new LianDongPointSetJiePresenter();
        pointSetJiePresenter.attachView(this);

        initView();

        initData();
        addTips(getResources().getString(R.string.alert_error_disconnect));
        sv_y = sv_y + 20;
        addTips(getResources().getString(R.string.alert_error_faraway));
        sv_y = sv_y + 50;
        addTips(getResources().getString(R.string.alert_error_lock_phone));
        if (wendingqi.getName().startsWith("DJI")) {
            isDJI = true;
        }
        Log.e("abcd", "isDJI" + isDJI);
    }


    //初始化手动手轮游轮值
    private void initHdse() {
        // Sends a fixed slider command sequence, with 500 ms pauses between commands, on a pool
        // thread so the sleeps never block the UI. The speed wheel values depend on isYCHD(). The
        // Thread object is only used as a Runnable by the pool and is never started itself. This
        // runs from onCreate and again when the controller screen returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.deleteAorB(0xf000);
                    Thread.sleep(500);
                    hdse.pause();
                    Thread.sleep(500);
                    if (hdse.isYCHD()) {
                        hdse.setSpeedWheel(75000, 2000, 0);
                    } else {
                        hdse.setSpeedWheel(40000, 1000, 0);
                    }
                    Thread.sleep(500);
                    hdse.setPoint();
                    Thread.sleep(500);
                    hdse.deleteStep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        ThreadPoolManager.getNormalThreadPoolProxy().execute(thread);
    }

    /**
     * Wires hold-to-jog on both arrow images and the stabilizer reset button.
     */
    private void initView() {
        move_left_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, sends a one-direction move whose size depends on the slider kind, and
                // disables the opposite arrow so both directions can't run at once. It then
                // animates the progress view 0.6 per tick toward the left.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hdse.isYCHD()) {
                        hdse.moveOne(-75000);
                    } else if (hdse.isCheese()) {
                        hdse.moveOne(-60000);
                    } else {
                        hdse.moveOne(-30000);
                    }
                    move_right_img.setEnabled(false);
                    isrun = true;
                    startMove(slidewayProgessView, -0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    hdse.stop();
                    move_right_img.setEnabled(true);
                    isrun = false;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the matching UP or CANCEL.
                return true;
            }
        });
        move_right_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hdse.isYCHD()) {
                        hdse.moveOne(75000);
                    } else if (hdse.isCheese()) {
                        hdse.moveOne(60000);
                    } else {
                        hdse.moveOne(30000);
                    }
                    move_left_img.setEnabled(false);
                    isrun = true;
                    startMove(slidewayProgessView, 0.6f);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    hdse.stop();
                    move_left_img.setEnabled(true);
                    isrun = false;
                }
                return true;
            }
        });

        resetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wendingqi.reset();
            }
        });
    }

    /**
     * Only ever set to 0, in initData.
     */
    private int whichPress;

    /**
     * Decides the model type, builds the settings pages, loads the axis speeds and binds the three
     * point lists to their adapters.
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        whichPress = 0;
        if (wendingqi.getName().toLowerCase().contains("3s")
                || wendingqi.getName().toLowerCase().contains("weebill 2")
                || wendingqi.getName().toLowerCase().contains("weebill 3")
                || wendingqi.getName().toLowerCase().contains("m2")) {
            type = 2;
        } else {
            type = 1;
        }
        Log.e("LiandongPointSet", "initData: wendingqi.name = " + wendingqi.getName() + ", type = " + type);

        stabilizerSettingFragment = new StabilizerSettingFragment();
        focusSettingFragment = new FocusSettingFragment();
        stabilizerSettingFragment.setWendingqi(wendingqi);
        focusSettingFragment.setWendingqi(wendingqi);
        // The stabilizer settings page is always present. The focus page is added only for one
        // exact model name. An offscreen limit of 2 keeps both pages alive when swiping.
        List<Fragment> list = new ArrayList<>();
        list.add(stabilizerSettingFragment);
        if (wendingqi.getName().contains("DJI RS 2")) {
            list.add(focusSettingFragment);
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), list);
        scrollViewPager.setAdapter(adapter);
        scrollViewPager.setOffscreenPageLimit(2);
        scrollViewPager.setCurrentItem(0, false);
        // setOnScrollChangeListener exists on View only from API 23, hence the version check. The
        // listener does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollViewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

        // A stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here.
        panAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "panSpeed", "100"));
        tiltAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "tiltSpeed", "100"));
        rollAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "rollSpeed", "100"));
        // pointData and pointDetailData grow in the order points are added. pointList is sorted by
        // slider offset, so an index in one is not an index in the other. Labels are linked to
        // their JSON point through the "point" entry.
        pointData = new ArrayList<>();
        pointList = new JSONArray();
        pointDetailData = new ArrayList<>();
        //新创建Adapter绑定到ListView上
        addPointAdapter = new HorizontalItemAdapter(this, pointData,
                R.layout.item_liandong_ab, new String[]{"info"},
                new int[]{R.id.info});
        showPointAdapter = new HorizontalItemAdapter(this, pointDetailData,
                R.layout.item_position_detail, new String[]{"info", "position", "axis"},
                new int[]{R.id.info, R.id.position, R.id.axis});

        addPointList.setAdapter(addPointAdapter);
        // A tap moves the stabilizer to the point at the tapped position within 500. It then
        // records in itemIndex where that point sits in the sorted pointList, using its linked
        // JSON object or falling back to the tap position, and opens the light color screen. A
        // later addColorPoint(JSONObject) writes into that index.
        addPointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                wendingqi.moveToPoint(pos, 500);
                Object tapped = pointData.get(pos).get("point");
                itemIndex = tapped != null ? indexOfPoint(tapped) : pos;
                Intent i = new Intent(getContext(), LightColorSelectActivity.class);
                startActivity(i);
                Log.e("feiyu", "position==" + pos);
            }
        });
        showPointList.setAdapter(showPointAdapter);
        // Starts with the tips scroll, the confirmation stage and the slider progress all at zero.
        sv_y = 0;
        step = 0;
        slidewayProgessView.setProgress(0);
    }

    /**
     * Scratch field: each playback method overwrites it with the slider offset of the segment it
     * is checking.
     */
    private int curPoint = 0;

    /**
     * 点击事件
     */
    //确认按钮
    public void onConfirmClick(View view) {
        // Passes the current stage, 0 before A and 1 after, to the presenter.
        pointSetJiePresenter.onConfirmClick(step);
    }

    /**
     * Sends the same slider command that initHdse starts with, restores the stabilizer mode,
     * releases the presenter's event bus and stops stabilizer notifications.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hdse.deleteAorB(0xf000);
        wendingqiChangeMode();
        pointSetJiePresenter.destroyEvenBus();
        wendingqi.stopNotifyInfo();
    }

    //标题栏点击左方返回按钮事件
    @Override
    public void onPressBackButton() {
        finish();
    }

    //标题栏点击右方设置按钮事件
    @Override
    public void onPressRightButton() {
        // Request code 10086 matches the branch in onActivityResult that reloads the axis speeds
        // and pushes them to the settings fragment.
        Intent intent = new Intent(this, SettingRockerSpeedActivity.class);
        startActivityForResult(intent, 10086);
    }

    @Override
    public void startConnectDevice() {
        liandongManager.connectDevice();
        showProgressDialog(getResources().getString(R.string.connecting_tip));
    }

    @Override
    public void wendingqiConnectErorr() {
        showProgressDialog(getString(R.string.liandong_chonglian));
        wendingqi.connect();
    }

    /**
     * Hides the dialog only when both devices are connected, so whichever device connects last
     * triggers it. The version read is delayed 300 ms; hdseConnectSuccess does the same.
     */
    @Override
    public void wendingqiConnectSuccess() {
        if (hdse.isConnected() && wendingqi.isConnected()) {
            handler.postDelayed(() -> {
                wendingqi.readVersion();
                hideProgressDialog();
            }, 300);
        }
    }

    @Override
    public void hdseConnectError() {
        showProgressDialog(getResources().getString(R.string.slideway_connectback));
        hdse.connect();
    }

    @Override
    public void hdseConnectSuccess() {
        if (hdse.isConnected() && wendingqi.isConnected()) {
            handler.postDelayed(() -> {
                wendingqi.readVersion();
                hideProgressDialog();
            }, 300);
        }
    }

    /**
     * True after confirmAPoint and false after confirmBPoint. The polling runnable reads it to
     * choose setAorB(0) or setAorB(1).
     */
    private boolean isA;

    /**
     * Asks the slider for its position and stores it as A. It then places A at 0 on the progress
     * view, enables point removal, switches the confirm button to the B prompt and moves the stage
     * to 1. Only the location callback is used; the other status callbacks are left empty.
     */
    @Override
    public void confirmAPoint() {
        isA = true;
        showProgressDialog(getResources().getString(R.string.common_wait));
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int location) {
                Log.e("HDSE", "apoint=" + location);
                hdse.setLocationA(location);
                wendingqi.getCurrentPoint();
                slidewayProgessView.setAPoint(0);
                slidewayProgessView.setProgress(0);
                minus.setEnabled(true);
                confirm_btn.setText(getResources().getString(R.string.control_btip));
                step = 1;
                addTips(getResources().getString(R.string.toast_a_confrim));
                hideProgressDialog();
            }

            @Override
            public void takeCount(int state) {

            }

            @Override
            public void playingState(int value) {

            }

            @Override
            public void function(int state) {

            }

            @Override
            public void fangxiangStatus(int state) {

            }
        });
    }

    @Override
    public void confirmBPoint() {
        // B can be confirmed only once at least two points exist, because playback always works on
        // pairs of neighbouring points.
        if (pointList.size() < 2) {
            sv_y = sv_y + 100;
            addTips(getResources().getString(R.string.Less_than_two_points));
            return;
        }
        // Stores the current slider position as B and redraws every flag from the real offsets,
        // replacing the progress estimates used when the points were added.
        isA = false;
        showProgressDialog(getResources().getString(R.string.common_wait));
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int bLocation) {
                Log.e("HDSE", "bpoint=" + bLocation);
                hdse.setLocationB(bLocation);
                hideProgressDialog();
                slidewayProgessView.clearFlagPoint();
                for (int i = 0; i < pointList.size(); i++) {
                    Log.e("abc", "laide");
                    Log.e("LiandongPointSet", "color==" + pointList.getJSONObject(i).getIntValue("pointColor"));
                    // Fraction of travel is the point's offset divided by B - A. The "* 1.0"
                    // applies only to A but still makes the division floating point. Example: A
                    // 1000, B 61000, curPoint 15000 gives 15000 / 60000 = 0.25, so the flag is
                    // drawn at 25.
                    double pointScale = pointList.getJSONObject(i).getIntValue("curPoint") / (hdse.getLocationB() - hdse.getLocationA() * 1.0);
                    double d = hdse.getLocationB() - hdse.getLocationA() * 1.0;
                    Log.e("LiandongPointSet", "scal==" + pointScale + " curPoint==" + pointList.getJSONObject(i).getIntValue("curPoint") + "  b-a == " + d + " a ==" + hdse.getLocationA() + " b ==" + hdse.getLocationB());
                    slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int) (pointScale * 100), pointList.getJSONObject(i).getIntValue("pointColor")));
                }
                slidewayProgessView.setBPoint(100);
                slidewayProgessView.setProgress(100);
                // Video and timelapse are enabled only when at least two labels exist.
                if (pointData.size() >= 2) {
                    videoBtn.setEnabled(true);
                    takeBtn.setEnabled(true);
                }
                addTips(getResources().getString(R.string.toast_b_confirm));
            }

            @Override
            public void takeCount(int state) {

            }

            @Override
            public void playingState(int value) {

            }

            @Override
            public void function(int state) {

            }

            @Override
            public void fangxiangStatus(int state) {

            }
        });
    }

    /**
     * Timing state shared by the playback callbacks: segment start and end times in milliseconds,
     * travel fractions, and the forward video cursor i.
     */
    private double scal;
    private double startPointTime;
    private double nextCurPointTime;
    private double scal2;
    double scal3;
    double startTime;
    double nextTime;
    private double playTime;
    private double timeAll;
    private int i = 0;
    private int totalLong;
    /**
     * Speed argument passed to holderUtil when computing the run time in getTotalTime.
     */
    private int speed2 = 10400;

    /**
     * Direction of the current run: true for A to B, false for B to A. delayWillMoveNext uses it
     * to pick the comparison, and delayFinish reports it as 2 or 1.
     */
    private boolean toAb = false;

    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Reverse cursor for timelapse, walking pointList from the last index down to 1.
     */
    private int dy;

    /**
     * Stores the focus value that addColorPoint(WeebillPoint) copies into each new point. The
     * default of -1 comes from the field initialiser.
     */
    @Override
    public void setFocus(int which) {
        focus = which;
    }

    /**
     * totalLong keeps its sign (B - A) because every point offset is also measured from A, so the
     * fractions curPoint / totalLong come out positive. playTime uses the absolute distance. This
     * must run before any playback callback, because totalLong is the divisor everywhere and is 0
     * until it does.
     */
    private void getTotalTime() {
        totalLong = hdse.getLocationB() - hdse.getLocationA();
        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocationA()), 128);
        Log.e("abc", "playtime==" + playTime + "totallong==" + totalLong);
    }

    /**
     * Last focus value sent while playing from B to A.
     */
    private int curFocusB_A;

    private double fCurPoint;
    double curPoint2;

    /**
     * Forward video playback, one segment per trigger. Segment i starts at curPoint_i / totalLong
     * * playTime * 1000 ms and fires once curTime + 200 reaches that start. Example: totalLong
     * 60000, playTime 30, offsets 0, 15000, 60000. Segment 0 fires at once with a duration of 7500
     * ms; segment 1 fires at curTime 7300 with a duration of 45000 / 60000 * 30000 = 22500 ms;
     * after that i is 2 and calls return.
     */
    @Override
    public void videoRunningCurTime(long curTime) {
        toAb = true;
        // Point i + 1 must exist, so the cursor stops at size - 2.
        if (i > pointList.size() - 2) {
            return;
        }
        curPoint = pointList.getJSONObject(i).getIntValue("curPoint");
        scal = curPoint / (totalLong * 1.0);
        if ((curTime + 200) >= (scal * (playTime * 1000))) {
            nextCurPointTime = pointList.getJSONObject(i + 1).getIntValue("curPoint") / (totalLong * 1.0) * (playTime * 1000);
            startPointTime = scal * (playTime * 1000);
            WeebillPoint nextPoint = new WeebillPoint(pointList.getJSONObject(i + 1).getIntValue("x"),
                    pointList.getJSONObject(i + 1).getIntValue("y"),
                    pointList.getJSONObject(i + 1).getIntValue("z"));
            double d2 = pointList.getJSONObject(i + 1).getIntValue("curPoint") - curPoint;
            Log.e("abc", "runtime===" + (int) (((d2) / totalLong) * playTime * 1000));
            Log.e("abc", "willX===" + nextPoint.getxAngle());
            //灯光事件
            if (liandongManager.getLight() != null) {
                // Status 1 is set only by addColorPoint(JSONObject) after a color choice. Only
                // then does the light fade from this point's color values to the next point's over
                // the segment duration.
                if (pointList.getJSONObject(i).getIntValue("status") == 1) {
                    liandongManager.getLight().movePoint(pointList.getJSONObject(i).getIntValue("colorparameter1"),
                            pointList.getJSONObject(i).getIntValue("colorparameter2"),
                            pointList.getJSONObject(i + 1).getIntValue("colorparameter1"),
                            pointList.getJSONObject(i + 1).getIntValue("colorparameter2"),
                            pointList.getJSONObject(i).getIntValue("colorLight"),
                            pointList.getJSONObject(i + 1).getIntValue("colorLight"),
                            (int) (((d2) / totalLong) * playTime * 1000)
                    );
                }
            }
            // The stabilizer name prefix picks the call. One group gets target then start, another
            // gets start then target, one gets the target's index, and the rest get only the
            // target.
            if (wendingqi.getName().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("ISX")
                    || wendingqi.getName().toUpperCase().startsWith("SX2")) {
                Log.e("abc", "runing");
                WeebillPoint startPoint = new WeebillPoint(pointList.getJSONObject(i).getIntValue("x"),
                        pointList.getJSONObject(i).getIntValue("y"),
                        pointList.getJSONObject(i).getIntValue("z"));
                wendingqi.moveToPoint(nextPoint, startPoint, (int) (((d2) / totalLong) * playTime * 1000));
            } else if (wendingqi.getName().toUpperCase().startsWith("DJI")) {
                WeebillPoint startPoint = new WeebillPoint(pointList.getJSONObject(i).getIntValue("x"),
                        pointList.getJSONObject(i).getIntValue("y"),
                        pointList.getJSONObject(i).getIntValue("z"));
                wendingqi.moveToPoint(startPoint, nextPoint, (int) (((d2) / totalLong) * playTime * 1000));
            } else if (wendingqi.getName().toUpperCase().startsWith("FY")) {
                // This branch sends the index i + 1 and scales the duration by 100 instead of
                // 1000, giving a value one tenth the size of the other branches.
                wendingqi.moveToPoint(i + 1, (int) (((d2) / totalLong) * playTime * 100));
            } else {
                Log.e("abc", "yidongzhong");
                wendingqi.moveToPoint(nextPoint, (int) (((d2) / totalLong) * playTime * 1000));
            }
            // The cursor advances only when a segment fires, so a late call can start at most one
            // segment.
            i++;
        }
    }

    /**
     * Replaces the computed run time. The value is treated as seconds, since every use multiplies
     * it by 1000.
     */
    @Override
    public void changeTotalTime(int period) {
        playTime = period;
        Log.e("abc", "playtime2=" + playTime);
    }

    /**
     * Reverse elapsed time mapped onto the forward timeline, shared by both B-to-A paths.
     */
    private int ba_value;

    /**
     * Reverse video playback. ba_value = playTime * 1000 - period turns elapsed time into forward
     * time, and cursor y walks down. Same example as forward: y = 2 fires at period 0 (29800 <=
     * 30000) toward point 1 over 22500 ms. y = 1 fires once ba_value - 200 <= 7500, that is at
     * period 22300, over 7500 ms. Then y is 0 and calls return.
     */
    @Override
    public void changeTotalTimeB_A(int period) {
        toAb = false;
        ba_value = (int) (playTime * 1000 - period);
        // y - 1 is read below, so the cursor stops at 1.
        if (y <= 0) {
            return;
        }
        curPoint = pointList.getJSONObject(y).getIntValue("curPoint");
        scal = curPoint / (totalLong * 1.0);
        if ((ba_value - 200) <= (scal * (playTime * 1000))) {
            startPointTime = scal * (playTime * 1000);
            nextCurPointTime = pointList.getJSONObject(y - 1).getIntValue("curPoint") / (totalLong * 1.0) * (playTime * 1000);
            WeebillPoint startPoint = new WeebillPoint(pointList.getJSONObject(y - 1).getIntValue("x"),
                    pointList.getJSONObject(y - 1).getIntValue("y"),
                    pointList.getJSONObject(y - 1).getIntValue("z"));
            double d2 = curPoint - pointList.getJSONObject(y - 1).getIntValue("curPoint");
            Log.e("abc", "runtime===" + (int) (((d2) / totalLong) * playTime * 1000));
            if (liandongManager.getLight() != null) {
                if (pointList.getJSONObject(y).getIntValue("status") == 1) {
                    liandongManager.getLight().movePoint(pointList.getJSONObject(y).getIntValue("colorparameter1"),
                            pointList.getJSONObject(y).getIntValue("colorparameter2"),
                            pointList.getJSONObject(y - 1).getIntValue("colorparameter1"),
                            pointList.getJSONObject(y - 1).getIntValue("colorparameter2"),
                            pointList.getJSONObject(y).getIntValue("colorLight"),
                            pointList.getJSONObject(y - 1).getIntValue("colorLight"),
                            (int) (((d2) / totalLong) * playTime * 1000)
                    );
                }
            }
            // Same name-prefix choice as the forward path, but the start and end arguments are
            // swapped to match the reverse direction, and the index branch sends y - 1.
            if (wendingqi.getName().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("ISX")
                    || wendingqi.getName().toUpperCase().startsWith("SX2")) {
                Log.e("abc", "runing");
                WeebillPoint endPoint = new WeebillPoint(pointList.getJSONObject(y).getIntValue("x"),
                        pointList.getJSONObject(y).getIntValue("y"),
                        pointList.getJSONObject(y).getIntValue("z"));
                wendingqi.moveToPoint(startPoint, endPoint, (int) (((d2) / totalLong) * playTime * 1000));
            } else {
                if (wendingqi.getName().toUpperCase().startsWith("DJI")) {
                    WeebillPoint endPoint = new WeebillPoint(pointList.getJSONObject(y).getIntValue("x"),
                            pointList.getJSONObject(y).getIntValue("y"),
                            pointList.getJSONObject(y).getIntValue("z"));
                    wendingqi.moveToPoint(endPoint, startPoint, (int) (((d2) / totalLong) * playTime * 1000));
                } else if (wendingqi.getName().toUpperCase().startsWith("FY")) {
                    wendingqi.moveToPoint(y - 1, (int) (((d2) / totalLong) * playTime * 100));
                } else {
                    wendingqi.moveToPoint(startPoint, (int) (((d2) / totalLong) * playTime * 1000));
                }
            }
            // Moves the cursor toward A only after a segment has been sent.
            y--;
        }
        Log.e("abc", "b---a" + period);
    }

    @Override
    public void wendingqiChangeMode() {
        wendingqi.resetchangeMode();
    }

    /**
     * Rearms both video cursors, forward at 0 and reverse at the last index, for the next pass.
     */
    @Override
    public void videoRunFinish() {
        Log.e("abc", "finish");
        i = 0;
        y = pointList.size() - 1;
    }

    /**
     * Focus cursors: focus_ab_i walks up from 0 and focus_ba_i walks down from the last index, one
     * segment at a time.
     */
    private int focus_ab_i = 0;
    private int focus_ba_i = 1;
    private int curFocus;
    private int twoPointFocus;
    double bili;
    private int twoPointFocusB_A;

    /**
     * Interpolates focus linearly inside the current segment. isDelay chooses the timelapse or
     * video total time. Example: timeAll 30000, totalLong 60000, offsets 0 and 15000 with focus
     * 100 and 300. The start time 0 becomes 0.1 and the next time is 7500. At time 3750 the
     * fraction is 3749.9 / 7499.9, about 0.49999, so focus is 100 + (int) 99.998 = 199.
     */
    @Override
    public void focusA_B(int time, boolean isDelay) {
        // At time 0, unless the cursor equals 1, the last point's focus is sent and nothing else
        // runs.
        if (time == 0 && (focus_ab_i - 1) != 0) {
            curFocus = pointList.getJSONObject(pointList.size() - 1).getIntValue("focus");
            wendingqi.changeFocusValue(curFocus);
            return;
        }
        // Point focus_ab_i + 1 must exist.
        if (focus_ab_i > pointList.size() - 2) {
            return;
        }
        if (isDelay) {
            timeAll = delayTotalTime * 1000;
        } else {
            timeAll = playTime * 1000;
        }
        fCurPoint = pointList.getJSONObject(focus_ab_i).getIntValue("curPoint");
        // fCurPoint is a double, so this division is floating point even though totalLong is an
        // int.
        scal2 = fCurPoint / totalLong;
        startTime = scal2 * timeAll;

        curPoint2 = pointList.getJSONObject(focus_ab_i + 1).getIntValue("curPoint");
        scal3 = curPoint2 / totalLong;
        nextTime = (scal3) * timeAll;
        // A start time of exactly 0 is replaced by 0.1.
        if (startTime == 0) {
            startTime = 0.1;
        }

        bili = Math.abs((time) - startTime) / Math.abs(nextTime - startTime);
        twoPointFocus = pointList.getJSONObject(focus_ab_i + 1).getIntValue("focus") - pointList.getJSONObject(focus_ab_i).getIntValue("focus");
        curFocus = pointList.getJSONObject(focus_ab_i).getIntValue("focus") + (int) (bili * twoPointFocus);

        wendingqi.changeFocusValue(curFocus);

        // Advances only once time reaches the segment end, so the next call interpolates the
        // following segment.
        if (time >= nextTime) {
            focus_ab_i++;
        }
    }

    /**
     * Mirror of focusA_B for B to A: times are (1 - fraction) * timeAll, so the last point sits at
     * time 0. The cursor walks down and the value moves from point focus_ba_i's focus toward point
     * focus_ba_i - 1's.
     */
    @Override
    public void focusB_A(int time, boolean isDelay) {
        // At time 0, unless the cursor equals 1, the first point's focus is sent and the call
        // returns.
        if (time == 0 && (focus_ba_i - 1) != 0) {
            curFocusB_A = pointList.getJSONObject(0).getIntValue("focus");
            wendingqi.changeFocusValue(curFocusB_A);
            return;
        }
        // Point focus_ba_i - 1 must exist, so the cursor stops at 1.
        if (focus_ba_i < 1) {
            return;
        }
        if (isDelay) {
            timeAll = delayTotalTime * 1000;
        } else {
            timeAll = playTime * 1000;
        }
        fCurPoint = pointList.getJSONObject(focus_ba_i).getIntValue("curPoint");
        scal2 = fCurPoint / totalLong;
        startTime = (1 - scal2) * timeAll;

        curPoint2 = pointList.getJSONObject(focus_ba_i - 1).getIntValue("curPoint");
        scal3 = curPoint2 / totalLong;
        nextTime = (1 - scal3) * timeAll;
        if (startTime == 0) {
            startTime = 0.1;
        }

        bili = Math.abs((time) - startTime) / Math.abs(nextTime - startTime);
        twoPointFocusB_A = pointList.getJSONObject(focus_ba_i - 1).getIntValue("focus") - pointList.getJSONObject(focus_ba_i).getIntValue("focus");
        curFocusB_A = pointList.getJSONObject(focus_ba_i).getIntValue("focus") + (int) (bili * twoPointFocusB_A);

        wendingqi.changeFocusValue(curFocusB_A);

        // Steps to the next segment 50 ms before the computed end.
        if (time + 50 >= nextTime) {
            focus_ba_i--;
        }
    }

    /**
     * Rearms both focus cursors for the next pass.
     */
    @Override
    public void focusRunFinish() {
        Log.e("abc", "finish");
        focus_ab_i = 0;
        focus_ba_i = pointList.size() - 1;
    }

    @Override
    public void feiyuDelayPlay() {
        wendingqi.startRunDelay(true, 0);
    }

    /**
     * Index into the sorted pointList of the last tapped label. It can be -1 when that label's
     * linked JSON is no longer in the list.
     */
    private int itemIndex;

    /**
     * Compares by reference (==), not equals, so it finds the exact object linked to a label even
     * when another point has the same fields. Returns -1 when the object is absent.
     */
    private int indexOfPoint(Object point) {
        for (int k = 0; k < pointList.size(); k++) {
            if (pointList.get(k) == point) {
                return k;
            }
        }
        return -1;
    }

    /**
     * 光效选择回调添加到Array
     */
    @Override
    public void addColorPoint(JSONObject mColorPoint) {
        // Copies the chosen light values into the tapped point and sets status to 1, which makes
        // both video paths send light fades for segments starting at that point.
        pointList.getJSONObject(itemIndex).put("colorparameter1", mColorPoint.getIntValue("colorparameter1"));
        pointList.getJSONObject(itemIndex).put("colorparameter2", mColorPoint.getIntValue("colorparameter2"));
        pointList.getJSONObject(itemIndex).put("colorLight", mColorPoint.getIntValue("colorLight"));
        pointList.getJSONObject(itemIndex).put("status", 1);
    }

    /**
     * Timelapse total time in seconds (multiplied by 1000 wherever it is compared) and the elapsed
     * time of the current shot. Under B to A that elapsed time is stored already mirrored.
     */
    private int delayTotalTime;
    private int curdelayPointTime;

    private int takeCount;
    /**
     * Forward timelapse cursor. It starts at 1 here, but onTakeClick and delayFinish reset it to 0
     * before a run.
     */
    private int di = 1;

    /**
     * Endpoints of the current timelapse segment. The delayTake methods fill them and
     * delayWillMoveNext interpolates between them.
     */
    private boolean delayAB = false;
    private int nexX = 0;
    private int curX = 0;
    private int nextY = 0;
    private int curY = 0;
    private int nextZ = 0;
    private int curZ = 0;

    /**
     * Forward timelapse: with the same time mapping as video, it records when segment di starts
     * and ends and its angle endpoints. One name prefix and one prefix group receive a
     * whole-segment move; other stabilizers are stepped by delayWillMoveNext.
     */
    @Override
    public void delayTakeAB(int delayTime) {
        curdelayPointTime = delayTime;
        toAb = true;
        // Point di + 1 must exist.
        if (di > pointList.size() - 2) {
            return;
        }
        curPoint = pointList.getJSONObject(di).getIntValue("curPoint");
        scal = curPoint / (totalLong * 1.0);
        if (curdelayPointTime + 200 >= (scal * (delayTotalTime * 1000))) {
            startPointTime = scal * (delayTotalTime * 1000);
            delayAB = true;
            curX = pointList.getJSONObject(di).getIntValue("x");
            nexX = pointList.getJSONObject(di + 1).getIntValue("x");
            curY = pointList.getJSONObject(di).getIntValue("y");
            nextY = pointList.getJSONObject(di + 1).getIntValue("y");
            curZ = pointList.getJSONObject(di).getIntValue("z");
            nextZ = pointList.getJSONObject(di + 1).getIntValue("z");
            nextCurPointTime = pointList.getJSONObject(di + 1).getIntValue("curPoint") / (totalLong * 1.0) * (delayTotalTime * 1000);
            // This exact name prefix gets only the target and the full segment duration.
            if (wendingqi.getName().toUpperCase().startsWith("ZHIYUN SMOOTH-4")) {
                WeebillPoint point = new WeebillPoint(nexX, nextY, nextZ);

                double d2 = ((double) (pointList.getJSONObject(di + 1).getIntValue("curPoint") -
                        pointList.getJSONObject(di).getIntValue("curPoint")) / totalLong) * (delayTotalTime * 1000);
                wendingqi.moveToPoint(point, (int) (d2));
            }
            if (wendingqi.getName().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("ISX")
                    || wendingqi.getName().toUpperCase().startsWith("SX2")) {

                WeebillPoint endPoint = new WeebillPoint(nexX, nextY, nextZ);
                double d2 = ((double) (pointList.getJSONObject(di + 1).getIntValue("curPoint") -
                        pointList.getJSONObject(di).getIntValue("curPoint")) / totalLong) * (delayTotalTime * 1000);
                WeebillPoint startPoint = new WeebillPoint(pointList.getJSONObject(di).getIntValue("x"),
                        pointList.getJSONObject(di).getIntValue("y"),
                        pointList.getJSONObject(di).getIntValue("z"));

                wendingqi.moveToPoint(endPoint, startPoint, (int) (d2));
            }
            // For this name prefix, the play event is posted once, when the first segment fires.
            if (wendingqi.getName().toUpperCase().startsWith("FY")) {
                if (di == 0) {
                    Log.e("feiyu", "jinlaile");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FEIYU_PLAY));
                }
            }
            di++;
        }
    }

    /**
     * Reverse timelapse: the shot time is mirrored as delayTotalTime * 1000 - delayTime and stored
     * as the current time, so delayWillMoveNext sees the reverse timeline. The cursor dy walks
     * down.
     */
    @Override
    public void delayTakeBA(int delayTime) {
        toAb = false;
        ba_value = (delayTotalTime * 1000 - delayTime);
        curdelayPointTime = ba_value;
        // dy - 1 is read below, so the cursor stops at 1.
        if (dy <= 0) {
            return;
        }
        curPoint = pointList.getJSONObject(dy).getIntValue("curPoint");
        scal = curPoint / (totalLong * 1.0);

        if (ba_value - 200 <= (scal * (delayTotalTime * 1000))) {
            Log.e("abc", "batrue");
            startPointTime = scal * (delayTotalTime * 1000);
            delayAB = true;
            curX = pointList.getJSONObject(dy).getIntValue("x");
            nexX = pointList.getJSONObject(dy - 1).getIntValue("x");
            curY = pointList.getJSONObject(dy).getIntValue("y");
            nextY = pointList.getJSONObject(dy - 1).getIntValue("y");
            curZ = pointList.getJSONObject(dy).getIntValue("z");
            nextZ = pointList.getJSONObject(dy - 1).getIntValue("z");
            Log.e("abc", "nexpoint==" + pointList.getJSONObject(dy - 1).getIntValue("curPoint"));
            nextCurPointTime = pointList.getJSONObject(dy - 1).getIntValue("curPoint") / (totalLong * 1.0) * (delayTotalTime * 1000);
            if (wendingqi.getName().toUpperCase().startsWith("ZHIYUN SMOOTH-4")) {

                WeebillPoint point = new WeebillPoint(nexX, nextY, nextZ);

                double d2 = ((double) (pointList.getJSONObject(dy).getIntValue("curPoint") -
                        pointList.getJSONObject(dy - 1).getIntValue("curPoint")) / totalLong) * (delayTotalTime * 1000);
                wendingqi.moveToPoint(point, (int) (d2));
            }
            if (wendingqi.getName().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("ISX")
                    || wendingqi.getName().toUpperCase().startsWith("SX2")) {
                WeebillPoint endPoint = new WeebillPoint(nexX, nextY, nextZ);
                double d2 = ((double) (pointList.getJSONObject(dy).getIntValue("curPoint") -
                        pointList.getJSONObject(dy - 1).getIntValue("curPoint")) / totalLong) * (delayTotalTime * 1000);

                WeebillPoint startPoint = new WeebillPoint(curX, curY, curZ);
                wendingqi.moveToPoint(endPoint, startPoint, (int) (d2));
            }
            // Moves the cursor toward A only after the segment endpoints have been set.
            dy--;
        }
        Log.e("abc", "b---a" + delayTime);
    }

    private double delayScal;
    private int willX = 0;
    private int willY = 0;
    private int willZ = 0;

    /**
     * Moves the stabilizer to an interpolated angle for the current shot. Only stabilizers that
     * were not already given a whole-segment move reach the interpolation, and only after a
     * segment has been armed (delayAB).
     */
    @Override
    public void delayWillMoveNext(int takeTime) {
        if (wendingqi.getName().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("ISX")
                || wendingqi.getName().toUpperCase().startsWith("SX2")) {
            return;
        }
        if (wendingqi.getName().toUpperCase().startsWith("ZHIYUN SMOOTH-4")) {
            return;
        }
        if (wendingqi.getName().toUpperCase().startsWith("FY")) {
            return;
        }
        // A forward run ignores times past the segment end, and a reverse run ignores times before
        // it, so angles never overshoot the target.
        if (curdelayPointTime > nextCurPointTime && toAb) {
            return;
        }
        if (curdelayPointTime < nextCurPointTime && !toAb) {
            return;
        }
        if (delayAB) {
            Log.e("abc", "takephoto=" + takeTime + "    curdelayPointTime==" + curdelayPointTime + "   startPointTime===" + startPointTime + "   nextCurPointTime==" + nextCurPointTime);
            if (startPointTime == 0) {
                startPointTime = 0.1;
            }
            // Fraction of the segment elapsed. Example: start 0 (made 0.1), end 10000, current
            // 5000 gives about 0.5.
            delayScal = Math.abs(curdelayPointTime - startPointTime) / Math.abs(nextCurPointTime - startPointTime);
            Log.e("abc", "delayscal==" + delayScal);
            // X is the pan angle that can wrap, so executeX takes the shorter way round the ±18000
            // seam. Y and Z add the directed difference from WeeBillMoveManager scaled by the
            // fraction.
            willX = executeX(curX, nexX, delayScal);
            Log.e("abc", "willX==" + willX);
            willY = (int) (curY + WeeBillMoveManager.getAngleWithDir(curY, nextY) * delayScal);
            willZ = (int) (curZ + WeeBillMoveManager.getAngleWithDir(curZ, nextZ) * delayScal);
            // One name prefix takes the point alone, and the others take it with a duration of 0.
            if (wendingqi.getName().toUpperCase().startsWith("DJI")) {
                WeebillPoint willPoint = new WeebillPoint(willX, willY, willZ);
                wendingqi.moveToPoint(willPoint);
            } else {
                WeebillPoint willPoint = new WeebillPoint(willX, willY, willZ);
                wendingqi.moveToPoint(willPoint, 0);
            }
        }
    }

    /**
     * Reads the total timelapse time in seconds and the shot count. For one name prefix the time
     * is sent in whole minutes. Because delayTotalTime / 60 is integer division, a remainder above
     * 30 seconds rounds up: 150 s gives 2, 151 s gives 3.
     */
    @Override
    public void delayTakeChangeTime(JSONObject object) {
        delayTotalTime = object.getIntValue("alltime");
        takeCount = object.getIntValue("takecount");
        if (wendingqi.getName().toUpperCase().startsWith("FY")) {
            double zhi = delayTotalTime / 60;
            int a = (int) (zhi);
            int b = delayTotalTime - (a * 60);
            int runTime = a;
            if (b > 30) {
                runTime = a + 1;
            }
            wendingqi.setDelayParameter(0x14, runTime, 0x01);
            Log.e("feiyu", "delayTotalTime==" + delayTotalTime + "runtime==" + runTime);
        }
    }

    /**
     * Reports arrival with the slider MAC and 2 for an A-to-B run or 1 for B-to-A. It then rearms
     * the timelapse cursors and clears delayAB, so delayWillMoveNext is idle until the next
     * segment fires.
     */
    @Override
    public void delayFinish() {
        EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, toAb ? 2L : 1L));
        dy = pointList.size() - 1;
        di = 0;
        delayAB = false;
    }

    /**
     * Picks the shorter way round from startAngle to nextZ and returns the angle reached after
     * fraction i of that path. Angles are in hundredths of a degree within -18000..18000 (the
     * point list shows them divided by 100 as degrees). It also overwrites the istrue field.
     * Example: startAngle 17000, nextZ -17000 gives meStartY 34000, so the clockwise branch runs,
     * returning 17000 + 2000 * i. At i = 0.5 that is 18000; at i = 1 it is 19000, which wraps to
     * -17000.
     */
    private int executeX(long startAngle, long nextZ, double i) {
        int returnNum = 0;
        long stepY = 18000 - nextZ;
        long starty = 18000 - startAngle;
        // This works out to startAngle - nextZ. istrue becomes true when that difference lies in
        // [-18000, 0) or exceeds 18000, and false otherwise, including when it is 0.
        long meStartY = stepY - starty;
        if (meStartY < 0) {
            if (Math.abs(meStartY) > 18000) {
                istrue = false;
                Log.e("abc", "逆时针1");
            } else {
                Log.e("abc", "顺时针1");
                istrue = true;
            }
        } else {
            if (meStartY > 18000) {
                Log.e("abc", "顺时针走2");
                istrue = true;
            } else {
                Log.e("abc", "逆时针走2");
                istrue = false;
            }
        }
        // istrue means the angle increases. Example: start -1000, next 2000 gives a difference of
        // -3000, so this branch runs and returns -1000 + 3000 * i.
        if (istrue) {
            if (startAngle > 0) {
                if (nextZ > 0) {
                    returnNum = (int) (startAngle + (nextZ - startAngle) * i);
                } else {
                    // Increasing from a positive start to a non-positive target: the path runs up
                    // to 18000, then from -18000 to the target, and the result is wrapped back
                    // into range.
                    returnNum = (int) (startAngle + (starty + Math.abs(nextZ + 18000)) * i);
                }
                if (returnNum > 18000) {
                    returnNum = returnNum - 36000;
                }
            } else {
                returnNum = (int) (startAngle + Math.abs(nextZ - startAngle) * i);
            }
        } else {
            // Decreasing path, the mirror of the branch above.
            if (startAngle > 0) {
                returnNum = (int) (startAngle - Math.abs(nextZ - startAngle) * i);
            } else {
                if (nextZ > 0) {
                    // Decreasing from a non-positive start to a positive target covers start +
                    // 18000 plus 18000 - target. Example: start -17000, next 17000 gives 2000, so
                    // i = 0.5 returns -18000 and i = 1 returns -19000, which wraps to 17000.
                    returnNum = (int) (startAngle - (startAngle + 18000 + stepY) * i);
                } else {
                    returnNum = (int) (startAngle - Math.abs(nextZ - startAngle) * i);
                }
                if (returnNum < -18000) {
                    returnNum = returnNum + 36000;
                }
            }
        }
        Log.e("abc", "xxxxxxxx==" + returnNum);
        return returnNum;
    }

    /**
     * 恢复到初始
     */
    @Override
    public void resetAll() {
        // Empties all three point lists together so labels, axis text and sorted points stay
        // aligned. It then restores the A prompt and disables removal, video and timelapse.
        pointData.clear();
        pointDetailData.clear();
        pointList.clear();
        slidewayProgessView.setAPoint(101);
        slidewayProgessView.setBPoint(101);
        slidewayProgessView.setProgress(0);
        step = 0;
        addPointAdapter.notifyDataSetChanged();
        showPointAdapter.notifyDataSetChanged();
        slidewayProgessView.clearFlagPoint();
        confirm_btn.setText(getResources().getString(R.string.control_atip));
        minus.setEnabled(false);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
    }

    /**
     * Direction result shared by executeX and isClockwise; each call overwrites it.
     */
    private boolean istrue;

    // 判断顺逆时针
    private boolean isClockwise(long startAngle, long endAngle) {
        // Applies the same direction rule as executeX: true when startAngle - endAngle is in
        // [-18000, 0) or above 18000.
        long stepY = 18000 - endAngle;
        long starty = 18000 - startAngle;
        long meStartY = stepY - starty;
        if (meStartY < 0) {
            if (Math.abs(meStartY) > 18000) {
                istrue = false;
                Log.e("abc", "逆时针1");
            } else {
                Log.e("abc", "顺时针1");
                istrue = true;
            }
        } else {
            if (meStartY > 18000) {
                istrue = true;
                Log.e("abc", "顺时针走2");
            } else {
                istrue = false;
                Log.e("abc", "逆时针走2");
            }
        }
        return istrue;
    }

    /**
     * Direction result written only by errormess180.
     */
    private boolean istrue2;

    /**
     * //验证是否180度及以上运动
     */
    private boolean errormess180(int curX, int next) {
        // Picks a direction with the same rule as executeX, then reports whether that way crosses
        // the ±18000 seam. Example: last x 17000 and new x -17000 give 34000, which means
        // increasing from positive to negative, so it returns true. Last x 1000 and new x -1000
        // give 2000, which means decreasing from a positive start, so it returns false.
        int stepY = 18000 - next;
        int starty = 18000 - curX;
        int meStartY = stepY - starty;
        if (meStartY < 0) {
            if (Math.abs(meStartY) > 18000) {
                istrue2 = false;
            } else {
                istrue2 = true;
            }
        } else {
            if (meStartY > 18000) {
                istrue2 = true;
            } else {
                istrue2 = false;
            }
        }
        // Crossing means increasing from positive to negative, or decreasing from negative to
        // positive.
        boolean crossesBoundary;
        if (istrue2) {
            crossesBoundary = curX > 0 && next < 0;
        } else {
            crossesBoundary = curX < 0 && next > 0;
        }
        return crossesBoundary;
    }

    private int addIndex = -1;

    /**
     * 描述：向列表里面添加点的信息
     */
    private boolean addColorPoint(WeebillPoint newPoint) {
        // Builds the JSON for a new point and inserts it into pointList by slider offset. It
        // returns false, after rolling back the label and flag, when the seam check rejects the
        // point.
        Log.e("abc", "init  addColorPoint");

        // The seam check covers names containing one maker string, except one exact model name.
        // Only the previous point in sorted order, the last one in pointList, is compared.
        if (wendingqi.getName().toUpperCase().contains("ZHIYUN") && !wendingqi.getName().toLowerCase().equals("zhiyun weebill 2")) {
            Log.e("LiandongPointSet", "wendingqi.getName() = " + wendingqi.getName());
            if (pointList.size() > 0) {
                if (errormess180(pointList.getJSONObject(pointList.size() - 1).getIntValue("x"), newPoint.getxAngle())) {
                    DialogUtil.alertTotalTimeDialog(getContext(), getResources().getString(R.string.mes_180_error)).show();
                    // addPointClick already appended a numbered label and flag before this delayed
                    // call, so both are popped here to drop the rejected point.
                    slidewayProgessView.removeFlagPoint(pointData.size() - 1);
                    pointData.remove(pointData.size() - 1);
                    addPointAdapter.notifyDataSetChanged();
                    return false;
                }
            }
        }
        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("x", newPoint.getxAngle());
        mColorPoint.put("y", newPoint.getyAngle());
        mColorPoint.put("z", newPoint.getzAngle());
        mColorPoint.put("focus", focus);
        mColorPoint.put("pointColor", rDColor);
        // The offset is measured from A and keeps its sign, which matches the sign of totalLong,
        // so offset / totalLong is the fraction of travel.
        int point = hdse.getLocation() - hdse.getLocationA();
        mColorPoint.put("curPoint", point);
        Log.e("BLEManager", "x=========" + newPoint.toString());
        // 按滑轨位置插入，保持列表有序
        for (int i = 0; i < pointList.size(); i++) {
            // Inserts before the first point with a larger absolute offset, so points on the same
            // side of A stay in travel order. Example: offsets 0 and 30000 plus a new 15000 puts
            // the new point at index 1. An equal offset goes after the existing points because the
            // comparison is strict.
            if (Math.abs(point) < Math.abs(pointList.getJSONObject(i).getIntValue("curPoint"))) {
                addIndex = i;
                break;
            }
        }
        if (addIndex != -1) {
            pointList.add(addIndex, mColorPoint);
        } else {
            pointList.add(mColorPoint);
        }

        for (int i = 0; i < pointList.size(); i++) {
            Log.e("LiandongPointSet", "point==" + pointList.getJSONObject(i).getIntValue("curPoint"));
        }
        return true;
    }

    private JSONObject mColorPoint;
    /**
     * Polls the slider status. A playing state of 0 sends setAorB, with 0 after A was confirmed
     * and 1 after B; any other state re-posts this runnable, so it repeats until the state is 0.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hdse.getStatus(new GetStatusCallBack() {

                @Override
                public void callback(int location) {

                }

                @Override
                public void takeCount(int state) {

                }

                @Override
                public void playingState(int state) {
                    if (state == 0) {
                        if (isA) {
                            hdse.setAorB(0);
                        } else {
                            hdse.setAorB(1);
                        }
                    } else {
                        handler.post(LiandongPointSetJieActivity.this.runnable);
                    }

                }

                @Override
                public void function(int state) {

                }

                @Override
                public void fangxiangStatus(int i) {

                }
            });
        }
    };

    /**
     * Reverse video cursor, walking from the last index down to 1.
     */
    private int y;

    /**
     * 添加点按钮
     */
    public void addPointClick(View view) {
        //先判断有没有设置A点，如果没有设置A表示不能添加点
        if (step == 0) {
            // Points are stored as offsets from A, so none can be added before A is confirmed.
            ToastManager.show(getContext(), getResources().getString(R.string.set_a_first));
            return;
        }

        //随机生成一个颜色
        rDColor = getRandomColor();

        //添加点数向列表
        HashMap<String, Object> item = new HashMap<String, Object>();
        // The label is the character 49 plus the label count: '1' for the first point and '3' when
        // two exist. The tenth point gets ':'. The label and a flag at the current progress
        // estimate are added at once; the angle and slider offset are read 2 s later.
        String pointName = String.format("%c", (char) (49 + pointData.size()));
        item.put("info", pointName);
        item.put("color", rDColor);
        pointData.add(pointData.size(), item);

        //添加位置尺寸向列表
        HashMap<String, Object> detailItem = new HashMap<String, Object>();
        detailItem.put("info", pointName);
        detailItem.put("color", rDColor);
        detailItem.put("position", " " + getResources().getString(R.string.position));

        //获取托架当前位置
        hdse.getStatus();

        //向进度条上添加标记点
        slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int) slidewayProgessView.getProgress(), rDColor));
        //弹出加载圈
        final Dialog dialog = DialogUtil.progressDialog(this, getResources().getString(R.string.common_wait));
        dialog.show();
        // A local Handler that shadows the field. It is created on the click thread, so the
        // delayed task runs there as well.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                //获取当前位置
                WeebillPoint point = wendingqi.getCurrentPoint();

                //位置
                if (!addColorPoint(point))
                    return;
                // Links the label to its JSON point so taps and removal can find it in the sorted
                // list.
                item.put("point", mColorPoint);
                //添加数据
                detailItem.put("axis", (int) (point.getxAngle() / 100.0f) + "° |"
                        + (int) (point.getyAngle() / 100.0f) + "° |"
                        + (int) (point.getzAngle() / 100.0f) + "°");
                pointDetailData.add(pointDetailData.size(), detailItem);

                if (wendingqi.getName().toUpperCase().startsWith("FY")) {
                    // For this name prefix, sends the index of the last entry in pointList and
                    // pauses 200 ms before refreshing the lists.
                    wendingqi.setPoint(new byte[]{(byte) (pointList.size() - 1)});
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //刷新列表
                addPointAdapter.notifyDataSetChanged();
                showPointAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * 删除点按钮
     */
    public void removePointClick(View view) {
        // Removes the most recently added point.
        removePoint();
    }

    /**
     * Points sorted by slider offset, each holding x, y, z, focus, pointColor and curPoint, plus
     * light values and status once a color is chosen. Every playback cursor indexes into this
     * list.
     */
    private JSONArray pointList;

    /**
     * 描述：删除添加出的点和数据
     */
    private void removePoint() {
        // Removes the last-added point from each list, together with its progress flag.
        if (pointList.size() > 0) {
            // Finds the sorted entry linked to the last label by reference, and falls back to the
            // last index when there is no link.
            Object last = pointData.get(pointData.size() - 1).get("point");
            pointList.remove(last != null ? indexOfPoint(last) : pointList.size() - 1);

            // The flag, label and axis text all go by add order, so the last of each is popped.
            slidewayProgessView.removeFlagPoint(pointData.size() - 1);
            pointData.remove(pointData.size() - 1);
            pointDetailData.remove(pointDetailData.size() - 1);
            addPointAdapter.notifyDataSetChanged();
            showPointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 视频模式跳转事件
     */
    public void onVideoClick(View view) {
        // Clears the run flag on the listed models, rearms every playback cursor (reverse cursors
        // at the last index, forward ones at 0), and computes totalLong and playTime before the
        // controller screen starts sending times.
        isSetRun(false);
        dy = pointList.size() - 1;
        y = pointList.size() - 1;
        focus_ba_i = pointList.size() - 1;
        focus_ab_i = 0;
        di = 0;
        i = 0;
        getTotalTime();

        Intent intent = new Intent(this, LiandongControllerJieActivity.class);
        intent.putExtra("hdse", hdse.getMac());
        Log.e("hdse", "mac" + hdse.getMac());
        intent.putExtra("showpage", 0);
        // Page 0 opens the controller in video mode. Request code 10010 is handled in
        // onActivityResult.
        startActivityForResult(intent, 10010);
    }

    /**
     * 延时跳转事件
     */
    public void onTakeClick(View view) {
        // Same preparation as onVideoClick, but page 1 opens timelapse mode.
        isSetRun(false);
        dy = pointList.size() - 1;
        y = pointList.size() - 1;
        focus_ba_i = pointList.size() - 1;
        focus_ab_i = 0;
        di = 0;
        i = 0;
        getTotalTime();

        Intent intent = new Intent(this, LiandongControllerJieActivity.class);
        intent.putExtra("hdse", hdse.getMac());
        Log.e("hdse", "mac" + hdse.getMac());
        intent.putExtra("showpage", 1);
        startActivityForResult(intent, 10010);
    }

    /**
     * Only four exact uppercase model names get setIsRun; every other name is ignored.
     */
    public void isSetRun(Boolean istrue) {
        switch (wendingqi.getName().toUpperCase()) {
            case "ZHIYUN SMOOTH-Q3":
                wendingqi.setIsRun(istrue);
                break;
            case "ZHIYUN SMOOTH-4":
                wendingqi.setIsRun(istrue);
                break;
            case "ZHIYUN SMOOTH-X":
                wendingqi.setIsRun(istrue);
                break;
            case "ZHIYUN SMOOTH Q2":
                wendingqi.setIsRun(istrue);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches run only when a result Intent is returned; closing a screen without one
        // skips the stage reset and the speed reload.
        if (data != null) {
            if (requestCode == 10010) {
                //结束步骤
                step = 0;
                // Back from the controller: the stage returns to 0, the slider command sequence is
                // sent again and the run flag is set.
                initHdse();
                isSetRun(true);
            } else if (requestCode == 10086) {
                // Speeds may have changed on the settings screen, so they are read again and
                // passed to the settings fragment.
                panAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "panSpeed", "100"));
                tiltAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "tiltSpeed", "100"));
                rollAxisSpeed = Integer.parseInt(SPUtils.getString(LiandongPointSetJieActivity.this, "rollSpeed", "100"));

                stabilizerSettingFragment.refreshSpeed(panAxisSpeed, tiltAxisSpeed, rollAxisSpeed);
            }
        }
    }

    @Override
    public void setASuccess() {

    }

    @Override
    public void setBSuccess() {

    }

    /**
     * Moves the progress view y every 200 ms while a jog button is held, stopping at 3 or below
     * when moving left and at 97 or above when moving right. Example: from 50, holding right for 2
     * s gives 10 ticks and ends at 56. Each tick schedules the next, so releasing the button ends
     * the chain.
     */
    private void startMove(final SlidewayProgessView progressView, final float y) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isrun) {
                    return;
                }
                float curP = progressView.getProgress();
                if (curP <= 3 && y < 0) {
                    return;
                }
                if (curP >= 97 && y > 0) {
                    return;
                }
                if (!isrun) {
                    return;
                }
                progressView.setProgress(curP + y);
                startMove(progressView, y);
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void startRequest(String what) {

    }

    @Override
    public void stopRequest() {

    }

    //随机产生颜色
    private int getRandomColor() {
        // (int)(128 * Math.random()) is 0..127, so each channel is 127..254 and the color is
        // always light. Example: r 200, g 150, b 127 gives 0xFFC8967F.
        int r = (int) (128 * Math.random()) + 127;
        int g = (int) (128 * Math.random()) + 127;
        int b = (int) (128 * Math.random()) + 127;
        // The channel fields don't overlap, so adding them gives the same result as OR-ing them.
        return 0xff000000 + (r << 16) + (g << 8) + b;
    }

    private void addTips(String meTips) {
        // Each tip is a new white, 12sp, left-aligned line appended below the earlier ones.
        TextView textView = new TextView(this);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText("" + meTips);
        ll_show_tips.addView(textView);
        // Scrolls to the stored offset before the new line is laid out, then advances the offset
        // by 50 for the next tip.
        sv_show_tips.scrollTo(0, sv_y);
        sv_y = sv_y + 50;
    }

}
