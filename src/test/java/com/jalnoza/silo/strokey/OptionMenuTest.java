/*
 * Opens the options menu by holding key 66 and checks that its controls change both the saved
 * settings and the running keyboard. Each test starts the service with chosen saved settings,
 * clicks menu views by id, closes the menu through its close button, then reads the stored
 * preferences or the state of the service, its view and KeyboardSettings. The helpers idle the
 * main looper after every click so work posted by the click runs before the asserts.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnoza.silo.strokeyapp.MainActivity;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionMenuTest {

    /** Long press on Enter opens the menu; returns its view. */
    private static View open(KeyboardHost host) {
        // The 850 ms hold passes on both the clock and the looper; the menu lives in symbolPopup,
        // which must exist and be showing before its view is returned.
        host.hold(66, 850);
        assertNotNull(host.service.symbolPopup);
        assertTrue(host.service.symbolPopup.isShowing());
        return host.service.symbolPopup.getContentView();
    }

    private static void click(KeyboardHost host, View menu, int id) {
        // performClick runs the listener at once; the idle then lets anything it posted to the
        // main looper run.
        menu.findViewById(id).performClick();
        host.idle(50);
    }

    private static void close(KeyboardHost host, View menu) {
        click(host, menu, R.id.closeOption);
        // The extra 300 ms lets the work started by closing finish before callers read settings or
        // popups.
        host.idle(300);
    }

    @Test
    public void menuOpensWithTheCurrentValuesAndCloses() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "prevShowLongTime", 1500);
        host.keys(34);
        View menu = open(host);
        // the keys typed before are no longer drawn pressed
        assertFalse(host.view.pressedFlags[host.view.getKeyboard().getKeys().indexOf(host.key(34))]);
        assertEquals("1500 ms", ((TextView) menu.findViewById(R.id.textView13)).getText().toString());
        assertEquals("한국어", ((TextView) menu.findViewById(R.id.textView205)).getText().toString());
        close(host, menu);
        // Closing clears symbolPopup, and the preview time given at start is stored back unchanged
        // as 1500.
        assertNull(host.service.symbolPopup);
        assertEquals(1500, KeyboardHost.saved().getInt("prevShowLongTime", 0));
    }

    @Test
    public void upgradeButtonOfTheFreeVersionOpensTheApp() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        View menu = open(host);
        TextView upgrade = menu.findViewById(R.id.upgradeBtn);
        assertEquals(host.service.getString(R.string.upgrade), upgrade.getText().toString());
        // The click is expected to call System.exit after starting the app; this security manager
        // lets every permission through but turns the exit into a SecurityException, so the test
        // process survives, and the finally block restores the old manager whatever happens.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            upgrade.performClick();
            fail("the keyboard ends its process after launching the app");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Robolectric still records the started activity, so its target class can be checked after
        // the exit was stopped.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void guideToggleShowsTheStartGuideOnClose() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        View menu = open(host);
        // With this toggle set, closing the menu brings up the guide, which shows as a
        // HorizontalPager in the candidate popup.
        click(host, menu, R.id.toggleButton114);
        close(host, menu);
        host.idle(300);
        assertTrue(host.service.candidatePopup.isShowing());
        assertTrue(host.service.candidatePopup.getContentView() instanceof HorizontalPager);
    }

    @Test
    public void colourThemesAndBackground() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        View menu = open(host);
        // imageButton10 and imageButton16 store btnColor 3 and bgColor 1; colour index 3 then
        // picks the yellow popup drawable and the border colour checked below.
        click(host, menu, R.id.imageButton10);
        click(host, menu, R.id.imageButton16);
        close(host, menu);
        assertEquals(3, KeyboardHost.saved().getInt("btnColor", -1));
        assertEquals(1, KeyboardHost.saved().getInt("bgColor", -1));
        assertEquals(3, KeyboardSettings.getColorIndex());
        assertEquals(R.drawable.popupw_yellow, KeyboardSettings.getPopupDrawable());
        assertEquals(-13364, KeyboardSettings.getBorderColor());
        menu = open(host);
        // This button stores 9, which does not map to one fixed index: the index read back is only
        // required to fall within 0 to 7.
        click(host, menu, R.id.imageButton141);
        close(host, menu);
        assertEquals(9, KeyboardHost.saved().getInt("btnColor", -1));
        int random = KeyboardSettings.getColorIndex();
        assertTrue(random >= 0 && random <= 7);
    }

    @Test
    public void widthModesAndFullWidthToggle() {
        // Starting from layout mode 0 and width setting 0 leaves the width button below as the
        // only change.
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "curLayoutMode", 0, "layoutWidth", 0);
        int full = host.service.getResources().getDisplayMetrics().widthPixels;
        View menu = open(host);
        // imageButton3 stores width setting 2, giving a keyboard 85 percent of the screen wide
        // with no offset; on a 1000-pixel screen that is 850 pixels, and the delta of 1 covers
        // rounding.
        click(host, menu, R.id.imageButton3);
        close(host, menu);
        assertEquals(0, host.service.offsetX);
        assertEquals(full * 85 / 100, host.service.displayWidth, 1);
        assertEquals(2, KeyboardHost.saved().getInt("layoutWidth", -1));
        // Holding key 64 switches to the full screen width and holding it again goes back to 85
        // percent.
        host.hold(64, 850);
        assertEquals(full, host.service.displayWidth);
        host.hold(64, 850);
        assertEquals(full * 85 / 100, host.service.displayWidth, 1);
    }

    @Test
    public void keyHeightAndCompactToggle() {
        // Key heights follow the height setting in dp times the density: setting 0 gives 48 dp,
        // bh5 gives 60 dp, and holding key 63 gives 42 dp, so at density 2 these are 96, 120 and
        // 84 pixels.
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "btnHeight", 0);
        float density = host.service.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(48 * density), host.key(22).height, 1);
        View menu = open(host);
        click(host, menu, R.id.bh5);
        close(host, menu);
        assertEquals(Math.round(60 * density), host.key(22).height, 1);
        host.hold(63, 850);
        assertEquals(Math.round(42 * density), host.key(22).height, 1);
    }

    @Test
    public void numberRowOnTopTypesDigits() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "useTopNumKey", true);
        // With the number row on top, a tap on key 12 types 0 and a 300 ms hold on key 16 types 9,
        // the labels the layout test reads for these keys; key 34 then still types ㅅ.
        host.keys(12);
        host.hold(16, 300);
        host.keys(34);
        assertEquals("09ㅅ", host.text());
        assertTrue(host.key(64).width > 0);
    }

    @Test
    public void soundAndVibrationAreSavedAndApplied() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        View menu = open(host);
        // The two toggles are stored on close; a second KeyboardHost, built without new settings,
        // loads them, and a single press of key 34 then vibrates for 50 ms.
        click(host, menu, R.id.toggleButton105);
        click(host, menu, R.id.toggleButton1105);
        close(host, menu);
        assertTrue(KeyboardHost.saved().getBoolean("useSound", false));
        assertTrue(KeyboardHost.saved().getBoolean("useVibration", false));
        host = new KeyboardHost();
        assertTrue(KeyboardSettings.useSound);
        host.service.onPress(34);
        Vibrator vibrator = (Vibrator) host.service.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void spaceAndDeleteSwapAndWiderSpace() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        int spaceX = host.key(64).x;
        int spaceWidth = host.key(64).width;
        View menu = open(host);
        // Turning the swap on moves key 67 to key 64's old x; the second visit turns it off and
        // tglesb widens key 64 by a quarter, so 200 pixels become 250 while its x stays put.
        click(host, menu, R.id.toggleButton);
        close(host, menu);
        assertTrue(KeyboardHost.saved().getBoolean("switchSpaceAndDel", false));
        assertEquals(spaceX, host.key(67).x);
        menu = open(host);
        click(host, menu, R.id.toggleButton);
        click(host, menu, R.id.tglesb);
        close(host, menu);
        assertEquals(spaceX, host.key(64).x);
        assertEquals(spaceWidth * 5 / 4, host.key(64).width, 1);
    }

    @Test
    public void previewTimeTogglesAndLanguages() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "subLang", "en");
        // Setting the seek bar to 16 shows the infinite string at once, yet the value stored on
        // close is 5500.
        View menu = open(host);
        ((SeekBar) menu.findViewById(R.id.seekBar)).setProgress(16);
        assertEquals(host.service.getString(R.string.infinite), ((TextView) menu.findViewById(R.id.textView13)).getText().toString());
        click(host, menu, R.id.auto_cap);
        click(host, menu, R.id.toggleButton37);
        click(host, menu, R.id.toggleButton38);
        // imageButton322 steps the main language from ko to es; the label changes while the menu
        // is still open, and the running layout takes es up once it closes.
        click(host, menu, R.id.imageButton322);
        assertEquals("Español", ((TextView) menu.findViewById(R.id.textView205)).getText().toString());
        close(host, menu);
        assertEquals(5500, KeyboardHost.saved().getInt("prevShowLongTime", 0));
        assertTrue(KeyboardHost.saved().getBoolean("useAutoCaps", false));
        assertTrue(KeyboardHost.saved().getBoolean("useSpace2ForDotInput", false));
        assertFalse(KeyboardHost.saved().getBoolean("useAutoCorrection", true));
        assertEquals("es", KeyboardHost.saved().getString("majorLang", ""));
        assertEquals("es", host.service.getLayout().langCode);
    }

    @Test
    public void englishShowsItsThreeLayoutSegments() {
        KeyboardHost host = KeyboardHost.start("majorLang", "es", "subLang", "pt");
        View menu = open(host);
        // From es and pt, one click on imageButton321 brings the main language to English, whose
        // third layout segment in mll becomes visible; a second click moves it on, and two clicks
        // of imageButton421 then bring the sub language to English, showing the same segment in
        // sll.
        click(host, menu, R.id.imageButton321);
        assertEquals("English", ((TextView) menu.findViewById(R.id.textView205)).getText().toString());
        assertEquals(View.VISIBLE, ((ViewGroup) menu.findViewById(R.id.mll)).getChildAt(2).getVisibility());
        click(host, menu, R.id.imageButton321);
        click(host, menu, R.id.imageButton421);
        click(host, menu, R.id.imageButton421);
        assertEquals("English", ((TextView) menu.findViewById(R.id.textView305)).getText().toString());
        assertEquals(View.VISIBLE, ((ViewGroup) menu.findViewById(R.id.sll)).getChildAt(2).getVisibility());
    }
}
