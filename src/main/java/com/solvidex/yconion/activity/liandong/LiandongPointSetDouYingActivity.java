/*
 * Lets the user lay out a path on a slide rail (hdse) driven together with wendingqi: hold-to-move
 * arrows jog the rail, a confirm press sets point A, up to five coloured points are added, and a
 * second confirm sets point B before the video or timed-shot screen opens. onCreate takes both
 * devices from LiandongManager, resets the rail on a worker thread in initHdse, and attaches a
 * presenter that calls back through the LiandongPointSetDouYingView methods. The field step (0
 * before A, 1 after) is passed to the presenter on each confirm press. pointList keeps recorded
 * points ordered by distance from A, while pointData keeps list labels in adding order, each
 * holding its JSON point under "point".
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.HorizontalItemAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.LiandongPointSetDouYingView;
import com.solvidex.yconion.presenter.LianDongPointSetDouYingPresenter;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LiandongPointSetDouYingActivity extends BaseActivityReset implements LiandongPointSetDouYingView {

    @BindView(R.id.move_left_img)
    ImageView move_left_img;
    @BindView(R.id.move_right_img)
    ImageView move_right_img;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slidewayProgessView;
    @BindView(R.id.minus)
    ImageView minus;
    @BindView(R.id.confirm_btn)
    Button confirm_btn;
    @BindView(R.id.video_btn)
    Button videoBtn;
    @BindView(R.id.take_btn)
    Button takeBtn;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;

    //未完成的ListView
    @BindView(R.id.list_view)
    HorizontalListView addPointList;

    /**
     * Created on the main thread during construction, so its runnables touch views safely;
     * startMove and the connect callbacks post through it.
     */
    private Handler handler = new Handler();
    private HDSE hdse;
    private LianDongPointSetDouYingPresenter lianDongPointSetDouYingPresenter;
    private Wendingqi wendingqi;
    /********************************* 未完成ListView相关******************************************/
    private ArrayList<HashMap<String, Object>> pointData;
    private SimpleAdapter addPointAdapter;

    private LiandongManager liandongManager;
    Dialog dialogSetB;
    /**
     * 0 until point A is confirmed, 1 afterwards; addPointClick refuses to add points while it is
     * 0, and resetAll puts it back to 0.
     */
    private int step;//按钮设置状态

    /**
     * True only while an arrow is held down; startMove checks it on every tick and stops
     * rescheduling once a release clears it.
     */
    private boolean isrun;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTitle();
        setTitleDrawable(R.mipmap.settingbtn);
        setTitle(getResources().getString(R.string.liandong_point_set));
        liandongManager = LiandongManager.getInstance();
        hdse = liandongManager.getHdse();
        // Must run before the adapter and views are set up only because it shows the wait dialog
        // at once; the rail commands themselves finish later on a pool thread.
        initHdse();
        wendingqi = liandongManager.getWendingqi();
        lianDongPointSetDouYingPresenter = new LianDongPointSetDouYingPresenter();
        lianDongPointSetDouYingPresenter.attachView(this);
        //添加 未完成点的listview
        pointData = new ArrayList<>();
        // Labels are read from each map's "info" key into R.id.info, so any change to pointData
        // needs notifyDataSetChanged to show.
        addPointAdapter = new HorizontalItemAdapter(this, pointData, R.layout.item_liandong_ab, new String[]{"info"}, new int[]{R.id.info});
        addPointList.setAdapter(addPointAdapter);

        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen drops the device connections taken through LiandongManager, not just
        // the presenter.
        liandongManager.disconnect();
        lianDongPointSetDouYingPresenter.detachView();
    }

    /**
     * Each entry is a JSONObject with "pointColor" and "curPoint" (rail location minus point A),
     * the form sent as "json" to the next screens.
     */
    private JSONArray pointList = new JSONArray();
    private JSONObject mColorPoint;
    /**
     * Colour picked on the last add press; addColorPoint reads it two seconds later, so it must
     * not change in between.
     */
    private int rDColor;

    private void initData() {
        slidewayProgessView.setProgress(0);
        addTips(getResources().getString(R.string.alert_error_disconnect));
        // addTips scrolls to sv_y and then adds 50, so these extra steps space the scroll
        // positions: 0, then 70, then 170, after which sv_y is reset to 0 for later tips.
        sv_y += 20;
        addTips(getResources().getString(R.string.alert_error_faraway));
        sv_y += 50;
        addTips(getResources().getString(R.string.alert_error_lock_phone));
        sv_y = 0;
    }


    private void initView() {
        move_left_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press starts the rail moving one way and disables the opposite arrow so both
                // directions can't run at once; release or cancel stops the rail and re-enables
                // it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hdse.isYCHD()) {
                        // The jog value depends on isYCHD() and matches the speed set in initHdse.
                        hdse.moveOne(-75000);
                    } else {
                        hdse.moveOne(-18700);
                    }
                    move_right_img.setEnabled(false);
                    isrun = true;
                    startMove(slidewayProgessView, -0.6f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hdse.stop();
                    move_right_img.setEnabled(true);
                    isrun = false;
                }
                // Returning true keeps this view receiving the later UP or CANCEL of the same
                // gesture, which is what stops the rail.
                return true;
            }
        });
        move_right_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hdse.isYCHD()) {
                        hdse.moveOne(75000);
                    } else {
                        hdse.moveOne(18700);
                    }

                    move_left_img.setEnabled(false);
                    isrun = true;
                    startMove(slidewayProgessView, 0.6f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hdse.stop();
                    move_left_img.setEnabled(true);
                    isrun = false;
                }
                return true;
            }
        });
    }

    /**
     * Moves the bar by value every 200 ms while isrun holds, as an estimate of rail position, not
     * a reading from the device; held right from 50 for 10 s gives 50 ticks of 0.6, reaching 80.
     */
    private void startMove(final SlidewayProgessView progressView, final float value) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isrun) {
                    float progress = progressView.getProgress();
                    // The loop ends without rescheduling at 3 or below going left, or 97 or above
                    // going right, so the bar stays inside its ends.
                    if (progress <= 3 && value < 0) {
                        return;
                    }
                    if (progress >= 97 && value > 0) {
                        return;
                    }
                    if (isrun) {
                        progressView.setProgress(progress + value);
                        startMove(progressView, value);
                    }
                }
            }
        }, 200);
    }

    /**
     * Shows the wait dialog, then on a pool thread pauses the rail, sets its speed, sends setPoint
     * and deleteStep(0), with 500 ms gaps between commands.
     */
    private void initHdse() {
        showProgressDialog(getResources().getString(R.string.common_wait));
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.pause();
                    Thread.sleep(500);
                    if (hdse.isYCHD()) {
                        hdse.setSpeedWheel(75000, 2000, 0);
                    } else {
                        hdse.setSpeedWheel(18700, 1000, 0);
                    }
                    Thread.sleep(500);
                    hdse.setPoint();
                    Thread.sleep(500);
                    hdse.deleteStep(0);
                    // Hiding is requested through EventBus rather than by calling
                    // hideProgressDialog here, off the main thread; if the sleep is interrupted,
                    // no event is posted and the dialog stays up.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onPressBackButton() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onPressBackButton();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_point_set_douyin;
    }

    @Override
    public void onPressRightButton() {
    }

    @Override
    public void wendingqiConnectErorr() {
        // Shows a reconnect message and retries only wendingqi; wendingqiConnectSuccess hides the
        // dialog later.
        showProgressDialog(getString(R.string.liandong_chonglian));
        wendingqi.connect();
    }

    @Override
    public void wendingqiConnectSuccess() {
        // The dialog is hidden only when both devices report connected, so a success from one
        // device alone leaves it open.
        if (hdse.isConnected() && wendingqi.isConnected()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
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
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a successful hdse reconnect with both devices up, the wendingqi
                    // version is also read before the dialog closes.
                    wendingqi.readVersion();
                    hideProgressDialog();
                }
            }, 300);

        }
    }

    @Override
    public void startConnectDevice() {
        liandongManager.connectDevice();
        showProgressDialog(getResources().getString(R.string.connecting_tip));
    }

    @Override
    public void confirmAPoint() {
        // Records A on the device and puts A at the bar's left end; step becomes 1, so the next
        // confirm press is for B and points may be added.
        hdse.setAorB(0);
        wendingqi.getCurrentPoint();
        slidewayProgessView.setAPoint(0);
        slidewayProgessView.setProgress(0);
        minus.setEnabled(true);
        confirm_btn.setText(getResources().getString(R.string.control_btip));
        step = 1;
        addTips(getResources().getString(R.string.toast_a_confrim));
    }

    @Override
    public void confirmBPoint() {
        // B is refused with a tip until at least two points are recorded; otherwise the wait
        // dialog stays until setBSuccess dismisses it.
        if (pointList.size() < 2) {
            sv_y += 100;
            addTips(getResources().getString(R.string.Less_than_two_points));
        } else {
            hdse.setAorB(1);
            dialogSetB = DialogUtil.progressDialog(this, getResources().getString(R.string.common_wait));
            dialogSetB.show();

        }
    }

    @Override
    public void resetAll() {
        pointData.clear();
        pointList.clear();
        // Moves the A and B markers to 101, past the 0 and 100 used for confirmed points.
        slidewayProgessView.setAPoint(101);
        slidewayProgessView.setBPoint(101);
        slidewayProgessView.setProgress(0);
        step = 0;
        addPointAdapter.notifyDataSetChanged();
        slidewayProgessView.clearFlagPoint();
        confirm_btn.setText(getResources().getString(R.string.control_atip));
        minus.setEnabled(false);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
    }

    /**
     * Redraws every flag at its measured place on the 0–100 bar: with A=1000, B=21000 and curPoint
     * 5000, scal is 5000/20000 = 0.25, drawn at 25.
     */
    @Override
    public void setBSuccess() {
        if (dialogSetB != null) {
            dialogSetB.dismiss();
        }
        slidewayProgessView.clearFlagPoint();
        for (int i = 0; i < pointList.size(); i++) {
            Log.e("abc", "laide");
            Log.e("LiandongPointSet", "color==" + pointList.getJSONObject(i).getIntValue("pointColor"));
            double scal = (double) pointList.getJSONObject(i).getIntValue("curPoint") / (hdse.getLocationB() - hdse.getLocationA());
            double b_a = hdse.getLocationB() - hdse.getLocationA();

            Log.e("LiandongPointSet", "scal==" + scal + " curPoint==" + pointList.getJSONObject(i).getIntValue("curPoint") + "  b-a == " + b_a + " a ==" + hdse.getLocationA() + " b ==" + hdse.getLocationB());
            slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int) (scal * 100), pointList.getJSONObject(i).getIntValue("pointColor")));
        }
        slidewayProgessView.setBPoint(100);
        slidewayProgessView.setProgress(100);
        // Video and timed-shot buttons are enabled only when at least two labels exist.
        if(pointData.size() >= 2) {
            videoBtn.setEnabled(true);
            takeBtn.setEnabled(true);
        }
        addTips(getResources().getString(R.string.toast_b_confirm));
    }


    /**
     * 隐藏弹出框
     */
    @Override
    public void hideDialog() {
        hideProgressDialog();
    }

    public void onConfirmClick(View view) {
        // The presenter uses step to choose between the A and B confirm paths.
        lianDongPointSetDouYingPresenter.onConfirmClick(step);
    }

    private int sv_y;

    /**
     * Appends a white 12sp line to the tip list, scrolls to sv_y and then moves sv_y down 50 for
     * the next tip.
     */
    private void addTips(String text) {
        TextView addTvsTextView = new TextView(this);
        addTvsTextView.setTextSize(12);
        addTvsTextView.setTextColor(Color.WHITE);
        addTvsTextView.setGravity(Gravity.LEFT);
        addTvsTextView.setText("" + text);
        ll_show_tips.addView(addTvsTextView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    public void addPointClick(View view) {
        // At most five points; the count comes from pointList, the recorded points.
        if (pointList.size() >= 5) {
            ToastManager.show(getContext(), getResources().getString(R.string.point_greater_than_error_mes));
            return;
        }
        if(step == 0) {
            ToastManager.show(getContext(), getResources().getString(R.string.set_a_first));
           return;
        }
        rDColor = lianDongPointSetDouYingPresenter.getRandomColor();
        HashMap<String, Object> hashMap = new HashMap<>();
        // Character 49 + size gives labels "1", "2", … in adding order, so the fifth point is "5".
        hashMap.put("info", String.format("%c", 49 + pointData.size()));
        hashMap.put("color", rDColor);
        pointData.add(pointData.size(), hashMap);
        hdse.getStatus();
        // The flag is drawn at the bar's current estimate; the exact rail position is read only
        // after the two-second wait, in addColorPoint.
        slidewayProgessView.addFlagPoint(new SlidewayProgessView.FlagePoint((int) slidewayProgessView.getProgress(), rDColor));
        //延时两秒后记录点
        final Dialog dialog = DialogUtil.progressDialog(this, getResources().getString(R.string.common_wait));
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
                addColorPoint();
                addPointAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    private int addIndex;


    /**
     * Stores the new point as its offset from A and inserts it before the first point with a
     * larger absolute offset, keeping pointList ordered; with 2000 and 8000 present, 5000 lands at
     * index 1.
     */
    private void addColorPoint() {
        addIndex = -1;
        mColorPoint = new JSONObject();
        mColorPoint.put("pointColor", rDColor);
        mColorPoint.put("curPoint", hdse.getLocation() - hdse.getLocationA());
        for(int i = 0 ; i < pointList.size() ;i ++) {
            if( Math.abs(hdse.getLocation() - hdse.getLocationA()) < Math.abs(pointList.getJSONObject(i).getIntValue("curPoint"))) {
                addIndex = i;
                break;
            }
        }
        if(addIndex != -1) {
            pointList.add(addIndex , mColorPoint);
        } else {
            pointList.add(mColorPoint);
        }
        // The newest label keeps a reference to this same JSON object, so removePoint can find it
        // in pointList wherever ordering put it.
        pointData.get(pointData.size() - 1).put("point", mColorPoint);
        //发送指令添加点
        int point = pointList.size();
        byte[] inttobyte = ByteUtils1.int2byte(point);
        Log.e("abc", ByteUtils1.toHexString(new byte[]{inttobyte[0]}));
        // Sends the point count to wendingqi as byte [0] of ByteUtils1.int2byte.
        wendingqi.setPoint(new byte[]{inttobyte[0]});
        for (int i = 0; i < pointList.size(); i++) {
            Log.e("LiandongPointSet", "point==" + pointList.getJSONObject(i).getIntValue("curPoint"));
        }
    }

    public void removePointClick(View view) {
        removePoint();
    }

    private void removePoint() {
        // Takes the last added point, its label and its flag; nothing happens when empty.
        if (pointList.size() > 0) {
            // Removes the JSON point linked to the newest label, then the flag at that label's
            // index and the label itself.
            pointList.remove(pointData.get(pointData.size() - 1).get("point"));
            slidewayProgessView.removeFlagPoint(pointData.size() - 1);
            pointData.remove(pointData.size() - 1);
            addPointAdapter.notifyDataSetChanged();
        }
    }


    private int VIDEO_RESULT_ACTION = 0x3E9;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned without an intent leave the screen as it is.
        if (data == null) {
            return;
        }
        // Request code 10010 resets the rail and clears all points, with step back at 0.
        if (requestCode == 10010) {
            step = 0;
            initHdse();
            resetAll();
        }
        if (requestCode == VIDEO_RESULT_ACTION) {
            resetViewData();
        }
    }

    /**
     * Resets the rail through initHdse and clears points, markers and buttons, as after a video or
     * timed-shot return.
     */
    private void resetViewData() {
        initHdse();
        resetAll();
    }

    public void onVideoClick(View view) {
        Intent intent = new Intent(getContext(), DouyinVideoActivity.class);
        // The next screen gets the ordered points as JSON and a speed matching the rail type.
        intent.putExtra("json", pointList.toJSONString());
        intent.putExtra("speed", hdse.isYCHD() ? 75000 : 18700);
        startActivityForResult(intent, VIDEO_RESULT_ACTION);
    }

    public void onTakeClick(View view) {
        Intent intent = new Intent(getContext(), DouyinDelayActivity.class);
        intent.putExtra("json", pointList.toJSONString());
        // Same as onVideoClick, but the speed for the non-YCHD rail is 40000 instead of 18700;
        // both use the same request code, so returning from either resets this screen.
        intent.putExtra("speed", hdse.isYCHD() ? 75000 : 40000);
        startActivityForResult(intent, VIDEO_RESULT_ACTION);
    }
}
