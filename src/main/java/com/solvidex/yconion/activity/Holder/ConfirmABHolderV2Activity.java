/*
 * Lets the user mark two positions, A and B, on a connected holder device and then opens
 * ControllerHolderV2Activity in video or photo mode. The device is looked up from the "mac" extra,
 * and a pool thread sends it a fixed setup sequence, then posts an event that enables the arrow
 * views. Clicks and touches are handed to the presenter, while the ConfirmABHolderView methods
 * hold each button's behaviour. Position reports from the device arrive as EventBus messages on
 * the main thread. The step field and colorList together record what is marked, and both are reset
 * when the controller screen returns data.
 */
package com.solvidex.yconion.activity.Holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.mvp_view.ConfirmABHolderView;
import com.solvidex.yconion.presenter.ConfirmABHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmABHolderV2Activity extends BaseActivity implements ConfirmABHolderView, View.OnClickListener, View.OnTouchListener {
    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.a_left_img)
    ImageView a_left_img;
    @BindView(R.id.a_right_img)
    ImageView a_right_img;
    @BindView(R.id.pointA_btn)
    ImageView pointA_btn;
    @BindView(R.id.pointB_btn)
    ImageView pointB_btn;
    @BindView(R.id.video_btn)
    Button video_btn;
    @BindView(R.id.take_btn)
    Button take_btn;

    private HolderV2 hdse;

    private boolean isA;
    /**
     * Moves from 0 to 1 only in pointAClick, and from 1 to 2 only when a B report that differs
     * from A arrives; the confirm dialogs and onActivityResult move it back.
     */
    private int step;   // 0 - no-A , 1 - w/ A, 2 - A&B
    private JSONObject mColorPoint = new JSONObject();
    /**
     * Index 0 holds A and index 1 holds B; for example, A at 120 then B at 480 gives
     * [{"x":120},{"x":480}]. This list is saved as JSON before the controller screen starts.
     */
    private JSONArray colorList = new JSONArray();  //the content is: [{"x":10},{"x":20}].

    private ConfirmABHolderPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no messages reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        presenter = new ConfirmABHolderPresenter();
        presenter.attachView(this);
        // Registered before initHDSE starts the setup thread, so the EVENT_LIANDONG_UI posted when
        // that thread finishes finds a subscriber.
        EventBus.getDefault().register(this);
        initHDSE();
        initView();
        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
    }


    private void initHDSE() {
        String address = getIntent().getStringExtra("mac");
        // Expects the connected device for this address to be a HolderV2; the result is null when
        // no device is found.
        hdse = (HolderV2) BLEManager.getInstance(this).getConnectedDevice(address);
        if (hdse == null) {  //params error
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }
        initHDSEData();
    }

    private void initHDSEData() {
        // Runs off the main thread because each command is followed by a 300 ms sleep, which would
        // block the UI. Commands go out in order: pause, speed, setPoint, deleteStep(0),
        // setLoop(1).
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.pause();
                    Thread.sleep(300);
                    hdse.setSpeedWheel(40000, 1000, 0);
                    Thread.sleep(300);
                    hdse.setPoint();
                    Thread.sleep(300);
                    hdse.deleteStep(0);
                    Thread.sleep(300);
                    hdse.setLoop(1);
                    Thread.sleep(300);
                    // Delivered to onGetMessage on the main thread, where the two arrow views get
                    // enabled.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_UI));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        back_btn.setOnClickListener(this);
        a_left_img.setOnTouchListener(this);
        a_right_img.setOnTouchListener(this);
        pointA_btn.setOnClickListener(this);
        pointB_btn.setOnClickListener(this);
        video_btn.setOnClickListener(this);
        take_btn.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        hdse.disconnect();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_LIANDONG_UI:// device setup finished
                a_left_img.setEnabled(true);
                a_right_img.setEnabled(true);
                break;
            case EventBusMessage.EVENT_HOLDER_SET_A:// location A reported
                // Later A reports replace index 0, so for example [{"x":120},{"x":480}] followed
                // by an A report of 200 becomes [{"x":200},{"x":480}].
                int currentLocation = (int) msg.getValue();
                Log.e("ConfirmABHDSEActivity", "locationA==" + currentLocation);
                // The first A report is appended. Later reports replace index 0, so index 0
                // always holds the most recent A.
                if (colorList.size() == 0) {
                    addColorPoint(currentLocation);
                } else {
                    mColorPoint = new JSONObject();
                    mColorPoint.put("x", currentLocation);
                    colorList.set(0, mColorPoint);
                }
                break;
            case EventBusMessage.EVENT_HOLDER_SET_B:// location B reported
                int locationB = (int) msg.getValue();
                Log.e("ConfirmABHDSEActivity", "locationB==" + locationB);
                // A B report equal to A's location is rejected with a toast; the list, the step
                // and the buttons stay unchanged.
                if (hdse.getLocationA() != locationB) {
                    // With only A stored, B is appended. With two entries, the new B replaces
                    // the older one at index 1.
                    if (colorList.size() == 1) {
                        addColorPoint(locationB);
                    } else if (colorList.size() == 2) {
                        mColorPoint = new JSONObject();
                        mColorPoint.put("x", locationB);
                        colorList.set(1, mColorPoint);
                    }
                    // Video and take are enabled only here, once two distinct points are known.
                    pointB_btn.setImageResource(R.mipmap.icon_b_b);
                    step = 2;
                    video_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                    take_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                    video_btn.setEnabled(true);
                    take_btn.setEnabled(true);
                } else {
                    Log.e("LiandongHolderAB", "A点位置不能和B点位置相同");
                    ToastManager.show(this, "A点位置不能和B点位置相同");
                }
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:// connection status
                // reconnect only when not in video (0) or take (1) mode
                if (hdse.getMode() != 1 && hdse.getMode() != 0) {
                    // Value 5 shows a progress dialog and calls connect(); value 6 hides the
                    // dialog. Other values do nothing.
                    if (msg.getValue() == 5) {
                        showProgressDialog(getResources().getString(R.string.slideway_connectback));
                        hdse.connect();
                    } else if (msg.getValue() == 6) {
                        hideProgressDialog();
                    }
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_confirm_a_b_holder;
    }

    @Override
    public void backClick() {
        onBackPressed();
        hdse.disconnect();
    }

    @Override
    public void leftClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Moves with 30000 while pressed; rightClick uses -30000. The opposite arrow is
            // disabled so that only one direction can be held at a time.
            hdse.moveOne(30000);
            a_left_img.setImageResource(R.mipmap.icon_holder_ab_l_b);
            a_right_img.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hdse.stop();
            a_left_img.setImageResource(R.mipmap.icon_holder_ab_l_g);
            a_right_img.setEnabled(true);
        }
    }

    @Override
    public void rightClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hdse.moveOne(-30000);
            a_right_img.setImageResource(R.mipmap.icon_holder_ab_r_b);
            a_left_img.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hdse.stop();
            a_right_img.setImageResource(R.mipmap.icon_holder_ab_r_g);
            a_left_img.setEnabled(true);
        }
    }

    @Override
    public void pointAClick() {
        switch (step) {
            case 0://no A
                // Only requests that the device mark A. The location itself arrives later as
                // EVENT_HOLDER_SET_A and is stored by onGetMessage.
                isA = true;
                hdse.setAorB(0);
                pointA_btn.setImageResource(R.mipmap.icon_a_b);
                step = 1;
                Log.e("abc", "--------------------------------");
                break;
            case 1://just A
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_a_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointA_btn.setImageResource(R.mipmap.icon_a_g);
                        step = 0;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_a_deleted));
                        // Clears the whole list, because at step 1 it holds only A.
                        colorList.clear();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case 2://A&B
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_ab_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointA_btn.setImageResource(R.mipmap.icon_a_g);
                        pointB_btn.setImageResource(R.mipmap.icon_b_g);
                        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        step = 0;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_all_deleted));
                        // Both points are gone, so video and take are disabled again, just as in
                        // onActivityResult.
                        colorList.clear();
                        video_btn.setEnabled(false);
                        take_btn.setEnabled(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void pointBClick() {
        switch (step) {
            case 0: //no A
                ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1://just A
                isA = false;
                // Unlike A, step does not change here; it becomes 2 only when the device reports a
                // B that differs from A.
                hdse.setAorB(1);
                break;
            case 2://A&B
                //delete b info
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_b_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointB_btn.setImageResource(R.mipmap.icon_b_g);
                        step = 1;
                        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_b_deleted));
                        // Removes only B, so index 0 still holds A to match step 1.
                        colorList.remove(1);
                        video_btn.setEnabled(false);
                        take_btn.setEnabled(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void videoClick() {
        // Does nothing when the device reports the same location for A and B; takeClick makes the
        // same check.
        if (hdse.getLocationA() != hdse.getLocationB()) {
            hdse.setMode(0);
            Intent intent = new Intent(this, ControllerHolderV2Activity.class);
            // Saves the points under "jsonholdlist" before starting, so the list is stored when
            // the controller screen opens.
            SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
            intent.putExtra("hdse", hdse.getMac());
            Log.e("hdse", "mac" + hdse.getMac());
            intent.putExtra("showpage", 0);
            // Video and take share request code 10010, so onActivityResult handles both the same
            // way.
            startActivityForResult(intent, 10010);
        }
    }

    @Override
    public void takeClick() {
        if (hdse.getLocationA() != hdse.getLocationB()) {
            // Mode 1 and showpage 1 select photo, where videoClick uses 0 for both.
            hdse.setMode(1);
            Intent intent = new Intent(this, ControllerHolderV2Activity.class);
            SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
            intent.putExtra("showpage", 1);
            intent.putExtra("hdse", hdse.getMac());
            startActivityForResult(intent, 10010);
        }

    }

    @Override
    public void startRequest(String cmd) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void onClick(View view) {
        presenter.clickView(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        presenter.onTouchClick(view, motionEvent);
        // Returning true consumes ACTION_DOWN, so Android keeps sending this view the later UP and
        // CANCEL events that stop the motor.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the controller screen sent back an Intent. It then clears both points,
        // disables the buttons and repeats the device setup, as on first start.
        if (data != null && requestCode == 10010) {
            step = 0;
            video_btn.setEnabled(false);
            take_btn.setEnabled(false);
            video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
            take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
            pointA_btn.setImageResource(R.mipmap.icon_a_g);
            pointB_btn.setImageResource(R.mipmap.icon_b_g);
            colorList.clear();
            initHDSEData();
        }
    }

    /**
     * add to array.
     *
     * @param index the position to store as "x"
     */
    private void addColorPoint(long index) {
        // A new object is made for each point, so entries already in colorList are not changed
        // afterwards.
        mColorPoint = new JSONObject();
        mColorPoint.put("x", index);
        colorList.add(mColorPoint);
    }

}
