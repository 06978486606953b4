/*
 * Covers what the keyboard does on start and in its top bar: the first-run reset and start guide,
 * saved languages, the layout choice made in the guide, tips that leave once used, the version or
 * user label, edit mode limited to the full version, cursor moves by swipe, the key preview and
 * its trail, and how the layout follows each new field. Free or full version is read from the
 * upginfo preferences, which fullVersion writes before a new host starts.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndTopBarTest {

    /**
     * Twenty 3s mark every tip done, so no tip takes the top label and the version name shows
     * instead.
     */
    private static final String TIPS_DONE = "33333333333333333333";

    private static void fullVersion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("upginfo", Context.MODE_PRIVATE)
                .edit().putBoolean("freeVer", false).commit();
    }

    private static boolean guideShowing(KeyboardHost host) {
        return host.service.candidatePopup != null && host.service.candidatePopup.isShowing()
                && host.service.candidatePopup.getContentView() instanceof HorizontalPager;
    }

    @Test
    public void firstStartResetsTheSettingsAndShowsTheGuide() {
        // A bare KeyboardHost saves no version, so the service treats this as a first start: it
        // resets to English layout type 1, shows the guide and saves v1.1.
        KeyboardHost host = new KeyboardHost();
        assertEquals("en", host.service.getLayout().langCode);
        assertEquals(1, host.service.getLayout().layoutType);
        assertTrue(guideShowing(host));
        assertEquals("v1.1", KeyboardHost.saved().getString("stroketVer", "none"));
    }

    @Test
    public void savedSettingsAreApplied() {
        // lastLanguage 1 brings up the sub language, so ru is shown rather than ko, and the saved
        // version keeps the guide away.
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 2, "subLang", "ru", "lastLanguage", 1);
        assertEquals("ru", host.service.getLayout().langCode);
        assertFalse(guideShowing(host));
    }

    @Test
    public void guideChoosesTheLayoutTypeAndCloses() {
        KeyboardHost host = new KeyboardHost();
        // The guide's first child holds its pages; page index 1 carries the layout segment and the
        // start button.
        View page2 = ((ViewGroup) ((ViewGroup) host.service.candidatePopup.getContentView()).getChildAt(0)).getChildAt(1);
        ((ViewGroup) page2.findViewById(R.id.langseg)).getChildAt(0).performClick();
        host.idle(50);
        assertEquals(0, host.service.getLayout().layoutType);
        page2.findViewById(R.id.guidestart).performClick();
        assertFalse(guideShowing(host));
        assertFalse(KeyboardHost.saved().getBoolean("displayStartGuide", true));
        // The chosen type is read from storage only after closing() has run.
        host.view.closing();
        assertEquals(0, KeyboardHost.saved().getInt("langMode1", -1));
        // the question mark on the top bar, held in the first seconds, shows it again
        host.service.onEditState(0);
        host.idle(950);
        assertTrue(guideShowing(host));
    }

    @Test
    public void tipsShowInTheTopBarUntilEachIsUsed() {
        // Index 12 is the only tip not done, so tip13 takes the top label; after 11 seconds it
        // gives way to the free version's name.
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "tipDone", "33333333333303333333");
        assertEquals(host.service.getString(R.string.tip) + " " + host.service.getString(R.string.tip13),
                host.view.topLabel);
        host.idle(11000);
        assertEquals(host.service.getString(R.string.strokey_free), host.view.topLabel);
        host = KeyboardHost.start("majorLang", "ko", "tipDone", "00000000000000000000");
        // With no tip done, holding key 46 sets character 5 of tipDone to 1.
        host.hold(46, 300);
        assertEquals('1', KeyboardHost.saved().getString("tipDone", "").charAt(5));
    }

    @Test
    public void topLabelNamesTheVersionOrTheUsersText() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "tipDone", TIPS_DONE);
        assertEquals(host.service.getString(R.string.strokey_free), host.view.topLabel);
        fullVersion();
        host = KeyboardHost.start("majorLang", "ko", "tipDone", TIPS_DONE);
        assertEquals(host.service.getString(R.string.strokey), host.view.topLabel);
        // A saved userSetTopLabel takes the place of the version name.
        host = KeyboardHost.start("majorLang", "ko", "tipDone", TIPS_DONE, "userSetTopLabel", "Hi");
        assertEquals("Hi", host.view.topLabel);
    }

    @Test
    public void editModeIsForTheFullVersionOnly() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1, "tipDone", TIPS_DONE);
        // In the free version, onEditState(0) after 5000 ms of idling opens a dialog instead of
        // composing.
        host.idle(5000);
        host.service.onEditState(0);
        host.idle(850);
        assertFalse(host.service.composing);
        assertTrue(host.service.dialogPopup.isShowing());
        assertEquals(host.service.getString(R.string.do_not_support_with_free_ver),
                ((TextView) host.service.dialogPopup.getContentView()).getText().toString());

        fullVersion();
        host = KeyboardHost.start("majorLang", "en", "langMode1", 1, "tipDone", TIPS_DONE);
        host.idle(5000);
        host.service.onEditState(0);
        host.idle(850);
        // In the full version the same call starts composing: key 31 goes to the top label, shown
        // as a_, not to the field, and onEditState(0) then onEditState(1) ends it and saves a as
        // the label.
        assertTrue(host.service.composing);
        host.keys(31);
        assertEquals("a_", host.view.topLabel);
        assertEquals("", host.text());
        host.service.onEditState(0);
        host.service.onEditState(1);
        assertEquals("a", host.view.topLabel);
        assertEquals("a", KeyboardHost.saved().getString("userSetTopLabel", null));
    }

    @Test
    public void topBarMovesTheCursor() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en");
        host.type("hello");
        // onSwipe(-2) moves the cursor two places left from the end of hello, from 5 to 3, and
        // onSwipe(0) brings it back to 5.
        host.service.onSwipe(-2);
        assertEquals(3, host.editor.getSelectionStart());
        host.service.onSwipe(0);
        assertEquals(5, host.editor.getSelectionStart());
    }

    @Test
    public void previewBubbleAndTrail() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0, "useHistory", true);
        // Pressing key 32 shows its preview label a; after the second key and 1100 ms the bubble
        // is gone but both keys stay in the trail, and each 10100 ms idle drops one, so it is
        // empty after about 20 seconds.
        host.service.onPress(32);
        host.idle(50);
        assertTrue(host.view.previewPopup.isShowing());
        assertEquals("a", host.view.previewLabel);
        host.service.onKey(32, new int[] {32});
        host.service.onRelease(32);
        host.keys(33);
        host.idle(1100);
        assertFalse(host.view.previewPopup.isShowing());
        assertEquals(2, trail(host));
        host.idle(10100);
        assertEquals(1, trail(host));
        host.idle(10100);
        assertEquals(0, trail(host));
    }

    private static int trail(KeyboardHost host) {
        int count = 0;
        // The trail is the number of non-null entries in popupKeys.
        for (Object key : host.view.popupKeys) if (key != null) count++;
        return count;
    }

    @Test
    public void keyboardFollowsTheField() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko");
        // Key 71 switches to the number keyboard; a text field brings back ko and a phone field
        // the number keyboard again.
        host.keys(71);
        assertTrue(host.service.getLayout() instanceof NumberKeyboard);
        host.startInput(InputType.TYPE_CLASS_TEXT);
        assertEquals("ko", host.service.getLayout().langCode);
        host.startInput(InputType.TYPE_CLASS_PHONE);
        assertTrue(host.service.getLayout() instanceof NumberKeyboard);
        host.startInput(InputType.TYPE_CLASS_TEXT);
        host.hold(26, 300);
        assertTrue(host.service.candidatePopup.isShowing());
        // Clicking the field hides the candidate popup, and closing() stores the useVibration
        // value set in KeyboardSettings.
        host.service.onViewClicked(true);
        assertFalse(host.service.candidatePopup.isShowing());
        KeyboardSettings.useVibration = true;
        host.view.closing();
        assertTrue(KeyboardHost.saved().getBoolean("useVibration", false));
        // a number field remembers the language shown
        host = KeyboardHost.start("majorLang", "ru", "subLang", "en");
        // Key 63 moves from ru to en, and after a number field the next text field shows en again,
        // not the main language ru.
        host.keys(63);
        host.startInput(InputType.TYPE_CLASS_NUMBER);
        host.startInput(InputType.TYPE_CLASS_TEXT);
        assertEquals("en", host.service.getLayout().langCode);
    }
}
