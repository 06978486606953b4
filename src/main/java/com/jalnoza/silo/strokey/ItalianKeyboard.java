/*
 * Sets up the Italian keyboard following the other language layouts. The constructor stores
 * layoutType, language code, shift label and accent table, enables stage 1 and shift zones for
 * type 1 only, and then fills keys through buildKeys. buildKeys chooses between a 26-key set for
 * type 1 and a 20-key set for any other type, and getRowWidths returns matching row sizes.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class ItalianKeyboard extends KeyboardLayout {

    ItalianKeyboard(boolean enabled, int keyboardType) {
        this(0, enabled, keyboardType);
    }

    ItalianKeyboard(int count, boolean enabled, int keyboardType) {
        super(count, enabled, true);
        this.layoutType = keyboardType;
        this.langCode = "it";
        this.shiftLabel = "ABC";
        // Accented variants offered for each base letter.
        this.languages = Arrays.asList(
                "a,àáâäæãåāª", "c,çćč", "e,èéêëēėę", "i,îïíīįì", "o,ôöòóœøōõº",
                "s,ßśš", "u,ûüùúū", "A,ÀÁÂÄÆÃÅĀª", "C,ÇĆČ", "E,ÈÉÊËĒĖĘ",
                "I,ÎÏÍĪĮÌ", "O,ÔÖÒÓŒØŌÕº", "S,ŚŠ", "U,ÛÜÙÚŪ");
        // Other types keep the inherited stage, and no zones are set for them.
        if (keyboardType == 1) {
            stage = 1;
            setShiftZones();
        }
        buildKeys(enabled);
    }

    /** Fills the key list for the current layout type. */
    @Override
    void buildKeys(boolean enabled) {
        keys.clear();
        if (layoutType == 1) {
            keys.add(new KeyDef(21, "eè", "e", "é", "è"));
            keys.add(new KeyDef(22, "rq", "r", "w", "q"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "uy", "u", "ù", "y"));
            keys.add(new KeyDef(25, "i", "ì"));
            keys.add(new KeyDef(26, "o", "ò"));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "a", "à"));
            keys.add(new KeyDef(32, "s", "!"));
            keys.add(new KeyDef(33, "d", "/"));
            keys.add(new KeyDef(34, "f", "@"));
            keys.add(new KeyDef(35, "g", 79));
            keys.add(new KeyDef(36, "h", "j"));
            keys.add(new KeyDef(37, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "z", "x"));
            keys.add(new KeyDef(43, "c", "?"));
            keys.add(new KeyDef(44, "v", "'"));
            keys.add(new KeyDef(45, "b", ","));
            keys.add(new KeyDef(46, "n", "."));
            keys.add(new KeyDef(47, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "spazio", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "eè", "e", "é", "è"));
            keys.add(new KeyDef(23, "rq", "r", "w", "q"));
            keys.add(new KeyDef(24, "t", 80));
            keys.add(new KeyDef(25, 1, "ui", "u", "y", "i"));
            keys.add(new KeyDef(26, "op", "o", "ò", "p"));
            keys.add(new KeyDef(32, "aà", "a", 79, "à"));
            keys.add(new KeyDef(33, "s", "-"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, "gh", "g", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1, "zc", "z", "x", "c"));
            keys.add(new KeyDef(44, "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "nì", "n", ".", "ì"));
            keys.add(new KeyDef(46, "mù", "m", 76, "ù"));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "spazio", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    /**
     * Returns 7+7+7+5 = 26 for type 1 and 5+5+5+5 = 20 otherwise, the sizes of the two buildKeys
     * sets.
     */
    @Override
    int[] getRowWidths() {
        if (layoutType == 1) return new int[]{7, 7, 7, 5};
        return new int[]{5, 5, 5, 5};
    }
}
