/*
 * Sets up the German keyboard. The constructor fills the inherited layoutType, language code,
 * shift label and accent table, and switches stage and shift zones on for type 1. It builds keys
 * last because buildKeys branches on layoutType. Type 1 gets 26 keys in rows of 7, 7, 7 and 5;
 * every other type gets 20 keys in four rows of 5, as getRowWidths reports.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class GermanKeyboard extends KeyboardLayout {


    GermanKeyboard(boolean enabled, int keyboardType) {
        this(0, enabled, keyboardType);
    }

    GermanKeyboard(int count, boolean enabled, int keyboardType) {
        super(count, enabled, true);
        this.layoutType = keyboardType;
        this.langCode = "de";
        this.shiftLabel = "ABC";
        // Accented variants offered for each base letter.
        this.languages = Arrays.asList(
                "a,àáâäæãåā", "c,çćč", "e,èéêëėę", "i,îïíīì", "l,ł",
                "n,ñń", "o,ôöòóœøōõ", "s,ßśš", "u,ûüùúū", "y,ÿ",
                "A,ÀÁÂÄÆÃÅĀ", "C,ÇĆČ", "E,ÈÉÊËĖĘ", "I,ÎÏÍĪÌ",
                "L,Ł", "N,ÑŃ", "O,ÔÖÒÓŒØŌÕ", "S,ŚŠ", "U,ÛÜÙÚŪ",
                "Y,Ÿ");
        // Types other than 1 leave stage at its inherited value and set no zones.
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
            keys.add(new KeyDef(21, "e", "q"));
            keys.add(new KeyDef(22, "r", "w"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "uy", "u", "ü", "y"));
            keys.add(new KeyDef(25, "i", "/"));
            keys.add(new KeyDef(26, "o", "ö"));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "a", "ä"));
            keys.add(new KeyDef(32, "s", "ß"));
            keys.add(new KeyDef(33, "d", "!"));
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
            keys.add(new KeyDef(64, "Leerzeichen", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "ew", "e", "q", "w"));
            keys.add(new KeyDef(23, "r", 79));
            keys.add(new KeyDef(24, "ty", "t", 80, "y"));
            keys.add(new KeyDef(25, 1, "ui", "u", "ü", "i"));
            keys.add(new KeyDef(26, "op", "o", "ö", "p"));
            keys.add(new KeyDef(32, "aä", "a", "-", "ä"));
            keys.add(new KeyDef(33, "s", "ß"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, 1, "gh", "g", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1, "zc", "z", "x", "c"));
            keys.add(new KeyDef(44, 1, "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "n", "."));
            keys.add(new KeyDef(46, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "Leerzeichen", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    /**
     * 7+7+7+5 = 26 and 5+5+5+5 = 20 match the key counts of the two buildKeys branches.
     */
    @Override
    int[] getRowWidths() {
        if (layoutType == 1) return new int[]{7, 7, 7, 5};
        return new int[]{5, 5, 5, 5};
    }
}
