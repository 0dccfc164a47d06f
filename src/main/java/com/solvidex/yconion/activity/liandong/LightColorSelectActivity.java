/*
 * Lets the user pick a colour for the light held by LiandongManager, either as colour temperature
 * plus compensation (CCT tab) or as hue and saturation (RGB tab), together with brightness, and
 * sends each change to the light as it happens. Seek bar and click events are handed to
 * ThreeLightFragmentPresenter, and the ThreeLightFragmentView callbacks implemented here update
 * the labels, store values on the Light and send commands. The flags isTouchDown and isBtnDown
 * decide whether a progress callback sends anything, while the stop callbacks always send the
 * final value. On OK the chosen hue, saturation and brightness are posted on EventBus and the
 * screen closes.
 */
package com.solvidex.yconion.activity.liandong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.ThreeLightFragmentView;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.presenter.ThreeLightFragmentPresenter;
import com.solvidex.yconion.view.LongImageView;

import org.greenrobot.eventbus.EventBus;

public class LightColorSelectActivity extends BaseActivityReset
        implements SeekBar.OnSeekBarChangeListener, ThreeLightFragmentView, View.OnClickListener {

    /**
     * Last brightness reported through seekLiangDu; ok_click posts this instead of a value read
     * back from the Light, and it stays 0 until that callback has run.
     */
    private int lastBrightness;

    /**
     * Set once initLightRgbData has pushed the RGB defaults, so later RGB tab clicks keep the
     * user's hue and saturation instead of resetting them to 180 and 50.
     */
    private boolean isfirst;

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

    private ThreeLightFragmentPresenter presenter;
    /**
     * 0 while the CCT tab is shown and 1 for the RGB tab; read through getColorMode.
     */
    private int colorMode = 0;
    private Light mLight;
    /**
     * Set by each plus/minus handler and by rgbClick just before they move a seek bar; the next
     * progress callback that sees it sends one command to the light and clears it.
     */
    private boolean isBtnDown;

    /**
     * True from the start of a drag until the matching seekStop* callback clears it; while true,
     * every progress step is sent to the light.
     */
    private boolean isTouchDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        initTitle();
        setTitle("设置颜色");
        presenter = new ThreeLightFragmentPresenter();
        presenter.attachView(this);
        // May be null; each use below checks for that, and ok_click then closes without posting
        // anything.
        mLight = LiandongManager.getInstance().getLight();

        // Listeners must be wired before the defaults are set. rgbClick runs last, so RGB is the
        // first tab shown and colorMode starts at 1.
        initCCTRGBEFFECTView();
        initLightcctData();
        rgbClick();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_three_light;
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
     * Fires for drags and for programmatic setProgress calls alike, which is why the view
     * callbacks below gate sending on isTouchDown and isBtnDown instead of sending on every
     * change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onProgressChangedView(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cleared again by whichever seekStop* callback handles the release.
        isTouchDown = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The seekStop* callbacks below send the final value and clear isTouchDown regardless of
        // the flags, so the last position always reaches the light.
        presenter.stopTrakingTouch(seekBar);
    }

    @Override
    public void seekSeDiao(SeekBar seekBar, int p, boolean b) {
        int progress = p;
        // The label is shifted down by 10, so progress 10 reads 0 and progress 20 reads 10, while
        // the Light stores the raw progress.
        cctHueValue.setText(progress - 10 + "");
        if (mLight != null)
            mLight.setColorCompensate(progress);
        // Only a drag or a button press sends; isBtnDown is consumed here so one press yields one
        // command, but isTouchDown stays set until seekStopSeDiao.
        if (isTouchDown || isBtnDown) {
            isBtnDown = false;

            if (mLight != null)
                mLight.sendCCTModel(false);

        }
    }


    @Override
    public void seekSeWen(SeekBar seekBar, int p, boolean b) {
        // Each progress step is 100 K above a 3200 K base: progress 15 gives 15 * 100 + 3200 =
        // 4700 K, the default used in initLightcctData.
        int progress = (p * 100) + 3200;
        cctColorTemperatureValue.setText(progress + "K");
        if (mLight != null)
            mLight.setColorTemperature(progress);
        if (isTouchDown || isBtnDown) {
            isBtnDown = false;
            if (mLight != null)
                mLight.sendCCTModel(false);

        }
    }

    @Override
    public void seekSeXiang(SeekBar seekBar, int p, boolean b) {
        int progress = p;
        rgbHueValue.setText(progress + "");
        if (mLight != null)
            mLight.setColorHue(progress);
        if (isTouchDown || isBtnDown) {
            isBtnDown = false;

            // Hue and saturation changes both resend the whole HSI model rather than a single
            // field.
            if (mLight != null)
                mLight.sendHSIModel(false);
        }
    }

    @Override
    public void seekBaoHeDu(SeekBar seekBar, int p, boolean b) {
        int progress = p;
        rgbSaturabilityValue.setText(progress + "");

        if (mLight != null)
            mLight.setColorSaturation(progress);
        if (isTouchDown || isBtnDown) {
            isBtnDown = false;
            if (mLight != null)
                mLight.sendHSIModel(false);
        }
    }

    @Override
    public void seekLiangDu(SeekBar seekBar, int p, boolean b) {
        int progress = p;
        // Remembered for ok_click; unlike the other callbacks this passes the value straight to
        // sendLight without storing it on the Light, which only seekStopLiangDu does through
        // setColorLight.
        lastBrightness = progress;
        brightnessValue.setText(progress + "");
        if (isTouchDown || isBtnDown) {
            isBtnDown = false;
            if (mLight != null)

                mLight.sendLight(false, progress);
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
            // Same 3200 K base and 100 K step as seekSeWen, so the stored temperature matches the
            // label the user saw.
            int seWen = (progress * 100) + 3200;
            mLight.setColorTemperature(seWen);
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
            mLight.setColorLight(progress);
            mLight.sendLight(false, progress);
        }
    }

    public int getColorMode() {
        return colorMode;
    }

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

    @Override
    public void rgbClick() {
        // Set before initLightRgbData moves the seek bars; on later clicks that method returns
        // early, and the flag then stays set until the next progress callback consumes it.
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
        isBtnDown = true;
        int p = cctHueSeek.getProgress() - 1;
        // The -10 floor applies to raw progress; setProgress also clamps to the bar's own min and
        // max.
        int progress = p < -10 ? -10 : p;
        cctHueSeek.setProgress(progress);
    }

    @Override
    public void cctSeDiaoAddClick() {
        isBtnDown = true;
        int p = cctHueSeek.getProgress() + 1;
        int progress = p > 20 ? 20 : p;
        cctHueSeek.setProgress(progress);
    }

    @Override
    public void cctSeWenSubClick() {
        isBtnDown = true;
        int p = cctColorTemperatureSeek.getProgress() - 1;
        int progress = p < 0 ? 0 : p;
        cctColorTemperatureSeek.setProgress(progress);
    }

    @Override
    public void cctSeWenAddClick() {
        isBtnDown = true;
        int p = cctColorTemperatureSeek.getProgress() + 1;
        // The 6200 cap applies to raw progress, before the 100 K scaling in seekSeWen.
        int progress = p > 6200 ? 6200 : p;
        cctColorTemperatureSeek.setProgress(progress);
    }

    @Override
    public void rgbSeXiangSubClick() {
        isBtnDown = true;
        int p = rgbHueSeek.getProgress() - 1;
        int progress = p < 0 ? 0 : p;
        rgbHueSeek.setProgress(progress);
    }

    @Override
    public void rgbSeXiangAddClick() {
        isBtnDown = true;
        int p = rgbHueSeek.getProgress() + 1;
        // Hue is capped at 360, while saturation and brightness below are capped at 100.
        int progress = p > 360 ? 360 : p;
        rgbHueSeek.setProgress(progress);
    }

    @Override
    public void rgbBaoHeDuSubClick() {
        isBtnDown = true;
        int p = rgbSaturabilitySeek.getProgress() - 1;
        int progress = p < 0 ? 0 : p;
        rgbSaturabilitySeek.setProgress(progress);
    }

    @Override
    public void rgbBaoHeDuAddClick() {
        isBtnDown = true;
        int p = rgbSaturabilitySeek.getProgress() + 1;
        int progress = p > 100 ? 100 : p;
        rgbSaturabilitySeek.setProgress(progress);
    }

    @Override
    public void liangduSuClick() {
        isBtnDown = true;
        int p = brightnessSeek.getProgress() - 1;
        int progress = p < 0 ? 0 : p;
        brightnessSeek.setProgress(progress);
    }

    @Override
    public void liangduAddClick() {
        isBtnDown = true;
        int p = brightnessSeek.getProgress() + 1;
        int progress = p > 100 ? 100 : p;
        brightnessSeek.setProgress(progress);
    }

    @Override
    public void onPressRightButton() {

    }

    @Override
    public void onPressBackButton() {
        finish();
    }

    /**
     * Sends brightness 50 first and then the default CCT model; returns without touching the bars
     * when there is no light.
     */
    private void initLightcctData() {
        if (mLight == null) return;
        brightnessSeek.setProgress(50);
        mLight.sendLight(false, 50);
        try {
            // Blocks the calling thread, the UI thread when reached from onCreate, for 500 ms
            // between the brightness command and the CCT command; an interrupt is only logged and
            // the setup carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Progress 10 displays as compensation 0 and progress 15 as 4700 K, matching the values
        // set on the Light just below, which are sent directly since neither flag is set at this
        // point.
        cctHueSeek.setProgress(10);
        cctColorTemperatureSeek.setProgress(15);

        mLight.setColorCompensate(10);
        mLight.setColorTemperature(4700);
        mLight.sendCCTModel(false);
    }

    private void initLightRgbData() {
        // Runs its body once per activity instance, and not at all when there is no light.
        if (isfirst || mLight == null) return;
        rgbHueSeek.setProgress(180);
        rgbSaturabilitySeek.setProgress(50);
        mLight.setColorSaturation(50);
        mLight.setColorHue(180);
        mLight.sendHSIModel(false);
        isfirst = true;
    }

    @Override
    public void startRequest(String url) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void onClick(View v) {
        // Every plus/minus image and tab button registered in initCCTRGBEFFECTView lands here and
        // is handed to the presenter.
        presenter.clickView(v);
    }

    /**
     * 设置 完成返回上一层界面了。
     * @param view
     */
    public void ok_click(View view) {
        // Hue and saturation are taken from mLight, but brightness comes from lastBrightness. The message
        // code 300641 is what a receiver matches on. The screen closes right after posting.
        if (mLight == null) { finish(); return; }
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("colorparameter1",mLight.getColorHue());
        jsonObject.put("colorparameter2",mLight.getColorSaturation());
        jsonObject.put("colorLight",lastBrightness);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.LIGHT_COLOR_PARAMETER, jsonObject));
        finish();
    }
}
