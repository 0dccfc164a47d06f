/*
 * Builds a list of linked points, each pairing a slideway rail position with a wendingqi angle
 * reading, and hands that list to the video or delay screens. Touch buttons drive the slideway
 * with move and pause, while the two wheels stream speeds to the wendingqi; device replies come
 * back as EventBus messages handled on the main thread in onGetMessage. Adding a point happens in
 * two steps: addPoint appends a letter label and requests a wendingqi reading, and the reply fills
 * curLiandongPoint and, one second later, its rail position and a coloured flag. A reading that
 * arrives while no point is requested becomes launchPoint; saved presets are stored against it
 * through LitePal and rebuilt from it, with rail positions kept as fractions of the A–B length.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.MyProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class LiandongABActivity2 extends BaseActivity {
    /**
     * Reference angles taken from the first wendingqi reading that arrives while isReadValue is
     * false; points are converted to and from saved beans relative to it, and a null value blocks
     * preset loading and saving.
     */
    private WeebillPoint launchPoint;
    /**
     * Last speeds sent to the wendingqi. They are shared by both wheels because every moveWheel
     * call sends all three axes together.
     */
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;
    /**
     * Set while a slideway button is held. It keeps the 300 ms polling loop in startMove alive and
     * guards the pause on release.
     */
    private boolean isRun;
    /**
     * Which slideway button is held: 0 none, 1 the A-side button, 2 the B-side button. Only 1 lets
     * EVENT_GETCUR stop the slideway automatically near the start.
     */
    private int whichPress = 0;
    private LiandongManager liandongManager;
    private Slideway slideway;
    private Wendingqi wendingqi;
    private SlidewayProgessView mWeebillSeek;
    private ImageView mWeebillA;
    private ImageView mWeebillB;
    private ImageView mARight, mALeft,mAConfirm;
    private Wheel mWheel;
    private WheelHorizontal mHorWheel;
    private TextView infoText;
    private HorizontalListView horizontalListView;
    private SimpleAdapter adapter;
    /**
     * One label row per added point, keyed "info", backing the horizontal list. It can hold one
     * more entry than liandongPoints while a reading is pending.
     */
    private ArrayList<HashMap<String, Object>> pathDatas;

    private ArrayList<LiandongPoint> liandongPoints;//存储联动点的数据
    private LiandongPoint curLiandongPoint;//当前加速设置的联动点
    private Dialog progressDialog;
    private Button videoBtn;
    private Button takeBtn;
    private String slidewayMac;
    private String weebillMac;

    private boolean isReadValue = false;//正在跟新联动点
    private TextView slidewayTextTitle;
    private TextView weebillTextTitle;
    private ConstraintLayout slidewayLayout;
    private ConstraintLayout weebillLayout;
    /**
     * Bit flags set by the confirm handlers: bit 0 for A and bit 1 for B, so 3 after both.
     */
    private int mConfirmCount = 0;
    private ConstraintLayout menuLayout;
    /**
     * Created during construction on the main thread, so its delayed runnables run on the UI
     * thread.
     */
    private Handler mHandler=new Handler();
    private Dialog listDialog;
    private ImageView plusPoints;
    private ImageView minusPoints;

    /**
     * Unregisters from EventBus, balancing the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drops the device connections that onCreate opened through connectDevice once the screen is
     * left by back navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        liandongManager.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any device call below, so that replies to connectDevice and changeMode
        // reach onGetMessage.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        slidewayMac = intent.getStringExtra("slideway");
        weebillMac = intent.getStringExtra("wendingqi");
        menuLayout = findViewById(R.id.menu_layout);
        slidewayTextTitle = findViewById(R.id.slideway_title);
        weebillTextTitle = findViewById(R.id.weebill_title);
        slidewayLayout = findViewById(R.id.slideway_confirm_layout);
        weebillLayout = findViewById(R.id.weebill_confirm_layout);
        infoText = findViewById(R.id.info_text);
        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);
        plusPoints = findViewById(R.id.plus);
        minusPoints = findViewById(R.id.minus);

        // The plus button starts a new point. The matching entry in liandongPoints appears only
        // when the wendingqi reading comes back.
        plusPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint();
            }
        });
        minusPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the newest point and its label together. Saved flag marks on the
                // progress view are left as they are.
                if (liandongPoints !=null &&liandongPoints.size()>0){
                    liandongPoints.remove(liandongPoints.size() - 1);
                    pathDatas.remove(pathDatas.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        liandongManager = LiandongManager.getInstance();
        slideway = liandongManager.getSlideway();

        wendingqi = liandongManager.getWendingqi();
        mWeebillSeek = findViewById(R.id.slideway_point_progress);
        mWeebillA = findViewById(R.id.weebill_a_left_img);
        mWeebillB = findViewById(R.id.weebill_a_right_img);
        mWeebillSeek.setAPoint(0);
        mWeebillSeek.setProgress(0.0F);
        // The A-side button moves the slideway toward A while it is pressed and pauses it when
        // released or cancelled.
        mWeebillA.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogToFile.log("Liandong", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                // Pressing does nothing when the rail is already at or before A, so no move is
                // sent.
                if (slideway.getPointCurrent() <= slideway.getPointA()) {//已经运动到A
                    return true;
                }
                // Marks the A-side button as held, so EVENT_GETCUR can pause the slideway once the
                // reported value reaches 100 or less.
                whichPress = 1;
                if (slideway != null)
                    slideway.move(true);
                isRun = true;
                // Starts polling the current rail position every 300 ms. The float step is not
                // used by that overload.
                startMove(mWeebillSeek, -0.05F);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isRun) {
                    whichPress = 0;
                    if (slideway != null)
                        slideway.pause();
                    isRun = false;
                }
            }
            return true;
        });
        // The B-side button moves the other way with no position check; whichPress 2 disables the
        // automatic stop.
        mWeebillB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogToFile.log("Liandong", "B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
                    if (slideway != null) {
                        whichPress = 2;
                        slideway.move(false);
                        isRun = true;
                        startMove(mWeebillSeek, 0.1F);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isRun) {
                        whichPress = 0;
                        if (slideway != null)
                            slideway.pause();
                        isRun = false;
                    }
                }
                return true;
            }
        });

        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float x, float y) {
                // Wheel offsets are scaled by 2048 and truncated toward zero, for example x 0.5
                // gives 1024 and x -0.3 gives -614.
                xSpeed = (int) (x * 2048);
                ySpeed = (int) (y * 2048);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float x, float y) {
                xSpeed = (int) (x * 2048);
                ySpeed = (int) (y * 2048);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // Releasing the joystick stops only X and Y. A Z rotation from the horizontal
                // wheel keeps running.
                xSpeed = 0;
                ySpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveX();
                    wendingqi.stopMoveY();
                }
            }
        });
        mHorWheel = findViewById(R.id.horizontalwheel);
        mHorWheel.setListener(new WheelHorizontal.WheelMoveListener() {
            @Override
            public void onDown(float degree) {
                // The sign is inverted, so degree 0.25 sends a Z speed of -512. X and Y are resent
                // with it unchanged.
                zSpeed = (int) (-degree * 2048);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float degree) {
                zSpeed = (int) (-degree * 2048);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                zSpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveZ();
                }
            }
        });
        // Opens the device links; connect and disconnect results arrive as
        // EVENT_CONNECT_STATE_CHANGE.
        liandongManager.connectDevice();
        horizontalListView = findViewById(R.id.horizontallistview);
        pathDatas = new ArrayList<HashMap<String, Object>>();
        // Binds each row's "info" string to the info view of the item layout, showing the letter
        // labels.
        adapter = new SimpleAdapter(this, pathDatas, R.layout.item_liandong_ab, new String[]{"info"}, new int[]{R.id.info});
        horizontalListView.setAdapter(adapter);
        liandongPoints = new ArrayList<>();
        // Tapping a label drives the wendingqi to that point's stored angles.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                synchronized (LiandongDJABActivity.class) {
                    // The bounds check covers a label whose reading has not arrived yet, since
                    // pathDatas grows before liandongPoints.
                    if (position < liandongPoints.size()) {
                        wendingqi.moveToPoint(liandongPoints.get(position).getWeebillPoint());
                    }
                }
            }
        });
        // Mode 1 is the mode this screen works in; EVENT_CONNECT_STATE_CHANGE sets it again when
        // the slideway reconnects.
        slideway.changeMode(1);
        initSlidewayView();
    }

    /**
     * Synchronized on the activity so that overlapping calls cannot interleave the label append
     * and the reset of curLiandongPoint.
     */
    private synchronized void addPoint() {

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Labels are letters from the current count: 0 gives "A" and 2 gives "C", while a count of
        // 26 gives "[".
        hashMap.put("info", String.format("%c", 65 + pathDatas.size()));
        pathDatas.add(pathDatas.size(), hashMap);
        // Clearing the current point makes the coming reading create a new LiandongPoint instead
        // of overwriting the previous one.
        curLiandongPoint = null;
        slideway.readCurpoint();

        // The delayed confirmB is queued when the rail is past A and either no point is current or
        // the offset from A exceeds B. For example, with A at 1000 and current at 1500, the first
        // clause holds.
        if ((slideway.getPointCurrent() - slideway.getPointA() > 0)
                && (curLiandongPoint == null || (slideway.getPointCurrent() - slideway.getPointA() > slideway.getPointB()))) {

            // confirmB is sent from the pool thread 200 ms after the readCurpoint request above,
            // keeping the two slideway commands apart.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    slideway.confirmB();
                }
            });
        }

        wendingqi.getCurrentPoint();
        // Tells the EVENT_WEEBILL_GETCURRENT handler that the coming reading is a point, not the
        // launch angles.
        isReadValue = true;
    }

    /**
     * Wires the second pair of slideway buttons. Unlike the pair in onCreate, they neither poll
     * position nor set whichPress.
     */
    private void initSlidewayView() {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        mAConfirm = findViewById(R.id.a_confirm_img);
        mALeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (slideway != null)
                        slideway.move(true);
                    isRun = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (slideway != null)
                        slideway.pause();
                    isRun = false;
                }
                return true;
            }
        });
        mARight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (slideway != null)
                        slideway.move(false);
                    isRun = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (slideway != null)
                        slideway.pause();
                    isRun = false;
                }
                return true;
            }
        });
    }


    /**
     * Steps an integer progress view by dir every 50 ms while isRun holds. It stops at 30 or below
     * when dir is negative and at 970 or above when dir is positive, so from 960 with dir 10 it
     * reaches 970 and then halts.
     */
    private void startMove(final MyProgress progressView, final int dir) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = progressView.getProgress();
                if (progress <= 30 && dir < 0) {
                    return;
                }
                if (progress >= 970 && dir > 0) {
                    return;
                }
                if (isRun) {
                    progressView.setProgress(progress + dir);
                    startMove(progressView, dir);
                }
            }
        }, 50);
    }
    public void onAConfirmClick(View v) {
        slideway.confirmA();
        // Records that A was confirmed; the slideway's answer arrives as EVENT_CONFIRM_A.
        mConfirmCount |= 1;
    }
    public void onBConfrimClick(View v) {
        slideway.confirmB();
        mConfirmCount |= 2;
    }

    /**
     * Re-schedules itself every 300 ms until isRun is cleared. Each pass requests the rail
     * position, and the progress view is updated from the EVENT_GETCUR reply, not here.
     */
    private void startMove(final SlidewayProgessView progressView, final float dir) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRun) {
                    slideway.readCurpoint();
                    startMove(progressView, dir);
                }
            }
        }, 300);
    }

    /**
     * Completes a point from a reading: it stores the angles, records the clamped rail position,
     * and marks the progress view with a flag in a new colour.
     */
    private void setCurrentWeebillPoint(WeebillPoint weebillPoint) {
        if (weebillPoint == null) {
            return;
        }
        // Normally already created by the EVENT_WEEBILL_GETCURRENT handler, so the same point is
        // updated instead of a second one being appended.
        if (curLiandongPoint == null) {
            curLiandongPoint = new LiandongPoint();
            liandongPoints.add(curLiandongPoint);
        }
        curLiandongPoint.setWeebillPoint(weebillPoint);

        long pointCurrent = slideway.getPointCurrent();
        // Clamps the rail position into A..B. With A 1000 and B 5000, a reading of 6000 is stored
        // as 5000 and 500 as 1000.
        if (pointCurrent < slideway.getPointA()) {
            pointCurrent = slideway.getPointA();
        } else if (pointCurrent > slideway.getPointB()) {
            pointCurrent = slideway.getPointB();
        }
        curLiandongPoint.setSlidewayPoint(pointCurrent);//当前点的滑轨位置.保存绝对位置
        //给progressBar 添加一个标记点
        int color = Color.rgb((int)(Math.random()*128)+127, (int)(Math.random()*128)+127, (int)(Math.random()*128)+127);
        curLiandongPoint.setPointColor(color);
        // The flag sits at the view's current progress, truncated to an int.
        mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int)mWeebillSeek.getProgress(), color));

        LogToFile.log("LiandongAB", "A：" + slideway.getPointA() + " B：" + slideway.getPointB() + " 滑轨位置：" + pointCurrent);
        LogToFile.log("LiandongAB", "联动获取稳定器位置 X：" + weebillPoint.getxAngle() + ", Y:" + weebillPoint.getyAngle() + ", Z:" + weebillPoint.getzAngle());
        // Reads back the last point in the list, so the log shows what was actually stored.
        WeebillPoint tmpPoint = liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint();
        int x = tmpPoint.getxAngle();
        int y = tmpPoint.getyAngle();
        int z = tmpPoint.getzAngle();
        LogToFile.log("LiandongAB", "联动点的信息 X：" + x + ", Y:" + y + ", Z:" + z + ", P:" + liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
    }

    /**
     * Runs on the main thread, so the views and lists here are touched only from the UI thread. It
     * dispatches on the message code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                String mac = message.getMac();
                // A value of 1 means connected; any other value is reported as a disconnect.
                if (message.getValue() == 1) {
                    if (slideway.getMac().equals(mac)) {
                        // A reconnected slideway is put back into mode 1.
                        slideway.changeMode(1);
                    } else if (wendingqi.getMac().equals(mac)) {
                    }
                    LogToFile.log("LiandongABActivity", "设备" + mac + "已连接！");
                    ToastManager.show(mContext, "设备" + mac + "已连接！");
                } else {
                    ToastManager.show(mContext, "设备" + mac + "已断开！");
                }
                break;
            case EventBusMessage.EVENT_WEEBILL_GETCURRENT:
                WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
                // While no point is requested and launch angles are missing, the reading only
                // becomes launchPoint. It is copied into a new object and no point is created.
                if (!isReadValue && launchPoint == null) {//初始位置没有设置， 则先取初始位置
                    launchPoint = new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle());
                    LogToFile.log("LiandongAB", "设置启动角度：" + launchPoint.getxAngle());
                    return;
                }
                // A reading that arrives without addPoint, once launchPoint exists, also creates
                // and appends a point.
                if (curLiandongPoint == null) {
                    curLiandongPoint = new LiandongPoint();
                    liandongPoints.add(curLiandongPoint);
                }

                curLiandongPoint.setWeebillPoint(weebillPoint);

                // A wait dialog covers the one-second delay before the point is completed.
                final Dialog dialog = DialogUtil.progressDialog(LiandongABActivity2.this, getString(R.string.common_wait));
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // A fresh copy of the angles is passed, so the stored point does not share
                        // the message's object.
                        setCurrentWeebillPoint(new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle()));
                        // Video and timed shooting become available once at least two labels
                        // exist.
                        if (pathDatas.size() >= 2) {
                            videoBtn.setEnabled(true);
                            takeBtn.setEnabled(true);
                        }
                        adapter.notifyDataSetChanged();
                        // Clearing the flag lets a later unrequested reading go down the
                        // launchPoint branch again if launchPoint is null.
                        isReadValue = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 1000);
                break;
            case EventBusMessage.EVENT_GETCUR:
                long value = message.getValue();
                // Maps the raw value onto 0..100 with 30000 as full scale, so 15000 gives 50.0.
                float progress = value * 100.0F / 30000;
                if (whichPress == 1) {
                    // Only while the A-side button is held: the slideway is paused at a value of
                    // 100 or less, and isRun is cleared, which ends the polling loop.
                    if (value <= 100) {
                        whichPress = 0;
                        if (slideway != null) {
                            LogToFile.log("LiandongAB", "current Point receive pause");
                            slideway.pause();
                        }
                        isRun = false;
                    }
                }
                LogToFile.log("LiandongAB", "current Point receive " + value);
                mWeebillSeek.setProgress(progress);
                break;
            case EventBusMessage.EVENT_LIANDONG_YUSHE:
                // Without launch angles a preset cannot be rebuilt, so the user is asked to reset
                // the wendingqi first.
                if (launchPoint == null) {
                    DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                        @Override
                        public void onOk() {
                            wendingqi.reset();
                            launchPoint = null;
                            // After the reset, the reading requested 500 ms later arrives with
                            // isReadValue false and launchPoint null, so it becomes the new
                            // launchPoint.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wendingqi.getCurrentPoint();
                                }
                            }, 500);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                } else {
                    LiandongListBean pointsBean = (LiandongListBean) message.getObj();
                    // Loads the preset's A–B length, then fetches its points by uuid from LitePal.
                    slideway.setABLen(pointsBean.getAbLen());
                    List<LiandongPointBean> liandongPointBeans = LitePal.where("uuid=?", "" + pointsBean.getUuid())
                            .find(LiandongPointBean.class);

                    // The rebuilt preset replaces all current points, labels and flags.
                    if (liandongPoints != null) {
                        liandongPoints.clear();
                    } else {
                        liandongPoints = new ArrayList<>();
                    }
                    pathDatas.clear();
                    mWeebillSeek.clearFlagPoint();
                    //创建Points
                    for (int i = 0; i < liandongPointBeans.size(); i++) {
                        LiandongPointBean pb = liandongPointBeans.get(i);
                        LiandongPoint tmpLiandongPoint = pb.getLiandongPoint(launchPoint);
                        //用百分比重新计算滑轨位置
                        long curSlidewayPosition = (long)(slideway.getPointA() + slideway.getTotleLen() * pb.getAbPercent());
                        tmpLiandongPoint.setSlidewayPoint(curSlidewayPosition);

                        LogToFile.log("liandong", "从预设获取 A位置：" + tmpLiandongPoint.getSlidewayPoint()
                                + ", x角度：" + tmpLiandongPoint.getWeebillPoint().getxAngle()
                        + ", y角度：" + tmpLiandongPoint.getWeebillPoint().getyAngle() + ", z角度：" + tmpLiandongPoint.getWeebillPoint().getzAngle());
                        liandongPoints.add(tmpLiandongPoint);
                        HashMap<String, Object> labelMap = new HashMap<String, Object>();
                        labelMap.put("info", String.format("%c", 65 + pathDatas.size()));
                        pathDatas.add(labelMap);
                        //添加滑轨Flag
                        mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int)(pb.getAbPercent() * 100), tmpLiandongPoint.getPointColor()));
                    }
                    adapter.notifyDataSetChanged();
                    videoBtn.setEnabled(true);
                    takeBtn.setEnabled(true);
                    // The progress view is reset to A at 0 and B at 100 only when B lies beyond A.
                    if (slideway.getPointB() - slideway.getPointA() > 0) {
                        mWeebillSeek.setAPoint(0);
                        mWeebillSeek.setProgress(0.0F);
                        mWeebillSeek.setBPoint(100);
                        weebillTextTitle.setEnabled(true);
                    }
                    // listDialog is the one shown by onListClick, closed after a preset has been
                    // applied.
                    listDialog.dismiss();
                }
                break;
            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                WeebillPoint weebillPoint1 = (WeebillPoint) message.getObj();
                // Shows the reported angles as "[x,y,z]".
                infoText.setText("[" + weebillPoint1.getxAngle() + "," + weebillPoint1.getyAngle() + "," + weebillPoint1.getzAngle() + "]");
                break;
            case EventBusMessage.EVENT_CONFIRM_A:
                ToastManager.show(this, R.string.toast_a_confrim);
                mWeebillSeek.setAPoint(0);
                mWeebillSeek.setProgress(0.0F);
                // After A is confirmed, the wendingqi tab is enabled and opened, so point entry
                // can begin.
                weebillTextTitle.setEnabled(true);
                onWeebillClick(weebillTextTitle);
                LogToFile.log("LiandongAB","联动A设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() -slideway.getPointA()));
                break;
            case EventBusMessage.EVENT_CONFIRM_B:
                ToastManager.show(this, R.string.toast_b_confirm);
                LogToFile.log("LiandongAB", "联动B设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() -slideway.getPointA()));
                break;
        }
    }



    /**
     * Shows the slideway controls and highlights their title white, dimming the wendingqi title to
     * grey.
     */
    public void onSlidewayClick(View v) {
        slidewayTextTitle.setTextColor(0xffffffff);
        weebillTextTitle.setTextColor(0xff535353);
        weebillLayout.setVisibility(View.GONE);
        slidewayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of onSlidewayClick for the wendingqi controls; EVENT_CONFIRM_A also calls it.
     */
    public void onWeebillClick(View v) {
        slidewayTextTitle.setTextColor(0xff535353);
        weebillTextTitle.setTextColor(0xffffffff);
        weebillLayout.setVisibility(View.VISIBLE);
        slidewayLayout.setVisibility(View.GONE);
    }



    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Starts video playback of the points in mode 2. When the rail is past B, it first moves
     * toward A for 200 ms on a pool thread and pauses before switching modes.
     */
    public void onVideoClick(View v) {
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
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

        // The point list reaches the next screen through the shared LiandongManager instance; this
        // activity then finishes.
        liandongManager.setLiandongPoints(liandongPoints);
        startActivity(new Intent(this, LiandongVideoActivity.class));
        finish();
    }

    /**
     * Same handoff as onVideoClick but in mode 3, opening LiandongDelayActivity.
     */
    public void onTakeClick(View v) {
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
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
        liandongManager.setLiandongPoints(liandongPoints);
        startActivity(new Intent(this, LiandongDelayActivity.class));
        finish();
    }

    /**
     * Toggles the menu; the menu handlers call it with null to close it.
     */
    public void onMoreClick(View v) {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }

    }

    public void onMyDeviceClick(View v) {
        onMoreClick(null);
        finish();
    }

    /**
     * Saves the current points as a named preset. Without launch angles it first offers to capture
     * them.
     */
    public void onNewSetClick(View v) {
        onMoreClick(null);
        if (launchPoint == null) {
            DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                @Override
                public void onOk() {
                    // launchPoint is already null here, so the requested reading becomes the
                    // launch angles.
                    launchPoint = null;
                    wendingqi.getCurrentPoint();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            DialogUtil.createNewDialog(this, getString(R.string.dialog_create), getString(R.string.dialog_create), new DialogUtil.RenameDialogListener() {
                @Override
                public void onRename(String content) {
                    // The preset records the current slideway length, which the load path later
                    // uses to turn fractions back into positions.
                    LiandongListBean pointsBean = new LiandongListBean(content, slideway.getTotleLen());
                    pointsBean.save();
                    for (int i = 0; i < liandongPoints.size(); i++) {
                        LiandongPointBean liandongPointBean = liandongPoints.get(i).getLiandongBean(launchPoint);
                        liandongPointBean.setUuid(pointsBean.getUuid());
                        // Stores each rail position as a fraction of the A–B length, the inverse
                        // of the load path: position 2000 with A 1000 and length 4000 gives 0.25.
                        liandongPointBean.setAbPercent((liandongPointBean.getSlidewayPoint() - slideway.getPointA())* 1.0F / pointsBean.getAbLen());
                        LogToFile.log("liandong", "保存预设 位置：" + liandongPointBean.getAbPercent() + "， X角度：" + liandongPointBean.getWeebillX()
                                + ", Y角度：" + liandongPointBean.getWeebillY() + "， Z角度：" + liandongPointBean.getWeebillZ());
                        liandongPointBean.save();
                    }
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * Keeps the dialog in listDialog so that the preset event can dismiss it after loading.
     */
    public void onListClick(View v) {
        onMoreClick(null);
        listDialog = DialogUtil.createListDialog(this);
        listDialog.show();
    }

    public void onWeebillResetClick(View v) {
        wendingqi.reset();
    }


    /**
     * Supplies the layout resource for BaseActivity; the view ids looked up in onCreate come from
     * it.
     */
    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_ab;
    }
}
