/*
 * Lets the user mark two end points, A and B, on a connected slideway device and then opens a
 * controller screen for it. onCreate finds the connected device from the "mac" extra and registers
 * for EventBus, and onResume puts the device in run mode 1 and then, on a pooled thread, runs a
 * connection check and cleanAB. Holding the arrow images jogs the device. Tapping the left and
 * right buttons asks it to confirm A, then B. The device's replies arrive as EventBusMessage
 * events on the main thread and update the shared step, mConfirmCount and isSetError fields, which
 * decide whether the video, take and fenduan buttons open a controller.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmABActivity extends BaseActivity {

    /**
     * mALeft and mARight are press-and-hold jog controls; leftBtn and rightBtn only show whether A
     * and B are confirmed (icon_*_g when not, icon_*_b when confirmed).
     */
    private ImageView mALeft, mARight, leftBtn, rightBtn;
    private Button videoBtn, takeBtn;

    private Slideway mDevice;
    /**
     * 0 means no point is confirmed, 1 means A is confirmed, and 2 means A and B are confirmed; it
     * picks what the left and right buttons do and gates the video and take launches.
     */
    private int step = 0;
    /**
     * Set by EVENT_AB_SET_ERROR; cleared when a jog starts (EVENT_MOVE_AB) or when B is requested
     * again. While true, video and take are refused and EVENT_CONFIRM_B is ignored.
     */
    private boolean isSetError = false;
    /**
     * The handlers here only ever store 0, 1 or 3; onFenduanClick opens a controller only when it
     * is 3.
     */
    private int mConfirmCount = 0;
    /**
     * True once this screen has launched a controller itself; EVENT_RECEIVE_MODE_CHANGE is ignored
     * then, so the device's own mode report does not launch a second controller.
     */
    private boolean isApp = false;
    /**
     * Created on the main thread, so the 600 ms delayed runnables also run there and may touch
     * views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Registering before the device lookup means events that arrive after that point are
        // already delivered to onGetMessage.
        EventBus.getDefault().register(this);

        String mac = getIntent().getStringExtra("mac");
        mDevice = (Slideway) BLEManager.getInstance(this).getConnectedDevice(mac);
        // With no connected device for that mac the screen closes; finish() checks mDevice for
        // null, so no disconnect is attempted.
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mode is sent only when it differs from 1, so a repeat resume does not send it again.
        if (mDevice.getRunMode() != 1) {
            mDevice.changeMode(1);
            disableB();
        }
        // The two commands run off the UI thread, 200 ms and then a further 300 ms apart; an
        // interrupt during either sleep skips the commands that remain. This runs on every resume,
        // including a return from a controller, after which the click handlers have already reset
        // the local state to step 0.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    mDevice.connectCheck();
                    Thread.sleep(300);
                    mDevice.cleanAB(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        mDevice.disconnect();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // mDevice can still be null here when onCreate calls finish() after a failed lookup. Every
        // close that goes through finish() disconnects the device.
        if (mDevice != null) {
            mDevice.disconnect();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so each case updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message){
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_A:
                // point A confirmed
                leftBtn.setImageResource(R.mipmap.icon_a_b);
                // Step 1 makes the left button ask before confirming A again, and lets the right
                // button confirm B.
                step = 1;
                mConfirmCount = 1;
                ToastManager.show(this, getResources().getString(R.string.toast_a_confrim));
                break;
            case EventBusMessage.EVENT_CONFIRM_B:
                // point B confirmed
                if (!isSetError) {
                    rightBtn.setImageResource(R.mipmap.icon_b_b);
                    step = 2;
                    mConfirmCount = 3;
                    ToastManager.show(this, getResources().getString(R.string.toast_b_confirm));
                    // The buttons light up only if no error arrives within 600 ms. For example,
                    // EVENT_CONFIRM_B followed 300 ms later by EVENT_AB_SET_ERROR leaves both
                    // buttons gray, because the runnable checks isSetError again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isSetError) {
                                videoBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                                takeBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                            }
                        }
                    }, 600);
                }
                break;
            case EventBusMessage.EVENT_AB_SET_ERROR:
                // A and B could not be set
                step = 1;
                mConfirmCount = 1;
                isSetError = true;
                rightBtn.setImageResource(R.mipmap.icon_b_g);
                videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
                takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
                ToastManager.show(this, getResources().getString(R.string.error_aberr));
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // connection check result
                if (message.getValue() != 1) {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    mDevice.connect();
                } else {
                    hideProgressDialog();
                }
                break;
            case EventBusMessage.EVENT_SHOUT_DOWN:
                Log.e("ConfirmABActivity", "mode turn off");
                break;
            case EventBusMessage.EVENT_RECEIVE_MODE_CHANGE:
                Log.e("ConfirmABActivity", "mode change to video, isApp:" + isApp);
                // Value 2 acts like a video click and value 3 like a take click. Step is forced to
                // 2 so the click goes through even if B was not confirmed on this screen, though
                // isSetError can still block it. Neither click handler reads its view argument.
                if (message.getValue() == 2 && !isApp) {
                    step = 2;
                    onVideoClick(getWindow().getDecorView().findViewById(getLayoutID()));
                } else if (message.getValue() == 3 && !isApp) {
                    step = 2;
                    onTakeClick(getWindow().getDecorView().findViewById(getLayoutID()));
                }
                break;
            case EventBusMessage.EVENT_RECEIVED_RESET_AB:
                Log.e("ConfirmABActivity", "mode reset ab");
                // Only the A/B icons are reset here; the video and take button backgrounds stay as
                // they were.
                step = 0;
                mConfirmCount = 0;
                leftBtn.setImageResource(R.mipmap.icon_a_g);
                rightBtn.setImageResource(R.mipmap.icon_b_g);
                break;
            case EventBusMessage.EVENT_MOVE_END:
                // Value 1 means the left control and 2 the right one; any other value changes
                // nothing.
                int side1 = (int) message.getValue();
                if (side1 == 1) {
                    mALeft.setImageResource(R.mipmap.icon_left_rectangle_g);
                } else if (side1 == 2) {
                    mARight.setImageResource(R.mipmap.icon_right_rectangle_g);
                }
                break;
            case EventBusMessage.EVENT_MOVE_AB:
                // Starting a move clears the set error, so points can be confirmed again after
                // jogging.
                isSetError = false;
                int side = (int) message.getValue();
                if (side == 1) {
                    mALeft.setImageResource(R.mipmap.icon_left_rectangle_b);
                } else if (side == 2) {
                    mARight.setImageResource(R.mipmap.icon_right_rectangle_b);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);
        // Both action buttons start gray until B is confirmed.
        videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
        takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));

        // On press this highlights the image, moves with move(true) and disables the opposite
        // control. On release or cancel it disables both, pauses the device and enables both again
        // 600 ms later. A disabled view does not call its touch listener, so this keeps a second
        // press out during that time. Returning true consumes the press, so its UP and CANCEL
        // reach this listener.
        mALeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mALeft.setImageResource(R.mipmap.icon_left_rectangle_b);
                    mDevice.move(true);
                    disableButtonUtilALeft();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    disableButton();
                    mALeft.setImageResource(R.mipmap.icon_left_rectangle_g);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    mDevice.pause();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    disableButton();
                    mALeft.setImageResource(R.mipmap.icon_left_rectangle_g);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    mDevice.pause();
                }
                return true;
            }
        });
        // Works like the left control, but moves with move(false) and disables the left control
        // while held.
        mARight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mARight.setImageResource(R.mipmap.icon_right_rectangle_b);
                    mDevice.move(false);
                    disableButtonUtilARight();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mARight.setImageResource(R.mipmap.icon_right_rectangle_g);
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    mDevice.pause();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mARight.setImageResource(R.mipmap.icon_right_rectangle_g);
                    disableButton();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableButton();
                        }
                    }, 600);
                    mDevice.pause();
                }
                return true;
            }
        });
    }

    private void disableButtonUtilALeft() {
        mARight.setEnabled(false);
    }

    private void disableButtonUtilARight() {
        mALeft.setEnabled(false);
    }

    private void disableButton() {
        mALeft.setEnabled(false);
        mARight.setEnabled(false);
    }

    private void enableButton() {
        mALeft.setEnabled(true);
        mARight.setEnabled(true);
    }

    public void onBackClick(View view) {
        // Both extras default to true, so a controller screen is popped only when the caller
        // passed false explicitly.
        if (!getIntent().getBooleanExtra("lastActivityHotDog", true)) {
            ActivityManager.getInstance().popActivity(HotdogControllerActivity.class);
        }
        if (!getIntent().getBooleanExtra("lastActivity", true)) {
            ActivityManager.getInstance().popActivity(ControllerActivity.class);
        }
        finish();
    }

    public void onVideoClick(View view) {
        Log.e("confirmAB","pointB: " + mDevice.getPointB() + ",pointA: "+mDevice.getPointA());
        // The error check comes first, so a set error always shows error_aberr even at step 2.
        if (isSetError) {
            ToastManager.show(this, getString(R.string.error_aberr));
            return;
        }
        if (step == 2) {
            Intent intent;
            // Subtype 2 opens HotdogControllerActivity, and every other subtype opens
            // ControllerActivity.
            if (mDevice.getSubType() == 2) {
                intent = new Intent(this, HotdogControllerActivity.class);
            } else {
                intent = new Intent(this, ControllerActivity.class);
            }
            // The local state is reset before launching, so this screen shows nothing confirmed
            // when it comes back into view, matching the cleanAB sent on resume.
            mConfirmCount = 0;

            step = 0;
            leftBtn.setImageResource(R.mipmap.icon_a_g);
            rightBtn.setImageResource(R.mipmap.icon_b_g);
            videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
            takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
            intent.putExtra("mac", mDevice.getMac());
            // showpage 0 is sent for video, 1 for take and 2 for fenduan.
            intent.putExtra("showpage", 0);
            // Set before startActivity, so the mode-change event the launch may cause is ignored
            // until onRestart clears the flag.
            isApp = true;
            startActivity(intent);
        } else {
            // A refused click clears isApp, so a later device mode change can launch again.
            isApp = false;
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm));
        }
    }

    /**
     * Works like onVideoClick, but sends showpage 1 and does not log the points.
     */
    public void onTakeClick(View view) {
        if (isSetError) {
            ToastManager.show(this, getResources().getString(R.string.error_aberr));
            return;
        }
        if (step == 2) {
            Intent intent;
            if (mDevice.getSubType() == 2) {
                intent = new Intent(this, HotdogControllerActivity.class);
            } else {
                intent = new Intent(this, ControllerActivity.class);
            }
            mConfirmCount = 0;

            step = 0;
            leftBtn.setImageResource(R.mipmap.icon_a_g);
            rightBtn.setImageResource(R.mipmap.icon_b_g);
            videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
            takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
            intent.putExtra("mac", mDevice.getMac());
            intent.putExtra("showpage", 1);
            isApp = true;
            startActivity(intent);
        } else {
            isApp = false;
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm));
        }
    }

    public void onFenduanClick(View view) {
        // isSetError is not checked here, but a set error sets mConfirmCount to 1, so the tap
        // shows toast_noconfirm_b instead of launching. Launching does not reset the count.
        if (mConfirmCount == 3) {
            Intent intent = new Intent(this, ControllerActivity.class);
            // Only the Hotdog controller of subtype 2 has the page 2 (fenduan).
            if (mDevice.getSubType() == 2) {
                intent = new Intent(this, HotdogControllerActivity.class);
            }
            intent.putExtra("mac", mDevice.getMac());
            intent.putExtra("showpage", 2);
            startActivity(intent);
        } else if (mConfirmCount == 1) {
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_b));
        } else if (mConfirmCount == 2) {
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_a));
        }else {
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm));
        }
    }

    @Override
    protected void onRestart() {
        Log.e("ConfirmABActivity", "onRestart()");
        super.onRestart();
        // Returning from a launched controller enables launches from device mode changes again.
        isApp = false;
    }

    public void onLeftClick(View view) {
        leftBtnChange();
    }

    public void onRightClick(View view) {
        rightBtnChange();
    }

    private void leftBtnChange() {
        // Step changes only when EVENT_CONFIRM_A arrives, not when confirmA() is sent.
        switch (step) {
            case 0:
                mDevice.confirmA();
                break;
            case 1:
                // At step 1 the user must confirm in a dialog before A is overwritten; cancelling
                // sends nothing.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_a_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        mDevice.confirmA();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case 2:
                // At step 2, confirming A again also clears B on screen, so the B icon and action
                // buttons go gray right away, before the device replies.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_ab_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        mDevice.confirmA();
                        rightBtn.setImageResource(R.mipmap.icon_b_g);
                        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void rightBtnChange() {
        // B cannot be requested before A is confirmed; at step 0 only a toast is shown.
        switch (step) {
            case 0:
                ToastManager.show(mContext, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1:
                // The error is cleared before the request so the next EVENT_CONFIRM_B is not
                // ignored.
                isSetError = false;
                mDevice.confirmB();
                break;
            case 2:
                // At step 2 the user must confirm in a dialog before B is replaced.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_b_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        isSetError = false;
                        mDevice.confirmB();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void disableB() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_confirm_ab;
    }
}
