/*
 * Shows a four-page guide, one LinearLayout per page, stepping forward on each Next tap and
 * closing on Cancel. pageIndex counts the taps, and the switch in onNextAction shows only the page
 * that matches it. On the last page the Next control is hidden.
 */
package com.solvidex.yconion.activity.toastlight;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.yconion.R;

public class GuideActivity extends Activity {


    final Boolean DEBUG = true;
    final String TAG ="GuideActivity";
    LinearLayout layoutOne;
    LinearLayout layoutTwo;
    LinearLayout layoutThird;
    LinearLayout layoutFour;
    LinearLayout layoutNext;
    TextView txCancel;
    TextView tx_Next;

    /**
     * Counts Next taps from 0; values past 3 match no case, so further taps change nothing.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        initView();

    }

    private void initView() {

        layoutNext = findViewById(R.id.layout_next);
        txCancel = findViewById(R.id.tx_cancel);
        tx_Next = findViewById(R.id.tx_next);
        layoutOne = findViewById(R.id.layout_one);
        layoutTwo = findViewById(R.id.layout_two);
        layoutThird = findViewById(R.id.layout_third);
        layoutFour = findViewById(R.id.layout_four);

        // Resets to the first page each time the views are set up, so the guide always opens on
        // page one.
        pageIndex=0;

        layoutOne.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.GONE);
        layoutThird.setVisibility(View.GONE);
        layoutFour.setVisibility(View.GONE);
    }

    public void onCancelAction(View view) {
        if (DEBUG) {
            Log.d(TAG, "onCancelAction");
        }

        finish();
    }

    public void onNextAction(View view) {
        if (DEBUG) {
            Log.d(TAG, "onNextAction");
        }
        pageIndex += 1;
        // Each case sets all four pages at once, so exactly one is visible. Case 3 also hides
        // layoutNext, leaving Cancel as the only way out of the last page.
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
                layoutNext.setVisibility(View.GONE);
                break;

            default:
                break;

        }

    }


}
