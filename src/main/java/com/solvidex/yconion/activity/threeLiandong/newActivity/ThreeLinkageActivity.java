/*
 * Lets the user jog the slideway and confirm its A end before opening the B screen. Touches on the
 * two arrow images go to ThreeLinkagePresenter, which calls back leftDown, leftUp, rightDown and
 * rightUp to start and pause the slideway. The device fields stay null until deviceConnect fills
 * them from the LiandongManager singleton, hence the null checks in the touch callbacks. A
 * disconnect makes the matching device reconnect, and the progress dialog shown at start hides
 * once all three devices report connected.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivityReset;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.ThreeLinkageView;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.presenter.ThreeLinkagePresenter;

/**
 * 联动确认AB点界面
 */
public class ThreeLinkageActivity extends BaseActivityReset implements ThreeLinkageView {

    /**
     * Created on the main thread, so the delayed re-enable runs there too.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.a_left_img)
    ImageView a_left_img;
    @BindView(R.id.a_right_img)
    ImageView a_right_img;

    private boolean isRun;  //是否在运行

    /**
     * MAC strings read from the intent extras "slideway", "wendingqi" and "light".
     */
    private String slideWayMac, weeBillMac, lightMac;
    private Slideway slideway; //导轨
    private Wendingqi wendingqi; //稳定器
    private Light light; //补光灯
    private ThreeLinkagePresenter presenter;
    private LiandongManager liandongManager;

    @Override
    public int getLayoutID() {
        return R.layout.activity_three_linkage;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        presenter = new ThreeLinkagePresenter();
        presenter.attachView(this);
        slideWayMac = getIntent().getStringExtra("slideway");
        weeBillMac = getIntent().getStringExtra("wendingqi");
        lightMac = getIntent().getStringExtra("light");
        liandongManager = LiandongManager.getInstance();
        // Connecting starts here; the results arrive later through deviceConnect and
        // deviceDisConnect.
        liandongManager.connectDevice();
        showProgressDialog(getResources().getString(R.string.connecting_tip));
        initTitle();
        setTitle(getResources().getString(R.string.control_confirm_ab));
        initView();
    }

    private void initView() {
        // Returning true consumes the gesture, so the presenter also receives the move and up
        // events after the down.
        a_left_img.setOnTouchListener((v, event) -> {
            presenter.setLeftOntouchClick(v, event);
            return true;
        });
        a_right_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                presenter.setRightOntouchClick(v,event);
                return true;
            }
        });
    }

    @Override
    public void onPressBackButton() {
        finish();
    }

    public void onAConfirmClick(View v) {
        // Needs deviceConnect to have set slideway already. confirmA runs before the B screen
        // opens, and this screen stays on the back stack.
        slideway.confirmA();
        ToastManager.show(getContext(),getResources().getString(R.string.toast_a_confrim));
        startActivity(new Intent(getContext(),ThreeLinkageBActivity.class));
    }

    @Override
    public void onPressRightButton() {

    }

    @Override
    public void startRequest(String tag) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void leftDown() {
        Log.e("abc", "左手按下");
        // Disabling the other arrow keeps both directions from being driven at once.
        a_right_img.setEnabled(false);
        if (slideway != null) {
            Log.e("abc", "slidway!=null");
            slideway.move(true);
        }
        isRun = true;
    }

    @Override
    public void enentGetslidewayPoint(long pointCurrent) {

    }

    @Override
    public void leftUp() {
        Log.e("abc", "左手离开");
        // On release both arrows are disabled through the presenter for 600 ms and then enabled
        // again, so no new press can start at once.
        presenter.diableButton(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.diableButton(true);
            }
        }, 600);
        if (slideway != null) {
             slideway.pause();
        }
        isRun = false;
    }

    @Override
    public void disableButton(boolean enable) {
        // true enables both arrows and false disables both.
        a_left_img.setEnabled(enable);
        a_right_img.setEnabled(enable);
    }

    @Override
    public void rightDown() {
        // Mirror of leftDown: the left arrow is locked while moving toward the other end.
        a_left_img.setEnabled(false);
        if (slideway != null) {
             slideway.move(false);
        }
        isRun = true;
    }

    @Override
    public void rightUp() {
        presenter.diableButton(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.diableButton(true);
            }
        }, 600);
        if (slideway != null) {
              slideway.pause();
        }
        isRun = false;
    }

    @Override
    public void deviceConnect(String mac) {
        // The fields are refreshed from the manager on every connect event, whichever device it
        // came from.
        slideway = liandongManager.getSlideway();
        light = liandongManager.getLight();
        wendingqi = liandongManager.getWendingqi();
        if (slideway.getMac().equals(mac)) {
            // Only the slideway's own connect switches it to mode 1. Stabilizer and light connects
            // still run the all-connected check below.
            slideway.changeMode(1);
        }
        if (slideway.isConnected() && wendingqi.isConnected() && light.isConnected()) {
            hideProgressDialog();
        }
    }

    @Override
    public void deviceDisConnect(String mac) {
        // The null checks cover a disconnect that comes before the first deviceConnect; only the
        // device whose MAC matches reconnects.
        if (null != slideway && mac.equals(slideway.getMac())) {
             slideway.connect();
        }
        if (null != wendingqi && mac.equals(wendingqi.getMac())) {
             wendingqi.connect();
        }
        if (null != light && mac.equals(light.getMac())) {
             light.connect();
        }
    }

    @Override
    public void envent_confirm_a() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's EventBus registration is dropped after the base class teardown.
        presenter.unRegisterEvenbus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
