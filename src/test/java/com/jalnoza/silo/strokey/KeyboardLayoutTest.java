/*
 * Checks the key table of a layout built with (true, 0): stepping a multi-label key and wrapping
 * back to 0, alternate codes and the empty answers for an unknown code, adding and removing the
 * number row, and the label order of one key definition.
 */
package com.jalnoza.silo.strokey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyboardLayoutTest {

    @Test
    public void cycleKeyWrapsToZeroAfterTheLastLabel() {
        KeyboardLayout layout = new KeyboardLayout(true, 0);
        assertEquals("ㅅ", layout.getCurrentLabel(34).toString());
        // Key 34 has two labels, ㅅ at step 0 and ㅎ at step 1, so one cycle sets the count to 1 and
        // the next wraps it to 0.
        layout.cycleKey(34);
        assertEquals(1, layout.getCount());
        assertEquals("ㅎ", layout.getCurrentLabel(34).toString());
        assertTrue(layout.isAtLastStep(34));
        layout.cycleKey(34);
        assertEquals(0, layout.getCount());
        assertEquals("ㅅ", layout.getLabel(34, 0).toString());
        // a single-label key never leaves step 0
        layout.cycleKey(33);
        assertEquals(0, layout.getCount());
        assertEquals(1, layout.getStepCount(33));
    }

    @Test
    public void alternateCodesAndUnknownKeys() {
        KeyboardLayout layout = new KeyboardLayout(true, 0);
        assertEquals(65, layout.getAlternateCode(66));
        assertEquals(79, layout.getAlternateCode(36));
        assertEquals(0, layout.getAlternateCode(999));
        assertEquals("", layout.getLabel(999, 0).toString());
    }

    @Test
    public void numberRowIsAddedOnceAndRemoved() {
        KeyboardLayout layout = new KeyboardLayout(true, 0);
        int size = layout.keys.size();
        layout.setNumberRow(true);
        // The second setNumberRow(true) adds nothing, so the five keys come in once; switching it
        // off restores the size and puts code 22 back first.
        layout.setNumberRow(true);
        assertEquals(size + 5, layout.keys.size());
        assertEquals("0", layout.getLabel(12, 0).toString());
        assertEquals("9", layout.getAltLabel(16).toString());
        layout.setNumberRow(false);
        assertEquals(size, layout.keys.size());
        assertEquals(22, layout.keys.get(0).keyCode);
    }

    @Test
    public void rotationSwapsTheLabelOrder() {
        KeyDef key = new KeyDef(30, 1, "ab", "a", "x", "b");
        assertEquals("b", key.getLabel(0).toString());
        assertEquals("a", key.getLabel(1).toString());
    }
}
