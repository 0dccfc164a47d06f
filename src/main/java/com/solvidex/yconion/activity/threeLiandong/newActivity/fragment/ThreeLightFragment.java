/*
 * Drives a light from a panel with two visible modes, colour temperature (CCT) and hue/saturation
 * (HSI), plus a shared brightness bar. Seek bar and click events go straight to a presenter
 * attached to this fragment, and the view-interface methods (seekSeDiao, seekStop*, cctClick and
 * so on) update the labels and the Light model and send commands. The Light must be handed in
 * through initLight before onCreateView runs, or the default values are never sent. Two flags,
 * isTouchDown and isBtnDown, decide whether a progress change also sends a command to the light.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.ThreeLightFragmentView;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.presenter.ThreeLightFragmentPresenter;
import com.solvidex.yconion.view.LongImageView;

public class ThreeLightFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, ThreeLightFragmentView, View.OnClickListener {
    @BindView(R.id.cct_se_diao_seek)
    SeekBar cctHueSeek;
    @BindView(R.id.cct_se_diao_value)
    TextView cctHueValue;
    @BindView(R.id.cct_se_diao_sub_img)
    LongImageView cctHueSub;
    @BindView(R.id.cct_se_diao_add_img)
    LongImageView cctHueAdd;

    @BindView(R.id.cct_sewen_seek)
    SeekBar cctColorTemperatureSeek;
    @BindView(R.id.cct_se_wen_value)
    TextView cctColorTemperatureValue;
    @BindView(R.id.cct_sewen_sub_img)
    LongImageView cctColorTemperatureSub;
    @BindView(R.id.cct_sewen_add_img)
    LongImageView cctColorTemperatureAdd;

    @BindView(R.id.rgb_se_xiang_seek)
    SeekBar rgbHueSeek;
    @BindView(R.id.rgb_se_xiang_value)
    TextView rgbHueValue;
    @BindView(R.id.rgb_se_xiang_sub_img)
    LongImageView rgbHueSub;
    @BindView(R.id.rgb_se_xiang_add_img)
    LongImageView rgbHueAdd;

    @BindView(R.id.rgb_baohedu_seek)
    SeekBar rgbSaturabilitySeek;
    @BindView(R.id.rgb_baohedu_value)
    TextView rgbSaturabilityValue;
    @BindView(R.id.rgb_baohedu_sub_img)
    LongImageView rgbSaturabilitySub;
    @BindView(R.id.rgb_baohedu_add_img)
    LongImageView rgbSaturabilityAdd;

    @BindView(R.id.liang_du_seek)
    SeekBar brightnessSeek;
    @BindView(R.id.cct_liangdu_value)
    TextView brightnessValue;
    @BindView(R.id.liangdu_sub_img)
    LongImageView brightnessSub;
    @BindView(R.id.liangdu_add_img)
    LongImageView brightnessAdd;
    @BindView(R.id.cctBtn)
    Button cctBtn;
    @BindView(R.id.rgbBtn)
    Button rgbBtn;
    @BindView(R.id.effectBtn)
    Button effectBtn;
    @BindView(R.id.cctConLayout)
    ConstraintLayout cctConLayout;
    @BindView(R.id.rgbConLayout)
    ConstraintLayout rgbConLayout;
    @BindView(R.id.effectConLayout)
    ConstraintLayout effectConLayout;
    @BindView(R.id.lightLayout)
    ConstraintLayout lightLayout;
    /**
     * Target light. While it is null, values still show on screen but nothing is stored or sent.
     */
    private Light mLight;
    /**
     * True between the start of a finger drag and the matching seekStop* callback. While set,
     * every progress change sends a command.
     */
    private boolean isTouchDown;
    /**
     * Set after the RGB defaults have been applied once, so reopening the RGB panel does not reset
     * the user's hue and saturation.
     */
    private boolean isfirst;
    /**
     * Set by a plus/minus or RGB button so that the next progress change sends a command. The seek
     * handler clears it after one send. If a clamp leaves the progress unchanged, no change
     * callback fires and the flag stays set until the next progress change.
     */
    private boolean isBtnDown;
    private View mview;
    /**
     * 0 while the CCT panel is shown, 1 after the RGB panel is chosen. Read through getColorMode.
     */
    private int colorMode = 0;
    private ThreeLightFragmentPresenter presenter;

    public ThreeLightFragment() {
        // Required empty public constructor
    }


    /**
     * Views must be bound before the listeners are set and before the defaults are written to the
     * bars. initLightcctData only acts if initLight was already called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mview = inflater.inflate(R.layout.fragment_three_light, null);
        ButterKnife.bind(this, mview);
        presenter = new ThreeLightFragmentPresenter();
        presenter.attachView(this);
        initCCTRGBEFFECTView();
        initLightcctData();
        return mview;
    }

    public void initLight(Light light) {
        this.mLight = light;
    }

    private void initCCTRGBEFFECTView() {
        cctBtn.setOnClickListener(this);
        rgbBtn.setOnClickListener(this);
        cctHueSeek.setOnSeekBarChangeListener(this);
        cctHueSub.setOnClickListener(this);
        cctHueAdd.setOnClickListener(this);
        cctColorTemperatureSeek.setOnSeekBarChangeListener(this);
        cctColorTemperatureSub.setOnClickListener(this);
        cctColorTemperatureAdd.setOnClickListener(this);
        rgbHueSeek.setOnSeekBarChangeListener(this);
        rgbHueSub.setOnClickListener(this);
        rgbHueAdd.setOnClickListener(this);
        rgbSaturabilitySeek.setOnSeekBarChangeListener(this);
        rgbSaturabilitySub.setOnClickListener(this);
        rgbSaturabilityAdd.setOnClickListener(this);
        brightnessSeek.setOnSeekBarChangeListener(this);
        brightnessSub.setOnClickListener(this);
        brightnessAdd.setOnClickListener(this);
    }

    /**
     * Sends brightness 50, then the CCT defaults. Bar values and model values match: hue progress
     * 10 shows 10 - 10 = 0 and is stored as compensate 10, and temperature progress 15 shows 3200
     * + 15 * 100 = 4700K, the value stored here.
     */
    private void initLightcctData() {
        if (mLight == null) {
            return;
        }
        brightnessSeek.setProgress(50);
        mLight.sendLight(false, 50);
        try {
            // Spaces the brightness command and the CCT command 500 ms apart. This blocks the
            // thread running onCreateView for that time.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        cctHueSeek.setProgress(10);
        cctColorTemperatureSeek.setProgress(15);
        mLight.setColorCompensate(10);
        mLight.setColorTemperature(4700);
        mLight.sendCCTModel(false);
    }

    /**
     * Applies hue 180 and saturation 50 the first time the RGB panel is opened. Later calls return
     * at once because isfirst is set.
     */
    private void initLightRgbData() {
        if (isfirst || mLight == null) {
            return;
        }
        rgbHueSeek.setProgress(180);
        rgbSaturabilitySeek.setProgress(50);
        mLight.setColorSaturation(50);
        mLight.setColorHue(180);
        mLight.sendHSIModel(false);
        isfirst = true;
    }

    /**
     * SeekBar calls this for user drags and also for setProgress calls that change the value, with
     * fromUser false in that case.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onProgressChangedView(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchDown = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.stopTrakingTouch(seekBar);
    }

    @Override
    public void seekSeDiao(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is offset by 10 while the raw progress goes to the model. For example,
        // progress 25 shows 15 and stores 25.
        cctHueValue.setText(progress - 10 + "");
        if (mLight != null) {
            mLight.setColorCompensate(progress);
        }
        // Programmatic changes store the value but send only while a drag or button press is in
        // progress. This stops default setup from flooding the light with commands.
        if (isTouchDown || isBtnDown) {
            //滑动的时候发送指令，只有还需要是因为在设置的时候，滑动条如果不移动，部发送指令，所以用了
            //isTouchDown  , 按钮部不需要改变     isBtnDown   这个
            isBtnDown = false;
            if (mLight != null) {
                mLight.sendCCTModel(false);
            }
        }
    }

    @Override
    public void seekSeWen(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step is 100 K above 3200. For example, progress 8 shows and stores 3200 + 800 =
        // 3400.
        cctColorTemperatureValue.setText(3200 + progress * 100 + "K");
        if (mLight != null) {
            mLight.setColorTemperature(3200 + progress * 100);
        }
        if (isTouchDown || isBtnDown) {
            //滑动的时候发送指令，只有还需要是因为在设置的时候，滑动条如果不移动，部发送指令，所以用了
            //isTouchDown  , 按钮部不需要改变     isBtnDown   这个
            isBtnDown = false;
            if (mLight != null) {
                mLight.sendCCTModel(false);
            }
        }
    }

    @Override
    public void seekSeXiang(SeekBar seekBar, int progress, boolean fromUser) {
        rgbHueValue.setText(progress + "");
        if (mLight != null) {
            mLight.setColorHue(progress);
        }
        if (isTouchDown || isBtnDown) {
            //滑动的时候发送指令，只有还需要是因为在设置的时候，滑动条如果不移动，部发送指令，所以用了
            //isTouchDown  , 按钮部不需要改变     isBtnDown   这个
            isBtnDown = false;
            if (mLight != null) {
                mLight.sendHSIModel(false);
            }
        }
    }

    @Override
    public void seekBaoHeDu(SeekBar seekBar, int progress, boolean fromUser) {
        rgbSaturabilityValue.setText(progress + "");
        if (mLight != null) {
            mLight.setColorSaturation(progress);
        }
        if (isTouchDown || isBtnDown) {
            //滑动的时候发送指令，只有还需要是因为在设置的时候，滑动条如果不移动，部发送指令，所以用了
            //isTouchDown  , 按钮部不需要改变     isBtnDown   这个
            isBtnDown = false;
            if (mLight != null) {
                mLight.sendHSIModel(false);
            }
        }
    }

    @Override
    public void seekLiangDu(SeekBar seekBar, int progress, boolean fromUser) {
        // Brightness is only shown and sent here. The model's stored light level is updated only
        // in seekStopLiangDu.
        brightnessValue.setText(progress + "");
        if (isTouchDown || isBtnDown) {
            //滑动的时候发送指令，只有还需要是因为在设置的时候，滑动条如果不移动，部发送指令，所以用了
            //isTouchDown  , 按钮部不需要改变     isBtnDown   这个
            isBtnDown = false;
            if (mLight != null) {
                mLight.sendLight(false, progress);
            }
        }
    }

    @Override
    public void seekStopSeDiao(int progress) {
        isTouchDown = false;
        if (mLight != null) {
            mLight.setColorCompensate(progress);
            mLight.sendCCTModel(false);
        }
    }

    @Override
    public void seekStopSeWen(int progress) {
        isTouchDown = false;
        if (mLight != null) {
            mLight.setColorTemperature(3200 + progress * 100);
            mLight.sendCCTModel(false);
        }
    }

    @Override
    public void seekStopSeXiang(int progress) {
        isTouchDown = false;
        if (mLight != null) {
            mLight.setColorHue(progress);
            mLight.sendHSIModel(false);
        }
    }

    @Override
    public void seekStopBaoHeDu(int progress) {
        isTouchDown = false;
        if (mLight != null) {
            mLight.setColorSaturation(progress);
            mLight.sendHSIModel(false);
        }
    }

    @Override
    public void seekStopLiangDu(int progress) {
        isTouchDown = false;
        if (mLight != null) {
            // The model's stored light level is updated only here, not during the drag.
            mLight.setColorLight(progress);
            mLight.sendLight(false, progress);
        }
    }


    public int getColorMode() {
        return colorMode;
    }

    /**
     * Only switches panels and mode. It sets no send flag and applies no defaults, because the CCT
     * defaults are sent in onCreateView.
     */
    @Override
    public void cctClick() {
        cctBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press));
        rgbBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
        effectBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
        cctConLayout.setVisibility(View.VISIBLE);
        rgbConLayout.setVisibility(View.INVISIBLE);
        effectConLayout.setVisibility(View.INVISIBLE);
        lightLayout.setVisibility(View.VISIBLE);
        colorMode = 0;
    }

    /**
     * isBtnDown is set before initLightRgbData moves the bars, so the first of those progress
     * changes may send an HSI command in addition to the one sendHSIModel sends.
     */
    @Override
    public void rgbClick() {
        isBtnDown = true;
        rgbBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press));
        cctBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
        effectBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
        cctConLayout.setVisibility(View.INVISIBLE);
        rgbConLayout.setVisibility(View.VISIBLE);
        effectConLayout.setVisibility(View.INVISIBLE);
        lightLayout.setVisibility(View.VISIBLE);
        initLightRgbData();
        colorMode = 1;
    }

    @Override
    public void cctSeDiaoSubClick() {
        // Each plus/minus click sets isBtnDown, then steps the bar by one and clamps it.
        // setProgress also keeps the value inside the bar's own range. For this bar the bounds are
        // -10 and 20, which show as -20 and 10 after the offset of 10.
        isBtnDown = true;
        int progress = cctHueSeek.getProgress() - 1;
        if (progress < -10) {
            progress = -10;
        }
        cctHueSeek.setProgress(progress);
    }

    @Override
    public void cctSeDiaoAddClick() {
        isBtnDown = true;
        int progress = cctHueSeek.getProgress() + 1;
        if (progress > 20) {
            progress = 20;
        }
        cctHueSeek.setProgress(progress);
    }

    @Override
    public void cctSeWenSubClick() {
        isBtnDown = true;
        int progress = cctColorTemperatureSeek.getProgress() - 1;
        if (progress < 0) {
            progress = 0;
        }
        cctColorTemperatureSeek.setProgress(progress);
    }

    @Override
    public void cctSeWenAddClick() {
        isBtnDown = true;
        int progress = cctColorTemperatureSeek.getProgress() + 1;
        // The 6200 cap is on progress. SeekBar.setProgress also limits the value to the bar's
        // maximum.
        if (progress > 6200) {
            progress = 6200;
        }
        cctColorTemperatureSeek.setProgress(progress);
    }

    @Override
    public void rgbSeXiangSubClick() {
        isBtnDown = true;
        int progress = rgbHueSeek.getProgress() - 1;
        if (progress < 0) {
            progress = 0;
        }
        rgbHueSeek.setProgress(progress);
    }

    @Override
    public void rgbSeXiangAddClick() {
        isBtnDown = true;
        int progress = rgbHueSeek.getProgress() + 1;
        if (progress > 360) {
            progress = 360;
        }
        rgbHueSeek.setProgress(progress);
    }

    @Override
    public void rgbBaoHeDuSubClick() {
        isBtnDown = true;
        int progress = rgbSaturabilitySeek.getProgress() - 1;
        if (progress < 0) {
            progress = 0;
        }
        rgbSaturabilitySeek.setProgress(progress);
    }

    @Override
    public void rgbBaoHeDuAddClick() {
        isBtnDown = true;
        int progress = rgbSaturabilitySeek.getProgress() + 1;
        if (progress > 100) {
            progress = 100;
        }
        rgbSaturabilitySeek.setProgress(progress);

    }

    @Override
    public void liangduSuClick() {
        isBtnDown = true;
        int progress = brightnessSeek.getProgress() - 1;
        if (progress < 0) {
            progress = 0;
        }
        brightnessSeek.setProgress(progress);

    }

    @Override
    public void liangduAddClick() {
        isBtnDown = true;
        int progress = brightnessSeek.getProgress() + 1;
        if (progress > 100) {
            progress = 100;
        }
        brightnessSeek.setProgress(progress);
    }

    /**
     * Every clickable view, including the CCT and RGB buttons, is handed to the presenter by its
     * View object.
     */
    @Override
    public void onClick(View view) {
        presenter.clickView(view);
    }

    @Override
    public void startRequest(String msg) {

    }

    @Override
    public void stopRequest() {

    }
}
