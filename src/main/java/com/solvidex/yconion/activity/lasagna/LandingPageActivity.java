/*
 * One button that replaces this page with the teleprompter home.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.solvidex.yconion.R;

/**
 * The teleprompter's landing page; its start button opens the teleprompter home.
 */
public class LandingPageActivity extends AppCompatActivity {
    boolean isTabletPort;
    boolean isTabletLand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        ButterKnife.bind(this);
    }

    public void onStartClick(View view) {
        startActivity(new Intent(this, LasagnaMainActivity.class));
        // Finishing here means going back from the home does not return to this page.
        finish();
    }
}
