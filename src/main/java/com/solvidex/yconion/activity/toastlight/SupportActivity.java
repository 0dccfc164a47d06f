/*
 * Shows the support layout and closes when its back control is tapped.
 */
package com.solvidex.yconion.activity.toastlight;

import android.os.Bundle;
import android.view.View;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;

public class SupportActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_support;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onBackAction(View v)
    {
        finish();
    }
}
