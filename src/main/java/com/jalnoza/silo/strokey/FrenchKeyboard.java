/*
 * Sets up the French keyboard in the same pattern as the English one. The constructor stores
 * layoutType, language code, shift label and accent table, adjusts stage and shift zones for type
 * 1, and then calls buildKeys, which picks a key set from layoutType. getRowWidths must agree with
 * that set. There is no type 2 branch, so every type except 1, including 2, gets the 20-key
 * compact set.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class FrenchKeyboard extends KeyboardLayout {


    FrenchKeyboard(boolean enabled, int keyboardType) {
        this(0, enabled, keyboardType);
    }

    FrenchKeyboard(int count, boolean enabled, int keyboardType) {
        super(count, enabled, true);
        this.layoutType = keyboardType;
        this.langCode = "fr";
        this.shiftLabel = "ABC";
        // Accented variants offered for each base letter.
        this.languages = Arrays.asList(
                "a,àáâäæãåāª", "c,çćč", "e,èéêëēėę", "i,îïíīįì", "n,ñń",
                "o,ôöòóœøōõº", "u,ûüùúū", "y,ÿ",
                "A,ÀÁÂÄÆÃÅĀª", "C,ÇĆČ", "E,ÈÉÊËĒĖĘ", "I,ÎÏÍĪĮÌ",
                "N,ÑŃ", "O,ÔÖÒÓŒØŌÕº", "U,ÛÜÙÚŪ", "Y,Ÿ");
        // Only type 1 changes stage; all other types keep the inherited value and set no zones.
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
            keys.add(new KeyDef(21, "eé", "e", "è", "é"));
            keys.add(new KeyDef(22, "rq", "r", "w", "q"));
            keys.add(new KeyDef(23, "t", "-"));
            keys.add(new KeyDef(24, "u", "y"));
            keys.add(new KeyDef(25, "i", "/"));
            keys.add(new KeyDef(26, "o", "ô"));
            keys.add(new KeyDef(27, "p", 80));
            keys.add(new KeyDef(31, "aà", "a", "â", "à"));
            keys.add(new KeyDef(32, "s", "#"));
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
            keys.add(new KeyDef(64, "espace", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            keys.add(new KeyDef(22, "eé", "e", "è", "é"));
            keys.add(new KeyDef(23, "rq", "r", "w", "q"));
            keys.add(new KeyDef(24, "ty", "t", 80, "y"));
            keys.add(new KeyDef(25, "ug", "u", 79, "g"));
            keys.add(new KeyDef(26, "op", "o", "ô", "p"));
            keys.add(new KeyDef(32, "aà", "a", "â", "à"));
            keys.add(new KeyDef(33, "s", "-"));
            keys.add(new KeyDef(34, "df", "d", "'", "f"));
            keys.add(new KeyDef(35, "ih", "i", "j", "h"));
            keys.add(new KeyDef(36, "l", "k"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1, "xc", "x", "z", "c"));
            keys.add(new KeyDef(44, "vb", "v", ",", "b"));
            keys.add(new KeyDef(45, "n", "."));
            keys.add(new KeyDef(46, "m", 76));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 73));
            keys.add(new KeyDef(64, "espace", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    /**
     * The sums match buildKeys: 7+7+7+5 = 26 keys for type 1 and 5+5+5+5 = 20 otherwise.
     */
    @Override
    int[] getRowWidths() {
        if (layoutType == 1) return new int[]{7, 7, 7, 5};
        return new int[]{5, 5, 5, 5};
    }
}
