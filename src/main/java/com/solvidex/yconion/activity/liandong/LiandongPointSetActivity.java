/*
 * Lets the user record a series of matched positions for a slideway and a wendingqi, then hands
 * them to a controller screen that plays them back. The flow runs in a fixed order: confirm A
 * (step 0 to 1), jog both devices and add at least two points, then confirm B, and only then are
 * the video and take buttons enabled. Each added point is stored in several parallel lists plus
 * colorList, a JSON array kept sorted by distance from A. During playback, EventBus messages
 * report slideway positions, and the handlers interpolate focus and pan/tilt/roll angles between
 * neighbouring colorList entries.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.setting.SettingRockerSpeedActivity;
import com.solvidex.yconion.activity.slideway.ControllerActivity;
import com.solvidex.yconion.activity.slideway.HotdogControllerActivity;
import com.solvidex.yconion.adapter.HorizontalItemAdapter;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.liandong.FocusSettingFragment;
import com.solvidex.yconion.fragment.liandong.StabilizerSettingFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.TwoLinkageView;
import com.solvidex.yconion.presenter.TwoLinkageBPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.utils.liandong.LiandongListener;
import com.solvidex.yconion.utils.liandong.LiandongUtils;
import com.solvidex.yconion.utils.liandong.WendingqiPoint;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;
import com.solvidex.yconion.view.Wheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the LiandongListener of the LiandongUtils it builds, and as the view of its
 * TwoLinkageBPresenter; every device command goes through the shared slideway and wendingqi
 * objects.
 */
public class LiandongPointSetActivity extends BaseActivity implements LiandongListener, TwoLinkageView {

    private ViewPager scrollViewPager;

    /**
     * Both come from the LiandongManager singleton in initView, so other screens that use the same
     * manager work on these same device objects.
     */
    private Slideway slideway;
    private Wendingqi wendingqi;
    private SlidewayProgessView slidewayProgessView;


    private Button videoBtn, takeBtn, confirm_btn;
    private ImageView plusPoints, minusPoints, moveLeftImg, moveRightImg, resetImg;


    /**
     * Axis speeds are percentages read from SPUtils (default "100") that scale the wheel and seek
     * bar output; xSpeed, ySpeed and zSpeed hold the last computed command so the wheel and seek
     * bar can resend all three together.
     */
    private int step, rollAxisSpeed, panAxisSpeed, tiltAxisSpeed, xSpeed, ySpeed, zSpeed;
    /**
     * isRun keeps the startMove polling loop alive while a jog button is held; isSetError is
     * raised by EVENT_AB_SET_ERROR and checked by the delayed B confirmation.
     */
    private boolean isRun, isSetError = false;
    /**
     * tempCur is the start of the next ten-step split in moveFocusA_B_split; moveFocusB_A resets
     * it to 0.
     */
    private long total, cur, upCur, tempCur;

    private LiandongUtils liandongUtils;
    /**
     * type picks the sign convention for wheel and roll commands (1 or 2, set from the device name
     * in initData); focus is the last value from EVEN_FOCUS_POINT, copied into each new colorList
     * entry, and stays -1 until one arrives.
     */
    private int type, focus = -1;

    /**
     * pointData feeds the small label list; each entry holds "info" (the label) and "color".
     */
    private ArrayList<HashMap<String, Object>> pointData;
    private HorizontalListView addPointList;
    private SimpleAdapter addPointAdapter;

    /**
     * pointDetailData feeds the detail list and also keeps a reference to the colorList entry
     * under "colorPoint", which removeColorPoint relies on.
     */
    private ArrayList<HashMap<String, Object>> pointDetailData;
    private HorizontalListView showPointList;
    private SimpleAdapter showPointAdapter;

    /**
     * Parallel to pointData: addPoint, removePoint and the rejection path in addColorPoint always
     * add or remove at the tail of both, so index i in one matches index i in the other.
     */
    private ArrayList<LiandongPoint> liandongPoints;
    private LiandongPoint curLiandongPoint;

    /**
     * Shared by the wheel's onMove and the seek bar, so together they send at most one moveWheel
     * command per 80 ms.
     */
    private long lastSendTime;
    private int rDColor;

    /**
     * EVENT_GETCUR pauses the slideway only while this is 1; the value is reset to 0 there and in
     * initData.
     */
    private int whichPress;

    private StabilizerSettingFragment stabilizerSettingFragment;
    private FocusSettingFragment focusSettingFragment;

    private Wheel wheel;
    private SeekBar seekBar;

    private LiandongManager liandongManager;

    private ScrollView sv_show_tips;
    private LinearLayout ll_show_tips;

    /**
     * Vertical scroll target for the tips panel; addTips scrolls to it and then adds 50, and
     * callers add extra before longer messages.
     */
    private int sv_y = 0;
    private boolean isrun;

    private TwoLinkageBPresenter presenter;

    private boolean istrue, istrue2;
    private int x;
    private int curFocus, twoPointFocus;
    private double scal, delayScal;

    private int dy, curFocusB_A, twoPointFocusB_A;
    private double scalB_A;

    /**
     * Entries have keys x, y, z (angles), focus, and curPoint (slideway position minus A), kept in
     * ascending curPoint order by addColorPoint.
     */
    private JSONArray colorList;
    private JSONObject mColorPoint;
    /**
     * Insertion index found by addColorPoint; -1 means append at the end.
     */
    private int addIndex;

    private double startPointTime, nextCurPointTime;
    private int curPoint;
    /**
     * Replaced by EVENT_CHANGE_TAKE_TIME; delayTakeAB and delayTakeBA scale it by each segment's
     * share of the A–B span to get the duration of a timed move.
     */
    private int delayAllTime = 363 * 1;
    private int focusIndex = 0, focusIndexB_A = 0;

    /**
     * Replaced by EVENT_CHANGE_TAKE_TOTAL; the A–B span divided by this gives the spacing between
     * successive delayWillMoveNext calls.
     */
    private int ba_value, takecount = 120 + 1;

    private Handler handler = new Handler();

    /**
     * di walks colorList forward during A→B delayed shots and dy walks it backward during B→A;
     * tempCount counts the spacing steps already passed, and all three are reset on
     * EVENT_ARRIVE_AB and when a run is launched.
     */
    private int willX = 0, willY = 0, willZ = 0, curX = 0, nexX = 0, curY = 0, nextY = 0, curZ = 0,
            nextZ = 0, di = 1, tempCount, curdelayPointTime;
    /**
     * aTob is the current run direction; delayAB becomes true once a segment has been loaded, and
     * until then delayWillMoveNext sends nothing.
     */
    private boolean aTob = false, delayAB = false;


    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_setab;
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so after destruction no EventBus message
        // reaches this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // All three connections are closed before leaving, so returning to this screen later needs
        // connectDevice in initView again.
        slideway.disconnect();
        wendingqi.disconnect();
        liandongManager.disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideway != null) {
            // Runs again after returning from the controller screen, which may have switched the
            // slideway to another mode (onTakeClick uses 3).
            slideway.changeMode(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView, so a connection message that arrives during setup is still
        // delivered to onGetMessage.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();

        if (slideway != null) {
            slideway.changeMode(1);
        }

        // The extra offsets push the scroll position further down before the later, longer tips,
        // so the newest one stays in view.
        addTips(getResources().getString(R.string.alert_error_disconnect));
        sv_y += 20;
        addTips(getResources().getString(R.string.alert_error_faraway));
        sv_y += 50;
        addTips(getResources().getString(R.string.alert_error_lock_phone));


        // Stays visible until the EVENT_CONNECT_STATE_CHANGE handler sees both devices connected
        // and hides it.
        showProgressDialog(getResources().getString(R.string.connecting_tip));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            // connection state of slideway / stabilizer
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                String mac = message.getMac();
                // Values 1 and 4 trigger the both-connected check; value 1 from the slideway's own
                // address also sets the slideway back to mode 1.
                if (message.getValue() == 1 || message.getValue() == 4) {
                    if (message.getValue() == 1 && slideway.getMac().equals(mac))
                        slideway.changeMode(1);
                    if (slideway.isConnected() && wendingqi.isConnected()) {
                        // The version read and the hiding of the dialog are delayed 300 ms; both
                        // run only when this message finds slideway and wendingqi connected at the
                        // same time.
                        handler.postDelayed(() -> {
                            wendingqi.readVersion();
                            hideProgressDialog();
                        }, 300);
                    }
                }
                // Value 3 reconnects the wendingqi and value 0 reconnects the slideway, each
                // behind a progress dialog that the next both-connected message hides.
                if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                    wendingqi.connect();
                }
                if (message.getValue() == 0) {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    slideway.connect();
                }
                break;
            case EventBusMessage.EVENT_GETCUR:
                long unit = message.getValue();
                // Only acts when whichPress is 1 and the reported value is at most 100; it then
                // pauses the slideway and ends the jog polling.
                if (whichPress == 1 && unit <= 100) {
                    whichPress = 0;
                    if (slideway != null) {
                        slideway.pause();
                    }
                    isRun = false;
                }
                break;
            case EventBusMessage.EVENT_CONFIRM_A:
                addTips(getResources().getString(R.string.toast_a_confrim));
                break;

            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                WeebillPoint point = (WeebillPoint) message.getObj();
                break;
            // delayed shot progress on the slideway
            case EventBusMessage.EVENT_GET_DELAY_POINT:
                Log.e("abc", "mesdelayPoint==" + message.getValue());
                // Direction as for code 45; codes 40/41 are not posted by the timelapse page.
                aTob = slideway.getModeAB2() == 1;
                // Spacing example: with a span of 12100 and takecount 121, each step is 100, so
                // with tempCount 5 the call fires once value + 200 exceeds 500; each message
                // advances tempCount by at most one.
                if (message.getValue() + 200 > tempCount * ((double) (slideway.getPointB() - slideway.getPointA()) / takecount)) {
                    delayWillMoveNext((int) message.getValue());
                    tempCount++;
                }
                // Loading the next segment runs after the spacing move, so a segment reached by
                // this message is first used on a later message.
                if (aTob) {
                    delayTakeAB((int) message.getValue());
                } else {
                    delayTakeBA((int) message.getValue());
                }
                break;

            case EventBusMessage.EVENT_SLCUR_AClick_DEL:
                aTob = true;
                Log.e("abc", colorList.toJSONString());
                break;
            case EventBusMessage.EVENT_SLCUR_BClick_DEL:
                aTob = false;
                Log.e("abc", colorList.toJSONString());
                break;


            case EventBusMessage.Event_GET_VIDEO_POINT:
                Log.e("abc", "mesPoint==" + message.getValue());


                Log.e("abc", "modeAB------------" + slideway.getModeAB2());

                // A→B positions are used as reported; B→A positions are converted to distance from
                // A before the presenter and the focus interpolation see them.
                if (slideway.getModeAB2() == 1) {
                    if (slideway.getRunMode() == 2) {
                        presenter.executeWillAB(message.getValue());
                        presenter.resetBToASize();
                    }
                    moveFocusA_B(message.getValue());
                } else {
                    if (slideway.getRunMode() == 2) {
                        // Example: with B - A = 4000 and a reported value of 1000, the position
                        // used is 3000, matching the curPoint values in colorList.
                        presenter.excuteWillBA(slideway.getPointB() - slideway.getPointA() - message.getValue());
                        presenter.setIndex(0);
                    }

                    moveFocusB_A(slideway.getPointB() - slideway.getPointA() - message.getValue());
                }
                break;

            // playback finished
            case EventBusMessage.EVENT_ARRIVE_AB:
                Log.e("abc", "finished");
                hideProgressDialog();
                presenter.stopMove();
                // Resets the walking indexes so the next delayed run starts again at the first
                // segment (A→B) or the last entry (B→A).
                dy = colorList.size() - 1;
                di = 0;
                tempCount = 0;
                delayAB = false;
                break;
            case EventBusMessage.EVENT_CHANGE_TAKE_TOTAL:
                takecount = (int) message.getValue();
                break;
            case EventBusMessage.EVENT_CHANGE_TAKE_TIME:
                delayAllTime = (int) message.getValue();
                break;
            case EventBusMessage.EVEN_FOCUS_POINT:
                focus = (int) message.getValue();
                break;
            case EventBusMessage.EVENT_SLCUR_AClick:
                boolean isReset = (boolean) message.getObj();
                if (liandongUtils != null) {
                    Log.e("abc", "messageReceive: EVENT_SLCUR_AClick  isReset = " + liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint().toString());
                    // When the flag is true, the wendingqi is sent to the last recorded point's
                    // pose; the B variant below sends it to the first. Both need liandongUtils to
                    // exist, which happens only after video or take has been pressed.
                    if (isReset)
                        wendingqi.moveToPoint(liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint(), 0);
                }
                break;
            case EventBusMessage.EVENT_SLCUR_BClick:
                boolean isReset2 = (boolean) message.getObj();
                if (liandongUtils != null) {
                    Log.e("TestLoop", "messageReceive: EVENT_SLCUR_BClick  isReset = " + isReset2);
                    if (isReset2)
                        wendingqi.moveToPoint(liandongPoints.get(0).getWeebillPoint(), 0);
                }
                break;
            // A/B setting failed
            case EventBusMessage.EVENT_AB_SET_ERROR:
                // Keeps step at 1, so A stays confirmed and the user can add points again;
                // isSetError stops the pending B confirmation in onConfirmClick from drawing flags
                // or enabling the buttons.
                step = 1;
                isSetError = true;
                pointData.clear();
                pointDetailData.clear();
                colorList.clear();
                liandongPoints.clear();
                addPointAdapter.notifyDataSetChanged();
                showPointAdapter.notifyDataSetChanged();
                videoBtn.setEnabled(false);
                takeBtn.setEnabled(false);

                sv_y += 180;
                addTips(getResources().getString(R.string.error_aberr));
                break;
            // reset all points
            case EventBusMessage.EVENT_BACKTOSETAB: {
                pointData.clear();
                pointDetailData.clear();
                colorList.clear();
                liandongPoints.clear();
                // 101 is passed for both A and B, while onConfirmClick sets 0 and 100; step 0
                // makes the next confirm press set A again.
                slidewayProgessView.setAPoint(101);
                slidewayProgessView.setBPoint(101);
                step = 0;
                addPointAdapter.notifyDataSetChanged();
                showPointAdapter.notifyDataSetChanged();
                slidewayProgessView.clearFlagPoint();
                slidewayProgessView.setProgress(0);

                confirm_btn.setText(getResources().getString(R.string.control_atip));

                minusPoints.setEnabled(false);
                videoBtn.setEnabled(false);
                takeBtn.setEnabled(false);

                // liandongUtils is cleared 2000 ms later on a pool thread, so the next video or
                // take press builds a new one from the current points.
                ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    liandongUtils = null;
                });
            }
            break;

            case EventBusMessage.EVENT_WILL_CHANGE_MODE:
                // Resets the wendingqi and its mode before another mode is entered.
                wendingqi.reset();
                wendingqi.resetchangeMode();
                break;
        }
    }

    /**
     * Splits the move from tempCur to cur into ten equal steps, about 18 ms apart, each passed to
     * moveFocusA_B. Example: tempCur 0 and cur 1000 send 100, 200, …, 1000, and tempCur then
     * becomes 1000.
     */
    private void moveFocusA_B_split(long cur) {
        isrun = false;
        total = cur - tempCur;
        for (int j = 1; j <= 10; j++) {
            upCur = tempCur + (long) (total * (j / 10.0));
            Log.e("abcde", "cur====" + upCur + "i=====" + j);
            try {
                Thread.sleep(18);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            moveFocusA_B(upCur);
        }
        tempCur = cur;
    }

    /**
     * Finds the last colorList entry whose curPoint is at or below the position and interpolates
     * focus toward the next entry. Example: curPoint [0, 1000, 2000], focus [10, 30, 50] and
     * position 1500 give index 1, a ratio of 0.5 and focus 30 + 10 = 40.
     */
    private void moveFocusA_B(long curdelayPointTime) {
        // focusIndex is a field, so a position below every entry keeps the index from the previous
        // call.
        for (int i = 0; i < colorList.size(); i++) {
            if (curdelayPointTime >= colorList.getJSONObject(i).getIntValue("curPoint")) {
                focusIndex = i;
            }
        }
        // At the last entry there is no next point, so no focus command is sent.
        if (focusIndex < colorList.size() - 1) {
            twoPointFocus = colorList.getJSONObject(focusIndex + 1).getIntValue("focus") - colorList.getJSONObject(focusIndex).getIntValue("focus");
            scal = (double) (curdelayPointTime - colorList.getJSONObject(focusIndex).getIntValue("curPoint")) / (colorList.getJSONObject(focusIndex + 1).getIntValue("curPoint") - colorList.getJSONObject(focusIndex).getIntValue("curPoint"));
            curFocus = colorList.getJSONObject(focusIndex).getIntValue("focus") + (int) (scal * twoPointFocus);
            wendingqi.changeFocusValue(curFocus);
            Log.e("abcd", "curFocus==" + curFocus + "  a-focus==" + colorList.getJSONObject(focusIndex).getIntValue("focus") + "   b-focus==" + colorList.getJSONObject(focusIndex + 1).getIntValue("focus"));
        }
    }

    /**
     * Mirror of moveFocusA_B for B→A runs: it uses the first entry whose curPoint is at or above
     * the position. Example with the same data and position 1500: index 2, difference 30 - 50 =
     * -20, ratio |1500-2000| / |1000-2000| = 0.5, focus 50 - 10 = 40.
     */
    private void moveFocusB_A(long curdelayPointTime) {
        tempCur = 0;
        // The loop runs from the end toward 0, so the last assignment, the smallest matching
        // index, wins.
        for (int i = colorList.size() - 1; i >= 0; i--) {
            if (curdelayPointTime <= colorList.getJSONObject(i).getIntValue("curPoint")) {
                focusIndexB_A = i;
            }
        }
        // Index 0 has no previous entry, so a position at or before the first point sends no focus
        // command.
        if (focusIndexB_A > 0) {
            twoPointFocusB_A = colorList.getJSONObject(focusIndexB_A - 1).getIntValue("focus") - colorList.getJSONObject(focusIndexB_A).getIntValue("focus");
            scalB_A = (double) Math.abs(curdelayPointTime - colorList.getJSONObject(focusIndexB_A).getIntValue("curPoint")) / Math.abs(colorList.getJSONObject(focusIndexB_A - 1).getIntValue("curPoint") - colorList.getJSONObject(focusIndexB_A).getIntValue("curPoint"));
            curFocusB_A = colorList.getJSONObject(focusIndexB_A).getIntValue("focus") + (int) (scalB_A * twoPointFocusB_A);
            Log.e("abcd", "curFocus==" + curFocusB_A + "  a-focus==" + colorList.getJSONObject(focusIndexB_A).getIntValue("focus") + "   b-focus==" + colorList.getJSONObject(focusIndexB_A - 1).getIntValue("focus"));
            wendingqi.changeFocusValue(curFocusB_A);
        }
    }

    private void initView() {
        scrollViewPager = findViewById(R.id.scrollView);
        // These must be set before initData, which reads the wendingqi name and passes both
        // devices to the fragments and the presenter.
        liandongManager = LiandongManager.getInstance();
        slideway = liandongManager.getSlideway();
        wendingqi = liandongManager.getWendingqi();

        liandongPoints = new ArrayList<>();

        liandongManager.connectDevice();

        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);
        confirm_btn = findViewById(R.id.confirm_btn);

        plusPoints = findViewById(R.id.plus);
        minusPoints = findViewById(R.id.minus);
        // Enabled only when onConfirmClick sets A, so points cannot be removed before then.
        minusPoints.setEnabled(false);

        moveLeftImg = findViewById(R.id.move_left_img);
        moveRightImg = findViewById(R.id.move_right_img);
        resetImg = findViewById(R.id.img_reset);

        slidewayProgessView = findViewById(R.id.slideway_point_progress);
        addPointList = findViewById(R.id.list_view);
        showPointList = findViewById(R.id.position_list_view);


        wheel = findViewById(R.id.wheel);
        seekBar = findViewById(R.id.pan_speed_seek);

        sv_show_tips = findViewById(R.id.sv_show_tips);
        ll_show_tips = findViewById(R.id.ll_show_tips);
    }

    private void initData() {
        whichPress = 0;
        // Names matching any of the listed substrings (after lower-casing) use type 2, which flips
        // the sign of wheel and roll speeds; all others use type 1.
        if (wendingqi.getName().toLowerCase().contains("m2")) {
            type = 2;
        } else if (wendingqi.getName().toLowerCase().contains("3s")
                || wendingqi.getName().toLowerCase().contains("weebill 2")
                || wendingqi.getName().toLowerCase().contains("weebill 3")
        ) {
            type = 2;
        } else
            type = 1;


        stabilizerSettingFragment = new StabilizerSettingFragment();
        focusSettingFragment = new FocusSettingFragment();
        stabilizerSettingFragment.setWendingqi(wendingqi);
        focusSettingFragment.setWendingqi(wendingqi);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(stabilizerSettingFragment);
        // The focus page is added only for one exact name substring; otherwise the pager has a
        // single page.
        if (wendingqi.getName().contains("DJI RS 2"))
            fragments.add(focusSettingFragment);
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        scrollViewPager.setAdapter(fragmentPagerAdapter);
        scrollViewPager.setOffscreenPageLimit(2);
        scrollViewPager.setCurrentItem(0, false);
        if (Build.VERSION.SDK_INT >= 23) {
            scrollViewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

        // Integer.parseInt throws NumberFormatException if a stored value is not a whole number.
        String panSpeed = SPUtils.getString(this, "panSpeed", "100");
        String tiltSpeed = SPUtils.getString(this, "tiltSpeed", "100");
        String rollSpeed = SPUtils.getString(this, "rollSpeed", "100");
        panAxisSpeed = Integer.parseInt(panSpeed);
        tiltAxisSpeed = Integer.parseInt(tiltSpeed);
        rollAxisSpeed = Integer.parseInt(rollSpeed);

        pointData = new ArrayList<>();
        pointDetailData = new ArrayList<>();
        addPointAdapter = new HorizontalItemAdapter(this, pointData, R.layout.item_liandong_ab,
                new String[]{"info"}, new int[]{R.id.info});
        showPointAdapter = new HorizontalItemAdapter(this, pointDetailData, R.layout.item_position_detail,
                new String[]{"info", "position", "axis"}, new int[]{R.id.info, R.id.position, R.id.axis});
        addPointList.setAdapter(addPointAdapter);
        showPointList.setAdapter(showPointAdapter);

        sv_y = 0;
        isRun = false;
        step = 0;
        slidewayProgessView.setProgress(0);

        // The presenter keeps the two devices for the playback helpers called from onGetMessage
        // and the launch methods.
        presenter = new TwoLinkageBPresenter();
        presenter.attachView(this);
        presenter.initSlideWay(slideway, wendingqi);

        mColorPoint = new JSONObject();
        colorList = new JSONArray();

        addIndex = -1;

    }

    private void initListener() {
        // Points can be added only after A is confirmed (step 1); before that a tip is shown
        // instead.
        plusPoints.setOnClickListener((l) -> {
            if (step == 1) {
                addPoint();
            } else {
                sv_y += 80;
                addTips(getResources().getString(R.string.set_a_first));
            }
        });
        minusPoints.setOnClickListener((l) -> removePoint());

        resetImg.setOnClickListener((l) -> {
            resetWenDingQi();
        });
        // While held, the slideway moves and the opposite button is disabled; on release or cancel
        // both buttons stay disabled for 600 ms, the slideway is paused and polling stops.
        moveLeftImg.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (slideway != null) {
                    slideway.move(true);
                    isSetError = false;
                }
                // Disables the right button, since the helper names are crossed relative to the
                // button they leave enabled.
                disableButtonUtilALeft();
                isRun = true;
                // The negative step makes the progress bar follow the slideway toward A while the
                // button is held.
                startMove(slidewayProgessView, -0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                disableButton();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                disableButton();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });
        // Same protocol as the left button, with the direction and the disabled button swapped.
        moveRightImg.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (slideway != null) {
                    slideway.move(false);
                    isSetError = false;
                }
                disableButtonUtilARight();
                isRun = true;
                startMove(slidewayProgessView, 0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                disableButton();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                disableButton();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });
        Log.e("LiandongPointSet", "move wheel - down: " + "type = " + type);
        wheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float offsetX, float offsetY) {
                // Example: offsetX 0.5 with panAxisSpeed 100 gives 0.5 × 600 × 100 / 100 = 300 (or
                // -300 for type 1); tilt uses 300 as its scale, so the same offset gives 150.
                if (type == 1) {
                    xSpeed = (int) (-offsetX * 600 * panAxisSpeed / 100);
                    ySpeed = (int) (-offsetY * 300 * tiltAxisSpeed / 100);
                } else if (type == 2) {
                    xSpeed = (int) (offsetX * 600 * panAxisSpeed / 100);
                    ySpeed = (int) (offsetY * 300 * tiltAxisSpeed / 100);
                }
                if (wendingqi != null) {
                    // The first touch is sent at once without the 80 ms throttle that onMove
                    // applies.
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float offsetX, float offsetY) {
                if (type == 1) {
                    xSpeed = (int) (-offsetX * 600 * panAxisSpeed / 100);
                    ySpeed = (int) (-offsetY * 300 * tiltAxisSpeed / 100);
                } else if (type == 2) {
                    xSpeed = (int) (offsetX * 600 * panAxisSpeed / 100);
                    ySpeed = (int) (offsetY * 300 * tiltAxisSpeed / 100);
                }
                if (wendingqi != null) {
                    long currentTime = System.currentTimeMillis();
                    // throttle commands to the stabilizer
                    if (currentTime - lastSendTime > 80) {
                        lastSendTime = currentTime;
                        wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                    }
                }
            }

            @Override
            public void onUp() {
                // zSpeed is left as is, so a roll set by the seek bar is kept in the next wheel
                // command.
                xSpeed = 0;
                ySpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveZ();
                    wendingqi.stopMoveX();
                    wendingqi.stopMoveY();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calling setProgress inside the callback makes it run again with the clamped
                // value, so progress stays within 6..105.
                if (progress < 6)
                    seekBar.setProgress(6);
                else if (progress > 105)
                    seekBar.setProgress(105);
                // 55 is the centre: below it the roll speed is negative, above it positive, and
                // exactly 55 keeps the previous zSpeed. Example: rollAxisSpeed 50 gives ±150.
                if (progress < 55) {
                    zSpeed = -300 * rollAxisSpeed / 100;
                } else if (progress > 55) {
                    zSpeed = 300 * rollAxisSpeed / 100;
                }
                // Type 2 reverses the roll sign, as the wheel does for pan and tilt.
                if (type == 2 && progress != 55) {
                    zSpeed = -zSpeed;
                }
                if (wendingqi != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastSendTime > 80) {
                        lastSendTime = currentTime;
                        wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar snaps it back to the centre and stops all three axes.
                seekBar.setProgress(55);
                zSpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveX();
                    wendingqi.stopMoveY();
                    wendingqi.stopMoveZ();
                }
            }
        });

        addPointList.setOnItemClickListener((adapterView, view, i, l) -> {
            // Sends the wendingqi to the pose stored for the tapped label; position i in pointData
            // matches index i in liandongPoints.
            synchronized (LiandongPointSetActivity.class) {
                wendingqi.moveToPoint(liandongPoints.get(i).getWeebillPoint());
            }
        });

    }


    /**
     * Used by the right button, so only the left one is disabled while it is held.
     */
    private void disableButtonUtilARight() {
        moveLeftImg.setEnabled(false);
    }

    private void disableButtonUtilALeft() {
        moveRightImg.setEnabled(false);
    }

    private void disableButton() {
        moveLeftImg.setEnabled(false);
        moveRightImg.setEnabled(false);
    }

    /**
     * Called 600 ms after a jog button is released.
     */
    final void enableButton() {
        moveLeftImg.setEnabled(true);
        moveRightImg.setEnabled(true);
    }

    private void resetWenDingQi() {
        wendingqi.reset();
    }


    private void addPoint() {
        // Each point gets a random light colour that is shared by its label, its flag on the
        // progress view and its LiandongPoint.
        rDColor = getRandomColor();
        HashMap<String, Object> map = new HashMap<>();
        // The label is the character at code 49 + count, so the first point is "1", the second "2"
        // and so on.
        String info = String.format("%c", 49 + pointData.size());
        map.put("info", info);
        map.put("color", rDColor);
        pointData.add(pointData.size(), map);

        HashMap<String, Object> addPointMap = new HashMap<>();
        addPointMap.put("info", info);
        addPointMap.put("color", rDColor);
        addPointMap.put("position", " " + getResources().getString(R.string.position));

        curLiandongPoint = null;
        // curLiandongPoint is cleared so setCurrentWeebillPoint builds a fresh one; the position
        // read is requested now and used after the delay.
        slideway.readCurpoint();

        // The flag is drawn at the current progress, before the device readings come back.
        slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int) slidewayProgessView.getProgress(), rDColor));
        Dialog dialog = DialogUtil.progressDialog(this, getResources().getString(R.string.common_wait));
        dialog.show();
        // After 2000 ms the wendingqi pose and slideway position are read; liandongPoints gets its
        // entry before addColorPoint, so a rejected point can be rolled back from there.
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            WeebillPoint point = wendingqi.getCurrentPoint();
            // A new WeebillPoint built from the three angles is stored, not the object returned by
            // getCurrentPoint.
            setCurrentWeebillPoint(new WeebillPoint(point.getxAngle(), point.getyAngle(), point.getzAngle()));
            // On rejection nothing is added to pointDetailData, and addColorPoint has already
            // removed the matching pointData, flag and liandongPoints entries.
            if (!addColorPoint(point))
                return;
            addPointMap.put("colorPoint", mColorPoint);
            // Angles are in hundredths of a degree; the display truncates each to whole degrees,
            // e.g. 4550 shows as 45°.
            addPointMap.put("axis", ((int) (point.getxAngle() / 100.0f))
                    + "°" + " |" + (int) (point.getyAngle() / 100.0f)
                    + "°" + " |" + (int) (point.getzAngle() / 100.0f) + "°");
            pointDetailData.add(pointDetailData.size(), addPointMap);
            addPointAdapter.notifyDataSetChanged();
            showPointAdapter.notifyDataSetChanged();
        }, 2000);
    }

    /**
     * Appends a LiandongPoint holding the pose, the colour from rDColor and the slideway position.
     */
    private void setCurrentWeebillPoint(WeebillPoint point) {
        if (point == null)
            return;
        if (curLiandongPoint == null) {
            curLiandongPoint = new LiandongPoint();
        }
        curLiandongPoint.setWeebillPoint(point);
        liandongPoints.add(curLiandongPoint);

        long pointCurrent = slideway.getPointCurrent();
        // Positions at or before A are stored as A itself.
        if (pointCurrent <= slideway.getPointA()) {
            pointCurrent = slideway.getPointA();
        }

        curLiandongPoint.setSlidewayPoint(pointCurrent);

        Log.e("LiandongPointSet", "setCurrentWeebillPoint: ccPoint = " + pointCurrent);
        curLiandongPoint.setPointColor(rDColor);
    }


    /**
     * Removes the last entry of every list. colorList is sorted by position, so from it the entry
     * recorded with the last added point is removed instead.
     */
    private void removePoint() {
        if (liandongPoints == null || liandongPoints.size() <= 0) {
            return;
        }
        // Must run before the last pointDetailData entry is removed, since removeColorPoint finds
        // the colorList entry through that entry's "colorPoint" reference.
        removeColorPoint();
        slidewayProgessView.removeFlagPoint(pointData.size() - 1);
        liandongPoints.remove(liandongPoints.size() - 1);
        pointData.remove(pointData.size() - 1);
        pointDetailData.remove(pointDetailData.size() - 1);

        addPointAdapter.notifyDataSetChanged();
        showPointAdapter.notifyDataSetChanged();

    }

    private void removeColorPoint() {
        if (colorList.size() > 0) {
            // Removes by the stored JSONObject rather than by index, because colorList is ordered
            // by position rather than by insertion.
            colorList.remove(pointDetailData.get(pointDetailData.size() - 1).get("colorPoint"));
        }
    }

    /**
     * 生成稳定器点位
     *
     * @param point 当前稳定器点位
     */
    private boolean addColorPoint(WeebillPoint point) {
        Log.e("abc", "init  addColorPoint");
        boolean errormess180;
        // The 180-degree check runs only for names containing the checked vendor word, except one
        // exact name.
        if (wendingqi.getName().toUpperCase().contains("ZHIYUN")
                && !wendingqi.getName().toLowerCase().equals("zhiyun weebill 2")) {
            Log.e("LiandongPointSet", "wendingqi.getName() = " + wendingqi.getName());
            if (colorList.size() > 0) {
                // Compares against the last colorList entry, the point farthest from A, which need
                // not be the point added most recently.
                errormess180 = errormess180(colorList.getJSONObject(colorList.size() - 1).getIntValue("x"), point.getxAngle());
                if (errormess180) {
                    DialogUtil.alertTotalTimeDialog(this, getResources().getString(R.string.mes_180_error)).show();
                    // Rolls back everything addPoint has already added for this point, keeping
                    // liandongPoints, pointData and the flags aligned.
                    liandongPoints.remove(liandongPoints.size() - 1);
                    slidewayProgessView.removeFlagPoint(pointData.size() - 1);
                    pointData.remove(pointData.size() - 1);
                    addPointAdapter.notifyDataSetChanged();
                    return false;
                }
            }
        }

        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("x", point.getxAngle());
        mColorPoint.put("y", point.getyAngle());
        mColorPoint.put("z", point.getzAngle());
        mColorPoint.put("focus", focus);
        Log.e("abc", "addColorPoint: addPoint:" + "[ x = " + point.getxAngle() + ", y = " + point.getyAngle() + ", z = " + point.getzAngle() + "]");
        // Stored relative to A, so the first point sits at curPoint 0 when the slideway is at A.
        mColorPoint.put("curPoint", slideway.getPointCurrent() - slideway.getPointA());
        Log.e("LiandongPointSet", "pointCurrent: " + slideway.getPointCurrent() + ", pointA:" + slideway.getPointA());
        // keep the list sorted by slideway position
        for (int i = 0; i < colorList.size(); i++) {
            // A strict comparison means a new point at the same position as an existing one goes
            // after it. Example: curPoints [0, 2000] with a new point at 1000 give index 1; a new
            // point at 2000 is appended.
            if (slideway.getPointCurrent() - slideway.getPointA() < colorList.getJSONObject(i).getIntValue("curPoint")) {
                addIndex = i;
                break;
            }
        }
        if (addIndex != -1)
            colorList.add(addIndex, mColorPoint);
        else
            colorList.add(mColorPoint);
        return true;
    }

    private int getRandomColor() {
        // Each channel is random in 127..254 and alpha is 0xff, which keeps colours light.
        // Example: 200, 150, 180 give 0xFFC896B4.
        int rnd = (int) (128 * Math.random()) + 127;
        int rColor = 0xff << 24 | (rnd << 16);
        rnd = (int) (128 * Math.random()) + 127;
        rColor += (rnd << 8);
        rnd = (int) (128 * Math.random()) + 127;
        rColor += rnd;
        return rColor;
    }

    /**
     * Returns true only when the two pan angles have strictly opposite signs and differ by more
     * than 18000 (180°). Example: lastX 17000 and x -17000 give angleDiff 34000, so istrue2 is
     * true and the result is true; lastX 1000 and x -1000 give 2000, so the result is false.
     */
    private boolean errormess180(int lastX, int x) {
        int nowRend = 18000 - x, lastRend = 18000 - lastX;
        int angleDiff = nowRend - lastRend;
        if (angleDiff < 0) {
            if (Math.abs(angleDiff) > 18000) {
                istrue2 = false;
            } else {
                istrue2 = true;
            }
        } else if (angleDiff > 18000) {
            istrue2 = true;
        } else {
            istrue2 = false;
        }
        if (istrue2) {
            if (lastX > 0) {
                if (x < 0) {
                    return true;
                }
            }
        }
        if (!istrue2) {
            if (lastX < 0) {
                if (x > 0) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Each tip is a new 12sp white TextView appended to the panel; the scroll uses sv_y before the
     * 50 is added.
     */
    private void addTips(String tips) {
        TextView tvTips = new TextView(this);
        tvTips.setTextSize(12);
        tvTips.setTextColor(0xffffffff);
        tvTips.setGravity(Gravity.LEFT);
        tvTips.setText("" + tips);
        ll_show_tips.addView(tvTips);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    /*确定点位*/
    public void onConfirmClick(View view) {
        // Step 0 confirms A and moves to step 1; step 1 confirms B only once at least two points
        // exist, and step stays at 1 afterwards.
        switch (step) {
            case 0:
                slideway.confirmA();
                wendingqi.getCurrentPoint();
                slidewayProgessView.setAPoint(0);
                slidewayProgessView.setProgress(0);
                minusPoints.setEnabled(true);
                confirm_btn.setText(getResources().getString(R.string.control_btip));
                step = 1;
                break;
            case 1:
                if (pointData.size() < 2) {
                    sv_y += 100;
                    addTips(getResources().getString(R.string.Less_than_two_points));
                    return;
                }
                slideway.confirmB();
                slidewayProgessView.clearFlagPoint();
                // The flags are redrawn 2000 ms later, relative to the confirmed A–B span; if
                // EVENT_AB_SET_ERROR arrives first, isSetError skips all of this.
                handler.postDelayed(() -> {
                    if (!isSetError) {
                        for (LiandongPoint point1 : liandongPoints) {
                            Log.e("LiandongPointSet", "distance: " + (int) ((point1.getSlidewayPoint() - slideway.getPointA())) + " AB:" + (slideway.getPointB() - slideway.getPointA()));
                            // Example: A 0, B 4000 and a point at 1000 give 1000 × 100 / 4000 = 25
                            // percent. The point distance is cast to int before multiplying.
                            slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int)
                                    ((int) (point1.getSlidewayPoint() - slideway.getPointA()) * 100 / (slideway.getPointB() - slideway.getPointA())), point1.getPointColor()));
                        }
                        slidewayProgessView.setBPoint(100);
                        slidewayProgessView.setProgress(100);
                        if (pointData.size() >= 2) {
                            videoBtn.setEnabled(true);
                            takeBtn.setEnabled(true);
                        }
                        addTips(getResources().getString(R.string.toast_b_confirm));
                    }
                }, 2000);


                break;
        }
    }

    /**
     * Every 200 ms while isRun holds, this requests the slideway position and moves the bar by
     * toward, rescheduling itself. Example: 0.6 per tick is 3 percent per second; it stops at 3 or
     * below going left and 97 or above going right.
     */
    private void startMove(SlidewayProgessView slidewayProgessView, float toward) {
        handler.postDelayed(() -> {
            if (isRun) {
                float progress = slidewayProgessView.getProgress();
                if (progress <= 3 && toward < 0)
                    return;
                if (progress >= 97 && toward > 0)
                    return;
                if (isRun) {
                    slideway.readCurpoint();
                    slidewayProgessView.setProgress(progress + toward);
                    startMove(slidewayProgessView, toward);
                }
            }
        }, 200);
    }

    public void onVideoClick(View view) {
        // If the slideway reads past B, it is moved toward A for 200 ms on a pool thread, and the
        // launch continues without waiting.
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
        // The second argument is false only when the wendingqi is of one specific type, the same
        // type that gets setWdqType(2) below.
        liandongManager.setLiandongPoints(liandongPoints, !(wendingqi instanceof DJRonin));
        // Built only once per point set; EVENT_BACKTOSETAB clears it so new points are picked up.
        if (liandongUtils == null) {
            Log.e("LiandongPointSet", "onVideoClick: liandongUtils = new");
            liandongUtils = new LiandongUtils();
            if (wendingqi instanceof WeeBill) {
                liandongUtils.setWdqType(1);
            } else if (wendingqi instanceof DJRonin) {
                liandongUtils.setWdqType(2);
            } else
                liandongUtils.setWdqType(1);

            liandongUtils.setLiandongPoints(liandongManager.getLDPoint());
            liandongUtils.setListener(this);
            liandongUtils.setPointA(slideway.getPointA());
            liandongUtils.setPointB(slideway.getPointB());
        }
        Intent i;
        if (slideway.getSubType() == 2) {
            Log.e("TEST", "LDPSA");
            i = new Intent(this, HotdogControllerActivity.class);
        } else
            i = new Intent(this, ControllerActivity.class);

        // The presenter receives colorList for both directions before the controller starts, so
        // playback messages can be served at once.
        presenter.linkageWillExecuteA_B(colorList);
        Log.e("abc", "colorlistsize==" + colorList.size());
        presenter.linkageWillExecuteB_A(colorList);
        presenter.setIndex(0);
        dy = colorList.size() - 1;
        di = 0;
        i.putExtra("isLiandong", true);
        i.putExtra("mac", slideway.getMac());
        i.putExtra("showpage", 0);
        // Request code 10010 makes onActivityResult call isSetRun(true) when the controller
        // returns data.
        startActivityForResult(i, 10010);

        // Stops info notifications from the wendingqi for the names isSetRun lists while the
        // controller screen runs.
        isSetRun(false);
    }

    public void onTakeClick(View view) {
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
        liandongManager.setLiandongPoints(liandongPoints);

        if (liandongUtils == null) {
            liandongUtils = new LiandongUtils();
            liandongUtils.setLiandongPoints(liandongManager.getLDPoint());
            liandongUtils.setListener(this);
            liandongUtils.setPointA(slideway.getPointA());
            liandongUtils.setPointB(slideway.getPointB());
        }

        dy = colorList.size() - 1;
        di = 0;
        // The only difference in setup from onVideoClick, besides showpage 1 and no wendingqi type
        // being set on LiandongUtils.
        slideway.changeMode(3);
        Intent i;
        if (slideway.getSubType() == 2) {
            Log.e("TEST", "LDPSA");
            i = new Intent(this, HotdogControllerActivity.class);
        } else
            i = new Intent(this, ControllerActivity.class);

        presenter.linkageWillExecuteA_B(colorList);
        Log.e("abc", "colorlistsize==" + colorList.size());
        presenter.linkageWillExecuteB_A(colorList);
        presenter.setIndex(0);
        i.putExtra("isLiandong", true);
        i.putExtra("mac", slideway.getMac());
        i.putExtra("showpage", 1);

        startActivityForResult(i, 10010);

        isSetRun(false);

    }

    public void onSettingClick(View view) {
        Intent intent = new Intent(this, SettingRockerSpeedActivity.class);
        startActivityForResult(intent, 10086);
    }

    public void onBackClick(View view) {
        // Notifications stop before onBackPressed disconnects the devices.
        wendingqi.stopNotifyInfo();
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so the speeds are not reloaded and notifications are
        // not restarted.
        if (data != null) {
            if (requestCode == 10086) {
                String panSpeed = SPUtils.getString(this, "panSpeed", "100");
                String tiltSpeed = SPUtils.getString(this, "tiltSpeed", "100");
                String rollSpeed = SPUtils.getString(this, "rollSpeed", "100");
                panAxisSpeed = Integer.parseInt(panSpeed);
                tiltAxisSpeed = Integer.parseInt(tiltSpeed);
                rollAxisSpeed = Integer.parseInt(rollSpeed);
                stabilizerSettingFragment.refreshSpeed(panAxisSpeed, tiltAxisSpeed, rollAxisSpeed);
            } else if (requestCode == 10010) {
                isSetRun(true);
            }
        }
    }

    /**
     * Loads segment di→di+1 once the reported position comes within 200 of entry di's curPoint,
     * then advances di; it stops when di passes size - 2, since the last entry has no next one.
     */
    public void delayTakeAB(int mesReadPoint) {
        curdelayPointTime = mesReadPoint;
        if (di > colorList.size() - 2) {
            return;
        }
        curPoint = colorList.getJSONObject(di).getIntValue("curPoint");
        if (mesReadPoint + 200 >= curPoint) {
            startPointTime = curPoint;
            delayAB = true;
            Log.e("abc", "abtrue");
            curX = colorList.getJSONObject(di).getIntValue("x");
            nexX = colorList.getJSONObject(di + 1).getIntValue("x");
            curY = colorList.getJSONObject(di).getIntValue("y");
            nextY = colorList.getJSONObject(di + 1).getIntValue("y");
            curZ = colorList.getJSONObject(di).getIntValue("z");
            nextZ = colorList.getJSONObject(di + 1).getIntValue("z");
            nextCurPointTime = colorList.getJSONObject(di + 1).getIntValue("curPoint");
            // For names with these three prefixes the whole segment is sent as one timed move, and
            // delayWillMoveNext then returns early for them.
            if (wendingqi.getName().toUpperCase().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("SX2") || wendingqi.getName().toUpperCase().startsWith("ISX")) {
                WeebillPoint toPoint = new WeebillPoint(nexX, nextY, nextZ);
                // The duration is the segment's share of the A–B span times delayAllTime times
                // 1000. Example: segment 0→1000, span 4000 and delayAllTime 100 give 0.25 × 100 ×
                // 1000 = 25000.
                double tempTime = (double) (colorList.getJSONObject(di + 1).getIntValue("curPoint") - colorList.getJSONObject(di).getIntValue("curPoint")) / (slideway.getPointB() - slideway.getPointA()) * delayAllTime * 1000.0;
                WeebillPoint startPoint = new WeebillPoint(colorList.getJSONObject(di).getIntValue("x"),
                        colorList.getJSONObject(di).getIntValue("y"), colorList.getJSONObject(di).getIntValue("z"));
                Log.e("LiandongPointSet", "延时----------------------SV2 AB");
                Log.e("LiandongPointSet", "起点 : " + startPoint.toString());
                Log.e("LiandongPointSet", "目标点 : " + toPoint.toString());
                Log.e("LiandongPointSet", "时间 : " + tempTime);
                wendingqi.moveToPoint(toPoint, startPoint, (int) tempTime);
            }
            // Only one segment can be loaded per message, even if the position has passed several
            // entries.
            di++;
        }
    }

    public void delayTakeBA(int mesReadPoint) {
        // Converts the reported progress into distance from A. Example: span 4000 and reading 1000
        // give 3000.
        ba_value = (int) (Math.abs(slideway.getPointB() - slideway.getPointA()) - mesReadPoint);
        curdelayPointTime = ba_value;
        // dy stops at 1, since entry 0 has no earlier neighbour.
        if (dy <= 0) {
            return;
        }
        curPoint = colorList.getJSONObject(dy).getIntValue("curPoint");
        // Loads segment dy→dy-1 once the distance is within 200 above entry dy's curPoint.
        if (ba_value - 200 <= curPoint) {
            Log.e("abc", "batrue");
            startPointTime = curPoint;
            delayAB = true;
            curX = colorList.getJSONObject(dy).getIntValue("x");
            nexX = colorList.getJSONObject(dy - 1).getIntValue("x");
            curY = colorList.getJSONObject(dy).getIntValue("y");
            nextY = colorList.getJSONObject(dy - 1).getIntValue("y");
            curZ = colorList.getJSONObject(dy).getIntValue("z");
            nextZ = colorList.getJSONObject(dy - 1).getIntValue("z");
            nextCurPointTime = colorList.getJSONObject(dy - 1).getIntValue("curPoint");
            if (wendingqi.getName().toUpperCase().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("SX2") || wendingqi.getName().toUpperCase().startsWith("ISX")) {
                WeebillPoint toPoint = new WeebillPoint(nexX, nextY, nextZ);
                double tempTime = (double) (colorList.getJSONObject(dy).getIntValue("curPoint") - colorList.getJSONObject(dy - 1).getIntValue("curPoint")) / (slideway.getPointB() - slideway.getPointA()) * delayAllTime * 1000.0;
                WeebillPoint startPoint = new WeebillPoint(colorList.getJSONObject(dy).getIntValue("x"),
                        colorList.getJSONObject(dy).getIntValue("y"), colorList.getJSONObject(dy).getIntValue("z"));
                Log.e("LiandongPointSet", "延时----------------------SV2 BA");
                Log.e("LiandongPointSet", "起点 : " + startPoint.toString());
                Log.e("LiandongPointSet", "目标点 : " + toPoint.toString());
                Log.e("LiandongPointSet", "时间 : " + tempTime);
                wendingqi.moveToPoint(toPoint, startPoint, (int) tempTime);
            }
            // Walks backward through colorList, one entry per qualifying message.
            dy--;
        }
        Log.e("abc", "b---a" + mesReadPoint);
    }

    /**
     * Moves the wendingqi to the pose interpolated at the current position inside the loaded
     * segment; the direction checks stop it once the position passes the next entry.
     */
    public void delayWillMoveNext(int curdelayPointTime) {
        if (wendingqi.getName().toUpperCase().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("SX2") || wendingqi.getName().toUpperCase().startsWith("ISX")) {
            return;
        }
        if (this.curdelayPointTime > nextCurPointTime && aTob) {
            return;
        }
        if (this.curdelayPointTime < nextCurPointTime && !aTob) {
            return;
        }

        if (delayAB) {
            Log.e("abc", "takephoto=" + curdelayPointTime + "    curdelayPointTime==" + this.curdelayPointTime + "   startPointTime===" + startPointTime + "   nextCurPointTime==" + nextCurPointTime);
            // A start of exactly 0 is treated as 0.1 before computing the ratio.
            if (startPointTime == 0) {
                startPointTime = 0.1;
            }
            // Example: position 1500, start 1000 and next 2000 give a ratio of 0.5.
            delayScal = Math.abs(this.curdelayPointTime - startPointTime) / Math.abs(nextCurPointTime - startPointTime);
            Log.e("abc", "delayscal==" + delayScal);
            // Pan uses executeX so that it follows the shorter way round the ±180° boundary; tilt
            // and roll use WeeBillMoveManager.getAngleWithDir.
            willX = executeX(curX, nexX, delayScal);
            Log.e("abc", "willX==" + willX);
            willY = (int) (curY + WeeBillMoveManager.getAngleWithDir(curY, nextY) * delayScal);
            willZ = (int) (curZ + WeeBillMoveManager.getAngleWithDir(curZ, nextZ) * delayScal);
            Log.e("abcde", "time");
            WeebillPoint startPoint = new WeebillPoint(curX, curY, curZ);
            WeebillPoint toPoint = new WeebillPoint(willX, willY, willZ);
            Log.e("LiandongPointSet", "延时----------------------");
            Log.e("LiandongPointSet", "起点 :" + startPoint.toString());
            Log.e("LiandongPointSet", "目标点 :" + toPoint.toString());
            // Names starting with the checked prefix get the one-argument moveToPoint; all others
            // pass 0 as the second argument.
            if (wendingqi.getName().toUpperCase().startsWith("DJI")) {
                Log.e("LiandongPointSet", "DJI");
                wendingqi.moveToPoint(new WeebillPoint(willX, willY, willZ));
            } else {
                Log.e("LiandongPointSet", "other");
                wendingqi.moveToPoint(new WeebillPoint(willX, willY, willZ),
                        0);

            }
        }
    }


    /**
     * Interpolates pan from current toward next (hundredths of a degree) by scal, turning the
     * shorter way. istrue means increasing the angle: next is above current by at most 18000, or
     * below it by more than 18000. Results past ±18000 are wrapped by 36000.
     */
    private int executeX(long current, long next, double scal) {
        int rDCurrent, rDNext, rDDelta;
        rDCurrent = (int) (18000 - next);
        rDNext = (int) (18000 - current);
        rDDelta = rDCurrent - rDNext;
        // pick the rotation direction, then wrap the pan angle into -18000..18000
        if (rDDelta < 0) {
            if (Math.abs(rDDelta) > 18000) {
                istrue = false;
                Log.e("abc", "逆时针1");
            } else {
                Log.e("abc", "顺时针1");
                istrue = true;
            }
        } else if (rDDelta > 18000) {
            istrue = true;
            Log.e("abc", "顺时针走2");
        } else {
            istrue = false;
            Log.e("abc", "逆时针走2");
        }
        if (istrue) {
            if (current > 0) {
                if (next > 0) {
                    x = (int) (current + (next - current) * scal);
                } else {
                    // Example: current 17000, next -17000 and scal 0.75 give 17000 + (1000 + 1000)
                    // × 0.75 = 18500, which wraps to -17500.
                    x = (int) (current + (rDNext + Math.abs(next + 18000)) * scal);
                }
                if (x > 18000) {
                    x = x - 18000 * 2;
                }
            } else {
                x = (int) (current + Math.abs(next - current) * scal);
            }
        } else {
            if (current > 0) {
                x = (int) (current - Math.abs(next - current) * scal);
            } else {
                if (next > 0) {
                    // Example: current -17000, next 17000 and scal 0.75 give -17000 - (1000 +
                    // 1000) × 0.75 = -18500, which wraps to 17500.
                    x = (int) (current - (current + 18000 + rDCurrent) * scal);
                } else {
                    x = (int) (current - Math.abs(next - current) * scal);
                }
                if (x < -18000) {
                    x = x + 18000 * 2;
                }
            }
        }

        Log.e("abc", "xxxxxxxx==" + x);
        return x;
    }

    /**
     * The exact upper-cased name must match one of the four cases; any other name leaves
     * notifications as they are.
     */
    public void isSetRun(Boolean isOpen) {
        Log.e("abc", "isSetRun--name--" + wendingqi.getName().toUpperCase());
        switch (wendingqi.getName().toUpperCase()) {
            case "ZHIYUN SMOOTH-4":
            case "ZHIYUN SMOOTH-X":
            case "ZHIYUN SMOOTH Q2":
            case "ZHIYUN SMOOTH-Q3":
                if (isOpen) {
                    wendingqi.startNotifyInfo();
                } else {
                    wendingqi.stopNotifyInfo();
                }
                break;
        }
    }

    /**
     * Called by LiandongUtils, for which this activity is the listener; the call is ignored here.
     */
    @Override
    public void wendingShouldMove(WendingqiPoint point, int moveTime) {

    }
}
