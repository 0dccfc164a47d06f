/*
 * Drives a light-mode control screen: five mode groups with their sub-mode labels, a brightness
 * bar and a colour-temperature bar, whose taps become commands on the Pudding device passed to
 * setDevice. onCreateView binds the views, wires the listeners and builds the two label lists,
 * then queries the device. The reply goes from getmodel to choosemodel, which redraws the
 * selection and brightness without sending anything back. Taps go through onClick, which resets
 * icons and labels, highlights the chosen one and sends a state or mode code. Plus and minus
 * buttons step a bar once per click, and a long press starts a Handler loop that repeats the step
 * every 100 ms until onTouch sees the finger lift.
 */
package com.solvidex.yconion.fragment.pudding;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.pudding.impl.AnalyticDataInterface;
import com.solvidex.yconion.model.pudding.Pudding;
import com.solvidex.yconion.utils.pudding.StringHexUtils;

import java.util.ArrayList;
import java.util.List;

public class NewModel extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout new_item_whiteflash, new_item_rgb, new_item_jd, new_item_coldhot, new_item_colorchange;
    private TextView new_tv_whiteflash;//白光闪烁
    private ImageView new_iv_whiteflash;//白光闪烁图标
    private ImageView new_iv_onoff;//白光闪烁开关
    private RelativeLayout view_new_white_flash;//白光闪烁功能模块
    private TextView new_tv_fastflash;//快速闪
    private TextView new_tv_slowflash;//慢速闪
    private TextView new_tv_breath;//呼吸灯
    private ImageView new_iv_rgb;//rgb
    private TextView new_tv_rgb;//rgb
    private ImageView new_iv_rgbonoff;//rgb开关
    private TextView new_tv_slowvarying;//慢速变幻
    private TextView new_tv_fastvarying;//快速变幻
    private TextView new_tv_candle_flickered;//烛光闪烁
    private RelativeLayout view_new_rgb;//rgb模块
    private ImageView new_iv_jd;//强光交迭
    private TextView new_tv_jd;//强光交迭
    private ImageView new_iv_jdonoff;//强光交迭开关
    private TextView new_tv_redblue;//红蓝
    private TextView new_tv_red;//红色
    private TextView new_tv_blue;//蓝色
    private RelativeLayout view_new_jd;//强光交迭模块
    private TextView new_tv_redchange;//红色
    private TextView new_tv_greenchange;//绿色
    private TextView new_tv_bluechange;//蓝色
    private SeekBar newmodel_coldhot_bar, newmodel_lighteness_bar;//冷暖度，亮度
    /**
     * Brightness is shown as progress followed by a percent sign and temperature as 2500 +
     * progress × 60. Most paths update these labels only when a device is set; onCreateAnimation
     * and choosemodel update the brightness label unconditionally.
     */
    private TextView tv_newmodel_brightnesstext, tv_newmodel_coldhottext;//亮度数值、色温数值
    private LinearLayout view_item_coldhot_seek;//冷暖度seek模块
    private TextView new_tv_coldhot;//暖光
    private ImageView new_iv_coldhot;//暖光图片
    private ImageView new_iv_coldhotonoff;//暖光开关
    private ImageView iv_newmodel_brightness_small, iv_newmodel_brightness_big, iv_newmodel_coldhot_small, iv_newmodel_coldhot_big;//亮度、色温的加减按钮
    private ImageView new_iv_colorchangeonoff, new_iv_colorchange;//彩色变换开关、图片
    private TextView new_tv_colorchange;//彩色变换
    private RelativeLayout view_new_colorchange;//彩色变换功能模块

    /**
     * Receives every command and is null until setDevice is called. Every send path checks it
     * first, so with no device set, taps still redraw the mode views but nothing is sent.
     */
    private Pudding pudding;
    /**
     * Records whether the stored brightness has already been applied for the current enter
     * animation. It is cleared in onPause and on any other animation call, so the next entry
     * applies the value again.
     */
    private boolean isGetData = false;
    /**
     * list holds the five mode-title labels and gonetextlist the twelve sub-mode labels. initdata
     * fills both and the reset helpers only recolour them, so initID must have bound every label
     * first.
     */
    List<TextView> list, gonetextlist;

    /**
     * If this runs before onCreateView, the first query is sent there. Otherwise no query is sent
     * until onHiddenChanged shows the fragment again, although later commands use the new device
     * at once.
     */
    public void setDevice(Pudding device) {
        this.pudding = device;
    }

    /**
     * Reads the live bar, so the view must already exist; before onCreateView the field is null
     * and this call throws NullPointerException.
     */
    public int getColorProgress() {//获取亮度进度
        return newmodel_lighteness_bar.getProgress();
    }

    /**
     * Only stores the value; onCreateAnimation pushes it to the bar and label on the next enter
     * animation. Example: setColorProgress(40) followed by an enter transition shows the bar at 40
     * and the text 40%.
     */
    public void setColorProgress(int colorProgress) {//设置显示时使用的亮度进度
        this.progress = colorProgress;
    }

    /**
     * The order matters. initID binds every view that initListener, initdata and the reply handler
     * touch, and initdata fills the lists that choosemodel's reset helpers walk, so the device
     * query comes last.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newmodel_fragment, container, false);
        initID(view);
        initListener();
        initdata();
        getmodel();
        return view;
    }

    /**
     * A fragment switched with show and hide does not get onCreateView again, so becoming visible
     * re-queries the device and redraws the current mode and brightness.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) getmodel();
    }

    /**
     * Applies the progress stored by setColorProgress once per entry. Setting the bar from code
     * reports fromUser false to onProgressChanged, so this only redraws and sends nothing to the
     * device. Any other call, including the exit animation, clears isGetData so the next entry
     * applies the value again.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !isGetData) {
            isGetData = true;
            newmodel_lighteness_bar.setProgress(progress);
            tv_newmodel_brightnesstext.setText(progress + "%");

        } else isGetData = false;
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Clearing the flag here lets the stored brightness be reapplied when the fragment animates
     * back in after resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    /*
     * 模式名称TextView的list、
     * 子模式变色TextView的list
     * */
    private void initdata() {
        // Order inside each list does not matter, because both lists are only walked to turn every
        // label back to grey.
        list = new ArrayList<>();//模式名称的list
        list.add(new_tv_whiteflash);
        list.add(new_tv_rgb);
        list.add(new_tv_jd);
        list.add(new_tv_colorchange);
        list.add(new_tv_coldhot);
        gonetextlist = new ArrayList<>(); //变色的list
        gonetextlist.add(new_tv_breath);
        gonetextlist.add(new_tv_fastflash);
        gonetextlist.add(new_tv_slowflash);
        gonetextlist.add(new_tv_slowvarying);
        gonetextlist.add(new_tv_fastvarying);
        gonetextlist.add(new_tv_candle_flickered);
        gonetextlist.add(new_tv_blue);
        gonetextlist.add(new_tv_redblue);
        gonetextlist.add(new_tv_red);
        gonetextlist.add(new_tv_redchange);
        gonetextlist.add(new_tv_greenchange);
        gonetextlist.add(new_tv_bluechange);
        // These three calls put the screen in its no-selection state before getmodel redraws it.
        // If the device reports its light as on, the icon reset also sends state code "02".
        InitializatImagviewShow();//初始所有图片
        InitializatTextViewShow();//初始化所有文字颜色
        InitializatGoneTextViewShow();//初始化变色TextView的颜色
    }

    /*
     * 初始化所有tv颜色
     * */
    private void InitializatTextViewShow() {
        // #717171 is the unselected grey. Callers whiten the chosen title after this call, so the
        // call must come before that highlight.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setTextColor(Color.parseColor("#717171"));
        }

    }

    /*
     * 初始化变色的TextView的颜色
     * */

    private void InitializatGoneTextViewShow() {
        // Greys all twelve sub-mode labels. Each sub-mode handler calls this first and then
        // whitens only its own label, which leaves a single sub-mode highlighted.
        for (int i = 0; i < gonetextlist.size(); i++) {
            gonetextlist.get(i).setTextColor(Color.parseColor("#717171"));
        }
    }


    /*
     * 初始所有图片
     * */
    private void InitializatImagviewShow() {
        // Puts every group in its off look: unselected icon, off switch image and hidden
        // sub-panel. Callers then switch one group back on, which is how a single panel stays
        // open.
        new_iv_coldhotonoff.setImageResource(R.mipmap.firstoff);
        new_iv_coldhot.setImageResource(R.mipmap.coldhot_unselect);
        new_iv_whiteflash.setImageResource(R.mipmap.bs_unselect);
        new_iv_onoff.setImageResource(R.mipmap.firstoff);
        new_iv_rgb.setImageResource(R.mipmap.rgb_unselect);
        new_iv_rgbonoff.setImageResource(R.mipmap.firstoff);
        new_iv_jd.setImageResource(R.mipmap.jd_unselect);
        new_iv_jdonoff.setImageResource(R.mipmap.firstoff);
        new_iv_colorchangeonoff.setImageResource(R.mipmap.firstoff);
        new_iv_colorchange.setImageResource(R.mipmap.red_unselect);
        view_new_white_flash.setVisibility(View.GONE);
        view_new_rgb.setVisibility(View.GONE);
        view_new_jd.setVisibility(View.GONE);
        view_item_coldhot_seek.setVisibility(View.GONE);
        view_new_colorchange.setVisibility(View.GONE);
        // Besides redrawing, this sends state code "02" when pudding.Lightstates is true, so the
        // initial setup and every mode-row click pass through it. With no device, or with
        // Lightstates false, nothing is sent.
        if (pudding != null && pudding.Lightstates) {
            pudding.setLightStates(pudding, getContext(), "02", null);
        }
    }


    /*
     * 初始化监听
     * */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Every listener is this fragment. onClick, onLongClick, onTouch and onProgressChanged
        // tell the sources apart by view id.
        new_item_whiteflash.setOnClickListener(this);//白光闪烁模块
        new_item_rgb.setOnClickListener(this);//RGB模式
        new_item_jd.setOnClickListener(this);//强光交迭
        new_tv_fastflash.setOnClickListener(this);//白光闪烁的快速闪烁
        new_tv_slowflash.setOnClickListener(this);//白光闪烁的慢速闪烁
        new_tv_breath.setOnClickListener(this);//白光闪烁的呼吸灯
        new_tv_fastvarying.setOnClickListener(this);//RGB的快速变化
        new_tv_slowvarying.setOnClickListener(this);//RGB的满速变化
        new_tv_candle_flickered.setOnClickListener(this);//RGB的烛光闪烁
        new_tv_redblue.setOnClickListener(this);//强光交迭的红蓝
        new_tv_red.setOnClickListener(this);//强光交迭的红
        new_tv_blue.setOnClickListener(this);//强光交迭的蓝
        new_item_coldhot.setOnClickListener(this);//暖光模式
        new_item_colorchange.setOnClickListener(this);//彩色变换模式
        new_tv_redchange.setOnClickListener(this);//彩色变换Item中的红色
        new_tv_bluechange.setOnClickListener(this);//彩色变换Item中的蓝色
        new_tv_greenchange.setOnClickListener(this);//彩色变换Item中的绿色

        // Each of the four step buttons gets three listeners: a click steps once, a long click
        // starts the repeat loop in handler, and onTouch stops that loop when the finger lifts or
        // the gesture is cancelled.
        iv_newmodel_coldhot_small.setOnLongClickListener(this);//暖光小
        iv_newmodel_coldhot_big.setOnLongClickListener(this);//暖光大
        iv_newmodel_brightness_small.setOnLongClickListener(this);//亮度小
        iv_newmodel_brightness_big.setOnLongClickListener(this);//亮度大
        iv_newmodel_coldhot_small.setOnClickListener(this);//暖光小
        iv_newmodel_coldhot_big.setOnClickListener(this);//暖光大
        iv_newmodel_brightness_small.setOnClickListener(this);//亮度小
        iv_newmodel_brightness_big.setOnClickListener(this);//亮度大
        iv_newmodel_coldhot_small.setOnTouchListener(this);//暖光小
        iv_newmodel_coldhot_big.setOnTouchListener(this);//暖光大
        iv_newmodel_brightness_small.setOnTouchListener(this);//亮度小
        iv_newmodel_brightness_big.setOnTouchListener(this);//亮度大

        newmodel_coldhot_bar.setOnSeekBarChangeListener(this);
        newmodel_lighteness_bar.setOnSeekBarChangeListener(this);
        // Both bars run from 0 to 100, the same bounds the step buttons and the repeat loop test.
        // On the temperature label, 0 shows 2500 and 100 shows 8500.
        newmodel_coldhot_bar.setMax(100);
        newmodel_lighteness_bar.setMax(100);
    }

    /*
     * 初始化ID
     * */
    private void initID(View view) {
        // Must run before any other setup, because every view field is null until it is bound
        // here. The four LinearLayout fields also get this fragment as click listener here rather
        // than in initListener.
        new_tv_whiteflash = view.findViewById(R.id.new_tv_whiteflash);
        new_iv_whiteflash = view.findViewById(R.id.new_iv_whiteflash);
        new_iv_onoff = view.findViewById(R.id.new_iv_onoff);
        view_new_white_flash = view.findViewById(R.id.view_new_white_flash);
        new_tv_fastflash = view.findViewById(R.id.new_tv_fastflash);
        new_tv_slowflash = view.findViewById(R.id.new_tv_slowflash);
        new_tv_breath = view.findViewById(R.id.new_tv_breath);
        whiteFlashLayout = view.findViewById(R.id.whiteFlashLayout);
        whiteFlashLayout.setOnClickListener(this);
        rgbFlashLayout = view.findViewById(R.id.rgbFlashLayout);
        rgbFlashLayout.setOnClickListener(this);
        warmingLightLayout = view.findViewById(R.id.warmingLightLayout);
        warmingLightLayout.setOnClickListener(this);
        colorChangeLayout = view.findViewById(R.id.colorChangeLayout);
        colorChangeLayout.setOnClickListener(this);
        new_iv_rgb = view.findViewById(R.id.new_iv_rgb);
        new_tv_rgb = view.findViewById(R.id.new_tv_rgb);
        new_iv_rgbonoff = view.findViewById(R.id.new_iv_rgbonoff);
        new_tv_slowvarying = view.findViewById(R.id.new_tv_slowvarying);
        new_tv_fastvarying = view.findViewById(R.id.new_tv_fastvarying);
        new_tv_candle_flickered = view.findViewById(R.id.new_tv_candle_flickered);
        view_new_rgb = view.findViewById(R.id.view_new_rgb);
        new_iv_jd = view.findViewById(R.id.new_iv_jd);
        new_tv_jd = view.findViewById(R.id.new_tv_jd);
        new_iv_jdonoff = view.findViewById(R.id.new_iv_jdonoff);
        new_tv_redblue = view.findViewById(R.id.new_tv_redblue);
        new_tv_red = view.findViewById(R.id.new_tv_red);
        new_tv_blue = view.findViewById(R.id.new_tv_blue);
        view_new_jd = view.findViewById(R.id.view_new_jd);
        new_tv_redchange = view.findViewById(R.id.new_tv_redchange);
        new_tv_greenchange = view.findViewById(R.id.new_tv_greenchange);
        new_tv_bluechange = view.findViewById(R.id.new_tv_bluechange);
        new_item_whiteflash = view.findViewById(R.id.new_item_whiteflash);
        new_item_rgb = view.findViewById(R.id.new_item_rgb);
        new_item_jd = view.findViewById(R.id.new_item_jd);
        tv_newmodel_brightnesstext = view.findViewById(R.id.tv_newmodel_brightnesstext);
        tv_newmodel_coldhottext = view.findViewById(R.id.tv_newmodel_coldhottext);


        newmodel_coldhot_bar = view.findViewById(R.id.newmodel_coldhot_bar);
        newmodel_lighteness_bar = view.findViewById(R.id.newmodel_lighteness_bar);

        view_item_coldhot_seek = view.findViewById(R.id.view_item_coldhot_seek);
        new_item_coldhot = view.findViewById(R.id.new_item_coldhot);
        new_tv_coldhot = view.findViewById(R.id.new_tv_coldhot);
        new_iv_coldhot = view.findViewById(R.id.new_iv_coldhot);
        new_iv_coldhotonoff = view.findViewById(R.id.new_iv_coldhotonoff);


        iv_newmodel_brightness_small = view.findViewById(R.id.iv_newmodel_brightness_small);
        iv_newmodel_brightness_big = view.findViewById(R.id.iv_newmodel_brightness_big);
        iv_newmodel_coldhot_small = view.findViewById(R.id.iv_newmodel_coldhot_small);
        iv_newmodel_coldhot_big = view.findViewById(R.id.iv_newmodel_coldhot_big);

        new_item_colorchange = view.findViewById(R.id.new_item_colorchange);
        new_iv_colorchangeonoff = view.findViewById(R.id.new_iv_colorchangeonoff);
        new_iv_colorchange = view.findViewById(R.id.new_iv_colorchange);
        new_tv_colorchange = view.findViewById(R.id.new_tv_colorchange);
        view_new_colorchange = view.findViewById(R.id.view_new_colorchange);
    }

    /*
     * 监听不同的功能
     * */
    @Override
    public void onClick(View v) {
        // Mode rows reset every icon and label, light their own row, open its panel, highlight a
        // default sub-mode and send that sub-mode's code. Sub-mode labels recolour within the open
        // panel and send their own code. Step buttons move a bar by one within 0..100.
        switch (v.getId()) {
            // Opening this group selects fast flash by default, matching the "02" that choosemodel
            // also maps to fast flash.
            case R.id.new_item_whiteflash://白光闪烁模式
                InitializatImagviewShow();//初始所有图片
                InitializatTextViewShow();//初始化所有文字颜色
                new_iv_whiteflash.setImageResource(R.mipmap.bs_select);
                new_iv_onoff.setImageResource(R.mipmap.frist_on);
                new_tv_whiteflash.setTextColor(Color.parseColor("#ffffff"));
                view_new_white_flash.setVisibility(View.VISIBLE);
                // In each mode branch initLightState runs before setMode, so the state code goes
                // out ahead of the mode code.
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_fastflash.setTextColor(Color.parseColor("#ffffff"));
                setMode("02");//快速闪

                break;
            // The default sub-mode here is fast varying, code "05"; slow varying is "04" and
            // candle flicker "06".
            case R.id.new_item_rgb://RGB模式
                InitializatImagviewShow();//初始所有图片
                InitializatTextViewShow();//初始化所有文字颜色
                new_iv_rgb.setImageResource(R.mipmap.rgb_select);
                new_iv_rgbonoff.setImageResource(R.mipmap.frist_on);
                new_tv_rgb.setTextColor(Color.parseColor("#ffffff"));
                view_new_rgb.setVisibility(View.VISIBLE);
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_fastvarying.setTextColor(Color.parseColor("#ffffff"));
                setMode("05");
                break;
            // The default here is red-blue, code "07"; in this group red is "09" and blue is "08".
            case R.id.new_item_jd://强光交迭
                InitializatImagviewShow();//初始所有图片
                InitializatTextViewShow();//初始化所有文字颜色
                new_iv_jd.setImageResource(R.mipmap.jd_select);
                new_iv_jdonoff.setImageResource(R.mipmap.frist_on);
                new_tv_jd.setTextColor(Color.parseColor("#ffffff"));
                view_new_jd.setVisibility(View.VISIBLE);
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_redblue.setTextColor(Color.parseColor("#ffffff"));
                setMode("07");
                break;
            // Sub-mode branches skip the icon reset, so the open panel and selected row stay as
            // they are and only the label highlight and mode code change.
            case R.id.new_tv_fastflash://快速闪
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_fastflash.setTextColor(Color.parseColor("#ffffff"));
                setMode("02");
                break;
            case R.id.new_tv_slowflash://慢速闪
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_slowflash.setTextColor(Color.parseColor("#ffffff"));
                setMode("01");
                break;
            case R.id.new_tv_breath://呼吸灯
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_breath.setTextColor(Color.parseColor("#ffffff"));
                setMode("03");

                break;
            case R.id.new_tv_slowvarying://满速变化
                initLightState();
                InitializatGoneTextViewShow();

                new_tv_slowvarying.setTextColor(Color.parseColor("#ffffff"));
                setMode("04");
                break;
            case R.id.new_tv_fastvarying://快速变化
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_fastvarying.setTextColor(Color.parseColor("#ffffff"));
                setMode("05");
                break;
            case R.id.new_tv_candle_flickered://烛光闪烁
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_candle_flickered.setTextColor(Color.parseColor("#ffffff"));
                setMode("06");
                break;
            case R.id.new_tv_redblue://红蓝
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_redblue.setTextColor(Color.parseColor("#ffffff"));
                setMode("07");
                break;
            case R.id.new_tv_red://红色
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_red.setTextColor(Color.parseColor("#ffffff"));
                setMode("09");
                break;
            case R.id.new_tv_blue://蓝色
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_blue.setTextColor(Color.parseColor("#ffffff"));
                setMode("08");
                break;
            // After the reset, which may itself send "02", this row sends light state "01" instead
            // of a mode code. It also shows the bar panel view_item_coldhot_seek rather than a
            // list of sub-modes.
            case R.id.new_item_coldhot:
                InitializatImagviewShow();//初始所有图片
                InitializatTextViewShow();//初始化所有文字颜色
                new_tv_coldhot.setTextColor(Color.parseColor("#ffffff"));
                new_iv_coldhot.setImageResource(R.mipmap.coldhot_select);
                new_iv_coldhotonoff.setImageResource(R.mipmap.frist_on);
                view_item_coldhot_seek.setVisibility(View.VISIBLE);
                if (pudding != null) {
                    pudding.setLightStates(pudding, getContext(), "01", null);
                }
                break;
            // The default here is the red change, code "0A"; green is "0B" and blue is "0C".
            case R.id.new_item_colorchange://彩色变换
                InitializatImagviewShow();//初始所有图片
                InitializatTextViewShow();//初始化所有文字颜色
                new_iv_colorchange.setImageResource(R.mipmap.red_select);
                new_tv_colorchange.setTextColor(Color.parseColor("#ffffff"));
                new_iv_colorchangeonoff.setImageResource(R.mipmap.frist_on);
                view_new_colorchange.setVisibility(View.VISIBLE);
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_redchange.setTextColor(Color.parseColor("#ffffff"));
                setMode("0A");
                break;
            case R.id.new_tv_redchange://彩色变换红色
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_redchange.setTextColor(Color.parseColor("#ffffff"));
                setMode("0A");

                break;
            case R.id.new_tv_greenchange://彩色变换的绿色
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_greenchange.setTextColor(Color.parseColor("#ffffff"));
                setMode("0B");
                break;
            case R.id.new_tv_bluechange://彩色变换的蓝色
                initLightState();
                InitializatGoneTextViewShow();
                new_tv_bluechange.setTextColor(Color.parseColor("#ffffff"));
                setMode("0C");
                break;
            // A single step down, and the bar only moves while it is above 0. The bar moves even
            // with no device, but the command and the text change only when pudding is set.
            // Example: progress 30 becomes 29, which is sent and shown as 2500 + 29 × 60 = 4240.
            case R.id.iv_newmodel_coldhot_small://暖光小
                if (newmodel_coldhot_bar.getProgress() > 0) {
                    newmodel_coldhot_bar.setProgress(newmodel_coldhot_bar.getProgress() - 1);
                    if (pudding != null) {
                        pudding.setColdhot(pudding, getContext(), newmodel_coldhot_bar.getProgress(), null);
                        tv_newmodel_coldhottext.setText((2500 + newmodel_coldhot_bar.getProgress() * 60) + "");

                    }
                }
                break;
            case R.id.iv_newmodel_coldhot_big://暖光大
                // The upper bound 100 matches setMax in initListener; at 100 the click does
                // nothing.
                if (newmodel_coldhot_bar.getProgress() < 100) {
                    newmodel_coldhot_bar.setProgress(newmodel_coldhot_bar.getProgress() + 1);
                    if (pudding != null) {
                        pudding.setColdhot(pudding, getContext(), newmodel_coldhot_bar.getProgress(), null);
                        tv_newmodel_coldhottext.setText((2500 + newmodel_coldhot_bar.getProgress() * 60) + "");

                    }
                }
                break;
            // Brightness steps follow the same pattern through setLightSize, and the label shows
            // the new progress with a percent sign, for example 57 as 57%.
            case R.id.iv_newmodel_brightness_small://亮度小
                if (newmodel_lighteness_bar.getProgress() > 0) {
                    newmodel_lighteness_bar.setProgress(newmodel_lighteness_bar.getProgress() - 1);
                    if (pudding != null) {
                        pudding.setLightSize(pudding, getContext(), newmodel_lighteness_bar.getProgress(), null);
                        tv_newmodel_brightnesstext.setText(newmodel_lighteness_bar.getProgress() + "%");
                    }
                }
                break;
            case R.id.iv_newmodel_brightness_big://亮度大
                if (newmodel_lighteness_bar.getProgress() < 100) {
                    newmodel_lighteness_bar.setProgress(newmodel_lighteness_bar.getProgress() + 1);

                    if (pudding != null) {
                        pudding.setLightSize(pudding, getContext(), newmodel_lighteness_bar.getProgress(), null);
                        tv_newmodel_brightnesstext.setText(newmodel_lighteness_bar.getProgress() + "%");
                    }
                }
                break;

        }


    }

    /*
     * 灯处于开启状态时发送状态"02"
     * */
    private void initLightState() {
        // Sends only when a device is set and its Lightstates flag is true. When the light is
        // reported as off, a mode change sends only the mode code.
        if (pudding != null && pudding.Lightstates) {
            pudding.setLightStates(pudding, getContext(), "02", null);
        }
    }

    /*
     * 设置设备模式，灯光设置
     * */
    private void setMode(String mode) {
        // Mode codes are two-character strings passed on unchanged. With no device, the click only
        // recolours the screen.
        if (pudding != null)
            pudding.setLightMode(pudding, getContext(), mode, null);
    }

    /*
     * 获取灯模式
     * */
    private void getmodel() {
        // The query is asynchronous and its reply arrives through returnValue. With no device set,
        // nothing is queried and the screen keeps what it already shows.
        if (pudding != null)
            pudding.queryLightStates(pudding, getContext(), new AnalyticDataInterface.ReturnDataInterface() {
                @Override
                public void returnValue(Object o) {
                    // The reply's string form must have at least 10 characters: characters 4–5 are
                    // the mode code, 6–7 the brightness and 8–9 the colour temperature. A shorter
                    // reply makes substring throw StringIndexOutOfBoundsException. Example: if
                    // characters 4–5 are "07", choosemodel selects the jd group with red-blue.
                    String modeCode = o.toString().substring(4, 6);//获取模式
                    String brightness = o.toString().substring(6, 8);//获取亮度值
                    String coldhot = o.toString().substring(8, 10);//获取色温
                    choosemodel(modeCode, brightness, coldhot);
                }

                @Override
                public void receiveComplete() {

                }
            });
    }

    /*
     * 选择模式
     * */
    private void choosemodel(String modeCode, String brightness, String coldhot) {
        // Lights the same views onClick would for each code, but sends nothing to the device.
        // Codes 01–03 select whiteflash sub-modes, 04–06 rgb, 07–09 jd and 0A–0C colorchange.
        // String.equals is case-sensitive, so "0a" or any other code leaves the selection
        // untouched, while the brightness below is still applied.
        if (modeCode.equals("01")) {//白闪慢闪
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_whiteflash.setImageResource(R.mipmap.bs_select);
            new_iv_onoff.setImageResource(R.mipmap.frist_on);
            new_tv_whiteflash.setTextColor(Color.parseColor("#ffffff"));
            view_new_white_flash.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_slowflash.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("02")) {//白闪快闪
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_whiteflash.setImageResource(R.mipmap.bs_select);
            new_iv_onoff.setImageResource(R.mipmap.frist_on);
            new_tv_whiteflash.setTextColor(Color.parseColor("#ffffff"));
            view_new_white_flash.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_fastflash.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("03")) {//呼吸灯
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_whiteflash.setImageResource(R.mipmap.bs_select);
            new_iv_onoff.setImageResource(R.mipmap.frist_on);
            new_tv_whiteflash.setTextColor(Color.parseColor("#ffffff"));
            view_new_white_flash.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_breath.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("04")) {//满速变化
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_rgb.setImageResource(R.mipmap.rgb_select);
            new_iv_rgbonoff.setImageResource(R.mipmap.frist_on);
            new_tv_rgb.setTextColor(Color.parseColor("#ffffff"));
            view_new_rgb.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_slowvarying.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("05")) {//快速变化
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_rgb.setImageResource(R.mipmap.rgb_select);
            new_iv_rgbonoff.setImageResource(R.mipmap.frist_on);
            new_tv_rgb.setTextColor(Color.parseColor("#ffffff"));
            view_new_rgb.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_fastvarying.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("06")) {//烛光闪烁
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_rgb.setImageResource(R.mipmap.rgb_select);
            new_iv_rgbonoff.setImageResource(R.mipmap.frist_on);
            new_tv_rgb.setTextColor(Color.parseColor("#ffffff"));
            view_new_rgb.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_candle_flickered.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("07")) {//红蓝
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_jd.setImageResource(R.mipmap.jd_select);
            new_iv_jdonoff.setImageResource(R.mipmap.frist_on);
            new_tv_jd.setTextColor(Color.parseColor("#ffffff"));
            view_new_jd.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_redblue.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("08")) {//蓝色
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_jd.setImageResource(R.mipmap.jd_select);
            new_iv_jdonoff.setImageResource(R.mipmap.frist_on);
            new_tv_jd.setTextColor(Color.parseColor("#ffffff"));
            view_new_jd.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_blue.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("09")) {//红色
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_jd.setImageResource(R.mipmap.jd_select);
            new_iv_jdonoff.setImageResource(R.mipmap.frist_on);
            new_tv_jd.setTextColor(Color.parseColor("#ffffff"));
            view_new_jd.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_red.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("0A")) {//彩色变换的红色
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_colorchange.setImageResource(R.mipmap.red_select);
            new_tv_colorchange.setTextColor(Color.parseColor("#ffffff"));
            new_iv_colorchangeonoff.setImageResource(R.mipmap.frist_on);
            view_new_colorchange.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_redchange.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("0B")) {//彩色变换的绿色
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_colorchange.setImageResource(R.mipmap.red_select);
            new_tv_colorchange.setTextColor(Color.parseColor("#ffffff"));
            new_iv_colorchangeonoff.setImageResource(R.mipmap.frist_on);
            view_new_colorchange.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_greenchange.setTextColor(Color.parseColor("#ffffff"));
        } else if (modeCode.equals("0C")) {//彩色变换的蓝色
            InitializatImagviewShow();//初始所有图片
            InitializatTextViewShow();//初始化所有文字颜色
            new_iv_colorchange.setImageResource(R.mipmap.red_select);
            new_tv_colorchange.setTextColor(Color.parseColor("#ffffff"));
            new_iv_colorchangeonoff.setImageResource(R.mipmap.frist_on);
            view_new_colorchange.setVisibility(View.VISIBLE);
            InitializatGoneTextViewShow();//初始化所有变色TextView的颜色
            new_tv_bluechange.setTextColor(Color.parseColor("#ffffff"));
        }
        // Brightness is applied whatever the mode code. The two-character field goes through
        // StringHexUtils.sixteenStr2Ten, and the resulting int becomes both the bar progress and
        // the percent text. Because the bar is set from code, onProgressChanged sees fromUser
        // false and nothing is sent back.
        newmodel_lighteness_bar.setProgress(StringHexUtils.sixteenStr2Ten(brightness));//亮度
        tv_newmodel_brightnesstext.setText(StringHexUtils.sixteenStr2Ten(brightness) + "%");
    }


    private LinearLayout whiteFlashLayout;
    private LinearLayout rgbFlashLayout;
    private LinearLayout warmingLightLayout;
    private LinearLayout colorChangeLayout;

    /*
     * 长按
     * */
    @Override
    public boolean onLongClick(View v) {
        // A repeat starts only when the opposite direction on the same bar is not running: isUp
        // and isDown exclude each other for brightness, as do iscoldUp and iscoldDown for
        // temperature. Message 1 or 4 then lets handler pick the direction from these flags.
        switch (v.getId()) {
            case R.id.iv_newmodel_brightness_big://亮度大

                if (!isDown) {
                    isUp = true;
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.iv_newmodel_brightness_small://亮度小
                if (!isUp) {
                    isDown = true;
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.iv_newmodel_coldhot_big://暖光大
                if (!iscoldDown) {
                    iscoldUp = true;
                    handler.sendEmptyMessage(4);
                }
                break;
            case R.id.iv_newmodel_coldhot_small://暖光小
                if (!iscoldUp) {
                    iscoldDown = true;
                    handler.sendEmptyMessage(4);
                }
                break;
        }
        // Returning false means Android does not treat the long press as handled. Releasing the
        // button therefore also delivers onClick, which applies one more single step.
        return false;
    }

    /**
     * Direction flags for the repeat loop. onLongClick sets them and onTouch clears them on
     * release; handler reads them only when routing messages 1 and 4.
     */
    private boolean isUp = false;
    private boolean isDown = false;
    private boolean iscoldUp = false;
    private boolean iscoldDown = false;
    /**
     * Brightness held for onCreateAnimation and set by setColorProgress. It is separate from the
     * onProgressChanged parameter of the same name.
     */
    private int progress;
    // 长按时每100ms调整一次亮度(2减/3加)或色温(5减/6加)
    private Handler handler = new Handler() {
        // Messages 1 and 4 only route to a step message. Each step case reschedules itself after
        // 100 ms even at the bar's limit, so the loop runs until onTouch removes that message; at
        // 0 or 100 it keeps ticking without changing anything.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // If neither flag is set by the time this message runs, for example because the
                // finger already lifted, no step is queued.
                case 1:
                    if (isUp) sendEmptyMessage(3);
                    else if (isDown) sendEmptyMessage(2);
                    break;
                // Each tick moves the bar by 1, so a one-second hold changes it by about 10, and
                // going from 100 to 0 takes roughly ten seconds.
                case 2:
                    if (newmodel_lighteness_bar.getProgress() > 0) {
                        newmodel_lighteness_bar.setProgress(newmodel_lighteness_bar.getProgress() - 1);
                        if (pudding != null) {
                            pudding.setLightSize(pudding, getContext(), newmodel_lighteness_bar.getProgress(), null);
                            tv_newmodel_brightnesstext.setText(newmodel_lighteness_bar.getProgress() + "%");
                        }
                    }
                    // Rescheduled outside the bound check, so holding at 0 keeps ticking until
                    // release.
                    handler.sendEmptyMessageDelayed(2, 100);
                    break;

                // Mirror of case 2, stepping brightness up and stopping changes at 100 while still
                // ticking.
                case 3:
                    if (newmodel_lighteness_bar.getProgress() < 100) {
                        newmodel_lighteness_bar.setProgress(newmodel_lighteness_bar.getProgress() + 1);
                        if (pudding != null) {
                            pudding.setLightSize(pudding, getContext(), newmodel_lighteness_bar.getProgress(), null);
                            tv_newmodel_brightnesstext.setText(newmodel_lighteness_bar.getProgress() + "%");
                        }
                    }
                    handler.sendEmptyMessageDelayed(3, 100);
                    break;
                // Same routing as case 1, for the temperature bar, using iscoldUp and iscoldDown.
                case 4:
                    if (iscoldUp) sendEmptyMessage(6);
                    else if (iscoldDown) sendEmptyMessage(5);
                    break;
                // Example: progress 50 shows 5500, and one tick later 49 shows 5440.
                case 5:
                    if (newmodel_coldhot_bar.getProgress() > 0) {
                        newmodel_coldhot_bar.setProgress(newmodel_coldhot_bar.getProgress() - 1);
                        if (pudding != null) {
                            pudding.setColdhot(pudding, getContext(), newmodel_coldhot_bar.getProgress(), null);
                            tv_newmodel_coldhottext.setText((2500 + newmodel_coldhot_bar.getProgress() * 60) + "");
                        }
                    }
                    handler.sendEmptyMessageDelayed(5, 100);
                    break;
                case 6:
                    if (newmodel_coldhot_bar.getProgress() < 100) {
                        newmodel_coldhot_bar.setProgress(newmodel_coldhot_bar.getProgress() + 1);
                        if (pudding != null) {
                            pudding.setColdhot(pudding, getContext(), newmodel_coldhot_bar.getProgress(), null);
                            tv_newmodel_coldhottext.setText((2500 + newmodel_coldhot_bar.getProgress() * 60) + "");
                        }
                    }
                    handler.sendEmptyMessageDelayed(6, 100);

                    break;
            }
        }
    };

    /**
     * Returns false, so the event still reaches the view's own click and long-click detection;
     * this method only ends repeats.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP or ACTION_CANCEL ends a repeat. Each button clears its own flag and removes only its own
        // step message, leaving the other direction and the other bar untouched.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            switch (v.getId()) {
                case R.id.iv_newmodel_brightness_big:
                    isUp = false;
                    handler.removeMessages(3);
                    break;
                case R.id.iv_newmodel_brightness_small:
                    isDown = false;
                    handler.removeMessages(2);
                    break;
                case R.id.iv_newmodel_coldhot_big:
                    iscoldUp = false;
                    handler.removeMessages(6);
                    break;
                case R.id.iv_newmodel_coldhot_small:
                    iscoldDown = false;
                    handler.removeMessages(5);
                    break;
            }
        }
        return false;
    }

    /**
     * Only user drags send commands. Every setProgress call made by this fragment (step buttons,
     * handler, choosemodel, onCreateAnimation) reports fromUser false, which stops those paths
     * from sending the same value twice. During a drag, each progress change sends one command.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.newmodel_coldhot_bar:
                if (fromUser) {
                    if (pudding != null) {
                        pudding.setColdhot(pudding, getContext(), progress, null);
                        // The label reads the bar rather than the progress parameter; during a
                        // user change both hold the same value, for example 20 shows 3700.
                        tv_newmodel_coldhottext.setText((2500 + newmodel_coldhot_bar.getProgress() * 60) + "");
                    }
                }
                break;
            case R.id.newmodel_lighteness_bar:
                if (fromUser) {
                    if (pudding != null) {
                        pudding.setLightSize(pudding, getContext(), progress, null);
                        tv_newmodel_brightnesstext.setText(progress + "%");
                    }
                }
                break;
        }
    }

    /**
     * Nothing happens at drag start or end, because values are sent on each change in
     * onProgressChanged rather than once on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
