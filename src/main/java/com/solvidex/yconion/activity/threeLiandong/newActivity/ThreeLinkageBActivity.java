/*
 * Drives a screen where the user jogs the slideway left and right, captures a series of lettered
 * points that pair a slideway position with a wendingqi pose and light settings, and then hands
 * those points on for a video run or a delayed run. Each capture updates three lists: pathDatas
 * for the letter labels, liandongPoints for motion, and colorList for light settings sorted by
 * slide offset. A presenter attached in onCreate relays button presses and events back into this
 * class through the ThreeLinkageBView methods. During a run, position reports drive runChangeAb
 * and runChangeBA, which replay the stored light settings as the slideway passes each point. A
 * Handler loop polls the slideway position every 300 ms until the activity is destroyed.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.slideway.ControllerActivity;
import com.solvidex.yconion.activity.threeLiandong.newActivity.fragment.ThreeLightFragment;
import com.solvidex.yconion.activity.threeLiandong.newActivity.fragment.ThreeStabilizatorFragment;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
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
import com.solvidex.yconion.mvp_view.ThreeLinkageBView;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
import com.solvidex.yconion.presenter.ThreeLinageBPresenter;
import com.solvidex.yconion.utils.ChildViewPager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.utils.liandong.LiandongListener;
import com.solvidex.yconion.utils.liandong.LiandongUtils;
import com.solvidex.yconion.utils.liandong.WendingqiPoint;
import com.solvidex.yconion.view.HorizontalListView;
import com.zhiyun.sdk.device.DeviceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

/**
 * Page index 0 is the stabilizer fragment and index 1 the light fragment, and the radio group is
 * kept in step with the ViewPager in both directions.
 */
public class ThreeLinkageBActivity extends BaseActivityReset implements ThreeLinkageBView, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, LiandongListener {
    @BindView(R.id.rg_layout)
    RadioGroup rg_layout;
    @BindView(R.id.rb_stabilizer_up)
    RadioButton rb_stabilizer_up;
    @BindView(R.id.rb_light_up)
    RadioButton rb_light_up;
    @BindView(R.id.vp_content)
    ChildViewPager vp_content;
    @BindView(R.id.b_left_img)
    ImageView b_left_img;
    @BindView(R.id.b_right_img)
    ImageView b_right_img;
    @BindView(R.id.horizontallistview)
    HorizontalListView horizontalListView;
    @BindView(R.id.video_shoot)
    Button video_shoot;
    @BindView(R.id.delayed_shoot)
    Button delayed_shoot;

    private int whichPress;  // 1 向左，2向右，0 停
    private Slideway slideway;

    private Wendingqi wendingqi;
    private LiandongManager liandongManager;
    private float curx;
    private float startx;
    private float totalx;

    private Light mLight;
    private LiandongUtils liandongUtils;
    /**
     * The light-settings entry built by the latest successful addColorPoint; each call replaces it
     * with a fresh object.
     */
    private JSONObject mColorPoint = new JSONObject();
    private int pageIndex = 0;
    private boolean isReadValue = false;
    private boolean isrunning;
    /**
     * Light-settings entries holding mode, x, y, z, curPoint (the slide offset from A),
     * firstprepoty, secondprepoty and light. addColorPoint keeps them ascending by curPoint, so
     * the run replay can walk them by index.
     */
    private JSONArray colorList = new JSONArray();
    /**
     * True only while a jog started by a touch or a presenter callback is in progress. A release
     * therefore pauses the slideway once, and a release after an ignored press does nothing.
     */
    private boolean isRun;
    /**
     * Insert position found by addColorPoint, or -1 to append at the end.
     */
    private int addIndex = -1;
    /**
     * Used by the polling runnable, the 600 ms button re-enable and the delayed point read after a
     * reset; onDestroy removes only the polling runnable.
     */
    private Handler mHandler = new Handler();
    private ThreeStabilizatorFragment threeStabilizatorFragment;

    private ThreeLightFragment threeLightFragment;
    /**
     * One map per label under the key "info", bound to the horizontal list through the
     * SimpleAdapter; changes show only after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> pathDatas;
    /**
     * Direction chosen by executeX; simulateLinkage_a_b reads it to pick the sign of the wheel
     * speed.
     */
    private boolean istrue;
    int count = 0;
    /**
     * Direction left behind by errormess180.
     */
    private boolean istrue2 = false;

    private float multx, multy, multz;
    private float slidCur;
    private float totallong;
    private float slitmult;
    /**
     * Base x speed for simulateLinkage_a_b, multiplied by the ratio on every call, so the changes
     * accumulate.
     */
    private float willspeedx = 2 / 100f;
    private float willspeedy = 1;
    private float willspeedz = 1;
    private float willmultx, willmulty, willmultz;

    boolean isfirst = true;
    private SimpleAdapter adapter;

    private boolean autoBtoA;
    private boolean autoRun;
    /**
     * Pose that preset points are resolved against in eventLianDongYuSHe; while it is null,
     * loading a preset asks for a reset instead.
     */
    private WeebillPoint launchPoint;
    /**
     * Point that setCurrentWeebillPoint fills. addPointClick sets it to null so each capture
     * appends a new point instead of overwriting the previous one.
     */
    private LiandongPoint curLiandongPoint;
    /**
     * Captured, preset or scanned points passed on to LiandongManager; their count gates both
     * shoot actions.
     */
    private ArrayList<LiandongPoint> liandongPoints;

    private JSONObject mpoint;
    private DeviceControl control;
    private ThreeLinageBPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTitle();
        setTitle("B");
        presenter = new ThreeLinageBPresenter();
        presenter.attachView(this);

        liandongManager = LiandongManager.getInstance();

        // Position polling starts only when a slideway is present.
        slideway = liandongManager.getSlideway();
        if (slideway != null) {
            startMove(0.1f);
        }
        // wendingqi is used below without a null check, so LiandongManager must already hold one
        // when this screen opens.
        wendingqi = liandongManager.getWendingqi();

        wendingqi.getCurrentPoint();
        mLight = liandongManager.getLight();

        presenter.initSlideWay(slideway, wendingqi);
        BleOperationUtil mBleOperationUtil = new BleOperationUtil();
        mBleOperationUtil.setSN(mLight.getSNNumber());

        // initView passes wendingqi and mLight to the fragments, so both must be set before it
        // runs.
        initView();

    }

    @Override
    public void onPressBackButton() {
        this.finish();
    }


    @Override
    protected void onResume() {
        // Puts the slideway back in mode 1 each time the screen is shown; delayeshootview switches
        // it to mode 3 before leaving.
        super.onResume();
        if (slideway != null) {
            slideway.changeMode(1);
        }
    }

    private void initView() {
        pathDatas = new ArrayList<HashMap<String, Object>>();
        adapter = new SimpleAdapter(this, pathDatas,
                R.layout.item_liandong_ab, new String[]{"info"},
                new int[]{R.id.info});

        liandongPoints = new ArrayList<>();

        threeLightFragment = new ThreeLightFragment();
        threeStabilizatorFragment = new ThreeStabilizatorFragment();
        // This fragment order fixes the page indices that onPageSelected and onCheckedChanged rely
        // on.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(threeStabilizatorFragment);
        fragments.add(threeLightFragment);
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_content.setAdapter(myFragmentPagerAdapter);
        vp_content.addOnPageChangeListener(this);
        rg_layout.setOnCheckedChangeListener(this);
        // A left jog starts only when the slideway is right of A. Returning true consumes the DOWN
        // event, so the UP or CANCEL of the same gesture reaches this listener and pauses the
        // slideway.
        b_left_img.setOnTouchListener((v, event) -> {
            Log.e("LiandongAB", "ation==" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Because of the &&, the double-click check is skipped, and its timestamp left
                    // unchanged, when slideway is null.
                    if (slideway != null && !Utils.isFastDoubleClick()) {
                        Log.e("abc", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                        if (slideway.getPointCurrent() > slideway.getPointA()) {
                            whichPress = 1;
                            if (slideway != null) {
                                slideway.move(true);
                            }
                            isRun = true;
                        }
                    }
                    break;
                // CANCEL is handled like UP, so a gesture taken over by a parent view still stops
                // the motion.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isRun) {
                        whichPress = 0;
                        if (slideway != null) {
                            slideway.pause();
                        }
                        isRun = false;
                    }
                    break;
            }
            return true;
        });
        // The right jog has no bound check here, and in this class only a release pauses a
        // rightward jog; leftward travel is also stopped by enentGetslidewayPoint.
        b_right_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("LiandongAB", "ation==" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press rejected as a fast repeat leaves isRun false, so its release
                        // does not pause anything.
                        if (Utils.isFastDoubleClick())
                            return true;

                        if (slideway != null) {
                            whichPress = 2;
                            slideway.move(false);
                            isRun = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (isRun) {
                            whichPress = 0;
                            if (slideway != null) {
                                slideway.pause();
                            }
                            isRun = false;
                        }
                        break;
                }
                return true;
            }
        });
        // Item clicks go to onItemClick, which moves to the pose of the point at that index.
        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(this);

        threeStabilizatorFragment.initStabilizator(wendingqi);
        threeLightFragment.initLight(mLight);
    }


    /**
     * Each click adds 1000 to count and sends the test value 5000 to wendingqi.
     */
    public void testclik(View view) {
        count = count + 1000;
        wendingqi.sendTest(5000);
    }

    /**
     * Drops the last label, the last motion point and, through removeColorpoint, the last light
     * entry together; it does nothing when no motion point exists.
     */
    public void deletePointClick(View view) {
        if (liandongPoints != null && liandongPoints.size() > 0) {
            liandongPoints.remove(liandongPoints.size() - 1);
            pathDatas.remove(pathDatas.size() - 1);
            adapter.notifyDataSetChanged();
            removeColorpoint();
        }

    }

    /**
     * colorList is ordered by slide offset, so the removed entry is the one with the largest
     * curPoint.
     */
    private void removeColorpoint() {
        if (colorList.size() > 0) {
            colorList.remove(colorList.size() - 1);
            Log.e("abc", "size==" + colorList.size());
        }
    }

    //180错误判断
    private boolean errormess180(int lastCur, int cur) {
        // Returns true only when the shorter way from lastCur to cur crosses the ±18000 seam, not
        // zero. angleDiff equals lastCur - cur, and a gap over 18000 means the short way wraps.
        // Example: lastCur 17000 and cur -17000 give angleDiff 34000, so istrue2 becomes true and the
        // positive-to-negative check flags it. lastCur 100 and cur -100 give angleDiff 200, so istrue2
        // is false and passing through zero is not flagged. The direction is also left in istrue2.
        int angleDiff = (18000 - cur) - (18000 - lastCur);
        if (angleDiff < 0) {
            if (Math.abs(angleDiff) > 18000) {
                //逆
                istrue2 = false;
                Log.e("abc", "逆时针1");
            } else {
                //顺
                Log.e("abc", "顺时针1");
                istrue2 = true;
            }
        } else {
            if (angleDiff > 18000) {
                //顺
                istrue2 = true;
                Log.e("abc", "顺时针走2");
            } else {
                //逆
                istrue2 = false;
                Log.e("abc", "逆时针走2");
            }
        }
        boolean crossesBoundary = false;
        if (istrue2) {
            if (lastCur > 0 && cur < 0) {
                crossesBoundary = true;
            }
        } else {
            if (lastCur < 0 && cur > 0) {
                crossesBoundary = true;
            }
        }
        return crossesBoundary;
    }

    /**
     * Precondition: addPointClick has already appended a label. If the new x angle crosses the
     * seam from the last entry (see errormess180) and wendingqi's upper-cased name contains the
     * tested string, an alert is shown, that label is removed and nothing is added. addPointClick
     * detects this through the label count.
     */
    private void addColorPoint(WeebillPoint point) {
        if (wendingqi.getName().toUpperCase().contains("ZHIYUN") && colorList.size() > 0) {
            if (errormess180(colorList.getJSONObject(colorList.size() - 1).getIntValue("x"), point.getxAngle())) {
                DialogUtil.alertTotalTimeDialog(getContext(), getResources().getString(R.string.mes_180_error)).show();

                pathDatas.remove(pathDatas.size() - 1);
                adapter.notifyDataSetChanged();
                return;
            }
        }

        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("mode", threeLightFragment.getColorMode());
        mColorPoint.put("x", point.getxAngle());
        mColorPoint.put("y", point.getyAngle());
        mColorPoint.put("z", point.getzAngle());

        Log.e("DJRonin", "addx===" + point.getxAngle() + ",y==" + point.getyAngle() + ",z==" + point.getzAngle());
        // curPoint is stored relative to A, so a slide position of 3500 with A at 1000 is stored
        // as 2500.
        mColorPoint.put("curPoint", slideway.getPointCurrent() - slideway.getPointA());
        // In mode 0 the two fields hold colour temperature and compensation; in any other mode
        // they hold hue and saturation. runChangeAb and runChangeBA read them back the same way.
        mColorPoint.put("firstprepoty", threeLightFragment.getColorMode() == 0 ? mLight.getColorTemperature() : mLight.getColorHue());
        mColorPoint.put("secondprepoty", threeLightFragment.getColorMode() == 0 ? mLight.getColorCompensate() : mLight.getColorSaturation());
        mColorPoint.put("light", mLight.getColorLight());

        // Inserts before the first entry with a larger curPoint, so the list stays ascending. With
        // offsets 0, 500, 1200, a new 800 gives addIndex 2 and the list 0, 500, 800, 1200. A tie
        // goes after the equal entry, and a new largest value is appended.
        for (int i = 0; i < colorList.size(); i++) {
            if (Math.abs(slideway.getPointCurrent() - slideway.getPointA()) < colorList.getJSONObject(i).getIntValue("curPoint")) {
                addIndex = i;
                break;
            }
        }
        if (addIndex != -1) {
            colorList.add(addIndex, mColorPoint);
        } else {
            colorList.add(mColorPoint);
        }
        for (int i = 0; i < colorList.size(); i++) {
            Log.e("abc", "point==" + colorList.getJSONObject(i).getIntValue("curPoint"));
        }
    }

    /**
     * Capture runs in two phases. The label and the slideway requests happen at once, and the pose
     * is read after a 2000 ms progress dialog so the devices have time to report.
     */
    public void addPointClick(View view) {
        HashMap<String, Object> pathData = new HashMap<String, Object>();
        // The label letter comes from its index, and 65 is 'A' in ASCII, so the first label is A
        // and the third is C.
        pathData.put("info", String.format("%c", pathDatas.size() + 65));
        pathDatas.add(pathDatas.size(), pathData);

        // Cleared so that setCurrentWeebillPoint appends a new point rather than updating the
        // previous one.
        curLiandongPoint = null;
        slideway.readCurpoint();

        // When the slideway is right of A, B is confirmed on a pool thread 200 ms later.
        if (slideway.getPointCurrent() - slideway.getPointA() > 0) {//设置B点
            if (curLiandongPoint == null || (slideway.getPointCurrent() - slideway.getPointA() > slideway.getPointB())) {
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

        Dialog progressDialog = DialogUtil.progressDialog(ThreeLinkageBActivity.this, getString(R.string.common_wait));
        progressDialog.show();

        // A Handler created on the main thread posts back to it, so the dialog and list updates
        // below run on the main thread.
        new Handler().postDelayed(() -> {
            progressDialog.dismiss();
            WeebillPoint weebillPoint = wendingqi.getCurrentPoint();
            // If addColorPoint rejected the point, it removed the label, the count differs and no
            // motion point is stored; otherwise a copy of the pose is stored.
            int labelCount = pathDatas.size();
            addColorPoint(weebillPoint);
            if (pathDatas.size() == labelCount) {
                setCurrentWeebillPoint(new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle()));
            }
            // The shoot buttons enable once two labels exist.
            if (pathDatas.size() >= 2) {
                video_shoot.setEnabled(true);
                delayed_shoot.setEnabled(true);
            }
            adapter.notifyDataSetChanged();
        }, 2000);
    }

    /**
     * At least two motion points are required before the presenter is asked to start.
     */
    public void videoShootClick(View view) {
        if (liandongPoints.size() < 2) {
            ToastManager.show(getContext(), getResources().getString(R.string.Less_than_two_points));
            return;
        }
        presenter.videoShootclick();
    }


    /**
     * For this path the point-count check happens in delayeshootview.
     */
    public void delayedShootClick(View view) {
        presenter.delayeShootclick();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            rb_stabilizer_up.setChecked(true);
        } else {
            rb_light_up.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the radio ids to a page index; any other id keeps the previous pageIndex.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_stabilizer_up:
                pageIndex = 0;
                break;
            case R.id.rb_light_up:
                pageIndex = 1;
                break;
        }
        vp_content.setCurrentItem(pageIndex);
    }

    /**
     * Sends the B confirmation directly; the confirmB() callback shows the toast.
     */
    public void onBConfirmClick(View view) {
        slideway.confirmB();
    }

    /**
     * Same rule as the left touch listener, and the right button is also disabled while moving
     * left; upFromLeft has the presenter turn the buttons back on after 600 ms.
     */
    @Override
    public void downFromLeft() {
        Log.e("abc", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
        if (slideway.getPointCurrent() > slideway.getPointA()) {
            b_right_img.setEnabled(false);
            whichPress = 1;
            if (slideway != null) {
                slideway.move(true);
            }
            isRun = true;
        }
    }

    /**
     * True enables both jog buttons and false disables both.
     */
    @Override
    public void disableButton(boolean isenable) {
        b_left_img.setEnabled(isenable);
        b_right_img.setEnabled(isenable);
    }

    @Override
    public void upFromLeft() {
        // The buttons are switched off through the presenter and back on 600 ms later, before the
        // slideway is paused.
        presenter.setButtonAble(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.setButtonAble(true);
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

    /**
     * Presenter counterpart of the right touch handler, with the same fast-repeat filter.
     */
    @Override
    public void rightDown() {
        if (!Utils.isFastDoubleClick()) {
            if (slideway != null) {
                whichPress = 2;
                slideway.move(false);
                isRun = true;
            }
        }

    }

    @Override
    public void rightUp() {
        if (isRun) {
            whichPress = 0;
            if (slideway != null) {
                slideway.pause();
            }
            isRun = false;
        }
    }

    /**
     * Auto-stop for leftward jogs: a reported position of 100 or less while moving left pauses the
     * slideway, so 80 stops it and 150 does not. Rightward jogs are not checked here.
     */
    @Override
    public void enentGetslidewayPoint(long point) {
        if (whichPress == 1) {
            if (point <= 100 && whichPress == 1) {
                whichPress = 0;
                if (slideway != null) {
                    Log.e("LiandongAB", "current Point receive pause");
                    slideway.pause();
                }
                isRun = false;
            }
        }
    }

    @Override
    public void enventWeebillCurrent(EventBusMessage message) {
        // The first reading of the stabilizer's angles becomes the launch point that presets are
        // loaded against.
        WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
        if (launchPoint == null) {
            launchPoint = new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle());
        }
    }

    /**
     * Only logs and shows a toast; B itself is set by the confirmB calls.
     */
    @Override
    public void confirmB() {
        Log.e("abc", "getconfirmb==" + slideway.getPointB());
        ToastManager.show(this, getResources().getString(R.string.toast_b_confirm));

    }

    /**
     * Prepares a video run and opens ControllerActivity with the slideway's mac.
     */
    @Override
    public void VideoShootStartTo() {
        // baIndex points at the last light entry so that a B to A pass starts from the far end; an
        // empty colorList leaves it unchanged.
        if (colorList.size() > 0) {
            baIndex = colorList.size() - 1;
        }
        // If the slideway sits past B, it is moved left for 200 ms on a pool thread and then
        // paused.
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
        // The second argument is false only for a DJRonin.
        liandongManager.setLiandongPoints(liandongPoints, !(wendingqi instanceof DJRonin));
        // liandongUtils is built once per activity, with type 2 for DJRonin and 1 for everything
        // else, and gets the points from LiandongManager and the current A and B. Later calls
        // reuse it and keep those values.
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

        Intent intent = new Intent(ThreeLinkageBActivity.this, ControllerActivity.class);

        //拿去索引数据
        Log.e("abc", "colorlistsize==" + colorList.size());
        // The presenter gets the light entries for both directions; then its A to B index starts
        // at 0 and its B to A index at colorList.size().
        presenter.linkageWillExecuteA_B(colorList);
        Log.e("abc", "colorlistsize==" + colorList.size());
        presenter.linkageWillExecuteB_A(colorList);
        presenter.setIndex(0);
        presenter.setIndex_ba(colorList.size());
        intent.putExtra("isLiandong", true);
        intent.putExtra("mac", slideway.getMac());
        intent.putExtra("showpage", 0);
        startActivity(intent);
    }

    @Override
    public void videoCurrentThanPointBFalse() {

    }

    @Override
    public void videoCurrentThanPointB() {

    }

    @Override
    public void viceoLessTwoPointMes() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_three_linkeage_b;
    }

    /**
     * Stores point into curLiandongPoint, creating and appending one when it is null, so calls
     * made before addPointClick clears it again overwrite the same entry.
     */
    @Override
    public void setCurrentWeebillPoint(WeebillPoint point) {

        if (point == null) {
            return;
        }
        if (curLiandongPoint == null) {
            curLiandongPoint = new LiandongPoint();
            liandongPoints.add(curLiandongPoint);
        }
        curLiandongPoint.setWeebillPoint(point);
        // The slide position is clamped to [A, B]: with A at 1000 and B at 6000, a reading of 6400
        // is stored as 6000 and a reading of 500 as 1000.
        long slidePoint = slideway.getPointCurrent();
        if (slidePoint < slideway.getPointA()) {
            slidePoint = slideway.getPointA();
        } else if (slidePoint > slideway.getPointB()) {
            slidePoint = slideway.getPointB();
        }

        curLiandongPoint.setSlidewayPoint(slidePoint);
        // Each channel is 127 plus a random value below 128, truncated, so it lies in 127..254 and
        // the marker colour stays light.
        int pointColor = Color.rgb((int) (127 + Math.random() * 128), (int) (127 + Math.random() * 128), (int) (127 + Math.random() * 128));
        curLiandongPoint.setPointColor(pointColor);

        Log.e("LiandongAB", "A：" + slideway.getPointA() + " B：" + slideway.getPointB() + " 滑轨位置：" + slidePoint);
        Log.e("LiandongAB", "联动获取稳定器位置 X：" + point.getxAngle() + ", Y:" + point.getyAngle() + ", Z:" + point.getzAngle());

        // When curLiandongPoint was just appended it is the last element, so this logs the point
        // just stored.
        LiandongPoint lastPoint = liandongPoints.get(liandongPoints.size() - 1);
        WeebillPoint lastweePoint = lastPoint.getWeebillPoint();
        int toPointx = lastweePoint.getxAngle();
        int toPointy = lastweePoint.getyAngle();
        int toPointz = lastweePoint.getzAngle();
        Log.e("LiandongAB", "联动点的信息 X：" + toPointx + ", Y:" + toPointy + ", Z:" + toPointz + ", P:" + liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
    }

    /**
     * Loads a saved preset, but only after launchPoint exists.
     */
    @Override
    public void eventLianDongYuSHe(EventBusMessage message) {
        if (launchPoint == null) {
            // Without a launch pose the user is asked to reset wendingqi. On OK the pose is
            // cleared and read again 500 ms later; this event is not replayed, so the preset is
            // loaded only by a later event.
            DialogUtil.affirmDialog(ThreeLinkageBActivity.this, new DialogUtil.SimpleDialogListener() {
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
            LiandongListBean liandongBean = (LiandongListBean) message.getObj();
            slideway.setABLen(liandongBean.getAbLen());
            // Rows are matched on the preset's uuid as text, and the existing points are replaced,
            // not merged.
            List<LiandongPointBean> points = LitePal.where("uuid=?", liandongBean.getUuid() + "").find(LiandongPointBean.class);
            if (liandongPoints != null) {
                liandongPoints.clear();
            } else {
                liandongPoints = new ArrayList<>();
            }
            for (int i = 0; i < points.size(); i++) {
                LiandongPointBean liandongPointBean = points.get(i);
                LiandongPoint point = liandongPointBean.getLiandongPoint(launchPoint);
                // Position = A + total length × abPercent, truncated: A at 1000, a length of 4000
                // and abPercent 0.25 give 2000.
                point.setSlidewayPoint((long) (slideway.getPointA() + slideway.getTotleLen() * liandongPointBean.getAbPercent()));
                LogToFile.log("liandong", "从预设获取 A位置：" + point.getSlidewayPoint() + ", x角度：" + point.getWeebillPoint().getxAngle() + ", y角度：" + point.getWeebillPoint().getyAngle() + ", z角度：" + point.getWeebillPoint().getzAngle());
                liandongPoints.add(point);
            }

            // The buttons enable even when the query returned no rows; the two-point checks in
            // videoShootClick and delayeshootview still apply. colorList and the labels are left
            // unchanged.
            video_shoot.setEnabled(true);
            delayed_shoot.setEnabled(true);
            slideway.getPointB();
            slideway.getPointA();

        }

    }

    /**
     * Leaves for ThreeLiandongDelayActivityTest once at least two points exist.
     */
    @Override
    public void delayeshootview() {
        if (liandongPoints.size() < 2) {
            ToastManager.show(getContext(), getResources().getString(R.string.Less_than_two_points));
            return;
        }
        // When the slideway is past B, mode 3 is set on the pool thread only after the 200 ms move
        // back has paused; otherwise it is set at once. The next activity is started without
        // waiting for that thread.
        if (slideway.getPointCurrent() > slideway.getPointB()) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                slideway.move(true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                slideway.pause();
                slideway.changeMode(3);
            });
        } else {
            slideway.changeMode(3);
        }
        //设置联动数据
        liandongManager.setLiandongPoints(liandongPoints);
        Intent intentto = new Intent(ThreeLinkageBActivity.this, ThreeLiandongDelayActivityTest.class);
        startActivity(intentto);
        // Finishing runs onDestroy, which resets A and B on the slideway to 0.
        finish();
    }

    /**
     * Delay events do nothing until VideoShootStartTo has created liandongUtils; true marks this A
     * event and false the B event below.
     */
    @Override
    public void eventslcurAclickDel(EventBusMessage message) {
        if (liandongUtils != null) {
            liandongUtils.startDelay(true, (int) message.getValue());
        }
    }

    @Override
    public void eventSlcurBclikDel(EventBusMessage message) {
        if (liandongUtils != null) {
            liandongUtils.startDelay(false, (int) message.getValue());
        }
    }

    /**
     * Only in mode 2 does the new position reach liandongUtils, 1 second later on a pool thread.
     */
    @Override
    public void eventSlcurChangeDel(EventBusMessage message) {
        if (liandongUtils != null) {
            if (liandongUtils.getLiandongMode() == 2) {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        liandongUtils.setCurPoint(message.getValue());
                    }
                });

            }
        }
    }

    @Override
    public void eventSlcurAclick(EventBusMessage message) {

    }

    @Override
    public void eventSlcurBclick(EventBusMessage message) {

    }

    @Override
    public void eventSlcurChange(EventBusMessage message) {

    }

    /**
     * Returns the fraction of the way the current x angle has travelled from fromX to toX on the
     * ±18000 scale. It also stores the direction in istrue, by the same rule as errormess180, and
     * the result in multx. From 1000 to 5000 with the current angle at 2000 gives istrue true and
     * 1000/4000 = 0.25. From 17000 to -17000 crosses the seam: a current angle of 17500 gives
     * 500/2000 = 0.25, and -17500 gives 1500/2000 = 0.75.
     */
    private float executeX(long fromX, long toX) {

        Log.e("abc", "cx======" + wendingqi.getx());
        Log.e("abc", "ca====" + fromX);
        Log.e("abc", "cb=====" + toX);
        long angleDiff = (18000 - toX) - (18000 - fromX);
        if (angleDiff < 0) {
            if (Math.abs(angleDiff) > 18000) {
                //逆
                istrue = false;
                Log.e("abc", "逆时针1");
            } else {
                //顺
                Log.e("abc", "顺时针1");
                istrue = true;
            }
        } else {
            if (angleDiff > 18000) {
                //顺
                istrue = true;
                Log.e("abc", "顺时针走2");
            } else {
                //逆
                istrue = false;
                Log.e("abc", "逆时针走2");
            }
        }
        if (istrue) {
            //如果a的值大于0，说明a是正，下面依次判断b的值
            if (fromX > 0) {
                //如果 b也大于0，正常逻辑
                if (toX > 0) {
                    // When the current angle is still behind fromX, the numerator becomes 1, which
                    // keeps the fraction just above 0 rather than negative.
                    multx = (float) ((wendingqi.getx() - fromX) >= 0 ? wendingqi.getx() - fromX : 1) / (toX - fromX);
                } else {
                    //如果b的值小于0，考虑当前点的位置，然后设置系数
                    if (wendingqi.getx() > 0) {

                        // Across the seam the span is 18000 - fromX up to the seam plus toX +
                        // 18000 beyond it.
                        multx = (float) ((wendingqi.getx() - fromX) >= 0 ? wendingqi.getx() - fromX : 1) / (18000 - fromX + Math.abs((toX + 18000)));
                    } else {
                        multx = (float) (18000 - fromX + Math.abs((wendingqi.getx() + 18000))) / (18000 - fromX + Math.abs((toX + 18000)));
                    }
                }
            } else {
                //如果a的值小于0，直接系数使用绝对值
                multx = (float) Math.abs(wendingqi.getx() - fromX) / Math.abs((toX - fromX));
            }

        } else {
            // Other direction: across the seam the span is 18000 + fromX down to the seam plus
            // 18000 - toX beyond it. From -17000 to 17000 that is 1000 + 1000 = 2000, and a
            // current angle of -17500 gives 500/2000 = 0.25.
            if (fromX > 0) {
                multx = (float) Math.abs(wendingqi.getx() - fromX) / (toX - fromX);
            } else {
                if (toX > 0) {
                    if (wendingqi.getx() > 0) {
                        multx = (float) (18000 - wendingqi.getx() + 18000 + fromX) / (18000 + fromX + 18000 - toX);
                    } else {
                        multx = (float) Math.abs(wendingqi.getx() - fromX) / (18000 + fromX + 18000 - toX);
                    }
                } else {
                    multx = (float) Math.abs(wendingqi.getx() - fromX) / Math.abs((toX - fromX));
                }
            }

        }
        return multx;

    }

    /**
     * Sets the x wheel speed by comparing how far the slideway has travelled with how far x has
     * turned between the first two light entries, so colorList needs at least two entries.
     */
    private void simulateLinkage_a_b() {

        totallong = slideway.getPointB() - slideway.getPointA();
        // slitmult is slidCur over the A to B length: 2000 of 8000 gives 0.25, and if x is also at
        // 0.25 the ratio is 1 and the speed is unchanged.
        slitmult = slidCur / totallong;
        Log.e("abc", "slimut==" + slitmult);
        willmultx = slitmult / executeX(colorList.getJSONObject(0).getIntValue("x"), colorList.getJSONObject(1).getIntValue("x"));

        Log.e("abc", "multx==" + multx + "willspeedx===" + willspeedx + "willmultx===" + willmultx);
        // The speed is multiplied in place, so repeated calls compound. The wheel value is the
        // speed × 600, truncated, and its sign comes from istrue.
        willspeedx = willspeedx * willmultx;
        if (istrue) {
            wendingqi.moveWheel((int) ((willspeedx * 600) * 1), 0, 0);

        } else {
            wendingqi.moveWheel((int) ((willspeedx * 600) * -1), 0, 0);

        }
        Log.e("abc", "实际速度：" + (int) ((willspeedx * 600) * 1));
    }


    /**
     * Handles a position report during an A to B pass: first the presenter step, then at most one
     * light entry, then the B to A cursor is reset to the last entry.
     */
    @Override
    public void videoAbPoint(long time) {
        presenter.executeWillAB(time);
        runChangeAb(time);
        presenter.resetBToASize();
        baIndex = colorList.size() - 1;
        Log.e("abc", "a--b" + time);


    }

    /**
     * B to A counterpart: after at most one entry is applied, the A to B cursors in this class and
     * in the presenter restart at 0.
     */
    @Override
    public void videoBAPoint(long time) {
        presenter.excuteWillBA(time);
        runChangeBA(time);
        abIndex = 0;
        presenter.setIndex(0);
        Log.e("abc", "b--a" + time);

    }

    /**
     * Each run of the runnable calls this again, so slideway.readCurpoint repeats every 300 ms
     * until onDestroy removes the callback.
     */
    private void startMove(float speed) {
        mHandler.postDelayed(runnable, 300);
    }

    /**
     * The presenter is unregistered from the event bus and wendingqi's mode is reset before A and
     * B are set back to 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unRegisterEvenbus();
        wendingqi.resetchangeMode();

        if (slideway != null) {
            slideway.setPointA(0);
            slideway.setPointB(0);
        }

        // Removing the runnable ends the polling loop, which would otherwise keep reposting
        // itself.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * A debounce shared by every caller through one static timestamp. A call within 600 ms of the
     * last accepted call returns true and does not move the timestamp: after a call accepted at
     * 1000, a call at 1400 is rejected and one at 1700 is accepted and becomes the new base.
     */
    public static class Utils {
        private static long lastClickTime;

        public static boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            if (timeD < 600) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }

    @Override
    public void wendingShouldMove(WendingqiPoint point, int pointTimeMillis) {


    }

    /**
     * Reads the slideway position and reschedules itself through startMove.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            slideway.readCurpoint();
            startMove(0.1f);

        }
    };


    @Override
    public void onPressRightButton() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes liandongPoints; labels without a point yet are ignored. The gimbal is
        // moved to that point's stored pose.
        synchronized (ThreeLiandongABActivityTest.class) {
            if (wendingqi != null && position < liandongPoints.size()) {
                wendingqi.moveToPoint(liandongPoints.get(position).getWeebillPoint());
            }
        }
    }

    /**
     * Reads a scanned code and, when it is valid, replaces liandongPoints with the decoded points.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null when the result is not from a scan, and then nothing
        // happens.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //处理扫描结果（在界面上显示）
            String qrResult = result.getContents();
            // The accepted form is the fixed 21-character prefix, then any text up to the first
            // colon, then the point data. Any other shape ends at the error toast.
            if (qrResult != null && qrResult.startsWith("www.app.example?data=")) {
                qrResult = qrResult.substring(21);
                if (qrResult.contains(":")) {
                    qrResult = qrResult.substring(qrResult.indexOf(":") + 1);
                    if (qrResult.length() >= 32) {
                        // Earlier points are discarded but existing labels stay, so the new labels
                        // are appended after them.
                        liandongPoints = null;
                        liandongPoints = new ArrayList<>();
                        int i = 0;
                        // 每个点占 32 个十六进制字符：滑轨位置、x、y、z 各 8 个
                        while (i + 32 <= qrResult.length()) {
                            LiandongPoint point = new LiandongPoint();
                            String subStringData = qrResult.substring(i, i + 8);
                            Integer slideWay = IntegerUtils.minus16To10(subStringData);
                            subStringData = qrResult.substring(i + 8, i + 16);
                            Integer x = IntegerUtils.minus16To10(subStringData);
                            subStringData = qrResult.substring(i + 16, i + 24);
                            Integer y = IntegerUtils.minus16To10(subStringData);
                            subStringData = qrResult.substring(i + 24, i + 32);
                            Integer z = IntegerUtils.minus16To10(subStringData);
                            Log.d("蓝牙数据2", "subStringData--> : slideWay:" + slideWay + "\tx: " + x + "\ty: " + y + "\tz: " + z);
                            i = i + 32;

                            point.setSlidewayPoint(slideWay);
                            point.setWeebillPoint(new WeebillPoint(x, y, z));
                            liandongPoints.add(point);

                            if (i >= qrResult.length()) break;
                        }
                        if (liandongPoints != null) {
                            // One new letter per decoded point, continuing from the current label
                            // count; colorList is not touched by a scan.
                            for (LiandongPoint point : liandongPoints) {
                                HashMap<String, Object> pathData = new HashMap<>();
                                pathData.put("info", String.format("%c", pathDatas.size() + 65));
                                pathDatas.add(pathDatas.size(), pathData);
                                adapter.notifyDataSetChanged();
                            }
                            video_shoot.setEnabled(true);
                            delayed_shoot.setEnabled(true);
                            // Returning here skips the error toast.
                            return;
                        }
                    }
                }
            }
            ToastManager.show(this, getResources().getString(R.string.toast_qrerror));
        }
    }

    @Override
    public void startRequest(String tip) {
    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void enentgetSlidewaypointByVideo(long point) {

    }

    //a到b
    private int abIndex = 0;

    /**
     * abIndex is the next light entry for an A to B pass. At most one entry is applied per report,
     * 300 ahead of its offset: with curPoint 1000, a report of 700 applies it and one of 650 does
     * not. Mode 0 sends CCT settings and any other mode HSI; past the last entry nothing happens.
     */
    private void runChangeAb(long time) {
        if (abIndex < colorList.size()) {
            mpoint = colorList.getJSONObject(abIndex);
            if (time + 300 >= mpoint.getIntValue("curPoint")) {


                if (colorList.getJSONObject(abIndex).getIntValue("mode") == 0) {
                    mLight.setColorCompensate(mpoint.getIntValue("secondprepoty"));
                    mLight.setColorTemperature(mpoint.getIntValue("firstprepoty"));
                    mLight.setColorLight(mpoint.getIntValue("light"));
                    mLight.sendCCTModel(false);
                } else {
                    mLight.setColorHue(mpoint.getIntValue("firstprepoty"));
                    mLight.setColorSaturation(mpoint.getIntValue("secondprepoty"));
                    mLight.setColorLight(mpoint.getIntValue("light"));
                    mLight.sendHSIModel(false);
                }
                abIndex++;
            }
        }
    }


    //b到a
    private int baIndex = 0;

    /**
     * baIndex is the next light entry for a B to A pass, counting down to -1 once all are applied.
     * An entry fires when time - 300 ≤ curPoint: with curPoint 1000, a report of 1300 applies it
     * and one of 1350 does not. Reports of 0 or less are ignored.
     */
    private void runChangeBA(long time) {
        Log.e("abc", "curpoint==" + time);
        if (baIndex >= 0) {
            if (time > 0) {
                mpoint = colorList.getJSONObject(baIndex);
                if (time - 300 <= mpoint.getIntValue("curPoint")) {

                    if (colorList.getJSONObject(baIndex).getIntValue("mode") == 0) {
                        mLight.setColorCompensate(mpoint.getIntValue("secondprepoty"));
                        mLight.setColorTemperature(mpoint.getIntValue("firstprepoty"));
                        mLight.setColorLight(mpoint.getIntValue("light"));
                        mLight.sendCCTModel(false);
                    } else {
                        mLight.setColorHue(mpoint.getIntValue("firstprepoty"));
                        mLight.setColorSaturation(mpoint.getIntValue("secondprepoty"));
                        mLight.setColorLight(mpoint.getIntValue("light"));
                        mLight.sendHSIModel(false);
                    }
                    baIndex--;
                }
            }

        }
    }

}
