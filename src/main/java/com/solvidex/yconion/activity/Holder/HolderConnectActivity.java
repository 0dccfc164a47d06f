/*
 * A screen with a Wheel control for a holder device, which is looked up by the "mac" extra. Each
 * touch-down and move appends the coordinates to tv_show and turns x into an integer speed. The
 * activity subscribes to EventBus in onCreate and unsubscribes in onDestroy.
 */
package com.solvidex.yconion.activity.Holder;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.Wheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolderConnectActivity extends BaseActivity {
    private String holderMac;
    private Holder holder;
    private Wheel wheel;
    private int speed;
    private TextView tv_show;
    private int dir;
    private int speedy;   //左右速度

    @Override
    protected void onDestroy() {
        new DialogUtil();

        super.onDestroy();
        // Matches the register call in onCreate so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_holder_connected;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Two different extras are used here: "holder" gives holderMac, while the device itself is
        // fetched with "mac".
        holderMac = getIntent().getStringExtra("holder");//线控传的mac值
        holder = (Holder) BLEManager.getInstance(this).getConnectedDevice(getIntent().getStringExtra("mac"));//手柄/按钮传的mac值
        tv_show = findViewById(R.id.tv_show);
        wheel = findViewById(R.id.wheel);
        wheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float x, float y) {
                tv_show.append("x:" + x + ",y:" + y + "\n");
                // Scales x by 100 and truncates toward zero: an x of 0.427 gives 42 and an x of
                // -0.555 gives -55.
                speed = (int) (x * 100);
            }

            @Override
            public void onMove(float x, float y) {
                tv_show.append("x:" + x + ",y:" + y + "\n");
                speed = (int) (x * 100);
            }

            @Override
            public void onUp() {

            }
        });

    }

    /**
     * 接收EventBusMessage 消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(EventBusMessage message) {
        message.getCode();
    }

    public void sendClick(View view) {
        EditText editText = findViewById(R.id.dataEdit);
    }

}
