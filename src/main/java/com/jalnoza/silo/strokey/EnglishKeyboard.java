/*
 * Sets up the English on-screen keyboard on fields inherited from KeyboardLayout. The constructor
 * stores the layout type, language code, shift label and accent table, changes stage and zones for
 * types 1 and 2, and then fills the key list. loadKeys picks one of three key sets from
 * layoutType, and getRowWidths returns row sizes that add up to the size of the same set.
 * layoutType must be assigned before loadKeys runs, because that field is what the key sets are
 * chosen by.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class EnglishKeyboard extends KeyboardLayout {

    /**
     * Starts the count at 0 and passes the other arguments through unchanged.
     */
    EnglishKeyboard(boolean enabled, int keyboardType) {
        this(0, enabled, keyboardType);
    }

    EnglishKeyboard(int count, boolean enabled, int keyboardType) {
        super(count, enabled, true);
        this.layoutType = keyboardType;
        this.langCode = "en";
        this.shiftLabel = "ABC";
        // Accented variants offered for each base letter.
        this.languages = Arrays.asList(
                "a,àáâäæãåā", "c,çćč", "e,èéêëēėę", "i,îïíīįì", "l,ł",
                "n,ñń", "o,ôöòóœøōõ", "s,ßśš", "u,ûüùúū", "y,ÿ", "z,žźż",
                "A,ÀÁÂÄÆÃÅĀ", "C,ÇĆČ", "E,ÈÉÊËĒĖĘ", "I,ÎÏÍĪĮÌ",
                "L,Ł", "N,ÑŃ", "O,ÔÖÒÓŒØŌÕ", "S,ŚŠ", "U,ÛÜÙÚŪ",
                "Y,Ÿ", "Z,ŽŹŻ");
        // Only types 1 and 2 touch stage, setting it to 1 or 3 and calling their own zone setup;
        // any other type keeps the inherited stage and sets no zones.
        if (keyboardType == 1) {
            stage = 1;
            setShiftZones();
        } else if (keyboardType == 2) {
            stage = 3;
            setNumberZones();
        }
        loadKeys(enabled, keyboardType);
    }

    /** Fills the key list for the current layout type. */
    void loadKeys(boolean enabled, int keyboardType) {
        keys.clear();
        // Type 2 has 33 keys, and the first ten carry the digits 1 to 0 as second values. It is
        // the only set with a separate "@#" key.
        if (layoutType == 2) {
            keys.add(new KeyDef(20, "q", "1"));
            keys.add(new KeyDef(21, "w", "2"));
            keys.add(new KeyDef(22, "e", "3"));
            keys.add(new KeyDef(23, "r", "4"));
            keys.add(new KeyDef(24, "t", "5"));
            keys.add(new KeyDef(25, "y", "6"));
            keys.add(new KeyDef(26, "u", "7"));
            keys.add(new KeyDef(27, "i", "8"));
            keys.add(new KeyDef(28, "o", "9"));
            keys.add(new KeyDef(29, "p", "0"));
            keys.add(new KeyDef(30, "a", "("));
            keys.add(new KeyDef(31, "s", ")"));
            keys.add(new KeyDef(32, "d", "/"));
            keys.add(new KeyDef(33, "f", ";"));
            keys.add(new KeyDef(34, "g", "-"));
            keys.add(new KeyDef(35, "h", "~"));
            keys.add(new KeyDef(36, "j", "@"));
            keys.add(new KeyDef(37, "k", 80));
            keys.add(new KeyDef(38, "l", 79));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(40, "z", "?"));
            keys.add(new KeyDef(41, "x", "!"));
            keys.add(new KeyDef(42, "c", ","));
            keys.add(new KeyDef(43, "v", "'"));
            keys.add(new KeyDef(44, "b", "\""));
            keys.add(new KeyDef(45, "n", "."));
            keys.add(new KeyDef(46, "m", 76));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(71, "1?+"));
            keys.add(new KeyDef(81, "@#"));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "space", 74));
            keys.add(new KeyDef(66, "enter", 65));
        } else if (layoutType == 1) {
            keys.add(new KeyDef(21, "e", "q"));
            keys.add(new KeyDef(22, "r", "w"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "u", "y"));
            keys.add(new KeyDef(25, "i", "/"));
            keys.add(new KeyDef(26, "o", 79));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "a", "("));
            keys.add(new KeyDef(32, "s", ")"));
            keys.add(new KeyDef(33, "d", "!"));
            keys.add(new KeyDef(34, "f", "@"));
            keys.add(new KeyDef(35, "g", "~"));
            keys.add(new KeyDef(36, "h", "j"));
            keys.add(new KeyDef(37, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "x", "z"));
            keys.add(new KeyDef(43, "c", "?"));
            keys.add(new KeyDef(44, "v", "'"));
            keys.add(new KeyDef(45, "b", ","));
            keys.add(new KeyDef(46, "n", "."));
            keys.add(new KeyDef(47, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "space", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "e", "q"));
            keys.add(new KeyDef(23, "r", "-"));
            keys.add(new KeyDef(24, "ty", "t", "~", "y"));
            keys.add(new KeyDef(25, 1, "ui", "u", 79, "i"));
            keys.add(new KeyDef(26, "op", "o", 80, "p"));
            keys.add(new KeyDef(32, "aw", "a", "!", "w"));
            keys.add(new KeyDef(33, "s", "?"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, 1, "gh", "g", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1, "xc", "x", "z", "c"));
            keys.add(new KeyDef(44, 1, "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "n", "."));
            keys.add(new KeyDef(46, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "space", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    /**
     * Each array sums to the key count of the matching loadKeys branch: 10+9+9+5 = 33, 7+7+7+5 =
     * 26 and 5*4 = 20. Editing a branch's keys therefore means editing its widths too.
     */
    @Override
    int[] getRowWidths() {
        if (layoutType == 2) return new int[]{10, 9, 9, 5};
        if (layoutType == 1) return new int[]{7, 7, 7, 5};
        return new int[]{5, 5, 5, 5};
    }
}
