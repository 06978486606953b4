package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class CorrectorTest {

    /**
     * acDenyStrs is static and shared by every test in the run. This reset keeps one test's denied
     * words from changing another's results.
     */
    @After
    public void clearHistory() {
        KeyboardSettings.acDenyStrs = "";
    }

    @Test
    public void wordTableCorrectorMatchesWholeWordsAndKeepsTheFirstLettersCase() {
        WordTableCorrector filter = new WordTableCorrector("en", new char[0][]);
        assertEquals("ability", filter.correct("abiliyt"));
        assertEquals("Ability", filter.correct("Abiliyt"));
        // capitals after the first letter match no entry
        assertEquals("ABILIYT", filter.correct("ABILIYT"));
        assertEquals("hello", filter.correct("hello"));
    }

    @Test
    public void wordTableCorrectorRewritesAPrefixOnly() {
        WordTableCorrector filter = new WordTableCorrector("en", new char[0][]);
        assertEquals("allowance", filter.correct("akowance"));
        assertEquals("Allowance", filter.correct("Akowance"));
        // the pattern inside the word, not at its start, is not rewritten
        assertEquals("xakowance", filter.correct("xakowance"));
        // every pattern of a list has its word
        WordTableCorrector dutch = new DutchWordFilter("nl", new char[0][]);
        assertEquals("wij", dutch.correct("wji"));
        assertEquals("Zij", dutch.correct("Zji"));
    }

    @Test
    public void wordTableCorrectorLeavesWordsDeniedTwiceAlone() {
        // Per the asserts below, a count of 2 blocks both calls. A count of 1 blocks only the call
        // whose second argument is false.
        KeyboardSettings.acDenyStrs = "abiliyt:2,akowance:1";
        WordTableCorrector filter = new WordTableCorrector("en", new char[0][]);
        assertNull(filter.suggest("abiliyt", true));
        assertEquals("allowance", filter.suggest("akowance", true));
        assertNull(filter.suggest("akowance", false));
    }

    @Test
    public void russianTablesCorrectMultiTapTypos() {
        RussianLayout type0 = new RussianLayout(false, 0);
        // Each table is paired with its own layout: the list with type 0, the table with type 1.
        assertEquals("класс", new RussianWordList("ru", type0.buildPairs()).correct("клая"));
        RussianLayout type1 = new RussianLayout(false, 1);
        // The capital of the typed first letter carries over to the correction.
        assertEquals("Быть", new RussianWordTable("ru", type1.buildPairs()).suggest("Быь", true));
    }

    @Test
    public void koreanWholeTyposAndPatternsAreCorrected() {
        SpellingCorrector corrector = new SpellingCorrector("ko", null);
        assertEquals("학교", corrector.correct("하쿄"));
        assertEquals("대학교", corrector.correct("대하쿄"));
        // pattern 머ㅋ: only the initial of the next syllable changes, its vowel stays
        assertEquals("먹구", corrector.correct("머쿠"));
        // 키 is not one of the syllables a pattern may touch
        assertEquals("시키", corrector.correct("시키"));
        // forward suggestion holds back the last character
        assertEquals("학교가", corrector.suggest("하쿄가", false));
    }

    @Test
    public void koreanExcludedAndDeniedWordsStay() {
        // "마치" is not in the denied list. Its null comes from an exclusion, and "머코" differs from
        // the denied "머콕", so it is still corrected.
        KeyboardSettings.acDenyStrs = "하쿄:2,머콕:2";
        SpellingCorrector corrector = new SpellingCorrector("ko", null);
        assertNull(corrector.suggest("마치", true));
        // an excluded word later in the input
        assertNull(corrector.suggest("오마치", true));
        assertNull(corrector.suggest("하쿄", true));
        assertEquals("먹고", corrector.suggest("머코", true));
        // a denied word's final consonant is its own, not its initial again
        assertEquals("먹고코", corrector.suggest("머코코", true));
    }
}
