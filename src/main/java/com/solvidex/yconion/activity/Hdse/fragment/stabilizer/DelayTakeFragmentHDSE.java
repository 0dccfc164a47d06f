/*
 * Drives a timed stepping run of an hdse device between its stored positions A and B, plus the
 * moves that bring it to a starting end first. Four pickers set frame rate, interval, delay and
 * total time; setHolderP and changeTime turn these into a step count, a total duration and a
 * per-step command sent to hdse. The A→B and B→A buttons first ask the device where it is, then
 * either start the run (toA/toB) or run a confirm-dialog repositioning move (quick2AorB). Shared
 * flags such as clickAB, isA, toA, isPlay, isQuick2AorB and zhongZhi connect the EventBus handler,
 * the CountDownTimer and four Handler runnables that mark arrival. setHDSE must be called before
 * onCreateView, because initDate and onCreateView read hdse straight away.
 */
package com.solvidex.yconion.activity.Hdse.fragment.stabilizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.DelayFragmentHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.presenter.DelayFragmentHolderPresenter;
import com.solvidex.yconion.services.AutoClickService;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.OpenAccessibilitySettingHelper;
import com.solvidex.yconion.view.IntPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for DelayFragmentHolderPresenter: every click goes to the presenter, and the
 * presenter's callbacks (abClick, baClick, playClick, stop, lock) come back into this fragment.
 */
public class DelayTakeFragmentHDSE
	extends BaseFragment
	implements DelayFragmentHolderView, View.OnClickListener, SensorEventListener
{
	@BindView(R.id.fre_picker)
	IntPicker fpsPicker;
	@BindView(R.id.delay_time_picker)
	IntPicker delayPicker;
	@BindView(R.id.int_time_picker)
    IntPicker intPicker;
	@BindView(R.id.total_sec_picker)
    IntPicker totalPicker;
	@BindView(R.id.mask_layout)
    View mask_layout;
	@BindView(R.id.lock_btn)
    Button lock_btn;
	@BindView(R.id.alert_img)
	ImageView alert_img;
	@BindView(R.id.reset_txt)
    TextView restBtn;
	@BindView(R.id.right_img)
    ImageView rightImage;
	@BindView(R.id.left_img)
    ImageView leftImage;
	@BindView(R.id.play_img)
	ImageView playImage;
	@BindView(R.id.stop_mission_btn)
    Button stop_mission_btn;
	@BindView(R.id.exposure_time_txt)
    TextView exposure_time_txt;
	@BindView(R.id.time_txt)
	TextView time_txt;
	@BindView(R.id.take_count_label)
    TextView takeCount;
	@BindView(R.id.circle_progress)
    CircleProgress circle_progress;
	@BindView(R.id.currentstate_txt2)
    TextView currentstate_txt2;
	@BindView(R.id.ll_show_tips)
	LinearLayout ll_show_tips;
	@BindView(R.id.img_fy_play)
	ImageView img_fy_play;

	@BindView(R.id.phone_switch)
    Switch phone_switch;
	@BindView(R.id.sv_show_tips)
	ScrollView sv_show_tips;
	/**
	 * Taken from LiandongManager in onCreateView; only its name is read, and a name starting with
	 * "FY" swaps the three A/B/play buttons for the single img_fy_play button.
	 */
	private Wendingqi wendingqi;
	private int hour, min, sec;
	private int intTime;
	private int delayTime;
	private int totalTime;
	private int fps;
	private int setAngle;
	private int setTime;
	/**
	 * Total run time in seconds, rewritten by changeTime as (fps * totalTime + 1) * intTime; the
	 * defaults in initDate give (24 * 5 + 1) * 2 = 242, the same as this starting value.
	 */
	private int alltime = 245 - 3;
	/**
	 * Number of steps in a run; the count shown is takeCountNum + 1, which adds the position at
	 * the start. It is a divisor in setHolderP and EVENT_HDSE_QUICK_STEP, so it must stay above
	 * zero.
	 */
	private int takeCountNum;
	/**
	 * True while the run or move heads from A toward B. It picks A as the reference end in the
	 * distance check, decides which progress events the timer posts and which startWork direction
	 * is sent.
	 */
	private boolean clickAB = true;
	private DelayFragmentHolderPresenter presenter;
	private HDSE hdse;
	private boolean toA;
	/**
	 * Tracks which end the last status check or arrival handler assigned; EVENT_HDSE_QUICK_STEP
	 * reads it to choose toA or toB after repositioning, and playClick reads it to choose which
	 * arrival runnable to rearm.
	 */
	private boolean isA;
	private boolean isPhone;
	private boolean isPlay = false;
	private DelayBean delayBean = new DelayBean();
	/**
	 * True during a repositioning move rather than a timed run; startCountDown then counts down
	 * videoTime and posts the video-move events instead of the delay events.
	 */
	private boolean isQuick2AorB;
	private HolderUtil holderUtil = new HolderUtil();
	private int videoMove2Opposite = 0;
	/**
	 * Runs the four arrival runnables on the looper of the thread that created the fragment;
	 * removeCallbacks clears all four.
	 */
	private Handler handler = new Handler();
	private boolean isLianDong;
	private int speed1;
	private int speed2;
	private int acceleration1;
	private int acceleration2;
	private int angle2;
	private boolean isSaojing;
	private boolean zhongZhi;
	/**
	 * Placeholder with empty callbacks so that playClick and timerCancel have a timer before
	 * startCountDown replaces it; stopC sets it to null.
	 */
	private CountDownTimer timer = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish(long nowTime) {

		}
	};
	/**
	 * Set from the stop dialog's choice and by quick2AorB2; it is only read back through isToA().
	 */
	private boolean isToA;

	/**
	 * When true, parameter, pause, stop and arrival steps also post EVENT_DELAYBEAN_CHANGE,
	 * EVENT_HOLDER_PAUSE, EVENT_HOLDERSLIDERWAY_STOP_CLICK or EVENT_HOLDER_QUICK2 instead of, or
	 * as well as, acting locally.
	 */
	public void setLianDong(boolean liandong) {
		this.isLianDong = liandong;
	}
    
    public boolean isToA() {
		return isToA;
	}
    
    public void setToA(boolean toA2) {
		this.isToA = toA2;
	}
    
    public boolean isA(){
    	return isA;
    }
    
    public boolean isZhongZhi() {
		return zhongZhi;
	}
    
    public DelayBean getDelayBean() {
		return delayBean;
	}
	
	
	/**
	 * Must be called before the view is created; initDate, initView and the speed selection in
	 * onCreateView all dereference hdse.
	 */
	public void setHDSE(HDSE hdse) {
		this.hdse = hdse;
	}

    /**
     * Total travel for a run. setHolderP divides its absolute value by takeCountNum to get the
     * per-step distance, and quick2AorB uses it to estimate move time.
     */
    public void setAngle(int angle) {
        this.setAngle = angle;
    }
    
    public boolean isPlay() {
		return isPlay;
	}
    
    public boolean isQuick2AorB() {
		return isQuick2AorB;
	}
    
    public boolean isClickAB(){
    	return clickAB;
    }
    
    public boolean isToA2() {
		return toA;
	}
    
    public int getSpeed1(){
    	return speed1;
    }
    
    public int getSpeed2(){
    	return speed2;
    }
    
    public int getA1(){
    	return acceleration1;
    }
    
    public int getA2(){
    	return acceleration2;
    }

	@Override
	public void startRequest(String backNum) {
		
	}

	@Override
	public void stopRequest() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the keep-screen-on flag that startCountDown adds, so a paused screen can turn
		// off.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(EventBusMessage message) {
		Log.e("DelayTakeHolder", "messageCode = " + message.getCode());
		switch (message.getCode()) {
		// Counts steps from position reports in mode 1: each time the distance from the start end
		// reaches part * everyDistance, one step is recorded. Example: A=0, B=12000, 120 steps
		// gives everyDistance 100; at location 350 with part 3, 350 >= 300 fires and part becomes
		// 4. Only one step is counted per report, however far past the threshold it is. The
		// distance != 0 check stops part 0 (threshold 0) from firing at the start end.
		case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE:
			if(hdse.getMode() == 1){
				location = (int) message.getValue();
				Log.e("test", "location == " + location);
				Log.e("test", "isPlay == " + isPlay);
				if(isPlay){
					int distance;
					Log.e("test", "clickAB == " + clickAB);
					if(clickAB){
						distance = Math.abs(hdse.getLocationA() - location);
					}else{
						 distance = Math.abs(hdse.getLocationB() - location);
					}
					Log.e("test", "distance == " + distance);
					Log.e("test", "part == " + part + " everyDistance =" + everyDistance);
					if(distance >= (part * everyDistance) && distance != 0){
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WILL_MOVE_NEXT_DELAY, tempCount));
						EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
						JSONObject object = new JSONObject();
						object.put("time", time_txt.getText());
						object.put("count", part + "/" + (takeCountNum + 1));
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, object));
						
						part++;
						tempCount++;
						
						// Integer percentage of the displayed count, e.g. part 60 of 121 gives 60
						// * 100 / 121 = 49.
						circle_progress.setProgressValue(part * 100 / (takeCountNum + 1));
						currentstate_txt2.setText(part + "/" + (takeCountNum + 1));
					}
				}
			}
			break;
		// a_bclick posts this after toB, and the fragment receives it too; it repeats toB's button
		// state and then sets isA to false.
		case EventBusMessage.EVENT_CLICK_AB:
			clickAB = true;
			isA = false;
			playImage.setImageResource(R.mipmap.icon_pause_blue);
			leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
			rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
			rightImage.setEnabled(false);
			break;
		case EventBusMessage.EVENT_CLICK_BA:
			clickAB = false;
			isA = true;
			playImage.setImageResource(R.mipmap.icon_pause_blue);
			leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
			rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
			leftImage.setEnabled(false);
			break;
		// Left maps to the right (A→B) image and right to the left one; performClick goes through
		// onClick to the presenter.
		case EventBusMessage.BUTTON_LEFT_CLICK:
			Log.e("autoclick", "点击ab");
			rightImage.performClick();
			break;
		case EventBusMessage.BUTTON_RIGHT_CLICK:
			leftImage.performClick();
			break;
		case EventBusMessage.BUTTON_PLAY_CLICK:
			playImage.performClick();
			break;
		case EventBusMessage.CLOSE_PHONE_MODE:
			phone_switch.setChecked(false);
			break;
		case EventBusMessage.EVENT_HDSE_STOP_STEP:
			/**
			 * 倍速到开始位置
			 */
			zhongZhi = true;
			removeCallbacks();
			if(toA){
				hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, acceleration2,70, acceleration2);
				addTips(getResources().getString(R.string.moveToA));
				// The time estimate is multiplied by 1000 and used as milliseconds; runnable2
				// fires 200 ms after it.
				videoTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - hdse.getLocation()), acceleration2) * 1000;
			}else{
				hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, acceleration2,70, acceleration2);
				addTips(getResources().getString(R.string.moveToB));
				videoTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocation()), acceleration2) * 1000;
			}
			
			handler.postDelayed(runnable2, (long) (videoTime + 200));
			break;
		case EventBusMessage.EVENT_HDSE_QUICK:
			/**
			 * 从开始位置向AB点移动
			 */
			if (toA) {
				addTips(getResources().getString(R.string.moveToA));
			} else {
				addTips(getResources().getString(R.string.moveToB));
			}
			playImage.setEnabled(true);
			removeCallbacks();
			handler.postDelayed(runnable,
					(long) (holderUtil.getSliderwayTimeB(speed2, setAngle, acceleration2) * 1000 + 1 * 1000));
			break;
		// Posted by runnable and runnable2 when not linked. After a stop, zhongZhi is set, so
		// repositioning ends without a run. Otherwise the step parameters are sent again, and the
		// callback starts the run toward the end chosen by isA.
		case EventBusMessage.EVENT_HDSE_QUICK_STEP:
			if(!isZhongZhi()){
				hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000, new SetParameterCallBack() {
					@Override
					public void callback() {
						if (isA) {
							toA();
						} else {
							toB();
						}
					}
				});
			}
			break;
		}
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are bound before initDate writes to the pickers, and hdse must
		// already be set because initDate reads its A/B positions.
		View view = inflater.inflate(R.layout.activity_delay_holder2, null);
		ButterKnife.bind(this, view);
		presenter = new DelayFragmentHolderPresenter();
		presenter.attachView(this);
		wendingqi = LiandongManager.getInstance().getWendingqi();
		if (wendingqi.getName().toUpperCase().startsWith("FY")) {
			leftImage.setVisibility(View.GONE);
			playImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			img_fy_play.setVisibility(View.VISIBLE);
		}

		initDate();
		initView();
		initIntPickerListener();
		EventBus.getDefault().register(this);
		// speed1/acceleration1 drive the timed run (toA/toB) and speed2/acceleration2 drive
		// repositioning moves; each of the three device kinds gets its own pair.
		if(hdse.isYCHD()){
			speed1 = 80000;
			speed2 = 74800;
			acceleration1 = 4000;
			acceleration2 = 2048;
		}else if (hdse.isCheese()) {
			speed1 = 40000;
			speed2 = 60000;
			acceleration1 = 1000;
			acceleration2 = 512;
		}else{
			speed1 = 40000;
			speed2 = 18700;
			acceleration1 = 1000;
			acceleration2 = 512;
		}
		
		return view;
	}

	private void initView() {
		playImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		stop_mission_btn.setOnClickListener(this);
		lock_btn.setOnClickListener(this);
		alert_img.setOnClickListener(this);
		img_fy_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a_bclick();
			}
		});
		leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
		rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
		// Play stays disabled until toA, toB, a quick move or EVENT_HDSE_QUICK enables it.
		playImage.setEnabled(false);
		initSensor();
		// Checking the switch starts the auto-click service. isPhone then makes A/B clicks start
		// the run directly, without checking the position or asking to reposition.
		phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					startFloatingButtonService();
				}
				isPhone = isChecked;
			}
		});
		// SE devices get a different interval picker range.
		if(hdse.isSE()){
			intPicker.setmEnd(2, 60);
		}
	}

	/**
	 * 开启自动点击服务
	 */
	public void startFloatingButtonService() {
		// Without overlay permission it opens the system permission page and starts nothing; the
		// user must switch the option on again after granting it.
		if (!Settings.canDrawOverlays(getContext())) {
			Toast.makeText(getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getContext().getPackageName())), 0);
		} else {
			if (!OpenAccessibilitySettingHelper.isAccessibilitySettingsOn(getContext(), AutoClickService.class.getName())) {
				OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
			} else {
				Toast.makeText(getContext(), "服务已开启", Toast.LENGTH_SHORT).show();
			}
			// The service receives the current time text and a "0/N" count, where N = takeCountNum
			// + 1.
			Intent intent = new Intent(getContext(), AutoClickService.class);
			intent.putExtra("time", time_txt.getText().toString());
			intent.putExtra("count", "0/" + (takeCountNum + 1));
			getContext().startService(intent);
			// After a 1 s pause on a pool thread it posts EVENT_ARRIVE_AB with 2 for A→B and 1
			// otherwise.
			ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB == true ? 2L : 1L));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initDate() {
		// Defaults: 24 fps × 5 s gives 120 steps (121 shown), and changeTime then yields 242 s.
		fps = 24;
		intTime = 2;
		delayTime = 1;
		totalTime = 5;
		takeCountNum = 120;

		delayBean.setFps(fps);
		delayBean.setDelay(intTime);
		delayBean.setTotal(totalTime);
		delayBean.setTingwen(delayTime);
		delayBean.setTakeCount(takeCountNum);

		fpsPicker.setSelectedMinute(0);
		intPicker.setSelectedMinute(0);
		totalPicker.setSelectedMinute(0);
		delayPicker.setSelectedMinute(0);
		changeTime();
		
		// Device units per step, truncated by integer division; e.g. A=0, B=10000 with 120 steps
		// gives 83.
		everyDistance = Math.abs(hdse.getLocationB() - hdse.getLocationA()) / takeCountNum;
	}

	private void initIntPickerListener() {
		fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
			@Override
			public void onMinuteSelected(int minute) {
				fpsChange(minute);
			}
		});
		intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {

			@Override
			public void onMinuteSelected(int minute) {
				intervalChange(minute);
				// Limits the delay picker to one less than the interval, so interval − delay stays
				// at least 1; e.g. interval 5 allows delays 1 to 4.
				delayPicker.setmEnd(1, minute - 1);
				if(delayTime >= minute - 1){
					delayPicker.setCurrentShow(minute - 1);
				}
			}
		});
		totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {

			@Override
			public void onMinuteSelected(int minute) {
				totalChange(minute);
			}
		});
		delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {

			@Override
			public void onMinuteSelected(int minute) {
				// A zero delay is not stored; the picker is set back to 1.
				if(minute == 0){
					delayPicker.setCurrentShow(1);
				}else{
					delayChange(minute);
				}
			}
		});
	}

	private void changeTime() {
		// One interval per displayed shot, including the first: (fps * totalTime + 1) * intTime.
		// The posted takecount is takeCountNum, without the +1.
		alltime = (fps * totalTime + 1) * intTime;
		changeTimeTxt(alltime);
		JSONObject object = new JSONObject();
		object.put("alltime", alltime);
		object.put("takecount", takeCountNum);
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.DELAY_TAKE_CHANGE_TIME, object));
	}


	/**
	 * 开始倒计时或者发送命令给硬件
	 */
	public void startCountDown() {
		//---开始倒计时器---//
		if (delayTime == 1) {
			EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 50L));
		} else {
			EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 1000L));
		}
		hdse.setIsWork(true);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		double countDownTime;
		// A repositioning move counts down its estimated videoTime. A timed run counts down
		// alltime and also arms the arrival runnable through postDelayedHandler.
		if (isQuick2AorB) {
			countDownTime = videoTime;
			EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) videoTime / 1000));
		} else {
			countDownTime = alltime * 1000;
			postDelayedHandler();
		}
		Log.e("abc", "countDownTime == " + countDownTime);

		// Ticks every 50 ms; onTick reads clickAB and isQuick2AorB live, so changes to them during
		// the run change which events are posted.
		timer = new CountDownTimer((long) countDownTime, 50l) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isQuick2AorB) {
					Log.e("abc", "delaytime == " + millisUntilFinished);
					//---电动云台到达A/B点剩余时间显示---//
					if (clickAB) {
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, millisUntilFinished));

					} else {
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, millisUntilFinished));
					}
				} else {
					// Elapsed seconds are shown; e.g. alltime 242 with 100000 ms left gives
					// (242000 − 100000) / 1000 = 142, shown as 00:02:22.
					changeTimeTxt((int) ((alltime * 1000 - millisUntilFinished) / 1000));
					if (clickAB) {
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_TAKE_A_B, millisUntilFinished));
					} else {
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_TAKE_B_A, millisUntilFinished));
					}
				}
			}

			@Override
			public void onFinish(long nowTime) {
				if (isQuick2AorB) {
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, nowTime));
				} else {
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, nowTime));
					// Final report shows N/N. The counters then go back to their start values
					// (autoclickTempCount 0, part 0, tempCount 1) for the next run.
					int allCount = takeCountNum + 1;
					EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
					JSONObject object = new JSONObject();
					object.put("time", time_txt.getText());
					object.put("count", allCount + "/" + allCount);
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, object));
					autoclickTempCount++;
					autoclickTempCount = 0;
					part = 0;
					tempCount = 1;
					circle_progress.setProgressValue(100);
					currentstate_txt2.setText(allCount + "/" + allCount);
				}
				// The timer can finish after the fragment has left its activity, so the window is
				// only touched when one is attached.
				if (getActivity() != null) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				hdse.setIsWork(false);
				EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
			}
		};
		timer.start();
	}

	/**
	 * 启动或恢复handler
	 */
	public void postDelayedHandler() {
		removeCallbacks();
		if (clickAB) {
			handler.postDelayed(runnableAB, alltime * 1000);
		} else {
			handler.postDelayed(runnableBA, alltime * 1000);
		}
	}

	/**
	 * 停止handler
	 */
	public void removeCallbacks() {
		// Clears all four runnables. The stop-step, quick and postDelayedHandler paths call this
		// before arming a new one, so a stale arrival from an earlier move cannot reset the
		// buttons mid-run.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnable2);
		handler.removeCallbacks(runnableAB);
		handler.removeCallbacks(runnableBA);
	}

	public void timerCancel() {
		// Both finish events are posted with 0 whatever the mode, so listeners of either kind
		// reset.
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, 0L));
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, 0L));
		if (timer != null) {
			timer.cancel();
		}
		changeTimeTxt(alltime);
		int allCount = takeCountNum + 1;
		currentstate_txt2.setText("0/" + allCount);
		circle_progress.setProgressValue(0);
	}

	/**
	 * 频率改变
	 * 
	 * @param fps
	 */
	private void fpsChange(int fps) {
		this.fps = fps;
		delayBean.setFps(fps);
		// Step count follows the product, e.g. 30 fps × 5 s gives 150 steps and a displayed count
		// of 151.
		takeCountNum = totalTime * this.fps;
		takeCount.setText("" + (takeCountNum + 1));
		delayBean.setTakeCount(takeCountNum);
		int allCount = takeCountNum + 1;
		currentstate_txt2.setText("0/" + allCount);
		// setHolderP runs before changeTime, so the device gets the new step size before the
		// duration is recomputed and posted.
		setHolderP();
		changeTime();
	}

	/**
	 * 总时长改变
	 * 
	 * @param total
	 */
	private void totalChange(int total) {
		this.totalTime = total;
		delayBean.setTotal(total);
		takeCount.setText("" + (totalTime * fps + 1));
		takeCountNum = totalTime * fps;
		delayBean.setTakeCount(takeCountNum);
		int allCount = takeCountNum + 1;
		currentstate_txt2.setText("0/" + allCount);
		setHolderP();
		changeTime();
	}

	/**
	 * 延时改变
	 * 
	 * @param delay
	 */
	private void delayChange(int delay) {
		this.delayTime = delay;
		delayBean.setTingwen(delayTime);
		setHolderP();
		changeTime();
		// setHolderP has already clamped delayTime below the interval; this block only shows the
		// warning and moves the picker to interval − 1.
		if(delay >= intPicker.getCurrentShow()){
			addTips(getResources().getString(R.string.tingwenSmall));
			ToastManager.show(getContext(), getResources().getString(R.string.tingwenSmall));
			int i = intPicker.getCurrentShow() - 1;
			delayPicker.setCurrentShow(i);
		}
	}

	/**
	 * 间隔改变
	 * 
	 * @param interval
	 */
	private void intervalChange(int interval) {
		this.intTime = interval;
		delayBean.setDelay(intTime);
		setHolderP();
		changeTime();
	}

	/**
	 * 更改定稳器参数
	 */
	public void setHolderP() {
		// Recomputed here because every picker change that can alter takeCountNum passes through
		// this method.
		everyDistance = Math.abs(hdse.getLocationB() - hdse.getLocationA()) / takeCountNum;
		JSONObject object = new JSONObject();
		object.put("time", time_txt.getText());
		object.put("count", "0/" + (takeCountNum + 1));
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, object));
		// Keeps at least 1 s between delay and interval. E.g. interval 2 with delay 2 becomes
		// delay 1, and the exposure text shows 1.
		if (intTime - delayTime < 1) {
			delayTime = intTime - 1;
			delayBean.setTingwen(delayTime);
			delayBean.setDelay(intTime);
			delayPicker.setCurrentShow(intTime - 1);
			exposure_time_txt.setText("1");
		} else {
			exposure_time_txt.setText("" + (intTime - delayTime));
		}
		Log.e("DelayTakeFragmentHolder", "移动距离" + Math.abs(setAngle) / takeCountNum);
		Log.e("DelayTakeFragmentHolder", delayBean.toString());
		int mod = Math.abs(setAngle) % takeCountNum;
		Log.e("liangdong", "---ZHANGSHU---" + takeCountNum);
		// Sends step distance, delay and remaining interval in milliseconds; e.g. setAngle 12000
		// over 120 steps with interval 2 and delay 1 sends 100, 1000, 1000.
		hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000);

		if (isLianDong) {
			EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAYBEAN_CHANGE, delayBean));
		}
	}

	@Override
	public void abClick() {
		a_bclick();
	}

	private void a_bclick() {
		// Clears the stop marker and any pending move or timer before asking the device for its
		// position, so no earlier arrival fires during the new start.
		zhongZhi = false;
		removeCallbacks();
		timerCancel();
		clickAB = true;
		//---查询当前位置是否位于A点---//
		hdse.getStatus(new GetStatusCallBack() {
			@Override
			public void callback(int result) {
				// At A, the run starts at once. In phone mode it also starts at once from wherever
				// the device is. Otherwise quick2AorB moves it to A first, and runnable then
				// starts the run to B.
				if (result == hdse.getLocationA()) {
					isA = true;
					toB();
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));
				} else {
					isA = false;
					if (isPhone) {
						isA = true;
						toB();
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));
					} else {
						quick2AorB(true, true);
					}
				}
			}

			@Override
			public void fangxiangStatus(int status) {

			}

			@Override
			public void function(int function) {

			}

			@Override
			public void playingState(int state) {

			}

			@Override
			public void takeCount(int count) {

			}
		});
		// Disabled right away, before the status callback, so the opposite button cannot be
		// pressed while the reply is pending.
		leftImage.setEnabled(false);
	}

	/**
	 * Steps counted so far in the current run; the location check in onGetMessage increments it,
	 * and quick moves and the end of the timer reset it to 0.
	 */
	private int part = 0;
	private int everyDistance = 0;
	private int location = 0;
	/**
	 * Starts at 1 and is sent with EVENT_WILL_MOVE_NEXT_DELAY before being incremented, so the
	 * first reported step is 1.
	 */
	private int tempCount = 1;
	private int autoclickTempCount = 0;
	/**
	 * Armed when a B→A run starts; when it fires, the device is treated as at A and allB unlocks
	 * the controls.
	 */
	private Runnable runnableBA = new Runnable() {

		@Override
		public void run() {
			isPlay = false;
			isA = true;
			addTips(getResources().getString(R.string.arriveASmallTip));
			allB();
		}

	};
	private Runnable runnableAB = new Runnable() {
		@Override
		public void run() {
			isPlay = false;
			addTips(getResources().getString(R.string.arriveBSmallTip));
			isA = false;
			allB();
		}
	};

	/**
	 * 移动到B点
	 */
	public void toB() {
		// Starts the timed run with the speed1 profile. The mask locks the parameter pickers, and
		// clickAB = true makes A the reference end for step counting.
		isQuick2AorB = false;
		addTips(getResources().getString(R.string.moveToB));
		isPlay = true;
		hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed1, acceleration1,70, acceleration1);
		mask_layout.setVisibility(View.VISIBLE);
		lock_btn.setText(R.string.lock_jscanshu);
		playImage.setEnabled(true);
		clickAB = true;
		playImage.setImageResource(R.mipmap.icon_pause_blue);
		leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
		rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
		rightImage.setEnabled(false);
	}

	@Override
	public void baClick() {
		zhongZhi = false;
		// Mirror of a_bclick: B is the run's start end, A its target, and the repositioning move
		// goes to B.
		clickAB = false;
		removeCallbacks();
		timerCancel();
		hdse.getStatus(new GetStatusCallBack() {
			@Override
			public void callback(int result) {
				if (result == hdse.getLocationB()) {
					isA = false;
					toA();
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
				} else {
					isA = true;
					if (isPhone) {
						isA = false;
						toA();
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
					} else {
						quick2AorB(false, true);
					}
				}
			}

			@Override
			public void fangxiangStatus(int status) {

			}

			@Override
			public void function(int function) {

			}

			@Override
			public void playingState(int state) {

			}

			@Override
			public void takeCount(int count) {

			}
		});
		rightImage.setEnabled(false);
	}

	/**
	 * 移动到A点
	 */
	public void toA() {
		// Mirror of toB for a B→A run; clickAB = false makes B the reference end.
		isQuick2AorB = false;
		addTips(getResources().getString(R.string.moveToA));
		isPlay = true;
		hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed1, acceleration1,70, acceleration1);
		mask_layout.setVisibility(View.VISIBLE);
		lock_btn.setText(R.string.lock_jscanshu);
		playImage.setEnabled(true);
		clickAB = false;
		playImage.setImageResource(R.mipmap.icon_pause_blue);
		leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
		rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
		leftImage.setEnabled(false);
	}

	public void quick2AorB(final boolean toA, final boolean start) {
		// A repositioning move: videoTime is estimated from the full setAngle with speed2, and
		// clickAB points away from the target end.
		part = 0;
		hdse.setIsWork(false);
		isQuick2AorB = true;
		videoTime = holderUtil.getSliderwayTimeB(speed2, setAngle, acceleration2) * 1000;
		clickAB = !toA;
		this.toA = toA;
		String content = "";
		if (isA) {
			content = getResources().getString(R.string.changeModeBTip);
		} else {
			content = getResources().getString(R.string.changeModeATip);
		}
		DialogUtil.move2OppositeTip(getContext(), content, new DialogUtil.CommonDialogListener() {
			@Override
			public void onOk() {
				// start is false when a move interrupts a running job, so the device is paused
				// before the new commands.
				if (!start) {
					hdse.pause();
				}
				// Commands go out on a pool thread with 200 ms between the speed and step
				// commands; EVENT_HDSE_QUICK then brings control back to the main thread to arm
				// runnable.
				ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
					@Override
					public void run() {
						hdse.setSpeedWheel(speed2, acceleration2, acceleration2);
						try {
							Thread.sleep(200);
							hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, acceleration2,70,
									acceleration2);
							isPlay = true;
							EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onCancel() {
				// Callers disable one or both buttons before showing the dialog; cancelling
				// re-enables both.
				leftImage.setEnabled(true);
				rightImage.setEnabled(true);
			}
		}).show();
	}

	/**
	 * Fires after a stop-time move; the QUICK_STEP it posts has no effect because zhongZhi is set.
	 * It also hides the progress dialog that quick2AorB2 showed.
	 */
	private Runnable runnable2 = new Runnable() {
		public void run() {
			isPlay = false;
			if (toA) {
				addTips(getResources().getString(R.string.arriveASmallTip));
			} else {
				addTips(getResources().getString(R.string.arriveBSmallTip));
			}
			if (!isLianDong) {
				EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
			} else {
				EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2));
			}
			EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
		}
	};
	/**
	 * Fires after a pre-run repositioning move: it unlocks the controls, and the QUICK_STEP it
	 * posts starts the run, because the click cleared zhongZhi.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			allB();
			if (toA) {
				addTips(getResources().getString(R.string.arriveASmallTip));
			} else {
				addTips(getResources().getString(R.string.arriveBSmallTip));
			}
			if (!isLianDong) {
				EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
			} else {
				EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2));
			}
		}
	};
	private boolean holderArrive;

	@Override
	public void playClick() {
		// Toggle. Resuming restarts the timer and rearms the arrival runnable for the time still
		// left; pausing stops both and pauses the device.
		isPlay = !isPlay;
		if (isLianDong) {
			EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
		}
		if (isPlay) {
			isQuick2AorB = true;
			if (timer != null) {
				timer.start();
			}
			final long nowTime = timer != null ? timer.getNowTime() : 0;
			addTips(getResources().getString(R.string.continueTip));
			playImage.setImageResource(R.mipmap.icon_pause_blue);
			Log.e("abcd", "timer.getNowTime() == " + nowTime);
			ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if(clickAB){
							hdse.startWork(3, 0, 0, 1);
						}else{
							hdse.startWork(3, 1, 0, 1);
						}
						Thread.sleep(200);
						if (isA) {
							// Remaining delay is the full run in milliseconds minus
							// timer.getNowTime(); e.g. 242000 − 100000 arms the runnable 142000 ms
							// later.
							handler.postDelayed(runnableBA, alltime * 1000 - nowTime);
						} else {
							handler.postDelayed(runnableAB, alltime * 1000 - nowTime);
						}

						hdse.setIsWork(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			hdse.setIsWork(false);
			if (timer != null) {
				timer.stop();
			}
			removeCallbacks();
			addTips(getResources().getString(R.string.pauseTip));
			playImage.setImageResource(R.mipmap.icon_play_blue);
			hdse.pause();
		}
	}

	public void stopC() {
		isPlay = false;
		removeCallbacks();
		playImage.setEnabled(false);
		timerCancel();
		// Nulling the timer makes later playClick and onDestroy calls skip it until startCountDown
		// builds a new one.
		timer = null;
		// Gives the same value as changeTime while takeCountNum equals fps * totalTime.
		alltime = intTime * (takeCountNum + 1);
		circle_progress.setProgressValue(0);
		changeTimeTxt(alltime);
		int allCount = takeCountNum + 1;
		currentstate_txt2.setText("0/" + allCount);
	}

	/**
	 * 停止拍摄
	 */
	@Override
	public void stop() {
		DialogUtil.finishMissionTip(getContext(), new DialogUtil.AlertDialogListener() {
			@Override
			public void onMoveB() {
				isToA = false;
				// quick2AorB2 only starts an asynchronous pause chain, so stopC resets the display
				// before the device has actually moved.
				quick2AorB2(false);
				stopC();
				if (isLianDong) {
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, false));
				}
			}

			@Override
			public void onMoveA() {
				isToA = true;
				quick2AorB2(true);
				stopC();
				if (isLianDong) {
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, true));
				}

			}

			@Override
			public void onCancel() {

			}
		}).show();
	}

	public void quick2AorB2(final boolean toA) {
		// Dismissed by runnable2 once the estimated move time has passed.
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_PROGRESS_DIALOG));
		part = 0;
		hdse.setIsWork(false);
		holderArrive = false;
		this.isToA = toA;
		isQuick2AorB = true;
		leftImage.setEnabled(false);
		rightImage.setEnabled(false);
		playImage.setEnabled(false);
		this.toA = toA;
		clickAB = !toA;
		// The speed change and EVENT_HDSE_STOP_STEP wait for the pause callback and go out on a
		// pool thread with 200 ms gaps; the step itself is sent by the main-thread handler.
		hdse.pause(new PauseCallBack() {
			@Override
			public void callback() {
				ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
					@Override
					public void run() {
						try {
							hdse.getStatus();
							Thread.sleep(200);
							hdse.setSpeedWheel(speed2, acceleration2, acceleration2);
							Thread.sleep(200);
							EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_STOP_STEP));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	public void lock() {
		// Parameters can only be unlocked while nothing is running.
		if (isPlay) {
			DialogUtil.alertTotalTimeDialog(getContext(), "如需要修改参数数值需重新开始").show();
		} else {
			if (mask_layout.getVisibility() == View.VISIBLE) {
				mask_layout.setVisibility(View.GONE);
				lock_btn.setText(R.string.lock_canshu);
			} else {
				mask_layout.setVisibility(View.VISIBLE);
				lock_btn.setText(R.string.lock_jscanshu);
			}
		}
	}
	@Override
	public void alertClick() {
		DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();

	}
	@Override
	public void phoneSwitch(boolean isChecked) {}
	@Override
	public void onClick(View v) {
		// Every registered view click goes to the presenter.
		presenter.clickView(v);
	}

	public void setIsSaojing(boolean isSaojing) {
		this.isSaojing = isSaojing;
	}

	public void setAngle2(int setAngle) {
		this.angle2 = setAngle;
	}

	private int sv_y = 0;
	private void addTips(String tip) {
		TextView textView = new TextView(getContext());
		textView.setTextSize(12);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.LEFT);
		// Appends a timestamped line to the tips list. The scroll target grows a fixed 50 px per
		// tip, whatever height the text actually takes.
		textView.setText(getTime() + "  " + tip);
		Log.e("DelayTakeFragment",""+getTime());
		ll_show_tips.addView(textView);
		sv_show_tips.scrollTo(0 , sv_y);
		sv_y += 50;
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

	private String getTime() {
		Date date  = new Date();
		return dateFormat.format( date );
	}
	
	public int getVideoMove2Opposite() {
		return videoMove2Opposite;
	}
	
	public void stopUI(boolean isPlayToB) {
		if (!isLianDong) {
			leftImage.setEnabled(true);
			rightImage.setEnabled(true);
		}
		playImage.setImageResource(R.mipmap.icon_play_blue);
		rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
		leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
	}
	
	/**
	 * End-of-move reset: both direction buttons are re-enabled, play shows its idle image, and the
	 * parameter mask is lifted.
	 */
	public void allB() {
		if(isLianDong){
			holderArrive = true;
		}
		leftImage.setEnabled(true);
		rightImage.setEnabled(true);
		leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
		rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
		isPlay = false;
		playImage.setImageResource(R.mipmap.icon_play_blue);
		mask_layout.setVisibility(View.GONE);
		lock_btn.setText(R.string.lock_canshu);
	}

	public void hdseStartWork() {
		// Direction argument comes from clickAB; playClick's resume path sends the opposite value
		// for the same clickAB.
		if(clickAB){
			hdse.startWork(3, 1, 1, 1);
		}else{
			hdse.startWork(3, 0, 1, 1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and clears the runnables so that no EventBus message or delayed arrival
		// touches destroyed views.
		EventBus.getDefault().unregister(this);
		removeCallbacks();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	SensorManager sensorManager;
	Sensor magneticSensor, accelerometerSensor;
	/**
	 * Buffers for SensorManager: a 9-value rotation matrix and 3-value vectors for gravity, field
	 * and orientation.
	 */
	float gravity[];
	float r[], geomagnetic[], values[];
	private void initSensor() {
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gravity = new float[3];
		r = new float[9];
		geomagnetic = new float[3];
		values = new float[3];
		
	}
	
	public void getOritation(){
		// Builds the rotation matrix from the latest accelerometer and magnetic readings;
		// getOrientation fills azimuth, pitch and roll in radians, which are converted to degrees
		// and only logged.
		SensorManager.getRotationMatrix(r, null, gravity, geomagnetic);
		SensorManager.getOrientation(r, values);
		double degreeZ = Math.toDegrees(values[0]);
		double degreeX = Math.toDegrees(values[1]);
		double degreeY = Math.toDegrees(values[2]);
		
		Log.e("abc", "degreeX==" + degreeX +"degreeY==" + degreeY +"degreeZ==" + degreeZ);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Keeps a reference to the latest magnetic values. Orientation is recomputed only when an
		// accelerometer reading arrives.
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			gravity = event.values;
			getOritation();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	private void changeTimeTxt(int alltime2) {
		min = alltime2 / 60;
		// Hours are split off from 60 minutes on, so 3600 s formats as 01:00:00. For example,
		// 242 s gives 00:04:02.
		if (min >= 60) {
			hour = min / 60;
			min = min % 60;
		} else {
			hour = 0;
		}
        sec = alltime2 % 60;
        String timeTxt = String.format("%02d:%02d:%02d", hour, min, sec);
		// Text is set only when it changes, so the 50 ms timer ticks cause at most one update per
		// second.
		if (!timeTxt.equals((String) time_txt.getText())) {
			time_txt.setText(timeTxt);
        }
	}
	
	/**
	 * Estimated duration of the current quick move in milliseconds; it becomes the countdown
	 * length when isQuick2AorB is true.
	 */
	double videoTime = 0;
}
