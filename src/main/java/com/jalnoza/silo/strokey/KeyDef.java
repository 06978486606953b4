/*
 * Describes one key: a code, the text drawn on it, up to three per-state labels, an optional
 * symbol label or extra integer code, and a rotation. The overloaded constructors set labelCount
 * to 1 for single-label keys and 2 for paired keys. getLabel and wrapIndex both add rotation to
 * the requested state and wrap once by labelCount.
 */
package com.jalnoza.silo.strokey;

class KeyDef {
    /**
     * Added to the state before a label is chosen; of the constructors, only the two six-argument
     * ones set it to anything but 0.
     */
    public int    rotation = 0;
    int    keyCode;
    CharSequence label      = null;
    CharSequence baseLabel;
    CharSequence symbolLabel = null;
    CharSequence shiftLabel;
    CharSequence altLabel;
    /**
     * 1 or 2 as the constructors set it; getLabel and wrapIndex wrap by this count.
     */
    int    labelCount;
    int extraCode = 0;

    KeyDef(int keyCode, int rotation, CharSequence label, CharSequence baseLabel, int extraCode, CharSequence shiftLabel) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = baseLabel;
        this.shiftLabel = shiftLabel; this.symbolLabel = null; this.labelCount = 2;
        this.rotation = rotation; this.extraCode = extraCode;
    }
    KeyDef(int keyCode, int rotation, CharSequence label, CharSequence baseLabel, CharSequence symbolLabel, CharSequence shiftLabel) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = baseLabel;
        this.shiftLabel = shiftLabel; this.symbolLabel = symbolLabel; this.labelCount = 2;
        this.rotation = rotation;
    }
    KeyDef(int keyCode, CharSequence label) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = label;
        this.symbolLabel = null; this.labelCount = 1; this.rotation = 0;
    }
    /**
     * An int third argument selects this overload and goes to extraCode, whereas a CharSequence
     * selects the next one and becomes symbolLabel.
     */
    KeyDef(int keyCode, CharSequence label, int extraCode) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = label;
        this.symbolLabel = null; this.labelCount = 1; this.rotation = 0; this.extraCode = extraCode;
    }
    KeyDef(int keyCode, CharSequence label, CharSequence symbolLabel) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = label;
        this.symbolLabel = symbolLabel; this.labelCount = 1; this.rotation = 0;
    }
    KeyDef(int keyCode, CharSequence label, CharSequence baseLabel, int extraCode, CharSequence shiftLabel) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = baseLabel;
        this.shiftLabel = shiftLabel; this.symbolLabel = null; this.labelCount = 2;
        this.rotation = 0; this.extraCode = extraCode;
    }
    KeyDef(int keyCode, CharSequence label, CharSequence baseLabel, CharSequence symbolLabel, CharSequence shiftLabel) {
        this.keyCode = keyCode; this.label = label; this.baseLabel = baseLabel;
        this.symbolLabel = symbolLabel; this.shiftLabel = shiftLabel;
        this.labelCount = 2; this.rotation = 0; this.extraCode = 0;
    }

    int getLabelCount() { return labelCount; }

    // Label for the given state, shifted by this key's rotation and wrapped once.
    CharSequence getLabel(int state) {
        int idx = state + rotation;
        // Example: a paired key with rotation 1 maps state 0 to 1 (shiftLabel) and state 1 to 2,
        // wrapped to 0 (baseLabel).
        if (idx >= labelCount) idx -= labelCount;
        switch (idx) {
            case 0: return baseLabel;
            case 1: return shiftLabel;
            case 2: return altLabel;
            default: return baseLabel;
        }
    }

    int wrapIndex(int state) {
        int idx = state + rotation;
        // Only one subtraction, so the result is below labelCount only while state + rotation is
        // below twice labelCount.
        return idx >= labelCount ? idx - labelCount : idx;
    }
}
