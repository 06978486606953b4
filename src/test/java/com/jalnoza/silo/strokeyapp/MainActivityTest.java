package com.jalnoza.silo.strokeyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnoza.silo.billing.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Checks the upgrade page against IabHelper answers set for tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void unpaid() {
        // The test answers are static, so each test is put back to unpaid. As used here, the first
        // argument fails setup, the second names an owned item and the third lets a purchase
        // complete.
        IabHelper.answerForTests(false, null, false);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the billing setup callbacks run before assertions.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Button button(MainActivity a) {
        return a.findViewById(AppResources.IdRes.upgradeBtn);
    }

    private static String errText(MainActivity a) {
        return ((TextView) a.findViewById(AppResources.IdRes.errStr)).getText().toString();
    }

    private static boolean freeVersion(MainActivity a) {
        return a.getSharedPreferences("upginfo", Context.MODE_PRIVATE).getBoolean("freeVer", true);
    }

    @Test
    public void opensSevenPagesAndTheUpgradeIsReadyWhenUnpaid() {
        MainActivity activity = start();
        assertEquals(7, ((ViewGroup) activity.scrollView.getChildAt(0)).getChildCount());
        assertEquals(activity.getString(AppResources.StringRes.tid044), button(activity).getText().toString());
        assertTrue(button(activity).hasOnClickListeners());
        // the button stands below the page's text, not over it
        assertTrue(button(activity).getTop() >= ((ViewGroup) button(activity).getParent()).getChildAt(0).getBottom());
        assertFalse(activity.retryMode);
        assertTrue(freeVersion(activity));
    }

    @Test
    public void aPurchaseTheStoreRefusesChangesNothing() {
        MainActivity activity = start();
        button(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(freeVersion(activity));
        assertEquals(activity.getString(AppResources.StringRes.tid044), button(activity).getText().toString());
        assertEquals("", errText(activity));
    }

    @Test
    public void aCompletedPurchaseUpgrades() {
        MainActivity activity = start();
        IabHelper.answerForTests(false, null, true);
        button(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(freeVersion(activity));
        assertEquals(activity.getString(AppResources.StringRes.tid067), button(activity).getText().toString());
        assertEquals(activity.getString(AppResources.StringRes.tid073), errText(activity));
        // Once upgraded, the button no longer has a click listener.
        assertFalse(button(activity).hasOnClickListeners());
    }

    @Test
    public void anOwnedUpgradeIsRecognised() {
        IabHelper.answerForTests(false, "iap_upgrade", false);
        MainActivity activity = start();
        assertFalse(freeVersion(activity));
        assertEquals(activity.getString(AppResources.StringRes.tid072), errText(activity));
        // the next start shows the full version at once
        MainActivity again = start();
        // The saved full version is shown at once, and no billing helper is made.
        assertEquals(again.getString(AppResources.StringRes.tid067), button(again).getText().toString());
        assertEquals(null, again.billingHelper);
    }

    @Test
    public void aFailedSetupOffersARetry() {
        IabHelper.answerForTests(true, null, false);
        MainActivity activity = start();
        assertEquals(activity.getString(AppResources.StringRes.tid074), button(activity).getText().toString());
        assertEquals(activity.getString(AppResources.StringRes.tid068), errText(activity));
        assertTrue(activity.retryMode);
        IabHelper.answerForTests(false, null, false);
        // Setup now succeeds, so the retry leaves retry mode and clears the error.
        button(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.retryMode);
        assertEquals("", errText(activity));
        assertTrue(freeVersion(activity));
    }
}
