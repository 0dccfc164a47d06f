/*
 * Hosts a four-tab controller screen for one connected device, looked up by the "mac" intent
 * extra. Tabs 0 to 3 are video, delay, stop-motion and step fragments in one pager. Clicks and tab
 * changes go to the presenter, which calls back into the view methods here. Those methods switch
 * the device mode, cancel fragment timers, and keep one point list in step across the first three
 * fragments. Unless the "memory" extra is true, the device is reset to mode 0 and given a timed
 * start-up command sequence behind a wait dialog.
 */
package com.solvidex.yconion.activity.brushless;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.brushless.fragment.AnimationKeyFragment;
import com.solvidex.yconion.activity.brushless.fragment.StepFragment;
import com.solvidex.yconion.activity.brushless.fragment.TakeKeyFragment;
import com.solvidex.yconion.activity.brushless.fragment.VideoKeyFragment;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.ControllerBrushlessView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.presenter.brushless.ControllerBrushlessPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ControllerBrushlessActivity extends BaseActivity implements ControllerBrushlessView, View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
    private static final String TAG="ControllerBrushless";
    @BindView(R.id.rg_main_tab)
    MyRadioGroup rg_main_tab;
    @BindView(R.id.title_txt)
    TextView  title_txt;
    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.main_pagerview)
    NoScrollViewPager pagerView;
    @BindView(R.id.main_cl)
    ConstraintLayout main_cl;

    @BindView(R.id.rb_tab_video)
    RadioButton rb_tab_video;
    @BindView(R.id.rb_tab_delay)
    RadioButton rb_tab_delay;
    @BindView(R.id.rb_tab_animation)
    RadioButton rb_tab_animation;
    @BindView(R.id.rb_tab_step)
    RadioButton rb_tab_step;
    private VideoKeyFragment videoKeyFragment;
    private TakeKeyFragment takeKeyFragment;
    private AnimationKeyFragment animationKeyFragment;
    private StepFragment stepFragment;

    private ControllerBrushlessPresenter presenter;
    private JieDevice brushless;
    /**
     * Index of the active tab, 0 to 3, matching the pager page and the value sent to the device by
     * setMode; RECEIVED_START uses it to pick which countdown to restart.
     */
    private int mode=0;

    /**
     * True when the intent asks to keep the device's current state; it skips both the mode reset
     * in onCreate and the start-up sequence in initDate.
     */
    private boolean memory;
    private HolderUtil holderUtil=new HolderUtil();
    /**
     * Ordered list of recorded points; each entry holds "point" and "isChecked", and POINT_ADD and
     * POINT_DELETE hand it to the video, delay and stop-motion fragments after every change.
     */
    private JSONArray pointList=new JSONArray();

    JSONObject mPoint;

    private int number=0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the device link before detaching the presenter, so the device does not stay
        // connected after the screen is gone.
        brushless.disconnect();
        presenter.detachView();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        // The device must already be connected under this address; the cast assumes BLEManager
        // returns a JieDevice for it.
        String macAddress=intent.getStringExtra("mac");
        memory=intent.getBooleanExtra("memory",false);
        BLEManager manager= BLEManager.getInstance(this);
        brushless= (JieDevice) manager.getConnectedDevice(macAddress);
        presenter=new ControllerBrushlessPresenter();
        presenter.attachView(this);

        if(memory==false){
            brushless.setMode(0);
        }
        // Selects the video tab as the starting tab, matching mode 0 set just above.
        rg_main_tab.check(R.id.rb_tab_video);
        initRB();
    }

    /**
     * Gives each tab button a 75 by 75 pixel top icon; the step tab uses the same selector as the
     * delay tab.
     */
    private void initRB() {
        Drawable drawable = getResources().getDrawable(R.drawable.cb_video_selector2);
        drawable.setBounds(0, 0, 75, 75);//第一个0是距左边距离，第二个0是距上边距离，75分别是长宽
        rb_tab_video.setCompoundDrawables(null,drawable,null,null);//只放上面
        Drawable drawable1 = getResources().getDrawable(R.drawable.cb_time_selector2);
        drawable1.setBounds(0, 0, 75, 75);//第一个0是距左边距离，第二个0是距上边距离，75分别是长宽
        rb_tab_delay.setCompoundDrawables(null,drawable1,null,null);//只放上面
        Drawable drawable2 = getResources().getDrawable(R.drawable.cb_stop_motion_selector);
        drawable2.setBounds(0, 0, 75, 75);//第一个0是距左边距离，第二个0是距上边距离，75分别是长宽
        rb_tab_animation.setCompoundDrawables(null,drawable2,null,null);//只放上面
        Drawable drawable3 = getResources().getDrawable(R.drawable.cb_time_selector2);
        drawable3.setBounds(0, 0, 75, 75);//第一个0是距左边距离，第二个0是距上边距离，75分别是长宽
        rb_tab_step.setCompoundDrawables(null,drawable3,null,null);//只放上面
    }

    @Override
    public void initView() {
        back_btn.setOnClickListener(this);
        main_cl.setOnClickListener(this);
        pagerView.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rb_tab_animation.setOnClickListener(this);
        rb_tab_step.setOnClickListener(this);


        rg_main_tab.setOnCheckedChangeListener(this);

        // The order added to fragmentList fixes the page indexes 0 to 3 that changeFragment,
        // rbChange and the mode field all rely on.
        videoKeyFragment=new VideoKeyFragment();
        takeKeyFragment=new TakeKeyFragment();
        animationKeyFragment=new AnimationKeyFragment();
        stepFragment=new StepFragment();

        List<Fragment> fragmentList=new ArrayList<>();
        fragmentList.add(videoKeyFragment);
        fragmentList.add(takeKeyFragment);
        fragmentList.add(animationKeyFragment);
        fragmentList.add(stepFragment);

        MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);

        pagerView.setAdapter(adapter);
        // A limit of 4 with four pages keeps every fragment alive, so their timers and point lists
        // survive tab switches and can still be reached from this activity.
        pagerView.setOffscreenPageLimit(4);
        pagerView.setCurrentItem(0,false);

        videoKeyFragment.setBrushless(brushless);
        takeKeyFragment.setBrushless(brushless);
        animationKeyFragment.setBrushless(brushless);
        stepFragment.setBrushless(brushless);
    }

    @Override
    public void initDate() {
        // With memory set, the device is left as it is and no wait dialog is shown.
        if(memory==true) return;
        showProgressDialog(getResources().getString(R.string.common_wait));
            // Runs off the UI thread because of the sleeps: about 1.8 seconds in all (four 400 ms
            // gaps and one 200 ms gap) spaced between device commands.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(400);
                        brushless.setLoop(0);//设置为单次循环
                        Thread.sleep(400);
                        brushless.deleteStep(0);//清除步数
                        Thread.sleep(400);
                        brushless.pause();//电机暂停
                        Thread.sleep(400);
                        brushless.setSpeedWheel(100,512,512);//初始化速度
                        Thread.sleep(200);
                        // This post is the only signal that the sequence finished;
                        // EVENT_LIANDONG_UI hides the wait dialog, and if the thread is
                        // interrupted the post is skipped and the dialog stays up.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_UI));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    @Override
    public void onClick(View v) {
        // Every registered click is handed to the presenter rather than handled here.
        presenter.clickView(v);
    }

    @Override
    public void backClick() {
        // Only the OK button ends the screen; onCancel leaves it open.
        DialogUtil.commonDialog3(this,
                getString(R.string.exit_tip), getString(R.string.exit_lasagna), getResources().getString(R.string.ok), false, true, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onOk() {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key always goes through the exit confirmation.
        backClick();
    }

    @Override
    public void videoClick() {
        changeFragment(0);
    }

    @Override
    public void takeClick() {
        changeFragment(1);
    }

    @Override
    public void stopMotionClick() {
        changeFragment(2);
    }

    @Override
    public void stepClickC() {
        changeFragment(3);
    }

    /**
     * 添加点位
     */
    @Override
    public void POINT_ADD(int point) {
        // The point is not stored until the device reports its status; the value passed to
        // callback becomes the stored point, and the other callback methods are not used here.
        brushless.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int direct) {
                mPoint=new JSONObject();
                mPoint.put("point",direct);
                mPoint.put("isChecked",true);
                // Clears every earlier point's flag so the new point is the only checked one; for
                // example, [{10, true}] plus a reported 25 becomes [{10, false}, {25, true}].
                for (int i = 0; i <pointList.size() ; i++) {
                    pointList.getJSONObject(i).put("isChecked",false);
                }
                pointList.add(pointList.size(),mPoint);
                // The step fragment is never given the point list; only the video fragment also
                // receives the point argument.
                videoKeyFragment.setPointList(pointList,point);
                takeKeyFragment.setPointList(pointList);
                animationKeyFragment.setPointList(pointList);
            }

            @Override
            public void playingState(int status) {

            }

            @Override
            public void takeCount(int status) {

            }

            @Override
            public void function(int status) {

            }

            @Override
            public void fangxiangStatus(int status) {

            }
        });
    }

    @Override
    public void POINT_DELETE(int point) {
        // Removes by index, not by value, so point must be between 0 and size minus 1.
        pointList.remove(point);
        videoKeyFragment.setPointList(pointList,point);
        takeKeyFragment.setPointList(pointList);
        animationKeyFragment.setPointList(pointList);
    }

    @Override
    public void EVENT_LIANDONG_UI() {
        hideProgressDialog();
    }

    @Override
    public void RECEIVED_SETSTEP() {
        brushless.isAInLeft();
    }

    @Override
    public void RECEIVED_START() {
        // Cancels before starting so a fragment never runs two countdowns at once; mode 3, the
        // step tab, has none to restart.
        if(mode==0){
            videoKeyFragment.timerCancel();
            videoKeyFragment.startCountDown();
        }else if(mode==1){
            Log.e("TakeKeyFragment","来了");
            takeKeyFragment.timerCancel();
            takeKeyFragment.startCountDown();
        }else if(mode==2){
            animationKeyFragment.timerCancel();
            animationKeyFragment.startCountDown();
        }
    }

    @Override
    public void connectFail() {
        // The dialog stays up until connectSuccess hides it.
        showProgressDialog(getResources().getString(R.string.slideway_connectback));
        brushless.connect();
    }

    @Override
    public void connectSuccess() {
        hideProgressDialog();
    }

    /**
     * 硬件设置A点
     */
    @Override
    public void EVENT_HDSE_SET_A() {
        // true marks point A and false marks point B, as in the hardware delete handlers below.
        videoKeyFragment.setAB(true);
    }

    /**
     * 硬件设置B点
     */
    @Override
    public void EVENT_HDSE_SET_B() {
        videoKeyFragment.setAB(false);
    }

    /**
     * 硬件删除A点
     */
    @Override
    public void EVENT_HDSE_DELETE_A() {
        videoKeyFragment.deletePoint(true);
    }
    /**
     * 硬件删除B点
     */
    @Override
    public void EVENT_HDSE_DELETE_B() {
        videoKeyFragment.deletePoint(false);
    }

    @Override
    public void SHOW_PROGRESS_DIALOG() {
        showProgressDialog(getResources().getString(R.string.common_wait));
    }

    @Override
    public void HIDE_PROGRESS_DIALOG() {
        hideProgressDialog();
    }


    /**
     * Fragment切换
     * @param position
     */
    public void changeFragment(int position){
        changeFragmentShow(position);
    }

    /**
     * 切换Fragment取消定时器
     */
    public void fragmentChange(){
        // Stops the timers of all three timed fragments, not only the visible one, and also clears
        // the stop-motion fragment's pending callbacks.
        videoKeyFragment.timerCancel();
        takeKeyFragment.timerCancel();
        animationKeyFragment.timerCancel();
        animationKeyFragment.removeCallbacks();
    }

    /**
     * 展示Fragment
     * @param selection
     */
    public void changeFragmentShow(int selection){
        // Order matters: work and key flags are cleared and timers stopped before the new mode is
        // sent to the device, then the tab, title and page are brought in line with it.
        brushless.setIsWork(false);
        brushless.setKeyMode(false);
        fragmentChange();
        mode=selection;
        Log.e("TakeKeyFragment","mode=="+mode);
        brushless.setMode(mode);
        rbChange(mode);
        // false switches the page without a scroll animation.
        pagerView.setCurrentItem(selection,false);
    }
    /**
     * 切换RadioButton
     * @param position
     */
    public void rbChange(int position){
        // Keeps the tab and title in step when the switch comes from code; positions outside 0 to
        // 3 change neither.
        switch (position){
            case 0:
                title_txt.setText(getResources().getString(R.string.video_mode));
                rg_main_tab.check(R.id.rb_tab_video);
                break;
            case 1:
                title_txt.setText(getResources().getString(R.string.dalay_mode));
                rg_main_tab.check(R.id.rb_tab_delay);
                break;
            case 2:
                title_txt.setText(getResources().getString(R.string.animation_mode));
                rg_main_tab.check(R.id.rb_tab_animation);
                break;
            case 3:
                title_txt.setText(getResources().getString(R.string.step_mode));
                rg_main_tab.check(R.id.rb_tab_step);
                break;
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Tab selection is decided by the presenter, which is expected to call back one of the
        // click methods above.
        presenter.onCheckedChanged(group,checkedId);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_controller_brushless;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startRequest(String message) {

    }

    @Override
    public void stopRequest() {

    }


}
