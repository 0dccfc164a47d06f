/*
 * Coordinates a motorised slideway and a WeeBill gimbal, both taken from the LiandongManager
 * singleton, so the user can record a path of linked points and then launch a video or delay run.
 * The user sets point A, jogs the carriage, and presses plus. Each plus press asks both devices
 * for their positions, and the EventBus replies in onGetMessage turn the two positions into one
 * LiandongPoint shown as a lettered list item and a coloured flag on the seek bar. While a
 * slideway jog button is held, isRun drives a 200 ms polling loop whose EVENT_GETCUR replies move
 * the seek bar. A saved path can also be loaded; this needs a recorded launchPoint first.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.MyProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.HorizontalItemAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.LiandongPointBean;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.view.HorizontalListView;
import com.solvidex.yconion.view.SlidewayProgessView;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class LiandongABActivity extends BaseActivity
{
	/**
	 * Only one of these two panels is visible at a time; onSlidewayClick and onWeebillClick swap
	 * them.
	 */
	private ConstraintLayout					slidewayLayout;
	private ConstraintLayout					weebillLayout;
	private TextView							slidewayTextTitle;
	private TextView							weebillTextTitle;
	private ConstraintLayout					menuLayout;
	private Button								videoBtn, takeBtn;
	private Slideway							slideway;
	private WeeBill								weeBill;
	/**
	 * Read from the "slideway" and "weebill" intent extras; connection events compare against the
	 * device objects' own MACs instead.
	 */
	private String								slidewayMac, weebillMac;
	/**
	 * True from a plus press until the gimbal reply arrives, so that reply is stored as a path
	 * point rather than as the launch point.
	 */
	private boolean								isReadValue		= false;
	/**
	 * Which seek jog button is held: 0 none, 1 the A-side button, 2 the B-side button.
	 * EVENT_GETCUR reads it to auto-stop the A-side jog.
	 */
	private int									whichPress		= 0;

	/**
	 * Point being filled by the next gimbal reply. addPoint nulls it so each plus press creates a
	 * new entry instead of overwriting the last one.
	 */
	private LiandongPoint						curLiandongPoint;
	/**
	 * Seek bar in percent: 0 at A, 100 at B, with one coloured flag per recorded point.
	 */
	private SlidewayProgessView					mWeebillSeek;
	/**
	 * Kept index-aligned with pathDatas, so list position n selects point n once its gimbal reply
	 * has arrived.
	 */
	private ArrayList<LiandongPoint>			liandongPoints;
	private int									rDcolor;
	//滑轨五个控制按钮
	private ImageView							mALeft, mARight, mAConfirm, mWeebillA, mWeebillB;
	/**
	 * Gimbal angles captured from a reading that no plus press requested. Loading a saved path is
	 * refused while this is null.
	 */
	private WeebillPoint						launchPoint;
	private LiandongManager						liandongManager;
	private Wheel								mWheel;
	private WheelHorizontal						mHorWheel;
	/**
	 * Shared by both wheels, so moving one wheel resends the other wheel's last speed with it.
	 */
	private int									xSpeed, ySpeed, zSpeed;
	private HorizontalListView					horizontalListView;
	private SimpleAdapter						adapter;
	/**
	 * Adapter rows; each holds a single "info" letter label.
	 */
	private ArrayList<HashMap<String, Object>>	pathDatas;
	private ImageView							plusPoints, minusPoints;
	/**
	 * Selects which toast EVENT_CONFIRM_B shows: true after a plus press, false after the B
	 * confirm button.
	 */
	private boolean								isClickPlus;
	private Dialog								listDialog		= null;
	private Dialog								progressDialog	= null;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the register call in onCreate so no events are delivered after destruction.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Pressing back drops the device connections; leaving through the video or take buttons
		// keeps them.
		liandongManager.disconnect();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Mode 1 is set again on every resume; the video and take paths switch to modes 2 and 3
		// before leaving.
		slideway.changeMode(1);
	}

	/**
	 * Bit 0x01 is set when A is confirmed and bit 0x02 when B is confirmed.
	 */
	private int		mConfirmCount	= 0;
	/**
	 * Created on the thread that builds the activity, so the posted jog and polling runnables run
	 * on the UI thread and can touch views.
	 */
	private Handler	mHandler		= new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before connectDevice is called, so connection and position replies are not
		// missed.
		EventBus.getDefault().register(this);
		ActivityManager.getInstance().pushActivity(this);
		slidewayMac = getIntent().getStringExtra("slideway");
		weebillMac = getIntent().getStringExtra("weebill");
		menuLayout = findViewById(R.id.menu_layout);
		slidewayTextTitle = findViewById(R.id.slideway_title);
		weebillTextTitle = findViewById(R.id.weebill_title);
		slidewayLayout = findViewById(R.id.slideway_confirm_layout);
		weebillLayout = findViewById(R.id.weebill_confirm_layout);
		videoBtn = findViewById(R.id.video_btn);
		takeBtn = findViewById(R.id.take_btn);
		liandongManager = LiandongManager.getInstance();
		slideway = liandongManager.getSlideway();
		weeBill = (WeeBill) liandongManager.getWendingqi();
		mWeebillSeek = findViewById(R.id.slideway_point_progress);
		mWeebillA = findViewById(R.id.weebill_a_left_img);
		mWeebillB = findViewById(R.id.weebill_a_right_img);
		// The seek bar starts with A at 0 and the carriage at 0 until real positions arrive.
		mWeebillSeek.setAPoint(0);
		mWeebillSeek.setProgress(0f);
		mWeebillA.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					LogToFile.log("Liandong", "A Click " + slideway.getPointCurrent() + ", " + slideway.getPointA());
					// Pressing while the carriage is already at or before A is ignored, so
					// whichPress and isRun stay untouched.
					if (slideway.getPointCurrent() <= slideway.getPointA())
					{
						return true;
					}
					whichPress = 1;
					if (slideway != null)
					{
						slideway.move(true);
					}
					isRun = true;
					// The float delta selects the SlidewayProgessView overload (a float cannot
					// widen to int). That overload polls the carriage position every 200 ms
					// instead of stepping the bar itself.
					startMove(mWeebillSeek, -0.1f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					// Release only stops the rail if this press actually started a jog, so an
					// ignored press at A sends no pause.
					if (isRun)
					{
						whichPress = 0;
						if (slideway != null)
						{
							slideway.pause();
						}
						isRun = false;
					}
				}
				return true;
			}
		});
		mWeebillB.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					LogToFile.log("Liandong", "B Click " + slideway.getPointCurrent() + ", " + slideway.getPointB());
					if (slideway != null)
					{
						// No limit check on this side; the carriage moves in the opposite
						// direction from the A-side button until release.
						whichPress = 2;
						slideway.move(false);
						isRun = true;
						startMove(mWeebillSeek, 0.1f);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					if (isRun)
					{
						whichPress = 0;
						if (slideway != null)
						{
							slideway.pause();
						}
						isRun = false;
					}
				}
				return true;
			}
		});
		mWheel = findViewById(R.id.wheel);
		mWheel.setListener(new Wheel.WheelMoveListener()
		{
			@Override
			public void onDown(float xRatio, float yRatio)
			{
				// Ratios are scaled by 2048; for example, xRatio 0.5 sends an X speed of 1024.
				// zSpeed keeps the horizontal wheel's last value.
				xSpeed = (int) (xRatio * 2048);
				ySpeed = (int) (yRatio * 2048);
				if (weeBill != null)
				{
					weeBill.moveWheel(xSpeed, ySpeed, zSpeed);
				}
			}

			@Override
			public void onMove(float xRatio, float yRatio)
			{
				xSpeed = (int) (xRatio * 2048);
				ySpeed = (int) (yRatio * 2048);
				if (weeBill != null)
				{
					weeBill.moveWheel(xSpeed, ySpeed, zSpeed);
				}
			}

			@Override
			public void onUp()
			{
				// Only X and Y stop here; a Z motion from the horizontal wheel keeps running.
				xSpeed = 0;
				ySpeed = 0;
				if (weeBill != null)
				{
					weeBill.stopMoveX();
					weeBill.stopMoveY();
				}
			}
		});
		mHorWheel = findViewById(R.id.horizontalwheel);
		mHorWheel.setListener(new WheelHorizontal.WheelMoveListener()
		{

			@Override
			public void onDown(float xRatio)
			{
				// Negated, so xRatio 0.5 sends a Z speed of -1024.
				zSpeed = (int) (-xRatio * 2048);
				if (weeBill != null)
				{
					weeBill.moveWheel(xSpeed, ySpeed, zSpeed);
				}
			}

			@Override
			public void onMove(float xRatio)
			{
				zSpeed = (int) (-xRatio * 2048);
				if (weeBill != null)
				{
					weeBill.moveWheel(xSpeed, ySpeed, zSpeed);
				}
			}

			@Override
			public void onUp()
			{
				zSpeed = 0;
				if (weeBill != null)
				{
					weeBill.stopMoveZ();
				}
			}

		});
		// Replies to this arrive as EVENT_CONNECT_STATE_CHANGE in onGetMessage.
		liandongManager.connectDevice();

		plusPoints = findViewById(R.id.plus);
		minusPoints = findViewById(R.id.minus);
		horizontalListView = findViewById(R.id.horizontallistview);
		pathDatas = new ArrayList<>();
		// Binds each map's "info" key to the R.id.info view of item_liandong_ab.
		adapter = new HorizontalItemAdapter(this, pathDatas, R.layout.item_liandong_ab, new String[] { "info" },
				new int[] { R.id.info });
		horizontalListView.setAdapter(adapter);
		liandongPoints = new ArrayList<>();
		plusPoints.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				addPoint();
			}
		});
		minusPoints.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Minus clears every point, not just the last. Video and take are disabled because
				// they need at least two points.
				if (pathDatas.size() != 0)
				{
					liandongPoints.clear();
					pathDatas.clear();
					videoBtn.setEnabled(false);
					takeBtn.setEnabled(false);
					adapter.notifyDataSetChanged();
					mWeebillSeek.clearFlagPoint();
				}
			}
		});
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Sends the gimbal to the stored angles of the tapped item; the carriage does not
				// move.
				weeBill.moveToPoint(liandongPoints.get(position).getWeebillPoint());
			}
		});
		initSlidewayView();
	}

	private synchronized void addPoint()
	{
		// Makes the coming EVENT_CONFIRM_B toast use the plus-confirm text.
		isClickPlus = true;
		// The first point confirms B whenever the carriage is past A. Later points confirm B only
		// when the carriage is beyond the current B.
		if ((slideway.getPointCurrent() - slideway.getPointA()) > 0)
		{
			if (curLiandongPoint != null)
			{
				if (slideway.getPointCurrent() > slideway.getPointB())
				{
					slideway.confirmB();
				}
			} else
			{
				slideway.confirmB();
			}
		}
		HashMap<String, Object> map = new HashMap<>();
		// Labels points A, B, C, ...
		map.put("info", String.format("%c", pathDatas.size() + 65));
		pathDatas.add(pathDatas.size(), map);
		// Cleared before the requests go out, so the reply handler appends a new LiandongPoint.
		curLiandongPoint = null;
		// Refreshes the carriage position that the gimbal reply handler then reads and clamps.
		slideway.readCurpoint();
		// Set before the gimbal request so the reply is not taken as the launch point.
		isReadValue = true;
		weeBill.getCurrentPoint();
		// Dismissed in the EVENT_WEEBILL_GETCURRENT handler once the point has been stored.
		progressDialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
		progressDialog.show();
	}

	private int getRandomColor()
	{
		// Each channel is 127 to 254, since (int)(128 * random) is 0 to 127, which keeps flag
		// colours light. The 255 << 24 term gives full alpha.
		int mRed = 127 + (int) (128 * Math.random());
		int mGreen = 127 + (int) (128 * Math.random());
		int mBlue = 127 + (int) (128 * Math.random());
		return ((255 << 24) + (mRed << 16) + (mGreen << 8) + mBlue);
	}

	private void initSlidewayView()
	{
		mALeft = findViewById(R.id.a_left_img);
		mARight = findViewById(R.id.a_right_img);
		mAConfirm = findViewById(R.id.a_confirm_img);
		// Plain jog buttons: no A limit check, no seek-bar polling and no whichPress; press moves,
		// release pauses.
		mALeft.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{

					if (slideway != null)
					{
						slideway.move(true);
					}
					isRun = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					if (slideway != null)
					{
						slideway.pause();
					}
					isRun = false;
				}
				return true;
			}
		});
		mARight.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (slideway != null)
					{
						slideway.move(false);
					}
					isRun = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					if (slideway != null)
					{
						slideway.pause();
					}
					isRun = false;
				}
				return true;
			}
		});
	}

	/**
	 * Steps the given progress view by increase every 50 ms while isRun stays true. It stops early
	 * at progress 30 when decreasing or 970 when increasing.
	 */
	private void startMove(MyProgress mProgressView, int increase)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				int progress = mProgressView.getProgress();
				// A bar at 25 with increase -5 stops at once; at 500 with +10 it keeps stepping
				// until 970 or release.
				if (progress <= 30 && increase < 0)
				{
					return;
				} else if (progress >= 970 && increase > 0)
				{
					return;
				}
				if (isRun)
				{
					mProgressView.setProgress(progress + increase);
					startMove(mProgressView, increase);
				}
			}
		}, 50);
	}

	public void onAConfirmClick(View view)
	{
		slideway.confirmA();
		// Only A's bit is added; a B bit set earlier stays.
		mConfirmCount |= 0x01;
	}

	public void onBConfrimClick(View view)
	{
		// Makes the EVENT_CONFIRM_B toast use the plain B-confirm text.
		isClickPlus = false;
		slideway.confirmB();
		mConfirmCount |= 0x02;
	}

	private void setCurrentWeebillPoint(final WeebillPoint weebillPoint)
	{
		if (weebillPoint == null)
		{
			return;
		}

		// Same steps as the EVENT_WEEBILL_GETCURRENT handler, taking the gimbal point directly
		// instead of from a message.
		if (curLiandongPoint == null)
		{
			curLiandongPoint = new LiandongPoint();
			liandongPoints.add(curLiandongPoint);
		}
		curLiandongPoint.setWeebillPoint(weebillPoint);
		// The carriage position is clamped into [A, B]: with A 1000 and B 9000, a reading of 500
		// is stored as 1000 and 9500 as 9000.
		long slidewayPoint = slideway.getPointCurrent();
		if (slidewayPoint < slideway.getPointA())
		{
			slidewayPoint = slideway.getPointA();
		} else if (slidewayPoint > slideway.getPointB())
		{
			slidewayPoint = slideway.getPointB();
		}
		curLiandongPoint.setSlidewayPoint(slidewayPoint);
		int mRed = 127 + (int) (128 * Math.random());
		int mGreen = 127 + (int) (128 * Math.random());
		int mBlue = 127 + (int) (128 * Math.random());
		int color = ((255 << 24) + (mRed << 16) + (mGreen << 8) + mBlue);
		curLiandongPoint.setPointColor(color);
		// The flag goes at the seek bar's current progress, which EVENT_GETCUR replies keep in
		// step with the carriage.
		mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int) mWeebillSeek.getProgress(), color));
		LogToFile.log("LiandongAB",
				"A：" + slideway.getPointA() + " B：" + slideway.getPointB() + " 滑轨位置：" + slidewayPoint);
		LogToFile.log("LiandongAB",
				"联动获取稳定器位置 X：" + weebillPoint.getxAngle() + ", Y:" + weebillPoint.getyAngle() + ", Z:"
						+ weebillPoint.getzAngle());
	}

	/**
	 * The delta is not applied here; the bar moves only when the requested reading comes back as
	 * EVENT_GETCUR. Rescheduling ends on the first tick after isRun turns false.
	 */
	private void startMove(SlidewayProgessView progress, float delta)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isRun)
				{
					slideway.readCurpoint();
					startMove(progress, delta);
				}
			}
		}, 200);
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.activity_liandong_ab;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(final EventBusMessage message)
	{
		LogToFile.log("Liandong", "onMessage Receive " + message.getCode());
		switch (message.getCode())
		{
		case EventBusMessage.EVENT_WEEBILL_GETCURRENT:
			// Current gimbal position
			WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
			// An unrequested reading becomes the launch point only once; later unrequested
			// readings fall through and are stored as path points.
			if (!isReadValue && launchPoint == null)
			{
				launchPoint = new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(),
						weebillPoint.getzAngle());
				LogToFile.log("LiandongAB", "设置启动角度：" + launchPoint.getxAngle());
				break;
			}
			// Created here, not in addPoint, so liandongPoints grows only when a gimbal reading
			// actually arrives.
			if (curLiandongPoint == null)
			{
				curLiandongPoint = new LiandongPoint();
				liandongPoints.add(curLiandongPoint);
			}
			curLiandongPoint.setWeebillPoint(weebillPoint);
			// Clamped into [A, B] in the same way as in setCurrentWeebillPoint, so a point never
			// falls outside the confirmed span.
			long slidewayPoint = slideway.getPointCurrent();
			if (slidewayPoint < slideway.getPointA())
			{
				slidewayPoint = slideway.getPointA();
			} else if (slidewayPoint > slideway.getPointB())
			{
				slidewayPoint = slideway.getPointB();
			}
			curLiandongPoint.setSlidewayPoint(slidewayPoint);
			// Each point gets its own random light colour, shared by the LiandongPoint and its
			// seek-bar flag.
			rDcolor = getRandomColor();
			LogToFile.log("LiandongAB", "这是seekbar得到的点颜色" + rDcolor);
			curLiandongPoint.setPointColor(rDcolor);
			mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int) mWeebillSeek.getProgress(), rDcolor));
			LogToFile.log("LiandongAB",
					"联动B设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway
							.getPointB() - slideway.getPointA()));
			LogToFile.log("LiandongAB",
					"联动获取稳定器位置 X：" + weebillPoint.getxAngle() + ", Y:" + weebillPoint.getyAngle() + ", Z:"
							+ weebillPoint.getzAngle());
			// Counts labels, which addPoint adds before the reply, so the second reply enables
			// both run buttons.
			if (pathDatas.size() >= 2)
			{
				videoBtn.setEnabled(true);
				takeBtn.setEnabled(true);
			}
			adapter.notifyDataSetChanged();
			// Clears the pending-read flag and closes the wait dialog opened by addPoint.
			synchronized (LiandongABActivity.class)
			{
				isReadValue = false;
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			break;

		case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
			// Connection status
			final String mac = message.getMac();
			// A value of 1 means connected; the MAC identifies which device changed.
			if (message.getValue() == 1)
			{
				if (slideway.getMac().equals(mac))
				{
					slideway.changeMode(1);
				} else if (weeBill.getMac().equals(mac))
				{
					// When the gimbal reconnects, the user is asked to reset it. OK clears
					// launchPoint so the delayed reading captures a new one.
					DialogUtil.SimpleDialogListener listener = new DialogUtil.SimpleDialogListener()
					{
						@Override
						public void onOk()
						{
							weeBill.reset();
							launchPoint = null;
							// The reading waits 1 s after the reset; with isReadValue false and
							// launchPoint null, the reply becomes the launch point.
							mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									weeBill.getCurrentPoint();
								}
							}, 1000);
						}

						@Override
						public void onCancel()
						{
						}
					};
					DialogUtil.affirmDialog(this, listener).show();
				}
				LogToFile.log("LiandongABActivity", "2131820803" + mac + "2131820737");
				ToastManager.show(mContext, "2131820803" + mac + "2131820737");
			} else
			{
				ToastManager.show(mContext, "2131820803" + mac + "2131820831");
			}
			break;

		case EventBusMessage.EVENT_GETCUR:
			// Current slideway position
			long value = message.getValue();
			// Maps the raw value to percent; for example, 15000 gives 50 and 30000 gives 100.
			float progress = value * 100f / 30000f;
			// While the A-side seek button is held, a value of 100 or less pauses the rail and
			// ends the polling loop.
			if (whichPress == 1 && value <= 100)
			{
				whichPress = 0;
				if (slideway != null)
				{
					LogToFile.log("LiandongAB", "current Point receive pause");
					slideway.pause();
				}
				isRun = false;
			}

			LogToFile.log("LiandongAB", "current Point receive " + value);
			mWeebillSeek.setProgress(progress);
			break;

		case EventBusMessage.EVENT_CONFIRM_A:
			// Slideway point A confirmed
			ToastManager.show(this, getResources().getString(R.string.toast_a_confrim));
			// Confirming A moves the seek bar's A to 0 and the carriage to 0, then switches to the
			// gimbal panel.
			mWeebillSeek.setAPoint(0);
			mWeebillSeek.setProgress(0f);
			weebillTextTitle.setEnabled(true);
			onWeebillClick(weebillTextTitle);
			LogToFile.log("LiandongAB",
					"联动A设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway
							.getPointB() - slideway.getPointA()));
			break;

		case EventBusMessage.EVENT_CONFIRM_B:
			// Slideway point B confirmed
			if (!isClickPlus)
			{
				ToastManager.show(this, getResources().getString(R.string.toast_b_confirm));
			} else if (isClickPlus)
			{
				ToastManager.show(this, getResources().getString(R.string.toast_plus_confirm));
			}
			LogToFile.log("LiandongAB",
					"联动B设置 A：" + slideway.getPointA() + ", B:" + slideway.getPointB() + ", dT:" + (slideway
							.getPointB() - slideway.getPointA()));
			break;
		case EventBusMessage.EVENT_LIANDONG_YUSHE:
			// Saved path selected
			if (launchPoint == null)
			{
				DialogUtil.SimpleDialogListener listener = new DialogUtil.SimpleDialogListener()
				{
					@Override
					public void onOk()
					{
						weeBill.reset();
						launchPoint = null;
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								weeBill.getCurrentPoint();
							}
						}, 500);
					}

					@Override
					public void onCancel()
					{
					}
				};
				DialogUtil.affirmDialog(this, listener).show();
				break;
			}
			LiandongListBean bean = (LiandongListBean) message.getObj();
			// Restores the saved A–B length on the slideway before the point positions are
			// computed from it.
			slideway.setABLen(bean.getAbLen());
			// Finds the saved points whose uuid column matches the bean's uuid in string form.
			ArrayList<LiandongPointBean> pointBeans = (ArrayList<LiandongPointBean>) LitePal
					.where("uuid=?", bean.getUuid() + "").find(LiandongPointBean.class);
			// Clears the current points, labels and flags so the loaded path replaces them.
			if (liandongPoints != null)
			{
				liandongPoints.clear();
			} else
			{
				liandongPoints = new ArrayList<>();
			}
			pathDatas.clear();
			mWeebillSeek.clearFlagPoint();
			for (int i = 0; i < pointBeans.size(); i++)
			{
				LiandongPointBean pB = pointBeans.get(i);
				LiandongPoint lP = pB.getLiandongPoint(launchPoint);
				// abPercent is a fraction of the span: with A 1000, total length 20000 and
				// abPercent 0.25, the carriage point is 6000.
				lP.setSlidewayPoint((long) (slideway.getPointA() + (slideway.getTotleLen() * pB.getAbPercent())));
				LogToFile.log("liandong",
						"从预设获取 A位置：" + lP.getSlidewayPoint() + ", x角度：" + lP.getWeebillPoint().getxAngle() + ", y角度："
								+ lP.getWeebillPoint().getyAngle() + ", z角度：" + lP.getWeebillPoint().getzAngle());
				liandongPoints.add(lP);
				HashMap<String, Object> map = new HashMap<>();
				map.put("info", String.format("%c", pathDatas.size() + 65));
				pathDatas.add(pathDatas.size(), map);
				// The same fraction sets the flag; 0.25 puts it at 25 on the 0–100 bar.
				mWeebillSeek.addFlagPoint(new SlidewayProgessView.FlagePoint((int) (pB.getAbPercent() * 100),
						lP.getPointColor()));
			}
			adapter.notifyDataSetChanged();
			// Enabled without a count check, even if the saved path holds fewer than two points.
			videoBtn.setEnabled(true);
			takeBtn.setEnabled(true);
			// The seek bar is set to span 0–100 only when the restored B lies past A.
			if ((slideway.getPointB() - slideway.getPointA()) > 0)
			{
				mWeebillSeek.setAPoint(0);
				mWeebillSeek.setProgress(0f);
				mWeebillSeek.setBPoint(100);
				weebillTextTitle.setEnabled(true);
			}
			if (listDialog != null)
			{
				listDialog.dismiss();
			}
			break;
		}
	}

	public void onSlidewayClick(View view)
	{
		// Highlights the slideway title in white, greys the gimbal title, and shows only the
		// slideway panel.
		slidewayTextTitle.setTextColor(Color.WHITE);
		weebillTextTitle.setTextColor(0xFF535353);
		weebillLayout.setVisibility(View.GONE);
		slidewayLayout.setVisibility(View.VISIBLE);
	}

	public void onWeebillClick(View view)
	{
		slidewayTextTitle.setTextColor(0xFF535353);
		weebillTextTitle.setTextColor(Color.WHITE);
		weebillLayout.setVisibility(View.VISIBLE);
		slidewayLayout.setVisibility(View.GONE);
	}

	public void onBackClick(View view)
	{
		onBackPressed();
	}

	public void onVideoClick(View view)
	{
		// If the carriage is past B, it is nudged in the move(true) direction for 200 ms before
		// the mode changes.
		if (slideway.getPointCurrent() > slideway.getPointB())
		{
			ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable()
			{
				@Override
				public void run()
				{
					slideway.move(true);
					try
					{
						// Sleeps on a pool thread so the UI thread is not blocked; the activity
						// switch below runs at the same time.
						Thread.sleep(200);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					slideway.pause();
					slideway.changeMode(2);
				}
			});
		} else
		{
			slideway.changeMode(2);
		}
		// The recorded points reach the next activity through the manager, not through the intent.
		liandongManager.setLiandongPoints(liandongPoints);
		startActivity(new Intent(this, LiandongVideoActivity.class));
		// Finishing removes this screen from the back stack, so onBackPressed and its disconnect
		// do not run here.
		finish();
	}

	public void onTakeClick(View view)
	{
		if (slideway.getPointCurrent() > slideway.getPointB())
		{
			ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable()
			{
				@Override
				public void run()
				{
					slideway.move(true);
					try
					{
						Thread.sleep(200);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					slideway.pause();
					slideway.changeMode(3);
				}
			});
		} else
		{
			slideway.changeMode(3);
		}
		liandongManager.setLiandongPoints(liandongPoints);
		startActivity(new Intent(this, LiandongDelayActivity.class));
		finish();
	}

	/**
	 * Shared by the touch handlers and the posted polling runnables; those runnables reschedule
	 * only while it is true.
	 */
	private boolean	isRun	= false;

	public void onWeebillResetClick(View view)
	{
		// Resets the gimbal only; launchPoint keeps its old value here, unlike the dialog-driven
		// resets.
		weeBill.reset();
	}

}
