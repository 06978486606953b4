/*
 * Sets up the Turkish keyboard on top of KeyboardLayout, with the same constructor order as the
 * other language layouts. layoutType, the language code, the shift caption and the accent table
 * come first, then stage 1 and shift zones for layoutType 1, then buildKeys. getRowWidths returns
 * row sizes whose totals, 26 and 20, equal the lengths of the two key lists buildKeys can produce.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class TurkishLayout extends KeyboardLayout {
    TurkishLayout(int count, boolean enabled, int layoutType) {
        super(count, enabled, true);
        // Needed before buildKeys, which reads it.
        this.layoutType = layoutType;
        langCode   = "tr";
        shiftLabel = "ABC";
        // Letter before the comma, accented forms after it, lowercase entries first.
        languages  = Arrays.asList(
            "a,â", "c,çćč", "g,ğ", "i,îïíīįì",
            "o,ôöòóœøōõ", "s,şßśš", "u,ûüùúū",
            "A,Â", "C,ÇĆČ", "I,ÎÏÍĪĮÌ",
            "O,ÔÖÒÓŒØŌÕ", "S,ŚŠ", "U,ÛÜÙÚŪ"
        );
        if (layoutType == 1) { stage = 1; setShiftZones(); }
        buildKeys(enabled);
    }
    TurkishLayout(boolean enabled, int layoutType) { this(0, enabled, layoutType); }

    @Override
    void buildKeys(boolean enabled) {
        // Clearing first keeps a second call from appending duplicates.
        keys.clear();
        if (layoutType == 1) {
            keys.add(new KeyDef(21, "e", "q"));
            keys.add(new KeyDef(22, "r", "w"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "uy", "u", "ü", "y"));
            keys.add(new KeyDef(25, "\u0131", "/"));
            keys.add(new KeyDef(26, "o", "ö"));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "a", "?"));
            keys.add(new KeyDef(32, "s", "\u015f"));
            keys.add(new KeyDef(33, "d", "f"));
            // Paired key: getLabel(0) gives "g", getLabel(1) gives "h", and the middle string is
            // kept as symbolLabel.
            keys.add(new KeyDef(34, "gh", "g", "ğ", "h"));
            keys.add(new KeyDef(35, "kj", "k", "!", "j"));
            keys.add(new KeyDef(36, "l", "~"));
            keys.add(new KeyDef(37, "i", 79));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "z", "x"));
            keys.add(new KeyDef(43, "c", "\u00e7"));
            keys.add(new KeyDef(44, "v", "'"));
            keys.add(new KeyDef(45, "b", ","));
            keys.add(new KeyDef(46, "n", "."));
            keys.add(new KeyDef(47, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "Bo\u015fluk", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            // The fourth argument is an int, so 80 goes to extraCode rather than symbolLabel.
            keys.add(new KeyDef(22, "eq", "e", 80, "q"));
            keys.add(new KeyDef(23, "r\u011f", "r", "w", "\u011f"));
            keys.add(new KeyDef(24, "t", "-"));
            // Rotation 1: state 0 gives "u", and state 1 wraps index 2 to 0 and gives "y".
            keys.add(new KeyDef(25, 1,  "yu", "y", "ü", "u"));
            keys.add(new KeyDef(26, "op", "o", "ö", "p"));
            keys.add(new KeyDef(32, "as", "a", "\u015f", "s"));
            keys.add(new KeyDef(33, "dg", "d", "f", "g"));
            keys.add(new KeyDef(34, "i\u0131", "i", "'", "\u0131"));
            keys.add(new KeyDef(35, 1,  "hk", "h", "j", "k"));
            keys.add(new KeyDef(36, "l", 79));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, "zx", "z", ",", "x"));
            keys.add(new KeyDef(44, 1,  "cv", "c", "\u00e7", "v"));
            keys.add(new KeyDef(45, 1,  "bn", "b", ".", "n"));
            // Single label with extra code 76, as the Portuguese and Spanish m keys have.
            keys.add(new KeyDef(46, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "Bo\u015fluk", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    @Override
    int[] getRowWidths() {
        // 26 and 20 in total, matching the two key lists.
        return layoutType == 1 ? new int[]{7, 7, 7, 5} : new int[]{5, 5, 5, 5};
    }
}
