/*
 * Builds the symbol keyboard: 20 fixed keys, the first fifteen each showing a two-symbol label and
 * holding three symbols, followed by five bottom keys. Like the number keyboard, it sets
 * initialized to false, rebuilds its list through buildKeys and has no layout type.
 */
package com.jalnoza.silo.strokey;

class SymbolKeyboard extends KeyboardLayout {

    SymbolKeyboard(boolean enabled) {
        this(0, enabled);
    }

    SymbolKeyboard(int count, boolean enabled) {
        super(count, enabled, true);
        this.initialized = false;
        buildKeys(enabled);
    }

    @Override
    void buildKeys(boolean enabled) {
        keys.clear();
        // The enabled field follows the argument on every rebuild, not only at construction.
        this.enabled = enabled;
        // Each label joins the first and third symbols, so "@☆" comes from "@" and "☆", and the
        // middle symbol does not appear on the label.
        keys.add(new KeyDef(22, "@☆", "@", "¤", "☆"));
        keys.add(new KeyDef(23, "/|", "/", "\\", "|"));
        keys.add(new KeyDef(24, "-–", "-", "—", "–"));
        keys.add(new KeyDef(25, "~_", "~", "`", "\u005f"));
        keys.add(new KeyDef(26, "#'", "#", "’", "'"));
        keys.add(new KeyDef(32, "&§", "&", "µ", "§"));
        keys.add(new KeyDef(33, "*•", "*", "…", "•"));
        keys.add(new KeyDef(34, "()", "(", "¬", ")"));
        keys.add(new KeyDef(35, "♡♥", "♡", "“", "♥"));
        keys.add(new KeyDef(36, "^„", "^", "”", "„"));
        keys.add(new KeyDef(42, "[]", "[", "¹", "]"));
        keys.add(new KeyDef(43, "{}", "{", "²", "}"));
        keys.add(new KeyDef(44, "<>", "<", "³", ">"));
        keys.add(new KeyDef(45, "«»", "«", "ª", "»"));
        keys.add(new KeyDef(46, "「」", "「", "º", "」"));
        // This language key takes no second value, unlike its counterpart on the number keyboard.
        keys.add(new KeyDef(63, "언어"));
        keys.add(new KeyDef(71, "1?+", 73));
        keys.add(new KeyDef(64, "간격", 74));
        keys.add(new KeyDef(67, "지움"));
        keys.add(new KeyDef(66, "입력", 65));
    }
}
