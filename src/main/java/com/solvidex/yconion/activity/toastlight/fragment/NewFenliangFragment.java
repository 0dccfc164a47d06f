/*
 * Drives a light-mixing screen with red, green, blue, warm and white sliders; the minus and plus
 * buttons clamp each slider to 0..100. Each slider change copies all five values into the current
 * RootDevice, if one exists, and repaints the screen background as a mix of those channels. The
 * device is sent values only when the change came from a drag or a button. The flags isTouchDown
 * and isBtnDown, shared by the click and slider listeners, tell user changes apart from
 * programmatic ones such as the reload on a page-change event. A bottom menu and an adjustment
 * panel are swapped with animations, text and icons turn black over bright mixes, and
 * getQRCodeInfo packs the current values into a byte string.
 */
package com.solvidex.yconion.activity.toastlight.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.view.toastlightview.MoveTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFenliangFragment extends BaseFragment {
	private static final int[] cctBGColors = new int[]{
			-19877, -18846, -18071, -17041, -16266, -15492, -14718, -13945, -13427,
			-12654, -12137, -11364, -10847, -10330, -9813, -9297, -8780, -8264, -7748, -7488, -6972, -6712, -6196,
			-5936, -5421, -5161, -4646, -4386, -4127, -3868, -3609, -3094, -2835, -2576, -2317, -2059, -1800, -1541,
			-1539, -66817, -198401, -329729, -526849, -658177, -789505, -921089, -1052417, -1118209, -1249537, -1380865,
			-1446657, -1578241, -1709569, -1775105, -1840897, -1972225, -2038017, -2103809, -2235137, -2300929,
			-2366721, -2432257, -2498049, -2563841, -2629633, -2695169, -2760961, -2826753, -2892289, -2958081,
			-3023617, -3089409, -3155201
	};

	/**
	 * Root view inflated in onCreateView; refreshUI paints the mixed colour onto its background,
	 * so it must be set before any slider fires.
	 */
	private View mview;
	private MoveTextView redMoveTextView, greenMoveTextView, blueMoveTextView, warmMoveTextView, whiteMoveTextView;
	private TextView redValueText, greenValueText, blueValueText, warmValueText, whiteValueText;
	private AnimationManager animationManager;

	private LinearLayout canshuMenuLayout;
	private LinearLayout canshuTiaojieView , valueShowView;
	private TextView redTipText, greenTipText, blueTipText, warmTipText, whiteTipText;
	private TextView rTipText, gTipText, bTipText, wwTipText, wTipText;
	private TextView canshuBtn, scanBtn, shareBtn, wanchengBtn;
	private ImageView redSubImageView, redAddImageView;
	private SeekBar redSeek;
	private ImageView greenSubImageView, greenAddImageView;
	private SeekBar greenSeek;
	private ImageView blueSubImageView, blueAddImageView;
	private SeekBar blueSeek;
	private ImageView warmSubImageView, warmAddImageView;
	private SeekBar warmSeek;
	private ImageView whiteSubImageView, whiteAddImageView;
	private SeekBar whiteSeek;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while set, each progress change
	 * is sent to the device.
	 */
	private boolean isTouchDown = false;
	/**
	 * Set by a minus or plus press just before its setProgress call, so the resulting
	 * onProgressChanged sends once; that callback clears it, and so does the end of onClick.
	 */
	private boolean isBtnDown = false;
	private ImageView canshuMenuShowBtn;
	private ImageView canshuMenuCloseBtn;
	private boolean isMenuBtn;

	private Context mContext;


	private View.OnClickListener btnClick = new View.OnClickListener() {

		// One handler serves every button; the view id picks the action.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				// Each minus case lowers its slider by one with a floor of 0, and each plus case
				// raises it by one with a cap of 100, e.g. plus at 100 stays 100. setProgress runs
				// onProgressChanged only when the value actually changes.
				case R.id.red_sub_img:
					isBtnDown = true;
					int red_sub = redSeek.getProgress() - 1;
					if (red_sub < 0) {
						red_sub = 0;
					}
					redSeek.setProgress(red_sub);
					break;
				case R.id.red_add_img:
					isBtnDown = true;
					int red_add = redSeek.getProgress() + 1;
					if (red_add > 100) {
						red_add = 100;
					}
					redSeek.setProgress(red_add);
					break;
				case R.id.green_sub_img:
					isBtnDown = true;
					int green_sub = greenSeek.getProgress() - 1;
					if (green_sub < 0) {
						green_sub = 0;
					}
					greenSeek.setProgress(green_sub);
					break;
				case R.id.green_add_img:
					isBtnDown = true;
					int green_add = greenSeek.getProgress() + 1;
					if (green_add > 100) {
						green_add = 100;
					}
					greenSeek.setProgress(green_add);
					break;
				case R.id.blue_sub_img:
					isBtnDown = true;
					int blue_sub = blueSeek.getProgress() - 1;
					if (blue_sub < 0) {
						blue_sub = 0;
					}
					blueSeek.setProgress(blue_sub);
					break;
				case R.id.blue_add_img:
					isBtnDown = true;
					int blue_add = blueSeek.getProgress() + 1;
					if (blue_add > 100) {
						blue_add = 100;
					}
					blueSeek.setProgress(blue_add);
					break;
				case R.id.warm_sub_img:
					isBtnDown = true;
					int warm_sub = warmSeek.getProgress() - 1;
					if (warm_sub < 0) {
						warm_sub = 0;
					}
					warmSeek.setProgress(warm_sub);
					break;
				case R.id.warm_add_img:
					isBtnDown = true;
					int warm_add = warmSeek.getProgress() + 1;
					if (warm_add > 100) {
						warm_add = 100;
					}
					warmSeek.setProgress(warm_add);
					break;
				case R.id.white_sub_img:
					isBtnDown = true;
					int white_sub = whiteSeek.getProgress() - 1;
					if (white_sub < 0) {
						white_sub = 0;
					}
					whiteSeek.setProgress(white_sub);
					break;
				case R.id.white_add_img:
					isBtnDown = true;
					int white_add = whiteSeek.getProgress() + 1;
					if (white_add > 100) {
						white_add = 100;
					}
					whiteSeek.setProgress(white_add);
					break;

				// Scan and share are not handled here; they are posted on the default EventBus for
				// whichever subscriber takes those codes.
				case R.id.scan_btn:
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SCAN));
					break;
				case R.id.share_btn:
					EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SHARE));
					break;
				case R.id.canshu_btn:
					// The nested onClick on canshuMenuCloseBtn below runs the close_menu_btn case,
					// starting the menu hide animation; it also clears isBtnDown, which is already
					// false on this path.
					canshuTiaojieView.setVisibility(View.VISIBLE);
					valueShowView.setVisibility(View.GONE);

					// 点击的时候就直接关闭菜单
					btnClick.onClick(canshuMenuCloseBtn);

					// 根据各通道数值改变图标的颜色
					int targetColor = 0;
					// targetColor counts R, G and B above 70. Warm above 60, white above 45, or
					// all five above their low marks (30 each for R, G and B, 22 for white, 10 for
					// warm) force it to 2. At 2 or more the mix counts as bright and a black icon
					// is used. E.g. R=80, G=80, rest 0 gives 2, black; R=80 alone gives 1, white.
					// The same rule appears in the hide animation and in refreshUI, so the three
					// must stay in step.
					if (redSeek.getProgress() > 70) {
						targetColor++;
					}
					if (greenSeek.getProgress() > 70) {
						targetColor++;
					}
					if (blueSeek.getProgress() > 70) {
						targetColor++;
					}
					if (warmSeek.getProgress() > 60) {
						targetColor = 2;
					}
					if (whiteSeek.getProgress() > 45) {
						targetColor = 2;
					}

					if (redSeek.getProgress() > 30 && greenSeek.getProgress() > 30 && blueSeek.getProgress() > 30 &&
							whiteSeek.getProgress() > 22 && warmSeek.getProgress() > 10) {
						targetColor = 2;
					}

					// A down arrow, since the panel is now open and the show button is what closes
					// it.
					if (targetColor >= 2) {
						canshuMenuShowBtn.setImageResource(R.drawable.vector_down_black);
					} else {
						canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
					}

					break;
				// Slides the menu down. Only when the animation ends is the menu hidden and the
				// show button made visible and clickable again, which undoes what the open branch
				// below did.
				case R.id.close_menu_btn:
					NewFenliangFragment.this.animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							canshuMenuLayout.setVisibility(View.GONE);
							canshuMenuShowBtn.setEnabled(true);
							canshuMenuShowBtn.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					break;
				// The show button and the done button share this toggle: with the adjustment panel
				// open they animate it away, otherwise they open the bottom menu.
				case R.id.control_menu_btn:
				case R.id.wancheng_btn:
					if (canshuTiaojieView.getVisibility() == View.VISIBLE) {
						animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// 根据各通道数值改变图标的颜色
								int targetColor = 0;
								// The icon is chosen after the hide animation and uses an up arrow
								// because the panel is now closed. The visibility swap below is
								// also deferred, so the panel stays shown while it animates.
								if (redSeek.getProgress() > 70) {
									targetColor++;
								}
								if (greenSeek.getProgress() > 70) {
									targetColor++;
								}
								if (blueSeek.getProgress() > 70) {
									targetColor++;
								}
								if (warmSeek.getProgress() > 60) {
									targetColor = 2;
								}
								if (whiteSeek.getProgress() > 45) {
									targetColor = 2;
								}

								if (redSeek.getProgress() > 30 && greenSeek.getProgress() > 30 && blueSeek.getProgress() > 30 &&
										whiteSeek.getProgress() > 22 && warmSeek.getProgress() > 10) {
									targetColor = 2;
								}

								if (targetColor >= 2) {
									canshuMenuShowBtn.setImageResource(R.drawable.vector_up);
								} else {
									canshuMenuShowBtn.setImageResource(R.drawable.vector_up_white);
								}
								canshuTiaojieView.setVisibility(View.GONE);
								valueShowView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
					} else {
						// The show button is disabled and made invisible before the slide-up, so
						// it takes no taps while the menu is open; INVISIBLE keeps its layout
						// space. The close_menu_btn animation end restores it.
						canshuMenuLayout.setVisibility(View.VISIBLE);
						canshuMenuShowBtn.setEnabled(false);
						canshuMenuShowBtn.setVisibility(View.INVISIBLE);
						animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_up_show, null);
					}
					break;
			}
			// A press at a bar's end changes nothing, so the flag is cleared here too.
			isBtnDown = false;
		}
	};
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only the moved slider's own indicator and value text are updated here; the other
			// four keep theirs.
			switch (seekBar.getId()) {
				case R.id.red_seek:
					redMoveTextView.setProgress(progress);
					redValueText.setText("" + progress);
					break;
				case R.id.green_seek:
					greenMoveTextView.setProgress(progress);
					greenValueText.setText("" + progress);
					break;
				case R.id.blue_seek:
					blueMoveTextView.setProgress(progress);
					blueValueText.setText("" + progress);
					break;
				case R.id.warm_seek:
					warmMoveTextView.setProgress(progress);
					warmValueText.setText("" + progress);
					break;
				case R.id.white_seek:
					whiteMoveTextView.setProgress(progress);
					whiteValueText.setText("" + progress);
					break;
			}

			// All five sliders, not just the moved one, are copied into the model, so whenever a
			// device exists it mirrors the whole UI after any change.
			RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
			if (rootDevice != null) {
				rootDevice.setColorR(redSeek.getProgress());
				rootDevice.setColorG(greenSeek.getProgress());
				rootDevice.setColorB(blueSeek.getProgress());
				rootDevice.setColorC(warmSeek.getProgress());
				rootDevice.setColorW(whiteSeek.getProgress());
			}
			// refreshUI reads the model values just written, so it has to come after these
			// setters; with no device it does nothing.
			refreshUI();

			// Only user-driven changes reach the device. A programmatic setProgress, as in
			// onEventMessage, has both flags false and sends nothing. Drag updates pass false to
			// sendRGBCW, while the release in onStopTrackingTouch passes true.
			if (isTouchDown || isBtnDown) {
				isBtnDown = false;
				if(rootDevice!=null){
					if(rootDevice.isDeviceConnected()){
						rootDevice.sendRGBCW(false);
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Marks the start of a drag so that onProgressChanged sends each intermediate value.
			isTouchDown = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release the values are written again and sent once more with the argument true,
			// after the drag's own sends made with false.
			isTouchDown = false;
			RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
			if (rootDevice != null) {
				rootDevice.setColorR(redSeek.getProgress());
				rootDevice.setColorG(greenSeek.getProgress());
				rootDevice.setColorB(blueSeek.getProgress());
				rootDevice.setColorC(warmSeek.getProgress());
				rootDevice.setColorW(whiteSeek.getProgress());
				if(rootDevice.isDeviceConnected()){
					rootDevice.sendRGBCW(true);
				}
				refreshUI();
			}

		}
	};

	@Override
	public void onDestroy() {
		// Removes the subscription made in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	public void onViewShow() {
		// Resends the model's current values with sendRGBCW(true) when the device is connected;
		// the sliders are not read here.
		RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
		if(rootDevice!=null) {
			if (rootDevice.isDeviceConnected()) {
				rootDevice.sendRGBCW(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Guarded because onCreateView can run again for the same fragment instance, and EventBus
		// throws when a subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Inflated without a parent, so layout_ attributes on the layout's root are not applied;
		// the view is kept in mview for refreshUI.
		mview = inflater.inflate(R.layout.fragment_newfenliang, null);
		mContext = getContext();
		animationManager = new AnimationManager(mContext);
		initView(mview);
		return mview;
	}

	/**
	 * Looks up every widget and attaches the shared click and slider listeners. Every field the
	 * listeners and refreshUI use is assigned here, which is why the listeners only start working
	 * after this runs.
	 */
	private void initView(View view) {
		canshuMenuLayout = view.findViewById(R.id.control_menu_layout);
		canshuMenuShowBtn = view.findViewById(R.id.control_menu_btn);
		canshuMenuShowBtn.setOnClickListener(btnClick);
		canshuMenuCloseBtn = view.findViewById(R.id.close_menu_btn);
		canshuMenuCloseBtn.setOnClickListener(btnClick);

		canshuTiaojieView = view.findViewById(R.id.canshutiaojie_layout);
		valueShowView = view.findViewById(R.id.valueshow_layout);
		redTipText = view.findViewById(R.id.red_tip);
		greenTipText = view.findViewById(R.id.green_tip);
		blueTipText = view.findViewById(R.id.blue_tip);
		warmTipText = view.findViewById(R.id.warm_tip);
		whiteTipText = view.findViewById(R.id.white_tip);
		rTipText = view.findViewById(R.id.r_tip);
		gTipText = view.findViewById(R.id.g_tip);
		bTipText = view.findViewById(R.id.b_tip);
		wwTipText = view.findViewById(R.id.ww_tip);
		wTipText = view.findViewById(R.id.w_tip);
		canshuBtn = view.findViewById(R.id.canshu_btn);
		canshuBtn.setOnClickListener(btnClick);
		scanBtn = view.findViewById(R.id.scan_btn);
		scanBtn.setOnClickListener(btnClick);
		shareBtn = view.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(btnClick);
		wanchengBtn = view.findViewById(R.id.wancheng_btn);
		wanchengBtn.setOnClickListener(btnClick);

		redSubImageView = view.findViewById(R.id.red_sub_img);
		redSubImageView.setOnClickListener(btnClick);
		redAddImageView = view.findViewById(R.id.red_add_img);
		redAddImageView.setOnClickListener(btnClick);
		redMoveTextView = view.findViewById(R.id.red_v);
		redSeek = view.findViewById(R.id.red_seek);
		redSeek.setOnSeekBarChangeListener(seekBarChangeListener);

		greenSubImageView = view.findViewById(R.id.green_sub_img);
		greenSubImageView.setOnClickListener(btnClick);
		greenAddImageView = view.findViewById(R.id.green_add_img);
		greenAddImageView.setOnClickListener(btnClick);
		greenMoveTextView = view.findViewById(R.id.green_v);
		greenSeek = view.findViewById(R.id.green_seek);
		greenSeek.setOnSeekBarChangeListener(seekBarChangeListener);

		blueSubImageView = view.findViewById(R.id.blue_sub_img);
		blueSubImageView.setOnClickListener(btnClick);
		blueAddImageView = view.findViewById(R.id.blue_add_img);
		blueAddImageView.setOnClickListener(btnClick);
		blueMoveTextView = view.findViewById(R.id.blue_v);
		blueSeek = view.findViewById(R.id.blue_seek);
		blueSeek.setOnSeekBarChangeListener(seekBarChangeListener);

		warmSubImageView = view.findViewById(R.id.warm_sub_img);
		warmSubImageView.setOnClickListener(btnClick);
		warmAddImageView = view.findViewById(R.id.warm_add_img);
		warmAddImageView.setOnClickListener(btnClick);

		warmMoveTextView = view.findViewById(R.id.warm_v);
		warmSeek = view.findViewById(R.id.warm_seek);
		warmSeek.setOnSeekBarChangeListener(seekBarChangeListener);

		whiteSubImageView = view.findViewById(R.id.white_sub_img);
		whiteSubImageView.setOnClickListener(btnClick);
		whiteAddImageView = view.findViewById(R.id.white_add_img);
		whiteAddImageView.setOnClickListener(btnClick);
		whiteMoveTextView = view.findViewById(R.id.white_v);
		whiteSeek = view.findViewById(R.id.white_seek);
		whiteSeek.setOnSeekBarChangeListener(seekBarChangeListener);

		redValueText = view.findViewById(R.id.red_valtext);
		greenValueText = view.findViewById(R.id.green_valtext);
		blueValueText = view.findViewById(R.id.blue_valtext);
		warmValueText = view.findViewById(R.id.warm_valtext);
		whiteValueText = view.findViewById(R.id.white_valtext);
	}

	/**
	 * Delivered on the main thread, so the widgets can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventBusMessage m) {
		// On code 5 with value 4 the sliders are reloaded from the device. Each setProgress goes
		// through onProgressChanged, which writes all five sliders back to the model and redraws,
		// without sending, so the reported values are read before the first slider moves.
		if (m.getCode() == EventBusMessage.EVENT_SHOWPAGE_CHANGE) {

			if (m.getValue() == 4L) {
				//刷新参数
				RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
				if(rootDevice!=null){
					// The texts are set directly for the case of a slider already at the reported
					// value: setProgress then fires no callback, and the label would otherwise
					// keep whatever it showed.
					redValueText.setText(""+rootDevice.getColorR());
					greenValueText.setText(""+rootDevice.getColorG());
					blueValueText.setText(""+rootDevice.getColorB());
					warmValueText.setText(""+rootDevice.getColorC());
					whiteValueText.setText(""+rootDevice.getColorW());

					int r = rootDevice.getColorR(), g = rootDevice.getColorG(), b = rootDevice.getColorB(), c = rootDevice.getColorC(), w = rootDevice.getColorW();
					redSeek.setProgress(r);
					greenSeek.setProgress(g);
					blueSeek.setProgress(b);
					warmSeek.setProgress(c);
					whiteSeek.setProgress(w);
				}
			}
		}
	}

	/**
	 * Mixes the model's five percentages into one background colour. R, G and B each scale 0..100
	 * to 0..255. Warm adds a tint weighted 255, 208, 153 and white one weighted 255, 252, 251, all
	 * with integer division.
	 */
	private void refreshUI() {
		RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
		if (rootDevice != null) {
			int r = rootDevice.getColorR() * 255 / 100;
			int g = rootDevice.getColorG() * 255 / 100;
			int b = rootDevice.getColorB() * 255 / 100;
			r = r + rootDevice.getColorC() * 255 / 100;
			g = g + rootDevice.getColorC() * 208 / 100;
			b = b + rootDevice.getColorC() * 153 / 100;
			r = r + rootDevice.getColorW() * 255 / 100;
			g = g + rootDevice.getColorW() * 252 / 100;
			b = b + rootDevice.getColorW() * 251 / 100;

			// If any sum passes 255, all three are scaled by 255/max, which keeps their ratio.
			// E.g. R=100, warm=100, rest 0 gives sums 510, 208, 153, scaled to 255, 104, 76.
			int maxChannel = Math.max(Math.max(r,g), b);
			if(maxChannel>255){
				r = r*255/maxChannel;
				g = g*255/maxChannel;
				b = b*255/maxChannel;
			}

			mview.setBackgroundColor(Color.argb(255, r, g, b));
			// Uses the same brightness rule as the click handler; bright mixes switch text, icons
			// and the done button's border to their dark variants.
			int targetColor = 0;
			int textColor = Color.WHITE;
			if (redSeek.getProgress() > 70) {
				targetColor++;
			}
			if (greenSeek.getProgress() > 70) {
				targetColor++;
			}
			if (blueSeek.getProgress() > 70) {
				targetColor++;
			}
			if (warmSeek.getProgress() > 60) {
				targetColor = 2;
			}
			if (whiteSeek.getProgress() > 45) {
				targetColor = 2;
			}

			if (redSeek.getProgress() > 30 && greenSeek.getProgress() > 30 && blueSeek.getProgress() > 30 &&
					whiteSeek.getProgress() > 22 && warmSeek.getProgress() > 10) {
				targetColor = 2;
			}

			if (targetColor >= 2) {
				textColor = Color.BLACK;
				canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_black);
				canshuMenuShowBtn.setImageResource(R.drawable.vector_up);
				wanchengBtn.setBackgroundResource(R.drawable.bg_rect_bord4);
			} else {
				canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_white);

				// Only in the dark case does the show icon depend on the panel: down while it is
				// open, up while it is closed. The bright case uses vector_up either way.
				if(canshuTiaojieView.getVisibility()==View.VISIBLE) {
					canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
				}else{
					canshuMenuShowBtn.setImageResource(R.drawable.vector_up_white);
				}
				wanchengBtn.setBackgroundResource(R.drawable.bg_rect_bord);
			}

			// Every value, tip and button text takes the same colour so that it stays readable
			// over the background.
			redValueText.setTextColor(textColor);
			greenValueText.setTextColor(textColor);
			blueValueText.setTextColor(textColor);
			warmValueText.setTextColor(textColor);
			whiteValueText.setTextColor(textColor);
			redTipText.setTextColor(textColor);
			greenTipText.setTextColor(textColor);
			blueTipText.setTextColor(textColor);
			warmTipText.setTextColor(textColor);
			whiteTipText.setTextColor(textColor);
			rTipText.setTextColor(textColor);
			gTipText.setTextColor(textColor);
			bTipText.setTextColor(textColor);
			wwTipText.setTextColor(textColor);
			wTipText.setTextColor(textColor);


			redMoveTextView.setPaintColor(textColor);
			greenMoveTextView.setPaintColor(textColor);
			blueMoveTextView.setPaintColor(textColor);
			warmMoveTextView.setPaintColor(textColor);
			whiteMoveTextView.setPaintColor(textColor);


			canshuBtn.setTextColor(textColor);
			scanBtn.setTextColor(textColor);
			shareBtn.setTextColor(textColor);
			wanchengBtn.setTextColor(textColor);
		}
	}


	/**
	 * Builds six bytes: a leading 4, then R, G, B, warm and white, each cast to one byte (0..100
	 * fits a signed byte), and converts them with ByteUtils.byteToString. Without a device every
	 * channel is 0.
	 */
	public String getQRCodeInfo() {

		RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
		if (rootDevice != null) {
			byte[] bytes = {4, (byte) rootDevice.getColorR(), (byte) rootDevice.getColorG(), (byte) rootDevice.getColorB(), (byte) rootDevice.getColorC(), (byte) rootDevice.getColorW()};
			return ByteUtils.byteToString(bytes);
		} else {
			byte[] bytes = {4, 0, 0, 0, 0, 0};
			return ByteUtils.byteToString(bytes);
		}

	}

}
