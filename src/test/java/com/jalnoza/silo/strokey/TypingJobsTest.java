package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks typing in each language and arrangement, multi-tap, shift, deleting and the special keys.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingJobsTest {

    @Test
    public void koreanComposesWordsInEachArrangement() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        // langMode1 selects the arrangement, so each mode needs its own key sequence.
        host.keys(34, 34, 35, 43, 24, 45, 24);
        assertEquals("한국", host.text());
        host = KeyboardHost.start("majorLang", "ko", "langMode1", 1);
        host.keys(42, 42, 35, 23, 35);
        assertEquals("하나", host.text());
        host = KeyboardHost.start("majorLang", "ko", "langMode1", 2);
        host.keys(22, 25, 35, 42);
        assertEquals("괄", host.text());
    }

    @Test
    public void otherLanguagesTypeTheirLetters() {
        KeyboardHost host = KeyboardHost.start("majorLang", "es", "langMode1", 0);
        host.keys(45, 45);
        assertEquals("ñ", host.text());
        host = KeyboardHost.start("majorLang", "ru", "langMode1", 0);
        host.keys(35, 35, 33);
        assertEquals("да", host.text());
        host = KeyboardHost.start("majorLang", "ru", "langMode1", 1);
        host.keys(47, 47);
        host.hold(31, 300);
        assertEquals("юф", host.text());
        host = KeyboardHost.start("majorLang", "tr", "langMode1", 0);
        host.keys(61, 34);
        assertEquals("İ", host.text());
    }

    @Test
    public void multiTapCyclesAndTheTimeoutStartsANewLetter() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0);
        host.keys(32, 32, 32);
        assertEquals("wa", host.text());
        host.idle(1100);
        host.keys(32);
        assertEquals("waa", host.text());
        // without the preview bubble the timeout alone ends the cycle
        host = KeyboardHost.start("majorLang", "en", "langMode1", 0, "usePreview", false);
        // Without the preview, a 1100 ms pause still ends the cycle.
        host.keys(32);
        host.idle(1100);
        host.keys(32);
        assertEquals("aa", host.text());
    }

    @Test
    public void longPressCommitsTheAlternate() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0);
        host.hold(22, 300);
        assertEquals("q", host.text());
        host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        host.hold(24, 300);
        assertEquals("ㄲ", host.text());
    }

    @Test
    public void shiftOnceAndCapsLock() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1);
        // Shift applies to the next letter only; the 850 ms hold on key 61 locks caps for both
        // letters after it.
        host.keys(61, 31, 31);
        assertEquals("Aa", host.text());
        host.idle(1100);
        host.hold(61, 850);
        host.keys(31, 45);
        assertEquals("AaAB", host.text());
    }

    @Test
    public void autoCapitalisationAfterASentence() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1, "useAutoCaps", true);
        host.type("Hi.");
        host.keys(64, 31);
        assertEquals("Hi. A", host.text());
    }

    @Test
    public void backspaceDeletesJamoThenCharacters() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        // Delete first removes the last jamo of the syllable still being composed.
        host.keys(34, 34, 35, 43, 67);
        assertEquals("하", host.text());
        host.keys(67);
        assertEquals("ㅎ", host.text());
        host.type("abcdefghij");
        // held two seconds, the repeated delete takes four characters at once
        host.hold(67, 2100);
        assertEquals("abcdef", host.text());
    }

    @Test
    public void doubleSpaceTypesAPeriod() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1, "useSpace2ForDotInput", true);
        host.type("hi");
        host.keys(64, 64);
        assertEquals("hi. ", host.text());
    }

    @Test
    public void enterBreaksTheLineAndIsLabelledByAction() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1);
        host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.type("ab");
        host.keys(66);
        assertEquals("ab\n", host.text());
        // The Enter label follows the field's IME action and the keyboard language.
        host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search", host.key(66).label.toString());
        host = KeyboardHost.start("majorLang", "nl");
        host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals("Volgende", host.key(66).label.toString());
        host = KeyboardHost.start("majorLang", "it");
        host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals("Avanti", host.key(66).label.toString());
    }

    @Test
    public void languageKeySwitchesBetweenPrimaryAndSecondary() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "subLang", "en", "langMode2", 1);
        // langMode2 1 gives the language key the label "ABC".
        assertEquals("ABC", host.key(63).label.toString());
        host.keys(63);
        assertEquals("en", host.service.getLayout().langCode);
        host.keys(31);
        assertEquals("a", host.text());
        host.keys(63);
        assertEquals("ko", host.service.getLayout().langCode);
    }

    @Test
    public void numberAndSymbolPages() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        host.keys(71);
        assertTrue(host.service.getLayout() instanceof NumberKeyboard);
        host.keys(22);
        assertEquals("1", host.text());
        host.keys(63);
        assertEquals("ko", host.service.getLayout().langCode);
        // Code 62 is sent directly from the number page to open the symbol page.
        host.service.onKey(62, new int[] {62});
        assertTrue(host.service.getLayout() instanceof SymbolKeyboard);
        host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        host.startInput(InputType.TYPE_CLASS_NUMBER);
        assertTrue(host.service.getLayout() instanceof NumberKeyboard);
    }

    @Test
    public void slideOnAKeyCommitsItsShortcut() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 0);
        // as the view delivers a slide: the press, the slide, then the key's own release
        host.service.onPress(24);
        host.service.onSlideRight(host.key(24));
        host.service.onKey(24, new int[] {24});
        host.service.onRelease(24);
        host.idle(50);
        assertEquals("the", host.text());
    }
}
