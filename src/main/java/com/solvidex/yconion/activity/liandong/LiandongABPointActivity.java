/*
 * Drives a linked shot between a motorised slideway and a stabilizer. The slideway is moved and
 * given confirmed A and B end points, the stabilizer is aimed with joystick wheels, and each added
 * point pairs the stabilizer's three angles with the slideway position clamped to A..B. Points
 * live in liandongPoints, their row labels in pathDatas for the horizontal list, and per-point
 * angle and offset records in colorList, sorted by offset from A. These stores grow and shrink
 * together as points are added or removed. Device replies arrive as main-thread EventBus messages
 * in onGetMessage, which reconnects devices, reacts to A and B confirmation, loads saved presets
 * against the first recorded stabilizer pose, and feeds playback positions to the presenter. The
 * video and photo buttons hand the points to LiandongManager, build a LiandongUtils whose
 * callbacks land in wendingShouldMove, and open ControllerActivity; points also travel out and
 * back in through a QR code.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.setting.SettingRockerSpeedActivity;
import com.solvidex.yconion.activity.slideway.ControllerActivity;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.TwoLinkageView;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
import com.solvidex.yconion.presenter.TwoLinkageBPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.utils.liandong.LiandongListener;
import com.solvidex.yconion.utils.liandong.LiandongUtils;
import com.solvidex.yconion.utils.liandong.WendingqiPoint;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * A.B联动
 */
public class LiandongABPointActivity extends BaseActivity implements LiandongListener, TwoLinkageView {

    private String slidewayMac;
    private String weebillMac;

    /**
     * True while a slideway move button is held. startMove keeps polling the position only while
     * it stays true; a release, or a low position report during a gimbal-tab A press, clears it.
     */
    private boolean isRun;
    /**
     * 0 when idle, 1 while the gimbal-tab A button drives the slideway toward A, and 2 for the
     * gimbal-tab B button. Only value 1 lets an EVENT_GETCUR report of 100 or less stop the
     * slideway.
     */
    private int whichPress = 0;

    private HorizontalListView horizontalListView;
    private SimpleAdapter adapter;

    private TextView slidewayTextTitle;
    private TextView weebillTextTitle;

    private ConstraintLayout slidewayLayout;
    private ConstraintLayout weebillLayout;

    /**
     * One entry per added or imported point, in the same order as the rows in pathDatas, so a list
     * position indexes both.
     */
    private ArrayList<LiandongPoint> liandongPoints;
    private ArrayList<HashMap<String, Object>> pathDatas;
    /**
     * Point being filled by setCurrentWeebillPoint. addPoint clears it, so each capture creates a
     * fresh LiandongPoint instead of reusing the previous object.
     */
    private LiandongPoint curLiandongPoint;

    /**
     * Copy of the first stabilizer pose reported after start. Presets are rebuilt against it, and
     * while it is null EVENT_LIANDONG_YUSHE only offers a reset.
     */
    private WeebillPoint launchPoint;
    private Dialog listDialog;

    private Slideway slideway;
    private Wendingqi wendingqi;

    private ImageView mALeft;
    private ImageView mARight;
    private ImageView mAConfirm;
    private ImageView mWeebillA;
    private ImageView mWeebillB;
    private ImageView plusPoints;
    private ImageView minusPoints;
    private Wheel mWheel;
    private WheelHorizontal mHorWheel;

    /**
     * Bit 1 is set by A confirmation and bit 2 by B confirmation, so 3 means both are set. It is
     * cleared to 0 when the screen goes back to setting A and B.
     */
    private int mConfirmCount = 0;
    private Handler mHandler = new Handler();

    private Button videoBtn;
    private Button takeBtn;
    private RelativeLayout layout;

    private ConstraintLayout menuLayout;

    private LiandongManager liandongManager;

    private LiandongUtils liandongUtils;
    private TwoLinkageBPresenter presenter;
    /**
     * Speeds kept between wheel callbacks, so each moveWheel call sends the current value of all
     * three axes, not only the one that changed.
     */
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;

    /**
     * Either 1 or 2, chosen from the stabilizer name in onCreate. It decides whether wheel axes
     * are negated before they are sent.
     */
    private int type;

    /**
     * One JSON object per point with keys x, y, z and curPoint (slideway offset from A), kept in
     * ascending curPoint order. Both playback directions are prepared from it before video.
     */
    private JSONArray colorList = new JSONArray();
    /**
     * Insertion index found by addColorPoint. A value of -1 means append at the end.
     */
    private int addIndex =-1;
    private JSONObject mColorPoint = new JSONObject();
    /**
     * Direction worked out by the most recent errormess180 call.
     */
    private boolean istrue2;

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so events stop reaching the activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back disconnects the slideway, the stabilizer and the manager before the activity
        // closes.
        slideway.disconnect();
        wendingqi.disconnect();
        liandongManager.disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideway != null) {
            // Puts the slideway back into mode 1 on return, because onTakeClick switches it to
            // mode 3 before opening the controller.
            slideway.changeMode(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // Registered before any device is touched, so connection and position events raised during
        // setup reach onGetMessage.
        EventBus.getDefault().register(this);

        slidewayMac = getIntent().getStringExtra("slideway");
        weebillMac = getIntent().getStringExtra("wendingqi");

        ImageButton add_btn = findViewById(R.id.add_btn);
        slidewayTextTitle = findViewById(R.id.slideway_title);
        weebillTextTitle = findViewById(R.id.weebill_title);

        // The stabilizer tab stays disabled until A is confirmed, either by onAConfirmClick or by
        // an EVENT_CONFIRM_A message.
        weebillTextTitle.setEnabled(false);
        slidewayLayout = findViewById(R.id.slideway_confirm_layout);
        weebillLayout = findViewById(R.id.weebill_confirm_layout);
        layout = findViewById(R.id.video_take_layout);
        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);

        plusPoints = findViewById(R.id.plus);
        minusPoints = findViewById(R.id.minus);
        plusPoints.setOnClickListener((view)->{
            addPoint();
        });
        minusPoints.setOnClickListener((view)->{
            // The minus button drops the last point's colour entry, the last point and the last
            // row together.
            removeColorpoint();
            if (liandongPoints != null && liandongPoints.size()>0) {
                liandongPoints.remove(liandongPoints.size() - 1);
                pathDatas.remove(pathDatas.size() - 1);
                adapter.notifyDataSetChanged();
            }
        });

        // Both device objects come from the shared LiandongManager instance; connectDevice below
        // starts their connections once every listener is in place.
        liandongManager = LiandongManager.getInstance();
        slideway = liandongManager.getSlideway();
        wendingqi = liandongManager.getWendingqi();
        //连动初始化所在点
        wendingqi.getCurrentPoint();


        // The pose request just above discards its return value. The launch point is taken instead
        // from the first EVENT_WEEBILL_GETCURRENT or EVENT_DJ_INFOCHANGE message, and the
        // presenter gets both devices before any playback.
        presenter = new TwoLinkageBPresenter();
        presenter.attachView(this);
        presenter.initSlideWay(slideway,wendingqi);

        //是否m2还是zhiyun
        if (wendingqi.getName().toLowerCase().contains("m2")) {
            //m2
            type = 2;
        } else if (wendingqi.getName().toLowerCase().contains("3s")||wendingqi.getName().toUpperCase().contains("WEEBILL 3")) {
            //zhiyun
            type = 2;
        } else {
            // Names containing one of the checked substrings select type 2, which sends wheel
            // values unchanged. Every other stabilizer gets type 1, which negates the x and y
            // wheel axes.
            type = 1;
        }
        Log.e("abcd","type=="+type);

        mWeebillA = findViewById(R.id.weebill_a_left_img);
        mWeebillB = findViewById(R.id.weebill_a_right_img);
        // Gimbal-tab A button. Holding it drives the slideway toward A while polling its position;
        // releasing it pauses the slideway and locks all four move buttons for 600 ms.
        mWeebillA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogToFile.log("Liandong", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                    // When the slideway is already at or before A, the press is consumed without
                    // moving. isRun stays false, so the later release sends no pause.
                    if (slideway.getPointCurrent() <= slideway.getPointA()) {
                        return true;
                    }
                    mWeebillB.setEnabled(false);
                    whichPress = 1;
                    if (slideway != null) {
                        slideway.move(true);
                    }
                    isRun = true;
                    // Starts the 300 ms position polling, so an EVENT_GETCUR at or below 100 can
                    // stop the move before the finger lifts.
                    startMove(-0.05f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Locking every move button for 600 ms after release keeps a new press from
                    // following the pause command at once.
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    if (isRun) {
                        whichPress = 0;
                        if (slideway != null) {
                            slideway.pause();
                        }
                        isRun = false;
                    }
                }
                return true;
            }
        });

        // Gimbal-tab B button. It works like A but has no position check, and because whichPress
        // becomes 2, position reports never stop it; only release does.
        mWeebillB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mWeebillA.setEnabled(false);
                    LogToFile.log("Liandong", "B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
                    if (slideway != null) {
                        whichPress = 2;
                        slideway.move(false);
                        isRun = true;
                        startMove(0.1f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    if (isRun) {
                        whichPress = 0;
                        if (slideway != null) {
                            slideway.pause();
                        }
                        isRun = false;
                    }
                }
                return true;
            }
        });

        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float xR, float yR) {
                // x scales by 300 and y by 150. With xR = 0.5 and yR = -0.2, type 1 gives xSpeed
                // -150 and ySpeed 30, while type 2 gives 150 and -30. zSpeed is resent as it
                // stands.
                if (type==1) {
                    xSpeed = (int) (-xR * 300);
                    ySpeed = (int) (-yR * 150);
                } else if(type==2){
                    xSpeed = (int) (xR * 300);
                    ySpeed = (int) (yR * 150);
                    Log.e("LiandongABPoint", "m2 move wheel");
                }
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float xR, float yR) {
                if (type==1) {
                    xSpeed = (int) (-xR * 300);
                    ySpeed = (int) (-yR * 150);
                } else if(type==2){
                    xSpeed = (int) (xR * 300);
                    ySpeed = (int) (yR * 150);
                }

                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onUp() {
                // Only x and y stop here; zSpeed from the horizontal wheel keeps its value and its
                // own stop call.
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
            public void onDown(float xR) {
                // z scales by 150 and its sign flips for type 2, so xR = 0.4 gives zSpeed 60, or
                // -60 for type 2. The stored x and y speeds are resent unchanged.
                zSpeed = (int) (xR * 150);
                if (type==2) {
                    zSpeed = -zSpeed;
                }
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float xR) {
                zSpeed = (int) (xR * 150);
                if (type==2) {
                    zSpeed = -zSpeed;
                }
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onUp() {
                zSpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveZ();
                }
            }
        });

        // Connection starts after all listeners are set. Connection-state events then hide the
        // progress dialog shown at the end of onCreate, once both devices report connected.
        liandongManager.connectDevice();

        horizontalListView = findViewById(R.id.horizontallistview);
        pathDatas = new ArrayList<HashMap<String, Object>>();
        // Each row shows the info value of its map through item_liandong_ab. The adapter reads
        // pathDatas directly, so every change to the list needs notifyDataSetChanged.
        adapter = new SimpleAdapter(this, pathDatas,
                R.layout.item_liandong_ab, new String[]{"info"},
                new int[]{R.id.info});
        horizontalListView.setAdapter(adapter);
        liandongPoints = new ArrayList<>();

        // Tapping a row moves the stabilizer to that point's stored angles. The position indexes
        // liandongPoints because rows and points are kept aligned.
        horizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            synchronized (LiandongABPointActivity.class) {
                wendingqi.moveToPoint(liandongPoints.get(position).getWeebillPoint());
            }
        });
        // Mode 1 is set here, in onResume, and when the slideway reconnects.
        if (slideway != null) {
            slideway.changeMode(1);
        }
        initSlidewayView();
        showProgressDialog(getResources().getString(R.string.connecting_tip));
    }
    private synchronized void addPoint () {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Rows are labelled by count from character 49, '1'. An empty list gives '1', and two
        // existing rows give '3'.
        map.put("info", String.format("%c", 49 + pathDatas.size()));
        pathDatas.add(pathDatas.size(), map);
        curLiandongPoint = null;
        //发送读取滑轨当前位置的协议
        slideway.readCurpoint();
        //滑轨已离开A点时，延时确认B点
        if (slideway.getPointCurrent() - slideway.getPointA() > 0) {
            // curLiandongPoint was set to null just above, so this test holds whenever the
            // slideway is past A. B is then confirmed on a pool thread 200 ms later, after the
            // position read request has gone out.
            if (curLiandongPoint == null || slideway.getPointCurrent() - slideway.getPointA() > slideway.getPointB()) {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    slideway.confirmB();
                });
            }
        }

        // The wait dialog covers the 2 s delay below. addPoint is synchronized on the activity,
        // but the delayed block runs later on the main thread, outside that lock, so the row
        // appears before its point.
        Dialog dialog = DialogUtil.progressDialog(LiandongABPointActivity.this, getResources().getString(R.string.common_wait));
        dialog.show();
        // After 2 s the gimbal point is read on the main thread. The stored point is a new
        // WeebillPoint built from its three angles, and addColorPoint runs after that point is
        // appended.
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            WeebillPoint currentPoint = wendingqi.getCurrentPoint();
            setCurrentWeebillPoint(new WeebillPoint(currentPoint.getxAngle(), currentPoint.getyAngle(), currentPoint.getzAngle()));
            addColorPoint(currentPoint);
            adapter.notifyDataSetChanged();
        }, 2000);
    }

    /**
     * Disables all four slideway move buttons. enableButton reverses this and is posted 600 ms
     * after each release.
     */
    private void disableButton () {
        mALeft.setEnabled(false);
        mARight.setEnabled(false);
        mWeebillA.setEnabled(false);
        mWeebillB.setEnabled(false);
    }

    final void enableButton () {
        mALeft.setEnabled(true);
        mARight.setEnabled(true);
        mWeebillA.setEnabled(true);
        mWeebillB.setEnabled(true);
    }

    /**
     * Slideway-tab left and right buttons. Hold to move and release to pause; unlike the
     * gimbal-tab pair, they neither poll the position nor set whichPress, so only release stops
     * them.
     */
    private void initSlidewayView () {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        mAConfirm = findViewById(R.id.a_confirm_img);

        mALeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mARight.setEnabled(false);
                    if (slideway != null) {
                        slideway.move(true);
                    }

                    isRun = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    if (slideway != null) {
                        slideway.pause();
                        Log.e("abc", "hotDog pause");
                    }
                    isRun = false;
                }

                return true;
            }
        });

        mARight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mALeft.setEnabled(false);
                    if (slideway != null) {
                        slideway.move(false);
                    }
                    isRun = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    if (slideway != null) {
                        slideway.pause();
                        Log.e("abc", "hotDog pause");
                    }
                    isRun = false;
                }

                return true;
            }
        });
    }

    /**
     * Confirms A at the current slideway position, requests the stabilizer pose, sets bit 1 and
     * unlocks the stabilizer tab.
     */
    public void onAConfirmClick (View view) {
        slideway.confirmA();
        wendingqi.getCurrentPoint();
        mConfirmCount = mConfirmCount | 1;
        weebillTextTitle.setEnabled(true);
    }

    public void onBConfrimClick (View view) {
        ToastManager.show(this, getResources().getString(R.string.toast_b_confirm));
        slideway.confirmB();
        mConfirmCount = mConfirmCount | 2;
        // Video and photo stay disabled until at least two rows exist. With one row, confirming B
        // alone does not enable them.
        if (pathDatas.size() >= 2) {
            videoBtn.setEnabled(true);
            takeBtn.setEnabled(true);
        }
    }

    /**
     * Requests the slideway position every 300 ms while isRun holds, rescheduling itself on
     * mHandler. The chain ends at the first tick that finds isRun false.
     */
    private void startMove (float time) {
        mHandler.postDelayed(() -> {
            if (isRun) {
                slideway.readCurpoint();
                startMove(time);
            }
        }, 300);
    }

    /**
     * 设置当前连动点位数据
     *
     * @param point
     */
    private void setCurrentWeebillPoint (WeebillPoint point) {
        // A null pose adds nothing, so liandongPoints keeps its size.
        if (point == null) {
            return;
        }
        if (curLiandongPoint == null) {
            curLiandongPoint = new LiandongPoint();
        }
        curLiandongPoint.setWeebillPoint(point);

        // The point joins the list before its slideway position and colour are set; the same
        // object is then filled in place.
        liandongPoints.add(curLiandongPoint);

        long slidewayPoint = slideway.getPointCurrent();
        Log.e("LiandongAB", "ccPoint = " + slidewayPoint);
        // Clamps to A..B. With A = 100 and B = 5000, a reading of 50 stores 100 and a reading of
        // 6000 stores 5000; when B is 0 there is no upper clamp.
        if (slidewayPoint <= slideway.getPointA()) {
            slidewayPoint = slideway.getPointA();
        } else if (slidewayPoint > slideway.getPointB() && slideway.getPointB() != 0) {
            slidewayPoint = slideway.getPointB();
        }
        curLiandongPoint.setSlidewayPoint(slidewayPoint);
        // Each channel is 127 plus 0..127, so 127..254, with full alpha. Red 200, green 150 and
        // blue 130 give 0xFFC89682.
        int red = 127 + (int) (Math.random() * 128);
        int green = 127 + (int) (Math.random() * 128);
        int blue = 127 + (int) (Math.random() * 128);
        int color = (0xff << 24) + (red << 16) + (green << 8) + (blue);
        curLiandongPoint.setPointColor(color);
        LogToFile.log("LiandongAB", "A：" + slideway.getPointA() + " B：" + slideway.getPointB() + " 滑轨位置：" + slidewayPoint);
        LogToFile.log("LiandongAB", "联动获取稳定器位置 X：" + point.getxAngle() + ", Y:" + point.getyAngle() + ", Z:" + point.getzAngle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage (EventBusMessage message) {

        // Connection values 1 and 4 take the connected path, and 1 also puts a matching slideway
        // into mode 1. Value 0 reconnects the slideway and 3 reconnects the stabilizer, each
        // behind a progress dialog.
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: {
                String macStr = message.getMac();
                if (message.getValue() == 1 || message.getValue() == 4) {
                    if (message.getValue() == 1) {
                        if (slideway.getMac().equals(macStr)) {
                            slideway.changeMode(1);
                        }
                        LogToFile.log("LiandongABActivity", "设备" + macStr + "已连接！");
                    }

                    // The dialog closes only once both devices report connected; a single
                    // connection leaves it showing.
                    if (slideway.isConnected() && wendingqi.isConnected()) {
                        hideProgressDialog();
                    }
                } else if (message.getValue() == 0) {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    slideway.connect();
                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                    wendingqi.connect();
                }
            }
            break;
            case EventBusMessage.EVENT_CONFIRM_B: {
                LogToFile.log("LiandongAB", "联动B设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
            }
            break;
            case EventBusMessage.EVENT_CONFIRM_A: {
                ToastManager.show(this, getResources().getString(R.string.toast_a_confrim));
                weebillTextTitle.setEnabled(true);
                // Confirming A switches straight to the stabilizer tab, as if its title were
                // tapped.
                onWeebillClick(weebillTextTitle);
                LogToFile.log("LiandongAB", "联动A设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
            }
            break;
            case EventBusMessage.EVENT_GETCUR: {
                long position = message.getValue();
                // Only while the gimbal-tab A button is held does a reported position of 100 or
                // less pause the slideway and end the polling.
                if (whichPress == 1 && position <= 100) {
                    whichPress = 0;
                    if (slideway != null) {
                        LogToFile.log("LiandongAB", "current Point receive pause");
                        slideway.pause();
                    }
                    isRun = false;
                }
                LogToFile.log("LiandongAB", "current Point receive " + position);
            }
            break;

            // The four SLCUR cases act only after video or photo has created liandongUtils.
            case EventBusMessage.EVENT_SLCUR_AClick_DEL:
                if (liandongUtils != null) {
                    Log.e("TestLoop", "EVENT_SLCUR_AClick_DEL" + (int) message.getValue());
                    liandongUtils.startDelay(true, (int) message.getValue());
                }

                break;
            case EventBusMessage.EVENT_SLCUR_BClick_DEL:
                if (liandongUtils != null) {
                    Log.e("TestLoop", "EVENT_SLCUR_BClick_DEL" + (int) message.getValue());
                    liandongUtils.startDelay(false, (int) message.getValue());
                }

                break;
            case EventBusMessage.EVENT_SLCUR_AClick:
                if (liandongUtils != null) {
                    // The A-end event moves the stabilizer to the last point with time 0, and the
                    // B-end event to the first point. liandongPoints must be non-empty, or get
                    // throws.
                    wendingqi.moveToPoint(liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint(), 0);
                }
                break;
            case EventBusMessage.EVENT_SLCUR_BClick:
                if (liandongUtils != null) {
                    wendingqi.moveToPoint(liandongPoints.get(0).getWeebillPoint(), 0);
                }
                break;
            case EventBusMessage.EVENT_SLCUR_CHANGE_DEL:
                if (liandongUtils != null && liandongUtils.getLiandongMode() == 2) {
                    // In mode 2 the new position reaches liandongUtils after a 1 s sleep on a pool
                    // thread, not on the main thread.
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        liandongUtils.setCurPoint(message.getValue());
                    });
                }
                break;
            case EventBusMessage.EVENT_LIANDONG_YUSHE: {
                // Without a launch pose a preset cannot be placed. A confirm dialog instead offers
                // a stabilizer reset and reads the pose again 500 ms later; the preset is not
                // loaded for this message.
                if (launchPoint == null) {
                    DialogUtil.affirmDialog(LiandongABPointActivity.this, new DialogUtil.SimpleDialogListener() {
                        @Override
                        public void onOk () {
                            wendingqi.reset();
                            launchPoint = null;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run () {
                                    wendingqi.getCurrentPoint();
                                }
                            }, 500);
                        }

                        @Override
                        public void onCancel () {

                        }
                    }).show();
                    return;
                }

                LiandongListBean backBean = (LiandongListBean) message.getObj();
                slideway.setABLen(backBean.getAbLen());
                // The preset's AB length goes to the slideway first, then its saved points are
                // looked up by uuid through LitePal.
                List<LiandongPointBean> queryList = LitePal.where("uuid=?", backBean.getUuid() + "").find(LiandongPointBean.class);
                if (liandongPoints != null) {
                    liandongPoints.clear();
                } else {
                    liandongPoints = new ArrayList<LiandongPoint>();
                }
                LiandongPointBean curBean;
                LiandongPoint linkPoint;
                for (int i = 0; i < queryList.size(); i++) {
                    curBean = queryList.get(i);
                    linkPoint = curBean.getLiandongPoint(launchPoint);
                    // The position is A plus the stored fraction of the total length: A = 1000, a
                    // total of 4000 and a fraction of 0.25 give 2000. The angles come from the
                    // bean, built with launchPoint.
                    linkPoint.setSlidewayPoint((long) (slideway.getPointA() + slideway.getTotleLen() * curBean.getAbPercent()));
                    LogToFile.log("liandong", "从预设获取 A位置：" + linkPoint.getSlidewayPoint() + ", x角度：" + linkPoint.getWeebillPoint().getxAngle() + ", y角度："
                            + linkPoint.getWeebillPoint().getyAngle() + ", z角度：" + linkPoint.getWeebillPoint().getzAngle());
                    liandongPoints.add(linkPoint);
                }
                // Loading replaces liandongPoints but leaves pathDatas and colorList as they were.
                // The stabilizer tab unlocks only when B lies beyond A.
                videoBtn.setEnabled(true);
                takeBtn.setEnabled(true);
                if ((slideway.getPointB() - slideway.getPointA()) > 0) {
                    weebillTextTitle.setEnabled(true);
                }
                if (listDialog != null) {
                    listDialog.dismiss();
                }
            }
            break;
            case EventBusMessage.EVENT_SET_WDQ_OUT:
                // Clears rows and colour records, stops stabilizer notifications and disconnects
                // it; liandongPoints keeps its entries.
                pathDatas.clear();
                this.colorList.clear();
                wendingqi.stopNotifyInfo();
                wendingqi.disconnect();
                break;
            case EventBusMessage.EVENT_BACKTOSETAB:
                // Resets to the slideway tab. All three point stores are cleared, the confirm bits
                // are zeroed, and the output buttons stay disabled until B is confirmed again with
                // two rows.
                pathDatas.clear();
                colorList.clear();
                liandongPoints.clear();
                mConfirmCount = 0;
                layout.setVisibility(View.GONE);
                slidewayTextTitle.setTextColor(0xFFFFFFFF);
                weebillTextTitle.setTextColor(0xFF4f4f53);
                adapter.notifyDataSetChanged();
                weebillLayout.setVisibility(View.GONE);
                slidewayLayout.setVisibility(View.VISIBLE);
                videoBtn.setEnabled(false);
                takeBtn.setEnabled(false);
                break;
            case EventBusMessage.EVENT_WEEBILL_GETCURRENT:
            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                // The first reading of the stabilizer's angles becomes the launch point that presets
                // are loaded against.
                WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
                if (launchPoint == null) {
                    launchPoint = new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle());
                }
                break;
            case EventBusMessage.EVENT_WILL_CHANGE_MODE:
                // Resets the stabilizer before resetchangeMode is called on it.
                wendingqi.reset();
                wendingqi.resetchangeMode();
                break;
            case EventBusMessage.Event_GET_VIDEO_POINT:
                Log.e("abc", "mesPoint==" + message.getValue());
                Log.e("abc", "mode==" + slideway.getModeAB());

                // A to B passes the reported value directly and points the BA index one past its
                // list's end. B to A passes what remains of the span, so A = 0, B = 5000 and a
                // value of 1200 give 3800, then sets the AB index to 0.
                if (slideway.getModeAB() == 1) {//A->B
                    presenter.executeWillAB(message.getValue());
                    presenter.setIndex_ba(presenter.getBaList().size());
                } else {//B->A
                    presenter.excuteWillBA(slideway.getPointB() - slideway.getPointA() - message.getValue());
                    presenter.setIndex(0);
                }
                break;
            default:
                break;
        }
    }


    public void onSlidewayClick (View view) {
        // White marks the active tab title and grey 0xFF4f4f53 the other one. The video and take
        // bar is hidden on the slideway tab.
        slidewayTextTitle.setTextColor(0xFFFFFFFF);
        weebillTextTitle.setTextColor(0xFF4f4f53);
        weebillLayout.setVisibility(View.GONE);
        slidewayLayout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
    }

    public void onWeebillClick (View view) {
        slidewayTextTitle.setTextColor(0xFF4f4f53);
        weebillTextTitle.setTextColor(0xFFFFFFFF);
        weebillLayout.setVisibility(View.VISIBLE);
        slidewayLayout.setVisibility(View.GONE);
        // The video and take bar shows only on the stabilizer tab.
        layout.setVisibility(View.VISIBLE);
    }

    public void onBackClick (View view) {
        onBackPressed();
    }

    public void onVideoClick (View view) {
        //滑轨超出B点时先向A方向移动一小段
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                slideway.move(true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                slideway.pause();
            });
        }
        // The second argument is false only for a DJRonin stabilizer.
        liandongManager.setLiandongPoints(liandongPoints, !(wendingqi instanceof DJRonin));
        // liandongUtils is built only once. Later clicks reuse the A and B it was given first, and
        // photo mode keeps the stabilizer type set here.
        if (liandongUtils == null) {
            liandongUtils = new LiandongUtils();
            if (wendingqi instanceof WeeBill) {
                liandongUtils.setWdqType(1);
            } else if (wendingqi instanceof DJRonin) {
                liandongUtils.setWdqType(2);
            } else {
                liandongUtils.setWdqType(1);
            }
            liandongUtils.setLiandongPoints(liandongManager.getLDPoint());
            liandongUtils.setListener(this);
            liandongUtils.setPointA(slideway.getPointA());
            liandongUtils.setPointB(slideway.getPointB());
        }
        Intent intent = new Intent(this, ControllerActivity.class);
        // Both playback directions are prepared from colorList in slideway-offset order, and the
        // AB index starts at 0. showpage is 0 here and 1 in onTakeClick.
        presenter.linkageWillExecuteA_B(colorList);
        Log.e("abc", "colorlistsize==" + colorList.size());
        presenter.linkageWillExecuteB_A(colorList);
        presenter.setIndex(0);
        intent.putExtra("isLiandong", true);
        intent.putExtra("mac", slideway.getMac());
        intent.putExtra("showpage", 0);
        startActivity(intent);
    }
    public void onTakeClick (View view) {
        //滑轨超出B点时先向A方向移动一小段
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                slideway.move(true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                slideway.pause();
            });
        }
        // Photo mode passes the points without the DJRonin flag and, when it builds liandongUtils,
        // sets no stabilizer type.
        liandongManager.setLiandongPoints(liandongPoints);
        if (liandongUtils == null) {
            liandongUtils = new LiandongUtils();
            liandongUtils.setLiandongPoints(liandongManager.getLDPoint());
            liandongUtils.setListener(this);
            liandongUtils.setPointA(slideway.getPointA());
            liandongUtils.setPointB(slideway.getPointB());
        }
        // Mode 3 is the only run mode in which wendingShouldMove acts; onResume sets mode 1 again
        // when the user returns.
        slideway.changeMode(3);
        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("isLiandong", true);
        intent.putExtra("mac", slideway.getMac());
        intent.putExtra("showpage", 1);
        startActivity(intent);
    }

    /**
     * wendingqi电机复位
     */
    public void onWeebillResetClick (View view) {
        wendingqi.reset();
    }

    public void onShareLinkagePoint (View view) {
        // Slideway values are written relative to B minus the total length. With B = 5000 and a
        // total of 8000, mB is -3000 and a point at 2000 is written as 5000; import adds the same
        // offset back.
        long mB = slideway.getPointB() - slideway.getTotleLen();
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_qrlogo)).getBitmap();
        // When liandongPoints is null no dialog appears. An empty list still shows a code that
        // holds only the header.
        if (liandongPoints != null) {
            for (LiandongPoint point : liandongPoints) {
                Log.d("蓝牙数据44", "onActivityResult: " + point.toString());
            }
            // Each point adds four 8-character hex fields in the order slideway, x, y, z after a
            // header that ends in a colon, matching the 32-character blocks that import reads.
            StringBuilder data = new StringBuilder();
            data.append("HG1ST1:");
            for (int i = 0; i < liandongPoints.size(); i++) {
                LiandongPoint point = liandongPoints.get(i);
                //移动的位置
                String slidePoint = IntegerUtils.switch10To16((int) (point.getSlidewayPoint() - mB), 8);
                //x的角度
                String x = IntegerUtils.switch10To16(point.getWeebillPoint().getxAngle(), 8);
                //y的角度
                String y = IntegerUtils.switch10To16(point.getWeebillPoint().getyAngle(), 8);
                //z的角度
                String z = IntegerUtils.switch10To16(point.getWeebillPoint().getzAngle(), 8);

                data.append(slidePoint);
                data.append(x);
                data.append(y);
                data.append(z);
                Log.d("蓝牙数据", "onShareLinkagePoint: " + (point.getSlidewayPoint() - mB) + "\tx  :"
                        + point.getWeebillPoint().getxAngle() + "\ty   :" + point.getWeebillPoint().getyAngle() +
                        "\tz  :" + point.getWeebillPoint().getzAngle());
                Log.d("蓝牙数据", "Hex16: " + (point.getSlidewayPoint() - mB) + "\tx  :"
                        + x + "\ty   :" + y +
                        "\tz  :" + z);
            }
            DialogUtil.qrcodeDialog(LiandongABPointActivity.this, "www.cam.example?data=" + data, bmp).show();

        }
    }

    @Override
    public void wendingShouldMove (WendingqiPoint point, int time) {
        // Callbacks from liandongUtils are ignored unless the slideway is in run mode 3, which
        // onTakeClick sets.
        if (slideway.getRunMode() != 3) {
            return;
        }
        if (wendingqi instanceof DJRonin) {
            wendingqi.moveToPoint(new WeebillPoint(point.getxAngle(), point.getyAngle(), point.getzAngle()), time);
        } else {
            //x轴旋转处理

            int curX = wendingqi.getCurrentPoint().getxAngle();
            // A sign change of more than 18000, such as curX 17000 to target -17000, goes first to
            // -17500 (or 17500 for the opposite case) in time 100 with the target y and z, then
            // calls setNextPointToPre. Smaller changes go straight to the target in the given
            // time.
            if (curX > 0 && point.getxAngle() < 0 && (curX - point.getxAngle()) > 18000) {
                Log.e("LIANDONG", "移动到点：【-17500】" + "当前点：【" + wendingqi.getCurrentPoint().getxAngle() + "】, Time = " + time);
                wendingqi.moveToPoint(new WeebillPoint(-17500, point.getyAngle(), point.getzAngle()), 100);
                liandongUtils.setNextPointToPre();
            } else if (curX < 0 && point.getxAngle() > 0 && (point.getxAngle() - curX) > 18000) {
                Log.e("LIANDONG", "移动到点：【17500】" + "当前点：【" + wendingqi.getCurrentPoint().getxAngle() + "】, Time = " + time);
                wendingqi.moveToPoint(new WeebillPoint(17500, point.getyAngle(), point.getzAngle()), 100);
                liandongUtils.setNextPointToPre();
            } else {
                Log.e("LIANDONG", "移动到点：【" + point.getxAngle() + "】" + "当前点：【" + wendingqi.getCurrentPoint().getxAngle() + "】, Time = " + time);
                wendingqi.moveToPoint(new WeebillPoint(point.getxAngle(), point.getyAngle(), point.getzAngle()), time);
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parses a scanner result. Any result that is not an accepted point code ends in the error
        // toast below.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            String contents = intentResult.getContents();
            if (contents != null && contents.startsWith("www.cam.example?data=")) {
                // Drops the 21-character prefix tested above; the header up to and including the
                // first colon is then skipped.
                contents = contents.substring(21);
                if (contents.contains(":")) {
                    String bleDataPre = contents.substring(0, contents.indexOf(":") + 1);
                    String bleData = contents.substring(bleDataPre.length());
                    // The payload must be a non-empty multiple of 32 characters, one block per
                    // point, so 64 characters yield two points.
                    if (bleData.length() >= 32 && bleData.length() % 32 == 0) {
                        // An accepted code replaces the whole point list. Rows in pathDatas are
                        // rebuilt and labelled with letters from 'A' on, at 65 plus the current
                        // row count.
                        liandongPoints = null;
                        liandongPoints = new ArrayList<LiandongPoint>();
                        int i = 0;
                        // 每个点位占32个十六进制字符：滑轨位置、x、y、z各8位
                        do {
                            LiandongPoint point = new LiandongPoint();
                            Integer slideWay = IntegerUtils.minus16To10(bleData.substring(i, i += 8));
                            Integer x = IntegerUtils.minus16To10(bleData.substring(i, i += 8));
                            Integer y = IntegerUtils.minus16To10(bleData.substring(i, i += 8));
                            Integer z = IntegerUtils.minus16To10(bleData.substring(i, i += 8));
                            Log.d("蓝牙数据2", "subStringData--> : " + "slideWay:" + slideWay + "\tx: " + x + "\ty: " + y + "\tz: " + z);
                            // Adds back B minus the total length, undoing the offset applied by
                            // onShareLinkagePoint.
                            point.setSlidewayPoint(slideWay + slideway.getPointB() - slideway.getTotleLen());
                            point.setWeebillPoint(new WeebillPoint(x, y, z));
                            liandongPoints.add(point);
                        } while (i < bleData.length());

                        if (liandongPoints != null) {
                            pathDatas.clear();
                            for (LiandongPoint point : liandongPoints) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("info", String.format("%c", 65 + pathDatas.size()));
                                pathDatas.add(pathDatas.size(), map);
                                adapter.notifyDataSetChanged();
                            }
                            // colorList is not rebuilt for imported points, unlike points added by
                            // hand.
                            videoBtn.setEnabled(true);
                            takeBtn.setEnabled(true);
                            return;
                        }
                    }
                }
            }
            ToastManager.show(LiandongABPointActivity.this, getResources().getString(R.string.toast_qrerror));
        }
    }

    private void removeColorpoint() {
        // Drops the entry captured with the last point's angles; does nothing when none matches.
        if (liandongPoints == null || liandongPoints.size() == 0) {
            return;
        }
        WeebillPoint last = liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint();
        // colorList is ordered by offset, so when several records share the same angles, the one
        // with the largest offset is removed.
        for (int i = colorList.size() - 1; i >= 0; i--) {
            JSONObject c = colorList.getJSONObject(i);
            if (c.getIntValue("x") == last.getxAngle() && c.getIntValue("y") == last.getyAngle() && c.getIntValue("z") == last.getzAngle()) {
                this.colorList.remove(i);
                return;
            }
        }
    }
    /**
     * Returns true exactly when lastX and x have opposite, non-zero signs and differ by more than
     * 18000, since both branches reduce to comparing lastX - x. For example, lastX = 17000 and x =
     * -17000 differ by 34000 and return true, while lastX = 1000 and x = -1000 differ by 2000 and
     * return false. A difference of exactly 18000 returns false. The direction worked out is also
     * left in istrue2.
     */
    private  boolean errormess180(int lastX,int x) {
        // 18000 - x - (18000 - lastX) equals lastX - x.
        if (18000-x-(18000-lastX)<0) {
            if (Math.abs(18000 - x - (18000 - lastX)) > 18000) {
                istrue2=false;
                Log.e("abc", "逆时针1");
            } else {
                Log.e("abc", "顺时针1");
                istrue2=true;
            }
        } else {
            if (18000 - x - (18000 - lastX) > 18000) {
                istrue2=true;
                Log.e("abc", "顺时针走2");
            } else {
                istrue2=false;
                Log.e("abc", "逆时针走2");
            }
        }
        if (istrue2&&lastX>0&&x<0){
            return true;
        } else if(!istrue2&&lastX<0&&x>0){
            return true;
        }
        return false;
    }

    private void addColorPoint (WeebillPoint newPoint) {
        // For stabilizers whose upper-cased name contains the checked substring, the new x is
        // compared with the record at the largest slideway offset. A sign flip of more than 18000
        // shows an error and removes the point and row that addPoint just added.
        if (wendingqi.getName().toUpperCase().contains("ZHIYUN")) {
            if (colorList.size() > 0) {
                if (errormess180(colorList.getJSONObject(colorList.size() - 1).getIntValue("x"), newPoint.getxAngle())) {
                    DialogUtil.alertTotalTimeDialog(this, getResources().getString(R.string.mes_180_error)).show();
                    liandongPoints.remove(liandongPoints.size() - 1);
                    pathDatas.remove(pathDatas.size() - 1);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("x",newPoint.getxAngle());
        mColorPoint.put("y",newPoint.getyAngle());
        mColorPoint.put("z",newPoint.getzAngle());
        Log.e("abc", "addx==="+newPoint.getxAngle());
        Log.e("abc", "addy==="+newPoint.getyAngle());
        Log.e("abc", "addz==="+newPoint.getzAngle());
        // curPoint is the raw slideway offset from A, while the stored point's slideway position
        // is clamped to A..B.
        mColorPoint.put("curPoint",slideway.getPointCurrent()-slideway.getPointA());
        // The record goes before the first one with a larger offset, keeping ascending order.
        // Offsets 100 and 500 with a new 300 give index 1; an equal offset goes after existing
        // ones, and with none larger the record is appended.
        for (int i=0;i<colorList.size();i++){
            if (slideway.getPointCurrent()-slideway.getPointA()<colorList.getJSONObject(i).getIntValue("curPoint")){
                addIndex=i;
                break;
            }
        }
        if (addIndex!=-1){
            colorList.add(addIndex,mColorPoint);
        }else {
            colorList.add(mColorPoint);
        }
        for (int i=0;i<colorList.size();i++){
            Log.e("abc", "point=="+colorList.getJSONObject(i).getIntValue("curPoint"));
        }
    }

    public void onSettingClick (View view) {
        // Opens the rocker speed settings screen.
        startActivity(new Intent(this, SettingRockerSpeedActivity.class));
    }

    @Override
    public int getLayoutID () {
        return R.layout.activity_liandong_ab;
    }

}
