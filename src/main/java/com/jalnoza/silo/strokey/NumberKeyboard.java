/*
 * Builds the numeric keyboard: a fixed set of 20 keys, each digit or operator paired with a second
 * symbol, with no language or layout type. The constructor marks initialized false before
 * building. buildKeys can be called again to rebuild the same keys with a new enabled value.
 */
package com.jalnoza.silo.strokey;

class NumberKeyboard extends KeyboardLayout {

    NumberKeyboard(boolean enabled) {
        this(0, enabled);
    }

    NumberKeyboard(int count, boolean enabled) {
        super(count, enabled, true);
        this.initialized = false;
        buildKeys(enabled);
    }

    @Override
    void buildKeys(boolean enabled) {
        keys.clear();
        // Rebuilding the keys also resets the enabled field from the argument.
        this.enabled = enabled;
        keys.add(new KeyDef(22, "1", "$"));
        keys.add(new KeyDef(23, "2", "€"));
        keys.add(new KeyDef(24, "3", "£"));
        keys.add(new KeyDef(25, "4", "￦"));
        keys.add(new KeyDef(26, "5", "¥"));
        keys.add(new KeyDef(32, "6", "₽"));
        keys.add(new KeyDef(33, "7", "¢"));
        keys.add(new KeyDef(34, "8", "%"));
        keys.add(new KeyDef(35, "9", "‰"));
        keys.add(new KeyDef(36, "0", "°"));
        keys.add(new KeyDef(42, ".", "+"));
        keys.add(new KeyDef(43, ",", "-"));
        keys.add(new KeyDef(44, "x", "*"));
        keys.add(new KeyDef(45, "/", "÷"));
        keys.add(new KeyDef(46, "?", "="));
        // These two keys share a label but take different first values (63 and 77) and second
        // values (81 and 73).
        keys.add(new KeyDef(63, "언어", 81));
        keys.add(new KeyDef(77, "언어", 73));
        keys.add(new KeyDef(64, "간격", 74));
        keys.add(new KeyDef(67, "지움"));
        keys.add(new KeyDef(66, "입력", 65));
    }
}
