/*
 * Checks the settings, language and about screens by building each activity directly with an
 * explicit intent, then reading its views, the SPUtils values it saved and the intents it starts.
 * Screens do not launch one another here. A test checks the intent a tap queued with next, then
 * opens that screen itself with open. State carries across screens only through SPUtils and the
 * system settings, so a later open in the same test sees what an earlier screen saved.
 */
package com.solvidex.yconion.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.FuWuYuYinSiActivity;
import com.solvidex.yconion.activity.LaguageChangeActivity;
import com.solvidex.yconion.activity.PrivacyActivity;
import com.solvidex.yconion.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, language and about, opened as home's help button opens SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The application context. SPUtils and Settings.System are read through it to see what the
     * screens stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> cls) {
        // setup() runs create, start and resume, so the views are ready to read.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Intent next(Activity a) {
        // Pops the next queued started intent, or returns null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void screenSwitchesAreSavedAndVersionShown() {
        SettingActivity s = open(SettingActivity.class);
        Switch dim = s.findViewById(R.id.dim_switch), awake = s.findViewById(R.id.Wakey_switch), lock = s.findViewById(R.id.delay_lock_switch);
        // Defaults with nothing saved: dim is off, keep awake is on and delay lock is on.
        assertFalse(dim.isChecked());
        assertTrue(awake.isChecked());
        assertTrue(lock.isChecked());
        assertEquals("V 1.5.7", ((TextView) s.findViewById(R.id.version_txt)).getText().toString());
        dim.performClick();
        awake.performClick();
        lock.performClick();
        // Each default argument is the opposite of the expected value, so a check passes only if
        // the click stored the new state.
        assertTrue(SPUtils.getBoolean(app, "turnDark", false));
        assertFalse(SPUtils.getBoolean(app, "keepScreenOn", true));
        assertFalse(SPUtils.getBoolean(app, "isDelayLock", true));
        // a new screen starts from the saved states
        assertTrue(((Switch) open(SettingActivity.class).findViewById(R.id.dim_switch)).isChecked());
    }

    @Test
    public void backLeavesAManualBrightnessModeManual() {
        // Manual mode is stored before the screen opens. The default of -1 below makes a missing
        // entry fail too.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        SettingActivity s = open(SettingActivity.class);
        s.findViewById(R.id.setting_back_btn).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void languageIsSavedAndAppliedAfterTheRestart() {
        SettingActivity s = open(SettingActivity.class);
        assertEquals(s.getString(R.string.system_language), ((TextView) s.findViewById(R.id.language_set)).getText().toString());
        s.findViewById(R.id.language_row).performClick();
        // The tap only queues the intent. The language screen is then opened separately.
        assertEquals(LaguageChangeActivity.class.getName(), next(s).getComponent().getClassName());

        LaguageChangeActivity l = open(LaguageChangeActivity.class);
        assertTrue(((RadioButton) l.findViewById(R.id.rb_language_sys)).isChecked());
        ((RadioButton) l.findViewById(R.id.rb_language_ja)).performClick();
        assertEquals("ja", SPUtils.getString(app, "language", "sys"));
        // Choosing a language restarts the app from StartFirstActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the older screens are cleared.
        Intent restart = next(l);
        assertEquals("com.solvidex.yconion.activity.StartFirstActivity", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        SettingActivity again = open(SettingActivity.class);
        // A new screen applies the saved code to its configuration, so its resources resolve in
        // Japanese.
        assertEquals("ja", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(again.getString(R.string.Japanese), ((TextView) again.findViewById(R.id.language_set)).getText().toString());
    }

    @Test
    public void storedCodesMapToTheirLabels() {
        // The stored code zh-rHK must map to the traditional Chinese label and to the matching
        // radio button.
        SPUtils.setString(app, "language", "zh-rHK");
        SettingActivity s = open(SettingActivity.class);
        assertEquals(s.getString(R.string.traditional_chinese), ((TextView) s.findViewById(R.id.language_set)).getText().toString());
        assertTrue(((RadioButton) open(LaguageChangeActivity.class).findViewById(R.id.rb_language_zh_hk)).isChecked());
        // an unknown code shows as the system language
        SPUtils.setString(app, "language", "xx");
        s = open(SettingActivity.class);
        assertEquals(s.getString(R.string.system_language), ((TextView) s.findViewById(R.id.language_set)).getText().toString());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacy() {
        SettingActivity s = open(SettingActivity.class);
        s.findViewById(R.id.about_row).performClick();
        assertEquals(AboutActivity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.yinsixieyirukou).performClick();
        // Both the about row and the privacy entry lead to AboutActivity.
        assertEquals(AboutActivity.class.getName(), next(s).getComponent().getClassName());

        AboutActivity a = open(AboutActivity.class);
        // Shows the same version as the settings screen, with the app name in front.
        assertEquals("YC Onion 1.5.7", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.about_agreement).performClick();
        assertEquals(FuWuYuYinSiActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.about_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.about_back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
