/*
 * Screen that drives a connected slide-rail device (Slideway) through two ViewPager pages: a video
 * page and a delay page. Tab taps and EventBus messages both set mCurrentPosition; the device's
 * mode-change reply then moves the pager, and timed device commands run on a pool thread. A
 * mode-change-to-opposite flow parks a replay in isPlayTake and takeAB until the device reports
 * mode 3. Battery, power source and screen brightness are updated from bus events. Back navigation
 * goes to ConfirmABActivity, or through a reset/home choice dialog, depending on the launch
 * extras.
 */
package com.solvidex.yconion.activity.slideway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.liandong.LiandongPointSetActivity;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.DelayTakeFragment;
import com.solvidex.yconion.fragment.FenduanFragment;
import com.solvidex.yconion.fragment.HotdogVideoFragment;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotdogControllerActivity extends BaseActivity {

	private MyRadioGroup mRadioGroup;

	private LinearLayout putongModeLayout;
	private ConstraintLayout moreMenuLayout;

	private HotdogVideoFragment    videoFragment;
	private FenduanFragment        fenduanFragment;
	private DelayTakeFragment      delayTakeFragment;
	private NoScrollViewPager mViewpager;
	private Slideway               device;
	/**
	 * Last value of device.getPower(); 1 selects batteryImgs[0], any other value picks an image
	 * from the battery level.
	 */
	private int                powerKind;

	private String skipMsg;
	private Dialog dialog;
	private       boolean   takeAB;
	private       String    curVersion;
	/**
	 * Indexed by the battery branches in messageReceive, from index 1 for 100 or more down to
	 * index 6 for 20 or less.
	 */
	private final int[] batteryImgs = {R.mipmap.icon_power, R.mipmap.icon_battery_full, R.mipmap.icon_battery_high,
			R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min, R.mipmap.icon_battery_null, R.mipmap.icon_power_none
	};

	/**
	 * Addresses seen by scanBLE, each kept once.
	 */
	private ArrayList<String> foundDevice;
	private Context mContext;
	private TextView mTitleText;
	private ImageView mBatteryImage;
	/**
	 * 0 is the video page and 1 the delay page; the value is also used directly as the ViewPager
	 * index.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Set before a tab is checked from code so the next onCheckedChanged call returns early
	 * instead of starting a second mode switch.
	 */
	private boolean isDismiss    = false;
	/**
	 * Set when a move-to-opposite should be followed by a replay once the device reports mode 3.
	 */
	private boolean isPlayTake = false;
	/**
	 * 1 when the launch intent carries a "startMode" extra, whatever its value; back navigation
	 * then reopens ConfirmABActivity.
	 */
	private int startMode = 0;
	private boolean              isLiandong                  = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Only the presence of the extra is checked, so a false or 0 value still turns the flag
		// on.
		if (getIntent().hasExtra("startMode")) {
			startMode = 1;
		}
		if (getIntent().hasExtra("isLiandong")) {
			isLiandong = true;
		}
		EventBus.getDefault().register(this);
		String mac = getIntent().getStringExtra("mac");
		// The device must already be connected under this MAC; if it is not, the activity finishes
		// before any view or fragment is built.
		device = (Slideway) BLEManager.getInstance(this).getConnectedDevice(mac);
		foundDevice = new ArrayList<String>();
		if (device != null) {
		} else {
			finish();
			ToastManager.show(this,getResources().getString(R.string.toast_getfail));
			return;
		}

		// Chooses the opening page, and initView checks the matching tab.
		mCurrentPosition = getIntent().getIntExtra("showpage", 0);

		initView();
		initData();
		registerEvent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("HotDog Controller", "controller connectCheck");
		device.connectCheck();

	}

	@Override
	protected void onPause() {
		super.onPause();
		BLEManager.getInstance(this).cancelScan();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted before unregistering; this class has no case for it, so only other subscribers
		// act on it.
		EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WILL_CHANGE_MODE));
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageReceive(EventBusMessage message) {

		switch (message.getCode()) {
		case EventBusMessage.EVENT_RECEIVE_MODE_CHANGE:
			Log.e("HotdogController", "mode change : " + message.getValue());
			int mode = (int)message.getValue();
			// Replays the pending delay shot once the device reports mode 3: takeAB true clicks
			// the right image, false the left.
			if (mode == 3 && isPlayTake) {
				isPlayTake = false;
				if (takeAB) {
					delayTakeFragment.clickRightImg();
				} else {
					delayTakeFragment.clickLeftImg();
				}
			}

			if (mode == 1) {
				finish();
			}

			break;

		case EventBusMessage.EVENT_DISMISS_DIALOG:
			// Clears both loop flags and checks the other tab from code, with isDismiss set so the
			// listener does not start another switch.
			videoFragment.setSetLoop(false);
			delayTakeFragment.setSetLoop(false);
			dialog.dismiss();
			if (mCurrentPosition == 1) {
				mCurrentPosition = 0;
				isDismiss = true;
				mRadioGroup.setCheckedStateForView(R.id.rb_tab_video, true);

			} else {
				mCurrentPosition = 1;
				isDismiss = true;
				mRadioGroup.setCheckedStateForView(R.id.rb_tab_delay, true);

			}
			break;

		// both codes switch the page to the current position
		case EventBusMessage.EVENT_CHANGE_VIDEO2DELAY:
		case EventBusMessage.EVENT_CHANGE_DELAY2VIDEO:

			// Value 1 or 2 tells changeModeLoop which side the video page should play from after
			// the loop is restored.
			int pcPaPb = (int) message.getValue();
			Log.e("HotdogController", "receive EVENT_CHANGE_VIDEO2DELAY + _" + pcPaPb);
			Log.e("HotdogController", "mCurrent" + mCurrentPosition);
			refreshActionButton();

			delayTakeFragment.removeTips();
			videoFragment.removeTips();
			// mCurrentPosition was set by the tab listener or the move-to-opposite event, so the
			// page only moves once the device has answered.
			mViewpager.setCurrentItem(mCurrentPosition, false);
			videoFragment.cleanCircleProgress();
			delayTakeFragment.cleanCircleProgress();
			dialog.dismiss();
			Log.e("HotdogController", "delay isSetL = " + delayTakeFragment.isSetLoop() + ", video isSetL = " + videoFragment.isSetLoop());

			changeModeLoop(pcPaPb);
			break;

		case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
			if (message.getValue() == 1) {
				hideProgressDialog();
			} else {
				showProgressDialog(getString(R.string.slideway_connectback));
			}
			break;

		case EventBusMessage.EVENT_CONNECT_CHECKED:
			curVersion = device.getFwVersion();
			break;
		case EventBusMessage.EVENT_BATTERY_CHANGE:
			Log.e("HotdogController", "power:" + device.getPower() + "," + "battery:" + device.getBattery());
			// The result is discarded; the battery image is refreshed only on
			// EVENT_RECEIVED_POWER_KIND.
			device.getPower();
			break;

		case EventBusMessage.EVENT_SHOUT_DOWN:
			Log.e("HotdogController", "mode turn off ");
			break;

		case EventBusMessage.EVENT_RECEIVED_POWER_KIND:
			Log.e("HotdogController", "get power kind:" + device.getPower());

			powerKind = device.getPower();
			if (powerKind == 1) {//电源供电
				mBatteryImage.setImageResource(batteryImgs[0]);
			} else {
				// The thresholds are checked from the top down, so 80 gives index 2, 21 gives
				// index 5, and 20 gives index 6.
				if (device.getBattery() >= 100) {
					mBatteryImage.setImageResource(batteryImgs[1]);
				} else if (device.getBattery() >= 80) {
					mBatteryImage.setImageResource(batteryImgs[2]);
				} else if (device.getBattery() >= 60) {
					mBatteryImage.setImageResource(batteryImgs[3]);
				} else if (device.getBattery() >= 40) {
					mBatteryImage.setImageResource(batteryImgs[4]);
				} else if (device.getBattery() > 20) {
					mBatteryImage.setImageResource(batteryImgs[5]);
				} else {
					mBatteryImage.setImageResource(batteryImgs[6]);
				}
			}

			break;
		case EventBusMessage.EVENT_SET_SCREEN_DARK:
			// 50 of 255 becomes a window brightness of about 0.196; see setAppScreenBrightness.
			setAppScreenBrightness(50);
			break;
		case EventBusMessage.EVENT_SET_SCREEN_AUTO:
			Log.e("HotdogController", "set screen auto");
			setAppScreenBrightness(100);
			setScreenAutoMode(this);
			break;

		case EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE:
			// Stored in a field because the replay in the mode-change case and the check in
			// move2Opposite both read it later.
			takeAB = (boolean) message.getObj();

			Log.e("HotdogController", "getVideoMove:" + delayTakeFragment.getVideoMove2Opposite());

			// 0 and 3 both land on the delay page, but only 0 arms the replay; any other value
			// returns to the video page without a replay.
			if (delayTakeFragment.getVideoMove2Opposite() == 0) {

				isPlayTake = true;
				mCurrentPosition = 1;
			} else if (delayTakeFragment.getVideoMove2Opposite() == 3) {

				isPlayTake = false;
				mCurrentPosition = 1;
			} else {

				isPlayTake = false;
				mCurrentPosition = 0;
			}
			dialog.show();
			move2Opposite(takeAB);
			break;
		}

	}

	/**
	 * Restores the device loop on a pool thread when the page being left had its loop flag on.
	 * Going to the delay page waits 1100 ms. Going to the video page waits 300 ms, turns the loop
	 * on, waits another 300 ms, then replays: 1 clicks right, 2 clicks left, and any other value
	 * does nothing.
	 */
	private void changeModeLoop(int pcPaPb) {

		ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
					@Override
					public void run() {
						try {
							if (mCurrentPosition == 1) {
								if (videoFragment.isSetLoop()) {
									Thread.sleep(1100);
									delayTakeFragment.setSetLoop(false);
									videoFragment.setSetLoop(false);
									device.setModeLoop(true);
									Log.e("HotdogController", "loop turn on ");
								}
							} else {
								if (delayTakeFragment.isSetLoop()) {
									Thread.sleep(300);
									videoFragment.setSetLoop(false);
									delayTakeFragment.setSetLoop(false);
									device.setModeLoop(true);
									Thread.sleep(300);
									if (pcPaPb == 1) {
										videoFragment.clickRightImg();
									} else if (pcPaPb == 2) {
										videoFragment.clickLeftImg();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_hotdogcontroler;
	}

	private void initView() {

		// The wait dialog is shared by the tab switch, dismiss and move-to-opposite flows, and
		// each of those flows dismisses or shows it.
		dialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
		mViewpager = findViewById(R.id.main_pagerview);

		mRadioGroup = findViewById(R.id.rg_main_tab);
		if (mCurrentPosition == 1) {
			mRadioGroup.check(R.id.rb_tab_delay);
		} else {
			mRadioGroup.check(R.id.rb_tab_video);
		}

		mTitleText = findViewById(R.id.title_txt);
		moreMenuLayout = findViewById(R.id.more_menu_layout);
		mBatteryImage = findViewById(R.id.battery_img);
	}

	private void initData() {

		videoFragment = new HotdogVideoFragment();
		fenduanFragment = new FenduanFragment();
		delayTakeFragment = new DelayTakeFragment();
		videoFragment.setDevice(device);
		videoFragment.setLiandong(isLiandong);
		fenduanFragment.setDevice(device);
		delayTakeFragment.setDevice(device);

		// The list order sets the pager indexes: video 0, delay 1, fenduan 2, matching the values
		// of mCurrentPosition.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(videoFragment);
		fragments.add(delayTakeFragment);
		fragments.add(fenduanFragment);

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

		mViewpager.setAdapter(adapter);

		// A limit of 2 keeps all three pages alive, so the fragment fields stay attached while the
		// pages are switched.
		mViewpager.setOffscreenPageLimit(2);
		mViewpager.setCurrentItem(mCurrentPosition, false);
		refreshActionButton();
	}

	/**
	 * Keeps scanning without end: each stop schedules a new scan 5000 ms later on the calling
	 * thread's Handler, and devices whose names start with the prefix are collected by address.
	 */
	private void scanBLE() {
		BLEManager.getInstance(this).scanBLE(new SearchResponse() {
			@Override
			public void onSearchStarted() {

			}

			@Override
			public void onDeviceFounded(SearchResult device) {
				if (device.getName().startsWith("WEEBILL")) {
					if (!foundDevice.contains(device.getAddress())) {
						foundDevice.add(device.getAddress());
					}
				}
			}

			@Override
			public void onSearchStopped() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scanBLE();
					}
				}, 5000);
			}

			@Override
			public void onSearchCanceled() {

			}
		});
	}

	/**
	 * Sets the title and time text at once on the caller's thread. For the delay page it also
	 * sends device commands on a pool thread, starting after 800 ms with 300 ms gaps (about 2.3 s
	 * in total), so the device is in mode 3 before the AB and delay set-up and the battery and
	 * power queries.
	 */
	private void refreshActionButton() {
		if (mCurrentPosition == 1) {
			//延时视频页面下
			ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(800);
						device.changeMode(3);
						Thread.sleep(300);
						device.arriveAB();
						Thread.sleep(300);
						delayTakeFragment.setAskpcpapb(true);
						Thread.sleep(300);
						delayTakeFragment.initDelay();
						Thread.sleep(300);
						device.batteryGet();
						Thread.sleep(300);

						device.powerKindGet();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			mTitleText.setText(R.string.control_time_title);
			delayTakeFragment.refreshTimeTxt();
		} else {
			videoFragment.fragmentShow();
			mTitleText.setText(R.string.control_video_title);
			videoFragment.refreshTimeTxt();
		}
	}

	/**
	 * Shows the wait dialog and asks the page being left to request the mode change; the switch
	 * finishes when EVENT_CHANGE_VIDEO2DELAY or EVENT_CHANGE_DELAY2VIDEO arrives.
	 */
	private void skipDialog() {

		if (mCurrentPosition == 1) {
			skipMsg = getString(R.string.skipTakeMode);
			dialog.show();
			videoFragment.changeModeTip();
		} else {
			skipMsg = getString(R.string.skipVideoMode);
			dialog.show();
			delayTakeFragment.alertChange2Video();
		}

	}

	private void registerEvent() {

		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	public void onBackClick(View view) {

		// The view argument is not read, so onBackPressed can pass any view.
		selectModeDialog(mCurrentPosition == 1 ? getString(R.string.dialog_isExit_take) : getString(R.string.dialog_isExit_video));
		Log.e("HotDogController", "onBackClick:");

	}

	private void selectModeDialog(String title) {
		String isBackHome;
		String isBackAB;
		if (isLiandong) {
			isBackHome = getResources().getString(R.string.nocontinue_back_home);
			isBackAB = getResources().getString(R.string.resetKeyPoint);
		} else {
			isBackHome = getResources().getString(R.string.continue_back_home);
			isBackAB = getResources().getString(R.string.resetAB);
		}
		// With no preselected item (-1), tapping an item acts at once: 0 resets AB or key points
		// and goes back, and 1 leaves for the earlier screen.
		new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(new String[]{isBackAB, isBackHome}, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// AB归位
					device.cleanVideoAB();
					try {
						// Runs on the main thread, so the 300 ms gap between cleanVideoAB and the
						// motor-state check blocks the UI.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					//判断电机状态
					if (!device.isModeMove()) {
						device.videoPlay(true);
					}

					backEvent();
					break;
				case 1:

					if (isLiandong) {
						if (device.isModeMove()) {
							device.videoPlay(false);
						}
						// Unregistered before posting, so this activity does not receive
						// EVENT_SET_WDQ_OUT itself.
						EventBus.getDefault().unregister(mContext);
						EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_WDQ_OUT));
						ActivityManager.getInstance().popActivity(LiandongPointSetActivity.class);

					} else {
						//视频是暂停状态
						if (!device.isModeMove()) {
							device.videoPlay(true);
						}
						ActivityManager.getInstance().popActivity(ConfirmABActivity.class);
					}
					finish();
					break;
				}
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.connect_cancel), null).show();
	}

	/**
	 * With startMode 1 outside linked mode, it reopens ConfirmABActivity with the MAC. Otherwise
	 * it posts EVENT_BACKTOSETAB and calls the base onBackPressed directly, because this class's
	 * override would show the choice dialog again.
	 */
	private void backEvent() {
		if (startMode == 1 && !isLiandong) {
			Intent intent = new Intent(getApplicationContext(), ConfirmABActivity.class);
			intent.putExtra("lastActivityHotDog", false);
			intent.putExtra("mac", device.getMac());
			startActivity(intent);
			finish();
		} else {
			EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BACKTOSETAB));
			EventBus.getDefault().unregister(this);
			super.onBackPressed();
		}
	}

	public void zhuanyeModeClick(View view) {

	}

	/**
	 * Sends, at intervals of 200 to 300 ms, mode 2, an optional cleanTake, speed 100 and buffer
	 * on, and only then starts the video page's move. cleanTake is sent only when isClickAB
	 * matches takeAB. The move call is outside the try, so it still runs if the sleep is
	 * interrupted.
	 */
	private void move2Opposite(boolean ab) {
		ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
					@Override
					public void run() {
						try {
							device.changeMode(2);
							Thread.sleep(200);
							if (delayTakeFragment.isCleanTake()) {
								Log.e("test", "takeAB == " + takeAB);
								if (delayTakeFragment.isClickAB() && takeAB) {
									Log.e("test", "takeAB == 1");
									device.cleanTake();
								} else if (!delayTakeFragment.isClickAB() && !takeAB) {
									Log.e("test", "takeAB == 2");
									device.cleanTake();
								}

								Thread.sleep(300);
							}

							Thread.sleep(300);
							device.setSpeed(100);

							Thread.sleep(300);

							device.setModeBuff(true);
							Thread.sleep(300);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (ab) {
							videoFragment.move2OppositeLeft();
						} else {
							videoFragment.move2OppositeRight();
						}
					}
				});
	}

	private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {

			Log.e("HotDogController", "checkedId:" + checkedId);
			// Returns early for a change made from code (isDismiss) or one whose id equals the
			// group's own id, and always clears isDismiss.
			if (group.getId() == checkedId || isDismiss) {
				isDismiss = false;
				return;
			}
			switch (checkedId) {
			case R.id.rb_tab_video:
				mCurrentPosition = 0;
				// The flag is turned off on the page being opened, while refreshActionButton turns
				// it on for the delay page once the device answers.
				videoFragment.setAskpcpapb(false);
				skipDialog();
				break;

			case R.id.rb_tab_delay:
				mCurrentPosition = 1;
				delayTakeFragment.setAskpcpapb(false);
				skipDialog();
				break;

			}

		}
	};

	public void onPopBgClick(View view) {
		hideWindow();
	}

	private synchronized void showWindow() {

	}

	public void onAddClick(View view) {
		delayTakeFragment.saveSetting();
	}

	private void hideWindow() {
	}

	public void menuBgClick(View view) {
		moreMenuLayout.setVisibility(View.GONE);
	}

	public void onListClick(View view) {
		moreMenuLayout.setVisibility(View.VISIBLE);
	}

	private void setAppScreenBrightness(int screenBrightness) {
		Window window = getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		// The percent-like argument is divided by 255: 100 gives about 0.39, 50 about 0.196, which
		// is the window's 0 to 1 brightness field.
		float screenBrightness2 = (float) screenBrightness / 255.0f;
		localLayoutParams.screenBrightness = screenBrightness2;
		window.setAttributes(localLayoutParams);
	}

	/**
	 * Switches only from manual to automatic. Writing system settings needs the WRITE_SETTINGS
	 * grant, and without it the SecurityException is caught and only printed.
	 */
	public void setScreenAutoMode(Context context) {
		ContentResolver resolver = context.getContentResolver();
		try {
			int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {

				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}

		} catch (Settings.SettingNotFoundException | SecurityException e) {
			e.printStackTrace();
		}

	}

	public void otaClick(View view) {
		moreMenuLayout.setVisibility(View.GONE);
		// Passes the device's firmware and identity values so the upgrade screen can work on the
		// same device.
		Intent intent = new Intent(this, HotdogUpgradeActivity.class);
		intent.putExtra("otaType", device.getSubType());
		intent.putExtra("fwType", device.getFwType());
		intent.putExtra("version", device.getFwVersion());
		intent.putExtra("MACAddress", device.getMac());
		intent.putExtra("name", device.getName());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Launched with the "startMode" extra, back skips the dialog, opens ConfirmABActivity and
		// unregisters first so no later bus event reaches this closing screen.
		if (startMode == 1) {
			EventBus.getDefault().unregister(this);
			Intent lastintent = new Intent(this, ConfirmABActivity.class);
			lastintent.putExtra("mac", device.getMac());
			startActivity(lastintent);
			finish();
			super.onBackPressed();
		} else {
			onBackClick(this.getWindow().getDecorView().findViewById(getLayoutID()));
		}
	}

	@Override
	public void finish() {
		// Every exit, including the early finish in onCreate, reports RESULT_OK with an empty
		// intent.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}
}
