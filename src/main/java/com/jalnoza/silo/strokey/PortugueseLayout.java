/*
 * Sets up the Portuguese keyboard on top of KeyboardLayout. The constructor stores layoutType, the
 * language code, the shift caption and an accent table, enters stage 1 with shift zones for
 * layoutType 1, and then calls buildKeys. buildKeys picks one of two fixed key lists by
 * layoutType, and getRowWidths returns row sizes that add up to that list's length.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class PortugueseLayout extends KeyboardLayout {
    PortugueseLayout(int count, boolean enabled, int layoutType) {
        super(count, enabled, true);
        // Must come before buildKeys, which branches on layoutType.
        this.layoutType = layoutType;
        langCode   = "pt";
        shiftLabel = "ABC";
        // Each entry holds a letter before the comma and its accented forms after it, lowercase
        // letters first, then uppercase.
        languages  = Arrays.asList(
            "a,àáâäæãåāą", "c,çćč", "e,èéêëēėę", "l,ł",
            "n,ñń", "o,ôöòóœøōõ", "s,śßš", "z,żźž",
            "A,ÀÁÂÄÆÃÅĀĄ", "C,ÇĆČ", "D,Đ", "E,ÈÉÊËĒĖĘ", "L,Ł",
            "N,ÑŃ", "O,ÔÖÒÓŒØŌÕ", "S,ŚŠ", "Z,ŻŹŽ"
        );
        if (layoutType == 1) { stage = 1; setShiftZones(); }
        buildKeys(enabled);
    }
    PortugueseLayout(boolean enabled, int layoutType) { this(0, enabled, layoutType); }

    @Override
    void buildKeys(boolean enabled) {
        // Clearing first makes a repeated call replace the keys rather than append a second copy.
        keys.clear();
        if (layoutType == 1) {
            // Five-argument keys take the drawn text, the state-0 letter, a symbol (or an extra
            // code when that argument is an int), then the state-1 letter.
            keys.add(new KeyDef(21, "eé", "e", "q", "é"));
            keys.add(new KeyDef(22, "r", "w"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "uy", "u", "ú", "y"));
            keys.add(new KeyDef(25, "i", "í"));
            keys.add(new KeyDef(26, "o", "\""));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "aã", "a", "á", "ã"));
            keys.add(new KeyDef(32, "s", "/"));
            keys.add(new KeyDef(33, "d", "#"));
            keys.add(new KeyDef(34, "f", "!"));
            keys.add(new KeyDef(35, "g", 79));
            keys.add(new KeyDef(36, "h", "j"));
            keys.add(new KeyDef(37, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "z", "x"));
            keys.add(new KeyDef(43, "cç", "c", "?", "ç"));
            keys.add(new KeyDef(44, "v", "'"));
            keys.add(new KeyDef(45, "b", ","));
            keys.add(new KeyDef(46, "nñ", "n", ".", "ñ"));
            keys.add(new KeyDef(47, "mê", "m", 76, "ê"));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "espaço", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "eé", "e", "q", "é"));
            keys.add(new KeyDef(23, "r", "w"));
            keys.add(new KeyDef(24, "ty", "t", 80, "y"));
            // Rotation 1 reverses the pair: getLabel(0) returns "i", and getLabel(1) wraps index 2
            // to 0 and returns "u".
            keys.add(new KeyDef(25, 1,  "ui", "u", "í", "i"));
            keys.add(new KeyDef(26, "op", "o", 79, "p"));
            keys.add(new KeyDef(32, "aã", "a", "á", "ã"));
            keys.add(new KeyDef(33, "s", "-"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, 1,  "gh", "g", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1,  "xc", "x", "z", "c"));
            keys.add(new KeyDef(44, 1,  "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "nç", "n", ".", "ç"));
            keys.add(new KeyDef(46, "mê", "m", 76, "ê"));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "espaço", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    @Override
    int[] getRowWidths() {
        // 7+7+7+5 = 26 and 5+5+5+5 = 20, the key counts buildKeys adds for each branch, so adding
        // or removing a key breaks that match.
        return layoutType == 1 ? new int[]{7, 7, 7, 5} : new int[]{5, 5, 5, 5};
    }
}
