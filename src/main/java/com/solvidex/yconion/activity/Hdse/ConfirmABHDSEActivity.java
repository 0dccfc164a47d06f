/*
 * Screen where the user jogs a connected device left and right and marks point A, then point B,
 * before starting video or photo mode. onCreate registers on EventBus, looks the device up by the
 * "mac" extra, and runs a timed command sequence on a pool thread that ends by posting an event to
 * hide the wait dialog. The step field (0 none, 1 A marked, 2 A and B marked) decides what the A
 * and B buttons do. Device positions arrive as EventBus messages and are kept in colorList as
 * {"x": location} objects. The list is saved to SharedPreferences before ControllerHDSEActivity is
 * started with request code 10010, and a returned result resets everything.
 */
package com.solvidex.yconion.activity.Hdse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.mvp_view.ConfirmABHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.presenter.ConfirmABHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 确认AB点页面
public class ConfirmABHDSEActivity extends BaseActivity implements ConfirmABHolderView, View.OnClickListener, View.OnTouchListener {

    // 视频点
    @BindView(R.id.video_btn)
    Button video_btn;
    // 拍照点
    @BindView(R.id.take_btn)
    Button take_btn;
    // 返回按钮
    @BindView(R.id.back_btn)
    ImageButton back_btn;
    // A点向左方向键
    @BindView(R.id.a_left_img)
    ImageView a_left_img;
    // A点向右方向键
    @BindView(R.id.a_right_img)
    ImageView a_right_img;
    // A 标识
    @BindView(R.id.pointA_btn)
    ImageView pointA_btn;
    // B 标识
    @BindView(R.id.pointB_btn)
    ImageView pointB_btn;
    // 设置AB的文字描述
    @BindView(R.id.set_ab_tip)
    TextView set_ab_tip;
    @BindView(R.id.set_ab_detail_tip)
    TextView set_ab_detail_tip;

    /**
     * Looked up from BLEManager in initHDSE; when it is null the activity finishes.
     */
    private HDSE hdse;// 连接的设备
    /**
     * Chooses whether the status poll sends setAorB(0) (A) or setAorB(1) (B).
     */
    private boolean isA; // 是否获取A点
    /**
     * 0, 1 or 2 as above; reset to 0 when points are cleared or after returning from the
     * controller screen.
     */
    private int step;    // 第几步确认
    private ConfirmABHolderPresenter presenter;

    /**
     * Pairs with the register call in onCreate, so the bus stops holding and delivering to this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        presenter = new ConfirmABHolderPresenter();
        presenter.attachView(this);
        // Registered before initHDSE so the EVENT_LIANDONG_UI posted at the end of the background
        // sequence reaches onGetMessage and hides the wait dialog.
        EventBus.getDefault().register(this);
        // initHDSE may call finish() and return, but initView and the lines below still run.
        initHDSE();
        initView();
        // Video and photo start grayed; they switch to selector_okbtn only once a B point is
        // accepted.
        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        a_left_img.setImageResource(R.mipmap.icon_left_rectangle_g);
        a_right_img.setImageResource(R.mipmap.icon_right_rectangle_g);
        set_ab_tip.setVisibility(View.VISIBLE);
        set_ab_detail_tip.setVisibility(View.VISIBLE);
    }


    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void startRequest(String message) {
    }

    @Override
    public void stopRequest() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_confirm_a_b_holder;
    }

    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.onTouchClick(v, event);
        return true;
    }

    private void initHDSE() {
        String holder = getIntent().getStringExtra("mac");
        // The cast assumes the connected device for this address is an HDSE.
        hdse = (HDSE) BLEManager.getInstance(this).getConnectedDevice(holder);
        if (hdse == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }
        initHDSEData();
    }

    /**
     * Shows the wait dialog and sets mode 3 on the UI thread, then sends commands from a pool
     * thread with 300 ms or 200 ms sleeps between them. Only the final post of EVENT_LIANDONG_UI
     * hides the dialog; if a sleep is interrupted nothing is posted and this path leaves the
     * dialog showing.
     */
    private void initHDSEData() {
        showProgressDialog(getResources().getString(R.string.common_wait));
        // Mode 3 is what EVENT_CONNECT_STATE_CHANGE checks before reconnecting; videoClick sets 0
        // and takeClick sets 1.
        hdse.setMode(3);
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.deleteAorB(0xF000);
                    Thread.sleep(300);
                    hdse.pause();
                    Thread.sleep(300);
                    // Speed depends on device type: YDC 65000, YCHD 75000, otherwise 18700, which
                    // equals defaultSpeed used for jogging.
                    if (hdse.isYDC()) {
                        hdse.setSpeedWheel(65000, 2000, 0);
                        Log.e("abc","设置为65000");
                    } else if(hdse.isYCHD()) {
                        hdse.setSpeedWheel(75000, 2000, 0);
                    } else {
                        hdse.setSpeedWheel(18700, 1000, 0);
                    }
                    Thread.sleep(300);
                    hdse.setPoint();
                    Thread.sleep(300);
                    hdse.deleteStep(0);
                    Thread.sleep(200);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_UI));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // Buttons use click listeners; the arrows use touch listeners so both press and release
        // reach the presenter.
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
        // Runs on a pool thread: deleteAorB(0xF000), 200 ms wait, then disconnect.
        // super.onBackPressed does not wait for it. backClick also comes through here.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.deleteAorB(0xF000);
                    Thread.sleep(200);
                    hdse.disconnect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        super.onBackPressed();
    }

    /**
     * Created while the activity is constructed on the main thread, so runnable executes on the
     * main looper.
     */
    private Handler handler = new Handler();

    /**
     * Jog speed for devices that are neither YDC nor YCHD; leftClick negates it.
     */
    int defaultSpeed = 18700;

    /**
     * MAIN thread mode lets the handler change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_LIANDONG_UI:
                hideProgressDialog();
                break;
            case EventBusMessage.EVENT_HDSE_SET_A:
                int locationA = (int) msg.getValue();
                Log.e("ConfirmABHDSEActivity", "locationA==" + locationA);
                // Index 0 holds A. An empty list gets A appended; otherwise the new A is inserted
                // at index 0 ahead of the entries already there.
                if (colorList.size() == 0) {
                    addColorPoint(locationA);
                } else {
                    mColorPoint = new JSONObject();
                    mColorPoint.put("x", locationA);
                    colorList.add(0, mColorPoint);
                }
                hideProgressDialog();
                break;

            case EventBusMessage.EVENT_HDSE_SET_B:
                int locationB = (int) msg.getValue();
                Log.e("ConfirmABHDSEActivity", "locationB==" + locationB);
                // B is accepted only if it differs from the device's stored A. Example: A = 1200,
                // B = 1200 goes to the toast and step stays 1.
                if (hdse.getLocationA() != locationB) {
                    // B belongs at index 1: appended when only A is present, inserted at index 1
                    // when two entries exist; any other size leaves the list unchanged but the UI
                    // still advances.
                    if (colorList.size() == 1) {
                        addColorPoint(locationB);
                    } else if (colorList.size() == 2) {
                        mColorPoint = new JSONObject();
                        mColorPoint.put("x", locationB);
                        colorList.add(1, mColorPoint);
                    }
                    pointB_btn.setImageResource(R.mipmap.icon_b_b);
                    // Step 2 is what enables video and photo and makes pointA/pointB offer
                    // clearing.
                    step = 2;
                    video_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                    take_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                    video_btn.setEnabled(true);
                    take_btn.setEnabled(true);
                } else {
                    Log.e("LiandongHolderAB", "A点位置不能和B点位置相同");
                    ToastManager.show(this, getResources().getString(R.string.setting_tip));
                }
                hideProgressDialog();
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Reacts only while the device is in mode 3: value 7 shows the reconnect dialog
                // and calls connect, value 8 hides the dialog.
                if (hdse.getMode() == 3) {
                    if (msg.getValue() == 7) {
                        showProgressDialog(getResources().getString(R.string.slideway_connectback));
                        hdse.connect();
                    } else if (msg.getValue() == 8) {
                        hideProgressDialog();
                    }
                }
                break;

        }
    }


    /**
     * 当前是A点，还是B点
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Asks the device for its status. When playingState is 0 it sends setAorB with 0 for A
            // or 1 for B; for any other state it reposts itself with no delay, so polling
            // continues on the main thread until the state becomes 0.
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int reason) {

                }

                @Override
                public void function(int function) {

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
                        handler.post(runnable);
                    }
                }

                @Override
                public void takeCount(int count) {

                }

                @Override
                public void fangxiangStatus(int fangxiang) {

                }
            });
        }
    };

    @Override
    public void backClick() {
        onBackPressed();
    }


    @Override
    public void leftClick(MotionEvent event) {
        // On press, moves in the negative direction at the type's speed (YDC 46025, YCHD 75000,
        // otherwise defaultSpeed), highlights the arrow and disables the other arrow and both
        // point buttons so no point is marked while moving. Release or cancel stops and re-enables
        // them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hdse.isYDC()) {
                hdse.moveOne(-46025);
            } else if (hdse.isYCHD()) {
                hdse.moveOne(-75000);
            } else {
                hdse.moveOne(-defaultSpeed);
            }
            a_left_img.setImageResource(R.mipmap.icon_left_rectangle_b);
            a_right_img.setEnabled(false);
            pointA_btn.setEnabled(false);
            pointB_btn.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hdse.stop();
            a_left_img.setImageResource(R.mipmap.icon_left_rectangle_g);
            a_right_img.setEnabled(true);
            pointA_btn.setEnabled(true);
            pointB_btn.setEnabled(true);
        }
    }

    @Override
    public void rightClick(MotionEvent event) {
        // Mirror of leftClick with positive speeds and the arrows' roles swapped.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hdse.isYDC()) {
                hdse.moveOne(46025);
            } else if (hdse.isYCHD()) {
                hdse.moveOne(75000);
            } else {
                hdse.moveOne(defaultSpeed);
            }
            a_right_img.setImageResource(R.mipmap.icon_right_rectangle_b);
            a_left_img.setEnabled(false);
            pointA_btn.setEnabled(false);
            pointB_btn.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hdse.stop();
            a_right_img.setImageResource(R.mipmap.icon_right_rectangle_g);
            a_left_img.setEnabled(true);
            pointA_btn.setEnabled(true);
            pointB_btn.setEnabled(true);
        }
    }

    // 重新确认A点
    @Override
    public void pointAClick() {
        // Step 0 sets isA, shows the wait dialog and starts polling. The icon and step = 1 are set
        // at once, before the device reports the A position. The 200 ms sleep runs on a pool
        // thread and does not delay handler.post.
        switch (step) {
            case 0:
                isA = true;
                showProgressDialog(getResources().getString(R.string.common_wait));
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
                handler.post(runnable);
                pointA_btn.setImageResource(R.mipmap.icon_a_b);
                step = 1;
                Log.e("abc", "--------------------------------");
                break;
            // Step 1 asks for confirmation, then clears A in the UI and the list and sends the
            // same deleteAorB(0xF000) used at start and on back.
            case 1:

                DialogUtil.cleanABInfo(ConfirmABHDSEActivity.this,
                        getResources().getString(R.string.clean_a_tip),
                        new DialogUtil.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                pointA_btn.setImageResource(R.mipmap.icon_a_g);
                                step = 0;
                                ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_a_deleted));
                                colorList.clear();
                                hdse.deleteAorB(0xF000);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;
            // Step 2 clears both points and also grays out and disables video and photo.
            case 2:
                DialogUtil.cleanABInfo(ConfirmABHDSEActivity.this,
                        getResources().getString(R.string.clean_ab_tip),
                        new DialogUtil.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                pointA_btn.setImageResource(R.mipmap.icon_a_g);
                                pointB_btn.setImageResource(R.mipmap.icon_b_g);
                                video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                                take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                                step = 0;
                                ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_all_deleted));
                                colorList.clear();
                                video_btn.setEnabled(false);
                                take_btn.setEnabled(false);
                                hdse.deleteAorB(0xF000);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;
        }
    }

    // 重新确认B点
    @Override
    public void pointBClick() {
        // Step 0 only shows a toast that A must come first. Step 1 polls for B with isA false;
        // step becomes 2 only when EVENT_HDSE_SET_B is accepted.
        switch (step) {
            case 0:
                ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1:
                isA = false;
                showProgressDialog(getResources().getString(R.string.common_wait));
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                handler.post(runnable);
                break;
            // Step 2 clears only B: step returns to 1, index 1 is removed from the list and
            // deleteAorB(0xF001) is sent instead of 0xF000.
            case 2:
                DialogUtil.cleanABInfo(ConfirmABHDSEActivity.this,
                        getResources().getString(R.string.clean_b_tip),
                        new DialogUtil.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                pointB_btn.setImageResource(R.mipmap.icon_b_g);
                                step = 1;
                                video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                                take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                                ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_b_deleted));
                                colorList.remove(1);
                                video_btn.setEnabled(false);
                                take_btn.setEnabled(false);
                                hdse.deleteAorB(0xF001);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;
        }
    }
    /**
     * Replaced by a new object before each insert, so list entries are never the same instance.
     */
    private JSONObject mColorPoint = new JSONObject();
    /**
     * Ordered points, A at index 0 and B at 1, saved as JSON under "jsonholdlist" for the
     * controller screen.
     */
    private JSONArray colorList = new JSONArray();
    // 点击视频
    @Override
    public void videoClick() {
        // Requires A below B. Example: A = 5000, B = 3000 gives 2000, which is at least 0, so the
        // error toast shows; equal positions also fail.
        if (hdse.getLocationA() - hdse.getLocationB() >= 0) {
            ToastManager.show(this, getResources().getString(R.string.error_aberr));
        } else {
            // Video uses mode 0 and showpage 0; the controller receives the MAC under "hdse", and
            // the result comes back with code 10010.
            hdse.setMode(0);
            Intent intent = new Intent(this, ControllerHDSEActivity.class);
            SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
            intent.putExtra("hdse", hdse.getMac());
            Log.e("hdse", "mac" + hdse.getMac());
            intent.putExtra("showpage", 0);
            startActivityForResult(intent, 10010);
        }
    }
    // 点击拍照
    @Override
    public void takeClick() {
        if (hdse.getLocationA() - hdse.getLocationB() >= 0) {
            ToastManager.show(this, getResources().getString(R.string.error_aberr));
            return;
        }
        if (hdse.getLocationA() != hdse.getLocationB()) {
            // Photo uses mode 1 and showpage 1; otherwise the launch matches videoClick.
            hdse.setMode(1);
            Intent intent = new Intent(this, ControllerHDSEActivity.class);
            SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
            intent.putExtra("showpage", 1);
            intent.putExtra("hdse", hdse.getMac());
            startActivityForResult(intent, 10010);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets only when the result carries data and the code is 10010. Clearing and rerunning
        // initHDSEData starts marking again from step 0.
        if (data != null) {
            if (requestCode == 10010) {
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
    }

    /**
     * Takes a long, so int positions are widened, and always appends at the end of the list.
     */
    private void addColorPoint(long location) {
        mColorPoint = new JSONObject();
        mColorPoint.put("x", location);
        colorList.add(mColorPoint);
    }
}
