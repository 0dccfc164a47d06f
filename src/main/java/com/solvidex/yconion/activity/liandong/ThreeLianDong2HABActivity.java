/*
 * Screen that lets a user jog three motor devices taken from LiandongManager (hdse, holder and
 * holderV2_y), record a shared point A and point B on all of them, and then open
 * ThreeLianDong2HControllerActivity in video or photo mode. Input comes from two custom wheels and
 * six hold-to-move image buttons. The buttons route through the presenter back into the
 * toLeftClick/holderLeftClick family of view methods. The step field tracks A/B progress, and a
 * Handler runnable polls hdse status until it reads 0 before storing a point. The connect
 * callbacks run the device setup in initHDSEData only once all three devices report connected, and
 * a wake lock is held from onCreate to onDestroy.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;
import com.solvidex.yconion.mvp_view.ThreeLianDong2HABActivityView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.presenter.ThreeLianDong2HABActivityPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.BlueWheel2;
import com.solvidex.yconion.view.SteeringWheel;
import com.solvidex.yconion.view.Wheel;

import org.greenrobot.eventbus.EventBus;

public class ThreeLianDong2HABActivity extends BaseActivity
        implements ThreeLianDong2HABActivityView, View.OnClickListener, View.OnTouchListener {

    /**
     * Created and attached in onCreate and detached in onDestroy; onClick and the shared onTouch
     * hand every event to it.
     */
    private ThreeLianDong2HABActivityPresenter presenter;
    private LiandongManager liandongManager;
    /**
     * These three device handles are fetched once in onCreate and shared by the wheel listeners,
     * the button handlers, the status-polling runnable and the background setup in initHDSEData.
     */
    private HDSE hdse;
    private HolderV2 holder;
    private HolderV2_Y holderV2_y;
    private String TAG = "ThreeLianDong2HAB";
    /**
     * Non-null only while a lock is held; acquireWakeLock and releaseWakeLock use the null check
     * to avoid creating or releasing twice.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * 0 means no point is recorded, 1 means A is recorded, and 2 means A and B are both recorded;
     * pointAClick and pointBClick branch on it.
     */
    private int step;

    @BindView(R.id.a_left_img)
    ImageView mALeft;
    @BindView(R.id.a_right_img)
    ImageView mARight;
    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.right_btn)
    ImageView rightBtn;
    @BindView(R.id.reset)
    ImageView reset;
    @BindView(R.id.wheel)
    Wheel mWheel;

    @BindView(R.id.holder_left)
    ImageView holder_left;
    @BindView(R.id.holder_right)
    ImageView holder_right;
    @BindView(R.id.video_btn)
    Button videoBtn;
    @BindView(R.id.take_btn)
    Button takeBtn;
    @BindView(R.id.txt_a)
    TextView txt_a;
    @BindView(R.id.txt_b)
    TextView txt_b;
    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.steering_wheel)
    SteeringWheel steeringWheel;
    @BindView(R.id.blue_wheel2)
    BlueWheel2 blue_wheel2;
    @BindView(R.id.holder_right_y)
    ImageView holder_right_y;
    @BindView(R.id.holder_left_y)
    ImageView holder_left_y;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable drops any status poll still queued, so it cannot reach the devices
        // or post again after the screen is gone.
        handler.removeCallbacks(runnable);
        releaseWakeLock();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any @BindView field is touched, including in initWheel and
        // initWheel2 below.
        ButterKnife.bind(this);

        liandongManager = LiandongManager.getInstance();
        presenter = new ThreeLianDong2HABActivityPresenter();
        presenter.attachView(this);
        // The handles must be set here, because every listener registered below reads them at
        // event time.
        hdse = liandongManager.getHdse();
        holder = liandongManager.getHolderV2();
        holderV2_y=liandongManager.getHolderV2_Y();
        acquireWakeLock();
        initWheel();
        initWheel2();
    }

    private void initWheel2() {
        // This listener only manages parent interception and returns false, so BlueWheel2's own
        // touch handling still runs and drives the WheelMoveListener.
        blue_wheel2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Claiming the gesture on DOWN and MOVE keeps a scrolling parent from taking
                    // over the drag; it is handed back on UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });


        blue_wheel2.setListener(new BlueWheel2.WheelMoveListener() {
            @Override
            public void onDown(float i) {
                // A positive value means right; zero and negatives count as left. For example,
                // onDown(-0.3) gives isLeft true, and hdseMove(true) then sends -75000 or -18700.
                boolean isleft=i>0?false:true;
                isLeft=isleft;
                hdseMove(isLeft);
            }


            @Override
            public void onMove(float i) {
                // Commands are sent only when the sign of the position flips, so small movements
                // on the same side do not re-command hdse on every move event.
                boolean newIsLeft = i > 0 ? false : true;
                // 变化回调
                if (newIsLeft != isLeft) {
                    //移动停止命令
                    hdse.stop();
                    //记录状态
                    isLeft = newIsLeft;
                    // The stop is sent before the new move, so hdse never gets a reverse command
                    // while it is still running the old one.
                    hdseMove(isLeft);
                }
            }

            @Override
            public void onUp() {
                //移动停止命令
                hdse.stop();
            }
        });
    }

    /**
     * The last direction sent to hdse by blue_wheel2, shared between its onDown and onMove.
     */
    private boolean isLeft;
    private void initWheel() {
        // Same interception handling as for blue_wheel2; returning false leaves SteeringWheel's
        // own handling in place.
        steeringWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        steeringWheel.setListener(new SteeringWheel.WheelMoveListener() {
            @Override
            public void onDown(int i) {
                // Both holders are stopped first, so at most one of them is moving after the
                // switch runs.
                holderStopMove();
                direction = i;
                // Sector 0 drives holderV2_y negative, 1 drives holder positive, 2 drives
                // holderV2_y positive, and 3 drives holder negative; any other value leaves both
                // stopped.
                switch (direction) {
                    case 0:
                        holderYMove(false);
                        break;
                    case 1:
                        holderMove(true);
                        break;
                    case 2:
                        holderYMove(true);
                        break;
                    case 3:
                        holderMove(false);
                        break;
                }
            }


            @Override
            public void onMove(int i) {
                // 变化回调
                if (direction != i) {
                    //移动停止命令
                    holderStopMove();
                    //记录状态
                    direction = i;
                    // For example, sliding from sector 1 to sector 2 stops both holders and then
                    // calls holderYMove(true), which is holderV2_y.moveOne(30000).
                    switch (direction) {
                        case 0:
                            holderYMove(false);
                            break;
                        case 1:
                            holderMove(true);
                            break;
                        case 2:
                            holderYMove(true);
                            break;
                        case 3:
                            holderMove(false);
                            break;
                    }

                }
            }

            @Override
            public void onUp() {
                //移动停止命令
                holderStopMove();
            }
        });

    }


    /**
     * Left is the negative direction. The magnitude is 75000 when isYCHD() is true, otherwise
     * 18700, the same values given to setSpeedWheel in initHDSEData.
     */
    public void hdseMove(boolean isLeft){
        // With isYCHD() true, left sends -75000 and right sends 75000.
        if (isLeft){
            if (hdse.isYCHD()){
                hdse.moveOne(-75000);
            }else {
                hdse.moveOne(-18700);
            }
        }else {
            if (hdse.isYCHD()){
                hdse.moveOne(75000);
            }else {
                hdse.moveOne(18700);
            }
        }
    }
    /**
     * The last sector reported by steeringWheel; it starts at 0, and onMove compares against it to
     * detect a change.
     */
    private int direction = 0;

    /**
     * Here left is +30000, the opposite sign convention from hdseMove. 30000 matches the holder
     * speed set in initHDSEData.
     */
    public void holderMove(boolean isLeft) {
        if (isLeft) {
            holder.moveOne(30000);
        } else {
            holder.moveOne(-30000);
        }
    }
    /**
     * Same sign convention and speed as holderMove, but it drives holderV2_y.
     */
    public void holderYMove(boolean isLeft) {
        if (isLeft) {
            holderV2_y.moveOne(30000);
        } else {
            holderV2_y.moveOne(-30000);
        }
    }

    /**
     * Used by the steering wheel on down, on every sector change and on release.
     */
    public void holderStopMove() {
        holderV2_y.stop();
        holder.stop();
    }

    @Override
    public void onClick(View v) {
        presenter.onclick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.onTouchClick(v,event);
        // Returning true consumes the whole gesture, so the UP and CANCEL events that stop a
        // hold-to-move button are delivered here.
        return true;
    }

    @Override
    public void initView() {
        // Plain taps go through onClick; the six movement buttons use onTouch because they act on
        // both press and release.
        back_btn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        takeBtn.setOnClickListener(this);

        mALeft.setOnTouchListener(this);
        mARight.setOnTouchListener(this);
        holder_left.setOnTouchListener(this);
        holder_right.setOnTouchListener(this);
        holder_right_y.setOnTouchListener(this);
        holder_left_y.setOnTouchListener(this);

        // The gray background marks video and take as unavailable; hdseSetBSuccess switches them
        // to selector_okbtn once a valid B is stored.
        videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
        takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));

        // Every movement control and both action buttons start disabled; unlockUI and the clear
        // dialogs are what enable them again.
        mALeft.setEnabled(false);
        mARight.setEnabled(false);
        holder_left.setEnabled(false);
        holder_right.setEnabled(false);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
        holder_right_y.setEnabled(false);
        holder_left_y.setEnabled(false);

    }

    @Override
    public void startConnectDevice() {
        liandongManager.connectDevice();
        // The dialog stays up until a connect-success callback finds all three devices connected.
        showProgressDialog(getResources().getString(R.string.connecting_tip));
    }

    @Override
    public void onBackClick() {
        DialogUtil.commonDialog(this, getResources().getString(R.string.dialog_title_msg),
                getResources().getString(R.string.dialog_isExit), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        // Recorded points are cleared with 1024 * 60 (61440), the same argument
                        // used when clearing A or both points, before the link is dropped.
                        hdse.deleteAorB(1024 * 60);
                        liandongManager.disconnect();
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Override
    public void toLeftClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The icon is switched to the _b variant while held and back to the _g variant on
            // release.
            mALeft.setImageResource(R.mipmap.icon_left_rectangle_b);
            // The values match hdseMove(true): -75000 when isYCHD() is true, otherwise -18700.
            if (hdse.isYCHD()){
                hdse.moveOne(-75000);
            }else {
                hdse.moveOne(-18700);
            }
            // The opposite button is disabled while this one is held, so both directions cannot be
            // commanded at once. It is re-enabled on UP or CANCEL, after the stop.
            mARight.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mALeft.setImageResource(R.mipmap.icon_left_rectangle_g);
            hdse.stop();
            mARight.setEnabled(true);
        }
    }

    @Override
    public void toRightClick(MotionEvent event) {
        // Mirror of toLeftClick: it sends a positive move and locks the left button while held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mARight.setImageResource(R.mipmap.icon_right_rectangle_b);
            if (hdse.isYCHD()){
                hdse.moveOne(75000);
            }else {
                hdse.moveOne(18700);
            }
            mALeft.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mARight.setImageResource(R.mipmap.icon_right_rectangle_g);
            hdse.stop();
            mALeft.setEnabled(true);
        }
    }

    @Override
    public void pointAClick() {
        /**
         * 0 设置A点
         * 1 设置B点
         * 2 完成设置
         */
        switch (step) {
            case 0:
                showProgressDialog(getResources().getString(R.string.common_wait));
                // isA must be set before the runnable is posted, because the runnable reads it to
                // pick index 0. The step advances to 1 right away, without waiting for the device
                // to confirm.
                isA = true;
                txt_a.setVisibility(View.VISIBLE);
                handler.post(runnable);
                step = 1;
                Log.e(TAG, "pointAClick");
                break;
            case 1:
                // After confirmation, A is removed with 61440 and the flow returns to step 0, so A
                // can be set again.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_a_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        txt_a.setVisibility(View.GONE);
                        step = 0;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_a_deleted));
                        hdse.deleteAorB(1024 * 60);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case 2:
                // Clears both points, locks video and take, and re-enables the hdse and holder
                // buttons; the Y buttons are not touched here.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_ab_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        txt_a.setVisibility(View.GONE);
                        txt_b.setVisibility(View.GONE);
                        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        step = 0;
                        videoBtn.setEnabled(false);
                        takeBtn.setEnabled(false);
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_all_deleted));
                        mALeft.setEnabled(true);
                        mARight.setEnabled(true);
                        holder_left.setEnabled(true);
                        holder_right.setEnabled(true);
                        hdse.deleteAorB(1024 * 60);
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
        /**
         * 0 设置A点
         * 1 设置B点
         * 2 完成设置
         */
        switch (step) {
            case 0:
                // B cannot be recorded before A.
                ToastManager.show(mContext, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1:
                // The step stays 1 here; hdseSetBSuccess moves it to 2 only if B ends up different
                // from A.
                showProgressDialog(getResources().getString(R.string.common_wait));
                isA = false;
                handler.post(runnable);
                break;
            case 2:
                // Removes only B, using 61441 where A and both-point clears use 61440, and returns
                // to step 1 with A still kept.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_b_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        txt_b.setVisibility(View.GONE);
                        step = 1;
                        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_b_deleted));
                        videoBtn.setEnabled(false);
                        takeBtn.setEnabled(false);
                        mALeft.setEnabled(true);
                        mARight.setEnabled(true);
                        holder_left.setEnabled(true);
                        holder_right.setEnabled(true);
                        hdse.deleteAorB(1024 * 60 + 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Created during activity construction, so the runnable and its re-posts run on the main
     * thread's looper.
     */
    private Handler handler = new Handler();
    // Polls the slider until it is idle, then stores the current position as point A or B on all devices
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // getStatus answers through the callback. Only playingState 0 stores the point; any
            // other value posts the runnable again, so it keeps asking until 0 arrives.
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void playingState(int i) {
                    if (i == 0) {
                        // Index 0 is A and 1 is B, and the same index goes to all three devices so
                        // they share the point.
                        int ab = isA ? 0 : 1;
                        hdse.setAorB(ab);
                        holder.setAorB(ab);
                        holderV2_y.setAorB(ab);
                    } else {
                        handler.post(runnable);
                    }
                }

                @Override
                public void takeCount(int i) {

                }

                @Override
                public void fangxiangStatus(int i) {

                }

                @Override
                public void function(int i) {

                }

                @Override
                public void callback(int i) {

                }
            });
        }
    };


    @Override
    public void videoClick() {
        // Both device MACs are passed along, with showpage 0 for video (takeClick sends 1);
        // request code 10010 is matched in onActivityResult.
        Intent intent = new Intent(this, ThreeLianDong2HControllerActivity.class);
        intent.putExtra("holder", holder.getMac());
        intent.putExtra("hdse", hdse.getMac());
        intent.putExtra("showpage", 0);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void takeClick() {
        Intent intent = new Intent(this, ThreeLianDong2HControllerActivity.class);
        intent.putExtra("showpage", 1);
        intent.putExtra("holder", holder.getMac());
        intent.putExtra("hdse", hdse.getMac());
        startActivityForResult(intent, 10010);
    }

    @Override
    public void resetClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for 10010 that carries data resets the screen; otherwise the current A/B
        // state stays as it is.
        if (data == null || requestCode != 10010) return;
        // Returns to step 0, locks every control, and reruns device setup; EVENT_LIANDONG_UI is
        // posted when that setup finishes.
        step = 0;
        mALeft.setEnabled(false);
        mARight.setEnabled(false);
        holder_left.setEnabled(false);
        holder_right.setEnabled(false);
        holder_left_y.setEnabled(false);
        holder_right_y.setEnabled(false);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));

        txt_a.setVisibility(View.GONE);
        txt_b.setVisibility(View.GONE);

        initHDSEData();
    }

    /**
     * Picks which point the runnable stores: pointAClick sets true and pointBClick sets false.
     */
    private boolean isA;

    @Override
    public void holderMove() {

    }

    @Override
    public void stopMove() {

    }

    @Override
    public void holderLeftClick(MotionEvent event) {
        // Holder left sends +30000, the same as holderMove(true), and locks holder_right until
        // release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder_left.setImageResource(R.mipmap.icon_holder_ab_l_b);
            holder.moveOne(30000);
            holder_right.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder_left.setImageResource(R.mipmap.icon_holder_ab_l_g);
            holder.stop();
            holder_right.setEnabled(true);
        }
    }

    @Override
    public void holderRightClick(MotionEvent event) {
        // Holder right sends -30000 and locks holder_left while held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder_right.setImageResource(R.mipmap.icon_holder_ab_r_b);
            holder.moveOne(-30000);
            holder_left.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder_right.setImageResource(R.mipmap.icon_holder_ab_r_g);
            holder.stop();
            holder_left.setEnabled(true);
        }
    }

    @Override
    public void holderLeftYClick(MotionEvent event) {
        // Same pattern for holderV2_y: +30000 on press, and holder_right_y is locked until release
        // or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder_left_y.setImageResource(R.mipmap.icon_holder_ab_l_b);
            holderV2_y.moveOne(30000);
            holder_right_y.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder_left_y.setImageResource(R.mipmap.icon_holder_ab_l_g);
            holderV2_y.stop();
            holder_right_y.setEnabled(true);
        }
    }



    @Override
    public void holderRightYClick(MotionEvent event) {
        // Sends -30000 to holderV2_y and locks holder_left_y while held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder_right_y.setImageResource(R.mipmap.icon_holder_ab_r_b);
            holderV2_y.moveOne(-30000);
            holder_left_y.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder_right_y.setImageResource(R.mipmap.icon_holder_ab_r_g);
            holderV2_y.stop();
            holder_left_y.setEnabled(true);
        }
    }

    //三轴HD连接成功回调
    @Override
    public void hdseConnectSuccess() {
        // Each of the three success callbacks checks all three devices, so the A/B reset and setup
        // run when the last device connects, whatever the order.
        if (hdse.isConnected() && holder.isConnected()&&holderV2_y.isConnected()) {
            hideProgressDialog();
            clearABState();
            initHDSEData();
        }
        Log.e(TAG, "hdseConnectSuccess");
    }

    //三轴HD连接失败回调
    @Override
    public void hdseConnectFailed() {
        // A failure immediately calls connect again on the same device and shows the reconnect
        // message, so it retries on every failure.
        hdse.connect();
        showProgressDialog(getResources().getString(R.string.slideway_connectback));
        Log.e(TAG, "hdseConnectFailed");
    }

    //Holder连接成功回调
    @Override
    public void holderConnectSuccess() {
        if (hdse.isConnected() && holder.isConnected()&&holderV2_y.isConnected()) {
            hideProgressDialog();
            clearABState();
            initHDSEData();
        }
        Log.e(TAG, "holderConnectSuccess");
    }

    //Holder连接失败回调
    @Override
    public void holderConnectFailed() {
        // Same retry as for hdse, aimed at holder.
        holder.connect();
        showProgressDialog(getResources().getString(R.string.slideway_connectback));
        Log.e(TAG, "holderConnectFailed");
    }
//Y电机
@Override
public void holderYConnectSuccess() {
    // The same all-three check as the other two success callbacks.
    if (hdse.isConnected() && holder.isConnected()&&holderV2_y.isConnected()) {
        hideProgressDialog();
        clearABState();
        initHDSEData();
    }
    Log.e(TAG, "holderYConnectSuccess");
}

    //Y电机连接失败回调
    @Override
    public void holderYConnectFailed() {
        // Retry for holderV2_y on each failure.
        holderV2_y.connect();
        showProgressDialog(getResources().getString(R.string.slideway_connectback));
        Log.e(TAG, "holderYConnectFailed");
    }






    /**
     * 线程池设置A点
     */
    @Override
    public void hdseSetASuccess() {
        // Runs on a pool thread so the one-second wait does not block the main thread; the dialog
        // is hidden by posting EVENT_HIDE_PROGRESS_DIALOG rather than by touching the dialog from
        // that thread.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 线程池设置B点
     */
    @Override
    public void hdseSetBSuccess() {
        long waitTime = 0;
        // A B equal to A is rejected: the step stays 1, a toast is shown, and the dialog event is
        // posted with no delay. A different B moves to step 2, enables video and take, locks the
        // hdse and holder buttons, and waits 1000 ms.
        if (hdse.getLocationA() != hdse.getLocationB()) {
            waitTime = 1000;
            txt_b.setVisibility(View.VISIBLE);
            step = 2;
            videoBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
            takeBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
            videoBtn.setEnabled(true);
            takeBtn.setEnabled(true);
            mALeft.setEnabled(false);
            mARight.setEnabled(false);
            holder_left.setEnabled(false);
            holder_right.setEnabled(false);
        } else {
            Log.e(TAG, "A点位置不能和B点位置相同");
            ToastManager.show(this, getResources().getString(R.string.setting_tip));
        }
        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals.
        final long sleepTime = waitTime;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepTime);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void unlockUI() {
        // Enables all six movement controls; video and take are left as they are.
        mALeft.setEnabled(true);
        mARight.setEnabled(true);
        holder_left.setEnabled(true);
        holder_right.setEnabled(true);
        holder_right_y.setEnabled(true);
        holder_left_y.setEnabled(true);
    }

    @Override
    public void hideDialog() {
        hideProgressDialog();
        // Logs both stored hdse positions for checking A against B after the dialog closes.
        Log.e(TAG, "locationA == " + hdse.getLocationA() + "  locationB == " + hdse.getLocationB());
    }

    private void acquireWakeLock() {
        // The guard stops a second call from creating and acquiring another lock while one is
        // held.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running; acquire() is called without a timeout, so
            // the lock is held until releaseWakeLock.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                    , "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            // Clearing the field lets acquireWakeLock create a fresh lock later.
            wakeLock = null;
        }
    }

    /**
     * Resets the step and indicators and locks video and take; it does not change the movement
     * buttons.
     */
    private void clearABState() {
        step = 0;
        txt_a.setVisibility(View.GONE);
        txt_b.setVisibility(View.GONE);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
    }


    private void initHDSEData() {
        // Setup runs on a pool thread because of the sleeps: five 300 ms pauses, 1500 ms in all,
        // separate each round of commands sent to the three devices.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order is clear points, pause, setPoint, speeds, deleteStep(0),
                    // setLoop(1), and finally the UI event.
                    hdse.deleteAorB(1024 * 60);
                    Thread.sleep(300);
                    holder.pause();
                    hdse.pause();
                    holderV2_y.pause();
                    Thread.sleep(300);
                    holder.setPoint();
                    hdse.setPoint();
                    holderV2_y.setPoint();
                    Thread.sleep(300);
                    //Holder 30000 1000 0
                    holder.setSpeedWheel(30000, 1000, 0);
                    // These speeds match the move magnitudes hdseMove and the arrow buttons send
                    // for each isYCHD() case.
                    if (hdse.isYCHD()){
                        hdse.setSpeedWheel(75000, 2000, 0);
                    }else{
                        hdse.setSpeedWheel(18700, 1000, 0);
                    }

                    //Holder 30000 1000 0
                    holderV2_y.setSpeedWheel(30000, 1000, 0);
                    Thread.sleep(300);
                    hdse.deleteStep(0);
                    holder.deleteStep(0);
                    holderV2_y.deleteStep(0);
                    Thread.sleep(300);
                    hdse.setLoop(1);
                    holder.setLoop(1);
                    holderV2_y.setLoop(1);
                    // Posted only after every command has gone out; an interrupt during any sleep
                    // skips the remaining commands and this event.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_UI));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // RESULT_OK with an empty intent is always set, including when leaving through the exit
        // dialog.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_three_lian_dong2_h_a_b;
    }

    @Override
    public void startRequest(String msg) {

    }

    @Override
    public void stopRequest() {

    }

}
