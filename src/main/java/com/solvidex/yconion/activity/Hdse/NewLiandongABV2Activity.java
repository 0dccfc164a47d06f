/*
 * Sets up a linked move for a slide rail (hdse) and a holder: both devices are jogged to a start
 * and an end position, and those positions are handed to a controller screen. Connection changes
 * and device replies arrive as EventBus messages on the main thread. When both connection flags
 * become true, init() resets both devices on a worker thread and posts a message that unlocks the
 * jog buttons. Each device's A and B readings go into its own JSON list, and the step field walks
 * 0, 1, 2 as A is requested and both B readings are accepted. At step 2 the video and take buttons
 * unlock; they save both lists to shared preferences and open the controller, whose non-null
 * result resets everything and reruns init().
 */
package com.solvidex.yconion.activity.Hdse;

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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.mvp_view.LianDongConfirmABActivityView;
import com.solvidex.yconion.presenter.LianDongConfirmABActivityPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.Wheel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLiandongABV2Activity extends BaseActivity implements LianDongConfirmABActivityView,
        View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.right_btn)
    ImageView rightBtn;
    @BindView(R.id.yunTai)
    TextView yunTai_text;
    @BindView(R.id.slidway)
    TextView slidway_text;
    @BindView(R.id.video_btn)
    Button videoBtn;
    @BindView(R.id.take_btn)
    Button takeBtn;

    private boolean isA;
    private LiandongManager liandongManager;
    private boolean isSetError=false;
    private boolean isReadValue=false;
    private int whichPress = 0;
    private int stepCount = 1;
    private ArrayList<LiandongPoint> liandongPoints;
    /**
     * True until this device's B reading has been accepted as different from its A. Both hdseSame
     * and holderSame must be false before step 2 unlocks; resume, clearing a point and equal
     * readings set them back to true.
     */
    private boolean hdseSame=true;
    private boolean holderSame=true;
    /**
     * Code 5 sets this false and code 6 sets it true. Together with hdseConnectState it decides
     * when init() runs.
     */
    private boolean holderConnectState = false;//c座机接受到断开信号是否重置
    /**
     * Code 7 sets this false and code 8 sets it true.
     */
    private boolean hdseConnectState = false;//滑轨接受到断开信号是否重置
    private boolean isFirst = false;
    private boolean isFirst2 = false;
    private HDSE hdse;
    private HolderV2 holder;
    private Handler mHandler = new Handler();
    /**
     * Holder positions in order: index 0 is the A reading and index 1 the B reading, each an
     * object with an x field, e.g. [{"x":1200},{"x":-800}].
     */
    private JSONArray colorList = new JSONArray();
    /**
     * Rail counterpart of colorList, filled by the HDSE A/B events.
     */
    private JSONArray colorList2 = new JSONArray();
    private JSONObject mColorPoint = new JSONObject();
    private JSONObject mColorPoint2 = new JSONObject();
    private int addIndex = -1;
    /**
     * Held from onCreate until onDestroy.
     */
    PowerManager.WakeLock wakeLock = null;
    @Override
    protected void onDestroy() {
        // super runs first. Then the wake lock is released, and unregistering pairs with the
        // register call in onCreate so no more messages reach this activity.
        super.onDestroy();
        releaseWakeLock();
        EventBus.getDefault().unregister(this);//解注册
    }

    @Override
    public void onBackPressed() {
        // Both devices are disconnected before finishing, so every back exit drops both links.
        hdse.disconnect();
        holder.disconnect();
        super.onBackPressed();
    }

    @BindView(R.id.reset)
    ImageView reset;

    /**
     * 0 means no A point, 1 means A was requested, and 2 means both devices have an accepted B.
     * pointAClick and pointBClick branch on it; the B handlers and onActivityResult change it.
     */
    private int step;
    private boolean isReturn;
    @BindView(R.id.a_left_img)
    ImageView mALeft;
    @BindView(R.id.a_right_img)
    ImageView mARight;
    @BindView(R.id.wheel)
    Wheel mWheel;
    @BindView(R.id.holder_left)
    ImageView holder_left;
    @BindView(R.id.holder_right)
    ImageView holder_right;
    private LianDongConfirmABActivityPresenter presenter;
    @Override
    protected void onResume() {
        super.onResume();
        // Resetting both acceptance flags means a later B reading from one device alone cannot
        // unlock step 2; each device must report a differing B again.
        hdseSame=true;
        holderSame=true;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the code below touches slidway_text and yunTai_text.
        ButterKnife.bind(this);
        presenter = new LianDongConfirmABActivityPresenter();
        presenter.attachView(this);
        // Registered before connectDevice so that connection messages produced after that call
        // reach onGetMessage.
        EventBus.getDefault().register(this);
        hdseMac = getIntent().getStringExtra("slideway");
        holderMac = getIntent().getStringExtra("holder");
        // True when this screen is reopened to redo a move. In that case init() runs at once
        // instead of waiting for both connection flags, and every connection event re-enables the
        // jog buttons.
        isReturn = getIntent().getBooleanExtra("return", false);
        liandongManager = LiandongManager.getInstance();
        liandongManager.connectDevice();
        liandongPoints= new ArrayList<>();
        // hdse and holder are taken from the manager once, after connectDevice, and every later
        // method uses these same references.
        hdse=liandongManager.getHdse();
        holder=liandongManager.getHolderV2();
        if(isReturn ) {
            init();//返回时：重新设置动作

        }
        // The four JSON holders are replaced with fresh, empty instances, so both point lists
        // start empty here.
        colorList = new JSONArray();
        colorList2 = new JSONArray();
        mColorPoint= new JSONObject();
        mColorPoint2= new JSONObject();
        acquireWakeLock();
        // When the rail reports type "1003", both on-screen captions are replaced by numbered
        // labels; nothing else in this class changes for that type.
        if(hdse.getType().equals("1003") ){
            slidway_text.setText("云台1");
            yunTai_text.setText("云台2");
        }

    }

    public void init(){
        // Runs on a pool thread because the Thread.sleep gaps would block the UI. The gaps space
        // out the commands, 1700 ms in total before the unlock message.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears the rail's stored point first, with the longest gap after it.
                    hdse.deleteAorB(0xf000);
                    Thread.sleep(500);
                    holder.pause();
                    hdse.pause();
                    Thread.sleep(300);
                    holder.setPoint();
                    hdse.setPoint();
                    Thread.sleep(300);
                    // Speeds use the same magnitudes as the jog callbacks: 30000 for the holder,
                    // and for the rail 75000 when isYCHD() is true and 18700 otherwise.
                    holder.setSpeedWheel(30000,1000,0);
                    if(hdse.isYCHD()) {
                        hdse.setSpeedWheel(75000, 2000, 0);
                    }else{
                        hdse.setSpeedWheel(18700, 1000, 0);
                    }
                    Thread.sleep(300);
                    hdse.deleteStep(0);
                    holder.deleteStep(0);//延迟300毫秒删除所有步骤
                    Thread.sleep(300);
                    hdse.setLoop(1);//延迟300毫秒循环
                    holder.setLoop(1);
                    // Posted from the worker thread; the MAIN-thread subscriber enables the four
                    // jog buttons. If a sleep is interrupted, the catch skips this post and the
                    // buttons stay disabled.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_UI));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage event){
        LogToFile.log("Liandong", "onMessage Receive " + event.getCode());
        switch (event.getCode()){
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE://连接状态改变
                String mac = event.getMac();
                // Captured before any flag changes, so the check below can tell the event that
                // completes the pair from later ones.
                boolean wasBothConnected = holderConnectState && hdseConnectState;
                Log.e("LiandongHolderAB", "---EVENT_CONNECT_STATE_CHANGE---" + event.getValue());
                // isFirst flips on the first code-6 event whose MAC matches the rail. Only after
                // that are holder MACs matched to set isFirst2.
                if (event.getValue() == 6) {
                    if (!isFirst) {
                        if (hdse.getMac().equals(mac)) {
                            isFirst = true;
                        }
                        Log.e("LiandongHolderAB", "---holderSlidewaymac---" + mac);
                    } else {
                        if (holder.getMac().equals(mac)) {
                            if (!isFirst2) {
                                isFirst2 = true;
                            }
                            Log.e("LiandongHolderAB", "---holdermac---" + mac);
                        }
                    }
                    LogToFile.log("LiandongHolderAB", getResources().getString(R.string.device)+mac+getResources().getString(R.string.connected));
                    ToastManager.show(mContext, getResources().getString(R.string.device)+mac+getResources().getString(R.string.connected));
                }
                // Code 5 means the holder dropped: its flag clears, a progress dialog shows and
                // reconnection starts. Code 6 hides the dialog again.
                if(event.getValue()==5){
                    holderConnectState=false;
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    holder.connect();
                }
                if(event.getValue()==6){
                    holderConnectState=true;
                    hideProgressDialog();
                    ToastManager.show(mContext, getResources().getString(R.string.device)+mac+getResources().getString(R.string.connected));
                }
                // Code 7 does the same for the rail, and code 8 marks the rail's reconnection.
                if(event.getValue()==7){
                    hdseConnectState=false;
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    hdse.connect();
                }
                if(event.getValue()==8){
                    hdseConnectState=true;
                    hideProgressDialog();
                    ToastManager.show(mContext, getResources().getString(R.string.device)+mac+getResources().getString(R.string.connected));
                }
                // Runs the reset only on the code-10 event that completes the pair, so later
                // connection events while both flags stay true do not reset again.
                if(!wasBothConnected&&holderConnectState==true&&hdseConnectState==true){

                    init();
                }
                // Runs for every connection code, drops included, so a reopened screen keeps the
                // jog buttons usable.
                if(isReturn){//如果是返回进来只是提示连接成功则直接解锁
                    mALeft.setEnabled(true);
                    mARight.setEnabled(true);
                    holder_left.setEnabled(true);
                    holder_right.setEnabled(true);
                }
                break;
            case EventBusMessage.EVENT_LIANDONG_UI://重置动作启动，作用数据解锁
                mALeft.setEnabled(true);
                mARight.setEnabled(true);
                holder_left.setEnabled(true);
                holder_right.setEnabled(true);
                break;
            case EventBusMessage.EVENT_HOLDER_STOPMOVE:
                holder.stop();
                break;
            case EventBusMessage.EVENT_HDSE_SET_A://读取A1点
                // The reading arrives in the event value and is cast to int.
                int location=(int)event.getValue();
                Log.e("ConfirmABHDSEActivity", "locationA=="+location);
                // The first A reading is appended; later ones are inserted at index 0 and shift
                // earlier entries right. For example, [{x:100}] followed by A=250 gives
                // [{x:250},{x:100}].
                if(colorList2.size()==0) {
                    addColorPoint2(location);
                }else{
                    mColorPoint2=new JSONObject();
                    mColorPoint2.put("x",location);
                    colorList2.add(0,mColorPoint2);

                }

                break;
            case EventBusMessage.EVENT_HDSE_SET_B://读取B1点
                int location2=(int)event.getValue();
                Log.e("ConfirmABHDSEActivity", "locationB=="+location2);
                // The B reading counts only if it differs from the rail's stored A location.
                // Otherwise hdseSame goes back to true and a tip is shown.
                if(hdse.getLocationA()!=location2) {
                    hdseSame=false;

                    // With one entry, B is appended at index 1; with two, it is inserted at index
                    // 1. Any other size stores nothing but still marks the reading as accepted.
                    if(colorList2.size()==1) {
                        Log.e("ConfirmABHDSEActivity", "addColorPoint==");
                        addColorPoint2(location2);
                    }else if(colorList2.size()==2){
                        mColorPoint2=new JSONObject();
                        mColorPoint2.put("x",location2);
                        colorList2.add(1,mColorPoint2);
                    }
                    // Whichever device's B arrives second performs the unlock: step 2, the active
                    // B icon, enabled video and take buttons, and disabled jog buttons so the
                    // points can't move.
                    if (hdseSame != true && holderSame != true) {//如果holder和hdse同时读取成功才给解锁
                        rightBtn.setImageResource(R.mipmap.icon_b_b);
                        step = 2;
                        videoBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                        takeBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                        videoBtn.setEnabled(true);
                        takeBtn.setEnabled(true);
                        mALeft.setEnabled(false);
                        mARight.setEnabled(false);
                        holder_left.setEnabled(false);
                        holder_right.setEnabled(false);
                    }
                }else {
                    hdseSame=true;
                    Log.e("LiandongHolderAB", "A点位置不能和B点位置相同");
                    ToastManager.show(this, getResources().getString(R.string.setting_tip));

                }
                break;
            case EventBusMessage.EVENT_HOLDER_SET_A://c座机读取A1点
                int location3=(int)event.getValue();
                Log.e("ConfirmABHDSEActivity", "locationA=="+location3);
                // Same placement rule as the rail, applied to the holder list.
                if(colorList.size()==0) {
                    addColorPoint(location3);
                }else{
                    mColorPoint=new JSONObject();
                    mColorPoint.put("x",location3);
                    colorList.add(0,mColorPoint);

                }

                break;
            case EventBusMessage.EVENT_HOLDER_SET_B://c座机A2b点
                int location4=(int)event.getValue();
                Log.e("ConfirmABHDSEActivity", "locationB=="+location4);
                // Compared with the holder's own A location, not the rail's.
                if(holder.getLocationA()!=location4) {
                    holderSame=false;
                    if(colorList.size()==1) {
                        Log.e("ConfirmABHDSEActivity", "addColorPoint==");
                        addColorPoint(location4);
                    }else if(colorList.size()==2){
                        mColorPoint=new JSONObject();
                        mColorPoint.put("x",location4);
                        colorList.add(1,mColorPoint);
                    }

                    // Same unlock as in the rail branch. Both flags must be false, so the order in
                    // which the two B readings arrive does not matter.
                    if (hdseSame != true && holderSame != true) {//如果holder和hdse同时读取成功才给解锁
                        rightBtn.setImageResource(R.mipmap.icon_b_b);
                        step = 2;
                        videoBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                        takeBtn.setBackground(getDrawable(R.drawable.selector_okbtn));
                        videoBtn.setEnabled(true);
                        takeBtn.setEnabled(true);
                        mALeft.setEnabled(false);
                        mARight.setEnabled(false);
                        holder_left.setEnabled(false);
                        holder_right.setEnabled(false);
                    }
                }else {
                    holderSame=true;
                    Log.e("LiandongHolderAB", "A点位置不能和B点位置相同");
                    ToastManager.show(this, getResources().getString(R.string.setting_tip));
                }
                break;
        }
    }
    private String hdseMac;
    private String holderMac;
    /**
     * Disconnects through the manager and then through onBackPressed, which disconnects each
     * device again.
     */
    public void onBackClick(View v){
        LiandongManager.getInstance().disconnect();
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded to the presenter.
        presenter.onclick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.onTouchClick(v, event);
        // Returning true consumes every touch, so the presenter sees DOWN, UP and CANCEL and the
        // views do no click handling of their own.
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_hdse;
    }

    @Override
    public void initView() {
        // Every action button starts disabled with the gray background. The jog buttons unlock
        // only after EVENT_LIANDONG_UI, or after a connection event on a reopened screen; video
        // and take unlock only at step 2.
        back_btn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        takeBtn.setOnClickListener(this);
        mALeft.setOnTouchListener(this);
        mARight.setOnTouchListener(this);
        holder_left.setOnTouchListener(this);
        holder_right.setOnTouchListener(this);
        videoBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
        takeBtn.setBackground(getResources().getDrawable(R.drawable.bg_rect_gray_b3));
        mALeft.setEnabled(false);
        mARight.setEnabled(false);
        holder_left.setEnabled(false);
        holder_right.setEnabled(false);
        videoBtn.setEnabled(false);
        takeBtn.setEnabled(false);
    }

    @Override
    public void startRequest(String apiUrl) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void onBackClick() {
        // Asks before leaving. Only OK disconnects both devices and goes back; cancel leaves
        // everything as it is.
        DialogUtil.commonDialog(this, getResources().getString(R.string.dialog_title_msg), getResources().getString(R.string.dialog_isExit), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                hdse.disconnect();
                holder.disconnect();
                onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Hold to jog: DOWN starts the rail moving, UP or CANCEL stops it. The opposite button is disabled while
     * this one is held so both directions can't be driven at once.
     */
    @Override
    public void toLeftClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            mALeft.setImageResource(R.mipmap.icon_left_rectangle_b);
            if(hdse.isYCHD()) {
                // A negative distance moves left. The magnitude follows the same isYCHD() choice
                // as the rail speed in init().
                hdse.moveOne(-75000);
            }else{
                hdse.moveOne(-18700);
            }
            mARight.setEnabled(false);
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            mALeft.setImageResource(R.mipmap.icon_left_rectangle_g);

            hdse.stop();
            mARight.setEnabled(true);
        }
    }

    @Override
    public void toRightClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            mARight.setImageResource(R.mipmap.icon_right_rectangle_b);

            if(hdse.isYCHD()) {
                hdse.moveOne(75000);
            }else{
                hdse.moveOne(18700);
            }
            mALeft.setEnabled(false);
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            mARight.setImageResource(R.mipmap.icon_right_rectangle_g);
            hdse.stop();
            mALeft.setEnabled(true);

        }
    }

    @Override
    public void holderLeftClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            holder_left.setImageResource(R.mipmap.icon_holder_ab_l_b);
            // Holder signs are the reverse of the rail's: left sends +30000 and right sends
            // -30000.
            holder.moveOne(30000);
            holder_right.setEnabled(false);
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            holder_left.setImageResource(R.mipmap.icon_holder_ab_l_g);
            holder.stop();
            holder_right.setEnabled(true);

        }
    }

    @Override
    public void holderRightClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            holder_right.setImageResource(R.mipmap.icon_holder_ab_r_b);
            holder.moveOne(-30000);
            holder_left.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            holder_right.setImageResource(R.mipmap.icon_holder_ab_r_g);
            holder.stop();
            holder_left.setEnabled(true);
        }
    }

    @Override
    public void holderMove() {

    }

    @Override
    public void resetClick() {

    }

    @Override
    public void pointAClick() {
        // Step 0 requests A from both devices; the positions come back later as SET_A events.
        switch (step){
            case 0:
                isA = true;
                // setAorB takes 0 for A and 1 for B, as pointBClick shows.
                hdse.setAorB(0);
                holder.setAorB(0);
                leftBtn.setImageResource(R.mipmap.icon_a_b);
                // step moves to 1 at once, before any reading arrives.
                step = 1;
                Log.e("abc", "--------------------------------");
                break;
            case 1:
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_a_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        leftBtn.setImageResource(R.mipmap.icon_a_g);
                        step = 0;
                        // Drops index 0 of each list when present and leaves any later entries in
                        // place.
                        if(colorList.size()>0) colorList.remove(0);
                        if(colorList2.size()>0) colorList2.remove(0);
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_a_deleted));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

                break;
            case 2:
                // Clearing both points resets the lists, flags and buttons, leaving the jog
                // buttons enabled and step back at 0.
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_ab_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        leftBtn.setImageResource(R.mipmap.icon_a_g);
                        rightBtn.setImageResource(R.mipmap.icon_b_g);
                        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        step = 0;
                        videoBtn.setEnabled(false);
                        takeBtn.setEnabled(false);
                        colorList.clear();
                        colorList2.clear();
                        hdseSame=true;
                        holderSame=true;
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_all_deleted));
                        mALeft.setEnabled(true);
                        mARight.setEnabled(true);
                        holder_left.setEnabled(true);
                        holder_right.setEnabled(true);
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

        switch (step){
            case 0:
                // B needs A first.
                ToastManager.show(mContext, getResources().getString(R.string.toast_noconfirm_a));
                break;
            case 1:
                // step stays 1 here. Only the SET_B handlers move it to 2, once both devices
                // report a B that differs from their A.
                isA = false;
                isSetError=false;
                hdse.setAorB(1);
                holder.setAorB(1);
                break;
            case 2:
                DialogUtil.cleanABInfo(mContext, getResources().getString(R.string.clean_b_tip), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        rightBtn.setImageResource(R.mipmap.icon_b_g);
                        step = 1;
                        videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                        ToastManager.show(getBaseContext(), getResources().getString(R.string.tip_b_deleted));
                        videoBtn.setEnabled(false);
                        takeBtn.setEnabled(false);
                        // Removes each list's B entry at index 1 and clears both flags, so both
                        // devices must report B again.
                        colorList2.remove(1);
                        colorList.remove(1);
                        hdseSame=true;
                        holderSame=true;
                        mALeft.setEnabled(true);
                        mARight.setEnabled(true);
                        holder_left.setEnabled(true);
                        holder_right.setEnabled(true);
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
        liandongManager.setLiandongPoints(liandongPoints);
        Intent intent = new Intent(this, LianDongControllerHDSEV2Activity.class);
        // Both lists reach the controller through shared preferences as JSON text, e.g.
        // [{"x":1200},{"x":-800}]. The holder list is stored under jsonholdlist and the rail list
        // under jsonholdlist2.
        SPUtils.setString(this,"jsonholdlist",colorList.toJSONString());
        SPUtils.setString(this,"jsonholdlist2",colorList2.toJSONString());
        intent.putExtra("holder",holder.getMac());
        intent.putExtra("hdse",hdse.getMac());
        intent.putExtra("showpage", 0);//显示动作重置片段
        // onActivityResult checks for request code 10010.
        startActivityForResult(intent, 10010);
    }

    @Override
    public void takeClick() {
        liandongManager.setLiandongPoints(liandongPoints);
        Intent intent = new Intent(this, LianDongControllerHDSEV2Activity.class);
        SPUtils.setString(this,"jsonholdlist",colorList.toJSONString());
        SPUtils.setString(this,"jsonholdlist2",colorList2.toJSONString());
        // Same as videoClick apart from showpage, which is 1 here and 0 there.
        intent.putExtra("showpage", 1);//跳转到ABV2片段
        intent.putExtra("holder",holder.getMac());
        intent.putExtra("hdse",hdse.getMac());
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves points and buttons untouched; only a non-null result for
        // 10010 resets the screen.
        if(data != null){
            if(requestCode == 10010){
                step=0;
                mALeft.setEnabled(false);
                mARight.setEnabled(false);
                holder_left.setEnabled(false);
                holder_right.setEnabled(false);
                videoBtn.setEnabled(false);
                takeBtn.setEnabled(false);
                videoBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                takeBtn.setBackground(getDrawable(R.drawable.bg_rect_gray_b3));
                leftBtn.setImageResource(R.mipmap.icon_a_g);
                rightBtn.setImageResource(R.mipmap.icon_b_g);
                colorList.clear();
                colorList2.clear();
                // init() re-enables the jog buttons through EVENT_LIANDONG_UI once the device
                // reset finishes.
                init();
            }
        }
    }

    private void addColorPoint(long location) {

        addIndex = -1;
        // A new object is made each time, so entries already in the list are not altered.
        mColorPoint= new JSONObject();
        mColorPoint.put("x",location);
        colorList.add(mColorPoint);
        for(int i=0;i<colorList.size();i++){
            // curPoint is never put into these lists, so getIntValue logs 0 for it.
            Log.e("abc","point=="+colorList.getJSONObject(i).getIntValue("curPoint")
                    +"willpoint=="+ colorList.getJSONObject(i).getLong("x"));
        }
    }
    /**
     * Rail counterpart of addColorPoint, filling colorList2 and mColorPoint2.
     */
    private void addColorPoint2(long location) {

        addIndex = -1;
        mColorPoint2 = new JSONObject();
        mColorPoint2.put("x",location);
        colorList2.add(mColorPoint2);
        for(int i=0;i<colorList2.size();i++){
            Log.e("abc","point=="+colorList2.getJSONObject(i).getIntValue("curPoint")
                    +"willpoint=="+ colorList2.getJSONObject(i).getLong("x"));
        }
    }

    public void delete(View view) {
        // Sends the holder the same deleteStep(0) that init() uses; the rail is not touched.
        holder.deleteStep(0);
    }
    //获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
    private void acquireWakeLock() {
        // The lock is created only once; a call while one exists does nothing.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. ON_AFTER_RELEASE makes
            // the release count as user activity, so the screen stays on a little longer.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                // acquire() without a timeout holds the lock until releaseWakeLock().
                wakeLock.acquire();
            }
        }

    }
    //释放设备电源锁
    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Nulling the field lets acquireWakeLock create a new lock later and makes repeat
            // calls do nothing.
            wakeLock.release();
            wakeLock = null;
        }
    }
}
