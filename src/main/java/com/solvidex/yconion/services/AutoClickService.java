package com.solvidex.yconion.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone-camera auto shutter for timelapse runs. The timelapse pages start it with extras "time"
 * and "count". It shows a floating panel (time, shot count, A→B, B→A, play, close) and a target
 * the user drags onto the camera app's shutter button. Each 20047 (a shot is due) taps the
 * target's centre with an accessibility gesture, after the delay in ms last given by 30055.
 * The panel buttons post 20048 (A→B), 20049 (B→A), 20050 (play/pause) and 20051 (close).
 */
public class AutoClickService extends AccessibilityService {
    private WindowManager windowManager;
    private View panel;
    private View target;
    private WindowManager.LayoutParams targetParams;
    private TextView info;
    private long tapDelay = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tap = new Runnable() {
        @Override
        public void run() {
            if (target == null || Build.VERSION.SDK_INT < 24) {
                return;
            }
            int[] loc = new int[2];
            target.getLocationOnScreen(loc);
            Path path = new Path();
            path.moveTo(loc[0] + target.getWidth() / 2f, loc[1] + target.getHeight() / 2f);
            // The target lets the tap through to the camera app below it while the gesture runs.
            setTargetTouchable(false);
            boolean sent = dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, 50)).build(),
                    new GestureResultCallback() {
                        @Override
                        public void onCompleted(GestureDescription gestureDescription) {
                            setTargetTouchable(true);
                        }

                        @Override
                        public void onCancelled(GestureDescription gestureDescription) {
                            setTargetTouchable(true);
                        }
                    }, handler);
            if (!sent) {
                // Not connected as an accessibility service (switched off in the settings).
                setTargetTouchable(true);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (panel == null) {
            showViews();
        }
        if (intent != null && intent.getExtras() != null) {
            // "time" comes as a String from the slider pages and as seconds (int) from the pan head page.
            info.setText(intent.getExtras().get("time") + "  " + intent.getStringExtra("count"));
        }
        return START_NOT_STICKY;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showViews() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        panel = LayoutInflater.from(this).inflate(R.layout.float_auto_click, null);
        info = panel.findViewById(R.id.auto_click_info);
        post(panel, R.id.auto_click_ab, 20048);
        post(panel, R.id.auto_click_ba, 20049);
        post(panel, R.id.auto_click_play, 20050);
        post(panel, R.id.auto_click_close, 20051);
        WindowManager.LayoutParams panelParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        panelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(panel, panelParams);

        int size = (int) (48 * getResources().getDisplayMetrics().density);
        target = new View(this);
        target.setBackgroundColor(0x80FF3030);
        targetParams = new WindowManager.LayoutParams(size, size, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        targetParams.gravity = Gravity.TOP | Gravity.START;
        targetParams.x = getResources().getDisplayMetrics().widthPixels / 2 - size / 2;
        targetParams.y = getResources().getDisplayMetrics().heightPixels * 3 / 4;
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    targetParams.x = (int) event.getRawX() - size / 2;
                    targetParams.y = (int) event.getRawY() - size / 2;
                    windowManager.updateViewLayout(target, targetParams);
                }
                return true;
            }
        });
        windowManager.addView(target, targetParams);
        EventBus.getDefault().register(this);
    }

    private void post(View parent, int id, final int code) {
        parent.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusMessage(code));
                if (code == 20051) {
                    removeViews();
                    stopSelf();
                }
            }
        });
    }

    private void setTargetTouchable(boolean touchable) {
        if (target == null) {
            return;
        }
        if (touchable) {
            targetParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            targetParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        windowManager.updateViewLayout(target, targetParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_AUTO_CLICK:
                handler.postDelayed(tap, tapDelay);
                break;
            case EventBusMessage.EVENT_RESET_TIME:
                JSONObject object = (JSONObject) message.getObj();
                info.setText(object.getString("time") + "  " + object.getString("count"));
                break;
            case EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME:
                tapDelay = message.getValue();
                break;
            default:
                break;
        }
    }

    private void removeViews() {
        handler.removeCallbacks(tap);
        if (panel != null) {
            EventBus.getDefault().unregister(this);
            windowManager.removeView(panel);
            windowManager.removeView(target);
            panel = null;
            target = null;
        }
    }

    @Override
    public void onDestroy() {
        removeViews();
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
