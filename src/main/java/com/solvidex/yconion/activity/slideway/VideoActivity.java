/*
 * Shows the fragment_video layout as a BaseActivity screen with no other behavior.
 */
package com.solvidex.yconion.activity.slideway;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;

public class VideoActivity extends BaseActivity {
    @Override
    public int getLayoutID() {
        return R.layout.fragment_video;
    }
}
