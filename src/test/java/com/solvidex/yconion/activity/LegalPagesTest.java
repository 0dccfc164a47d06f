package com.solvidex.yconion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solvidex.yconion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    @Test
    public void agreementPageShowsVersionAndBackCloses() {
        FuWuYuYinSiActivity page = Robolectric.buildActivity(FuWuYuYinSiActivity.class).setup().get();
        TextView version = page.findViewById(R.id.version_number_txt);
        assertEquals(page.getString(R.string.currentVersion) + " 1.5.7", version.getText().toString());
        page.findViewById(R.id.callBack).performClick();
        assertTrue(page.isFinishing());
    }
}
