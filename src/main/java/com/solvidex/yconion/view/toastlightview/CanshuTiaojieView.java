/*
 * Hue, saturation and brightness adjustment panel: three seek bars, each with minus and plus
 * buttons, feed one progress handler that records the value, mirrors it into an optional
 * CanshuXianshiView, pushes it to the current RootDevice and reports it to the
 * OnCanshuChangeListener. The device is asked to transmit (sendColorHue) only when the change came
 * from a drag or a button, as marked by the isTouchDown and isBtnDown flags. A setProgress from
 * the setters, outside a drag or click, updates the device values but does not trigger a send. An
 * EventBus message toggles an HSI mode that zeroes and locks the brightness bar, remembering its
 * previous level. Construction registers with the default EventBus, so clearmsg must be called to
 * unregister.
 */
package com.solvidex.yconion.view.toastlightview;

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
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CanshuTiaojieView extends LinearLayout{

    /**
     * Receives each new hue, saturation or brightness value; called from onProgressChanged and
     * again with the final value when a drag ends.
     */
    public interface OnCanshuChangeListener{
        void onHChange(int Hvalue);
        void onSChange(int Svalue);
        void onVChange(int Vvalue);
    };

    private TextView tip1View;
    private TextView tip2View;
    private TextView tip3View;
    private Context mContext;
    private SeekBar sexiangSeek;
    private ImageView sexiangSubImageView;
    private ImageView sexiangAddImageView;
    private SeekBar baoheduSeek;
    private ImageView baoheduSubImageView;
    private ImageView baoheduAddImageView;
    private SeekBar liangduSeek;
    private ImageView liangduSubImageView;
    private ImageView liangduAddImageView;

    /**
     * Mirror the bar positions; written by the setters and by onProgressChanged, which only
     * records them while a listener is set.
     */
    private int HValue;
    private int SValue;
    private int VValue;
    /**
     * Gates the whole progress handler: while null, a bar change moves nothing but the bar itself.
     */
    private OnCanshuChangeListener listener;
    /**
     * Optional display that receives each new value; may stay null.
     */
    private CanshuXianshiView canshuXianshiView;

    /**
     * isTouchDown is true while a bar is being dragged. isBtnDown is true while a button press
     * is handled. Either one makes onProgressChanged send to the device.
     */
    private boolean isTouchDown;
    private boolean isBtnDown;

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
    public void setListener(OnCanshuChangeListener listener) {
        this.listener = listener;
    }
    /**
     * Shared by all constructors: inflates the layout into this view, registers for EventBus
     * messages and wires every button to btnClick and every bar to seekBarChangeListener. Because
     * registration happens here, each instance stays subscribed until clearmsg is called.
     */
    private void initView(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.view_toast_canshutiaojie, this);
        EventBus.getDefault().register(this);
        sexiangSubImageView = findViewById(R.id.sexiang_sub_img);
        sexiangSubImageView.setOnClickListener(btnClick);
        sexiangAddImageView = findViewById(R.id.sexiang_add_img);
        sexiangAddImageView.setOnClickListener(btnClick);
        sexiangSeek = findViewById(R.id.sexiang_seek);
        sexiangSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        baoheduSubImageView = findViewById(R.id.baohedu_sub_img);
        baoheduSubImageView.setOnClickListener(btnClick);
        baoheduAddImageView = findViewById(R.id.baohedu_add_img);
        baoheduAddImageView.setOnClickListener(btnClick);
        baoheduSeek = findViewById(R.id.baohedu_seek);
        baoheduSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        liangduSubImageView = findViewById(R.id.liangdu_sub_img);
        liangduSubImageView.setOnClickListener(btnClick);
        liangduAddImageView = findViewById(R.id.liangdu_add_img);
        liangduAddImageView.setOnClickListener(btnClick);
        liangduSeek = findViewById(R.id.liangdu_seek);
        liangduSeek.setOnSeekBarChangeListener(seekBarChangeListener);

        tip1View = findViewById(R.id.tip1);
        tip2View = findViewById(R.id.tip2);
        tip3View = findViewById(R.id.tip3);
    }

    /**
     * Recolours the three labels only, not the bars or the buttons.
     */
    public void setTextColor(int color){
        tip1View.setTextColor(color);
        tip2View.setTextColor(color);
        tip3View.setTextColor(color);
    }

    private OnClickListener btnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Set before setProgress, which reports the change synchronously, so onProgressChanged
            // sees it as a button change. If the clamped value equals the current one, no change
            // is reported, so the flag is cleared again once the click is handled.
            isBtnDown = true;
            // Each branch steps one bar by one and clamps it: hue to 0..360, saturation and
            // brightness to 0..100. For example, plus on hue at 360 computes 361, clamps it to
            // 360, and setProgress then reports nothing.
            if (i == R.id.sexiang_sub_img) {
                int value = sexiangSeek.getProgress() - 1;
                if (value < 0) value = 0;
                sexiangSeek.setProgress(value);
            } else if (i == R.id.sexiang_add_img) {
                int value = sexiangSeek.getProgress() + 1;
                if (value > 360) value = 360;
                sexiangSeek.setProgress(value);
            } else if (i == R.id.baohedu_sub_img) {
                int value = baoheduSeek.getProgress() - 1;
                if (value < 0) value = 0;
                baoheduSeek.setProgress(value);
            } else if (i == R.id.baohedu_add_img) {
                int value = baoheduSeek.getProgress() + 1;
                if (value > 100) value = 100;
                baoheduSeek.setProgress(value);
            } else if (i == R.id.liangdu_sub_img) {
                // While HSI mode is on (isOpen false), the brightness buttons do nothing, matching
                // the disabled bar.
                if(isOpen){
                    int value = liangduSeek.getProgress() - 1;
                    if (value < 0) value = 0;
                    liangduSeek.setProgress(value);
                }else {
                    isBtnDown = false;
                    return;
                }
            } else if (i == R.id.liangdu_add_img) {
                if(isOpen){
                    int value = liangduSeek.getProgress() + 1;
                    if (value > 100) value = 100;
                    liangduSeek.setProgress(value);
                }else {
                    isBtnDown = false;
                    return;
                }
            }
            isBtnDown = false;
        }
    };

    /**
     * False while HSI mode holds brightness at 0; set only by onEventMessage and read only by the
     * brightness buttons.
     */
    private boolean isOpen = true;
    /**
     * A single handler serves all three bars, which it tells apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every step below, including the send, is skipped while no listener is set.
            if(listener != null){
                // The connected device is looked up on each change; with none, only the local
                // state, the display and the listener are updated.
                RootDevice device = RootDevice.getCurrentConnectDevice();
                switch (seekBar.getId()) {
                    case R.id.sexiang_seek:
                        HValue = progress;
                        if(canshuXianshiView != null) {
                            canshuXianshiView.setHValue(progress);
                        }
                        if(device != null) {
                            device.setColorHue(progress);
                        }
                        listener.onHChange(progress);
                        break;
                    case R.id.baohedu_seek:
                        SValue = progress;
                        if(canshuXianshiView != null) {
                            canshuXianshiView.setSValue(progress);
                        }
                        if(device != null) {
                            device.setColorSaturation(progress);
                        }
                        listener.onSChange(progress);
                        break;
                    case R.id.liangdu_seek:
                        VValue = progress;
                        if(canshuXianshiView != null) {
                            canshuXianshiView.setVValue(progress);
                        }
                        if(device != null) {
                            device.setColorLight2(progress);
                        }
                        listener.onVChange(progress);
                        break;
                }
                // Only drags and button presses transmit. isBtnDown is cleared after its first
                // report, so a click sends at most once, while isTouchDown stays set until the
                // drag ends, so each step of a drag sends with false.
                if(isTouchDown || isBtnDown){
                    isBtnDown = false;
                    if(device != null && device.isDeviceConnected()){
                        device.sendColorHue(false);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchDown = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouchDown = false;
            RootDevice device = RootDevice.getCurrentConnectDevice();
            int progress = seekBar.getProgress();
            switch (seekBar.getId()) {
                case R.id.sexiang_seek:
                    if(listener != null) {
                        listener.onHChange(progress);
                    }
                    if(device != null) {
                        device.setColorHue(progress);
                    }
                    break;
                case R.id.baohedu_seek:
                    if(listener != null) {
                        listener.onSChange(progress);
                    }
                    if(device != null) {
                        device.setColorSaturation(progress);
                    }
                    break;
                case R.id.liangdu_seek:
                    if(listener != null) {
                        listener.onVChange(progress);
                    }
                    if(device != null) {
                        device.setColorLight2(progress);
                    }
                    break;
            }
            Log.e("canshutiaojie","progress"+seekBar.getProgress());
            if(device != null && device.isDeviceConnected()){
                device.sendColorHue(true);
            }
        }
    };
    /**
     * Brightness saved when HSI mode turns on; static, so it is shared by every instance of this
     * view.
     */
    private static int lDSeekValue ;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage busMessage) {
        // Handles SWITCH_LD_CHANGE_HSI on the main thread. "HSIOn" saves the brightness and sets
        // the bar to 0, which runs onProgressChanged as any programmatic change does. It then
        // broadcasts the switch and a value of 0 for the display, and locks the bar and its
        // buttons. "HSIOff" restores the saved level and unlocks them. Other messages are ignored.
        if(busMessage.getCode() == EventBusMessage.SWITCH_LD_CHANGE_HSI) {
            RootDevice.getCurrentConnectDevice();
            if(busMessage.getMessage().equals("HSIOn")){
                lDSeekValue = liangduSeek.getProgress();
                liangduSeek.setProgress(0);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND, "HSI_on1"));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND_value, 0L));
                liangduSeek.setEnabled(false);
                isOpen = false;
                Log.d("SwITCH_LD_CHANGE", "on1执行了: " );
            } else if (busMessage.getMessage().equals("HSIOff")) {
                liangduSeek.setProgress(lDSeekValue);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND, "HSI_off1"));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_SEND_value, lDSeekValue));
                liangduSeek.setEnabled(true);
                Log.d("SwITCH_LD_CHANGE", "off1执行了: " );
                isOpen = true;
            }
        }
    }

    private void rootDeviceListener(){
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if(device != null){
            device.setColorHue(sexiangSeek.getProgress());
            device.setColorSaturation(baoheduSeek.getProgress());
            device.setColorLight2(liangduSeek.getProgress());
        }
    }

    public int getHValue() {
        return HValue;
    }

    /**
     * Moving the bar runs onProgressChanged, so while a listener is set this also updates the
     * display, the device value and the listener.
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

    /**
     * Values of 0 or less are ignored and leave the bar where it is; the HSI handler sets 0
     * directly on the bar instead.
     */
    public void setVValue(int VValue) {
        if (VValue > 0){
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
     * Unregisters from EventBus. Call it before this view is discarded, since nothing else in this
     * class unregisters it.
     */
    public void clearmsg(){
        EventBus.getDefault().unregister(this);
    }
}
