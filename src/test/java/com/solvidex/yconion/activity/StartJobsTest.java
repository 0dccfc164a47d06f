/*
 * Walks the start-up path. StartFirstActivity sends a first launch to the consent screen
 * StartActivity2, and a later one, once is_guide_show is stored, to the StartActivity splash,
 * which opens MainActivity after 1500 ms of looper time. Agreeing stores the flag and opens home;
 * refusing asks the process to exit with status 0, which a temporary SecurityManager catches here.
 * The last test opens home with Bluetooth off and switches its two tabs.
 */
package com.solvidex.yconion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** Consent, splash and the home screen's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Consumes the next started intent, or returns null when none is queued.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeOpensHome() {
        Activity first = Robolectric.buildActivity(StartFirstActivity.class).setup().get();
        Intent consent = next(first);
        assertEquals(StartActivity2.class.getName(), consent.getComponent().getClassName());
        // The launcher finishes itself once it has handed off.
        assertTrue(first.isFinishing());

        StartActivity2 start = Robolectric.buildActivity(StartActivity2.class, consent).setup().get();
        // The consent dialog is up as soon as StartActivity2 is set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.save_btn).performClick();
        assertTrue(PrefUtils.getBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", false));
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void refusingConsentEndsTheApp() {
        StartActivity2 start = Robolectric.buildActivity(StartActivity2.class).setup().get();
        // The current manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
            // Reached only if refusing returned without asking to exit.
            throw new AssertionError("Refuse did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing leaves the consent flag unset.
        assertFalse(PrefUtils.getBoolean(start, "is_guide_show", false));
    }

    @Test
    public void laterLaunchShowsSplashThenHome() {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        Activity first = Robolectric.buildActivity(StartFirstActivity.class).setup().get();
        Intent splash = next(first);
        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, splash).setup().get();
        assertEquals(null, next(start));
        // Nothing starts before the splash's delay; 1500 ms of idle time on the main looper brings
        // up home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void homeSwitchesTabsAndOpensWithBluetoothOff() {
        // Bluetooth is off before the home screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ShadowEnvironment.addExternalDir("ext");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = home.findViewById(R.id.title_txt);
        ViewPager pager = home.findViewById(R.id.main_pagerview);
        assertEquals(home.getString(R.string.main_device_title), title.getText().toString());
        home.findViewById(R.id.rb_tab_category).performClick();
        // The category tab shows pager page 1 and its title; the device tab goes back to page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getString(R.string.main_category_title), title.getText().toString());
        home.findViewById(R.id.rb_tab_device).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(home.getString(R.string.main_device_title), title.getText().toString());
    }
}
