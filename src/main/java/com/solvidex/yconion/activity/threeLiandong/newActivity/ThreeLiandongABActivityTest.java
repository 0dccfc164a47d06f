/*
 * Lets the user jog a slideway between its A and B ends, steer the three-axis device held in
 * wendingqi with two wheel views, tune a light through CCT and HSI sliders, and record linkage
 * points that pair a stabilizer angle reading with a slideway position and a light state. The
 * device objects come from the ThreeLiandongManager singleton, and their replies arrive as
 * EventBus messages on the main thread in onGetMessage, which drives most state changes. Adding a
 * point takes two steps: addPoint clears curLiandongPoint, sets isReadValue and asks for the
 * current angles, and the EVENT_WEEBILL_GETCURRENT reply fills in the point a second later. The
 * first angle reading with no add pending becomes launchPoint, which is passed in whenever points
 * are converted to or from LitePal preset beans. The recorded list is handed to the manager before
 * the video or delay screen starts.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.MyProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPoint;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPointBean;
import com.solvidex.yconion.myModel.inr.ThreeLightPoint;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ThreeLiandongABActivityTest extends BaseActivity {

    private ConstraintLayout menuLayout;
    private ConstraintLayout slideWayLayout;
    private ConstraintLayout weeBillLayout;
    private ConstraintLayout light_confirm_layout;
    /**
     * MAC strings read from the launching intent in onCreate.
     */
    private String slideWayMac, weeBillMac, lightMac;
    private TextView slideWayTextTitle, weeBillTextTitle, light_title;
    private TextView infoText;
    private Button videoBtn, takeBtn;
    /**
     * Last speed sent for each axis. Both wheel listeners send all three values together, so a
     * horizontal-wheel change keeps the x and y from the main wheel, and the reverse.
     */
    private int xSpeed, ySpeed, zSpeed;

    private Slideway slideway;
    private Wendingqi wendingqi;
    private Light mLight;
    /**
     * Binds pathDatas to the horizontal list; every change to pathDatas needs notifyDataSetChanged
     * on it.
     */
    private SimpleAdapter adapter;

    /**
     * Stabilizer angles taken from the first reading not triggered by addPoint. While it is null,
     * the preset-load and save paths ask the user to capture it first.
     */
    private WeebillPoint launchPoint;
    /**
     * Created by onListClick and dismissed by the preset-load branch of onGetMessage.
     */
    private Dialog listDialog;
    private Dialog progressDialog;

    /**
     * Main-thread handler used for the polling loops, the delayed re-enable of the move images and
     * the delayed angle request after a reset.
     */
    private Handler mHandler = new Handler();
    /**
     * True while a move image is held. The startMove loops reschedule only while it stays true,
     * and EVENT_GETCUR can clear it.
     */
    private boolean isRun;

    private ImageView mALeft;
    private ImageView mARight;

    private ImageView mWeebillA;
    private ImageView mWeebillB;

    /**
     * Row data for the horizontal list, one map per point, with the letter label under the key
     * info. The add, remove and preset paths keep it in step with liandongPoints.
     */
    private ArrayList<HashMap<String, Object >> pathDatas;


    private ArrayList<ThreeLiandongPoint> liandongPoints;
    private ThreeLiandongManager liandongManager;
    /**
     * Point being filled by an angle reading. addPoint sets it to null so the next reading appends
     * a new entry instead of overwriting the last one.
     */
    private ThreeLiandongPoint curLiandongPoint;

    /**
     * Which stabilizer-tab move image is held: 0 for none, 1 for mWeebillA, 2 for mWeebillB.
     * EVENT_GETCUR auto-stops only case 1.
     */
    private int whichPress = 0;

    private Button cctBtn, rgbBtn, effectBtn;
    private ConstraintLayout cctConLayout, rgbConLayout, effectConLayout, addSubPointsConLayout, lightLayout;

    private SeekBar cctHueSeek;//色调调节
    private TextView cctHueValue;//色调值
    private SeekBar rgbHueSeek;//色相
    private TextView rgbHueValue;//色相
    private SeekBar rgbSaturabilitySeek;//饱和度
    private TextView rgbSaturabilityValue;//饱和度
    private SeekBar brightnessSeek;
    private TextView brightnessValue;
    private SeekBar cctColorTemperatureSeek;
    private TextView cctColorTemperatureValue;

    /**
     * Set while a seek bar is being dragged. Together with isBtnDown, it decides whether
     * onProgressChanged sends a command to the light.
     */
    private boolean isTouchDown;
    /**
     * Set by each minus or plus image just before setProgress, and cleared by the
     * onProgressChanged that sends, so one tap sends one command.
     */
    private boolean isBtnDown;


    /**
     * Marks an angle reading requested by addPoint, so EVENT_WEEBILL_GETCURRENT records a point
     * instead of taking it as the launch point. It is cleared after the delayed point handling.
     */
    private boolean isReadValue = false;

    /**
     * Looks up the five seek bars with their value labels and minus/plus images, routing every bar
     * to seekBarChangeListener and every image to btnOnClick. It must run before any of these
     * views can fire, since both listeners read the fields set here.
     */
    private void initCCTRGBEFFECTView() {
        cctHueSeek = findViewById(R.id.cct_se_diao_seek);
        cctHueValue = findViewById(R.id.cct_se_diao_value);
        ImageView cctHueSubImg = findViewById(R.id.cct_se_diao_sub_img);
        ImageView cctHueAddImg = findViewById(R.id.cct_se_diao_add_img);

        cctColorTemperatureSeek = findViewById(R.id.cct_sewen_seek);
        cctColorTemperatureValue = findViewById(R.id.cct_se_wen_value);
        ImageView cctSewenSubImg = findViewById(R.id.cct_sewen_sub_img);
        ImageView cctSewenAddImg = findViewById(R.id.cct_sewen_add_img);

        rgbHueSeek = findViewById(R.id.rgb_se_xiang_seek);
        rgbHueValue = findViewById(R.id.rgb_se_xiang_value);
        ImageView rgbHueSubImg = findViewById(R.id.rgb_se_xiang_sub_img);
        ImageView rgbHueAddImg = findViewById(R.id.rgb_se_xiang_add_img);

        rgbSaturabilitySeek = findViewById(R.id.rgb_baohedu_seek);
        rgbSaturabilityValue = findViewById(R.id.rgb_baohedu_value);
        ImageView rgbSaturabilitySubImg = findViewById(R.id.rgb_baohedu_sub_img);
        ImageView rgbSaturabilityAddImg = findViewById(R.id.rgb_baohedu_add_img);

        brightnessSeek = findViewById(R.id.liang_du_seek);
        brightnessValue = findViewById(R.id.cct_liangdu_value);
        ImageView brightnessSubImg = findViewById(R.id.liangdu_sub_img);
        ImageView brightnessAddImg = findViewById(R.id.liangdu_add_img);

        cctHueSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        cctHueSubImg.setOnClickListener(btnOnClick);
        cctHueAddImg.setOnClickListener(btnOnClick);


        cctColorTemperatureSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        cctSewenSubImg.setOnClickListener(btnOnClick);
        cctSewenAddImg.setOnClickListener(btnOnClick);

        rgbHueSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        rgbHueSubImg.setOnClickListener(btnOnClick);
        rgbHueAddImg.setOnClickListener(btnOnClick);

        rgbSaturabilitySeek.setOnSeekBarChangeListener(seekBarChangeListener);
        rgbSaturabilitySubImg.setOnClickListener(btnOnClick);
        rgbSaturabilityAddImg.setOnClickListener(btnOnClick);


        brightnessSeek.setOnSeekBarChangeListener(seekBarChangeListener);
        brightnessSubImg.setOnClickListener(btnOnClick);
        brightnessAddImg.setOnClickListener(btnOnClick);
    }

    /**
     * Steps one seek bar by one unit per tap and clamps the result; for example, an rgb hue of 360
     * plus one stays 360. The new value reaches the light through seekBarChangeListener, not from
     * here.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cct_se_diao_sub_img:
                    isBtnDown = true;
                    int progress1 = cctHueSeek.getProgress() - 1;
                    // The floor for this bar is -10, while its label shows the progress minus 10.
                    if (progress1 < -10) {
                        progress1 = -10;
                    }
                    cctHueSeek.setProgress(progress1);
                    break;
                case R.id.cct_se_diao_add_img:
                    isBtnDown = true;
                    int progress2 = cctHueSeek.getProgress() + 1;
                    if (progress2 > 20) {
                        progress2 = 20;
                    }
                    cctHueSeek.setProgress(progress2);
                    break;
                case R.id.cct_sewen_sub_img:
                    isBtnDown = true;
                    int progress3 = cctColorTemperatureSeek.getProgress() - 1;
                    if (progress3 < 0) {
                        progress3 = 0;
                    }
                    cctColorTemperatureSeek.setProgress(progress3);
                    break;
                case R.id.cct_sewen_add_img:
                    isBtnDown = true;
                    int progress4 = cctColorTemperatureSeek.getProgress() + 1;
                    // Clamped at 6200. The Kelvin value shown and sent is computed from the
                    // progress in onProgressChanged.
                    if (progress4 > 6200) {
                        progress4 = 6200;
                    }
                    cctColorTemperatureSeek.setProgress(progress4);
                    break;
                case R.id.rgb_se_xiang_sub_img:
                    isBtnDown = true;
                    int progress5 = rgbHueSeek.getProgress() - 1;
                    if (progress5 < 0) {
                        progress5 = 0;
                    }
                    rgbHueSeek.setProgress(progress5);
                    break;
                case R.id.rgb_se_xiang_add_img:
                    isBtnDown = true;
                    int progress6 = rgbHueSeek.getProgress() + 1;
                    if (progress6 > 360) {
                        progress6 = 360;
                    }
                    rgbHueSeek.setProgress(progress6);
                    break;
                case R.id.rgb_baohedu_sub_img:
                    isBtnDown = true;
                    int progress7 = rgbSaturabilitySeek.getProgress() - 1;
                    if (progress7 < 0) {
                        progress7 = 0;
                    }
                    rgbSaturabilitySeek.setProgress(progress7);
                    break;
                case R.id.rgb_baohedu_add_img:
                    isBtnDown = true;
                    int progress8 = rgbSaturabilitySeek.getProgress() + 1;
                    if (progress8 > 100) {
                        progress8 = 100;
                    }
                    rgbSaturabilitySeek.setProgress(progress8);
                    break;

                case R.id.liangdu_sub_img:
                    isBtnDown = true;
                    int progress11 = brightnessSeek.getProgress() - 1;
                    if (progress11 < 0) {
                        progress11 = 0;
                    }
                    brightnessSeek.setProgress(progress11);
                    break;
                case R.id.liangdu_add_img:
                    isBtnDown = true;
                    int progress12 = brightnessSeek.getProgress() + 1;
                    if (progress12 > 100) {
                        progress12 = 100;
                    }
                    brightnessSeek.setProgress(progress12);
                    break;
            }
        }
    };

    /**
     * Mirrors each bar into its label and into the mLight model on every change, but sends to the
     * device only for a drag or a minus/plus tap. Code-driven setProgress calls therefore only
     * update the screen and the model.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.cct_se_diao_seek:
                    // The label is offset by 10: progress 0 shows -10, progress 10 shows 0 and
                    // progress 20 shows 10. The light receives the raw progress.
                    cctHueValue.setText((progress - 10) + "");
                    if (mLight != null) {
                        mLight.setColorCompensate(progress);
                    }
                    // Clearing isBtnDown here means a drag keeps sending on every change through
                    // isTouchDown, while a tap sends once.
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            mLight.sendCCTModel(false);
                        }
                    }
                    break;
                case R.id.cct_sewen_seek:
                    // Kelvin is 3200 plus 33 per step: progress 0 gives 3200K, and progress 100
                    // gives 3200 + 3300 = 6500K.
                    cctColorTemperatureValue.setText(32 * 100 + progress * 33 + "K");
                    if (mLight != null) {
                        mLight.setColorTemperature(32 * 100 + progress * 33);
                    }
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            mLight.sendCCTModel(false);
                        }
                    }
                    break;
                // Hue and saturation go through sendHSIModel, while the two CCT bars use
                // sendCCTModel.
                case R.id.rgb_se_xiang_seek:
                    rgbHueValue.setText(progress + "");
                    if (mLight != null) {
                        mLight.setColorHue(progress);
                    }
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            mLight.sendHSIModel(false);
                        }
                    }
                    break;
                case R.id.rgb_baohedu_seek:
                    rgbSaturabilityValue.setText(progress + "");
                    if (mLight != null) {
                        mLight.setColorSaturation(progress);
                    }

                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            mLight.sendHSIModel(false);
                        }
                    }
                    break;
                // Brightness is not stored on mLight; the progress is passed straight to
                // sendLight.
                case R.id.liang_du_seek:
                    brightnessValue.setText(progress + "");
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            mLight.sendLight(false, progress);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchDown = true;
        }

        // When a drag ends, the final progress is stored and sent again, so the device ends on the
        // released value. isTouchDown is cleared inside each case, so only these five bars reset
        // it.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            switch (seekBar.getId()) {
                case R.id.cct_se_diao_seek:
                    isTouchDown = false;
                    if (mLight != null) {
                        mLight.setColorCompensate(progress);
                        mLight.sendCCTModel(false);
                    }
                    break;
                case R.id.cct_sewen_seek:
                    isTouchDown = false;
                    if (mLight != null) {
                        mLight.setColorTemperature(32 * 100 + progress * 33);
                        mLight.sendCCTModel(false);
                    }
                    break;
                case R.id.rgb_se_xiang_seek:
                    isTouchDown = false;
                    if (mLight != null) {
                        mLight.setColorHue(progress);
                        mLight.sendHSIModel(false);
                    }
                    break;
                case R.id.rgb_baohedu_seek:
                    isTouchDown = false;
                    if (mLight != null) {
                        mLight.setColorSaturation(progress);
                        mLight.sendHSIModel(false);
                    }
                    break;
                case R.id.liang_du_seek:
                    isTouchDown = false;
                    if (mLight != null) {
                        mLight.sendLight(false, progress);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so onGetMessage stops receiving once the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the default back handling, then disconnects the devices held by the shared manager.
     * onBackClick takes the same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        liandongManager.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutID() {
        // BaseActivity inflates this layout; onCreate then looks up views from it.
        return R.layout.three_activity_liandong_ab;
    }

    /**
     * Disables all four move images. The release handlers call this and re-enable them after 600
     * ms, so a new press cannot start inside that window.
     */
    private void disableButton() {
        mALeft.setEnabled(false);
        mARight.setEnabled(false);

        mWeebillA.setEnabled(false);
        mWeebillB.setEnabled(false);

    }

    final void enableButton() {
        mALeft.setEnabled(true);
        mARight.setEnabled(true);

        mWeebillA.setEnabled(true);
        mWeebillB.setEnabled(true);
    }

    // Polls the slideway position while a move button is held down
    private void startMove(float offset) {
        // Re-posts itself every 300 ms. The first tick that finds isRun false neither reads nor
        // reschedules, which ends the loop.
        mHandler.postDelayed(() -> {
            if (isRun) {
                slideway.readCurpoint();
                startMove(offset);
            }
        }, 300);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before connectDevice and changeMode, so onGetMessage is already
        // subscribed when those calls are made.
        EventBus.getDefault().register(this);

        // The three MAC extras are read under the keys slideway, wendingqi and light.
        slideWayMac = getIntent().getStringExtra("slideway");
        weeBillMac = getIntent().getStringExtra("wendingqi");
        lightMac = getIntent().getStringExtra("light");
        initCCTRGBEFFECTView();

        addSubPointsConLayout = findViewById(R.id.addSubPointsConLayout);
        menuLayout = findViewById(R.id.menu_layout);
        slideWayTextTitle = findViewById(R.id.slideway_title);
        weeBillTextTitle = findViewById(R.id.weebill_title);
        light_title = findViewById(R.id.light_title);
        slideWayLayout = findViewById(R.id.slideway_confirm_layout);
        weeBillLayout = findViewById(R.id.weebill_confirm_layout);
        light_confirm_layout = findViewById(R.id.light_confirm_layout);

        infoText = findViewById(R.id.info_text);

        videoBtn = findViewById(R.id.video_btn);
        takeBtn = findViewById(R.id.take_btn);

        ImageView plusImg = findViewById(R.id.plus);
        ImageView minusImg = findViewById(R.id.minus);

        // Plus starts a new point. Minus drops the last point and its label together, and does
        // nothing when the list is empty.
        plusImg.setOnClickListener(view -> addPoint());

        minusImg.setOnClickListener(view -> {
            if (liandongPoints != null && liandongPoints.size() > 0) {
                liandongPoints.remove(liandongPoints.size() - 1);
                pathDatas.remove(pathDatas.size() - 1);
                adapter.notifyDataSetChanged();

            }
        });

        // The device objects come from the singleton, so other screens work with the same
        // slideway, stabilizer and light. Most calls below check slideway and wendingqi for null
        // before use.
        liandongManager = ThreeLiandongManager.getInstance();
        slideway = liandongManager.getSlideway();
        wendingqi = liandongManager.getWendingqi();
        mLight = liandongManager.getmLight();

        mWeebillA = findViewById(R.id.weebill_a_left_img);
        mWeebillB = findViewById(R.id.weebill_a_right_img);


        // Holding this image runs slideway.move(true) and polls the position. A press when the
        // current position is already at or below point A is consumed without moving.
        mWeebillA.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.e("     ", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
                // Example: with point A at 100 and the current position at 100, the press returns
                // here and isRun stays false, so the later release only triggers the 600 ms lock.
                if (slideway.getPointCurrent() <= slideway.getPointA()) return true;
                mWeebillB.setEnabled(false);
                whichPress = 1;
                if (slideway != null) {
                    slideway.move(true);
                }
                isRun = true;
                startMove(-0.05f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release or cancel locks all move images for 600 ms, then pauses the slideway
                // only if a move was started.
                disableButton();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (isRun) {
                   whichPress = 0;
                    if (slideway != null) {
                        slideway.pause();
                    }
                    isRun = false;
                }
            }
            return true;
        });

        // Same as mWeebillA, but with move(false), whichPress 2 and no position check.
        // EVENT_GETCUR never auto-stops this direction.
        mWeebillB.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.e("LiandongAB", "B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
                mWeebillA.setEnabled(false);
                if (slideway != null) {
                    whichPress = 2;
                    slideway.move(false);
                    isRun = true;
                    startMove(0.1f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                disableButton();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (isRun) {
                    whichPress = 0;
                    if (slideway != null) {
                        slideway.pause();
                    }
                    isRun = false;
                }
            }

            return true;
        });

        // Wheel positions are scaled by 2048 into integer speeds; for example, x 0.5 gives 1024
        // and y -0.25 gives -512. The stored zSpeed is sent along with them.
        Wheel wheel = findViewById(R.id.wheel);
        wheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float x, float y) {
                xSpeed = (int) (2048 * x);
                ySpeed = (int) (2048 * y);
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float x, float y) {
                xSpeed = (int) (2048 * x);
                ySpeed = (int) (2048 * y);
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            // Releasing stops only the X and Y axes, so a Z move from the horizontal wheel keeps
            // running.
            @Override
            public void onUp() {
                xSpeed = 0;
                ySpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveX();
                    wendingqi.stopMoveY();
                }
            }
        });
        WheelHorizontal horizontalwheel = findViewById(R.id.horizontalwheel);
        horizontalwheel.setListener(new WheelHorizontal.WheelMoveListener() {
            @Override
            public void onDown(float z) {
                // The horizontal wheel's value is negated: z 0.5 gives a zSpeed of -1024.
                zSpeed = (int) (-2048 * z);
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float z) {
                zSpeed = (int) (-2048 * z);
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onUp() {
                zSpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveZ();
                }
            }
        });

        liandongManager.connectDevice();

        HorizontalListView horizontalListView = findViewById(R.id.horizontallistview);

        // SimpleAdapter binds the info value of each map in pathDatas to the R.id.info view of
        // item_liandong_ab.
        String[] item = new String[]{"info"};

        pathDatas = new ArrayList<>();
        adapter = new SimpleAdapter(this, pathDatas, R.layout.item_liandong_ab, item, new int[]{R.id.info});
        horizontalListView.setAdapter(adapter);

        liandongPoints = new ArrayList<>();
        // Tapping a label sends the stabilizer to that point's stored angles. The position indexes
        // liandongPoints, so the two lists have to keep the same length and order.
        horizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            synchronized (ThreeLiandongABActivityTest.class) {
                if (wendingqi != null) {
                    wendingqi.moveToPoint(liandongPoints.get(position).getWeebillPoint());
                }
            }
        });

        if (slideway != null) {
            // Puts the slideway into mode 1, the same mode applied again when it reconnects.
            // onVideoClick and onTakeClick switch it to modes 2 and 3.
            slideway.changeMode(1);
        }

        initSlidewayView();

        cctBtn = findViewById(R.id.cctBtn);
        rgbBtn = findViewById(R.id.rgbBtn);
        effectBtn = findViewById(R.id.effectBtn);
        cctConLayout = findViewById(R.id.cctConLayout);
        rgbConLayout = findViewById(R.id.rgbConLayout);
        effectConLayout = findViewById(R.id.effectConLayout);
        lightLayout = findViewById(R.id.lightLayout);

        // Each tab button highlights itself, greys the other two, shows its own panel and keeps
        // the brightness layout visible.
        cctBtn.setOnClickListener(v -> {
            cctBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press));
            rgbBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
            effectBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
            cctConLayout.setVisibility(View.VISIBLE);
            rgbConLayout.setVisibility(View.INVISIBLE);
            effectConLayout.setVisibility(View.INVISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
        });

        rgbBtn.setOnClickListener(v -> {
            rgbBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press));
            cctBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
            effectBtn.setBackground(getResources().getDrawable(R.drawable.bg_ok_btn_press2));
            cctConLayout.setVisibility(View.INVISIBLE);
            rgbConLayout.setVisibility(View.VISIBLE);
            effectConLayout.setVisibility(View.INVISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
        });
    }


    /**
     * Appends the next letter label and asks for a new angle reading. The point itself is added
     * later by EVENT_WEEBILL_GETCURRENT, which sees isReadValue set here and curLiandongPoint
     * null.
     */
    private synchronized void addPoint() {
        HashMap<String, Object> map = new HashMap<>();

        // The label letter is 65 plus the current count, so the first point is A and the third is
        // C.
        map.put("info", String.format("%c", 65 + pathDatas.size()));

        pathDatas.add(pathDatas.size(), map);
        curLiandongPoint = null;
        slideway.readCurpoint();

        // When the slideway is past point A, confirmB runs on a pool thread after a 200 ms sleep,
        // which keeps the sleep off the main thread.
        if (slideway.getPointCurrent() - slideway.getPointA() > 0){
            if (curLiandongPoint != null){
                if (slideway.getPointCurrent() - slideway.getPointA() > slideway.getPointB()) {
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        slideway.confirmB();
                    });
                }
            }else {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    slideway.confirmB();
                });
            }
        }
        // The answer to this request is handled in the EVENT_WEEBILL_GETCURRENT case.
        if (wendingqi != null) {
            wendingqi.getCurrentPoint();
        }
        isReadValue = true;
    }


    private void initSlidewayView() {
        mALeft = findViewById(R.id.a_left_img);
        mARight = findViewById(R.id.a_right_img);
        Button button = findViewById(R.id.a_confirm_img);

        // The slideway-tab buttons move while held and pause on release. They do not set
        // whichPress or start polling, so only a release or a cancelled touch stops them.
        mALeft.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mARight.setEnabled(false);
                if (slideway != null) {
                    slideway.move(true);
                }
                isRun = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                disableButton();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null){
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });

        // Mirror of mALeft with move(false); it disables mALeft while held.
        mARight.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mALeft.setEnabled(false);
                if (slideway != null) {
                    slideway.move(false);
                }
                isRun = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                disableButton();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableButton();
                    }
                }, 600);
                if (slideway != null) {
                    slideway.pause();
                }
                isRun = false;
            }
            return true;
        });
    }

    private void startMove(MyProgress progress, int offset) {
        // Steps the progress by offset every 50 ms for as long as isRun stays true.
        mHandler.postDelayed(() -> {
            int curProgress = progress.getProgress();
            // Edge guards end the loop near the ends: at progress 30 or less, a negative step
            // returns without rescheduling, and at 970 or more a positive step does the same. For
            // example, progress 25 with offset -5 stops.
            if ((curProgress <= 30) && (offset < 0)) return;
            if ((curProgress >= 970) && (offset > 0)) return;

            if (isRun) {
                progress.setProgress(curProgress + offset);
                startMove(progress, offset);
            }
        }, 50);
    }


    /**
     * Calls confirmA on the slideway. The EVENT_CONFIRM_A case handles that confirmation message
     * by opening the stabilizer tab.
     */
    public void onAConfirmClick(View view) {
        slideway.confirmA();
    }

    /**
     * Calls confirmB. The EVENT_CONFIRM_B case shows a toast and logs both ends.
     */
    public void onBConfrimClick(View view) {
        slideway.confirmB();

    }


    /**
     * Same 300 ms position polling as the float overload; the progress view argument is only
     * passed along to the next call.
     */
    private void startMove(SlidewayProgessView progress, float offset) {
        mHandler.postDelayed(() -> {
            if (isRun) {
                slideway.readCurpoint();
                startMove(progress, offset);
            }
        }, 300);
    }

    /**
     * Completes the point being recorded: it attaches the angles, stores the slideway position
     * clamped into the A..B range, and gives the point a random colour. It reuses
     * curLiandongPoint, so two calls without addPoint in between overwrite the same entry.
     */
    private void setCurrentWeebillPoint(WeebillPoint weebillPoint) {
        if (weebillPoint == null) return;

        // Creates and appends a point only when none is in progress. On the
        // EVENT_WEEBILL_GETCURRENT path one has already been created.
        if (curLiandongPoint == null) {
            curLiandongPoint = new ThreeLiandongPoint();
            liandongPoints.add(curLiandongPoint);
        }
        curLiandongPoint.setWeebillPoint(weebillPoint);

        long currentPoint = slideway.getPointCurrent();
        // Example with A at 100 and B at 900: a current position of 50 is stored as 100, 950 is
        // stored as 900, and 400 stays unchanged.
        if (currentPoint < slideway.getPointA()) {
            currentPoint = slideway.getPointA();
        } else if (currentPoint > slideway.getPointB()) {
            currentPoint = slideway.getPointB();
        }
        curLiandongPoint.setSlidewayPoint(currentPoint);

        // Each channel is 0x7F plus a random 0..0x7F, giving 127 to 254; for example, random 0.5
        // gives 64 + 127 = 191. The three bytes go into bits 16, 8 and 0 under an opaque 0xFF
        // alpha.
        int redColor = ((int) (Math.random() * 0x80) + 0x7F) << 16;
        int blueColor = ((int) (Math.random() * 0x80) + 0x7F) << 8;
        int greenColor = ((int) (Math.random() * 0x80) + 0x7F);
        int color = 0xFF000000 + redColor + blueColor + greenColor;

        curLiandongPoint.setPointColor(color);

        Log.e("LiandongAB", "A\uff1a" + slideway.getPointA() + " B\uff1a" + slideway.getPointB()
                + " \u6ed1\u8f68\u4f4d\u7f6e\uff1a" + currentPoint);

        Log.e("LiandongAB", "\u8054\u52a8\u83b7\u53d6\u7a33\u5b9a\u5668\u4f4d\u7f6e X\uff1a" + weebillPoint.getxAngle() + ", Y:"
                + weebillPoint.getyAngle() + ", Z:" + weebillPoint.getzAngle());
        // Logs from the last list entry, which is curLiandongPoint only while the point being
        // recorded is the newest one.
        int x = liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint().getxAngle();
        int y = liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint().getyAngle();
        int z = liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint().getzAngle();
        Log.e("LiandongAB", "\u8054\u52a8\u70b9\u7684\u4fe1\u606f X\uff1a" + x + ", Y:" + y + ", Z:" + z
                + ", P:" + liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        // Runs on the main thread for each EventBusMessage and branches on its code; codes not
        // listed here are ignored.
        int messageCode = message.getCode();
        switch (messageCode) {
            // slideway point A confirmed
            case EventBusMessage.EVENT_CONFIRM_A:
                ToastManager.show(this, getResources().getString(R.string.toast_a_confrim));
                // Confirming A enables the stabilizer tab and switches to it.
                weeBillTextTitle.setEnabled(true);
                onWeebillClick(weeBillTextTitle);
                Log.e("LiandongAB", "\u8054\u52a8A\u8bbe\u7f6e A\uff1a" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:"
                        + (slideway.getPointB() - slideway.getPointA()));
                break;
            // slideway point B confirmed
            case EventBusMessage.EVENT_CONFIRM_B:
                ToastManager.show(this, getResources().getString(R.string.toast_b_confirm));
                Log.e("LiandongAB", "\u8054\u52a8B\u8bbe\u7f6e A\uff1a" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:"
                        + (slideway.getPointB() - slideway.getPointA()));
                break;
            // device connection state
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                String mac = message.getMac();
                long status = message.getValue();
                // Status 1 counts as connected, and any other value is reported as a disconnect. A
                // reconnecting slideway is put back into mode 1, and the toast names the MAC.
                if (status == 1) {
                    if (slideway.getMac().equals(mac)) {
                        slideway.changeMode(1);
                    } else if (wendingqi.getMac().equals(mac)) {
                    }
                    Log.e("LiandongAB", "\u8bbe\u5907" + mac + "\u5df2\u8fde\u63a5\uff01");
                    ToastManager.show(mContext, "\u8bbe\u5907" + mac + "\u5df2\u8fde\u63a5\uff01");
                } else {
                    ToastManager.show(mContext, "\u8bbe\u5907" + mac + "\u5df2\u65ad\u5f00\uff01");
                }
                break;
            // current slideway position
            case EventBusMessage.EVENT_GETCUR:
                long point = message.getValue();
                // Auto-stop for the mWeebillA direction: when a reported position is 100 or less
                // while that image is held, the slideway is paused and the polling loop ends. For
                // example, 80 stops it and 150 does not.
                if (whichPress ==1&&point <=100){
                    whichPress = 0;
                    if (slideway != null) {
                        Log.e("LiandongAB", "current Point receive pause");
                        slideway.pause();
                    }
                    isRun = false;
                }
                Log.e("LiandongAB", "current Point receive " + point);
                break;

            // stabilizer angles for display
            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                // Expects the message object to be a WeebillPoint; the angles are shown as
                // [x,y,z], for example [10,-5,0].
                WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
                infoText.setText("[" + weebillPoint.getxAngle() + "," + weebillPoint.getyAngle() + "," + weebillPoint.getzAngle() + "]");

                break;


            // a saved preset was chosen from the list
            case EventBusMessage.EVENT_LIANDONG_YUSHE:
                // Loading a preset needs launchPoint. Without it, the user is asked to confirm,
                // the stabilizer is reset, and 500 ms later its angles are requested. That reading
                // becomes launchPoint when it arrives while isReadValue is false. The preset is
                // not loaded in this pass.
                if (launchPoint == null) {
                    DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                        @Override
                        public void onOk() {
                            if (wendingqi != null) {
                                wendingqi.reset();
                                launchPoint = null;
                                mHandler.postDelayed(() -> {
                                    wendingqi.getCurrentPoint();
                                }, 500);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    return;
                }

                LiandongListBean liandongListBean = (LiandongListBean) message.getObj();
                // The preset's AB length is handed to the slideway first, then its points are read
                // from LitePal by the preset's uuid.
                slideway.setABLen(liandongListBean.getAbLen());

                List<ThreeLiandongPointBean> liandongPointBeans = LitePal.where("uuid=?",
                        liandongListBean.getUuid() + "").find(ThreeLiandongPointBean.class);



                if (liandongPoints != null) {
                    liandongPoints.clear();
                } else {
                    liandongPoints = new ArrayList<>();
                }
                // Both lists are rebuilt together, so labels and points keep matching indexes and
                // the letters restart at A.
                pathDatas.clear();
                for (int index = 0; index < liandongPointBeans.size(); index++) {
                    ThreeLiandongPointBean liandongPointBean = liandongPointBeans.get(index);
                    ThreeLiandongPoint liandongPoint = liandongPointBean.getLiandongPoint(launchPoint);
                    // Saved fractions map back onto the current track: A at 100, a total length of
                    // 800 and a fraction of 0.25 give 100 + 200 = 300.
                    long point1 = (long) (slideway.getPointA() + slideway.getTotleLen() * liandongPointBean.getAbPercent());
                    liandongPoint.setSlidewayPoint(point1);
                    Log.e("LiandongAB", "\u4ece\u9884\u8bbe\u83b7\u53d6 A\u4f4d\u7f6e\uff1a" + liandongPoint.getSlidewayPoint()+", x\u89d2\u5ea6\uff1a" +liandongPoint.getWeebillPoint().getxAngle()+", y\u89d2\u5ea6\uff1a" +liandongPoint.getWeebillPoint().getyAngle()+", z\u89d2\u5ea6\uff1a" +liandongPoint.getWeebillPoint().getzAngle());
                    liandongPoints.add(liandongPoint);
                    HashMap<String, Object> pathMap = new HashMap<>();
                    pathMap.put("info", String.format("%c", 65 + pathDatas.size()));
                    pathDatas.add(pathMap);
                }
                adapter.notifyDataSetChanged();

                videoBtn.setEnabled(true);
                takeBtn.setEnabled(true);
                // The stabilizer tab is enabled only when B lies beyond A.
                if (slideway.getPointB() - slideway.getPointA() > 0) {
                    weeBillTextTitle.setEnabled(true);
                }

                // Closes the list dialog that onListClick opened.
                listDialog.dismiss();
                break;

            // stabilizer angles read for a new linkage point
            case EventBusMessage.EVENT_WEEBILL_GETCURRENT:
                // Built from the ThreeLightPoint singleton's current model, a, b and light values,
                // and attached to the point below.
                ThreeLightPoint threeLightPoint = new ThreeLightPoint(ThreeLightPoint.getInstance().getModel(),
                        ThreeLightPoint.getInstance().getA(),
                        ThreeLightPoint.getInstance().getB(), ThreeLightPoint.getInstance().getLight());

                WeebillPoint weebillPoint1 = (WeebillPoint) message.getObj();
                // A reading with no add pending and no launchPoint only sets launchPoint and
                // stops. Once launchPoint exists, every reading, pending or not, goes on to record
                // a point.
                if (!isReadValue) {
                    if (launchPoint == null) {
                        launchPoint = new WeebillPoint(weebillPoint1.getxAngle(), weebillPoint1.getyAngle(), weebillPoint1.getzAngle());
                        Log.e("LiandongAB", "\u8bbe\u7f6e\u542f\u52a8\u89d2\u5ea6\uff1a" + launchPoint.getxAngle());
                        break;
                    }
                }
                if (curLiandongPoint == null) {
                    curLiandongPoint = new ThreeLiandongPoint();
                    liandongPoints.add(curLiandongPoint);
                }

                curLiandongPoint.setWeebillPoint(weebillPoint1);
                curLiandongPoint.setThreeLightPoint(threeLightPoint);

                // A wait dialog covers a one-second delay, after which the point's slideway
                // position and colour are set and the list refreshes.
                Dialog waitDialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
                waitDialog.show();
                new Handler().postDelayed(() -> {
                    waitDialog.dismiss();
                    setCurrentWeebillPoint(new WeebillPoint(weebillPoint1.getxAngle(), weebillPoint1.getyAngle(), weebillPoint1.getzAngle()));

                    // The video and take buttons unlock once at least two labels exist.
                    if (pathDatas.size() >= 2) {
                        videoBtn.setEnabled(true);
                        takeBtn.setEnabled(true);
                    }
                    adapter.notifyDataSetChanged();
                    // isReadValue is cleared only here, after the delay.
                    isReadValue = false;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Highlights the slideway tab in white, greys the other two and shows only the slideway panel.
     * The add/remove point bar is hidden on this tab.
     */
    public void onSlidewayClick(View view) {
        slideWayTextTitle.setTextColor(0xFFFFFFFF);
        weeBillTextTitle.setTextColor(0xFF535353);
        light_title.setTextColor(0xFF535353);
        weeBillLayout.setVisibility(View.GONE);
        light_confirm_layout.setVisibility(View.GONE);
        slideWayLayout.setVisibility(View.VISIBLE);
        addSubPointsConLayout.setVisibility(View.GONE);
    }

    /**
     * Stabilizer tab: shows its panel and the add/remove point bar. EVENT_CONFIRM_A also calls
     * this.
     */
    public void onWeebillClick(View view) {
        slideWayTextTitle.setTextColor(0xFF535353);
        weeBillTextTitle.setTextColor(0xFFFFFFFF);
        light_title.setTextColor(0xFF535353);
        weeBillLayout.setVisibility(View.VISIBLE);
        slideWayLayout.setVisibility(View.GONE);
        light_confirm_layout.setVisibility(View.GONE);
        addSubPointsConLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through onBackPressed, so the devices are disconnected here too.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * When the current position is past B, a pool thread runs move(true) for 200 ms, then pauses
     * and switches to mode 2; otherwise mode 2 is set at once. The points are handed to the
     * manager and the video screen starts without waiting for the pool thread.
     */
    public void onVideoClick(View view) {
        if (slideway.getPointCurrent() > slideway.getPointB()){
            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                slideway.move(true);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                slideway.pause();
                slideway.changeMode(2);
            });
        }else {
            slideway.changeMode(2);
        }
        liandongManager.setLiandongPoints(liandongPoints);
        startActivity(new Intent(ThreeLiandongABActivityTest.this, ThreeLiandongVideoActivityTest.class));

    }

    /**
     * Same as onVideoClick, but with mode 3 and the delay screen, and this screen finishes
     * afterwards.
     */
    public void onTakeClick(View view) {
        if (slideway.getPointCurrent() > slideway.getPointB()){
            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                slideway.move(true);

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                slideway.pause();
                slideway.changeMode(3);
            });
        }else {
            slideway.changeMode(3);
        }
        liandongManager.setLiandongPoints(liandongPoints);
        startActivity(new Intent(ThreeLiandongABActivityTest.this, ThreeLiandongDelayActivityTest.class));
        finish();
    }

    /**
     * Toggles the menu between visible and gone. The menu items below call it with null to toggle
     * it again.
     */
    public void onMoreClick(View view) {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the menu through onMoreClick, then closes this screen.
     */
    public void onMyDeviceClick(View view) {
        onMoreClick(null);
        finish();
    }

    public void onNewSetClick(View view) {
        onMoreClick(null);
        // Saving needs launchPoint. Without it, the user confirms, and the current angles are
        // requested; they arrive as EVENT_WEEBILL_GETCURRENT and, with no add pending, set
        // launchPoint.
        if (launchPoint == null) {
            DialogUtil.affirmDialog(this, new DialogUtil.SimpleDialogListener() {
                @Override
                public void onOk() {
                    launchPoint = null;
                    if (wendingqi != null) {
                        wendingqi.getCurrentPoint();
                    }
                }

                @Override
                public void onCancel() {

                }
            }).show();
            return;
        }

        DialogUtil.createNewDialog(this, getString(R.string.dialog_create),
                getString(R.string.dialog_create), new DialogUtil.RenameDialogListener() {
            @Override
            public void onRename(String name) {
                // The preset stores the current total length as its AB length, and each point's
                // position is saved as a fraction of it.
                LiandongListBean liandongListBean = new LiandongListBean(name, slideway.getTotleLen());
                liandongListBean.save();
                for (int index = 0; index < liandongPoints.size(); index++) {
                    ThreeLiandongPoint liandongPoint = liandongPoints.get(index);
                    ThreeLiandongPointBean liandongPointBean = liandongPoint.getLiandongBean(launchPoint);
                    // Every point bean gets the preset's uuid, which the preset-load branch
                    // queries on.
                    liandongPointBean.setUuid(liandongListBean.getUuid());
                    // Example: A at 100, a point at 300 and a length of 800 give (300 - 100) / 800
                    // = 0.25, which the preset-load branch turns back into 300.
                    liandongPointBean.setAbPercent(((float) (liandongPointBean.getSlidewayPoint() - slideway.getPointA()) * 1.0f) / liandongListBean.getAbLen());
                    Log.e("LiandongAB", "\u4fdd\u5b58\u9884\u8bbe \u4f4d\u7f6e\uff1a" + liandongPointBean.getAbPercent() + "\uff0c" +
                            " X\u89d2\u5ea6\uff1a" + liandongPointBean.getWeebillX() + ", Y\u89d2\u5ea6\uff1a" + liandongPointBean.getWeebillY() +
                            "\uff0c Z\u89d2\u5ea6\uff1a" + liandongPointBean.getWeebillZ());
                    liandongPointBean.save();
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Opens the preset list dialog and keeps it in listDialog, which the preset-load branch later
     * dismisses.
     */
    public void onListClick(View view) {
        onMoreClick(null);

        listDialog = DialogUtil.createListDialog(this);
        listDialog.show();
    }

    public void onWeebillResetClick(View view) {
        if (wendingqi != null) {
            wendingqi.reset();
        }
    }

    /**
     * Light tab: shows the light panel and the add/remove point bar, and greys the slideway and
     * stabilizer titles.
     */
    public void onLightOnClick(View view) {
        slideWayTextTitle.setTextColor(0xFF535353);
        weeBillTextTitle.setTextColor(0xFF535353);
        light_title.setTextColor(0xFFFFFFFF);
        light_confirm_layout.setVisibility(View.VISIBLE);
        slideWayLayout.setVisibility(View.GONE);
        weeBillLayout.setVisibility(View.GONE);
        addSubPointsConLayout.setVisibility(View.VISIBLE);
    }
}
