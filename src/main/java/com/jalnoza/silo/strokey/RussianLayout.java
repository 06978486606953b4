/*
 * Sets up the Russian keyboard on top of KeyboardLayout in the same order as the other language
 * layouts. It stores layoutType, the language code, the shift caption and the accent table, enters
 * stage 1 with shift zones for layoutType 1, and then lets buildKeys fill the key list. The labels
 * are written as Unicode escapes, and getRowWidths returns row sizes matching the 26-key or 20-key
 * list that buildKeys chose.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class RussianLayout extends KeyboardLayout {
    RussianLayout(int count, boolean enabled, int layoutType) {
        super(count, enabled, true);
        // Set before buildKeys, whose branch depends on it.
        this.layoutType = layoutType;
        langCode   = "ru";
        shiftLabel = "\u0430\u0431\u0432";
        // Unlike the other layouts' tables, these two entries put the words none and NONE before
        // the comma instead of a single letter.
        languages  = Arrays.asList(
            "none,\u0463\u0457\u0479\u046b\u046d\u0465\u04a3\u04af\u04e9\u0455\u046f\u0473\u0471\u0461\u047f\u047b\u047d\u0467\u0469\u0456\u0475\u0477",
            "NONE,\u0462\u0407\u0478\u046a\u046c\u0464\u0405\u046e\u0472\u0470\u0460\u047e\u047a\u047c\u0466\u0468\u0406\u0474\u0476"
        );
        if (layoutType == 1) { stage = 1; setShiftZones(); }
        buildKeys(enabled);
    }
    RussianLayout(boolean enabled, int layoutType) { this(0, enabled, layoutType); }

    @Override
    void buildKeys(boolean enabled) {
        keys.clear();
        // In this 26-key list only two keys pair letters; every other letter key takes a single
        // label plus a symbol, a second letter or an extra code as its third argument.
        if (layoutType == 1) {
            keys.add(new KeyDef(21, "\u0439", "\u0446"));
            keys.add(new KeyDef(22, "\u043a", "\u0443"));
            keys.add(new KeyDef(23, "\u0435", "\u0451"));
            keys.add(new KeyDef(24, "\u043d", "\u0433"));
            keys.add(new KeyDef(25, "\u0448", "\u0449"));
            keys.add(new KeyDef(26, "\u0437", "?"));
            keys.add(new KeyDef(27, "\u0445", "\u044a"));
            keys.add(new KeyDef(31, "\u044b", "\u0444"));
            keys.add(new KeyDef(32, "\u0432", "/"));
            keys.add(new KeyDef(33, "\u0430", "\u043f"));
            keys.add(new KeyDef(34, "\u0440", "\u011f"));
            keys.add(new KeyDef(35, "\u043e", "!"));
            keys.add(new KeyDef(36, "\u043b", "\u0434"));
            keys.add(new KeyDef(37, "\u0436", "\u044d"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(42, "\u044f", "\u0447"));
            keys.add(new KeyDef(43, "\u0441", 79));
            keys.add(new KeyDef(44, "\u043c", "'"));
            keys.add(new KeyDef(45, "\u0438", ","));
            keys.add(new KeyDef(46, "\u0442\u044c", "\u0442", ".", "\u044c"));
            // A paired key with code 76 between base and shifted letter.
            keys.add(new KeyDef(47, "\u0431\u044e", "\u0431", 76, "\u044e"));
            keys.add(new KeyDef(71, "1?+", 81));
            // Lang carries extra code 82 here, where the Portuguese, Spanish and Turkish layouts
            // give it 73.
            keys.add(new KeyDef(63, "Lang", 82));
            keys.add(new KeyDef(64, "\u041f\u0440\u043e\u0431\u0435\u043b", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        } else {
            // Rotation 1 makes getLabel(0) return the state-1 letter and getLabel(1) wrap index 2
            // back to 0, returning the state-0 letter.
            keys.add(new KeyDef(22, 1,  "\u0446\u0443", "\u0446", "-", "\u0443"));
            keys.add(new KeyDef(23, 1,  "\u043a\u0435", "\u043a", "\u0451", "\u0435"));
            keys.add(new KeyDef(24, "\u043d\u0433", "\u043d", "?", "\u0433"));
            keys.add(new KeyDef(25, "\u0448\u0449", "\u0448", "!", "\u0449"));
            keys.add(new KeyDef(26, "\u0437\u0445", "\u0437", "\u044a", "\u0445"));
            keys.add(new KeyDef(32, 1,  "\u044b\u0432", "\u044b", "\u0444", "\u0432"));
            keys.add(new KeyDef(33, "\u0430\u043f", "\u0430", "~", "\u043f"));
            keys.add(new KeyDef(34, 1,  "\u0440\u043e", "\u0440", "'", "\u043e"));
            keys.add(new KeyDef(35, "\u043b\u0434", "\u043b", ",", "\u0434"));
            keys.add(new KeyDef(36, "\u0436\u044d", "\u0436", 79, "\u044d"));
            keys.add(new KeyDef(61, "Shift", 75));
            keys.add(new KeyDef(43, 1,  "\u044f\u0441", "\u044f", "\u0447", "\u0441"));
            keys.add(new KeyDef(44, 1,  "\u043c\u0438", "\u043c", "\u0439", "\u0438"));
            keys.add(new KeyDef(45, "\u0442\u044c", "\u0442", ".", "\u044c"));
            // This pair carries extra code 80, whereas its counterpart in the 26-key list carries
            // 76.
            keys.add(new KeyDef(46, "\u0431\u044e", "\u0431", 80, "\u044e"));
            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "Lang", 82));
            keys.add(new KeyDef(64, "\u041f\u0440\u043e\u0431\u0435\u043b", 74));
            keys.add(new KeyDef(67, "Back"));
            keys.add(new KeyDef(66, "enter", 65));
        }
    }

    @Override
    int[] getRowWidths() {
        // Sums of 26 and 20 match the two key lists built above.
        return layoutType == 1 ? new int[]{7, 7, 7, 5} : new int[]{5, 5, 5, 5};
    }
}
