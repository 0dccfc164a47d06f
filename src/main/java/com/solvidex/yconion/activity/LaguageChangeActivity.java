/*
 * Shows one radio button per supported language, checks the saved one, and on a new choice saves
 * it and relaunches the app.
 */
package com.solvidex.yconion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.SPUtils;

/**
 * Picks the app language. The code is saved under SPUtils "language" ("sys" follows the device),
 * which every screen reads in attachBaseContext, so the app restarts from its start to apply it.
 */
public class LaguageChangeActivity extends BaseActivity {
    /**
     * codes and ids are matched by index, so both arrays must keep the same order and length.
     */
    private final String[] codes = {"sys", "zh", "zh-rHK", "en", "ja", "ko"};
    private final int[] ids = {R.id.rb_language_sys, R.id.rb_language_zh, R.id.rb_language_zh_hk,
            R.id.rb_language_en, R.id.rb_language_ja, R.id.rb_language_ko};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = findViewById(R.id.language_group);
        String current = SPUtils.getString(this, "language", "sys");
        // The saved language is checked before the listener is set, so this first check does not
        // save or restart. A saved code that is not in the list leaves every button unchecked.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(current)) group.check(ids[i]);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) SPUtils.setString(this, "language", codes[i]);
            }
            // The launch intent with NEW_TASK and CLEAR_TASK replaces the whole task, so each
            // screen is created again and reads the new language.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_laguage_change;
    }

    public void onBackClick(View view) {
        finish();
    }
}
