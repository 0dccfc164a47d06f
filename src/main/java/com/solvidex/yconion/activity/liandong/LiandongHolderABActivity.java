/*
 * Drives an Android screen where the user jogs a slideway and a holder into position, marks the
 * slideway's A/B range and records combined shooting points before handing off to a video or
 * timed-capture screen. Arrow and wheel touches send move/pause commands to the devices. Their
 * replies arrive as EventBus messages on the main thread, and onGetMessage turns them into
 * seek-bar progress, toasts and new LiandongPoint entries. Adding a point is two-step: addPoint
 * requests fresh positions and shows a wait dialog, and the EVENT_HOLDER_GETCURRENT reply
 * completes the point and dismisses the dialog. The recorded points go to LiandongManager, and the
 * colour list is saved to SPUtils before the next activity starts.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.MyProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.HorizontalItemAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;
import com.solvidex.yconion.view.Wheel;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongHolderABActivity extends BaseActivity {
    /**
     * Only null-checked here and never assigned in this class, so the reset and new-preset read
     * paths that use it do nothing while it stays null.
     */
    private WeeBill weeBill;
    /**
     * Point still being filled in. addPoint resets it to null so that the next holder-position
     * reply creates and appends a fresh LiandongPoint.
     */
    private LiandongPoint curLiandongPoint;
    private ConstraintLayout menuLayout;
    private TextView slidewayTextTitle;
    private TextView weebillTextTitle;
    private ConstraintLayout slidewayLayout, weebillLayout;
    private Button videoBtn, takeBtn;
    private Slideway slideway;
    private Holder holder;
    private ImageView mALeft, mARight, mAConfirm, mWeebillA, mWeebillB;
    private SlidewayProgessView mWeebillSeek;
    private Wheel mWheel;
    /**
     * Colour picked in addPoint and read again when the holder reply arrives, so the list item,
     * the stored point and the seek-bar flag share one colour.
     */
    private int rDcolor;
    private boolean isClickPlus;
    private ImageView minusPoints, plusPoints;
    private HorizontalListView horizontalListView;
    /**
     * Rows for the horizontal list. Each map holds an "info" letter and a "color" int that the
     * adapter binds.
     */
    private ArrayList<HashMap<String, Object>> pathDatas;
    private SimpleAdapter adapter;
    private LiandongManager liandongManager;
    /**
     * Set true when addPoint requests positions and cleared under the class lock when the holder
     * reply is handled.
     */
    private boolean isReadValue = false;
    private String slidewayMac, holderMac, weebillMac;
    private ArrayList<LiandongPoint> liandongPoints;
    private Dialog listDialog, progressDialog;
    private WeebillPoint launchPoint;
    /**
     * Which slideway arrow is held: 0 none, 1 the A-side arrow, 2 the B-side arrow. EVENT_GETCUR
     * uses 1 to stop the carriage near the start.
     */
    private int whichPress = 0;
    /**
     * mConfirmCount is a bit mask: bit 1 is set by the A confirm and bit 2 by the B confirm, so
     * both together give 3.
     */
    private int stepCount = 1, mConfirmCount = 0;
    private int xSpeed, ySpeed, zSpeed;
    /**
     * Created on the UI thread, so the polling runnables posted by startMove run on the main
     * thread and can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by all arrow and wheel handlers. The polling loop in startMove continues only while
     * it stays true.
     */
    private boolean isRun;
    /**
     * Holder points with their slideway offsets, kept sorted ascending by "curPoint" by
     * addColorPoint and saved as JSON for the video screen.
     */
    private JSONArray colorList = new JSONArray();
    private JSONObject mColorPoint = new JSONObject();
    /**
     * Insertion position found by the last addColorPoint scan, or -1 to append.
     */
    private int addIndex = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Disconnects the devices held by the LiandongManager singleton when leaving by back,
        // including via onBackClick.
        liandongManager.disconnect();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_holder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the slideway back in mode 1 each time the screen returns to the foreground.
        slideway.changeMode(1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any device command is sent, so replies to the commands issued below
        // are not missed.
        EventBus.getDefault().register(this);
        // Only the slideway and holder MACs are passed in. weebillMac is never read from the
        // intent.
        slidewayMac = getIntent().getStringExtra("slideway");
        holderMac = getIntent().getStringExtra("holder");
        menuLayout = findViewById(R.id.menu_layout);
        slidewayTextTitle = findViewById(R.id.slideway_title);
        weebillTextTitle = findViewById(R.id.weebill_title);
        slidewayLayout = findViewById(R.id.slideway_confirm_layout);
        weebillLayout = findViewById(R.id.weebill_confirm_layout);
        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);
        liandongManager = LiandongManager.getInstance();
        slideway = liandongManager.getSlideway();
        holder = liandongManager.getHolder();
        // Prepares the holder before the wheel and point-recording handlers start using it.
        holder.setPoint();

        //初始化进度条，和箭头
        mWeebillSeek = findViewById(R.id.slideway_point_progress);
        mWeebillA = findViewById(R.id.weebill_a_left_img);
        mWeebillB = findViewById(R.id.weebill_a_right_img);
        // Starts the seek bar at zero with its A marker at zero. EVENT_CONFIRM_A resets it the
        // same way.
        mWeebillSeek.setAPoint(0);
        mWeebillSeek.setProgress(0);
        mWeebillA.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogToFile.log("Liandong", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                // Ignores the press once the carriage is at or before A, so no move toward A
                // starts and no polling begins.
                if (slideway.getPointCurrent() <= slideway.getPointA()) {
                    return true;
                }

                whichPress = 1;
                if (slideway != null) {
                    slideway.move(true);
                }
                isRun = true;
                // The float argument selects the SlidewayProgessView overload, which polls the
                // slideway position every 200 ms while isRun stays true.
                startMove(mWeebillSeek, -0.1f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The release only pauses if a move was started, so a press ignored by the A-side
                // check above sends no pause.
                if (isRun) {
                    whichPress = 0;
                    if (slideway != null) {
                        slideway.pause();
                    }
                    isRun = false;
                }
            }
            return true;
        });

        //按钮控制，点下开始移动，右移
        mWeebillB.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogToFile.log("Liandong", "B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
                if (slideway != null) {
                    whichPress = 2;
                    slideway.move(false);
                    isRun = true;
                    startMove(mWeebillSeek, 0.1f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isRun) {
                    whichPress = 0;
                    if (slideway != null) {
                        slideway.pause();
                    }

                    isRun = false;
                }
            }
            return true;
        });


        //触摸监听，滚轮滑动
        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float x, float y) {
                int value = 1;
                if (x > 0) {
                    value = 2;

                }
                if (holder != null) {
                    holder.moveOne(value);
                    isRun = true;
                }

            }

            @Override
            public void onMove(float x, float y) {

            }

            @Override
            public void onUp() {
                isRun = false;
                if (holder != null) {
                    // Releasing the wheel tells the holder to stop the move started in onDown.
                    holder.stopMessage();
                }


            }
        });


        // Connecting happens only after every touch listener is in place.
        liandongManager.connectDevice();
        plusPoints = findViewById(R.id.plus);
        minusPoints = findViewById(R.id.minus);
        //查找显示路径布局
        horizontalListView = findViewById(R.id.horizontallistview);
        //生成动态数组，并且转入数据


        pathDatas = new ArrayList<HashMap<String, Object>>();

        adapter = new HorizontalItemAdapter(this
                , pathDatas
                , R.layout.item_liandong_ab,/* 每一行的布局,里面只有一个TextView,id为info */
                new String[]{"info"},
                new int[]{R.id.info}
        );
        horizontalListView.setAdapter(adapter);
        liandongPoints = new ArrayList<>();
        //监听添加点的点击
        plusPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint();
            }
        });
        //删除点的监听
        minusPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no points recorded the button does nothing.
                if (pathDatas.size() == 0) {
                    return;
                }
                // Clears every recorded point, colour entry, list row and seek-bar flag at once,
                // not just the last one. The capture buttons are disabled until B is confirmed
                // again.
                stepCount = 0;
                liandongPoints.clear();
                colorList.clear();
                pathDatas.clear();
                videoBtn.setEnabled(false);
                takeBtn.setEnabled(false);
                adapter.notifyDataSetChanged();
                mWeebillSeek.clearFlagPoint();

            }
        });
        //Item点击
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        initSlidewayView();
    }

    /**
     * 添加拍摄点位，获取holder的位置，滑轨的位置，holder的颜色
     */
    private synchronized void addPoint() {
        // Runs confirmB only when the slideway is past A and either no point is pending or the
        // carriage is beyond B.
        if ((slideway.getPointCurrent() - slideway.getPointA() > 0) && (curLiandongPoint == null || slideway.getPointCurrent() > slideway.getPointB())) { //不创建点，默认第一次默认使用B点
            //确定B点
            slideway.confirmB();
        }

        // Builds the list row immediately. The device positions are filled in later when the
        // holder reply arrives.
        HashMap<String, Object> map = new HashMap<String, Object>();
        curLiandongPoint = null;
        //在点击添加的时候重新读取当前数据（滑轨）
        slideway.readCurpoint();
        //在点击添加的时候重新读取当前数据（holder），在主界面会根据bus进行相对应的处理（edittext，listdata记录）
        holder.getStatus();
        int count = pathDatas.size();
        // Labels rows by position: 0 becomes "A" (65), 1 becomes "B", 2 becomes "C".
        map.put("info", String.format("%c", count + 65));
        rDcolor = getRandomColor();
        map.put("color", rDcolor);
        pathDatas.add(pathDatas.size(), map);
        isReadValue = true;


        // The wait dialog stays up until EVENT_HOLDER_GETCURRENT dismisses it.
        adapter.notifyDataSetChanged();
        progressDialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
        progressDialog.show();
    }

    private int getRandomColor() { //随机生成动态颜色
        // Each channel falls in 127..254, which keeps the colour light. For example, Math.random()
        // = 0.5 gives (int)64.0 + 127 = 191.
        int R = (int) (Math.random() * 128) + 127;
        int G = (int) (Math.random() * 128) + 127;
        int B = (int) (Math.random() * 128) + 127;

        // Packs the colour as opaque ARGB: alpha 0xff in the top byte, then red, green and blue.
        return (0xff << 24) + (R << 16) + (G << 8) + (B);
    }

    private void initSlidewayView() {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        mAConfirm = findViewById(R.id.a_confirm_img);
        // These arrows move the slideway only while held, with no bounds check or position
        // polling.
        mALeft.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (slideway != null) {
                    slideway.move(true);
                }
                isRun = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });

        mARight.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (slideway != null) {
                    slideway.move(false);
                }
                isRun = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });
    }

    private void startMove(MyProgress progressView, int dir) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Progress is treated as a 0..1000 scale. The loop stops within 30 of either end
                // in the direction of travel.
                int progress = progressView.getProgress();
                if (progress <= 30 && dir < 0) {
                    return;
                }
                if (progress >= 970 && dir > 0) {
                    return;
                }

                if (isRun) {
                    progressView.setProgress(progress + dir);
                    // Reposts itself every 50 ms while isRun holds, stepping progress by dir each
                    // time.
                    startMove(progressView, dir);
                }

            }
        }, 50);
    }

    public void onAConfirmClick(View view) {
        slideway.confirmA();
        // Marks A as confirmed in bit 1 of the mask.
        mConfirmCount |= 1;
    }

    public void onBConfrimClick(View view) {
        slideway.confirmB();
        mConfirmCount |= 2;
        // Capture can start only after B has been confirmed through this handler.
        videoBtn.setEnabled(true);
        takeBtn.setEnabled(true);
    }


    private void startMove(SlidewayProgessView progressView, float dir) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRun) {
                    // Each request returns as EVENT_GETCUR, which moves the seek bar. This
                    // runnable only keeps asking, and dir is just passed along.
                    slideway.readCurpoint();
                    startMove(progressView, dir);
                }

            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        LogToFile.log("Liandong", "onMessage Receive " + msg.getCode());
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_A: // A点确认
                ToastManager.show(this, R.string.toast_a_confrim);
                // After A is confirmed, the holder's wheel speed is set and the view switches to
                // the holder panel through onWeebillClick.
                holder.setSpeedWheel(40000, 100, 0);
                mWeebillSeek.setAPoint(0);
                mWeebillSeek.setProgress(0);
                weebillTextTitle.setEnabled(true);
                onWeebillClick(weebillTextTitle);
                LogToFile.log("LiandongAB", "联动A设置" + " A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
                break;
            case EventBusMessage.EVENT_CONFIRM_B: // B点确认
                ToastManager.show(this, R.string.toast_b_confirm);


                LogToFile.log("LiandongAB", "联动B设置" + " A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
                break;

            case EventBusMessage.EVENT_GETCUR: // 滑轨当前位置
                long point = msg.getValue();
                // Maps the raw position onto the seek bar with 30000 as full scale: 15000 gives
                // 50.0 and 3000 gives 10.0.
                float progress = (point * 100.0f / 30000.0f);
                if (whichPress == 1) {
                    // While the A-side arrow is held, a position of 100 or less pauses the
                    // slideway and ends polling, so the carriage stops just short of zero.
                    if (point <= 100) {

                        whichPress = 0;
                        if (slideway != null) {
                            LogToFile.log("LiandongAB", "current Point receive pause");
                            slideway.pause();
                        }
                        isRun = false;
                    }
                }
                LogToFile.log("LiandongAB", "current Point receive " + point);
                mWeebillSeek.setProgress(progress);
                break;
            case EventBusMessage.Event_GET_VIDEO_POINT: // 记录收到的值，并重新读取滑轨的AB模式
                long mesPoint = msg.getValue();
                Log.e("abc", "mesPoint==" + mesPoint);
                // A video-point reply only triggers a fresh read of the slideway's AB mode. The
                // value itself is just logged.
                slideway.getModeAB();

                break;

            case EventBusMessage.EVENT_HOLDER_STOPMOVE:
                holder.stop();
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: // 设备模式切换结果
                String mac = msg.getMac();
                long value = msg.getValue();
                // A value of 1 means the mode switch succeeded. The MAC tells whether the reply
                // came from the slideway or the holder, and that device is put back into mode 1.
                if (value == 1) {
//                    获得模式完成msg
                    if (slideway.getMac().equals(mac)) {
                        slideway.changeMode(1);
                    } else if (holder.getMac().equals(mac)) {
                        holder.changMode(1);
                    }
                    LogToFile.log("LiandongABActivity", getString(R.string.toast_change_mode) + mac + getString(R.string.toast_change_mode_complish));
                    ToastManager.show(mContext, getString(R.string.toast_change_mode) + mac + getString(R.string.toast_change_mode_complish));
                } else {
                    ToastManager.show(mContext, getString(R.string.toast_change_mode) + mac + getString(R.string.toast_change_mode_fail));
                }
                break;
            case EventBusMessage.EVENT_HOLDER_GETCURRENT: //返回holder的位置信息，在这一步处理当前联动点位的信息。
                //先获取holder当前位置信息
                int mesHolderPoint = (int) msg.getValue();
                Log.e("LiandongHolderAB", "get current" + mesHolderPoint);
                // The first reply after addPoint creates the point. Later replies before the next
                // addPoint overwrite that same point.
                if (curLiandongPoint == null) {
                    curLiandongPoint = new LiandongPoint();
                    liandongPoints.add(curLiandongPoint);
                }
                addColorPoint(mesHolderPoint);
                curLiandongPoint.setHolderPoint(mesHolderPoint);
                //然后获取滑轨当前的位置信息
                long pointMes = slideway.getPointCurrent();
                // Clamps the slideway position into A..B. With A = 1000 and B = 9000, a reading of
                // 9500 is stored as 9000 and 500 as 1000.
                if (pointMes < slideway.getPointA()) {
                    pointMes = slideway.getPointA();
                } else if (pointMes > slideway.getPointB()) {
                    pointMes = slideway.getPointB();
                }
                Log.e("LiandongHolderAB", "sliwaypoint==" + pointMes);
                curLiandongPoint.setSlidewayPoint(pointMes);
                curLiandongPoint.setPointColor(rDcolor);
                // The flag is drawn at the seek bar's current progress, not at the clamped
                // position.
                mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int) mWeebillSeek.getProgress(), rDcolor));
                int sum = 0;
                long slidewaySum = 0;
                if (liandongPoints.size() >= 2) { //这里是时时记录同一拍摄周期的holder和滑轨的位置差
                    sum = Math.abs(mesHolderPoint - liandongPoints.get(liandongPoints.size() - 1).getHolderPoint());
                    slidewaySum = Math.abs(pointMes - liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
                }

                // Locks on the class object while clearing the pending flag and dismissing the
                // wait dialog.
                synchronized (LiandongHolderABActivity.class) {
                    isReadValue = false;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                break;
        }
    }


    private void removeColorpoint() {
        if (colorList.size() > 0) {
            colorList.remove(colorList.size() - 1);
        }
    }

    /**
     * Inserts one holder point, keyed by the slideway offset from A, so that colorList stays
     * ascending by "curPoint".
     */
    private void addColorPoint(long point) {
        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("x", point);
        // Stores the signed offset, while the scan below compares its absolute value.
        mColorPoint.put("curPoint", slideway.getPointCurrent() - slideway.getPointA());

        for (int i = 0; i < colorList.size(); i++) {
            // Finds the first entry whose offset exceeds the current one. With offsets [100, 500]
            // and a current offset of 300, addIndex becomes 1 and the new entry goes before 500.
            if (Math.abs(slideway.getPointCurrent() - slideway.getPointA()) < colorList.getJSONObject(i).getIntValue("curPoint")) {
                addIndex = i;
                break;
            }
        }
        if (addIndex != -1) {
            colorList.add(addIndex, mColorPoint);
        } else {
            // No larger offset was found, so the entry is appended at the end.
            colorList.add(mColorPoint);
        }
        for (int i = 0; i < colorList.size(); i++) {
            Log.e("abc", "point==" + colorList.getJSONObject(i).getIntValue("curPoint") + "willpoint==" + colorList.getJSONObject(i).getLong("x"));
        }

    }

    public void onSlidewayClick(View view) {
        // Highlights the slideway tab in white, dims the other and shows only its confirm panel.
        // onWeebillClick is the mirror image.
        slidewayTextTitle.setTextColor(0xffffffff);
        weebillTextTitle.setTextColor(0xff535353);
        weebillLayout.setVisibility(View.GONE);
        slidewayLayout.setVisibility(View.VISIBLE);
    }

    public void onWeebillClick(View view) {
        slidewayTextTitle.setTextColor(0xff535353);
        weebillTextTitle.setTextColor(0xffffffff);
        weebillLayout.setVisibility(View.VISIBLE);
        slidewayLayout.setVisibility(View.GONE);
    }

    public void onBackClick(View view) {
        this.onBackPressed();
    }

    /**
     * Enters video mode (2). If the carriage is past B, it is first nudged toward A for 200 ms on
     * a pool thread.
     */
    public void onVideoClick(View view) {//两种情况，当前点位在 ab点之间，或，ab点以外。

        if (slideway.getPointCurrent() > slideway.getPointB()) { //当前点位不在ab点内，则需先移动
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread so the 200 ms sleep does not freeze the screen. The
                    // activity continues below without waiting for this task.
                    slideway.move(true);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    slideway.pause();
                    slideway.changeMode(2);
                }
            });

        } else {
            slideway.changeMode(2);
        }
        // Hands the points to the singleton and saves the sorted colour list under "jsonholdlist"
        // before switching screens.
        liandongManager.setLiandongPoints(liandongPoints);
        Intent intent = new Intent(this, LiandongVideoHolderActivity.class);
        SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
        intent.putExtra("holder", holderMac);
        startActivity(intent);
        // Finishing removes this screen from the back stack. onBackPressed, and so disconnect, is
        // not called on this path.
        finish();
    }

    /**
     * Same flow as onVideoClick but for the timed-capture screen: the slideway goes to mode 3 and
     * the holder to mode 1. The colour list is not saved.
     */
    public void onTakeClick(View view) {
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {//放子线程避免卡顿
                @Override
                public void run() {
                    slideway.move(true);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    slideway.pause();
                    slideway.changeMode(3);
                }
            });
        } else {
            slideway.changeMode(3);
        }
        holder.changMode(1);
        liandongManager.setLiandongPoints(liandongPoints);
        Intent intent = new Intent(this, LiandongDelayHolderActivity.class);
        intent.putExtra("holder", holder.getMac());
        startActivity(intent);
        finish();
    }

    public void onMoreClick(View view) {
        // Toggles the overflow menu. The menu items call this first to close it again.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onMyDeviceClick(View view) {
        onMoreClick(null);
        this.finish();
    }

    public void onNewSetClick(View view) {
        onMoreClick(null);
        // Without a launch point, asks for confirmation, then requests the weebill's current
        // position instead of saving.
        if (launchPoint == null) {
            DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                @Override
                public void onOk() {
                    launchPoint = null;
                    if (weeBill != null) {
                        weeBill.getCurrentPoint();
                    }
                }

                @Override
                public void onCancel() {
                }
            }).show();
            return;
        }
        DialogUtil.createNewDialog(this, getString(R.string.dialog_create), getString(R.string.dialog_create), new DialogUtil.RenameDialogListener() {
            @Override
            public void onRename(String newName) {

                // Creates the preset record first so each saved point can carry its uuid.
                LiandongListBean liandongListBean = new LiandongListBean(newName, slideway.getTotleLen());
                liandongListBean.save();
                for (int i = 0; i < liandongPoints.size(); i++) {
                    LiandongPointBean liandongBean = liandongPoints.get(i).getLiandongBean(launchPoint);
                    liandongBean.setUuid(liandongListBean.getUuid());
                    // Stores each point's position as a fraction of the AB length: slideway 5000,
                    // A 1000 and an AB length of 8000 give 0.5.
                    liandongBean.setAbPercent((liandongBean.getSlidewayPoint() - slideway.getPointA()) * 1.0f / liandongListBean.getAbLen());
                    LogToFile.log("liandong", "保存预设 位置：" + liandongBean.getAbPercent()
                            + "， X角度：" + liandongBean.getWeebillX()
                            + ", Y角度：" + liandongBean.getWeebillY()
                            + "， Z角度：" + liandongBean.getWeebillZ());
                    liandongBean.save();
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    public void onListClick(View view) {
        onMoreClick(null);
        // Builds a fresh list dialog on each tap and keeps the latest one in listDialog.
        listDialog = DialogUtil.createListDialog(this);
        listDialog.show();
    }

    public void onWeebillResetClick(View view) {
        // Does nothing while weeBill is null.
        if (weeBill != null) {
            weeBill.reset();
        }
    }
}
