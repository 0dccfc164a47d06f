/*
 * Builds a list of linked key points, each pairing a slideway position with x, y and z angles read
 * from the wendingqi, then hands that list to LiandongManager before opening
 * LiandongDJVideoActivity or LiandongDJDelayActivity. Touch and wheel listeners set up in onCreate
 * drive both devices directly. Device feedback arrives through EventBus in onGetMessage on the
 * main thread: connection state, current position, confirmed A and B, angles and a chosen saved
 * list. pathDatas feeds the on-screen labels and liandongPoints holds the matching points, so the
 * two lists are kept in step by index. Point lists can also be exported as a QR code and read back
 * from a scan, using the same 32-hex-character-per-point layout.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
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

/**
 * Device handles come from the LiandongManager singleton in onCreate, so every handler below
 * relies on onCreate having run and on the manager already holding a slideway and a wendingqi.
 */
public class LiandongDJABActivity extends BaseActivity {
    private ConstraintLayout menuLayout;

    private ConstraintLayout slidewayLayout;
    private ConstraintLayout weebillLayout;

    private HorizontalListView horizontalListView;
    private ImageView plusPoints;
    private ImageView minusPoints;

    private Button videoBtn;
    private Button takeBtn;

    private String slidewayMac;
    private TextView slidewayTextTitle;
    private ImageView mALeft;
    private ImageView mARight;
    private ImageView mAConfirm;

    private String weebillMac;
    private TextView weebillTextTitle;

    private TextView infoText;
    private Wheel mWheel;
    private WheelHorizontal mHorWheel;
    private ImageView mWeebillA;
    private ImageView mWeebillB;
    /**
     * Records which slideway button in the wendingqi panel is held: 0 for none, 1 for the A-side
     * button (move(true)), 2 for the B-side button (move(false)). onGetMessage only acts on 1.
     */
    private int whichPress = 0;

    /**
     * Bit set of confirmed ends: bit 1 after onAConfirmClick, bit 2 after onBConfrimClick, so the
     * value is 3 once both are confirmed.
     */
    private int mConfirmCount =0;

    /**
     * First angles reported after start or after a reset. Saved lists are built with it, and a
     * saved list cannot be loaded while it is null.
     */
    private WeebillPoint launchPoint;
    /**
     * Point being filled by addPoint; it is cleared at the start of addPoint so
     * setCurrentWeebillPoint appends a fresh entry.
     */
    private LiandongPoint curLiandongPoint;

    private SimpleAdapter adapter;

    /**
     * Label rows for the horizontal list, one map per point under key info; index i here matches
     * index i in liandongPoints.
     */
    private ArrayList<HashMap<String, Object>> pathDatas;
    private ArrayList<LiandongPoint> liandongPoints;
    /**
     * True while a slideway move button is held; startMove keeps polling the position only while
     * it stays true.
     */
    private boolean isRun;
    /**
     * Created on the main thread, so polling and delayed work posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private LiandongManager liandongManager;
    private Slideway slideway;
    private Wendingqi wendingqi;

    private Dialog listDialog;
    /**
     * Last speed sent per axis. These are kept in fields because each moveWheel call sends all
     * three axes, so moving one wheel keeps the other wheel's current value.
     */
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_ab;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back disconnects the devices; leaving through the video or take buttons
        // finishes without this call.
        liandongManager.disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the devices are connected below, so connection and position events
        // sent during setup reach onGetMessage.
        EventBus.getDefault().register(this);

        slidewayMac = getIntent().getStringExtra("slideway");
        weebillMac = getIntent().getStringExtra("wendingqi");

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

        plusPoints.setOnClickListener(click ->{
            addPoint();
        });

        minusPoints.setOnClickListener(click ->{
            // Removes only the last point, from both lists, keeping label and point indices
            // aligned; empty or not yet created lists are ignored.
            if (liandongPoints == null || liandongPoints.size() <= 0) {
                return;
            }
            liandongPoints.remove(liandongPoints.size() - 1);
            pathDatas.remove(pathDatas.size() - 1);
            adapter.notifyDataSetChanged();
        });

        liandongManager = LiandongManager.getInstance();

        slideway = liandongManager.getSlideway();
        wendingqi = liandongManager.getWendingqi();

        mWeebillA = findViewById(R.id.weebill_a_left_img);
        mWeebillB = findViewById(R.id.weebill_a_right_img);

        // Holding this button starts move(true) and the position polling. It is refused when the
        // current position is already at or before A. Release or a cancelled gesture pauses only
        // if a move was started.
        mWeebillA.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogToFile.log("Liandong","A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                if (slideway.getPointCurrent() <= slideway.getPointA())
                    return true;
                whichPress = 1;
                if (slideway != null)
                    slideway.move(true);
                isRun = true;
                startMove();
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

        // Unlike the A-side button there is no bound check here; the B-side move starts whenever
        // the slideway exists.
        mWeebillB.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogToFile.log("Liandong","B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
                if (slideway != null) {
                    whichPress = 2;
                    slideway.move(false);
                    isRun = true;
                    startMove();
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
        });


        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            public void onDown(float x, float y) {
                // Wheel offsets are scaled to signed speeds with the sign inverted: for x = 0.5
                // and y = -0.2, xSpeed is -100 and ySpeed is 20.
                xSpeed = (int) (x * -200);
                ySpeed = (int) (y * -100);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }
            public void onMove(float x, float y) {
                xSpeed = (int) (x * -200);
                ySpeed = (int) (y * -100);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            public void onUp() {
                // Release zeroes x and y and stops those two axes only, leaving any z motion from
                // the horizontal wheel running.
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
            public void onDown(float z) {
                // z is scaled by 100 without sign inversion, so z = 0.3 gives zSpeed 30.
                zSpeed = (int) (z * 100);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }
            public void onMove(float z) {
                zSpeed = (int) (z * 100);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            public void onUp() {
                // Stops the z axis only; x and y keep whatever the other wheel set.
                zSpeed = 0;
                if (wendingqi != null)
                    wendingqi.stopMoveZ();
            }
        });

        // Connect is requested only after the device handles are fetched and all the listeners
        // above are wired.
        liandongManager.connectDevice();

        horizontalListView = findViewById(R.id.horizontallistview);
        pathDatas = new ArrayList<>();
        adapter = new SimpleAdapter(this, pathDatas, R.layout.item_liandong_ab, new String[]{"info"}, new int[]{R.id.info});
        horizontalListView.setAdapter(adapter);
        liandongPoints = new ArrayList<>();

        // Tapping label i moves the wendingqi to the angles of liandongPoints[i], which relies on
        // both lists having the same order.
        horizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            synchronized (LiandongDJABActivity.class) {
                wendingqi.moveToPoint(liandongPoints.get(position).getWeebillPoint());
            }
        });

        // Puts the slideway in mode 1 at start; onGetMessage sends the same mode again when the
        // slideway reconnects.
        slideway.changeMode(1);

        initSlidewayView();
    }

    /**
     * Appends a labelled entry right away, then after a one-second wait dialog reads the wendingqi
     * angles and completes the matching LiandongPoint through setCurrentWeebillPoint. Labels are
     * letters from 65 + size, so with two entries already present the new label is C. When the
     * slideway sits past A, confirmB is sent from a pool thread after a 200 ms pause. The first
     * getCurrentPoint result is discarded, and the value read after the delay is used.
     */
    private synchronized void addPoint() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("info", String.format("%c", 65 + (pathDatas.size())));
        pathDatas.add(pathDatas.size(), map);
        curLiandongPoint = null;
        // Asks for a fresh slideway position before testing it against A.
        slideway.readCurpoint();
        if (slideway.getPointCurrent() - slideway.getPointA() > 0) {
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
        wendingqi.getCurrentPoint();
        Dialog mWaitDialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
        mWaitDialog.show();
        // Runs on the main thread one second later. The angles are copied into a new WeebillPoint,
        // so the stored point is a separate object from the one the wendingqi returned.
        new Handler().postDelayed(() -> {
            mWaitDialog.dismiss();
            WeebillPoint weebillPoint = wendingqi.getCurrentPoint();
            setCurrentWeebillPoint(new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(),
                    weebillPoint.getzAngle()));
            // Video and take need at least two points, for example after labels A and B have both
            // been added.
            if (pathDatas.size() >= 2) {
                videoBtn.setEnabled(true);
                takeBtn.setEnabled(true);
            }
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    /**
     * Wires the slideway-panel buttons: press starts move(true) or move(false), and release or
     * cancel pauses. Unlike the wendingqi-panel buttons these neither poll the position nor set
     * whichPress, and pause is sent on every release.
     */
    private void initSlidewayView() {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        mAConfirm = findViewById(R.id.a_confirm_img);
        mALeft.setOnTouchListener((v, event) -> {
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
        });
        mARight.setOnTouchListener((v, event) -> {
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
        });
    }

    /**
     * Sends confirmA and marks bit 1; the toast and panel switch follow later, from
     * EVENT_CONFIRM_A.
     */
    public void onAConfirmClick(View v) {
        slideway.confirmA();
        mConfirmCount |= 1;
    }

    /**
     * Sends confirmB and marks bit 2; the toast follows from EVENT_CONFIRM_B.
     */
    public void onBConfrimClick(View v) {
        slideway.confirmB();
        mConfirmCount |= 2;
    }

    /**
     * Polls the slideway position every 300 ms by reposting itself while isRun is true. The
     * replies arrive as EVENT_GETCUR, where the A-side move can be stopped.
     */
    private void startMove() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRun) {
                    slideway.readCurpoint();
                    startMove();
                }
            }
        }, 300);
    }

    /**
     * Same 300 ms polling loop; the view and ratio are only passed on to the next round.
     */
    private void startMove(SlidewayProgessView slidewayProgessView, float r) {
        mHandler.postDelayed(() -> {
            if (isRun) {
                slideway.readCurpoint();
                startMove(slidewayProgessView, r);
            }
        }, 300);
    }

    /**
     * Fills curLiandongPoint with the given angles and with the slideway position clamped to the
     * A..B range. When curLiandongPoint is null it is first created and appended to
     * liandongPoints. With A = 100 and B = 900, a current position of 950 is stored as 900 and 50
     * as 100. A null point leaves everything unchanged.
     */
    private void setCurrentWeebillPoint(WeebillPoint weebillPoint) {
        if (weebillPoint == null)
            return;
        if (curLiandongPoint == null) {
            curLiandongPoint = new LiandongPoint();
            liandongPoints.add(curLiandongPoint);
        }
        curLiandongPoint.setWeebillPoint(weebillPoint);
        long pos = slideway.getPointCurrent();
        if (pos < slideway.getPointA()) {
            pos = slideway.getPointA();
        } else if (pos > slideway.getPointB()) {
            pos = slideway.getPointB();
        }
        curLiandongPoint.setSlidewayPoint(pos);
        // random opaque light color, each channel in 127..254
        int color = ((127 + (int)(Math.random()*128)) << 16) - 0x1000000
                + ((127 + (int)(Math.random()*128)) << 8)
                + (127 + (int)(Math.random()*128));
        curLiandongPoint.setPointColor(color);
        LogToFile.log("LiandongAB", "A：" + slideway.getPointA() + " B：" + slideway.getPointB() + " 滑轨位置：" + pos);
        LogToFile.log("LiandongAB", "联动获取稳定器位置 X：" + weebillPoint.getxAngle() + ", Y:" + weebillPoint.getyAngle() + ", Z:" + weebillPoint.getzAngle());
    }

    /**
     * Dispatches device events on the main thread by code. Connection values 0 and 3 show a
     * progress dialog, and 1 and 4 hide it. Only value 1 also sends slideway mode 1 again when the
     * reporting MAC is the slideway's, and shows a connected toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        WeebillPoint weebillPoint;
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: // connection state changed
                String mac = message.getMac();
                if (message.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                } else if (message.getValue() == 1 || message.getValue() == 4) {
                    hideProgressDialog();
                    if (message.getValue() == 1) {
                        if (slideway.getMac().equals(mac)) {
                            slideway.changeMode(1);
                        } else if (wendingqi.getMac().equals(mac)){

                        }
                        LogToFile.log("LiandongABActivity", "设备" +  mac +"已连接！");
                        ToastManager.show(mContext, "设备" +  mac +"已连接！");
                    }
                }
                break;
            case EventBusMessage.EVENT_GETCUR: // current slideway position
                long pointCurrent = message.getValue();
                // While the A-side button is held, a reported position of 100 or less pauses the
                // slideway and ends polling, so the move halts near the start.
                if (whichPress == 1 && pointCurrent <= 100) {
                    whichPress = 0;
                    if (slideway != null) {
                        Log.e("LiandongAB", "current Point receive pause");
                        slideway.pause();
                    }
                    isRun = false;
                }
                LogToFile.log("LiandongAB", "current Point receive " + pointCurrent);
                break;
            case EventBusMessage.EVENT_CONFIRM_A: // point A confirmed
                // Once A is confirmed the wendingqi panel is enabled and shown, as if its title
                // had been tapped.
                ToastManager.show(this, R.string.toast_a_confrim);
                weebillTextTitle.setEnabled(true);
                onWeebillClick(weebillTextTitle);
                LogToFile.log("LiandongAB", "联动A设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
                break;
            case EventBusMessage.EVENT_CONFIRM_B: // point B confirmed
                ToastManager.show(this, R.string.toast_b_confirm);
                LogToFile.log("LiandongAB", "联动B设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway.getPointB() - slideway.getPointA()));
                break;
            case EventBusMessage.EVENT_DJ_INFOCHANGE: // stabilizer angles
                // The first angles received become launchPoint; later ones only update the text,
                // shown as [x,y,z].
                weebillPoint= (WeebillPoint) message.getObj();
                if (launchPoint == null) {
                    launchPoint = new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle());
                }
                infoText.setText("[" + weebillPoint.getxAngle() + "," + weebillPoint.getyAngle() + "," + weebillPoint.getzAngle() + "]");
                break;
            case EventBusMessage.EVENT_LIANDONG_YUSHE: // saved linkage list selected
                // Without launchPoint a saved list cannot be built, so the user is asked to reset
                // the wendingqi. On OK launchPoint is cleared and the angles are requested 500 ms
                // later, so the next EVENT_DJ_INFOCHANGE sets it.
                if (launchPoint == null) {
                    DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                        @Override
                        public void onOk() {
                            wendingqi.reset();
                            launchPoint = null;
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
                    // Loads the saved points for the list's uuid and rebuilds liandongPoints.
                    // Angles come from getLiandongPoint with launchPoint, and each position is A
                    // plus totalLen times the saved fraction: A = 1000, totalLen = 4000 and
                    // fraction 0.25 give 2000.
                    LiandongListBean liandongListBean = (LiandongListBean) message.getObj();
                    slideway.setABLen(liandongListBean.getAbLen());
                    List<LiandongPointBean> list = LitePal.where("uuid=?", "" + liandongListBean.getUuid()).find(LiandongPointBean.class);
                    if (liandongPoints != null) {
                        liandongPoints.clear();
                    } else {
                        liandongPoints = new ArrayList<>();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        LiandongPointBean liandongPointBean = list.get(i);
                        LiandongPoint liandongPoint = liandongPointBean.getLiandongPoint(launchPoint);
                        long percentTo = (long) (slideway.getPointA() + slideway.getTotleLen() * liandongPointBean.getAbPercent());
                        liandongPoint.setSlidewayPoint(percentTo);
                        LogToFile.log("liandong", "从预设获取 A位置：" + liandongPoint.getSlidewayPoint()  + ", x角度：" + liandongPoint.getWeebillPoint().getxAngle() + ", y角度："
                        + liandongPoint.getWeebillPoint().getyAngle() + ", z角度：" + liandongPoint.getWeebillPoint().getzAngle());
                        liandongPoints.add(liandongPoint);
                    }
                    videoBtn.setEnabled(true);
                    takeBtn.setEnabled(true);
                    // The wendingqi tab is enabled only if the slideway has a positive A-to-B
                    // length.
                    if (slideway.getPointB() - slideway.getPointA() > 0) {
                        weebillTextTitle.setEnabled(true);
                    }
                    listDialog.dismiss();
                }
                break;
        }
    }

    public void onSlidewayClick(View v) {
        // Shows the slideway panel and dims the wendingqi title; onWeebillClick does the reverse.
        slidewayTextTitle.setTextColor(Color.WHITE);
        weebillTextTitle.setTextColor(0xFF535353);
        weebillLayout.setVisibility(View.GONE);
        slidewayLayout.setVisibility(View.VISIBLE);

    }

    public void onWeebillClick(View v) {
        slidewayTextTitle.setTextColor(0xFF535353);
        weebillTextTitle.setTextColor(Color.WHITE);
        weebillLayout.setVisibility(View.VISIBLE);
        slidewayLayout.setVisibility(View.GONE);

    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Puts the slideway in mode 2, hands liandongPoints to LiandongManager, opens
     * LiandongDJVideoActivity and finishes. When the carriage is past B, a pool thread first runs
     * move(true) for 200 ms, then pauses and switches mode, so that switch can land after this
     * screen has finished.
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
        liandongManager.setLiandongPoints(liandongPoints);
        startActivity(new Intent(this, LiandongDJVideoActivity.class));
        finish();
    }

    /**
     * Same flow as onVideoClick, but with slideway mode 3 and LiandongDJDelayActivity.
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
        startActivity(new Intent(this, LiandongDJDelayActivity.class));
        finish();
    }

    public void onWeebillResetClick(View v) {
        // Resets only the wendingqi; launchPoint and the point lists are kept as they are.
        wendingqi.reset();
    }

    /**
     * Encodes every point as four 8-hex-character fields after a fixed tag, and shows them in a QR
     * dialog behind the same prefix that onActivityResult checks. Positions are stored relative to
     * B minus totalLen: with B = 5000 and totalLen = 4000, a point at 1500 is written as 500.
     * Nothing is shown when liandongPoints is null.
     */
    public void onShareLinkagePoint(View v) {
        long leftPoint = slideway.getPointB() - slideway.getTotleLen();
        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_qrlogo)).getBitmap();
        if (liandongPoints != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("HG1ST1:");
            for (LiandongPoint point : liandongPoints) {
                long ab = point.getSlidewayPoint() - leftPoint;
                int xAngle = point.getWeebillPoint().getxAngle();
                int yAngle = point.getWeebillPoint().getyAngle();
                int zAngle = point.getWeebillPoint().getzAngle();
                // The position is narrowed to int before encoding; onActivityResult reverses the
                // offset by adding B minus totalLen back.
                sb.append(IntegerUtils.switch10To16((int)ab, 8));
                sb.append(IntegerUtils.switch10To16(xAngle, 8));
                sb.append(IntegerUtils.switch10To16(yAngle, 8));
                sb.append(IntegerUtils.switch10To16(zAngle, 8));
            }
            Dialog dialog = DialogUtil.qrcodeDialog(this, "www.app.example?data="+sb, icon);
            dialog.show();
        }
    }

    /**
     * Reads a scanned QR payload back into liandongPoints. A result that is not a scan makes
     * parseActivityResult return null and is ignored. A scan that lacks the prefix, the colon or
     * whole 32-character records ends in the QR error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            String qrCodeData = intentResult.getContents();
            if (qrCodeData != null) {
                if (qrCodeData.startsWith("www.app.example?data=")) {
                    // 21 is the length of the prefix checked just above, so this keeps the tag,
                    // colon and point data.
                    String substring = qrCodeData.substring(21);
                    if (substring.contains(":")) {
                        // Everything up to and including the first colon is the tag, which is not
                        // checked further.
                        String prefix = substring.substring(0, substring.indexOf(":") + 1);
                        String pointsData = substring.substring(prefix.length());
                        // A payload of 64 characters gives two points, read at offsets 0 and 32;
                        // 40 characters is rejected.
                        if (pointsData.length() >= 32 && pointsData.length() % 32 == 0) {
                            liandongPoints = null;
                            liandongPoints = new ArrayList<>();
                            int i = 0;
                            // each point: 8 hex chars each for slideway position, x, y and z angle
                            do {
                                LiandongPoint liandongPoint = new LiandongPoint();
                                String subStringData = pointsData.substring(i, i + 8);
                                Integer slidway = IntegerUtils.minus16To10(subStringData);
                                subStringData = pointsData.substring(i + 8, i + 16);
                                Integer xAngle = IntegerUtils.minus16To10(subStringData);
                                subStringData = pointsData.substring(i + 16, i + 24);
                                Integer yAngle = IntegerUtils.minus16To10(subStringData);
                                subStringData = pointsData.substring(i + 24, i + 32);
                                Integer zAngle = IntegerUtils.minus16To10(subStringData);
                                Log.d("蓝牙数据2", "subStringData--> : slideWay:"+slidway+"\t" +"x: " + xAngle + "\t" +"y: " + yAngle + "\t" +"z: " + zAngle);

                                // The decoded offset is turned back into an absolute position
                                // using this device's current B and totalLen.
                                liandongPoint.setSlidewayPoint(slidway + slideway.getPointB() - slideway.getTotleLen());
                                liandongPoint.setWeebillPoint(new WeebillPoint(xAngle, yAngle, zAngle));
                                liandongPoints.add(liandongPoint);

                                i = i + 32;
                            } while (i < pointsData.length());
                            if (liandongPoints != null) {
                                for (LiandongPoint liandongPoint : liandongPoints) {
                                    Log.d("蓝牙数据2", "onActivityResult: "+liandongPoint.toString());
                                }
                            }

                            // Returning here skips the error toast; pathDatas and the on-screen
                            // labels are not changed by a scan.
                            return;
                        }
                    }
                }
            }
            ToastManager.show(this, R.string.toast_qrerror);
        }
    }
}
