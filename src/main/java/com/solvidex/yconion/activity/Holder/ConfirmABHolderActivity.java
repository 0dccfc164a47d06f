/*
 * Lets the user mark a start point A and an end point B on a connected motorised holder, then
 * opens the controller screen with showpage 0 from the video button or 1 from the take button. On
 * create it looks up the holder by the MAC in the intent and sends a fixed setup sequence on a
 * pool thread. When that finishes, an EventBus message enables the jog arrows. Clicks and touches
 * are handed to a presenter, and the view callbacks here carry out the actions. Marking a point
 * asks the holder for its status; the reported position arrives as another EventBus message and is
 * appended to colorList.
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

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.mvp_view.ConfirmABHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.SetPointCallBack;
import com.solvidex.yconion.presenter.ConfirmABHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmABHolderActivity extends AppCompatActivity implements ConfirmABHolderView, View.OnClickListener, View.OnTouchListener {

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

    private ConfirmABHolderPresenter presenter;
    /**
     * Progress of the A/B setup: 0 means nothing is marked, 1 means A is marked, and 2 means both
     * A and B are marked. pointAClick and pointBClick move it forward or back and use it to decide
     * which dialog or toast a tap leads to.
     */
    private int step;
    private Holder holder;
    private boolean isA;
    private JSONObject mColorPoint = new JSONObject();
    /**
     * Marked positions as {"x": position} objects, in the order the holder reported them, normally
     * A at index 0 and B at index 1. The list is passed on to the next screen as a JSON string.
     */
    private JSONArray colorList = new JSONArray();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed activity stops receiving messages.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_a_b_holder);
        ButterKnife.bind(this);
        presenter = new ConfirmABHolderPresenter();
        presenter.attachView(this);
        // Registration happens before initHolder starts its worker thread, so the
        // EVENT_LIANDONG_UI that the worker posts can't be missed.
        EventBus.getDefault().register(this);
        initHolder();
        initView();
        // Video and take stay gray and disabled until B is confirmed in pointBClick.
        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
        video_btn.setEnabled(false);
        take_btn.setEnabled(false);
    }

    private void initHolder() {
        String mac = getIntent().getStringExtra("mac");
        // The connected device for this MAC is cast to Holder. With no match the activity shows a
        // toast and finishes, but onCreate still goes on to run initView after this return.
        holder = (Holder) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (holder == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }
        // Prepare the device for A/B setup, then signal that the controls can be enabled
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Commands go out one at a time with 200 ms pauses. They run on a pool thread
                    // so the sleeps never block the UI. The enable event is posted only after the
                    // last command, so the arrows can't jog the holder in the middle of setup. An
                    // interrupt skips the post, and the arrows then stay disabled.
                    holder.changMode(1);
                    Thread.sleep(200);
                    holder.setSpeedWheel(40000, 1000, 0);
                    Thread.sleep(200);
                    holder.setPoint();
                    Thread.sleep(200);
                    holder.deleteStep(2);
                    Thread.sleep(200);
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

        // Both arrows stay disabled until EVENT_LIANDONG_UI arrives from initHolder's worker.
        a_right_img.setEnabled(false);
        a_left_img.setEnabled(false);
    }

    /**
     * Runs on the main thread whichever thread posted the message, so the handlers may touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {

        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Any connection state other than 6 makes the activity reconnect the holder.
                if (message.getValue() != 6) {
                    holder.connect();
                } else {
                    long currentstate = message.getValue();
                    int tmpStep = currentstate < 6 ? -1 : (currentstate == 6 ? 0 : 1);
                }
                break;

            case EventBusMessage.EVENT_LIANDONG_UI:
                a_left_img.setEnabled(true);
                a_right_img.setEnabled(true);
                break;
            case EventBusMessage.EVENT_HOLDER_GETCURRENT:
                // Current position reported by the holder
                int x = (int) message.getValue();
                Log.e("LiandongHolderAB", "get current" + x);
                // Each report appends one entry, so the list follows the order of the getStatus
                // calls. For example, after marking A and then B it holds [{"x":a},{"x":b}].
                addColorPoint(x);
                break;
        }
    }


    @Override
    public void backClick() {
        // Leaves the screen first and then drops the link to the holder.
        onBackPressed();
        holder.disconnect();
    }

    @Override
    public void leftClick(MotionEvent motionEvent) {
        // While one arrow is held, the other is disabled so the two moves can't overlap. Release
        // stops the motor, as does ACTION_CANCEL. Other actions are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            holder.moveOne(1);
            a_left_img.setImageResource(R.mipmap.icon_holder_ab_l_b);
            a_right_img.setEnabled(false);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.stop();
            a_left_img.setImageResource(R.mipmap.icon_holder_ab_l_g);
            a_right_img.setEnabled(true);
        }
    }

    @Override
    public void rightClick(MotionEvent motionEvent) {
        // Mirror of leftClick, using direction 2 and the right-arrow images.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            holder.moveOne(2);
            a_right_img.setImageResource(R.mipmap.icon_holder_ab_r_b);
            a_left_img.setEnabled(false);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.stop();
            a_right_img.setImageResource(R.mipmap.icon_holder_ab_r_g);
            a_left_img.setEnabled(true);
        }
    }

    @Override
    public void pointAClick() {
        // Step 0 marks A, step 1 offers to delete A, and step 2 offers to delete both marks. Any
        // other step value does nothing.
        switch (step) {
            case 0:
                isA = true;
                // The position itself arrives later as EVENT_HOLDER_GETCURRENT, while step
                // advances right away without waiting for it.
                holder.getStatus();

                pointA_btn.setImageResource(R.mipmap.icon_a_b);
                step = 1;
                Log.e("abc", "--------------------------------");
                break;
            case 1:
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_a_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointA_btn.setImageResource(R.mipmap.icon_a_g);
                        step = 0;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_a_deleted));
                        // At step 1 A is the only mark, so the whole list is emptied.
                        colorList.clear();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

                break;

            case 2:
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_ab_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointA_btn.setImageResource(R.mipmap.icon_a_g);
                        pointB_btn.setImageResource(R.mipmap.icon_b_g);
                        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        video_btn.setEnabled(false);
                        take_btn.setEnabled(false);
                        step = 0;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_all_deleted));
                        // Back at step 0 with both marks gone, the list is emptied and the buttons
                        // return to their onCreate state.
                        colorList.clear();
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
        // B needs A first, so at step 0 a tap only shows a toast.
        switch (step) {
            case 0:
                ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1:
                isA = false;
                pointB_btn.setImageResource(R.mipmap.icon_b_b);
                // As with A, the reported position is appended later by onGetMessage. The video
                // and take buttons unlock at once.
                holder.getStatus();
                step = 2;
                video_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                take_btn.setBackground(getDrawable(R.drawable.selector_okbtn));
                video_btn.setEnabled(true);
                take_btn.setEnabled(true);

                break;
            case 2:
                DialogUtil.cleanABInfo(this, getResources().getString(R.string.clean_b_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointB_btn.setImageResource(R.mipmap.icon_b_g);
                        step = 1;
                        video_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        take_btn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        video_btn.setEnabled(false);
                        take_btn.setEnabled(false);
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_b_deleted));
                        // Example: after A and B the list has two entries, and removing index 1
                        // leaves only A's. The size check covers a B report that never arrived.
                        if (colorList.size() > 1) {
                            colorList.remove(1);
                        }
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
        // The next screen opens only inside setPoint's callback. The marks are saved under
        // "jsonholdlist", and the MAC and showpage 0 are passed along. finish removes this screen
        // from the back stack.
        holder.setPoint(new SetPointCallBack() {
            @Override
            public void callback() {
                Intent intent = new Intent(ConfirmABHolderActivity.this, ControllerHolderActivity.class);
                SPUtils.setString(ConfirmABHolderActivity.this, "jsonholdlist", colorList.toJSONString());

                intent.putExtra("holder", holder.getMac());
                Log.e("holder", "mac" + holder.getMac());
                intent.putExtra("showpage", 0);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void takeClick() {
        // Same as videoClick, except that it passes showpage 1.
        holder.setPoint(new SetPointCallBack() {
            @Override
            public void callback() {
                Intent intent = new Intent(ConfirmABHolderActivity.this, ControllerHolderActivity.class);
                SPUtils.setString(ConfirmABHolderActivity.this, "jsonholdlist", colorList.toJSONString());

                intent.putExtra("showpage", 1);
                intent.putExtra("holder", holder.getMac());
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every registered view shares this listener and hands itself to the presenter.
        presenter.clickView(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the gesture, so its later events reach this listener, including
        // the UP that stops the motor.
        presenter.onTouchClick(view, motionEvent);
        return true;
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

    private void addColorPoint(long colorNum) {
        // A fresh object on each call keeps earlier entries in colorList from being overwritten.
        mColorPoint = new JSONObject();
        mColorPoint.put("x", colorNum);
        colorList.add(mColorPoint);
    }

}
