/*
 * Drives the Hangul composer one jamo at a time and checks what it emits. Each processInput result
 * tells the caller to replace the last character, append one, or do both, and feed applies these
 * to a buffer so a sequence can be compared as text. The composer keeps its syllable state between
 * calls, so tests start a fresh one unless they carry that state on.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class HangulComposerTest {

    /**
     * Rebuilds the text an editor would show. A first result of REPLACE or REPLACEANDNEWCH would
     * need an existing character, so input must open with something that yields NEWCH; any other
     * action leaves the buffer as it is.
     */
    private static String feed(HangulComposer composer, String jamo) {
        StringBuilder out = new StringBuilder();
        for (char c : jamo.toCharArray()) {
            ComposeResult r = composer.processInput(c);
            switch (r.action) {
                case REPLACE:
                    out.setCharAt(out.length() - 1, r.character);
                    break;
                case NEWCH:
                    out.append(r.character);
                    break;
                case REPLACEANDNEWCH:
                    out.setCharAt(out.length() - 1, r.character);
                    out.append(r.secondCharacter);
                    break;
            }
        }
        return out.toString();
    }

    @Test
    public void leadAndVowelMakeASyllableThatATailReplaces() {
        HangulComposer composer = new HangulComposer();
        assertEquals(ComposeAction.NEWCH, composer.processInput('ㅎ').action);
        ComposeResult r = composer.processInput('ㅏ');
        assertEquals(ComposeAction.REPLACE, r.action);
        assertEquals('하', r.character);
        r = composer.processInput('ㄴ');
        assertEquals(ComposeAction.REPLACE, r.action);
        assertEquals('한', r.character);
    }

    @Test
    public void tailMovesOnToTheNextSyllableBeforeAVowel() {
        HangulComposer composer = new HangulComposer();
        // 한 ends in the tail ㄴ; the next vowel pulls that ㄴ away, so one result shrinks 한 back to
        // 하 and appends 나.
        feed(composer, "ㅎㅏㄴ");
        ComposeResult r = composer.processInput('ㅏ');
        assertEquals(ComposeAction.REPLACEANDNEWCH, r.action);
        assertEquals('하', r.character);
        assertEquals('나', r.secondCharacter);
        assertEquals("한국", feed(new HangulComposer(), "ㅎㅏㄴㄱㅜㄱ"));
    }

    @Test
    public void doubleFinalsAndDoubleVowelsCombine() {
        // ㄹ and then ㄱ form one double final, so the syllable grows from 달 to 닭 in place.
        assertEquals("닭", feed(new HangulComposer(), "ㄷㅏㄹㄱ"));
        assertEquals("과", feed(new HangulComposer(), "ㄱㅗㅏ"));
        assertEquals("왜", feed(new HangulComposer(), "ㅇㅗㅏㅣ"));
        // a pair that does not combine starts a new syllable
        assertEquals("한ㄱ", feed(new HangulComposer(), "ㅎㅏㄴㄱ"));
    }

    @Test
    public void nonJamoPassesThroughAndEndsTheSyllable() {
        HangulComposer composer = new HangulComposer();
        // The letter a is appended unchanged and the state falls back to EMPTY, so a later jamo
        // starts a new syllable.
        assertEquals("하a", feed(composer, "ㅎㅏa"));
        assertEquals(HangulComposer.EMPTY, composer.state);
    }

    @Test
    public void backspaceRemovesOneJamoAtATime() {
        HangulComposer composer = new HangulComposer();
        feed(composer, "ㅎㅏㄴ");
        // Each backspace takes only the last jamo: 한 loses ㄴ to give 하, then ㅏ to leave the bare
        // ㅎ, and a third call empties the state.
        assertEquals('하', composer.backspace());
        assertEquals('ㅎ', composer.backspace());
        composer.backspace();
        assertEquals(HangulComposer.EMPTY, composer.state);
        feed(composer, "ㄷㅏㄹㄱ");
        assertEquals('달', composer.backspace());
        // the vowel typed second comes off, whichever row of the table built the pair
        composer = new HangulComposer();
        assertEquals("궤", feed(composer, "ㄱㅜㅡ"));
        assertEquals('구', composer.backspace());
    }

    @Test
    public void decomposePendingRestoresTheClosedSyllable() {
        HangulComposer composer = new HangulComposer();
        // ㄱ does not join ㄴ as a double final, so it waits as a new syllable; decomposePending
        // drops it and reopens 한 with its tail.
        feed(composer, "ㅎㅏㄴㄱ");
        composer.decomposePending();
        assertEquals('한', composer.getComposed());
        assertEquals(HangulComposer.TAIL, composer.state);
        // a double tail restored gives only its second consonant to a following vowel
        composer = new HangulComposer();
        // ㄹ and ㅁ form the double tail and ㄸ opens a pending syllable; once that is decomposed,
        // the vowel splits the syllable into 달 and 마.
        feed(composer, "ㄷㅏㄹㅁㄸ");
        composer.decomposePending();
        ComposeResult r = composer.processInput('ㅏ');
        assertEquals('달', r.character);
        assertEquals('마', r.secondCharacter);
        // a syllable restored without a tail leaves nothing behind once deleted
        composer = new HangulComposer();
        feed(composer, "ㅎㅏㄸ");
        composer.decomposePending();
        assertEquals('하', composer.getComposed());
        assertEquals('ㅎ', composer.backspace());
        assertNotEquals('x', composer.backspace());
        assertEquals(HangulComposer.EMPTY, composer.state);
    }
}
