/*
 * Sends colour, brightness and cold/hot settings to a Pudding device from one page. initview binds
 * the views, restores six swatch colours from SharedPreferences and asks the device for its
 * current brightness; setListener then attaches the listeners. Wheel changes, swatch taps and
 * preset taps call initlightstate first, then setRGBstate, which is the one place a colour goes to
 * the device. Brightness changes by dragging, by one-step taps on two icons, or by long presses
 * that start a Handler loop stepping every 100 ms until the finger lifts. textId, isUp, isDown and
 * progress are read across these callbacks.
 */
package com.solvidex.yconion.fragment.pudding;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.pudding.PuddibgMainActivity;
import com.solvidex.yconion.activity.pudding.impl.AnalyticDataInterface;
import com.solvidex.yconion.application.BleApplication;
import com.solvidex.yconion.db.Colors;
import com.solvidex.yconion.model.pudding.Pudding;
import com.solvidex.yconion.utils.pudding.RenderScriptGaussianBlur;
import com.solvidex.yconion.utils.pudding.SharedPreferencesUtil;
import com.solvidex.yconion.utils.pudding.StringHexUtils;
import com.solvidex.yconion.view.pudding.BorderTextView;
import com.solvidex.yconion.view.pudding.ColorPickView;
import com.solvidex.yconion.view.pudding.ColorWheelView;
import com.solvidex.yconion.view.pudding.CustomDialog;

import java.text.NumberFormat;
import java.util.List;

/**
 * Colour and brightness page for a Pudding device. It has a wheel, six preset colours, six user
 * swatches saved in SharedPreferences, a 0..100 brightness bar with long-press stepping, and a
 * 0..100 cold/hot bar.
 */
public class ColorWheelFragment extends Fragment implements ColorPickView.OnColorChangedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private ImageView container;
    private ColorWheelView colorWheelView;
    private ColorPickView colorPickView,dialog_colorselect;
    private SeekBar lighteness_bar,coldhot_bar;
    private BorderTextView select1,select2,select3,select4,select5,select6;
    private BorderTextView tv_dialog_color;
    /**
     * Resource id of the user swatch that wheel changes may repaint. onCreateView sets it to
     * select1, and only taps on the six user swatches change it; preset taps leave it as it was.
     */
    private int textId;
    private Switch rgb_switch,light_switch;
    private RenderScriptGaussianBlur blur;
    private TextView tv_colorselect,tv_lightselect;
    private LinearLayout ll_colorview, speedView;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv_brightnesstext,tv_coldhottext,tv_surecolor,tv_cancelcolor;
    private PuddibgMainActivity puddibgMainActivity;
    private Pudding pudding;
    private ImageView iv_brightness_small, iv_brightness_big,iv_laststep,iv_redo;
    private ImageView btv_bg_select1, btv_bg_select2, btv_bg_select3, btv_bg_select4, btv_bg_select5, btv_bg_select6;
    /**
     * Last wheel colour given to each user swatch, written here and saved in SharedPreferences
     * under the matching key in setTextBgColor.
     */
    private int colorfirst,colorsecond,colorthree,colorfour,colorfive,colorsix;
    private CustomDialog dialog;
    private List<Colors> colorsList;
    /**
     * Swatch colours read once in initview; of these, only getfourcolor is read again later, in
     * the select4 click.
     */
    int getfristcolor,getsecondcolor,getthreecolor,getfourcolor,getfivecolor,getsixcolor;
    /**
     * Makes onCreateAnimation apply the stored progress once per entering transition; an exit
     * animation or onPause clears it.
     */
    private boolean isGetData=false;
    /**
     * Every device command goes to this object, and each send is skipped while it is null. getData
     * runs inside initview, so the device must be set before onCreateView for the starting
     * brightness to be queried.
     */
    public void setDevice(Pudding pudding){
        this.pudding =pudding;
    }
    /**
     * lighteness_bar is assigned in initview, so this works only after the view has been created.
     */
    public int getColorProgress(){
        return lighteness_bar.getProgress();
    }
    /**
     * Only stores the value; onCreateAnimation shows it on the next entering transition, and
     * nothing sends it to the device.
     */
    public void setColorProgress(int progress) {
        this.progress = progress;

    }
    private int progress;
    /**
     * Direction of the running long-press loop. Each long-press case refuses to start while the
     * other flag is set, so at most one direction is stepping.
     */
    private boolean isUp = false, isDown = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_wheel_fragment, container, false);
        // Makes the first user swatch the wheel's target before any tap, so a wheel change right
        // away has a swatch to check.
        textId=R.id.select1;
        initview(view);
        setListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    /**
     * Asks the device for its light states. The reply is read as a string, and characters 6 and 7
     * go through StringHexUtils.sixteenStr2Ten to give the brightness for both the bar and its
     * label.
     */
    private void getData() {
        if (pudding != null&&pudding!=null) {
            pudding.queryLightStates( pudding,getContext(), new AnalyticDataInterface.ReturnDataInterface() {
                @Override
                public void returnValue(Object o) {
                    // setProgress here is programmatic, so the bar listener sees fromUser false
                    // and does not send the value back to the device. A reply shorter than eight
                    // characters makes substring throw.
                    lighteness_bar .setProgress(StringHexUtils.sixteenStr2Ten(o.toString().substring(6, 8)));
                    tv_brightnesstext .setText(StringHexUtils.sixteenStr2Ten(o.toString().substring(6, 8))+"%");
                }
                @Override
                public void receiveComplete() {
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each saved colour defaults to 0, which as an Android colour int is fully transparent, so a
     * swatch that was never set shows no fill.
     */
    private void initview(View view) {
        // The keys "frist" to "six" are also written in setTextBgColor and read in onClick, so all
        // three places must use the same spelling.
        getfristcolor=(Integer) SharedPreferencesUtil.getData(getContext(),"frist",0);
        getsecondcolor=(Integer) SharedPreferencesUtil.getData(getContext(),"second",0);
        getthreecolor=(Integer) SharedPreferencesUtil.getData(getContext(),"three",0);
        getfourcolor=(Integer) SharedPreferencesUtil.getData(getContext(),"four",0);
        getfivecolor=(Integer) SharedPreferencesUtil.getData(getContext(),"five",0);
        getsixcolor=(Integer) SharedPreferencesUtil.getData(getContext(),"six",0);
        lighteness_bar = view.findViewById(R.id.lighteness_bar);
        coldhot_bar = view.findViewById(R.id.coldhot_bar);
        colorPickView = view.findViewById(R.id.color_wheel_view);
        select1=view.findViewById(R.id.select1);
        select2=view.findViewById(R.id.select2);
        select3=view.findViewById(R.id.select3);
        select4=view.findViewById(R.id.select4);
        select5=view.findViewById(R.id.select5);
        select6=view.findViewById(R.id.select6);

        rgb_switch=view.findViewById(R.id.rgb_switch);
        light_switch=view.findViewById(R.id.light_switch);

        tv1=view.findViewById(R.id.tv1);
        tv2=view.findViewById(R.id.tv2);
        tv3=view.findViewById(R.id.tv3);
        tv4=view.findViewById(R.id.tv4);
        tv5=view.findViewById(R.id.tv5);
        tv6=view.findViewById(R.id.tv6);
        tv_colorselect=view.findViewById(R.id.colorselect);
        tv_lightselect=view.findViewById(R.id.lightselcet);
        ll_colorview = view.findViewById(R.id.ll_colorview);
        speedView = view.findViewById(R.id.speed_view);
        tv_brightnesstext=view.findViewById(R.id.tv_brightnesstext);
        tv_coldhottext=view.findViewById(R.id.tv_coldhottext);
        btv_bg_select1=view.findViewById(R.id.btv_bg_select1);
        btv_bg_select2=view.findViewById(R.id.btv_bg_select2);
        btv_bg_select3=view.findViewById(R.id.btv_bg_select3);
        btv_bg_select4=view.findViewById(R.id.btv_bg_select4);
        btv_bg_select5=view.findViewById(R.id.btv_bg_select5);
        btv_bg_select6=view.findViewById(R.id.btv_bg_select6);

        iv_brightness_small = view.findViewById(R.id.iv_brightness_small);
        iv_brightness_big = view.findViewById(R.id.iv_brightness_big);

        select1.setBackgroundColor(getfristcolor);
        select2.setBackgroundColor(getsecondcolor);
        select3.setBackgroundColor(getthreecolor);
        select4.setBackgroundColor(getfourcolor);
        select5.setBackgroundColor(getfivecolor);
        select6.setBackgroundColor(getsixcolor);
        // Comes last because the reply callback writes to lighteness_bar and tv_brightnesstext,
        // which must already be bound.
        getData();
}

    private void setListener() {
        colorPickView.setOnColorChangedListener(this);
        select1.setOnClickListener(this);
        select2.setOnClickListener(this);
        select3.setOnClickListener(this);
        select4.setOnClickListener(this);
        select5.setOnClickListener(this);
        select6.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv_lightselect.setOnClickListener(this);
        tv_colorselect.setOnClickListener(this);
            // Checked sends state 1 and unchecked sends 2. Calling setChecked with the value the
            // switch already has does not fire this listener again, because CompoundButton only
            // notifies when the state changes.
            rgb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rgb_switch.setChecked(true);
                        if (pudding!=null){
                            pudding.setRGBLightStates(pudding,getContext(),1,null);
                        }
                    }else {
                        rgb_switch.setChecked(false);
                        if (pudding!=null){
                            pudding.setRGBLightStates(pudding,getContext(),2,null);
                        }
                    }
                }
            });
            // Only sets the switch's own state again; nothing goes to the device from this switch.
            light_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        light_switch.setChecked(true);
                    }else {
                        light_switch.setChecked(false);
                    }
                }
            });

        // With a maximum of 100, progress is already a percent and is used as it is for both the
        // label and setLightSize.
        lighteness_bar.setMax(100);
        lighteness_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags send. The programmatic setProgress calls in getData,
                // onCreateAnimation, onClick and the handler arrive with fromUser false, which is
                // why the step paths call setLightSize themselves.
                if (fromUser&&pudding!=null){
                    pudding.setLightSize(pudding,getContext(),progress,null);
                    tv_brightnesstext.setText(progress+"%");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The 100 here must match the divisor passed to formatDouble5.
        coldhot_bar.setMax(100);
        coldhot_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the brightness bar, this sends on every change, programmatic ones
                // included. The label shows progress as a whole percent, for example 50 gives 50%.
                if (pudding!=null){
                    pudding.setColdhot(pudding,getContext(),progress,null);
                    tv_coldhottext.setText(formatDouble5(progress,100));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each icon has three listeners: a click steps once, a long click starts the repeat loop,
        // and touch stops the loop on release. Because onLongClick returns false, Android still
        // delivers the click when the finger lifts, so a long press ends with one more step.
        iv_brightness_small.setOnLongClickListener(this);
        iv_brightness_big.setOnLongClickListener(this);
        iv_brightness_small.setOnClickListener(this);
        iv_brightness_big.setOnClickListener(this);
        iv_brightness_small.setOnTouchListener(this);
        iv_brightness_big.setOnTouchListener(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The first entering transition shows the progress stored by setColorProgress, which is 0
        // if it was never set; later calls do nothing until an exit animation or onPause clears
        // the flag.
        if (enter&&!isGetData){
            isGetData=true;
            // Display only: fromUser is false here, so the device is not told this value.
            lighteness_bar.setProgress(progress);
            tv_brightnesstext.setText(progress+"%");
        }else {
            isGetData=false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData=false;
    }

    @Override
    public void onColorChange(View view, int color) {
        initlightstate();
        setTextBgColor(textId,color);
        setRGBstate(color);
        // For pure red this stores {"red":255,"green":0,"blue":0, built from the colour's three
        // channels.
        BleApplication.RGB = "{\"red\":" + Color.red(color) + ",\"green\":" + Color.green(color) + ",\"blue\":" + Color.blue(color);
    }


    private void setRGBstate(int color) {
        // Skipped when no device is set, so colour taps still update the page without a device.
        if (pudding != null) {
            pudding.setLightColor(pudding,getContext(),color,null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The two tabs show one panel and hide the other, and swap the selected background and
            // text colour between the two labels.
            case R.id.colorselect:
                tv_colorselect.setBackground(getResources().getDrawable(R.drawable.text_select_bg_shape));
                tv_colorselect.setTextColor(Color.BLACK);
                ll_colorview.setVisibility(View.VISIBLE);
                tv_lightselect.setBackground(getResources().getDrawable(R.drawable.text__bg_shape));
                tv_lightselect.setTextColor(Color.WHITE);
                speedView.setVisibility(View.GONE);
                break;
            case R.id.lightselcet:
                tv_colorselect.setBackground(getResources().getDrawable(R.drawable.text__bg_shape));
                tv_colorselect.setTextColor(Color.WHITE);
                ll_colorview.setVisibility(View.GONE);
                tv_lightselect.setBackground(getResources().getDrawable(R.drawable.text_select_bg_shape));
                tv_lightselect.setTextColor(Color.BLACK);
                speedView.setVisibility(View.VISIBLE);
                break;
            case R.id.select1:
                // A user swatch becomes the wheel target and is marked selected. Its indicator
                // shows, and the colour saved for it goes to the device, which is 0 if nothing was
                // saved.
                initlightstate();
                textId=R.id.select1;
                showselect(select1);
                SetBtvSelectBG(btv_bg_select1);
                setRGBstate((Integer) SharedPreferencesUtil.getData(getContext(),"frist",0));

                break;
            case R.id.select2:
                initlightstate();
                textId=R.id.select2;
                showselect(select2);
                SetBtvSelectBG(btv_bg_select2);
                setRGBstate((Integer) SharedPreferencesUtil.getData(getContext(),"second",0));
                break;
            case R. id.select3:
                initlightstate();
                textId=R.id.select3;
                showselect(select3);
                SetBtvSelectBG(btv_bg_select3);
                setRGBstate((Integer) SharedPreferencesUtil.getData(getContext(),"three",0));
                break;
            case R.id.select4:
                initlightstate();
                textId=R.id.select4;
                showselect(select4);
                SetBtvSelectBG(btv_bg_select4);
                 // Unlike the other swatch cases, this one also refreshes the getfourcolor field
                 // before sending.
                 getfourcolor=(Integer) SharedPreferencesUtil.getData(getContext(),"four",0);
                 setRGBstate(getfourcolor);
                break;
            case R.id.select5:
                initlightstate();
                textId=R.id.select5;
                showselect(select5);
                SetBtvSelectBG(btv_bg_select5);
                setRGBstate((Integer) SharedPreferencesUtil.getData(getContext(),"five",0));
                break;
            case R.id.select6:
                initlightstate();
                textId=R.id.select6;
                showselect(select6);
                SetBtvSelectBG(btv_bg_select6);
                setRGBstate((Integer) SharedPreferencesUtil.getData(getContext(),"six",0));
                break;
            case R.id.tv1:
                // Presets leave textId alone, but showselect unselects every user swatch. So a
                // later wheel change finds its target swatch unselected and only sends the colour,
                // without repainting or saving a swatch.
                initlightstate();
                showselect(tv1);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#FF0000"));
                break;
            case R.id.tv2:
                  initlightstate();
                showselect(tv2);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#FFFF00"));
                break;
            case R.id.tv3:
                initlightstate();
                showselect(tv3);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#0000FF"));
                break;
            case R.id.tv4:
                initlightstate();
                showselect(tv4);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#FF00FF"));
                break;
            case R.id.tv5:
                initlightstate();
                showselect(tv5);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#00FF00"));
                break;
            case R.id.tv6:
                initlightstate();
                showselect(tv6);
                SetBtvSelectBGNull();
                setRGBstate(Color.parseColor("#00FFFF"));
                break;
            case R.id.iv_brightness_small:
                // Steps down one, but not below 0. The label is updated only when a device is set,
                // so without one the bar moves while the label keeps its old value.
                if (lighteness_bar.getProgress() > 0) {
                    lighteness_bar.setProgress(lighteness_bar.getProgress() - 1);
                    if (pudding != null) {
                        pudding.setLightSize(pudding,getContext(),lighteness_bar.getProgress(),null);
                        tv_brightnesstext.setText(lighteness_bar.getProgress()+"%");
                    }
                }
                break;
            case R.id.iv_brightness_big:
                // Same as the step down, but upward, stopping at 100.
                if (lighteness_bar.getProgress() < 100) {
                    lighteness_bar.setProgress(lighteness_bar.getProgress() + 1);
                    if (pudding != null) {
                        pudding.setLightSize(pudding, getContext(), lighteness_bar.getProgress(), null);
                        tv_brightnesstext.setText(lighteness_bar.getProgress()+"%");
                    }
                }
                break;
        }
    }


    private void initlightstate(){
        // Runs before each colour change. When the device's Lightstates flag is true, it sends the
        // state string "02"; otherwise it sends nothing.
        if(pudding!=null&&pudding.Lightstates){
            pudding.setLightStates(pudding,getContext(),"02",null);
        }
    }
    /**
     * Builds a colour-picker dialog from the dialog_room_name layout, binds its views, and shows
     * it with cancelling turned off. The CustomDialog stored in the field is created, but the
     * local AlertDialog, which shadows that field, is the one shown.
     */
    private void showselectdialog(BorderTextView textView){

        dialog=new CustomDialog(getContext(),R.style.dialog,R.layout.dialog_room_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_room_name);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_room_name, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog_colorselect=layout.findViewById(R.id.dialog_colorselect);
        tv_dialog_color=layout.findViewById(R.id.tv_dialog_color);
        iv_laststep=layout.findViewById(R.id.iv_laststep);
        iv_redo=layout.findViewById(R.id.iv_redo);
        tv_surecolor=layout.findViewById(R.id.tv_surecolor);
        tv_cancelcolor=layout.findViewById(R.id.tv_cancelcolor);
        dialog_colorselect.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(View view, int color) {

            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }
    private void showselect(TextView view){
        // Clears the selected state on all twelve colour views and then sets it on the one given.
        // setTextBgColor relies on this state to decide whether a wheel change may repaint a user
        // swatch.
        tv1.setSelected(false);
        tv2.setSelected(false);
        tv3.setSelected(false);
        tv4.setSelected(false);
        tv5.setSelected(false);
        tv6.setSelected(false);
        select1.setSelected(false);
        select2.setSelected(false);
        select3.setSelected(false);
        select4.setSelected(false);
        select5.setSelected(false);
        select6.setSelected(false);
        view.setSelected(true);
    }
    private void setTextBgColor(int viewId, int color) {
        // Writes only when the swatch named by viewId is selected. For example, after tapping
        // select3 and turning the wheel to red, select3 turns red, red is sent to the device, and
        // its int is saved under "three".
        switch (viewId){
            case R.id.select1:
                if (select1.isSelected()) {
                    select1.setBackgroundColor(color);
                    setRGBstate(color);
                    colorfirst = color;
                    SharedPreferencesUtil.saveData(getContext(),"frist",colorfirst);
                }
                break;
            case R.id.select2:
                if (select2.isSelected()) {
                    select2.setBackgroundColor(color);
                    setRGBstate(color);
                    colorsecond = color;
                    SharedPreferencesUtil.saveData(getContext(),"second",colorsecond);
                }
                break;
            case R.id.select3:
                if (select3.isSelected()) {
                    select3.setBackgroundColor(color);
                    setRGBstate(color);
                    colorthree = color;
                    SharedPreferencesUtil.saveData(getContext(),"three",colorthree);
                }
                break;
            case R.id.select4:
                if (select4.isSelected()) {
                    select4.setBackgroundColor(color);
                    setRGBstate(color);
                    colorfour = color;
                    SharedPreferencesUtil.saveData(getContext(),"four",colorfour);
                }
                break;
            case R.id.select5:
                if (select5.isSelected()) {
                    select5.setBackgroundColor(color);
                    setRGBstate(color);
                    colorfive = color;
                    SharedPreferencesUtil.saveData(getContext(),"five",colorfive);
                }
                break;
            case R.id.select6:
                if (select6.isSelected()) {
                    select6.setBackgroundColor(color);
                    setRGBstate(color);
                    colorsix = color;
                    SharedPreferencesUtil.saveData(getContext(),"six",colorsix);
                }
                break;
        }

    }
    //设置底下的灯
    private void SetBtvSelectBG(ImageView indicator){
        btv_bg_select1.setVisibility(View.GONE);
        btv_bg_select2.setVisibility(View.GONE);
        btv_bg_select3.setVisibility(View.GONE);
        btv_bg_select4.setVisibility(View.GONE);
        btv_bg_select5.setVisibility(View.GONE);
        btv_bg_select6.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
    }
    private void SetBtvSelectBGNull(){
        // Used by the preset taps so that no user-swatch indicator stays lit.
        btv_bg_select1.setVisibility(View.GONE);
        btv_bg_select2.setVisibility(View.GONE);
        btv_bg_select3.setVisibility(View.GONE);
        btv_bg_select4.setVisibility(View.GONE);
        btv_bg_select5.setVisibility(View.GONE);
        btv_bg_select6.setVisibility(View.GONE);
    }


    public String formatDouble5(double s,double s2) {
        // A zero divisor throws; any other divisor is formatted as a whole percent in the default
        // locale. For example, 37 over 100 gives 0.37 and shows as 37%, with NumberFormat's
        // default half-even rounding for fractions.
        if (Double.compare(s2, 0) == 0) {
            throw new RuntimeException("输入有误");
        } else {
            //模式化，变为百分数
            NumberFormat nf = NumberFormat.getPercentInstance();
            //可以设置精确几位小数
            nf.setMaximumFractionDigits(0);
            return nf.format(s / s2);
        }

    }
    @Override
    public boolean onLongClick(View v) {
        // Sets the direction flag and posts message 1, which starts the stepping loop in the
        // handler.
        switch (v.getId()) {
            case R.id.iv_brightness_small:
                if (!isUp) {
                    isDown = true;
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.iv_brightness_big:
                if (!isDown) {
                    isUp = true;
                    handler.sendEmptyMessage(1);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP or ACTION_CANCEL clears the flag and removes the pending message. Message 1
        // needs no removal because handleMessage consumes it immediately.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // onTouch returns false after this, so the views still detect clicks and long clicks
            // themselves.
            switch (v.getId()) {
                case R.id.iv_brightness_small:
                    isDown = false;
                    handler.removeMessages(2);
                    break;
                case R.id.iv_brightness_big:
                    isUp = false;
                    handler.removeMessages(3);
                    break;
            }
        }
        return false;
    }
    /**
     * The Handler takes the looper of the thread that builds the fragment, so its messages run on
     * that thread. Message 1 picks 3 or 2 from the flags; 2 and 3 each step once and post
     * themselves again after 100 ms. Holding the bigger icon from 50 gives 51 at once, then 52
     * after 100 ms, about ten steps a second. At 0 or 100 the bar stops changing, but the loop
     * keeps running until onTouch removes the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (isUp) {
                        handler.sendEmptyMessage(3);
                    } else if (isDown) {
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    if (lighteness_bar.getProgress() > 0) {
                        lighteness_bar.setProgress(lighteness_bar.getProgress() - 1);
                        if (pudding != null) {
                            pudding.setLightSize(pudding,getContext(),lighteness_bar.getProgress(),null);
                            tv_brightnesstext.setText(lighteness_bar.getProgress()+"%");
                        }
                    }
                    handler.sendEmptyMessageDelayed(2, 100);
                    break;
                case 3:
                    if (lighteness_bar.getProgress() < 100) {
                        lighteness_bar.setProgress(lighteness_bar.getProgress() + 1);
                        if (pudding != null) {
                            pudding.setLightSize(pudding,getContext(),lighteness_bar.getProgress(),null);
                            tv_brightnesstext.setText(lighteness_bar.getProgress()+"%");
                        }
                    }
                    handler.sendEmptyMessageDelayed(3, 100);
                    break;
            }
        }
    };
}
