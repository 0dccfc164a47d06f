/*
 * Holds three seek bars with minus and plus buttons for hue (0 to 360), saturation (0 to 100) and
 * brightness (0 to 100), and forwards every change to a listener. The shared seek bar callback
 * also passes each change to an optional CanshuXianshiView and to the Light fetched from
 * ThreeLiandongManager. Changes made by dragging or by a button send the light right away with a
 * false flag. Releasing a bar sends the final value again with a true flag. The view registers
 * itself on the default EventBus to receive brightness updates and HSI on/off switches, and
 * clear_mes must be called to unregister it.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 参数调节
 */

public class CanshuTiaojieView extends LinearLayout {

    /**
     * Optional display that receives each H, S and V value as the bars move; it stays null until
     * setCanshuXianshiView is called.
     */
    private CanshuXianshiView canshuXianshiView;
    private Light mLight;
    /**
     * Last progress seen for each bar, written in onProgressChanged and by the setters, read by
     * the getters.
     */
    private int HValue,SValue,VValue;
    private Context mContext;

    private SeekBar sexiangSeek,baoheduSeek;
    /**
     * Static, so it always refers to the brightness bar of the most recently created instance;
     * getLianDuProgress and the event handler of every instance use this one bar.
     */
    private static SeekBar liangduSeek;
    /**
     * Last brightness received through CHANGE_PROGRESS_SHOW, shared by all instances.
     */
    private static long receiveProgress;
    /**
     * Brightness saved when HSI is switched on and restored when it is switched off.
     */
    private static int lDSeekValue = 0;


    /**
     * Mark a change as user-driven: isTouchDown spans a drag, and isBtnDown spans a minus or plus
     * click; only then does onProgressChanged send to the light.
     */
    private boolean isTouchDown,isBtnDown;
    /**
     * False while HSI is on; the brightness buttons do nothing then, and the brightness bar is
     * disabled.
     */
    private boolean isopen = true;
    private TextView tip1View,tip2View,tip3View;


    private OnCanshuChangeListener listener;

    public CanshuTiaojieView(Context context) {
        super(context);
        initView(context);
    }
    public CanshuTiaojieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public CanshuTiaojieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }
    public CanshuTiaojieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public static long getReceiveProgress() {
        return receiveProgress;
    }

    public static void setReceiveProgress(long receiveProgress) {
        CanshuTiaojieView.receiveProgress = receiveProgress;
    }

    public void setListener(OnCanshuChangeListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_canshutiaojie,this);
        // Registering keeps this view referenced by the default bus until clear_mes unregisters
        // it.
        EventBus.getDefault().register(this);

        ImageView sexiangSubImg = findViewById(R.id.sexiang_sub_img);
        sexiangSubImg.setOnClickListener(btnClick);
        ImageView sexiangAddImg = findViewById(R.id.sexiang_add_img);
        sexiangAddImg.setOnClickListener(btnClick);
        sexiangSeek = findViewById(R.id.sexiang_seek);
        sexiangSeek.setOnSeekBarChangeListener(seekBarChangeListener);

        ImageView baoheduSubImg = findViewById(R.id.baohedu_sub_img);
        baoheduSubImg.setOnClickListener(btnClick);
        ImageView baoheduAddImg = findViewById(R.id.baohedu_add_img);
        baoheduAddImg.setOnClickListener(btnClick);
        baoheduSeek = findViewById(R.id.baohedu_seek);
        baoheduSeek.setOnSeekBarChangeListener(seekBarChangeListener);

        ImageView liangduSubImg = findViewById(R.id.liangdu_sub_img);
        liangduSubImg.setOnClickListener(btnClick);
        ImageView liangduAddImg = findViewById(R.id.liangdu_add_img);
        liangduAddImg.setOnClickListener(btnClick);
        liangduSeek = findViewById(R.id.liangdu_seek);
        liangduSeek.setOnSeekBarChangeListener(seekBarChangeListener);

        tip1View = findViewById(R.id.tip1);
        tip2View = findViewById(R.id.tip2);
        tip3View = findViewById(R.id.tip3);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage event){
        int code = event.getCode();
        switch (code){
            case EventBusMessage.CHANGE_PROGRESS_SHOW:
                setReceiveProgress(event.getValue());
                // Setting the progress calls onProgressChanged only if the value differs, and with
                // neither flag set it updates the listener and light without sending.
                liangduSeek.setProgress((int) getReceiveProgress());
                Log.d("亮度", "CanShuTiaoJie亮度: " + getReceiveProgress());
                break;
            case EventBusMessage.SWITCH_LD_CHANGE_HSI:
                mLight = ThreeLiandongManager.getInstance().getmLight();
                // HSI on: remember the brightness, drive it to zero on the bar, on the bus and on
                // the light, then lock the bar.
                if(event.getMessage().equals("HSI_ON")){
                    // Saving only while the bar is enabled means a second HSI_ON does not
                    // overwrite the saved value with the zero set by the first.
                    if(liangduSeek.isEnabled()){
                        lDSeekValue = liangduSeek.getProgress();
                    }
                    liangduSeek.setProgress(0);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW,0L));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND_VALUE,0L));
                    if(null != mLight){
                        mLight.sendLight(false,0);
                    }
                    liangduSeek.setEnabled(false);
                    isopen = false;
                    Log.d("HSI", "1.参数调节视图--开>" + lDSeekValue);
                }else if(event.getMessage().equals("HSI_OFF")){
                    liangduSeek.setProgress(lDSeekValue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW,lDSeekValue));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND_VALUE,lDSeekValue));
                    if(null != mLight){
                        mLight.sendLight(false,lDSeekValue);
                    }
                    liangduSeek.setEnabled(true);
                    isopen = true;
                    Log.d("HSI", "1.参数调节视图--关>" + lDSeekValue);
                }
                break;
        }
    }
    public void setTextColor(int color){
        tip1View.setTextColor(color);
        tip2View.setTextColor(color);
        tip3View.setTextColor(color);
    }

    /**
     * Returns 0 until some instance has been created, because the static bar is still null.
     */
    public static int getLianDuProgress(){
        if(null != liangduSeek){
            return liangduSeek.getProgress();
        }else{
            return 0;
        }
    }

    private OnClickListener btnClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // SeekBar.setProgress calls onProgressChanged synchronously, so this flag is already
            // set when that callback decides whether to send.
            isBtnDown = true;
            switch (view.getId()){
                case R.id.sexiang_sub_img:
                    int sexiangP = sexiangSeek.getProgress() - 1;
                    // At the limit the progress does not change, so no change callback runs; e.g.
                    // minus at hue 0 stays 0 and sends nothing.
                    if(sexiangP < 0){
                        sexiangP = 0;
                    }
                    sexiangSeek.setProgress(sexiangP);
                    break;
                case R.id.sexiang_add_img:
                    int sexiangP2 = sexiangSeek.getProgress() + 1;
                    if(sexiangP2 > 360){
                        sexiangP2 = 360;
                    }
                    sexiangSeek.setProgress(sexiangP2);
                    break;
                case R.id.baohedu_sub_img:
                    int baoheP = baoheduSeek.getProgress() - 1;
                    if(baoheP < 0){
                        baoheP = 0;
                    }
                    baoheduSeek.setProgress(baoheP);
                    break;
                case R.id.baohedu_add_img:
                    int baoheP2 = baoheduSeek.getProgress() + 1;
                    if(baoheP2 > 100){
                        baoheP2 = 100;
                    }
                    baoheduSeek.setProgress(baoheP2);
                    break;
                case R.id.liangdu_sub_img:
                    // While HSI is on, the brightness buttons are ignored.
                    if(!isopen){
                        break;
                    }
                    int liangP = liangduSeek.getProgress() - 1;
                    if(liangP < 0){
                        liangP = 0;
                    }
                    liangduSeek.setProgress(liangP);
                    break;
                case R.id.liangdu_add_img:
                    if(!isopen){
                        break;
                    }
                    int liangP2 = liangduSeek.getProgress() + 1;
                    if(liangP2 > 100){
                        liangP2 = 100;
                    }
                    liangduSeek.setProgress(liangP2);
                    break;
            }
            // Cleared again in case the progress did not change and the callback never reset it.
            isBtnDown = false;
        }
    };


    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // Nothing here runs without a listener, so with no listener set, the display and light
            // are not updated either.
            if (listener != null) {
                // The light is fetched again on every change, so a light set on
                // ThreeLiandongManager after this view was built is still used.
                mLight = ThreeLiandongManager.getInstance().getmLight();

                switch (seekBar.getId()){
                    case R.id.sexiang_seek:
                        HValue = i;
                        if(null != canshuXianshiView){
                            canshuXianshiView.setHValue(HValue);
                        }
                        if(null != mLight){
                            mLight.setColorHue(i);
                        }
                        listener.onHChange(i);
                        // Only drags and button clicks send; progress set from code or from bus
                        // events just updates values.
                        if(isTouchDown || isBtnDown) {
                            // The button flag lasts for one change, so the next change made from
                            // code does not send.
                            isBtnDown = false;
                            if(null != mLight){
                                mLight.sendHSIModel(false);
                            }
                        }
                        break;
                    case R.id.baohedu_seek:
                        SValue = i;
                        if(null != canshuXianshiView){
                            canshuXianshiView.setSValue(SValue);
                        }
                        if(null != mLight){
                            mLight.setColorSaturation(i);
                        }
                        listener.onSChange(i);
                        if(isTouchDown || isBtnDown) {
                            isBtnDown = false;
                            if(null != mLight){
                                mLight.sendHSIModel(false);
                            }
                        }
                        break;
                    case R.id.liangdu_seek:
                        VValue = i;
                        if(null != canshuXianshiView){
                            canshuXianshiView.setVValue(VValue);
                        }
                        if(null != mLight){
                            mLight.setColorLight(i);
                        }
                        listener.onVChange(i);
                        if(isTouchDown || isBtnDown) {
                            isBtnDown = false;
                            if(null != mLight){
                                mLight.sendLight(false);
                            }
                        }
                        break;
                }
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks the start of a drag so each progress step while dragging is sent with the
            // false flag.
            isTouchDown = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the final value goes to the listener and light again and is sent with the
            // true flag, whether or not any step was sent during the drag.
            isTouchDown = false;
            mLight = ThreeLiandongManager.getInstance().getmLight();
            int progress = seekBar.getProgress();
            switch (seekBar.getId()){
                case R.id.sexiang_seek:
                    if(listener != null){
                        listener.onHChange(progress);
                    }
                    if(null != mLight){
                        mLight.setColorHue(progress);
                    }
                    if(null != mLight){
                        mLight.sendHSIModel(true);
                    }
                    break;
                case R.id.baohedu_seek:
                    if(listener != null){
                        listener.onSChange(progress);
                    }
                    if(null != mLight){
                        mLight.setColorSaturation(progress);
                    }
                    if(null != mLight){
                        mLight.sendHSIModel(true);
                    }
                    break;
                case R.id.liangdu_seek:
                    if(listener != null){
                        listener.onVChange(progress);
                    }
                    if(null != mLight){
                        mLight.setColorLight(progress);
                    }
                    // This view is itself subscribed, so it also receives this post; the progress
                    // already equals the value, so no change callback runs.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW,progress));//---->发送亮度的进度条
                    if(null != mLight){
                        mLight.sendLight(true);
                    }
                    break;
            }
        }
    };


    public int getHValue() {
        return HValue;
    }
    /**
     * Setting the progress also runs onProgressChanged when the value changes, which repeats the
     * field update and notifies the listener and display.
     */
    public void setHValue(int HValue) {
        this.HValue = HValue;
        sexiangSeek.setProgress(HValue);
    }
    public int getSValue() {
        return SValue;
    }
    public void setSValue(int SValue) {
        this.SValue = SValue;
        baoheduSeek.setProgress(SValue);
    }
    public int getVValue() {
        return VValue;
    }
    public void setVValue(int VValue) {
        // Zero or negative brightness is ignored, so this setter cannot turn the brightness bar
        // down to 0.
        if(VValue > 0) {
            this.VValue = VValue;
            liangduSeek.setProgress(VValue);
        }
    }

    public CanshuXianshiView getCanshuXianshiView() {
        return canshuXianshiView;
    }
    public void setCanshuXianshiView(CanshuXianshiView canshuXianshiView) {
        this.canshuXianshiView = canshuXianshiView;
    }
    /**
     * Must be called before the view is dropped, or the default EventBus keeps delivering events
     * to it.
     */
    public void clear_mes() {
        EventBus.getDefault().unregister(this);
    }

    public interface OnCanshuChangeListener{
        void onHChange(int value);
        void onSChange(int value);
        void onVChange(int value);

    }

}
