/*
 * Starts the keyboard service with chosen saved settings and taps keys through it, checking the
 * text that reaches the field: a Korean syllable composed from four taps, and an English letter
 * followed by a shifted one.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStartTest {

    @Test
    public void koreanTypeZeroComposesASyllable() {
        KeyboardHost host = KeyboardHost.start("majorLang", "ko", "langMode1", 0);
        host.keys(34, 34, 35, 43);
        assertEquals("한", host.text());
    }

    @Test
    public void englishTypesALetterAndAShiftedLetter() {
        KeyboardHost host = KeyboardHost.start("majorLang", "en", "langMode1", 1);
        host.keys(33);
        host.idle(1500);
        host.keys(61, 33);
        assertEquals("dD", host.text());
    }
}
