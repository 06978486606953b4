/*
 * Sets up the Spanish keyboard on top of KeyboardLayout. The constructor stores layoutType, the
 * language code, the shift caption and an accent table, enters stage 1 with shift zones only for
 * layoutType 1, and then calls buildKeys. buildKeys chooses a 26-key or 20-key list by layoutType,
 * and getRowWidths returns row sizes summing to that list's length.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class SpanishLayout extends KeyboardLayout {
    SpanishLayout(int count, boolean enabled, int layoutType) {
        super(count, enabled, true);
        // Assigned before buildKeys, which branches on it.
        this.layoutType = layoutType;
        langCode   = "es";
        shiftLabel = "ABC";
        // Letter before the comma, accented forms after it; the a and o entries also end with the
        // ordinal marks ª and º.
        languages  = Arrays.asList(
            "a,àáâäæãåāąª", "c,çćč", "d,đ", "e,èéêëēėę",
            "i,îïíīįì", "n,ñń", "o,ôöòóœøōõº", "s,š",
            "u,ûüùúū", "A,ÀÁÂÄÆÃÅĀĄª", "C,ÇĆČ", "D,Đ",
            "E,ÈÉÊËĒĖĘ", "I,ÎÏÍĪĮÌ", "N,ÑŃ",
            "O,ÔÖÒÓŒØŌÕº", "S,Š", "U,ÛÜÙÚŪ"
        );
        if (layoutType == 1) { stage = 1; setShiftZones(); }
        buildKeys(enabled);
    }
    SpanishLayout(boolean enabled, int layoutType) { this(0, enabled, layoutType); }

    @Override
    void buildKeys(boolean enabled) {
        // Cleared first so a repeated call does not append duplicate keys.
        keys.clear();
        if (layoutType == 1) {
            keys.add(new KeyDef(21, "eé", "e", "q", "é"));
            keys.add(new KeyDef(22, "r", "w"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "uy", "u", "ú", "y"));
            keys.add(new KeyDef(25, "i", "í"));
            keys.add(new KeyDef(26, "o", "ó"));
            keys.add(new KeyDef(27, "p", 80));
            // Single-label key: "á" is stored as symbolLabel, and since labelCount is 1, states 0
            // and 1 both map to index 0 and return "a".
            keys.add(new KeyDef(31, "a", "á"));
            keys.add(new KeyDef(32, "s", "/"));
            keys.add(new KeyDef(33, "d", "#"));
            keys.add(new KeyDef(34, "f", "!"));
            keys.add(new KeyDef(35, "g", 79));
            keys.add(new KeyDef(36, "h", "j"));
            keys.add(new KeyDef(37, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "z", "x"));
            keys.add(new KeyDef(43, "c", "?"));
            keys.add(new KeyDef(44, "v", "'"));
            keys.add(new KeyDef(45, "b", ","));
            keys.add(new KeyDef(46, "nñ", "n", ".", "ñ"));
            keys.add(new KeyDef(47, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "espacio", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "eé", "e", "q", "é"));
            keys.add(new KeyDef(23, "r", "w"));
            keys.add(new KeyDef(24, "ty", "t", 80, "y"));
            // Rotation 1: state 0 yields "i", and state 1 wraps to index 0 and yields "u".
            keys.add(new KeyDef(25, 1,  "ui", "u", "í", "i"));
            keys.add(new KeyDef(26, "op", "o", "ó", "p"));
            // Here the fourth argument is an int, so 79 goes to extraCode and symbolLabel stays
            // null.
            keys.add(new KeyDef(32, "aá", "a", 79, "á"));
            keys.add(new KeyDef(33, "s", "-"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, 1,  "gh", "g", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1,  "xc", "x", "z", "c"));
            keys.add(new KeyDef(44, 1,  "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "nñ", "n", ".", "ñ"));
            keys.add(new KeyDef(46, "mú", "m", 76, "ú"));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "espacio", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    @Override
    int[] getRowWidths() {
        // 7+7+7+5 = 26 and 5+5+5+5 = 20, matching the key counts of the two lists.
        return layoutType == 1 ? new int[]{7, 7, 7, 5} : new int[]{5, 5, 5, 5};
    }
}
