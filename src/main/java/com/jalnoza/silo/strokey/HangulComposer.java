/*
 * Composes Hangul syllables one keystroke at a time from compatibility jamo. processInput runs a
 * four-state machine over the fields lead, medial and tail. It records each accepted key in buffer
 * and answers with a ComposeResult telling the caller whether to overwrite the last emitted
 * character, emit a new one, or both. backspace undoes one key using the same buffer, and
 * decomposePending reopens the syllable saved in pending right after a consonant started a new
 * one. The static tables supply the jamo pairing rules and the index order the Unicode syllable
 * formula needs.
 */
package com.jalnoza.silo.strokey;

class HangulComposer {

    /**
     * Wall-clock milliseconds recorded when a keystroke attaches a tail to a syllable.
     */
    long lastTime;

    /**
     * Linear search over the first length entries; an absent char yields 0, the same value as a
     * match at index 0.
     */
    private int indexOf(char[] array, int length, char ch) {
        for (int i = 0; i < length; i++) {
            if (array[i] == ch) {
                return i;
            }
        }
        return 0;
    }

    
    /**
     * All 30 compatibility consonants, including double and cluster forms; isConsonant uses it to
     * admit any consonant key.
     */
    private static final char[] consonantJamo =  {
        0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137,
        0x3138, 0x3139, 0x313a, 0x313b, 0x313c, 0x313d, 0x313e,
        0x313f, 0x3140, 0x3141, 0x3142, 0x3143, 0x3144, 0x3145,
        0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c,
        0x314d, 0x314e
    };

    /**
     * The 21 vowels in Unicode medial order, so a vowel's position here is its medial index in the
     * syllable formula and decompose maps back by index.
     */
    private static final char[] vowelJamo = {
        0x314f, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155,
        0x3156, 0x3157, 0x3158, 0x3159, 0x315a, 0x315b, 0x315c,
        0x315d, 0x315e, 0x315f, 0x3160, 0x3161, 0x3162, 0x3163
    };

    /**
     * The 19 consonants that can begin a syllable, in Unicode lead-index order; only these keys
     * may start a syllable in processInput.
     */
    private static final char[] initialConsonants = {
        0x3131,
        0x3132,
        0x3134,
        0x3137,
        0x3138,
        0x3139,
        0x3141,
        0x3142,
        0x3143,
        0x3145,
        0x3146,
        0x3147,
        0x3148,
        0x3149,
        0x314a,
        0x314b,
        0x314c,
        0x314d,
        0x314e
    };

    /**
     * Tail table in Unicode tail order: index 0 stands for no tail (decompose and decomposePending
     * never read it), and entries 1 to 27 give the offset added directly to the code point.
     */
    private static final char[] finalConsonants = {
        'x',
        0x3131,
        0x3132,
        0x3133,
        0x3134,
        0x3135,
        0x3136,
        0x3137,
        0x3139,
        0x313a,
        0x313b,
        0x313c,
        0x313d,
        0x313e,
        0x313f,
        0x3140,
        0x3141,
        0x3142,
        0x3144,
        0x3145,
        0x3146,
        0x3147,
        0x3148,
        0x314a,
        0x314b,
        0x314c,
        0x314d,
        0x314e
    };

    /**
     * Empty, so splitVowel always returns NO_CHAR.
     */
    private static final char[][] vowelSplits = {};

    /**
     * Rows of {current vowel, next vowel key, combined vowel}. combineVowels takes the first
     * matching row, and several rows can yield one result, e.g. 0x3159 comes from 0x3158+0x3163,
     * 0x3157+0x3150 and 0x3157+0x3153.
     */
    private static final char[][] vowelCombos = {
            { 0x314f, 0x3163, 0x3150 },
            { 0x3151, 0x3163, 0x3152 },
            { 0x3153, 0x3163, 0x3154 },
            { 0x3155, 0x3163, 0x3156 },
            { 0x3157, 0x314f, 0x3158 },
            { 0x3157, 0x3163, 0x315a },
            { 0x315c, 0x3153, 0x315d },
            { 0x315c, 0x3163, 0x315f },
            { 0x3161, 0x3163, 0x3162 },
            { 0x3158, 0x3163, 0x3159 },
            { 0x315d, 0x3163, 0x315e },
            { 0x3153, 0x3161, 0x3154 },
            { 0x315d, 0x3161, 0x315e },
            { 0x3155, 0x3161, 0x3156 },
            { 0x315c, 0x3161, 0x315e },
            { 0x3157, 0x3150, 0x3159 },
            { 0x3157, 0x3153, 0x3159 }
    };

    /**
     * Rows of {first tail, next consonant key, cluster tail}, read forward to build a cluster and
     * in reverse to split one; each cluster appears in only one row, so the reverse lookups are
     * unambiguous.
     */
    private static final char[][] consonantCombos = {
        { 0x3131, 0x3145, 0x3133 },
        { 0x3134, 0x3148, 0x3135 },
        { 0x3134, 0x314e, 0x3136 },
        { 0x3139, 0x3131, 0x313a },
        { 0x3139, 0x3141, 0x313b },
        { 0x3139, 0x3142, 0x313c },
        { 0x3139, 0x3145, 0x313d },
        { 0x3139, 0x314c, 0x313e },
        { 0x3139, 0x314d, 0x313f },
        { 0x3139, 0x314e, 0x3140 },
        { 0x3142, 0x3145, 0x3144 }
    };

    /**
     * NO_CHAR when the pair has no row, which processInput treats as the start of a new vowel-only
     * syllable.
     */
    private char combineVowels(char left, char right) {
        for (int i = 0; i < vowelCombos.length; i++) {
            if (vowelCombos[i][0] == left && vowelCombos[i][1] == right) {
                return vowelCombos[i][2];
            }
        }
        return NO_CHAR;
    }

    // Syllable code point = 0xAC00 + lead * 588 + medial * 28 + tail
    private char composeSyllable(char lead, char medial, char tail) {

        // Partial states short-circuit: with no lead and no medial the lone tail (or NO_CHAR)
        // comes back, a missing lead yields the bare medial, and a missing medial the bare lead;
        // any tail is ignored in those last two cases.
        int leadOffset = 0;
        int medialOffset = 0;
        int tailOffset = 0;

        if (lead == '\0' && medial == '\0') {
            if (tail == '\0') {
                return NO_CHAR;
            } else {
                return tail;
            }
        }

        if (lead == '\0') {
            return medial;
        }

        if (medial == '\0') {
            return lead;
        }

        // Example: lead 0x3134 is index 2, medial 0x314F index 0, tail 0x3134 index 4, so 0xAC00 +
        // 2*588 + 0*28 + 4 = 0xB09C.
        leadOffset = indexOf(initialConsonants, initialConsonants.length, lead);
        medialOffset = indexOf(vowelJamo, vowelJamo.length, medial);
        tailOffset = tail == '\0' ? 0 : indexOf(finalConsonants, finalConsonants.length, tail);

        return (char) (leadOffset * 588 + 0xAC00 + medialOffset * 28 + tailOffset);
    }

    private char combineConsonants(char left, char right) {
        for (int i = 0; i < consonantCombos.length; i++) {
            if (consonantCombos[i][0] == left && consonantCombos[i][1] == right) {
                return consonantCombos[i][2];
            }
        }
        return NO_CHAR;
    }

    private char composeCurrent() {
        return composeSyllable(lead, medial, tail);
    }

    /**
     * Also matches the index-0 placeholder, but processInput only asks about consonant keys, where
     * it separates consonants that can close a syllable from the three that cannot (0x3138,
     * 0x3143, 0x3149).
     */
    private boolean isFinal(char ch) {
        for (int i = 0; i < finalConsonants.length; i++) {
            if (ch == finalConsonants[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keys typed for the syllable under composition, oldest first; backspace pops from it and the
     * TAIL vowel path peeks its last entry. pushBuffer drops any key beyond 10.
     */
    char[] buffer = new char[10];

    int bufferLength = 0;

    private char peekBuffer() {
        return bufferLength == 0 ? NO_CHAR : buffer[bufferLength - 1];
    }

    private char popBuffer() {
        return bufferLength == 0 ? NO_CHAR : buffer[--bufferLength];
    }

    private boolean isVowel(char ch) {
        for (int i = 0; i < vowelJamo.length; i++) {
            if (ch == vowelJamo[i]) {
                return true;
            }
        }
        return false;
    }

    private char splitVowel(char vowel) {
        for (int i = 0; i < vowelSplits.length; i++) {
            if (vowelSplits[i][1] == vowel) {
                return vowelSplits[i][0];
            }
        }
        return NO_CHAR;
    }

    /**
     * Maps a cluster tail back to its first key, e.g. 0x313A to 0x3139; NO_CHAR for a single
     * consonant, which lets backspace tell the two apart.
     */
    private char firstConsonantOfCombo(char consonant) {
        for (int i = 0; i < consonantCombos.length; i++) {
            if (consonantCombos[i][2] == consonant) {
                return consonantCombos[i][0];
            }
        }
        return NO_CHAR;
    }

    private void pushBuffer(char ch) {
        if (bufferLength < 10) {
            buffer[bufferLength++] = ch;
        }
    }

    /**
     * Discards earlier keys because a new syllable begins; the previous syllable can then only be
     * edited again through pending and decomposePending.
     */
    private void startBuffer(char ch) {
        bufferLength = 0;
        buffer[bufferLength++] = ch;
    }

    /**
     * Variants for callers that expect '\0' rather than the NO_CHAR sentinel when nothing is
     * produced.
     */
    char tryCombineConsonants(char c1, char c2) {
        if (c1 != '\0' && c2 != '\0') {
            char result = combineConsonants(c1, c2);
            return result == NO_CHAR ? '\0' : result;
        }
        return '\0';
    }

    char tryComposeSyllable(char lead, char medial, char tail) {
        char result = composeSyllable(lead, medial, tail);
        return result == NO_CHAR ? '\0' : result;
    }

    /**
     * One of the four constants below. MEDIAL means only a lead is held and a vowel is awaited,
     * LEAD means a medial is held with or without a lead, and TAIL means a tail is attached.
     */
    public int state = EMPTY;

    char lead = '\0';
    char medial = '\0';
    char tail = '\0';
    /**
     * The syllable just closed when a consonant opened a new one, kept for decomposePending;
     * cleared when the EMPTY or MEDIAL case runs or a tail is attached.
     */
    char pending = '\0';

    static final int EMPTY = 0;
    static final int MEDIAL = 1;
    static final int LEAD = 2;
    static final int TAIL = 3;

    // Sentinel: no character could be produced
    static final char NO_CHAR = '\ufff9';
    // Sentinel returned by backspace when nothing is being composed
    static final char NOTHING_TO_DELETE = '\ufff8';

    /**
     * Leaves pending untouched; the next key handled in the EMPTY state clears it.
     */
    void reset() {
        state = EMPTY;
        lead = '\0';
        medial = '\0';
        tail = '\0';
        bufferLength = 0;
    }

    boolean isConsonant(char c) {
        for (char ch : consonantJamo) {
            if (c == ch) {
                return true;
            }
        }
        return false;
    }

    char getComposed() {
        return composeCurrent();
    }

    boolean isInitial(char c) {
        for (char ch : initialConsonants) {
            if (c == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only right after a consonant opened a new syllable (state MEDIAL with a lead) while
     * pending holds the previous one; otherwise it is a plain backspace.
     */
    char decomposePending() {
        char backup = pending;
        if (backup != '\0' && state == MEDIAL && lead != '\0') {
            // A pending value below 0xAC00 is not a precomposed syllable, so there is nothing to
            // decode.
            if (backup < 0xAC00) {
                return backspace();
            } else {
                // Same arithmetic as decompose. The lead just typed is replaced by the reopened
                // syllable's jamo, and NO_CHAR tells the caller no new character was produced.
                backup -= 0xAC00;
                int leadIdx = backup / (21 * 28);
                int remainder = backup % (21 * 28);
                int medialIdx = remainder / 28;
                int tailIdx = remainder % 28;
                lead = initialConsonants[leadIdx];
                medial = vowelJamo[medialIdx];
                tail = tailIdx == 0 ? '\0' : finalConsonants[tailIdx];
                startBuffer(lead);
                // A compound vowel is buffered as one key, so a later backspace removes the whole
                // vowel at once.
                pushBuffer(medial);
                // A double tail is buffered as its two keys, so a vowel or a backspace takes only
                // the second one.
                char[] tailKeys = splitConsonantCombo(tail);
                if (tailKeys != null) {
                    pushBuffer(tailKeys[0]);
                    pushBuffer(tailKeys[1]);
                } else if (tail != '\0') {
                    pushBuffer(tail);
                }
                state = tailIdx == 0 ? LEAD : TAIL;
                pending = composeCurrent();
                return NO_CHAR;
            }
        } else {
            return backspace();
        }
    }

    /**
     * Inverse of the syllable formula for 0xAC00 to 0xD7A3: 0xB09C - 0xAC00 = 1180 gives lead
     * 1180/588 = 2 (0x3134), then remainder 4 gives medial 0 (0x314F) and tail 4 (0x3134). Slot 2
     * is 0 when there is no tail; other chars give null.
     */
    char[] decompose(char c) {
        if (c >= 0xAC00 && c <= 0xD7A3) {
            c -= 0xAC00;
            int leadIdx = c / (21 * 28);
            c %= (21 * 28);
            int medialIdx = c / 28;
            int tailIdx = c % 28;
            char[] result = new char[3];
            result[0] = initialConsonants[leadIdx];
            result[1] = vowelJamo[medialIdx];
            if (tailIdx == 0) {
                result[2] = 0;
            } else {
                result[2] = finalConsonants[tailIdx];
            }
            return result;
        }
        return null;
    }

    /**
     * Undoes the last keystroke and returns the character now composed. NOTHING_TO_DELETE means
     * there was nothing to undo.
     */
    char backspace() {

        char removed;
        char split;
        switch (state) {

            case EMPTY:
                return NOTHING_TO_DELETE;

            // Both branches leave no lead and state EMPTY.
            case MEDIAL:
                removed = popBuffer();
                if (removed == lead) {
                    lead = '\0';
                    state = EMPTY;
                } else {
                    split = splitVowel(lead);
                    if (NO_CHAR == split) {
                        state = EMPTY;
                        lead = '\0';
                    } else {
                        lead = split;
                    }
                }
                return composeCurrent();

            // If the popped key equals the whole medial (one vowel key, or a vowel buffered by
            // decomposePending), the vowel is dropped and the state falls back to a lone lead or
            // to EMPTY.
            case LEAD:
                removed = popBuffer();
                if (removed == medial) {
                    if (lead == '\0') {
                        state = EMPTY;
                    } else {
                        state = MEDIAL;
                    }
                    medial = '\0';
                } else {
                    // The vowel keys still buffered are combined again, so the vowel that stood
                    // before the last key comes back, whichever table row built the pair.
                    split = NO_CHAR;
                    // Index 0 is skipped when it holds the lead. Example: keys 0x3157, 0x314F,
                    // 0x3163 built 0x3159; popping 0x3163 refolds 0x3157 and 0x314F into 0x3158.
                    for (int i = lead == '\0' ? 0 : 1; i < bufferLength; i++)
                        split = split == NO_CHAR ? buffer[i] : combineVowels(split, buffer[i]);
                    if (NO_CHAR != split) {
                        medial = split;
                    } else {
                        if (lead == '\0') {
                            state = EMPTY;
                        } else {
                            state = MEDIAL;
                        }
                        medial = '\0';
                    }
                }
                return composeCurrent();

            // A cluster tail loses only its second key, e.g. 0x313A built from 0x3139 and 0x3131
            // reverts to 0x3139; a single tail is removed and the state returns to LEAD.
            case TAIL:
                removed = popBuffer();
                // A tail held without lead or medial becomes a lead, using the cluster's first
                // key.
                if (lead == '\0' && medial == '\0') {
                    state = MEDIAL;
                    lead = firstConsonantOfCombo(tail);
                    tail = '\0';
                } else if (removed == tail) {
                    state = LEAD;
                    tail = '\0';
                } else {
                    split = firstConsonantOfCombo(tail);
                    if (NO_CHAR != split) {
                        tail = split;
                    } else {
                        state = LEAD;
                        tail = '\0';
                    }
                }
                return composeCurrent();

            default:
                return NOTHING_TO_DELETE;
        }

    }

    /**
     * Returns a new two-key array for a cluster tail, or null for a single consonant or no tail;
     * decomposePending uses this to decide whether to buffer one key or two.
     */
    char[] splitConsonantCombo(char ch) {
        for (int i = 0; i < consonantCombos.length; i++) {
            char[] combo = consonantCombos[i];
            if (combo[2] == ch) {
                return new char[] { combo[0], combo[1] };
            }
        }
        return null;
    }

    /**
     * Feeds one key through the state machine. REPLACE means overwrite the character last
     * returned, and NEWCH means append one.
     */
    ComposeResult processInput(char c) {

        // Anything that is neither a possible lead nor a vowel ends composition and passes through
        // unchanged. The exception is a consonant after a lead and vowel, which may still become a
        // tail (e.g. 0x3133, which cannot start a syllable).
        if (!isInitial(c) && !isVowel(c) && 
        !(state == LEAD && lead != '\0' && isConsonant(c)))
        {
            reset();
            return new ComposeResult(ComposeAction.NEWCH, c, '\0');
        }

        char result;

        switch (state) {
            case EMPTY:
                pending = '\0';
                if (isInitial(c)) {
                    lead = c;
                    state = MEDIAL;
                } else {
                    medial = c;
                    state = LEAD;
                }
                pushBuffer(c);
                return new ComposeResult(ComposeAction.NEWCH, composeCurrent());

            case MEDIAL:
                pending = '\0';
                // A second consonant cannot join a lone lead, so it starts its own character and
                // the first stays as typed.
                if (isInitial(c)) {
                    lead = c;
                    startBuffer(c);
                    return new ComposeResult(ComposeAction.NEWCH, composeCurrent());
                } else {
                    // A vowel turns the lone lead into a syllable in place.
                    medial = c;
                    state = LEAD;
                    pushBuffer(c);
                    return new ComposeResult(ComposeAction.REPLACE, composeCurrent());
                }

            case LEAD:
                // Example: lead 0x3131 with medial 0x314F plus key 0x3139 becomes 0xAC08 in place.
                // Non-tail consonants, or any consonant after a vowel-only syllable, start a new
                // syllable and save the old one in pending.
                if (isConsonant(c)) {
                    if (lead != '\0' && isFinal(c)) {
                        tail = c;
                        state = TAIL;
                        pushBuffer(c);
                        pending = '\0';
                        lastTime = System.currentTimeMillis();
                        return new ComposeResult(ComposeAction.REPLACE, composeCurrent());
                    }
                    pending = composeCurrent();
                    lead = c;
                    medial = '\0';
                    state = MEDIAL;

                    startBuffer(c);

                    return new ComposeResult(ComposeAction.NEWCH, composeCurrent());
                }

                // A vowel either extends the medial per vowelCombos or, with no matching row,
                // starts a vowel-only syllable.
                result = combineVowels(medial, c);
                if (NO_CHAR == result) {
                    lead = '\0';
                    medial = c;
                    state = LEAD;
                    startBuffer(c);

                    return new ComposeResult(ComposeAction.NEWCH, composeCurrent());
                } else {
                    medial = result;
                    pushBuffer(c);
                    return new ComposeResult(ComposeAction.REPLACE, composeCurrent());
                }

            case TAIL:

                // A consonant forming a cluster with the tail joins it; otherwise it opens the
                // next syllable.
                if (isConsonant(c)) {
                    result = combineConsonants(tail, c);
                    if (NO_CHAR == result) {
                        pending = composeCurrent();
                        lead = c;
                        medial = '\0';
                        tail = '\0';
                        state = MEDIAL;
                        startBuffer(c);

                        return new ComposeResult(ComposeAction.NEWCH, composeCurrent());
                    } else {
                        tail = result;
                        pushBuffer(c);
                        return new ComposeResult(ComposeAction.REPLACE, composeCurrent());
                    }
                } else {
                    // A vowel pulls the last key off the tail to lead the next syllable, so the
                    // peek must come before backspace pops it. Example: keys 0x3131, 0x314F,
                    // 0x3139, 0x3131 hold tail 0x313A; vowel 0x314F reverts the tail to 0x3139,
                    // closing 0xAC08, and 0x3131+0x314F gives 0xAC00.
                    char lastLead = peekBuffer();
                    char closed = backspace();
                    state = LEAD;
                    lead = lastLead;
                    medial = c;
                    tail = '\0';
                    startBuffer(lastLead);
                    pushBuffer(c);

                    return new ComposeResult(ComposeAction.REPLACEANDNEWCH, closed, composeCurrent());

                }
        }
        // Reached only when state holds a value outside the four constants.
        return new ComposeResult(ComposeAction.NEWCH, composeCurrent());
    }
}
