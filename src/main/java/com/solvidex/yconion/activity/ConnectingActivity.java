/*
 * Runs the connection screen for one Bluetooth device. onCreate reads the intent extras, builds a
 * device model from type and subType, registers with EventBus and calls startConnect. Connection
 * state events reach onGetMessage; on success it saves a DeviceBean and opens the screen for that
 * model, and on failure it retries until retryCount runs out. A 30-second handler message and
 * connectFail end a stalled attempt and show the retry and back buttons, and onRetryClick resets
 * the count and starts again. While an attempt runs, the connecting image slides around a
 * four-step animation loop.
 */
package com.solvidex.yconion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.HDSEActivity;
import com.solvidex.yconion.activity.Holder.HolderV2Activity;
import com.solvidex.yconion.activity.brushless.BrushlessActivity;
import com.solvidex.yconion.activity.light.LightActivity;
import com.solvidex.yconion.activity.pudding.PuddibgMainActivity;
import com.solvidex.yconion.activity.slideway.ConnectedActivity;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.Brushless;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HotDogSlideway;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.YCDevice;
import com.solvidex.yconion.model.pudding.Pudding;
import com.solvidex.yconion.myModel.Light;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectingActivity extends BaseActivity {
    @Override
    public int getLayoutID() {
        return R.layout.activity_connecting;
    }

    private String name;
    private String mac;
    private String bleName;
    /**
     * Family selector read from the "type" extra. Values 1 to 4 each have their own branch in
     * onCreate, startConnect and onGetMessage, and these pick the model, the hint views and the
     * next screen.
     */
    private int type;
    private TextView mConnectTipText;
    private Animation translateLeft;
    private Animation translateRight;
    private Animation translateUp;
    private Animation translateDown;
    private ImageView mConnectImageView;
    private LinearLayout ll_connect_tips;
    private ImageView img_left, img_right,img_ble_connect,img_ble_disconnect;
    private TextView mFailText,txt_left,txt_right,txt_connect_tip,txt_connect_tip_1,txt_title,txt1,txt2;
    private Button mRetryBtn, mBackBtn;
    private YCDevice mYCDevice;
    /**
     * Failure events left before connectFail runs. From 3: the first failure leaves 2 and retries,
     * the second leaves 1 and retries, and the third reaches 0 and fails. That is two retries, and
     * onRetryClick sets it back to 3.
     */
    private int retryCount = 3;
    private MyHandler myHandler;
    /**
     * What value of the message posted 30 s after each startConnect; MyHandler turns it into
     * connectFail.
     */
    private static final int MESSAGE_CONNECT_TIMEOUT = 1;

    private boolean isFirst;
    private boolean isJie;
    private boolean isPROJie;
    /**
     * Refines the model inside a type. For type 1, 5 means Brushless and 2 and 4 pick slideway
     * variants; for type 2, 2 means DJRonin; for type 4, 2 leads to BrushlessActivity.
     */
    private int subType;
    private Slideway slideway;
    /**
     * These three default to empty so DeviceBean and the extras get a value when the intent lacks
     * them; an empty address gives no suffix in getAddressTail.
     */
    private String icon = "";
    private String showName = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The mac extra also serves as the name until a "name" extra replaces it. mac must be set,
        // because onGetMessage calls mac.equals on it.
        name = mac = getIntent().getStringExtra("mac");
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 1);
        }
        if (getIntent().hasExtra("subType")){
            subType = getIntent().getIntExtra("subType", 1);
        }
        if (getIntent().hasExtra("icon")){
            icon = getIntent().getStringExtra("icon");
        }
        if (getIntent().hasExtra("showName")){
            showName = getIntent().getStringExtra("showName");
            // The title is set only when the extra is present; otherwise the layout's own title
            // stays.
            txt_title.setText(showName);
        }
        if (getIntent().hasExtra("address")){
            address = getIntent().getStringExtra("address");
        }
        if (getIntent().hasExtra("bleName")){
            bleName = getIntent().getStringExtra("bleName");
        }
        switch (type) {
            case 1:
                // When no bleName extra came, the advertised name stands in, so the Jie prefix
                // checks still have a string to test.
                if (bleName!=null){
                    isJie = isJie(bleName);
                }else {
                    bleName = name;
                    isJie = isJie(bleName);
                }
                isPROJie = isPROJie(bleName);
                Log.e("bleName",bleName+"isjie=="+name+"subtype=="+subType);
                // subType 5, 2 and 4 are tested before the name test, so a device with one of
                // those subTypes takes its subType branch whatever its name.
                if (subType==5){
                    mYCDevice = new Brushless(bleName,mac,this);
                    // Brushless uses the plain tip and hides the pair hints; only the subType 2
                    // branch shows them.
                    txt_connect_tip.setText(getResources().getString(R.string.connecting_tip2_nor));
                    txt1.setVisibility(View.GONE);
                    img_ble_disconnect.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                    img_ble_connect.setVisibility(View.GONE);
                }else if (subType == 2){
                    // With subType 2, a PRO name is built as HotDogSlideway even though isJie is
                    // true; navigation follows the model, so it opens ConnectedActivity.
                    if (isJie&&!isPROJie){
                        mYCDevice = new HDSE(bleName, mac,this);
                    }else {
                        mYCDevice = new HotDogSlideway(name, mac);
                    }
                    txt_connect_tip.setText(getResources().getString(R.string.connecting_tip2));
                    txt1.setVisibility(View.VISIBLE);
                    img_ble_disconnect.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);
                    img_ble_connect.setVisibility(View.VISIBLE);
                }else if (subType ==4){
                    img_left.setImageResource(R.mipmap.ble_disconnect_se);
                    img_right.setImageResource(R.mipmap.ble_connect_se);
                    if (isJie) {
                        mYCDevice = new HDSE(bleName, mac, this);
                    } else {
                        mYCDevice = new Slideway(name, mac);
                    }
                    txt_connect_tip.setText(getResources().getString(R.string.connecting_tip2_nor));
                    txt1.setVisibility(View.GONE);
                    img_ble_disconnect.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                    img_ble_connect.setVisibility(View.GONE);
                } else if (name.contains("HDSE")||name.contains("CHSE")){
                    img_left.setImageResource(R.mipmap.ble_disconnect_se);
                    img_right.setImageResource(R.mipmap.ble_connect_se);
                    mYCDevice = new Slideway(name, mac);
                    txt_connect_tip.setText(getResources().getString(R.string.connecting_tip2_nor));
                    txt1.setVisibility(View.GONE);
                    img_ble_disconnect.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                    img_ble_connect.setVisibility(View.GONE);
                }else {
                    if (isJie){
                        mYCDevice = new HDSE(bleName, mac,this);
                    }else {
                        mYCDevice = new Slideway(name, mac);
                    }

                    img_left.setImageResource(R.mipmap.ble_disconnect_normal);
                    img_right.setImageResource(R.mipmap.ble_connect_normal);
                    txt_connect_tip.setText(getResources().getString(R.string.connecting_tip2_nor));
                    txt1.setVisibility(View.GONE);
                    img_ble_disconnect.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                    img_ble_connect.setVisibility(View.GONE);
                }

                // Stores subType on the model, because startConnect and onGetMessage read it back
                // through getSubType.
                mYCDevice.setSubType(subType);
                break;
            case 2:
                // Types 2 to 4 show none of the slideway hints.
                hideSlidewayView();
                if(subType == 2){
                    // The raw "scanresult" extra goes straight to the gimbal model.
                    mYCDevice = new DJRonin(name, mac, getIntent().getStringExtra("scanresult"));
                }else{
                    mYCDevice = new WeeBill(name, mac, getIntent().getStringExtra("scanresult"));
                }
                break;
            case 3:
                hideSlidewayView();
                // Type 3 needs a "name" extra. This local variable hides the field, which is why
                // the constructors below use this.name.
                String name = getIntent().getStringExtra("name");
                if (name.equals("PUDDING LED Light")){
                    mYCDevice = new Pudding(this.name, mac);
                }else {
                    mYCDevice = new Light(this.name, mac,this);
                    // Light also keeps the mac in a static setter, apart from the instance just
                    // built.
                    Light.setAddress(this.mac);
                }
                break;
            case 4:
                hideSlidewayView();
                mYCDevice = new HolderV2(this.name, mac,getBaseContext());
                break;
        }
        // Registering before startConnect lets a state event raised by connect() reach
        // onGetMessage; onDestroy unregisters.
        EventBus.getDefault().register(this);
        isFirst = getIntent().getBooleanExtra("isFirst",false);
        // Each of the four slide steps lasts 500 ms, so one full loop takes 2 s.
        initAnimation(500);
        // The handler must exist before startConnect, which posts the timeout on it.
        myHandler = new MyHandler(this);
        startConnect();
    }

    /**
     * Case-insensitive prefix test. A Jie device of type 1, outside the PRO and "HDSE"/"CHSE" name
     * paths, is built as HDSE and opens HDSEActivity.
     */
    public boolean isJie(String name) {
        // Upper-casing makes the test case-insensitive: "hdse01" becomes "HDSE01" and matches the
        // HDSE prefix.
        name = name.toUpperCase();
        if (name.startsWith("YC-HD")||name.startsWith("HDSE")||name.startsWith("QKL-PRO")|| name.startsWith("QKL-2D")||name.startsWith("HDII")
                ||name.startsWith("RG_SE")||name.startsWith("HG-ZYB")){
            return true;
        }
        return false;
    }

    public boolean isPROJie(String name){
        // Case-sensitive, unlike isJie: "hdse-01" returns true and "HDSE-01" returns false,
        // although isJie accepts both.
        if (name.startsWith("hdse")){
            return true;
        }
        return false;
    }

    /**
     * Hides every slideway hint view; onRetryClick later shows or hides them again by the same
     * type and subType rules.
     */
    private void hideSlidewayView() {
        txt_connect_tip.setVisibility(View.GONE);
        txt_connect_tip_1.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        img_ble_connect.setVisibility(View.GONE);
        img_ble_disconnect.setVisibility(View.GONE);
        img_left.setVisibility(View.GONE);
        img_right.setVisibility(View.GONE);
        txt_left.setVisibility(View.GONE);
        txt_right.setVisibility(View.GONE);
    }

    private void initView() {
        mConnectImageView = findViewById(R.id.connecting_img);
        mConnectTipText = findViewById(R.id.connecting_txt);
        ll_connect_tips = findViewById(R.id.ll_connect_tips);
        mFailText = findViewById(R.id.fail_txt);
        mRetryBtn = findViewById(R.id.retry_btn);
        mBackBtn = findViewById(R.id.back_btn);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        txt_left = findViewById(R.id.txt_left);
        txt_right = findViewById(R.id.txt_right);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        img_ble_connect = findViewById(R.id.img_ble_connect);
        img_ble_disconnect = findViewById(R.id.img_ble_disconnect);
        txt_connect_tip = findViewById(R.id.txt_connect_tip);
        txt_connect_tip_1 = findViewById(R.id.txt_connect_tip_1);
        txt_title = findViewById(R.id.title_txt);
    }

    /**
     * Resets the screen to the connecting state, arms the timeout, and either connects or, when
     * the model already reports a connection, goes straight to the next screen.
     */
    private void startConnect() {
        mFailText.setVisibility(View.GONE);
        mRetryBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);
        mConnectImageView.setVisibility(View.VISIBLE);
        mConnectImageView.startAnimation(translateLeft);
        mConnectTipText.setVisibility(View.VISIBLE);
        // The timeout is armed even on the already-connected path; that path calls finish(), and
        // onDestroy removes the pending message.
        myHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 30000);
        // The already-connected path does not save a DeviceBean; only onGetMessage saves one.
        if (!mYCDevice.isConnected()) {
            mYCDevice.connect();
        } else {
            switch (type) {
                case 1:

                    Intent intent;
                    if (mYCDevice.getSubType() == 5) {
                        intent = new Intent(this, BrushlessActivity.class);
                        // Only the Brushless screen gets the bare showName; the other type 1
                        // screens get the address suffix appended.
                        intent.putExtra("showName", showName);
                    }else {
                        if (mYCDevice instanceof HDSE){
                            intent = new Intent(this, HDSEActivity.class);
                        }else {
                            intent = new Intent(this, ConnectedActivity.class);
                        }
                        intent.putExtra("showName", showName + getAddressTail(address));
                    }
                    intent.putExtra("mac", mYCDevice.getMac());
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    Log.e("connectingActivity","1name:"+mYCDevice.getName());
                    ToastManager.show(this,getString(R.string.wendingqi_use_liandong));
                    // A type 2 gimbal is not kept here: the user sees a toast, the link is dropped
                    // and EVENT_SHOW_MAIN is posted before this screen closes.
                    mYCDevice.disconnect();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_MAIN, 0L));
                    finish();
                    break;
                case 3:
                    String name = getIntent().getStringExtra("name");
                    if (name.equals("PUDDING LED Light")){
                        Intent intent1 = new Intent(ConnectingActivity.this, PuddibgMainActivity.class);
                        intent1.putExtra("mac", mYCDevice.getMac());
                        intent1.putExtra("name", mYCDevice.getName());
                        intent1.putExtra("showName", showName);
                        startActivity(intent1);
                    }else {
                        Intent intent2 = new Intent(ConnectingActivity.this, LightActivity.class);
                        intent2.putExtra("mac", mYCDevice.getMac());
                        intent2.putExtra("name", mYCDevice.getName());
                        intent2.putExtra("showName", showName);
                        startActivity(intent2);
                    }
                    finish();
                    break;
                case 4:
                    Log.e("TEXT","mYCDevice.getSubType() == "+subType);
                    if (subType==2){
                        Intent intent5 = new Intent(ConnectingActivity.this, BrushlessActivity.class);
                        intent5.putExtra("showName", showName);
                        intent5.putExtra("mac", mYCDevice.getMac());
                        startActivity(intent5);
                    }else {
                        Intent intent5 = new Intent(ConnectingActivity.this, HolderV2Activity.class);
                        intent5.putExtra("showName", showName);
                        intent5.putExtra("mac", mYCDevice.getMac());
                        startActivity(intent5);
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * Moves the screen to its failed state: shows the failure text and buttons, stops the image
     * loop and hides every hint, then drops the link.
     */
    private void connectFail() {
        mFailText.setVisibility(View.VISIBLE);
        mRetryBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        // Clearing the animation together with GONE ends the loop, because each step's end
        // listener restarts only while the image is visible.
        mConnectImageView.clearAnimation();
        mConnectImageView.setVisibility(View.GONE);
        mConnectTipText.setVisibility(View.GONE);
        ll_connect_tips.setVisibility(View.GONE);
        img_right.setVisibility(View.GONE);
        img_left.setVisibility(View.GONE);
        txt_right.setVisibility(View.GONE);
        txt_left.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        img_ble_connect.setVisibility(View.GONE);
        img_ble_disconnect.setVisibility(View.GONE);
        // A null token removes every pending message and runnable, so both the 30 s timeout and
        // any queued 1 s retry are cancelled.
        myHandler.removeCallbacksAndMessages(null);
        mYCDevice.disconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        // Only code 10 for this screen's device is handled. Values 1, 4, 6 and 8 count as
        // connected, and any other value counts as a failure.
        if (msg.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE && mac.equals(msg.getMac())) {
            if (msg.getValue() == 1 || msg.getValue() == 4 || msg.getValue() == 6 || msg.getValue() == 8) {
                switch (type) {
                    case 1:
                        Intent intent;
                        if (mYCDevice.getSubType() == 5) {
                            intent = new Intent(this, BrushlessActivity.class);
                        }else {
                            // Every type 1 model but HDSE is a Slideway, so the cast holds.
                            if (!(mYCDevice instanceof HDSE)){
                                ((Slideway) mYCDevice).connectCheck();
                                intent = new Intent(this, ConnectedActivity.class);
                            }else {
                                intent = new Intent(this, HDSEActivity.class);
                            }
                        }
                        // Both branches save the same DeviceBean with the address suffix; they
                        // differ only in the showName extra, which is bare for Brushless.
                        if (mYCDevice.getSubType() == 5){
                            new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                            intent.putExtra("showName", showName);
                            intent.putExtra("mac", mYCDevice.getMac());
                            startActivity(intent);
                        }else {
                            new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                            intent.putExtra("showName", showName + getAddressTail(address));
                            intent.putExtra("mac", mYCDevice.getMac());
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case 2:
                        Log.e("abc","subType"+subType);
                        String tip = getString(R.string.wendingqi_use_error);
                        Log.e("connectingActivity","2name:"+mYCDevice.getName());
                        // Tip choice: a name containing "DJI RS 2" gets rs2Tips, any other model
                        // whose subType is not 2 (a WeeBill) gets zhiyunTips, and a DJRonin keeps
                        // wendingqi_use_error.
                        if (mYCDevice.getName().contains("DJI RS 2")){
                            tip = getString(R.string.rs2Tips);
                        }else {
                            if (mYCDevice.getSubType()!=2){
                                tip = getString(R.string.zhiyunTips);
                            }
                        }
                        // A type 2 device is saved to the list even though the screen then
                        // disconnects it.
                        new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                        ToastManager.show(getApplicationContext(),tip);
                        mYCDevice.disconnect();
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_MAIN, 0L));
                        finish();
                        break;
                    case 3:
                        String name = getIntent().getStringExtra("name");
                        if (name.equals("PUDDING LED Light")){
                            new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                            Intent intent3 = new Intent(ConnectingActivity.this, PuddibgMainActivity.class);
                            intent3.putExtra("mac", mYCDevice.getMac());
                            intent3.putExtra("name", mYCDevice.getName());
                            intent3.putExtra("showName", showName + getAddressTail(address));
                            startActivity(intent3);
                        }else {
                            new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                            Intent intent2 = new Intent(ConnectingActivity.this, LightActivity.class);
                            intent2.putExtra("mac", mYCDevice.getMac());
                            intent2.putExtra("name", mYCDevice.getName());
                            intent2.putExtra("showName", showName + getAddressTail(address));
                            // The cast holds because a type 3 device whose name is not the pudding
                            // name was built as Light in onCreate. It is registered with
                            // LiandongManager before LightActivity starts.
                            LiandongManager.getInstance().setLight((Light) mYCDevice);
                            startActivity(intent2);
                        }
                        finish();
                        break;
                    case 4:
                        // Type 4 saves once before choosing the screen; the showName extra carries
                        // no address suffix, although the saved name has one.
                        new DeviceBean(mYCDevice.getMac(),mYCDevice.getName(),icon,type,subType,showName + getAddressTail(address)).saveNew();
                        Log.e("TEXT","mYCDevice.getSubType() == "+subType);
                        if (subType==2){
                            Intent intent5 = new Intent(ConnectingActivity.this, BrushlessActivity.class);
                            intent5.putExtra("showName", showName);
                            intent5.putExtra("mac", mYCDevice.getMac());
                            startActivity(intent5);
                        }else {
                            Intent intent5 = new Intent(ConnectingActivity.this, HolderV2Activity.class);
                            intent5.putExtra("showName", showName);
                            intent5.putExtra("mac", mYCDevice.getMac());
                            startActivity(intent5);
                        }
                        finish();
                        break;
                }

                Log.e("Connecting","onGetMessage: mac= "+getAddressTail(address));
            } else {
                // retry a few times before reporting the failure
                if (--retryCount > 0) {
                    // The retry runs after 1 s on the handler. The 30 s timeout keeps counting
                    // from the last startConnect, so it can still end the attempt during retries.
                    myHandler.postDelayed(() -> mYCDevice.connect(), 1000);
                } else {
                    connectFail();
                }
            }
        }
    }

    /**
     * Precondition: address is either empty or at least 17 characters long. For
     * "AA:BB:CC:DD:EE:FF", characters 12-13 give "EE" and 15-16 give "FF", so the result is
     * "_EEFF".
     */
    private String getAddressTail(String address){
        if (address.equals("")){
            return "";
        }else {
            return "_"+address.substring(12,14)+address.substring(15,17);
        }
    }

    /**
     * Builds the four slides, measured in multiples of the image's own size, and chains them by
     * end listeners into a loop: left, up, down, right, then left again. Each step starts the next
     * only while the image is visible.
     */
    public void initAnimation(int duration) {

        translateUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1);
        translateUp.setDuration(duration);
        translateUp.setInterpolator(new DecelerateInterpolator());
        translateDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.2f,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateDown.setDuration(duration);
        translateDown.setInterpolator(new AccelerateInterpolator());
        // Slides in from 3 widths left to 0.2 widths left. startConnect and onRetryClick start the
        // loop with this step.
        translateLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -3.0f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateLeft.setDuration(duration);
        // Slides out from 0.2 to 3 widths right, which brings the image back to the start point of
        // translateLeft.
        translateRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.2f,
                Animation.RELATIVE_TO_SELF, 3.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateRight.setDuration(duration);
        translateLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mConnectImageView.getVisibility() == View.VISIBLE) {
                    mConnectImageView.startAnimation(translateUp);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mConnectImageView.getVisibility() == View.VISIBLE) {
                    mConnectImageView.startAnimation(translateLeft);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mConnectImageView.getVisibility() == View.VISIBLE) {
                    mConnectImageView.startAnimation(translateRight);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mConnectImageView.getVisibility() == View.VISIBLE) {
                    mConnectImageView.startAnimation(translateDown);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mConnectImageView.clearAnimation();
        myHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restores the connecting layout after a failure. The hint views are shown by the rules
     * onCreate used, and the retry budget is reset before connecting again.
     */
    public void onRetryClick(View view) {
        mConnectImageView.startAnimation(translateLeft);
        mConnectImageView.setVisibility(View.VISIBLE);
        mConnectTipText.setVisibility(View.VISIBLE);
        ll_connect_tips.setVisibility(View.VISIBLE);
        // The side images and labels show only for type 1, and the pair hints only for type 1 with
        // subType 2. This matches the branches that hid them in onCreate and hideSlidewayView.
        int sideVisibility = type == 1 ? View.VISIBLE : View.GONE;
        int pairVisibility = (type == 1 && subType == 2) ? View.VISIBLE : View.GONE;
        img_right.setVisibility(sideVisibility);
        img_left.setVisibility(sideVisibility);
        txt_right.setVisibility(sideVisibility);
        txt_left.setVisibility(sideVisibility);
        txt1.setVisibility(pairVisibility);
        txt2.setVisibility(pairVisibility);
        img_ble_connect.setVisibility(pairVisibility);
        img_ble_disconnect.setVisibility(pairVisibility);
        retryCount = 3;
        startConnect();
    }

    public void onBackClick(View view) {
        finish();
        onBackPressed();
    }

    /**
     * Holds the activity only weakly, so a delayed message does not keep a closed screen in
     * memory.
     */
    static class MyHandler extends Handler {
        WeakReference<ConnectingActivity> mActivity;

        MyHandler(ConnectingActivity activity) {
            mActivity = new WeakReference<ConnectingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectingActivity activity = mActivity.get();
            // Only the timeout id is acted on; it ends the attempt through connectFail.
            if (msg.what == MESSAGE_CONNECT_TIMEOUT) {
                activity.connectFail();
            }
        }
    }
}
