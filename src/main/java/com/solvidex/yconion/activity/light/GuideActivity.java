/*
 * Four-page guide screen where each Next press hides the current page and shows the following one,
 * and Cancel closes the screen. pageIndex starts at 0 with the first layout shown. onNextAction
 * increments it before switching, so values 1 to 3 select pages two to four. On the last page the
 * Next area is hidden, and any further increment matches no case and leaves the pages as they are.
 */
package com.solvidex.yconion.activity.light;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;

public class GuideActivity extends BaseActivity {

	/**
	 * Always true, so both action handlers always log.
	 */
	final Boolean DEBUG = true;
	final String TAG = "GuideActivity";

	private TextView txCancel, tx_Next;
	private LinearLayout layoutOne, layoutTwo, layoutThird, layoutFour;
	private LinearLayout layoutNext;
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// The translucent status bar lets the guide layout draw beneath it.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		initView();

	}

	// 初始化布局
	private void initView() {

		layoutNext = findViewById(R.id.layout_next);

		txCancel = findViewById(R.id.tx_cancel);
		tx_Next = findViewById(R.id.tx_next);

		layoutOne = findViewById(R.id.layout_one);
		layoutTwo = findViewById(R.id.layout_two);
		layoutThird = findViewById(R.id.layout_third);
		layoutFour = findViewById(R.id.layout_four);

		// Resets to the first page; onNextAction counts on this starting at 0.
		pageIndex = 0;
		layoutOne.setVisibility(View.VISIBLE);
		layoutTwo.setVisibility(View.GONE);
		layoutThird.setVisibility(View.GONE);
		layoutFour.setVisibility(View.GONE);

	}


	@Override
	public int getLayoutID() {
		return R.layout.activity_guide;
	}


	// 取消
	public void onCancelAction(View view) {

		if (DEBUG) {
			Log.d(TAG, "onCancelAction");
		}

		// Closes the guide whatever page is showing.
		finish();

	}

	// 下一步
	public void onNextAction(View view) {

		if (DEBUG) {
			Log.d(TAG, "onNextAction");
		}
		pageIndex++;
		switch (pageIndex) {
		case 1:
			layoutOne.setVisibility(View.GONE);
			layoutTwo.setVisibility(View.VISIBLE);
			layoutThird.setVisibility(View.GONE);
			layoutFour.setVisibility(View.GONE);
			break;
		case 2:
			layoutOne.setVisibility(View.GONE);
			layoutTwo.setVisibility(View.GONE);
			layoutThird.setVisibility(View.VISIBLE);
			layoutFour.setVisibility(View.GONE);
			break;
		case 3:
			layoutOne.setVisibility(View.GONE);
			layoutTwo.setVisibility(View.GONE);
			layoutThird.setVisibility(View.GONE);
			layoutFour.setVisibility(View.VISIBLE);
			// Hiding the Next area on the fourth page ends the sequence, and the guide is then
			// left through Cancel or back.
			layoutNext.setVisibility(View.GONE);
			break;
		}

	}
}
