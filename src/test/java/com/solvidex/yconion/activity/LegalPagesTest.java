/*
 * Checks the two legal screens. The agreement screen shows its text, a back label and the current
 * version. The privacy screen loads the page that matches the language saved under "language" in
 * SPUtils. On both, the back view finishes the activity.
 */
package com.solvidex.yconion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    @Test
    public void agreementPageShowsTextVersionAndBackCloses() {
        FuWuYuYinSiActivity page = Robolectric.buildActivity(FuWuYuYinSiActivity.class).setup().get();
        TextView agreement = page.findViewById(R.id.agreement_txt);
        assertEquals(page.getString(R.string.agreement_text), agreement.getText().toString());
        assertEquals(page.getString(R.string.back), ((TextView) page.findViewById(R.id.callBack)).getText().toString());
        TextView version = page.findViewById(R.id.version_number_txt);
        // The version line is the currentVersion string, a space, then the version number.
        assertEquals(page.getString(R.string.currentVersion) + " 1.5.7", version.getText().toString());
        page.findViewById(R.id.callBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPageFollowsTheSavedLanguage() {
        // A new activity is built after each language change; zh and en each load their own
        // privacy page.
        SPUtils.setString(RuntimeEnvironment.getApplication(), "language", "zh");
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = page.findViewById(R.id.privacy_wb);
        assertEquals("https://app.vendor.example/doc/app/privacy_CNA.html", shadowOf(web).getLastLoadedUrl());
        SPUtils.setString(RuntimeEnvironment.getApplication(), "language", "en");
        web = Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.privacy_wb);
        assertEquals("https://app.vendor.example/doc/app/privacy_ENA.html", shadowOf(web).getLastLoadedUrl());
        // The back view on the first, zh page finishes it.
        page.findViewById(R.id.callBack).performClick();
        assertTrue(page.isFinishing());
    }
}
