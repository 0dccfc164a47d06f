/*
 * Hosts a vertical pager of color pages and keeps the pages, two parameter views and the connected
 * RootDevice in step. Page 0 is a NewColorPoolView, and each later page is a ColorModeView built
 * from a ColorYusheBean loaded through LitePal. Color edits from a page arrive in onColorChange,
 * which refreshes both parameter views, recolors the buttons and writes hue, saturation and light
 * to the device before calling sendColorHue(true). Edits from CanshuTiaojieView go the other way,
 * into the current page. EventBus links this screen to others: it is registered in onCreateView
 * and unregistered in onDestroy, and setRootViewPager must be called before onCreateView.
 */
package com.solvidex.yconion.activity.toastlight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.toastlight.impl.ColorChangeListener;
import com.solvidex.yconion.activity.toastlight.impl.ColorModeView;
import com.solvidex.yconion.activity.toastlight.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.toastlight.ColorYusheBean;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;
import com.solvidex.yconion.view.toastlightview.CanshuTiaojieView;
import com.solvidex.yconion.view.toastlightview.CanshuXianshiView;
import com.solvidex.yconion.view.toastlightview.NewColorPoolView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class NewColorModeFragment extends BaseFragment implements ColorChangeListener , CanshuTiaojieView.OnCanshuChangeListener {

    private View mview;
    private Context mContext;
    private VerticalViewPager viewPager;
    /**
     * Refreshed only by the connect-status and send events; every other path fetches
     * RootDevice.getCurrentConnectDevice() afresh.
     */
    private RootDevice mDevice;
    private ModeViewPagerAdapter mAdapter;
    private Switch leftSwitch;
    private ImageView controlMenuBtn ,hideControlMenuBtn ,lockBtn ,unlockBtn;
    private TextView canshuBtn ,shareBtn ,scanBtn ,yusheBtn ;
    private CanshuXianshiView canshuXianshiView;
    private CanshuTiaojieView canshuTiaojieView;
    private LinearLayout controlLayout;
    private AnimationManager animationManager;
    /**
     * Must be set before the view is created, because initPager passes it to setParentViewPager
     * and both lock buttons call disableViewScroll on it.
     */
    private MyViewPager rootViewPager ;
    /**
     * Grows when showYusheDialog saves a new preset, so its order matches pages 1 onward of aList.
     */
    private ArrayList<ColorYusheBean> yusheBeanArrayList ;
    /**
     * Index 0 always holds the NewColorPoolView added first by initPager; preset n as loaded sits
     * at index n+1.
     */
    private ArrayList<ColorModeView> aList ;
    /**
     * True while a swipe is in progress; onColorChange ignores callbacks during that time, so
     * colors from pages sliding past are not sent to the device.
     */
    private boolean isPageScrolling;
    public void setRootViewPager(MyViewPager rootViewPager) {
        this.rootViewPager = rootViewPager;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A non-zero offset means the pages are mid-swipe, so the value display is dimmed to
            // 0.3 alpha until a page settles.
            if(positionOffset!=0){
                isPageScrolling = true;
                canshuXianshiView.setAlpha(0.3f);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Settling on a page ends the swipe and restores full alpha before the page's color is
            // applied.
            isPageScrolling = false;
            canshuXianshiView.setAlpha(1.0f);
            ColorModeView view = aList.get(position);
            RootDevice device = RootDevice.getCurrentConnectDevice();
            // Preset pages go back to their stored color, while page 0 takes the device's current
            // hue, saturation and light so the pool matches the lamp.
            if(position>0){
                view.resetColor();
                changeShowColor();
            } else{
                //回到第0页时用设备当前的值初始化
                if(device!=null){
                    view.setCurH(device.getColorHue());
                    view.setCurS(device.getColorSaturation());
                    view.setCurV(device.getColorLight2());
                }
                changeShowColor();
            }
            // Whichever branch ran, the display is refreshed from the page's own HSI values.
            int[] hsi = view.getHSI();
            refreshHSI(hsi[0],hsi[1],hsi[2]);
            // The page's HSI is written into the device fields and sent only while it is
            // connected, so selecting a page offline only changes the display.
            if(device!=null&&device.isDeviceConnected()) {
                int[] currentHsi = aList.get(viewPager.getCurrentItem()).getHSI();
                device.setColorHue(currentHsi[0]);
                device.setColorSaturation(currentHsi[1]);
                device.setColorLight2(currentHsi[2]);
                device.sendColorHue(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any scroll state change clears the flag; the next onPageScrolled with a non-zero
            // offset sets it again.
            isPageScrolling = false;
            canshuXianshiView.setAlpha(1.0f);
        }
    } ;

    @Override
    public void onDestroy() {
        // Balances the registration in onCreateView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        canshuTiaojieView.clearmsg();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the open control menu through the same handler as the close button, then hides
        // the menu button; onResume makes it visible again.
        if(controlLayout.getVisibility()==View.VISIBLE){
            btnClick.onClick(hideControlMenuBtn);
        }
        controlMenuBtn.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids registering twice when the view is created again for the same fragment
        // instance, since unregistering only happens in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mview = inflater.inflate(R.layout.fragment_toast_newcolor,null);
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mview);
        return mview;
    }

    private void initView(View v){
        viewPager = v.findViewById(R.id.vertical_viewpager);
        // Runs first so aList exists before the lock and unlock listeners below cast its first
        // entry.
        initPager();

        controlMenuBtn =v.findViewById(R.id.control_menu_btn);
        controlLayout = v.findViewById(R.id.control_menu_layout);
        controlMenuBtn.setOnClickListener(btnClick);
        hideControlMenuBtn =v.findViewById(R.id.close_menu_btn);
        hideControlMenuBtn.setOnClickListener(btnClick);
        canshuBtn = v.findViewById(R.id.canshu_btn);
        canshuBtn.setOnClickListener(btnClick);
        shareBtn = v.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(btnClick);
        scanBtn = v.findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(btnClick);
        yusheBtn = v.findViewById(R.id.yushe_btn);
        yusheBtn.setOnClickListener(btnClick);
        canshuXianshiView = v.findViewById(R.id.valueshow_layout);
        canshuTiaojieView = v.findViewById(R.id.canshu_layout);
        // Slider changes come back through onHChange, onSChange and onVChange, which write them
        // into the current page.
        canshuTiaojieView.setListener(this);
        canshuTiaojieView.setCanshuXianshiView(canshuXianshiView);

        leftSwitch = v.findViewById(R.id.left_switch);
        switchListener();

        lockBtn = v.findViewById(R.id.lock_btn);
        unlockBtn = v.findViewById(R.id.unlock_btn);
        // The unlock listener is attached only if the button is visible right after inflation,
        // while the lock listener is always attached.
        if(unlockBtn.getVisibility()==View.VISIBLE){
            unlockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlocking enables scroll change on the pool page and passes true to
                    // disableViewScroll on both pagers, then swaps which of the two buttons shows.
                    NewColorPoolView view1 = (NewColorPoolView) aList.get(0);
                    view1.enableScrollChange(true);
                    viewPager.disableViewScroll(true);
                    rootViewPager.disableViewScroll(true);
                    unlockBtn.setVisibility(View.GONE);
                    lockBtn.setVisibility(View.VISIBLE);
                }
            });
        }
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locking reverses every step of unlock by passing false and showing the unlock
                // button again.
                NewColorPoolView view1 = (NewColorPoolView) aList.get(0);
                view1.enableScrollChange(false);
                viewPager.disableViewScroll(false);
                rootViewPager.disableViewScroll(false);
                lockBtn.setVisibility(View.GONE);
                unlockBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One handler serves all six buttons and picks its action by view id; other cases call it
     * directly with hideControlMenuBtn to close the menu.
     */
    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.control_menu_btn:
                    //判断控制面板是否显示
                    if(canshuTiaojieView.getVisibility()==View.VISIBLE){
                        animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                controlMenuBtn.setImageResource(R.drawable.vector_up);
                                canshuTiaojieView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }else{
                        // The menu button is disabled and made invisible while the menu is open,
                        // and only the close case re-enables it.
                        controlLayout.setVisibility(View.VISIBLE);
                        controlMenuBtn.setEnabled(false);
                        controlMenuBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(controlLayout,R.anim.view_up_show,null);
                    }
                    break;
                case R.id.close_menu_btn:
                    animationManager.simpleAnimation(controlLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility changes wait for the animation to finish, so the layout
                            // stays on screen while it slides out.
                            controlLayout.setVisibility(View.GONE);
                            controlMenuBtn.setEnabled(true);
                            controlMenuBtn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.canshu_btn:
                    // Shows the parameter panel, closes the menu, and sets the down arrow so the
                    // next menu-button tap takes the hide branch.
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    btnClick.onClick(hideControlMenuBtn);
                    controlMenuBtn.setImageResource(R.drawable.vector_down_black);
                    break;
                case R.id.scan_btn:
                    //发送扫码事件
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SCAN));
                    break;
                case R.id.share_btn:
                    //发送分享事件
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SHARE));
                    break;
                case R.id.yushe_btn:
                    //显示预设对话框
                    showYusheDialog();
                    break;
            }
        }
    };

    //开关监听器
    private void switchListener() {
        leftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    // Only posts the switch state as "HSIOn" or "HSIOff"; nothing in this class
                    // sends a device command here.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_HSI,"HSIOn"));
                }else{
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_HSI,"HSIOff"));
                }
            }
        });
    }

    //初始化pager
    private void initPager(){
        // Each call rebuilds every page and a new adapter from the database, which is how deleted
        // presets disappear.
        yusheBeanArrayList =(ArrayList<ColorYusheBean>) LitePal.findAll(ColorYusheBean.class);
        aList =new ArrayList<>();
        NewColorPoolView view = new NewColorPoolView(mContext);
        view.setListener(this);
        aList.add(view) ;
        if(yusheBeanArrayList!=null){
            for(ColorYusheBean bean :yusheBeanArrayList){
                ColorModeView view1 = new ColorModeView(mContext ,bean.getSingleColor());
                // Presets with isSys() true keep the view's default V; all others restore their
                // stored V.
                if(!bean.isSys()){
                    view1.setCurV(bean.getV());
                }
                view1.setListener(this);
                aList.add(view1);
            }
        }
        mAdapter = new ModeViewPagerAdapter(aList);
        viewPager.setAdapter(mAdapter);
        viewPager.setParentViewPager(rootViewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    public void showYusheDialog(){
        DialogUtil.createYusheDialog(getActivity(), new DialogUtil.ItemSelectListener() {
            @Override
            public boolean onItemSelect(int position) {
                // Dialog item k maps to page k+1. For example, with aList holding the pool and
                // three presets (size 4), items 0 to 2 jump to pages 1 to 3, and any higher item
                // saves a new preset.
                if(position< (aList.size()-1)){
                    viewPager.setCurrentItem(position+1,true);
                    return false;
                }
                // 用当前页的颜色新建一个预设
                ColorModeView nowView = aList.get(viewPager.getCurrentItem());
                int[] hsi = nowView.getHSI();
                int color = nowView.getCurColor();
                ColorYusheBean colorYusheBean = new ColorYusheBean(false , 1,hsi[0],hsi[1],hsi[2]);
                colorYusheBean.setSingleColor(color);
                // After saving through LitePal, the bean and its page are added to both lists so
                // page index and preset order stay aligned, then the adapter is told to redraw.
                colorYusheBean.save();
                yusheBeanArrayList.add(colorYusheBean);
                ColorModeView view = new ColorModeView(mContext,colorYusheBean.getSingleColor()) ;
                view.setCurV(colorYusheBean.getV());
                view.setListener(NewColorModeFragment.this);
                aList.add(view);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        }).show();
    }




    // The shared preset list (YusheGridView) reports a deleted preset with the app-wide message 20009.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresetDeleted(com.solvidex.yconion.model.EventBusMessage message) {
        // Forwards the message into onEventMessage under the local EventBusMessage type, passing
        // its value as the page index to show after reloading.
        if (message.getCode() == 20009) onEventMessage(new EventBusMessage(EventBusMessage.EVENT_SHOW_YSDelete, message.getValue()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case EventBusMessage.EVENT_CONNECTSTATUS_CHANGE:
                mDevice = RootDevice.getCurrentConnectDevice();
                break;
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Only a value of 3L takes effect; the device's HSV then refreshes both displays
                // and is copied into the pool page.
                if (eventMessage.getValue() == 3L) {
                    if (RootDevice.getCurrentConnectDevice() != null) {
                        int[] hsv = RootDevice.getCurrentConnectDevice().getHSV();
                        refreshHSI(hsv[0], hsv[1], hsv[2]);
                        ColorModeView poolView = aList.get(0);
                        if (poolView instanceof NewColorPoolView) {
                            poolView.setCurH(hsv[0]);
                            poolView.setCurS(hsv[1]);
                            poolView.setCurV(hsv[2]);
                        }
                    }
                }
                break;
            case EventBusMessage.EVENT_SHOW_YSDelete: //重新加载预设并跳到指定页
                // The long value is narrowed to int, the pages are rebuilt from the database, and
                // the pager then moves to that index.
                int index = (int) eventMessage.getValue();
                initPager();
                viewPager.setCurrentItem(index);
                break;
            case EventBusMessage.SWITCH_LD_CHANGE_SEND:
                mDevice = RootDevice.getCurrentConnectDevice();
                // "HSI_on1" and "HSI_off1" both trigger the same sendColorHue(true) with the
                // device's stored values; any other message does nothing.
                if(eventMessage.getMessage().equals("HSI_on1")){
                    if(mDevice!=null){
                        mDevice.sendColorHue(true);
                        Log.d("SwITCH_LD_CHANGE", "SWITCH_LD_CHANGE_SEND->HSI_on1发送指令执行了 ");
                    }
                }else if(eventMessage.getMessage().equals("HSI_off1")){
                    if(mDevice!=null){
                        mDevice.sendColorHue(true);
                        Log.d("SwITCH_LD_CHANGE", "SWITCH_LD_CHANGE_SEND->HSI_off1发送指令执行了 ");
                    }
                }
                break;
        }
    }


    /**
     * Replays onPageSelected for the page currently shown, so the displays and the connected
     * device pick up that page's color when the screen appears.
     */
    public void onViewShow(){
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }



    //处理各个pager的颜色值变化
    @Override
    public void onColorChange(int h, int s, int i ) {
        // Dropped during a swipe; see isPageScrolling.
        if(isPageScrolling)
            return;
        refreshHSI(h,s,i);
        changeShowColor();
        //处理信号发送
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if(device!=null&&device.isDeviceConnected()) {
            device.setColorHue(h);
            device.setColorSaturation(s);
            // Only a light value from 0 to 100 is stored. For example, i = -1 leaves the previous
            // light but still sends the new hue and saturation.
            if(i>=0&&i<=100)
                device.setColorLight2(i);
            device.sendColorHue(true);
        }
    }

    /**
     * Text and arrow colors depend only on the page index and the device's light value, and
     * nothing changes when no device is current.
     */
    private void changeShowColor(){
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if(device!=null){
            int i = device.getColorLight2(), s = device.getColorSaturation();
            int color = 0xff000000;
            // Preset pages with light below 30 switch to white. For example, page 2 at light 20
            // turns white, while page 0 at light 20 stays black.
            if(viewPager.getCurrentItem()>0&&i<30){
                color =0xffffffff;
                hideControlMenuBtn.setImageResource(R.drawable.vector_down_white);
                controlMenuBtn.setImageResource(R.drawable.vector_up_white);
            }  else{
                hideControlMenuBtn.setImageResource(R.drawable.vector_down_black);
                // The black branch keeps the menu arrow consistent with the panel: a down arrow
                // while the panel is shown, otherwise up.
                if(canshuTiaojieView.getVisibility()==View.VISIBLE){
                    controlMenuBtn.setImageResource(R.drawable.vector_down_black);
                }else{
                    controlMenuBtn.setImageResource(R.drawable.vector_up);
                }
            }
            canshuBtn.setTextColor(color);
            shareBtn.setTextColor(color);
            scanBtn.setTextColor(color);
            yusheBtn.setTextColor(color);
            canshuXianshiView.setTextColor(color);
            canshuTiaojieView.setTextColor(color);
        }
    }

    //刷新控制界面的参数显示值
    private void refreshHSI(int h ,int s,int i){
        // Both the read-only display and the adjust panel get the same three values so they never
        // disagree.
        canshuXianshiView.setHValue(h);
        canshuTiaojieView.setHValue(h);
        canshuXianshiView.setSValue(s);
        canshuTiaojieView.setSValue(s);
        canshuXianshiView.setVValue(i);
        canshuTiaojieView.setVValue(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if(device!=null){
            // Brings the displays back to the device's values after the fragment was paused.
            refreshHSI(device.getColorHue(),device.getColorSaturation(),
                    device.getColorLight2());
        }
        controlMenuBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHChange(int h) {
        // Only the current page is updated; unlike S and V, a hue change does not recolor buttons,
        // since changeShowColor reads only the page index and the device's light value.
        aList.get(viewPager.getCurrentItem()).setCurH(h);
    }

    @Override
    public void onSChange(int s) {
        aList.get(viewPager.getCurrentItem()).setCurS(s);
        changeShowColor();
    }

    @Override
    public void onVChange(int i) {
        aList.get(viewPager.getCurrentItem()).setCurV(i);
        changeShowColor();
    }

    /**
     * 获取当前hsi二维码值
     */
    public String getQRCodeInfo(){
        RootDevice device = RootDevice.getCurrentConnectDevice();
        // Five bytes: the first is fixed at 3, hue is split high byte then low byte, saturation
        // keeps its low byte, and light is cast to a byte. For example, hue 300 gives 0x01 and
        // 0x2C. With no device, bytes 1 to 4 stay zero.
        byte[] hsi = new byte[5];
        hsi[0] = 3;
        if(device!=null){
            int h = device.getColorHue();
            hsi[1] = (byte)((h>>8)&0xff) ;
            hsi[2] = (byte)((h)&0xff) ;
            hsi[3] = (byte)((device.getColorSaturation())&0xff);
            hsi[4] = (byte) device.getColorLight2();
        }
        // The byte array is turned into text by ByteUtils.byteToString, and that string is
        // returned.
        return ByteUtils.byteToString(hsi);
    }

}
