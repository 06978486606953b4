/*
 * Opens candidate popups by holding keys, taps their cells or rows and checks the text that lands
 * in the field: emoji, emoticons, jamo symbols, a Spanish symbol, Hanja, accented letters, and
 * auto-correction with its undo. Cells are found by a view id equal to their list index, Hanja
 * rows by position under mainLayout. acDenyStrs is static, so it is cleared after each test to
 * keep denied words from reaching the next.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {

    @After
    public void noHistory() {
        KeyboardSettings.acDenyStrs = "";
    }

    private static boolean popupShowing(KeyboardHost host) {
        return host.service.candidatePopup != null && host.service.candidatePopup.isShowing();
    }

    /** Taps the popup cell whose id is its index in the candidate list. */
    private static void tapCell(KeyboardHost host, int index) {
        host.service.candidatePopup.getContentView().findViewById(index).performClick();
        host.idle(50);
    }

    /** Taps a row of the Hanja list. */
    private static void tapRow(KeyboardHost host, int row) {
        ViewGroup rows = host.service.candidatePopup.getContentView().findViewById(R.id.mainLayout);
        rows.getChildAt(row).performClick();
        host.idle(50);
    }

    @Test
    public void emojiPopupOpensCommitsAndCloses() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0);
        // Holding key 25 opens the emoji list; after a tap closes it, two more holds open it and
        // close it again, so it ends hidden.
        host.hold(25, 300);
        assertTrue(popupShowing(host));
        tapCell(host, 1);
        assertEquals("\uD83D\uDE00", host.text());
        assertFalse(popupShowing(host));
        host.hold(25, 300);
        host.hold(25, 300);
        assertFalse(popupShowing(host));
    }

    @Test
    public void emoticonsAndKoreanJamoSymbolsComeFromTheDataFile() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        host.hold(26, 300);
        tapCell(host, 1);
        assertEquals("^^", host.text());
        // Key 42 types ㅁ, and holding key 46 after it offers the jamo symbols, whose cell 1
        // appends ＃.
        host.keys(42);
        host.hold(46, 300);
        tapCell(host, 1);
        assertEquals("^^ㅁ＃", host.text());
    }

    @Test
    public void spanishGetsItsOwnSymbolList() {
        KeyboardHost host = KeyboardHost.start("majorLang", "es", "langMode1", 0, "subLang", "en");
        host.hold(71, 300);
        tapCell(host, 4);
        assertEquals("¿", host.text());
    }

    @Test
    public void hanjaReplacesAWordOrASyllable() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        // These taps compose a two-syllable word; holding key 46 lists Hanja for the whole word
        // and row 0 replaces it with 韓國.
        host.keys(34, 34, 35, 43, 24, 45, 24);
        host.hold(46, 300);
        tapRow(host, 0);
        assertEquals("韓國", host.text());
        // After key 64 adds a space, a single syllable 한 gets its own list, and row 0 replaces
        // only that syllable.
        host.keys(64, 34, 34, 35, 43);
        host.hold(46, 300);
        tapRow(host, 0);
        assertEquals("韓國 韓", host.text());
    }

    @Test
    public void accentVariantsReplaceTheLetter() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0);
        host.keys(32);
        host.hold(46, 300);
        // Cell 8 of the accent list for key 32 is ā; the second letter's cell 1 replaces only that
        // new letter with à, leaving ā before it.
        tapCell(host, 8);
        assertEquals("ā", host.text());
        host.idle(1100);
        host.keys(32);
        host.hold(46, 300);
        tapCell(host, 1);
        assertEquals("āà", host.text());
    }

    @Test
    public void autoCorrectionAndItsUndoRecordTheWord() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0, "useAutoCorrection", true);
        // The taps compose gpd, key 64 corrects it to good at the word break, and a 400 ms hold on
        // key 67 restores gpd and stores it in acDenyStrs with count 1.
        host.keys(35, 35, 26, 26, 34);
        assertEquals("gpd", host.text());
        host.keys(64);
        assertEquals("good ", host.text());
        host.hold(67, 400);
        assertEquals("gpd ", host.text());
        assertTrue(KeyboardHost.saved().getString("acDenyStrs", "").contains("gpd:1"));
    }

    @Test
    public void wordsDeniedTwiceAreLeftAlone() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0, "acDenyStrs", "gpd:2");
        // With gpd already denied twice, the same taps and word break leave it uncorrected.
        host.keys(35, 35, 26, 26, 34, 64);
        assertEquals("gpd ", host.text());
    }

    @Test
    public void koreanIsCorrectedAtAWordBreak() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        // type sets the text directly without the composer, so only the word break from key 64
        // corrects 하쿄.
        host.type("하쿄");
        host.keys(64);
        assertEquals("학교 ", host.text());
    }
}
