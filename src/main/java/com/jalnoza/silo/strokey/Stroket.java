/*
 * Runs an Android soft keyboard service that turns taps, multi-tap cycles, long presses and slides
 * on a KeyboardView into text, passing Korean input through a HangulComposer and offering symbol,
 * accent and hanja popups plus an options menu. Touches arrive through handlePress and processKey,
 * which pick a KeyboardLayout from layouts by currentKeyboardIndex (language slots 0 and 1, symbol
 * slot 2, number slot 3) and commit through commitKey, commitKeyText and commitString;
 * commitString writes to the editor or, in edit mode, to the view's top label. Timed behaviour
 * such as long presses, the multi-tap timeout, theme rotation and label blinking runs as numbered
 * messages on the handler. The shift flags, lastKeyCode and the static KeyboardSettings values are
 * shared by all these paths, and KeyboardSettings is written to SharedPreferences only after
 * loadPreferences has run. onCreateInputView has to run first, since it builds the view, the
 * composer and the layouts that every other method reads.
 */
package com.jalnoza.silo.strokey;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.Pair;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.widget.ImageView;
import android.os.Build;
import android.os.VibrationEffect;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.widget.RelativeLayout;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;
import android.content.res.Configuration;

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {
    /**
     * One hanja choice: key is the text that is committed when its row is tapped, and label is
     * extra text shown beside it when showHanjaPopup is called with extra 0. loadHanjaReadings
     * splits each file entry into its first character and the rest; lookupHanja leaves label null.
     */
    class Candidate {
        String key;
        String label;

        Candidate(String s, String s2) {
            key = s;
            label = s2;
        }
    }

    final int keyWidth = 44;
    final int keyHeight = 46;

    /**
     * Gate for cycleKey: while false, no key label is refreshed at all. onCreateInputView sets it
     * to true before any layout is built.
     */
    private Boolean autoCapitalize = false;

    private int keyboardMode;
    /**
     * Index into layouts for the layout shown now: 0 and 1 are the primary and secondary
     * languages, 2 the SymbolKeyboard and 3 the NumberKeyboard. Only the values 0 and 1 are saved
     * as lastLanguage.
     */
    private int currentKeyboardIndex;
    /**
     * Language slot (0 or 1) to come back to from slots 2 and 3; it is copied from
     * currentKeyboardIndex whenever the code leaves a language slot for 2 or 3. getKeyLabel
     * indexes layouts[1 - languageIndex], so it has to stay 0 or 1 there.
     */
    private int languageIndex;
    /**
     * Time of the last state-0 event that onEditState saw while edit mode was on, or -1 when none
     * is pending; a state-1 event only ends edit mode when this is not -1.
     */
    private long lastTimerTime = -1L;
    private TSKeyboardView keyboardView;
    /**
     * setupKeyboard fills only slot 0 and resets currentKeyboard to 0 before reading
     * keyboards[currentKeyboard], so keys comes from slot 0.
     */
    private Keyboard[] keyboards = new Keyboard[2];
    /**
     * Slots 0 and 1 are rebuilt by setLanguagePair, and slot 1 is null when no secondary language
     * is set; slots 2 and 3 are created once in onCreateInputView. Much of the code checks
     * layouts[1] == null to hide or replace the language switch.
     */
    private KeyboardLayout[] layouts = new KeyboardLayout[4];
    private HangulComposer composer;

    /**
     * Code of the key from the latest handlePress; the long-press messages 0 and 8 act on it, and
     * onStep uses it to find the key under the finger.
     */
    private int currentKeyCode;
    private int currentKeyboard;

    /**
     * capsLock is the sticky caps state; oneShotShift shifts the next letter; capsLocked keeps a
     * shift that was just used so repeated taps on the same key stay shifted, and the next
     * different key clears it. All three are boxed and null until onCreateInputView sets them, so
     * nothing may read them earlier.
     */
    private Boolean capsLock;
    private Boolean capsLocked;
    private Boolean oneShotShift;

    /**
     * Code of the previous tap, used to detect a repeat tap on the same key for multi-tap cycling
     * and for the double-space period; 0 makes the next tap start fresh.
     */
    private int lastKeyCode;
    private long lastKeyTime;
    /**
     * Set by handlePress to the time of the press, not the release; processKey subtracts it from
     * the current time to measure how long shift or delete was held.
     */
    private long lastReleaseTime;

    /**
     * Set when a long press or slide has already produced output for the current touch, so
     * processKey and onKeyUp drop the key event that follows; handlePress clears it on each new
     * press.
     */
    private boolean alternateMode;
    /**
     * Set by message 1 once the multi-tap timeout has passed; the next processKey then clears
     * lastKeyCode, so a repeat tap on the same key starts a new character instead of cycling.
     */
    private boolean hanjaPending;
    /**
     * True in landscape as read in onCreateInputView; it selects the landscape candidate layout
     * and the landscape row-height table, and the layouts receive its negation.
     */
    private boolean altLayout;

    /**
     * Keys of keyboards[0]; layoutKeys sets their x and width, updateKeyCodes rewrites their codes
     * from the current layout, and every lookup helper searches this list by codes[0].
     */
    private List<Keyboard.Key> keys;

    private CharSequence pendingText = null;
    private int composeStart = 0;
    private int composeEnd = 0;

    /**
     * Index range from hanjaStart up to hanjaEnd of popup cells that replace the character before
     * the cursor instead of being inserted after it; -1 for both means no such range.
     * createKeyView colours these cells and the candidate listener deletes one character before
     * committing them.
     */
    private int hanjaStart;
    private int hanjaEnd;
    private int hanjaKey;  // hanja key index
    private boolean dotInside;
    /**
     * layoutType the cached correctors were last built for. One value is shared by all languages,
     * so updateDictionary rebuilds a language's corrector whenever the current layout's type
     * differs from it.
     */
    int dictionaryKeyType;

    /**
     * The candidate, hanja or guide popup that is open. While it shows, handlePress sets isHeld
     * and key input is ignored until the release closes it.
     */
    PopupWindow candidatePopup;
    /**
     * The options menu window from showOptionMenu, cleared to null when the menu closes; onClose
     * repeats the menu's close steps while it is still showing.
     */
    PopupWindow symbolPopup = null;

    /**
     * The editor's IME_MASK_ACTION bits from updateEditorInfo; getEnterLabel maps them to a row of
     * enter-key labels.
     */
    int imeOptions = 0;
    String actionLabel = null;

    /**
     * Editor action id from updateEditorInfo; shouldAutoCapitalize only looks at the text when
     * this is 0 or 1.
     */
    int actionId = 0;
    int candidateIndex = 0;
    /**
     * Edit mode: while true, commitString, deleteChar and getTextBeforeCursor work on
     * KeyboardSettings.userSetTopLabel instead of the editor, so typed text goes into the top
     * label.
     */
    boolean composing = false;
    /**
     * Up to ten characters before the cursor, captured by message 18 on its first tick after edit
     * mode starts; a later tick that finds different text ends edit mode.
     */
    CharSequence composingText = "";

    /**
     * Stage of the layout that keyboards[0] was last built for; switchLanguage rebuilds the
     * keyboard when the new layout's stage differs from it, and forced calls rebuild regardless.
     */
    int cursorPos = -1;

    Vibrator vibrator;
    /**
     * The save helpers and saveSettings write nothing until this is true; loadPreferences sets it
     * at its end, or earlier just to write the version marker.
     */
    boolean settingsLoaded = false;
    /**
     * Created without a Looper argument, so its messages run on the thread that constructed the
     * service. Message codes handled below: 0 long press, 1 multi-tap timeout, 5 theme tick, 6 and
     * 19 start guide, 10 and 11 top label blink, 12 setup, 13 notice dismissal, 15 delete key
     * state, 17 edit-state timer, 18 edit-mode watcher, plus 2, 8, 9 and 14.
     */
    Handler handler = new Handler() {
        long lastRandomTime = System.currentTimeMillis();
        // Up to four most recent random theme indices, newest first; message 5 avoids them,
        // together with the current one, when it picks the next theme.
        List<Integer> recentRandoms = new ArrayList<>();

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 0) { // Long press — extended key actions
                Stroket.this.alternateMode = true;
                // A long press supersedes the pending multi-tap timeout, so message 1 is dropped
                // before the long-press action runs.
                if (Stroket.this.handler.hasMessages(1)) {
                    Stroket.this.handler.removeMessages(1);
                }
                Keyboard.Key currentKey = Stroket.this.keyboardView.getCurrentKey();
                if (currentKey != null && currentKey.codes[0] != Stroket.this.currentKeyCode) {
                    // Moved to a different key since press started — cancel
                    Stroket.this.alternateMode = false;
                    return;
                }
                // With swipe-for-new-key enabled, a horizontal swipe in progress wins over the
                // long press and nothing is done.
                if (KeyboardSettings.useSwipeForNewKey && (Stroket.this.keyboardView.isSwipedLeft() || Stroket.this.keyboardView.isSwipedRight())) {
                    return;
                }
                int previousKeyCode = Stroket.this.currentKeyCode;
                Keyboard.Key keyData = Stroket.this.getKey(Stroket.this.currentKeyCode);
                if (keyData != null) {
                    Log.i("", "key pressed" + keyData.pressed);
                }
                InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                Stroket.this.getTextAfterCursor(inputConnection, 10);
                CharSequence textBeforeCursor = Stroket.this.getTextBeforeCursor(inputConnection, 1);
                // 305449726 is the same value as the 0x1234CAFE marker that handlePress puts into
                // arg1 for presses coming through onPreviewKeyDown; those long presses commit the
                // preview's sub-label.
                if (message.arg1 == 305449726) {
                    Stroket.this.markTipUsed(3);
                } else if (Stroket.this.isKorean() && (textBeforeCursor == null || textBeforeCursor.length() == 0
                        || textBeforeCursor.charAt(0) != Stroket.this.composer.getComposed())) {
                    Stroket.this.composer.reset(); // stale composition state — reset
                }
                // A shift kept in capsLocked only holds for repeats of the same key; a long press
                // on another key drops it.
                if (Stroket.this.capsLocked && Stroket.this.lastKeyCode != previousKeyCode) {
                    Stroket.this.capsLocked = false;
                }
                // Alternate code of the held key in the current layout; the branch chain below
                // dispatches on it, while the caps toggle and plain text keys are matched by their
                // own key code.
                int alternateCode = Stroket.this.layouts[Stroket.this.currentKeyboardIndex].getAlternateCode(previousKeyCode);
                // Without a secondary language, alternate 81 on key 71 is zeroed, so none of the
                // branches below runs for that key.
                if (previousKeyCode == 71 && alternateCode == 81 && Stroket.this.layouts[1] == null) {
                    alternateCode = 0;
                }
                if (message.arg1 == 305449726) { // long press on a key's sub-label
                    CharSequence charSequence = Stroket.this.keyboardView.previewSubText;
                    if (charSequence != null) {
                        // capsLock uppercases the sub-label through toUpperCaseLocale;
                        // oneShotShift and capsLocked are not consulted here.
                        if (Stroket.this.capsLock) {
                            charSequence = Stroket.this.toUpperCaseLocale(charSequence.toString());
                        }
                        // The composer is fed the first character so its state follows the text;
                        // the sub-label string itself is what gets committed.
                        if (Stroket.this.isKorean()) {
                            Stroket.this.composer.processInput(charSequence.charAt(0));
                        }
                        Stroket.this.commitString(inputConnection, charSequence.toString());
                        Stroket.this.keyboardView.dismissPreview(); // hide preview
                    } else {
                        Stroket.this.alternateMode = false;
                        // No sub-label on the preview: the long press does nothing and the key
                        // event that follows is processed normally.
                        return;
                    }
                } else if (previousKeyCode == 61) {
                    if (Stroket.this.capsLock) {
                        Stroket.this.capsLock = false; // caps off
                    } else {
                        Stroket.this.capsLock = true; // caps on
                        Stroket.this.oneShotShift = false;
                    }
                    // reloadKeyboard relabels every key for the new caps state, and lastKeyCode 0
                    // keeps the next tap from counting as a repeat.
                    Stroket.this.reloadKeyboard();
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 76) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSuggestions();
                        Stroket.this.markTipUsed(5);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 77) {
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.selectKeyboard(1 - Stroket.this.languageIndex);
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 78) {
                    if (Stroket.this.cancelSubstitution()) {
                        if (Stroket.this.candidates != null) {
                            Stroket.this.recordDeniedWord(Stroket.this.candidates[0]);
                        }
                        Stroket.this.autoReplaceText();
                        Stroket.this.candidates = null;
                        Stroket.this.setDeleteRepeat(false);
                        Stroket.this.markTipUsed(13);
                    }
                } else if (alternateCode == 73) {
                    Stroket.this.keyboardView.cancelPreviewTimer();
                    Stroket.this.setShifted(!KeyboardSettings.shifted);
                    Stroket.this.markTipUsed(7);
                } else if (alternateCode == 74) {
                    Stroket.this.keyboardView.cancelPreviewTimer();
                    if (KeyboardSettings.curLayoutMode == 6) {
                        KeyboardSettings.curLayoutMode = KeyboardSettings.layoutWidth;
                        Stroket.this.markTipUsed(6);
                    } else {
                        KeyboardSettings.curLayoutMode = 6;
                    }
                    Stroket.this.computeKeyWidths(KeyboardSettings.curLayoutMode);
                    Stroket.this.selectKeyboard(Stroket.this.currentKeyboardIndex);
                    Stroket.this.keyboardView.invalidateAllKeys();
                } else if (alternateCode == 79) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.markTipUsed(10);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 80) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.markTipUsed(9);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 81) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.markTipUsed(8);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 82) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolPopup(false);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 62) {
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.updateKeyLabelAt(Stroket.this.lastKeyCode, 0);
                    if (Stroket.this.currentKeyboardIndex < 2) {
                        Stroket.this.languageIndex = Stroket.this.currentKeyboardIndex;
                    }
                    Stroket.this.selectKeyboard(2);
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 65) {
                    if (Stroket.this.composing) {
                        Stroket.this.toggleEditMode();
                    }
                    Stroket.this.showOptionMenu();
                    // fitKeyboardHeight then sets the keyboard's computed height to half the
                    // screen height, the same height the menu popup uses.
                    Stroket.this.fitKeyboardHeight();
                    Stroket.this.markTipUsed(4);
                } else if (Stroket.this.isTextCode(previousKeyCode)) {
                    // The keys are refreshed only for a one-shot shift (oneShotShift set,
                    // capsLocked not set), so the committed character is shifted once and the keys
                    // then revert.
                    boolean shiftedOnce = Stroket.this.oneShotShift && !Stroket.this.capsLocked;
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    if (shiftedOnce) {
                        Stroket.this.reloadKeyboard();
                    }
                    // commitKey runs with alternateMode already true, so it commits the key's
                    // alternate label rather than its current cycle step.
                    Stroket.this.commitKey(inputConnection, previousKeyCode);
                    Stroket.this.cycleKeyState(previousKeyCode, false);
                    // A shift used by this long press, one-shot or kept, is released here and the
                    // other keys are relabelled unshifted.
                    if (Stroket.this.oneShotShift || Stroket.this.capsLocked) {
                        Stroket.this.oneShotShift = false;
                        Stroket.this.capsLocked = false;
                        Stroket.this.releaseOtherKeys(previousKeyCode);
                    }
                    // After the shift is released, the key's label is refreshed and the preview
                    // shows the symbol label from getKeyLabel.
                    Stroket.this.cycleKey(previousKeyCode, false, true);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), Stroket.this.getKeyLabel(Stroket.this.currentKeyCode), false, true);
                    Stroket.this.markTipUsed(1);
                }
                // Sub-label presses keep lastKeyCode, so the next tap on the same key can still
                // cycle; every other long press makes the next tap start fresh.
                if (message.arg1 != 305449726) {
                    Stroket.this.lastKeyCode = 0;
                }
                // This long press already ended any cycle, so a pending multi-tap timeout flag is
                // consumed.
                if (Stroket.this.hanjaPending) {
                    Stroket.this.hanjaPending = false;
                }
            } else if (what == 8) { // Long press while a key is held — shifted input
                // No key is held, so there is nothing to shift.
                if (Stroket.this.currentKeyCode == 0) {
                    return;
                }
                Stroket.this.alternateMode = true;
                // A previous text key's label is put back to step 0 before this key is shifted.
                if (Stroket.this.isTextCode(Stroket.this.lastKeyCode)) {
                    Stroket.this.updateKeyLabelAt(Stroket.this.lastKeyCode, 0);
                }
                // On language slots that are not Korean, code 46 toggles capsLock and shows CL in
                // the preview; any other key commits its shifted character once.
                if (Stroket.this.currentKeyboardIndex < 2 && !Stroket.this.layouts[Stroket.this.currentKeyboardIndex].langCode.equals("ko")) {
                    if (Stroket.this.currentKeyCode == 46) {
                        if (Stroket.this.capsLock) {
                            Stroket.this.capsLock = false;
                        } else {
                            Stroket.this.capsLock = true;
                        }
                        Stroket.this.reloadKeyboard();
                        Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), "CL", false, true);
                        return;
                    }
                    // oneShotShift is raised just for commitKey, which uppercases on language
                    // slots when it is set; at the end of the message it becomes capsLocked.
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.oneShotShift = true;
                    InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                    Stroket.this.commitKey(inputConnection, Stroket.this.currentKeyCode);
                    // cycleKeyState with shiftUp true moves this key's label to its next step.
                    Stroket.this.cycleKeyState(Stroket.this.currentKeyCode, true);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), null, false, true);
                    // Keeping lastKeyCode makes the next tap on this key count as a repeat.
                    Stroket.this.lastKeyCode = Stroket.this.currentKeyCode;
                } else {
                    // Reached for Korean layouts and for slots 2 and 3; only Korean goes on from
                    // here.
                    if (!Stroket.this.isKorean()) {
                        return;
                    }
                    Log.i("", "+++++++++++++++ [timer]lang is kor.....");
                    // On Korean, code 62 opens or closes the suggestion popup instead of shifting.
                    if (Stroket.this.currentKeyCode == 62) {
                        Log.i("", "+++++++++++++++ numext");
                        if (Stroket.this.candidatePopup != null && Stroket.this.candidatePopup.isShowing()) {
                            Stroket.this.dismissPreview(); // close popup
                        } else {
                            Log.i("", "+++++++++++++++ CreateHanjaView");
                            Stroket.this.showSuggestions();
                        }
                        return;
                    }
                    // Korean: the key is committed once through the composer; oneShotShift does
                    // not uppercase on this path but marks the shift as used.
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.oneShotShift = true;
                    InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                    Stroket.this.commitKey(inputConnection, Stroket.this.currentKeyCode);
                    Stroket.this.cycleKeyState(Stroket.this.currentKeyCode, false);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), Stroket.this.getKeyLabel(Stroket.this.currentKeyCode), false, true);
                    Stroket.this.lastKeyCode = 0;
                }
                // Both paths leave the shift held as capsLocked, so repeated taps of this key stay
                // shifted until a different key releases it.
                Stroket.this.oneShotShift = false;
                Stroket.this.capsLocked = true;
            } else if (what == 1) {
                // Multi-tap timeout, posted by onRelease after prevShowLongTime and by onDismiss
                // at once; it ends any cycle on the last key.
                int keyCode = Stroket.this.currentKeyCode;
                // Only text keys with more than one step have a cycle to end: the count is reset,
                // a shift used for the cycle is released, and the label shows step 0 again.
                if (Stroket.this.isTextCode(keyCode) && 1 != Stroket.this.layouts[Stroket.this.currentKeyboardIndex].getStepCount(keyCode)) {
                    boolean shifted = Stroket.this.oneShotShift || Stroket.this.capsLocked;
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    if (shifted) {
                        Stroket.this.oneShotShift = false;
                        Stroket.this.capsLocked = false;
                    }
                    Stroket.this.cycleKeyState(keyCode, false);
                    if (shifted) {
                        // reloadKeyboard(false) relabels the keys without requesting a full
                        // redraw.
                        Stroket.this.reloadKeyboard(false);
                    }
                }
                // Marks the timeout as passed, so processKey treats the next tap on the same key
                // as a new character.
                Stroket.this.hanjaPending = true;
                Stroket.this.keyboardView.redrawKey(Stroket.this.getKey(keyCode), false);
            } else if (what == 2) {
                // Reloads the keys and redraws the whole keyboard.
                Stroket.this.reloadKeyboard(true);
            } else if (what == 5) { // Periodic theme check; picks a random theme every 5 minutes when enabled
                // bgColor 9 is the random-theme choice of the colour buttons; any other value is
                // used as the fixed theme index.
                if (KeyboardSettings.bgColor == 9) {
                    if (KeyboardSettings.randomIndex == -1) {
                        // First pick after start: any of the nine themes 0 to 8.
                        KeyboardSettings.randomIndex = (int) (Math.random() * 9.0d);
                        this.lastRandomTime = System.currentTimeMillis();
                        KeyboardSettings.themeChanged = true;
                    } else if (System.currentTimeMillis() - this.lastRandomTime >= 300000) {
                        int nextTheme;
                        // Draws again until the pick differs from the current theme and the up to
                        // four recent ones; at most five of the nine values are excluded, so the
                        // loop ends.
                        do {
                            nextTheme = (int) (Math.random() * 9.0d);
                        } while (nextTheme == KeyboardSettings.randomIndex || this.recentRandoms.contains(nextTheme));
                        KeyboardSettings.randomIndex = nextTheme;
                        // The list is held at four entries by dropping the oldest (last) one
                        // before the new pick is put in front.
                        if (this.recentRandoms.size() >= 4) {
                            this.recentRandoms.remove(this.recentRandoms.size() - 1);
                        }
                        this.recentRandoms.add(0, KeyboardSettings.randomIndex);
                        this.lastRandomTime = System.currentTimeMillis();
                        KeyboardSettings.themeChanged = true;
                    }
                } else {
                    KeyboardSettings.randomIndex = KeyboardSettings.bgColor;
                }
                // The redraw waits until the view's eventState is 2; handlePress also applies a
                // pending themeChanged on the next key press.
                if (KeyboardSettings.themeChanged && Stroket.this.keyboardView.eventState == 2) {
                    KeyboardSettings.themeChanged = false;
                    Stroket.this.keyboardView.requestFullRedraw();
                }
                // Message 5 reposts itself every second, so one start keeps the theme check
                // running.
                Stroket.this.handler.sendEmptyMessageDelayed(5, 1000L);
            } else if (what == 6) {
                Stroket.this.resetState();
            } else if (what == 19) {
                // Stage 1 of the start guide, where tapping the image closes it.
                Stroket.this.showStartGuide(1);
            } else if (what == 7) {
                // nothing to do
            } else if (what == 9) {
                // Re-reads the editor attributes and refreshes the enter label.
                Stroket.this.updateEditorInfo();
            } else if (what == 12) { // Initialize and configure the keyboard
                // Posted 200 ms after onCreateInputView and at once from onStartInputView: widths
                // are computed before the forced language switch lays out the keys with them.
                Stroket.this.computeKeyWidths(KeyboardSettings.curLayoutMode);
                Stroket.this.switchLanguage(Stroket.this.currentKeyboardIndex, true);
                // With tips pending, a random tip replaces the top label and message 10 starts the
                // blink back to the default label after 10 s.
                if (KeyboardSettings.showTips) {
                    Stroket.this.showRandomTip();
                    Stroket.this.handler.sendEmptyMessageDelayed(10, 10000L);
                } else if (KeyboardSettings.userSetTopLabel == null) {
                    Stroket.this.keyboardView.setTopLabel(Stroket.this.getString(KeyboardSettings.enabled.booleanValue() ? R.string.strokey_free : R.string.strokey));
                } else {
                    Stroket.this.keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel);
                }
                Stroket.this.keyboardView.setEditButton(false);
                Stroket.this.keyboardView.scheduleEditMode();
            } else if (what == 10) {
                // Clears the top label; message 11 puts the default label back 500 ms later.
                Stroket.this.keyboardView.setTopLabel("");
                Stroket.this.handler.sendEmptyMessageDelayed(11, 500L);
            } else if (what == 11) {
                if (KeyboardSettings.userSetTopLabel == null) {
                    Stroket.this.keyboardView.setTopLabel(Stroket.this.getString(KeyboardSettings.enabled.booleanValue() ? R.string.strokey_free : R.string.strokey));
                } else {
                    Stroket.this.keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel);
                }
            } else if (what == 13) {
                // Closes the free-version notice, which is posted one second after it is shown.
                Stroket.this.dismissNotice();
            } else if (what == 14) {
                // Forces full-width layout mode 6 and lays the keys out again.
                KeyboardSettings.curLayoutMode = 6;
                Stroket.this.computeKeyWidths(KeyboardSettings.curLayoutMode);
                Stroket.this.selectKeyboard(Stroket.this.currentKeyboardIndex);
                Stroket.this.keyboardView.invalidateAllKeys();
            } else if (what == 15) {
                // Posted by onRelease of delete with arg1 8: while the delete key stays pressed,
                // the check repeats every 50 ms counting arg1 down, reposting at 8 down to 0 (nine
                // times) and setting state 2 at -1, or at once when the key is released. getKey
                // gives the first key when no key has code 67.
                if (Stroket.this.getKey(67).pressed && message.arg1 >= 0) {
                    Message repeat = new Message();
                    repeat.arg1 = message.arg1 - 1;
                    repeat.what = 15;
                    Stroket.this.handler.sendMessageDelayed(repeat, 50L);
                } else {
                    Stroket.this.keyboardView.setKeyState(2, 67);
                }
            } else if (what == 17) {
                // Posted by onEditState 800 ms after a state-0 event: in edit mode (arg1 1) it
                // calls toggleEditMode; otherwise it replaces pending guide messages with stage 1
                // of the start guide after 100 ms.
                if (message.arg1 != 0) {
                    Stroket.this.lastTimerTime = -1L;
                    Stroket.this.toggleEditMode();
                } else {
                    Stroket.this.handler.removeMessages(19);
                    Stroket.this.handler.removeMessages(6);
                    Stroket.this.handler.sendEmptyMessageDelayed(19, 100L);
                }
            } else if (what == 18) { // Composing state auto-reset
                // The watcher stops once edit mode has ended.
                if (!Stroket.this.composing) {
                    return;
                }
                // First tick: remember the editor text before the cursor.
                if (Stroket.this.composingText.length() == 0) {
                    Stroket.this.composingText = Stroket.this.getCurrentInputConnection().getTextBeforeCursor(10, 0);
                } else {
                    CharSequence textBeforeCursor2 = Stroket.this.getCurrentInputConnection().getTextBeforeCursor(10, 0);
                    // Read straight from the InputConnection, not through the edit-mode-aware
                    // helper; text that changed since the snapshot ends edit mode and clears the
                    // snapshot.
                    if (!Stroket.this.composingText.equals(textBeforeCursor2)) {
                        Stroket.this.toggleEditMode();
                        Stroket.this.composingText = "";
                        return;
                    }
                }
                // Checks again every second while edit mode lasts.
                sendEmptyMessageDelayed(18, 1000L);
            }
        }
    };
    /**
     * Left offset and usable width in pixels from computeKeyWidths; layoutKeys falls back to the
     * view or screen width while displayWidth is 0.
     */
    int offsetX = 0;
    int displayWidth = 0;
    /**
     * Set when a key goes down while candidatePopup is showing; processKey then ignores keys, and
     * onRelease closes the popup and clears the flag.
     */
    Boolean isHeld = false;
    /**
     * The free-version notice window while one is up.
     */
    PopupWindow dialogPopup = null;
    /**
     * Rows of the raw hanjaword file, loaded on the first lookupHanja call; labelPairs samples
     * every 200th row's key to narrow the search.
     */
    List<String[]> dictEntries = null;
    List<Pair<String, Integer>> labelPairs = null;

    /**
     * {original, replacement} of the latest auto-correction, or null; cancelSubstitution drops it
     * once the replacement is no longer in the last word.
     */
    String[] candidates = null;
    String ignoredWord = null;
    /**
     * One corrector per language code, built and cached by updateDictionary.
     */
    HashMap<String, SpellingCorrector> dictionaries = new HashMap<>();
    /**
     * While true, each backspace runs cancelSubstitution; setDeleteRepeat keeps it in step with
     * the delete key's repeat flag.
     */
    boolean deleteUndoesCorrection = false;
    int pendingIndex = -1;

    private boolean isKorean() {
        return layouts[currentKeyboardIndex].langCode.equals("ko");
    }

    /**
     * True for a non-Korean layout in slots 0 to 2; processKey uses it to pick the multi-tap
     * branch with shift handling.
     */
    private boolean isHangulLayer() {
        return currentKeyboardIndex <= 2 && !isKorean();
    }


    // Label of the enter key for the current language and IME action.
    private String getEnterLabel() {
        // Rows are IME actions and columns are languages; every row lists one label per entry of
        // langCodes below, in the same order.
        String[][] labels = new String[8][];
        int actionIndex = 0;
        labels[0] = new String[]{"\uc785\ub825", "return", "intro", "retorno", "\u0412\u0432\u043e\u0434", "Return",
                "retour", "Ge\u00e7", "V\u00e0o", "invio", "Enigu", "Stiga p\u00e5", "Wchodzi\u0107", "return",
                "Indtast", "Sl\u00e1\u00f0u", "Tulla sis\u00e4\u00e4n", "vstoupit",
                "\u0432\u0432\u043e\u0434\u0438\u0442\u0438", "introduce", "G\u00e5", "Masukkan",
                "\u0395\u03b9\u03c3\u03ac\u03b3\u03c9"};
        labels[1] = new String[]{"\uc774\ub3d9", "Go", "Ir", "Ir", "\u041f\u0435\u0440\u0435\u0439\u0442\u0438",
                "\u00d6ffnen", "Acc\u00e9der", "Git", "\u0110i", "Vai", "iri", "G\u00e5", "Uda\u0107 si\u0119", "Ga",
                "G\u00e5", "Go", "Menn\u00e4", "J\u00edt", "\u0439\u0442\u0438", "Merge", "G\u00e5", "pergi",
                "\u03a0\u03ac\u03c9"};
        labels[2] = new String[]{"\uac00\uc785", "Join", "Conectar", "Conectar", "\u041f\u043e\u0434\u043a\u043b.",
                "Verbinden", "Rejoindre", "Kat\u0131l", "Tham gia", "Connetti", "ali\u011di", "Ansluta sig",
                "\u0142\u0105czy\u0107", "Verbind", "Tilslutte", "Join", "Liitty\u00e4 seuraan", "P\u0159ipojit",
                "\u043f\u0440\u0438\u0454\u0434\u043d\u0430\u0442\u0438\u0441\u044f", "A adera", "Bli med", "Sertai",
                "\u03a3\u03c5\u03bc\u03bc\u03b5\u03c4\u03bf\u03c7\u03ae"};
        labels[3] = new String[]{"\ub2e4\uc74c", "Next", "Siguiente", "Seguinte", "\u0414\u0430\u043b\u0435\u0435",
                "Weiter", "Suivant", "ileri", "K\u1ebf ti\u1ebfp", "Avanti", "sekva", "N\u00e4sta", "Nast\u0119pny",
                "Volgende", "N\u00e6ste", "n\u00e6sta", "seuraava", "Dal\u0161\u00ed",
                "\u043d\u0430\u0441\u0442\u0443\u043f\u043d\u043e\u0433\u043e", "Urm\u0103tor", "neste", "Seterusnya",
                "\u0395\u03c0\u03cc\u03bc\u03b5\u03bd\u03bf\u03c2"};
        labels[4] = new String[]{"\uacbd\ub85c", "Route", "Ruta", "Itiner\u00e1rio",
                "\u041c\u0430\u0440\u0448\u0440\u0443\u0442", "Route", "Itin\u00e9raire", "Yol",
                "tuy\u1ebfn \u0111\u01b0\u1eddng", "Itinerario", "itinero", "Rutt", "Trasa", "Route", "Rute", "Route",
                "Reitti", "Trasa", "\u043c\u0430\u0440\u0448\u0440\u0443\u0442", "traseu", "Rute", "Route",
                "\u0394\u03b9\u03b1\u03b4\u03c1\u03bf\u03bc\u03ae"};
        labels[5] = new String[]{"\uac80\uc0c9", "Search", "Buscar", "Buscar", "\u041d\u0430\u0439\u0442\u0438", "Suchen",
                "Rechercher", "Ara", "T\u00ecm ki\u1ebfm", "Cerca", "Ser\u0109u", "S\u00f6k", "Poszukiwanie", "Zoek",
                "S\u00f8ge", "leit", "Haku", "Vyhled\u00e1v\u00e1n\u00ed", "\u043f\u043e\u0448\u0443\u043a",
                "C\u0103utare", "S\u00f8ke", "carian", "\u0388\u03c1\u03b5\u03c5\u03bd\u03b1"};
        labels[6] = new String[]{"\uc804\uc1a1", "Send", "Enviar", "Enviar",
                "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", "Senden", "Envoyer", "G\u00f6nder",
                "g\u1edfi", "Invia", "sendu", "Skicka", "Wys\u0142a\u0107", "Stuur", "Sende", "Senda",
                "L\u00e4hett\u00e4\u00e4", "Poslat", "\u043f\u043e\u0441\u043b\u0430\u0442\u0438", "Trimite", "Sende",
                "menghantar", "\u03a3\u03c4\u03ad\u03bb\u03bd\u03c9"};
        labels[7] = new String[]{"\uc644\ub8cc", "Done", "Aceptar", "Conclu\u00eddo",
                "\u0413\u043e\u0442\u043e\u0432\u043e", "Fertig", "Termin\u00e9", "Bitti", "L\u00e0m xong", "Fine",
                "farita", "Gjort", "Gotowe", "Gereed", "F\u00e6rdig", "Loki\u00f0", "Tehty", "hotov\u00fd",
                "\u0437\u0440\u043e\u0431\u043b\u0435\u043d\u043e", "Terminat", "Ferdig", "Selesai",
                "\u0388\u03b3\u03b9\u03bd\u03b5"};
        // Column order of every labels row; a language missing from this list gets labels[0][0].
        String[] langCodes = {"ko", "en", "es", "pt", "ru", "de", "fr", "tr", "vi", "it", "eo", "se", "pl", "nl", "da", "is",
                "fi", "cs", "uk", "ro", "nn", "ms", "el"};
        String langCode = getLayout().langCode;
        for (int langIndex = 0; langIndex < langCodes.length; langIndex++) {
            if (langCodes[langIndex].equals(langCode)) {
                // IME action: 2 go, 3 search, 4 send, 5 next, 6 done
                switch (imeOptions) {
                    case 2:
                        actionIndex = 1;
                        break;
                    case 3:
                        actionIndex = 5;
                        break;
                    case 4:
                        actionIndex = 6;
                        break;
                    case 5:
                        actionIndex = 3;
                        break;
                    case 6:
                        actionIndex = 7;
                        break;
                    default:
                        break;
                }
                // Example: imeOptions 3 on a layout whose langCode is de (column 5) returns
                // labels[5][5]; imeOptions 0 or any unlisted action uses row 0.
                return labels[actionIndex][langIndex];
            }
        }
        return labels[0][0];
    }

    private void reloadKeyboard() {
        reloadKeyboard(true);
    }

    // Places every key horizontally according to the groups of the current layout.
    private void layoutKeys() {
        // A null layout leaves the keys where they are.
        KeyboardLayout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Every key starts at zero width; keys that no zone reaches keep width 0, and
        // updateKeyCodes skips such keys.
        for (Keyboard.Key key : keys) {
            key.x = 0;
            key.width = 0;
        }
        List<KeyZone> groups = layout.zones;
        // Width source in order: displayWidth from computeKeyWidths, then the view's width, then
        // the screen width, since the view is 0 wide before its first layout pass.
        int width = displayWidth;
        int offset = offsetX;
        if (width == 0) {
            width = keyboardView.getWidth();
            if (width == 0) {
                width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            }
        }
        int[] rowSizes = layout.getRowWidths();
        int size = keys.size();
        float centerScale;
        // The centre-key ratio only applies in layout modes 4, 5 and 6; with the 1.0 used
        // otherwise, every key of a zone gets the same width.
        if (KeyboardSettings.curLayoutMode != 6 && KeyboardSettings.curLayoutMode != 4 && KeyboardSettings.curLayoutMode != 5) {
            centerScale = 1.0F;
        } else {
            centerScale = KeyboardSettings.centerBtnWidthRatio;
        }
        int keyIndex = 0;
        int rowPosition = 0;
        // The number row on top (setNumberRow) splits the width evenly, ahead of the zones.
        while (keyIndex < size && layout.keys.get(keyIndex).keyCode < 20) {
            Keyboard.Key key = keys.get(keyIndex);
            // Example: with a width of 1000 px each number-row key is 200 px wide, and the third
            // one starts at 400 plus the offset.
            key.width = width / 5;
            key.x = keyIndex * key.width + offset;
            keyIndex++;
        }
        int numberKeys = keyIndex;
        // Keys are taken from the list in zone order, one zone after another, so the zones have to
        // follow the key order of the XML keyboard.
        for (KeyZone group : groups) {
            if (group.type == 1) {
                for (int i = 0; i < group.count; i++) {
                    Keyboard.Key key = keys.get(keyIndex);
                    // The two values are used as this key's column and the number of columns in
                    // its row, counted without the number-row keys.
                    int[] position = getLayout().splitPosition(keyIndex - numberKeys);
                    int column = position[0];
                    int columns = position[1];
                    if (key == null) {
                        Log.i("", "!! error keyboard.key doesnot exist !!");
                    } else {
                        // Layout types other than 0 and 1 split the zone evenly from its
                        // fractional start; a zone starting at 0.5 and 0.5 wide with 5 keys on
                        // 1000 px gives keys 100 px wide at 500, 600 and so on.
                        if (layout.layoutType != 0 && layout.layoutType != 1) {
                            float start = group.start + group.width / group.count * i;
                            float fullWidth = width;
                            key.x = (int) (start * fullWidth) + offset;
                            key.width = (int) (group.width / group.count * fullWidth);
                        } else {
                            int keyWidth = (int) (group.width / group.count * width);
                            int middle = columns / 2;
                            // Types 0 and 1: the middle column is scaled by centerScale and
                            // centred on the whole width, and the other columns share the rest.
                            // Example: 1000 px, a zone of width 1.0 with 3 keys and centerScale
                            // 1.1 give a base of 333, a centre key of 366 at x 317, and side keys
                            // of 316 at x 0 and x 684.
                            if (column == middle) {
                                key.width = (int) (keyWidth * centerScale);
                                key.x = (width - key.width) / 2 + offset;
                            } else {
                                key.width = (int) (keyWidth * (columns - centerScale) / (columns - 1));
                                if (column < middle) {
                                    key.x = column * key.width + offset;
                                } else {
                                    key.x = offset + width - (columns - column) * key.width;
                                }
                            }
                        }
                        if (++keyIndex >= size) {
                            break;
                        }
                    }
                }
                rowPosition += group.count;
            } else {
                // Any other zone type holds a single key placed at its fractional start and width.
                Keyboard.Key key = keys.get(keyIndex);
                if (key == null) {
                    Log.i("", "!! error keyboard.key doesnot exist !!");
                    continue;
                }
                float start = group.start;
                float fullWidth = width;
                key.x = (int) (start * fullWidth) + offset;
                key.width = (int) (group.width * fullWidth);
                keyIndex++;
                rowPosition++;
            }
            if (rowPosition >= rowSizes[group.row]) {
                rowPosition = 0;
            }
            // Stops once every key has been placed, even if zones remain.
            if (keyIndex >= size) {
                return;
            }
        }
    }

    // Limits the keyboard height to half of the screen.
    private void fitKeyboardHeight() {
        ScaledKeyboard keyboard = (ScaledKeyboard) keyboardView.getKeyboard();
        Display defaultDisplay = ((WindowManager) keyboardView.getContext().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        double height = point.y;
        // Set to half the display height outright, whatever it was: a 2000-px-tall display gives
        // 1000.
        keyboard.computedHeight = (int) (height * 0.5);
        keyboardView.setKeyboard(keyboard);
    }

    private void updateMode() {
        if (!KeyboardSettings.useAutoCaps) {
            return;
        }
        // Nothing changes while auto caps is off in the settings.
        boolean active = shouldAutoCapitalize(false, false);
        Boolean newMode;
        // The keyboard is only rebuilt when the active state flips, and lastKeyCode is cleared
        // after each switch; with autoModeSwitch off the state never changes here.
        if (!oneShotShift && active) {
            newMode = true;
        } else {
            if (!oneShotShift || active) {
                return;
            }
            newMode = false;
        }
        // Example: after text ending in a period and a space, shouldAutoCapitalize is true, so an
        // unset oneShotShift is set and the keys are relabelled.
        oneShotShift = newMode;
        reloadKeyboard();
        lastKeyCode = 0;
    }

    // Sets the one-shot auto shift after a sentence end and relabels the keys.
    private void updateAutoCap(boolean on) {
        // Unlike updateMode this sets the flag without checking the text; the space handler calls
        // it once shouldAutoCapitalize has agreed.
        oneShotShift = on;
        reloadKeyboard();
        lastKeyCode = 0;
    }

    /**
     * Message 6 lands here: the start guide at stage 0, where tapping the image moves to the next
     * page.
     */
    private void resetState() {
        showStartGuide(0);
    }

    // Shows a short notice that the feature is not part of the free version.
    private void showFreeVersionNotice() {
        // Any earlier notice is dismissed first so only one popup is shown and dialogPopup always
        // refers to the visible one.
        dismissNotice();
        Context context = this.keyboardView.getContext();
        PopupWindow window = new PopupWindow(context);
        TextView view = new TextView(context);
        view.setBackgroundColor(-1073741824);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -1);
        window.setContentView(view);
        view.setVisibility(0);
        view.setTextColor(-1);
        view.setText(com.jalnoza.silo.strokey.R.string.do_not_support_with_free_ver);
        view.setGravity(17);
        view.setLayoutParams(params);
        // Text size is 60 % of the popup height in px: a 900-px keyboard gives a 100-px popup and
        // 60-px text.
        view.setTextSize(0, this.keyboardView.getHeight() / 9 * 6 / 10);
        window.setClippingEnabled(false);
        window.setBackgroundDrawable(this.keyboardView.loadContextDrawable(context, com.jalnoza.silo.strokey.R.drawable.no_bg));
        // The popup is 90 % of the keyboard width and a ninth of its height; placed 1/20 of the
        // width from the left it is centred horizontally, 87 % of the way down.
        window.setWidth(this.keyboardView.getWidth() * 9 / 10);
        window.setHeight(this.keyboardView.getHeight() / 9);
        window.setAnimationStyle(android.R.style.Animation_Toast);
        TSKeyboardView anchor = this.keyboardView;
        window.showAtLocation(anchor, 0, anchor.getWidth() / 20, this.keyboardView.getHeight() * 87 / 100);
        dialogPopup = window;
        handler.sendEmptyMessageDelayed(13, 1000L);
    }

    private void dismissNotice() {
        PopupWindow popup = dialogPopup;
        if (popup != null) {
            popup.dismiss();
            dialogPopup = null;
        }
    }

    /**
     * Builds and shows the options menu over the keyboard. Each control reads its current value
     * from KeyboardSettings when the menu opens and writes KeyboardSettings when tapped; language
     * choices rebuild their layout at once, while width, colour and size choices reach the keys
     * only when the close button or onClose recomputes widths, rebuilds the layout and saves.
     */
    private void showOptionMenu() {
        // History and labels are switched for the menu's lifetime; the close listener switches
        // them back.
        this.keyboardView.setHistoryDisabled(true);
        this.keyboardView.setLabelVisible(true);
        this.keyboardView.dismissPreview();
        Context context = this.keyboardView.getContext();
        PopupWindow popupWindow = new PopupWindow(context);
        // Stored before any content exists, so onClose can find and close this window.
        this.symbolPopup = popupWindow;
        LinearLayout popupView = null;
        int attempt = 0;
        // Inflation is tried up to three times; each exception counts as one attempt.
        while (attempt < 3) {
            try {
                popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.option_menu, null);
                if (popupView != null) {
                    popupWindow.setContentView(popupView);
                    popupView.setVisibility(View.VISIBLE);
                }
                break;
            } catch (Exception ignored) {
                attempt++;
            }
        }

        // Gives up without showing anything when every attempt failed.
        if (popupView == null) {
            return;
        }

        // Display metrics kept for the dp conversions in the listeners below.
        DisplayMetrics prev = context.getResources().getDisplayMetrics();

        // close
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A pending start guide is shown 100 ms after the menu closes.
                if (KeyboardSettings.displayStartGuide) {
                    handler.removeMessages(6);
                    handler.sendEmptyMessageDelayed(6, 100);
                }

                // guideRequested is consumed here and reset to false, so the language and label
                // reset below runs once per time the toggle is turned on.
                if(KeyboardSettings.guideRequested) {
                    KeyboardSettings.guideRequested = false;

                    // resetAllSettings puts every setting back to its default before slot 0 is
                    // selected and both language layouts are rebuilt.
                    resetAllSettings();
                    currentKeyboardIndex = 0;
                    setLanguages(KeyboardSettings.majorLang, KeyboardSettings.subLang);
                    if(KeyboardSettings.userSetTopLabel == null)
                        keyboardView.setTopLabel(getString(KeyboardSettings.enabled ? R.string.strokey_free : R.string.strokey));
                    else
                        keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel);
                }

                // curLayoutMode is overwritten with layoutWidth unless it is 6. A value of 6
                // survives closing the popup unchanged.
                if(KeyboardSettings.curLayoutMode != 6)
                    KeyboardSettings.curLayoutMode = KeyboardSettings.layoutWidth;

                // The menu's choices take effect here: widths come from the possibly changed
                // curLayoutMode, the forced switch rebuilds and lays out the keys, and
                // refreshKeyboard saves all settings.
                keyboardView.setHistoryDisabled(false);
                keyboardView.setLabelVisible(false);
                computeKeyWidths(KeyboardSettings.curLayoutMode);
                switchLanguage(currentKeyboardIndex, true);
                refreshKeyboard();
                KeyboardSettings.enabled.booleanValue();
                // Restarts the once-a-second theme tick so a new bgColor is picked up.
                handler.sendEmptyMessage(5);

                symbolPopup = null;
            }
        };
        // Each control below is looked up by id, and a control that is not in the layout gets no
        // listener.
        Button closeButton = popupView.findViewById(R.id.closeOption);
        if (closeButton != null)
            closeButton.setOnClickListener(closeListener);

        // upgradeBtn && handler
        View.OnClickListener upgradeListener;
        Button upgradeButton;
        upgradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the launcher activity whose package name equals this class's package,
                // then System.exit ends this process.
                launchApp("com.jalnoza.silo.strokey");
                System.exit(0);
            }
        };
        upgradeButton = popupView.findViewById(R.id.upgradeBtn);
        if (upgradeButton != null) {
            // While the free flag is set the button offers the upgrade; otherwise it is shown as
            // done and gets no listener.
            if(KeyboardSettings.enabled) {
                upgradeButton.setBackgroundResource(R.drawable.activate_rounded);
                upgradeButton.setText(R.string.upgrade);
                upgradeButton.setOnClickListener(upgradeListener);
            }
            else {
                upgradeButton.setBackgroundResource(R.drawable.inactivate_rounded);
                upgradeButton.setText(R.string.upgraded);
            }
            upgradeButton.setPadding(15, 0, 15, 0);
        }

        // imageButton..imageButton6 selection
        int[] imageButtonIds = {
            R.id.imageButton, R.id.imageButton2, R.id.imageButton3,
            R.id.imageButton4, R.id.imageButton5, R.id.imageButton6};
        // the listeners below need an effectively final reference to the inflated layout
        LinearLayout menuView = popupView;
        View.OnClickListener imageButtonListener;
        imageButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < imageButtonIds.length; i++) {
                    if(v.getId() == imageButtonIds[i]) {

                        // The previously selected colour button is cleared through the stored
                        // layoutWidth before the index is replaced, so exactly one of the six
                        // buttons keeps the rounded highlight.
                        ImageButton 		 ibt = menuView.findViewById(imageButtonIds[KeyboardSettings.layoutWidth]);
                        ibt.setBackgroundColor(Color.WHITE);
                        ibt.invalidate();
                        // layoutWidth is copied into curLayoutMode when the menu closes (unless
                        // full width is on), so the six buttons choose computeKeyWidths modes 0 to
                        // 5.
                        KeyboardSettings.layoutWidth = i;
                        ibt = menuView.findViewById(imageButtonIds[KeyboardSettings.layoutWidth]);
                        ibt.setBackgroundResource(R.drawable.rounded_corner);
                        ibt.invalidate();
                        break;
                    }
                }
            }
        };
        for (int i = 0; i < imageButtonIds.length; i++) {
            ImageButton ib = popupView.findViewById(imageButtonIds[i]);
            if (ib != null) {
                ib.setOnClickListener(imageButtonListener);
                ib.setPadding(0, 0, 0, 0);
                // The button at layoutWidth starts highlighted, so layoutWidth has to lie within 0
                // to 5 for the click listener's lookup.
                if(KeyboardSettings.layoutWidth == i) {
                    ib = popupView.findViewById(imageButtonIds[i]);
                    ib.setBackgroundResource(R.drawable.rounded_corner);
                } else {
                    ib = popupView.findViewById(imageButtonIds[i]);
                    ib.setBackgroundColor(Color.WHITE);
                }
                ib.invalidate();
            }
        }

        // imageButton15~221
        int[] colorBtnIds = {
            R.id.imageButton15, R.id.imageButton16, R.id.imageButton17, R.id.imageButton18, R.id.imageButton19,
            R.id.imageButton20, R.id.imageButton21, R.id.imageButton22, R.id.imageButton220, R.id.imageButton221
        };
        View.OnClickListener colorBtnListener;
        colorBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < colorBtnIds.length; i++) {
                    if(v.getId() == colorBtnIds[i]) {

                        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, prev);
                                    // bgColor must be a valid index into colorBtnIds (0 to
                                    // 9). The old selection is cleared through it before the new
                                    // index is stored.
                                    ImageButton ibt1 = menuView.findViewById(colorBtnIds[KeyboardSettings.bgColor]);

                                    ibt1.setBackgroundColor(Color.WHITE);
                                    ibt1.invalidate();

                        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, prev);
                        ibt1 = menuView.findViewById(colorBtnIds[i]);
                        ibt1.setBackgroundResource(R.drawable.rounded_corner);
                        ibt1.invalidate();

                        // The tenth button stores 9, which makes the theme tick pick random
                        // themes.
                        KeyboardSettings.bgColor = i;

                        break;
                    }
                }
            }
        };

        for (int i = 0; i < colorBtnIds.length; i++) {
            ImageButton ib = popupView.findViewById(colorBtnIds[i]);
            if (ib != null) {
                ib.setOnClickListener(colorBtnListener);
                ib.setPadding(0, 0, 0, 0);
                float density;
                if(KeyboardSettings.bgColor == i) {
                    density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, prev);
                    ib = popupView.findViewById(colorBtnIds[i]);
                    ib.setBackgroundResource(R.drawable.rounded_corner);
                } else {
                    density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, prev);
                    ib = popupView.findViewById(colorBtnIds[i]);
                    ib.setBackgroundColor(Color.WHITE);
                }
                ib.invalidate();
            }
        }

        // cbw1..3
        int[] cbwIds = {R.id.cbw1, R.id.cbw2, R.id.cbw3};
        View.OnClickListener cbwListener;
        cbwListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < cbwIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(cbwIds[i]);
                    if(v.getId() == cbwIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_3fill_lt : i == 2 ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv.setTextColor(0xffffffff);
                        // The three width segments map to centerBtnWidthRatio values 1.0, 1.1 and
                        // 1.2.
                        KeyboardSettings.centerBtnWidthRatio = i == 0 ? 1f : i == 1 ? 1.1f : 1.2f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };

        // centerBtnWidthRatio is mapped back to a segment by thresholds rather than exact equality,
        // so any stored value picks a segment. Example: 1.15 selects the middle one.
        int scaleIndex = KeyboardSettings.centerBtnWidthRatio <= 1. ? 0 : (KeyboardSettings.centerBtnWidthRatio >= 1.2 ? 2 : 1);
        for (int i = 0; i < cbwIds.length; i++) {
            TextView cbwView = (TextView) popupView.findViewById(cbwIds[i]);
            if (cbwView != null) {
                cbwView.setOnClickListener(cbwListener);
                if(scaleIndex == i) {
                    cbwView.setBackgroundResource(i == 0 ? R.drawable.seg_3fill_lt : i == 2 ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                    cbwView.setTextColor(0xffffffff);
                } else {
                    cbwView.setBackgroundResource(0);
                    cbwView.setTextColor(0xff007aff);
                }
                cbwView.invalidate();
            }
        }

        // mll & textView205 & language switching imageButton321/322

        View.OnClickListener mllClickListener;
        mllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LinearLayout mll = menuView.findViewById(R.id.mll);
                // The tapped child's position in mll becomes langMode1. Only visible children are
                // iterated, so GONE trailing segments never get a background.
                int selectedIndex = mll.indexOfChild(v);
                int visibleCount = 0;
                for(int i = 0; i < mll.getChildCount(); i++)
                    if (mll.getChildAt(i).getVisibility() == View.VISIBLE)
                        visibleCount++;
                for(int i = 0; i < visibleCount; i++) {
                    TextView tv1 = (TextView) mll.getChildAt(i);

                    if(i == selectedIndex) {
                        tv1.setBackgroundResource((i == 0) ? (visibleCount == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == visibleCount - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv1.setTextColor(0xffffffff);
                        // The segment index becomes the layout type that createLayout uses for the
                        // primary language, and setLanguages rebuilds slot 0 with it at once.
                        KeyboardSettings.langMode1 = i;

                        setLanguages(KeyboardSettings.majorLang, null);
                    } else {
                        tv1.setBackgroundResource(0);
                        tv1.setTextColor(0xff007aff);
                    }
                    tv1.invalidate();
                }
            }
        };

        int[] languageButtonIds = new int[]{R.id.imageButton321, R.id.imageButton322};
        View.OnClickListener imageButtonClickListener;
        imageButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> languages = KeyboardLayout.getLanguages();

                // Steps the primary language through the 'code,name' entries of
                // KeyboardLayout.getLanguages, wrapping at both ends, and keeps stepping while it
                // lands on the secondary language.
                do {
                    // A primary language that is not in the list starts the step from index 0.
                    int currentIndex = 0;
                    for (String s : languages) {
                        String[] l = s.split(",");
                        if (l[0].equals(KeyboardSettings.majorLang)) {
                            currentIndex = languages.indexOf(s);
                            break;
                        }
                    }

                    if (currentIndex >= languages.size() || currentIndex < 0) {
                        currentIndex = 0;
                    }
                    TextView textView = menuView.findViewById(R.id.textView205);

                    // Example: with five entries at index 0, the left button moves to index 4 and
                    // the right one to index 1.
                    if(v.getId() == R.id.imageButton321) {
                        currentIndex--;
                        if (currentIndex < 0) currentIndex = languages.size() - 1;
                    } else {
                        currentIndex++;
                        if (currentIndex >= languages.size()) currentIndex = 0;
                    }
                    String section = languages.get(currentIndex);
                    KeyboardSettings.majorLang = section.split(",")[0];
                    textView.setText(section.split(",")[1]);
                } while(KeyboardSettings.majorLang.equals(KeyboardSettings.subLang));

                setLanguages(KeyboardSettings.majorLang, null);
                int idx = KeyboardSettings.langMode1;
                LinearLayout parent = menuView.findViewById(R.id.mll);
                int cnt = 0;
                // The segment row is rebuilt for the new language: three segments for ko and en,
                // one for none, two for the rest, with unused trailing segments set to GONE.
                if(KeyboardSettings.majorLang.equals("ko")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg);
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setText("일반");
                    tv = (TextView) parent.getChildAt(1);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("ㄱㄴㄷ");
                    tv = (TextView) parent.getChildAt(2);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("천지인");
                } else if(KeyboardSettings.majorLang.equals("en")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg_or);
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setText(R.string.row5);
                    tv = (TextView) parent.getChildAt(1);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.row7);
                    tv = (TextView) parent.getChildAt(2);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.row10);
                }
                else {
                    if(KeyboardSettings.majorLang.equals("none")) {
                        cnt = 1;
                        parent.setBackgroundResource(R.drawable.seg_1_bg);
                        TextView tv = (TextView) parent.getChildAt(0);
                        tv.setText(R.string.row5);
                        tv = (TextView) parent.getChildAt(1);
                        tv.setVisibility(View.GONE);
                        tv = (TextView) parent.getChildAt(2);
                        tv.setVisibility(View.GONE);
                    } else {
                        cnt = 2;
                        parent.setBackgroundResource(R.drawable.seg_2_bg);
                        TextView tv = (TextView) parent.getChildAt(0);
                        tv.setText(R.string.row5);
                        tv = (TextView) parent.getChildAt(1);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(R.string.row7);

                        tv = (TextView) parent.getChildAt(2);
                        tv.setVisibility(View.GONE);
                    }
                }
                // The saved segment index can exceed the new segment count after a language
                // change. Example: langMode1 2 with a two-segment language resets to 0.
                if(idx >= cnt) idx = 0;
                for(int i = 0; i < cnt; i++) {
                    TextView tv = (TextView) parent.getChildAt(i);
                    if(tv != null) {
                        tv.setOnClickListener(mllClickListener);
                        // A single segment is shown as selected whatever the stored index is.
                        if(idx == i || cnt == 1) {
                            tv.setBackgroundResource((i == 0) ? (cnt == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == cnt - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                            tv.setTextColor(0xffffffff);
                        } else {
                            tv.setBackgroundResource(0);
                            tv.setTextColor(0xff007aff);
                        }
                        tv.invalidate();
                    }
                }

            }
        };

        List<String> languages = KeyboardLayout.getLanguages();
        for (String s : languages) {
            String[] entries = s.split(",");
            if (entries[0].equals(KeyboardSettings.majorLang)) {
                TextView textView205 = (TextView) popupView.findViewById(R.id.textView205);
                textView205.setText(entries[1]);
                break;
            }
        }

        for (int i = 0; i < languageButtonIds.length; i++) {
            ImageButton ib = popupView.findViewById(languageButtonIds[i]);
            if (ib != null) {
                ib.setOnClickListener(imageButtonClickListener);
            }
        }

        // sll & textView305 & second language switching imageButton421/422
        View.OnClickListener sllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LinearLayout sll = menuView.findViewById(R.id.sll);
                TextView tv;
                int selectedIndex = sll.indexOfChild(v);
                int childCount = 0;
                for(int i = 0; i < sll.getChildCount(); i++)
                    if (sll.getChildAt(i).getVisibility() == View.VISIBLE)
                        childCount++;
                for(int i = 0; i < childCount; i++) {
                    tv = (TextView) sll.getChildAt(i);

                    if(selectedIndex == i) {

                        tv.setBackgroundResource((i == 0) ? (childCount == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == childCount - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv.setTextColor(0xffffffff);
                        tv.invalidate();
                        // Sets the layout type for the secondary language; setLanguages rebuilds
                        // slot 1 only.
                        KeyboardSettings.langMode2 = i;

                        setLanguages(null, KeyboardSettings.subLang);

                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                        tv.invalidate();
                    }
                }
            }
        };

        int[] subLanguageButtonIds = new int[]{R.id.imageButton421, R.id.imageButton422};
        View.OnClickListener subLanguageButtonListener;
        subLanguageButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> languages = KeyboardLayout.getLanguages();
                // Steps the secondary language with none between the ends of the list: stepping
                // past either end gives none, and stepping from none goes to the last entry (left)
                // or the first (right). Entries equal to the primary language are skipped.
                do {
                    int subIndex = -1;
                    for (String s : languages) {
                        String[] l = s.split(",");
                        if (l[0].equals(KeyboardSettings.subLang)) {
                            subIndex = languages.indexOf(s);
                            break;
                        }
                    }

                    TextView textView305 = (TextView) menuView.findViewById(R.id.textView305);

                    if (subIndex == -1)
                        subIndex = v.getId() == R.id.imageButton421 ? languages.size() - 1 : 0;
                    else
                        if(v.getId() == R.id.imageButton421)
                            subIndex--;
                        else
                            subIndex++;

                    if (subIndex < 0 || subIndex >= languages.size()) {
                        KeyboardSettings.subLang = "none";
                        textView305.setText(R.string.none);
                        // With no secondary language slot 1 becomes null, so a keyboard showing
                        // slot 1 moves to slot 0.
                        if(currentKeyboardIndex == 1)
                            currentKeyboardIndex = 0;
                    } else {
                        String section = languages.get(subIndex);
                        KeyboardSettings.subLang = section.split(",")[0];
                        textView305.setText(section.split(",")[1]);
                    }


                    // Each step rebuilds slot 1; none has no layout, so slot 1 becomes null then.
                    setLanguages(null, KeyboardSettings.subLang);

                } while (KeyboardSettings.subLang.equals(KeyboardSettings.majorLang));

                int idx = KeyboardSettings.langMode2;

                LinearLayout parent = menuView.findViewById(R.id.sll);
                TextView tv = null;

                int cnt = 0;
                if(KeyboardSettings.subLang.equals("ko")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg);
                    tv = (TextView) parent.getChildAt(0);
                    tv.setText("일반");
                    tv = (TextView) parent.getChildAt(1);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("ㄱㄴㄷ");
                    tv = (TextView) parent.getChildAt(2);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("천지인");
                } else if(KeyboardSettings.subLang.equals("en")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg_or);
                    tv = (TextView) parent.getChildAt(0);
                    tv.setText(R.string.row5);
                    tv = (TextView) parent.getChildAt(1);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.row7);
                    tv = (TextView) parent.getChildAt(2);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.row10);
                } else {
                    if(KeyboardSettings.subLang.equals("none")) {
                        cnt = 1;
                        parent.setBackgroundResource(R.drawable.seg_1_bg);
                        tv = (TextView) parent.getChildAt(0);
                        tv.setText("None");
                        tv = (TextView) parent.getChildAt(1);
                        tv.setVisibility(View.GONE);
                        tv = (TextView) parent.getChildAt(2);
                        tv.setVisibility(View.GONE);
                    } else {
                        cnt = 2;
                        parent.setBackgroundResource(R.drawable.seg_2_bg);
                        tv = (TextView) parent.getChildAt(0);
                        tv.setText(R.string.row5);
                        tv = (TextView) parent.getChildAt(1);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(R.string.row7);

                        tv = (TextView) parent.getChildAt(2);
                        tv.setVisibility(View.GONE);
                    }
                }
                if(idx >= cnt) idx = 0;
                for(int i = 0; i < cnt; i++) {
                    tv = (TextView) parent.getChildAt(i);
                    if(tv != null) {
                        tv.setOnClickListener(sllClickListener);
                        if(idx == i || cnt == 1) {
                            tv.setBackgroundResource((i == 0) ? (cnt == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == cnt - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                            tv.setTextColor(0xffffffff);
                        } else {
                            tv.setBackgroundResource(0);
                            tv.setTextColor(0xff007aff);
                        }
                        tv.invalidate();
                    }
                }
            }
        };

        TextView textView305 = (TextView) popupView.findViewById(R.id.textView305);


        // textView305 shows the secondary language's name, or the none string.
        if (!KeyboardSettings.subLang.equals("none")) {
            for (String s : languages) {
                String[] entries = s.split(",");
                if (entries[0].equals(KeyboardSettings.subLang)) {
                    textView305.setText(entries[1]);
                    break;
                }
            }
        }
        else {
            textView305.setText(R.string.none);
        }
        for (int i = 0; i < subLanguageButtonIds.length; i++) {
            ImageButton ib = popupView.findViewById(subLanguageButtonIds[i]);
            if (ib != null) {
                ib.setOnClickListener(subLanguageButtonListener);
            }
        }

        int idx2;
        int cnt;
        LinearLayout parent;
        TextView tv;

        // Initial state of the primary segment row from majorLang and langMode1, with the same
        // segment counts the arrow listeners use.
        idx2 = KeyboardSettings.langMode1;
        LinearLayout mll = popupView.findViewById(R.id.mll);
        if(KeyboardSettings.majorLang.equals("ko")) {
            mll.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) mll.getChildAt(0);
            tv.setText("일반");
            tv = (TextView) mll.getChildAt(1);
            tv.setText("ㄱㄴㄷ");
            tv = (TextView) mll.getChildAt(2);
            tv.setText("천지인");
            cnt = 3;
        } else if(KeyboardSettings.majorLang.equals("en")) {
            mll.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) mll.getChildAt(0);
            tv.setText(R.string.row5);
            tv = (TextView) mll.getChildAt(1);
            tv.setText(R.string.row7);
            tv = (TextView) mll.getChildAt(2);
            tv.setText(R.string.row10);
            cnt = 3;
        } else {
            if(KeyboardSettings.majorLang.equals("none")) {
                mll.setBackgroundResource(R.drawable.seg_1_bg);
                tv = (TextView) mll.getChildAt(0);
                tv.setText(R.string.row5);
                tv = (TextView) mll.getChildAt(1);
                tv.setVisibility(View.GONE);
                tv = (TextView) mll.getChildAt(2);
                tv.setVisibility(View.GONE);
                cnt = 1;
            } else {
                mll.setBackgroundResource(R.drawable.seg_2_bg);
                tv = (TextView) mll.getChildAt(0);
                tv.setText(R.string.row5);
                tv = (TextView) mll.getChildAt(1);
                tv.setText(R.string.row7);
                tv = (TextView) mll.getChildAt(2);
                tv.setVisibility(View.GONE);
                cnt = 2;
            }
        }
        // A stored index beyond the segment count falls back to the first segment.
        if(idx2 >= cnt) idx2 = 0;
        for(int i = 0; i < cnt; i++) {
            tv = (TextView) mll.getChildAt(i);
            if(tv != null) {
                tv.setOnClickListener(mllClickListener);
                if(idx2 == i || cnt == 1) {
                    tv.setBackgroundResource((i == 0) ? (cnt == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == cnt - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                    tv.setTextColor(0xffffffff);
                } else {
                    tv.setBackgroundResource(0);
                    tv.setTextColor(0xff007aff);
                }
                tv.invalidate();
            }
        }

        // The secondary row is set up the same way from subLang and langMode2.
        idx2 = KeyboardSettings.langMode2;

        parent = popupView.findViewById(R.id.sll);
        tv = null;

        if(KeyboardSettings.subLang.equals("ko")) {
            cnt = 3;
            parent.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) parent.getChildAt(0);
            tv.setText("일반");
            tv = (TextView) parent.getChildAt(1);
            tv.setText("ㄱㄴㄷ");
            tv = (TextView) parent.getChildAt(2);
            tv.setText("천지인");
        } else if(KeyboardSettings.subLang.equals("en")) {
            cnt = 3;
            parent.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) parent.getChildAt(0);
            tv.setText(R.string.row5);
            tv = (TextView) parent.getChildAt(1);
            tv.setText(R.string.row7);
            tv = (TextView) parent.getChildAt(2);
            tv.setText(R.string.row10);
        } else {
            if(KeyboardSettings.subLang.equals("none")) {
                cnt = 1;
                parent.setBackgroundResource(R.drawable.seg_1_bg);
                tv = (TextView) parent.getChildAt(0);
                tv.setText("None");
                tv = (TextView) parent.getChildAt(1);
                tv.setVisibility(View.GONE);
                tv = (TextView) parent.getChildAt(2);
                tv.setVisibility(View.GONE);
            } else {
                cnt = 2;
                parent.setBackgroundResource(R.drawable.seg_2_bg);
                tv = (TextView) parent.getChildAt(0);
                tv.setText(R.string.row5);
                tv = (TextView) parent.getChildAt(1);
                tv.setText(R.string.row7);
                tv = (TextView) parent.getChildAt(2);
                tv.setVisibility(View.GONE);
            }
        }
        if(idx2 >= cnt) idx2 = 0;
        for(int i = 0; i < cnt; i++) {
            tv = (TextView) parent.getChildAt(i);
            if(tv != null) {
                tv.setOnClickListener(sllClickListener);
                if(idx2 == i || cnt == 1) {
                    tv.setBackgroundResource((i == 0) ? (cnt == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == cnt - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                    tv.setTextColor(0xffffffff);
                } else {
                    tv.setBackgroundResource(0);
                    tv.setTextColor(0xff007aff);
                }
                tv.invalidate();
            }
        }


        // imageButton7..141; index 8 of the buttons is stored as 9
        int[] tipBtnIds = {
            R.id.imageButton7, R.id.imageButton8, R.id.imageButton9,
            R.id.imageButton10, R.id.imageButton11, R.id.imageButton12,
            R.id.imageButton13, R.id.imageButton14, R.id.imageButton141};
        View.OnClickListener tipBtnListener;

        tipBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is mapped back to a button index before un-highlighting: 9
                // means button 8, and any other value is used as is. Example: btnColor 9
                // clears tipBtnIds[8].
                int i = KeyboardSettings.btnColor == 9 ? 8 : KeyboardSettings.btnColor;
                for (int j = 0; j < tipBtnIds.length; j++) {
                    if(v.getId() == tipBtnIds[j]) {
                        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, prev);
                                    ImageButton ibt1 = menuView.findViewById(tipBtnIds[i]);


                                    ibt1.setBackgroundColor(Color.WHITE);
                                    ibt1.invalidate();

                        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, prev);
                        ibt1 = menuView.findViewById(tipBtnIds[j]);
                        ibt1.setBackgroundResource(R.drawable.rounded_corner);
                        ibt1.invalidate();

                        // Index 8 of tipBtnIds is persisted as 9, so btnColor never holds
                        // 8. A tap on the ninth button stores 9, and taps on buttons 0 to 7 store
                        // their own index.
                        KeyboardSettings.btnColor = j == 8 ? 9 : j;
                        break;
                    }
                }
            }
        };

        for (int j = 0; j < tipBtnIds.length; j++) {
            ImageButton ib = popupView.findViewById(tipBtnIds[j]);
            if (ib != null) {
                ib.setOnClickListener(tipBtnListener);
                ib.setPadding(0, 0, 0, 0);
                // The same 9 to 8 mapping picks which tip button starts highlighted. Writing it as
                // btnColor - 1 only applies when the value is 9.
                if((KeyboardSettings.btnColor == 9 ? KeyboardSettings.btnColor-1: KeyboardSettings.btnColor) == j) {
                    float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, prev);
                    ib = popupView.findViewById(tipBtnIds[j]);
                    ib.setBackgroundResource(R.drawable.rounded_corner);
                } else {
                    float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, prev);
                    ib = popupView.findViewById(tipBtnIds[j]);
                    ib.setBackgroundColor(Color.WHITE);
                }
                ib.invalidate();
            }
        }

        // toggleButton
        View.OnClickListener spaceDelSwitchListener;
        ToggleButton toggleButton;
        final int spaceDelSwitchId = R.id.toggleButton;
        int checkedId = spaceDelSwitchId;
        final int checkedIdRes = R.drawable.toggle_on;
        spaceDelSwitchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggleButton = (ToggleButton) v;
                // Only the setting and the button's look change here; updateKeyCodes reads
                // switchSpaceAndDel on the next key reload.
                KeyboardSettings.switchSpaceAndDel = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.switchSpaceAndDel == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.switchSpaceAndDel);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.switchSpaceAndDel == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(spaceDelSwitchListener);
        }

        final int textViewId = R.id.textView13;
        TextView textView = popupView.findViewById(textViewId);
        // The label shows milliseconds only while popupShown is true and prevShowLongTime is at
        // most 5000. Otherwise it shows the infinite string.
        textView.setText(KeyboardSettings.popupShown && KeyboardSettings.prevShowLongTime <= 5000 ? String.format("%d ms", KeyboardSettings.prevShowLongTime) : new String (getString(R.string.infinite)));
        textView.invalidate();
        // Seek bar positions 0 to 16 map to these delays in ms; the last one, 5500, is above 5000
        // and means no timeout, so the bar's maximum must not exceed 16.
        final int[] msValues = {300, 400, 500, 600, 700, 800, 900, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500};

        OnSeekBarChangeListener previewTimeListener;
        previewTimeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                KeyboardSettings.prevShowLongTime = msValues[progress];
                if (KeyboardSettings.prevShowLongTime > 5000) {
                    textView.setText(new String (getString(R.string.infinite)));
                    // popupShown false keeps onRelease from posting the multi-tap timeout message.
                    KeyboardSettings.popupShown = false;
                } else {
                    textView.setText(String.format("%d ms", KeyboardSettings.prevShowLongTime));
                    KeyboardSettings.popupShown = true;
                }
                textView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        final int previewTimeSeekBarId = R.id.seekBar;
        SeekBar sb = (SeekBar)popupView.findViewById(previewTimeSeekBarId);
        if(sb != null) {
            // The seek bar starts at the table position equal to prevShowLongTime. A value not in
            // the table leaves the bar at its default position.
            for (int i = 0; i < msValues.length; i++) {
                if (msValues[i] == KeyboardSettings.prevShowLongTime) {
                    sb.setProgress(i);
                    break;
                }
            }
            sb.setOnSeekBarChangeListener(previewTimeListener);
        }

        final int[] heightIds = {
            R.id.bh1, R.id.bh2, R.id.bh3, R.id.bh4, R.id.bh5
        };
        View.OnClickListener heightListener;
        heightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < heightIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(heightIds[i]);
                    if(v.getId() == heightIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // btnHeight 0 to 4 indexes the row-height tables in setupKeyboard.
                        KeyboardSettings.btnHeight = i;
                    } else {

                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }

            }
        };

        int heightIndex = KeyboardSettings.btnHeight;
        for (int i = 0; i < heightIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(heightIds[i]);
            if (segView != null) {
                segView.setOnClickListener(heightListener);
                if(heightIndex == i) {
                    segView.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                    segView.setTextColor(0xffffffff);
                } else {
                    segView.setBackgroundResource(0);
                    segView.setTextColor(0xff007aff);
                }
                segView.invalidate();
            }
        }

        int[] fontSizeIds;
        View.OnClickListener fontSizeListener;
        int scale;
        fontSizeIds = new int[]{R.id.imageButton823, R.id.imageButton824, R.id.imageButton825, R.id.imageButton826, R.id.imageButton827};
        fontSizeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < fontSizeIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(fontSizeIds[i]);
                    if(v.getId() == fontSizeIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // The five segments map to fontSizeRatio values 0.8, 0.9, 1.0, 1.1 and 1.2.
                        KeyboardSettings.fontSizeRatio = i == 0 ? 0.8f : i == 1 ? 0.9f : i == 2 ? 1f : i == 3 ? 1.1f : 1.2f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };
        // The stored ratio is mapped to a segment by thresholds: 0.85 shows segment 1 and 1.05
        // shows segment 2.
        scale = KeyboardSettings.fontSizeRatio <= 0.8f ? 0 : KeyboardSettings.fontSizeRatio <= 0.9f ? 1 : KeyboardSettings.fontSizeRatio >= 1.2f ? 4 : KeyboardSettings.fontSizeRatio >= 1.1f ? 3 : 2;
        for (int i = 0; i < fontSizeIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(fontSizeIds[i]);
            if (segView != null) {
                segView.setOnClickListener(fontSizeListener);
                if(scale == i) {
                    segView.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                    segView.setTextColor(0xffffffff);
                } else {
                    segView.setBackgroundResource(0);
                    segView.setTextColor(0xff007aff);
                }
                segView.invalidate();
            }
        }

        // exclusive (bew1..5)
        int[] edgeSizeIds = new int[]{R.id.bew1, R.id.bew2, R.id.bew3, R.id.bew4, R.id.bew5};
        View.OnClickListener edgeSizeListener;
        edgeSizeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < edgeSizeIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(edgeSizeIds[i]);
                    if(v.getId() == edgeSizeIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // The five segments map to buttonEdgeSize values 0, 0.1, 0.5, 1.0 and 1.5.
                        KeyboardSettings.buttonEdgeSize = i == 0 ? 0.f : i == 1 ? 0.1f : i == 2 ? 0.5f : i == 3 ? 1.0f : 1.5f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();

                }
            }
        };

        // Example: a stored 0.3 is neither at most 0.1 nor at least 1.0, so segment 2 is shown.
        int edgeSizeIndex = KeyboardSettings.buttonEdgeSize <= 0.f ? 0 : KeyboardSettings.buttonEdgeSize <= 0.1f ? 1 : KeyboardSettings.buttonEdgeSize >= 1.5f ? 4 : KeyboardSettings.buttonEdgeSize >= 1.f ? 3 : 2;
        for (int i = 0; i < edgeSizeIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(edgeSizeIds[i]);
            if (segView != null) {
                segView.setOnClickListener(edgeSizeListener);
                if(edgeSizeIndex == i) {
                    segView.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                    segView.setTextColor(0xffffffff);
                } else {
                    segView.setBackgroundResource(0);
                    segView.setTextColor(0xff007aff);
                }
                segView.invalidate();
            }
        }

        // exclusive (imageButton923..925)
        int[] longKeySensitivityIds = new int[]{R.id.imageButton923, R.id.imageButton924, R.id.imageButton925};
        View.OnClickListener longKeySensitivityListener;
        longKeySensitivityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < longKeySensitivityIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(longKeySensitivityIds[i]);
                    if(v.getId() == longKeySensitivityIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_3fill_lt : i == 2 ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv.setTextColor(0xffffffff);
                        // longKeySensitivity scales the 280 and 800 ms long-press delays and the
                        // shift hold threshold: 1.3 makes them 364 and 1040 ms, and 0.7 makes them
                        // 196 and 560 ms.
                        if(i == 0)
                            KeyboardSettings.longKeySensitivity = 1.3f;
                        else if(i == 2)
                            KeyboardSettings.longKeySensitivity = 0.7f;
                        else
                            KeyboardSettings.longKeySensitivity = 1.0f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };
        // Any value from 0.7 down selects the right segment and any value from 1.3 up the left
        // one.
        int scaleIdx = KeyboardSettings.longKeySensitivity <= 0.7f ? 2 : KeyboardSettings.longKeySensitivity >= 1.3f ? 0 : 1;
        for (int i = 0; i < longKeySensitivityIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(longKeySensitivityIds[i]);
            if (segView != null) {
                segView.setOnClickListener(longKeySensitivityListener);
                if(scaleIdx == i) {
                    segView.setBackgroundResource(i == 0 ? R.drawable.seg_3fill_lt : i == 2 ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                    segView.setTextColor(0xffffffff);
                    segView.invalidate();
                } else {
                    segView.setBackgroundResource(0);
                    segView.setTextColor(0xff007aff);
                    segView.invalidate();
                }
            }
        }


        // tglssb
        View.OnClickListener hapticListener;
        final int hapticId = R.id.tglssb;
        checkedId = hapticId;
        hapticListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.hapticOn = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.hapticOn == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.hapticOn);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.hapticOn == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(hapticListener);
        }

        // tglesb
        View.OnClickListener widenSpaceListener;
        final int widenSpaceId = R.id.tglesb;
        checkedId = widenSpaceId;
        widenSpaceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useWidenSpace = toggleButton.isChecked();
                if(KeyboardSettings.useWidenSpace) {
                    // Turning useWidenSpace on calls bumpTipCount(15, 3). Turning it off does not.
                    bumpTipCount(15, 3);
                }
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useWidenSpace == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useWidenSpace);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useWidenSpace == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(widenSpaceListener);
        }


        // toggleButton37
        View.OnClickListener doubleSpaceDotListener;
        final int doubleSpaceDotId = R.id.toggleButton37;
        checkedId = doubleSpaceDotId;
        doubleSpaceDotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useSpace2ForDotInput = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useSpace2ForDotInput == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useSpace2ForDotInput);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useSpace2ForDotInput == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(doubleSpaceDotListener);
        }

        // toggleButton38
        View.OnClickListener autoCorrectionListener;
        final int autoCorrectionId = R.id.toggleButton38;
        checkedId = autoCorrectionId;
        autoCorrectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useAutoCorrection = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useAutoCorrection == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useAutoCorrection);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useAutoCorrection == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(autoCorrectionListener);
        }

        // auto_cap
        View.OnClickListener autoCapListener;
        final int autoCapId = R.id.auto_cap;
        checkedId = autoCapId;
        autoCapListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useAutoCaps = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useAutoCaps == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useAutoCaps);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useAutoCaps == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(autoCapListener);
        }

        // edittopbar
        View.OnClickListener editTopBarListener;
        final int editTopBarId = R.id.edittopbar;
        checkedId = editTopBarId;
        editTopBarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useEditTopBar = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useEditTopBar == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useEditTopBar);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useEditTopBar == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(editTopBarListener);
        }

        // toggleButton105
        View.OnClickListener soundListener;
        final int soundId = R.id.toggleButton105;
        checkedId = soundId;
        soundListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useSound = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useSound == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useSound);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useSound == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(soundListener);
        }

        // toggleButton1105
        View.OnClickListener vibrationListener;
        final int vibrationId = R.id.toggleButton1105;
        checkedId = vibrationId;
        vibrationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                KeyboardSettings.useVibration = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useVibration == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.useVibration);
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.useVibration == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(vibrationListener);
        }

        View.OnClickListener startGuideListener;
        final int startGuideId = R.id.toggleButton114;
        checkedId = startGuideId;
        startGuideListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                // One toggle sets both guideRequested and displayStartGuide. On close,
                // displayStartGuide schedules message 6, and guideRequested triggers the language
                // reset.
                KeyboardSettings.guideRequested = KeyboardSettings.displayStartGuide = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.guideRequested == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(KeyboardSettings.guideRequested);
            // The conditions are written in the opposite order from the other toggles, but the
            // result is the same: toggle_on when guideRequested is true.
            toggleButton.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (KeyboardSettings.guideRequested == false ? R.drawable.toggle_off : checkedIdRes)));
            toggleButton.setOnClickListener(startGuideListener);
        }

        TextView v = popupView.findViewById(R.id.textView134);
        if (v != null) {
            v.setText("v1.1");
        }


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The menu is the keyboard's width and half the screen height, drawn from the keyboard
        // view's top-left corner with clipping off so it can reach past the view.
        int height = (int) (size.y * 0.5);

        popupWindow.setClippingEnabled(false);
        int width = keyboardView.getWidth();

        Log.i("", "w:" + width + " h:" + height);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        popupWindow.showAtLocation(this.keyboardView, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Returns '0' for null or empty text, so the comparisons with a newline and '.' in
     * shouldAutoCapitalize fail on it.
     */
    private char lastChar(CharSequence s) {
        if (s == null || s.length() == 0)
            return '0';

        return s.charAt(s.length() - 1);
    }

    /**
     * Rebuilds the label of the key with this code for cycle step count and redraws it. Function
     * codes get plain text; text keys get formatLabel's '%code' prefix, with the code the layout
     * gives for that step.
     */
    private void updateKeyLabel(int code, int count, Boolean shiftUp) {
        if (code == 0)
            return;

        if (!containsKey(code))
            return;

        Keyboard.Key key = getKey(code);
        String newText = null;

        switch (key.codes[0]) {
            case '@':
                // On slots 2 and 3 the '@' and 'F' keys show the label of the '@' key in the
                // remembered language layout.
                if (currentKeyboardIndex >= 2)
                    newText = layouts[languageIndex].findKey('@').label.toString();
                else
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                break;

            case 'F':
                if (currentKeyboardIndex >= 2)
                    newText = layouts[languageIndex].findKey('@').label.toString();
                else
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                break;

            case 66:
                newText = getEnterLabel();
                break;

            // On slots 2 and 3 this key names the other language when languageIndex is 0 or 1 and
            // that layout exists; otherwise newText can stay null and the label is left as it was.
            case 77:
                if (currentKeyboardIndex < 2)
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                else if (languageIndex < 0 || languageIndex > 1)
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                else if (layouts[1 - languageIndex] != null)
                    newText = layouts[1 - languageIndex].shiftLabel;
                break;

            // On a language slot with a secondary language the key names the other language; if
            // both shiftLabels are equal, '-' and the other langCode are appended, so a shared
            // label X becomes X-fr when the other layout's langCode is fr.
            case 63:
                if (currentKeyboardIndex < 2) {
                    if (layouts[1] != null) {
                        newText = layouts[1 - currentKeyboardIndex].shiftLabel;
                        if (newText.equals(layouts[currentKeyboardIndex].shiftLabel))
                            newText += "-" + layouts[1 - currentKeyboardIndex].langCode;
                    }
                    else
                        newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                }
                else if (languageIndex >= 0 && languageIndex <= 1 && layouts[languageIndex] != null)
                    newText = layouts[languageIndex].shiftLabel;
                else
                    newText = layouts[0].shiftLabel;
                break;

            case 79:
                newText = "\uD83D\uDE00";
                break;

            case 81:
                newText = "@#";
                break;

            default:
                newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                break;
        }

        if (newText != null) {
            if (isFunctionCode(code))
                key.label = newText;
            else {
                // Non-Korean slots 0 to 2 under any shift flag show the uppercased description; a
                // description 'e' with layout code 33 becomes '%33E'.
                if (isHangulLayer() && (oneShotShift || capsLock || capsLocked)) {
                    String text = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                    int keyCode = layouts[currentKeyboardIndex].getCode(key.codes[0], count);
                    String upper = toUpperCaseLocale(text);
                    key.label = formatLabel(upper, keyCode);
                }
                else {
                    int keyCode = layouts[currentKeyboardIndex].getCode(key.codes[0], count);
                    key.label = formatLabel(newText, keyCode);
                }
            }
        }
        // shiftUp only decides redrawKey's second argument, which receives its negation.
        keyboardView.redrawKey(key, !shiftUp);
    }

    private void cycleKeyState(int code, Boolean shiftUp) {
        cycleKey(code, shiftUp, false);
    }

    /**
     * Shows on a key the label for the layout's current cycle count, or with shiftUp the next
     * count, wrapping at the key's step count; the layout's own count is not changed. Example:
     * step count 3 and count 2 with shiftUp give 3, which wraps to 0.
     */
    private void cycleKey(int code, Boolean shiftUp, Boolean ignoreCaps) {
        // Nothing is relabelled until onCreateInputView has enabled autoCapitalize.
        if (!autoCapitalize)
            return;

        if (shiftUp) {
            // Function keys have no cycle to advance.
            if (isFunctionCode(code))
                return;
        }

        int count = layouts[currentKeyboardIndex].getCount();
        if (shiftUp) {
            ++count;
            int stepCount = layouts[currentKeyboardIndex].getStepCount(code);
            if (count >= stepCount)
                count = 0;
        }

        // ignoreCaps is passed on as updateKeyLabel's shiftUp.
        updateKeyLabel(code, count, ignoreCaps);
    }

    private void deleteChar(InputConnection inputConnection) {
        // In edit mode a character is removed from the top label instead of the editor.
        if (composing) {
            deleteLastTopChar();
        } else
            inputConnection.deleteSurroundingText(1, 0);
    }

    private void deleteChars(InputConnection inputConnection, int n) {
        if (composing) {
            for (int i = 0; i < n; i++)
                deleteLastTopChar();
        } else
            inputConnection.deleteSurroundingText(n, 0);
    }

    /**
     * Backspace. preserve is true for multi-tap, where the character is removed so processKey can
     * put the next cycle step in its place; for Korean it then asks the composer's
     * decomposePending instead of backspace.
     */
    private void handleBackspace(InputConnection inputConnection, Boolean preserve) {
        CharSequence selectedText = inputConnection.getSelectedText(1);
        // With text selected outside edit mode, committing an empty string replaces the selection;
        // a plain backspace stops there, while the multi-tap case goes on to delete.
        if (!composing && selectedText != null && selectedText.length() >= 1) {
            getCurrentInputConnection().commitText("", 1);
            if (!preserve)
                return;
        }

        if (isKorean()) {
            char code;
            if (preserve)
                code = composer.decomposePending();
            else
                code = composer.backspace();

            // the composer returns one of these markers when it has no character to put back
            if (code == HangulComposer.NOTHING_TO_DELETE || code == HangulComposer.NO_CHAR) {
                // Nothing left in the composer: a plain backspace reaches the editor as a DEL key
                // press (or trims the top label), while the multi-tap case deletes the character
                // directly.
                if (!preserve) {
                    if (composing)
                        deleteLastTopChar();
                    else {
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                } else
                    deleteChar(inputConnection);
            } else {
                // The composer returned the shortened character: the old one is deleted and this
                // one committed in its place.
                deleteChar(inputConnection);
                commitString(inputConnection, String.valueOf(code));
            }
        } else {
            if (!preserve) {
                if (composing)
                    deleteLastTopChar();
                else {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            } else
                deleteChar(inputConnection);
        }

        // The deletion may have removed the corrected word, so the pending correction is checked
        // again.
        if (deleteUndoesCorrection)
            cancelSubstitution();
    }

    /**
     * All committed text passes here, so edit mode catches every output.
     */
    private void commitString(InputConnection inputConnection, String s) {
        if (composing)
            appendToTopLabel(s);
        else
            inputConnection.commitText(s, 1);
    }

    /**
     * Writes one key to the 'settings' file with a synchronous commit; ignored until
     * loadPreferences has finished.
     */
    private void saveBoolean(String key, boolean value) {
        if (!settingsLoaded)
            return;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Builds or reuses the Keyboard and sets its row height. sym is the layout stage: 1, 2 and 3
     * pick the qwerty7, qwerty8 and qwerty10 XML keyboards, any other value qwerty5, each with a
     * _num variant when the top number row is on.
     */
    private void setupKeyboard(boolean create, int sym) {
        currentKeyboard = 0;
        ScaledKeyboard keyboard;

        if (create) {
            if (sym == 2) {
                if (KeyboardSettings.useTopNumKey)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty8_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty8);
            } else if (sym == 1) {
                if (KeyboardSettings.useTopNumKey)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty7_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty7);
            } else if (sym == 3) {
                if (KeyboardSettings.useTopNumKey)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty10_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty10);
            } else {
                if (KeyboardSettings.useTopNumKey)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty5_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty5);
            }

            // keys is only refreshed when a new keyboard is created; a reuse keeps the existing
            // key objects.
            keys = keyboards[currentKeyboard].getKeys();
            keyboard = (ScaledKeyboard)keyboards[0];
        } else
            keyboard = (ScaledKeyboard)keyboardView.getKeyboard();

        // Row heights in dp, picked by btnHeight, which must be within 0 to 4. When shifted is
        // set, a fixed height is used instead.
        int[] hyphenRows = {38, 40, 42, 44, 46};
        int[] nonHyphenRows = {48, 51, 54, 57, 60};

        int defaultRow;
        // Example: portrait with btnHeight 2 gives 54 dp; landscape with shifted set gives 32 dp.
        if (altLayout)
            defaultRow = KeyboardSettings.shifted ? 32 : hyphenRows[KeyboardSettings.btnHeight];
        else
            defaultRow = KeyboardSettings.shifted ? 42 : nonHyphenRows[KeyboardSettings.btnHeight];

        // The dp height is converted to pixels before the keyboard lays out its rows, with or
        // without the number row.
        keyboard.layoutKeys(KeyboardSettings.useTopNumKey, dpToPx(defaultRow));
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Returns null for any other language code, so callers must check before use. The English flag
     * selects which stored layout mode (langMode1 or langMode2) gives the layout type.
     */
    private KeyboardLayout createLayout(String langCode, boolean english) {
        int layoutType = 0;

        if (english)
            layoutType = KeyboardSettings.langMode1;
        else
            layoutType = KeyboardSettings.langMode2;

        // nl uses QwertyLayout and ko the base KeyboardLayout; any code not listed, including
        // several from getEnterLabel's list, gives null.
        switch(langCode) {
            case "en":
                return new EnglishKeyboard(!altLayout, layoutType);

            case "es":
                return new SpanishLayout(!altLayout, layoutType);

            case "pt":
                return new PortugueseLayout(!altLayout, layoutType);

            case "ru":
                return new RussianLayout(!altLayout, layoutType);

            case "fr":
                return new FrenchKeyboard(!altLayout, layoutType);

            case "de":
                return new GermanKeyboard(!altLayout, layoutType);

            case "it":
                return new ItalianKeyboard(!altLayout, layoutType);

            case "tr":
                return new TurkishLayout(!altLayout, layoutType);

            case "nl":
                return new QwertyLayout(!altLayout, layoutType);

            case "ko":
                return new KeyboardLayout(!altLayout, layoutType);

            default:
                return null;
        }
    }

    private Boolean isWordChar(char c) {
        // Returns false for the five separators and true for everything else.
        final char[] punctuation = {' ', '.', ',', '?', '!'};

        for (int i=0; i<5; i++) {
            if (c == punctuation[i])
                return false;
        }

        return true;
    }

    /**
     * In edit mode the text before the cursor is the tail of the top label: label 'hello' with n 2
     * gives 'lo', n 10 gives 'hello', and no label gives null.
     */
    private CharSequence getTextBeforeCursor(InputConnection inputConnection, int n) {
        if (composing) {
            if (KeyboardSettings.userSetTopLabel == null)
                return null;

            int len = KeyboardSettings.userSetTopLabel.length();

            if (n <= len)
                return KeyboardSettings.userSetTopLabel.substring(len - n);
            else
                return KeyboardSettings.userSetTopLabel;
        } else
            return inputConnection.getTextBeforeCursor(n, 0);
    }

    private void updateKeyLabelAt(int code, int count) {
        updateKeyLabel(code, count, false);
    }

    /**
     * Shows layout slot mode: clears popup keys, resets the cycle, rebuilds the Keyboard when the
     * stage changed or force is set, places and relabels the keys, widens the '@' key if enabled,
     * remembers slots 0 and 1, and updates auto caps.
     */
    private void switchLanguage(int mode, boolean force) {
        keyboardView.clearPopupKeys();
        currentKeyboardIndex = mode;
        layouts[currentKeyboardIndex].setCount(0);
        layouts[currentKeyboardIndex].setNumberRow(KeyboardSettings.useTopNumKey);

        // force skips the stage comparison; setup, the menu and the shift toggle use it to rebuild
        // after settings change.
        if (layouts[currentKeyboardIndex].stage != cursorPos || force) {
            updateLayout(true);
            cursorPos = layouts[currentKeyboardIndex].stage;
        }

        // The count is reset again after a rebuild, before the keys are placed and relabelled.
        layouts[currentKeyboardIndex].setCount(0);
        layoutKeys();
        reloadKeyboard(true);

        int atIndex = indexOfKey('@');
        int neighborIndex = indexOfKey(67);

        if (KeyboardSettings.useWidenSpace) {
            Keyboard.Key atKey = getKey('@');
            Keyboard.Key neighborKey = getKey(67);

            // The '@' key takes a quarter of its own width from its neighbouring code-67 key on
            // whichever side that key is. Example: '@' 100 px wide to the right of it: the
            // neighbour loses 25 px, and '@' moves 25 px left and grows to 125.
            double shift = atKey.width;
            shift = shift * 0.25;
            if (atIndex == neighborIndex + 1) {
                neighborKey.width -= shift;
                atKey.x -= shift;
                atKey.width += shift;
            } else if (atIndex == neighborIndex - 1) {
                neighborKey.width -= shift;
                neighborKey.x += shift;
                atKey.width += shift;
            }
        }

        // Only language slots are saved as lastLanguage, which onCreateInputView restores.
        if (currentKeyboardIndex <= 1) {
            KeyboardSettings.lastLanguage = currentKeyboardIndex;
            saveInt("lastLanguage", currentKeyboardIndex);
        }

        updateMode();
    }

    private void handleBackspaceDefault(InputConnection inputConnection) {
        handleBackspace(inputConnection, false);
    }

    /**
     * Commits text given as a string (slide words, text from onKeyUp) rather than a key's label;
     * the steps reach the editor as one batch edit.
     */
    private void commitKeyText(InputConnection inputConnection, String code) {
        inputConnection.beginBatchEdit();
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            ComposeResult composeResult;
            char c;
            String s;

            // On Korean layouts only the first character reaches the composer; the rest of a
            // longer string is not committed on this path.
            composeResult = composer.processInput(code.charAt(0));

            // NEWCH starts a new character: the previous word is auto-corrected first, with
            // reverse set when the new character is a break character other than a newline.
            if (composeResult.action == ComposeAction.NEWCH) {
                if (code.charAt(0) != '\n' && isBreakChar(code.charAt(0)))
                    replaceWithSuggestion(true);
                else
                    replaceWithSuggestion(false);

                c = composeResult.getCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            } else if (composeResult.action == ComposeAction.REPLACE) {
                deleteChar(inputConnection);
                c = composeResult.getCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            } else if (composeResult.action == ComposeAction.REPLACEANDNEWCH) {
                replaceWithSuggestion(false);
                deleteChar(inputConnection);
                commitString(inputConnection, String.valueOf(composeResult.getCharacter()));
                c = composeResult.getSecondCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            }
        } else {
            // Other languages correct only when the text starts with a break character, then
            // commit the whole string.
            if (code.charAt(0) != '\n' && isBreakChar(code.charAt(0)))
                replaceWithSuggestion(true);

            commitString(inputConnection, code);
        }
        inputConnection.endBatchEdit();

        // If the last correction is still in the word, the delete key is switched to undo it
        // instead of repeating.
        if (cancelSubstitution())
            setDeleteRepeat(true);

        updateMode();
    }

    private void saveInt(String key, int value) {
        if (!settingsLoaded)
            return;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Decides whether the next letter should be capitalised: auto caps on, a non-Korean layout,
     * caps lock off, action id 0 or 1, and text before the cursor that is empty or ends in a
     * newline or in '.' followed by white space. forceTrue and forceSpace append a space before
     * the check.
     */
    private boolean shouldAutoCapitalize(boolean forceTrue, boolean forceSpace) {
        boolean result = false;

        boolean condition = KeyboardSettings.useAutoCaps;
        if (!condition)
            return false;

        if (layouts[currentKeyboardIndex].langCode.equals("ko"))
            return false;

        if (capsLock)
            return false;

        if (actionId == 1 || actionId == 0) {
            InputConnection inputConnection;
            CharSequence textBefore;
            char lastChar;

            inputConnection = getCurrentInputConnection();
            textBefore = getTextBeforeCursor(inputConnection, 100);

            if (forceTrue && textBefore != null)
                textBefore = new String(textBefore.toString() + " ");

            if (forceSpace && textBefore != null && textBefore.length() >= 1)
                textBefore = new String(textBefore.toString() + " ");

            // Example: 'Hi. ' ends in a space, trims to 'Hi.' and ends in '.', so true; 'Hi.' ends
            // in '.' itself and gives false until a space follows; empty text gives true.
            lastChar = lastChar(textBefore);

            if ((textBefore == null) || (textBefore == "") || (lastChar == '\n'))
                result = true;

            if (textBefore != null && lastChar != '.') {
                // Trailing white space is stripped, so a period followed by spaces or newlines
                // also counts.
                String sx = textBefore.toString().replaceAll("\\s+$", "");

                if (sx.length() == 0) {
                    result = true;
                } else {
                    char ch = sx.charAt(sx.length() - 1);

                    if (ch == '\n' || ch == '.')
                        result = true;
                }
            }
        }

        return result;
    }

    /**
     * In edit mode there is no text after the cursor.
     */
    private CharSequence getTextAfterCursor(InputConnection inputConnection, int n) {
        if (composing)
            return null;
        else
            return inputConnection.getTextAfterCursor(n, 0);
    }

    /**
     * Example: code 29 and label 'a' give '%29a'.
     */
    private String formatLabel(String label, int code) {
        return "%" + code + label;
    }

    private void saveString(String key, String value) {
        if (!settingsLoaded)
            return;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Commits the key's label: the alternate label when alternateMode is set, otherwise the label
     * of the layout's current cycle step. Code 0 does nothing.
     */
    private void commitKey(InputConnection inputConnection, int code) {
        if (code == 0)
            return;

        inputConnection.beginBatchEdit();
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            ComposeResult composeResult;
            char c;
            String s, label;

            label = alternateMode ? layouts[currentKeyboardIndex].getAltLabel(code).toString()
                    : layouts[currentKeyboardIndex].getCurrentLabel(code).toString();

            composeResult = composer.processInput(label.charAt(0));

            if (composeResult.action == ComposeAction.NEWCH) {
                if (label.charAt(0) != '\n' && isBreakChar(label.charAt(0)))
                    replaceWithSuggestion(true);
                else
                    replaceWithSuggestion(false);

                c = composeResult.getCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            } else if (composeResult.action == ComposeAction.REPLACE) {
                deleteChar(inputConnection);
                c = composeResult.getCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            } else if (composeResult.action == ComposeAction.REPLACEANDNEWCH) {
                replaceWithSuggestion(false);
                deleteChar(inputConnection);
                commitString(inputConnection, String.valueOf(composeResult.getCharacter()));
                c = composeResult.getSecondCharacter();
                s = String.valueOf(c);
                commitString(inputConnection, s);
            }
        } else {
            String label;
            // Slots 2 and 3 auto-correct before a break character; language slots that are not
            // Korean uppercase under any shift flag and commit without correcting.
            if (currentKeyboardIndex >= 2) {
                label = alternateMode ? layouts[currentKeyboardIndex].getAltLabel(code).toString()
                        : layouts[currentKeyboardIndex].getCurrentLabel(code).toString();

                char ccc;
                ccc = label.charAt(0);

                if (ccc != '\n' && isBreakChar(ccc))
                    replaceWithSuggestion(true);
            } else {
                label = alternateMode ? layouts[currentKeyboardIndex].getAltLabel(code).toString()
                        : layouts[currentKeyboardIndex].getCurrentLabel(code).toString();

                if (capsLock || oneShotShift || capsLocked)
                    label = toUpperCaseLocale(label);
            }

            commitString(inputConnection, label);
        }
        inputConnection.endBatchEdit();

        if (cancelSubstitution())
            setDeleteRepeat(true);

        updateMode();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather than
     * from an activity.
     */
    private void launchActivity(String packageName, String activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activityClass));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends a full down and up pair of code to the current input connection.
     */
    private void sendKeyPress(InputConnection inputConnection, int code) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Uppercases one character at a time: on Turkish layouts lower 'i' gets a fixed capital, the
     * two characters named in the check stay as they are, and everything else goes through
     * String.toUpperCase.
     */
    private String toUpperCaseLocale(String s) {
        int i;
        String k;
        String p = new String("");

        for (i=0; i<s.length(); i++) {
            k = s.substring(i, i + 1);

            if (getLayout().langCode.equals("tr") && k.equals("i")) {
                p = p + "\u0130";
            } else {
                if (!k.equals("\u03c2") && !k.equals("\u00df"))
                    p = p + k.toUpperCase();
                else
                    p = p + k;
            }
        }

        return p;
    }

    /**
     * Puts every setting back to its default, takes the primary language from the system locale
     * and derives the rest from it: ko or ru get en as secondary with langMode2 1; anything else
     * gets no secondary language and langMode1 1. A German system gives majorLang de and subLang
     * none.
     */
    private void resetSettings(boolean keyboardOnly) {
        KeyboardSettings.bgColor = 0;
        KeyboardSettings.btnColor = 9;
        KeyboardSettings.btnHeight = 2;
        KeyboardSettings.prevShowLongTime = 1000;
        KeyboardSettings.popupShown = true;
        KeyboardSettings.layoutWidth = 0;
        KeyboardSettings.useHistory = true;
        KeyboardSettings.usePreview = true;
        KeyboardSettings.useTopNumKey = false;
        KeyboardSettings.useLongKey = false;
        KeyboardSettings.useSpace2ForDotInput = true;
        KeyboardSettings.useSound = false;
        KeyboardSettings.useVibration = false;
        KeyboardSettings.useSwipeForNewKey = false;
        KeyboardSettings.lastLanguage = 0;
        KeyboardSettings.longKeySensitivity = 1.0f;
        KeyboardSettings.fontSizeRatio = 1.0f;
        KeyboardSettings.buttonEdgeSize = 1.0f;
        KeyboardSettings.useAutoCaps = false;
        KeyboardSettings.majorLang = "ko";
        KeyboardSettings.subLang = "en";
        KeyboardSettings.acDenyStrs = "";
        KeyboardSettings.tipDone = "00000000000000000000";
        KeyboardSettings.centerBtnWidthRatio = 1.1f;
        KeyboardSettings.switchSpaceAndDel = false;
        KeyboardSettings.langMode1 = 0;
        KeyboardSettings.langMode2 = 0;
        // The system language code replaces the ko set above.
        KeyboardSettings.majorLang = getResources().getConfiguration().locale.getLanguage();
        KeyboardSettings.useWidenSpace = false;
        KeyboardSettings.useEditTopBar = true;
        KeyboardSettings.curLayoutMode = 6;
        KeyboardSettings.userSetTopLabel = null;

        if (KeyboardSettings.majorLang.equals("ko") || KeyboardSettings.majorLang.equals("ru")) {
            KeyboardSettings.subLang = "en";
            KeyboardSettings.langMode2 = 1;
        } else {
            KeyboardSettings.subLang = "none";
            KeyboardSettings.langMode1 = 1;
        }

        // refreshKeyboard saves; before settingsLoaded is set, as on a first load, nothing is
        // written.
        refreshKeyboard();
    }


	/**
	 * Writes all persisted settings in one commit. With isResetting the file is cleared first,
	 * which also removes keys written elsewhere, such as the version marker.
	 */
	private void saveSettings(boolean isResetting) {
		if (!settingsLoaded) {
			return;
		}
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

		if (isResetting) {
			editor.clear();
			editor.commit();
		}
		// common preferences
		editor.putInt("bgColor", KeyboardSettings.bgColor);
		editor.putInt("btnColor", KeyboardSettings.btnColor);
		
		editor.putInt("btnHeight", KeyboardSettings.btnHeight);
		editor.putInt("prevShowLongTime", KeyboardSettings.prevShowLongTime);
		editor.putInt("layoutWidth", KeyboardSettings.layoutWidth);

		editor.putBoolean("useHistory", KeyboardSettings.useHistory);
		editor.putBoolean("usePreview", KeyboardSettings.usePreview);
		editor.putBoolean("useTopNumKey", KeyboardSettings.useTopNumKey);
		editor.putBoolean("useLongKey", KeyboardSettings.useLongKey);
		editor.putBoolean("useAutoCorrection", KeyboardSettings.useAutoCorrection);
		editor.putBoolean("useSpace2ForDotInput", KeyboardSettings.useSpace2ForDotInput);

		editor.putBoolean("useSound", KeyboardSettings.useSound);
		editor.putBoolean("useVibration", KeyboardSettings.useVibration);
		editor.putBoolean("useSwipeForNewKey", KeyboardSettings.useSwipeForNewKey);	
		editor.putBoolean("displayStartGuide", KeyboardSettings.displayStartGuide);
		editor.putFloat("longKeySensitivity", KeyboardSettings.longKeySensitivity);
		editor.putFloat("fontSizeRatio", KeyboardSettings.fontSizeRatio);
		editor.putFloat("buttonEdgeSize", KeyboardSettings.buttonEdgeSize);

		editor.putBoolean("useAutoCaps", KeyboardSettings.useAutoCaps);

		editor.putString("majorLang", KeyboardSettings.majorLang);
		editor.putString("subLang", KeyboardSettings.subLang);

		editor.putString("acDenyStrs", KeyboardSettings.acDenyStrs);
		editor.putString("tipDone", KeyboardSettings.tipDone);

		editor.putFloat("centerBtnWidthRatio", KeyboardSettings.centerBtnWidthRatio);

		editor.putBoolean("switchSpaceAndDel", KeyboardSettings.switchSpaceAndDel);
		editor.putBoolean("useWidenSpace", KeyboardSettings.useWidenSpace);
		editor.putBoolean("useEditTopBar", KeyboardSettings.useEditTopBar);	

		// language specific prefs
		editor.putInt("lastLanguage", KeyboardSettings.lastLanguage);
		editor.putInt("langMode1", KeyboardSettings.langMode1);
		editor.putInt("langMode2", KeyboardSettings.langMode2);
		editor.putInt("curLayoutMode", KeyboardSettings.curLayoutMode);
		

		editor.putString("userSetTopLabel", KeyboardSettings.userSetTopLabel);

		editor.commit();
	}

	/**
	 * Example: 54 dp at a density of 2.0 gives 108 px; any fraction is truncated.
	 */
	private int dpToPx(int dp) {
		Resources r = keyboardView.getContext().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
	}

	/**
	 * With reload the free flag is re-read from the separate 'upginfo' file, defaulting to true.
	 */
	private boolean checkFreeVersion(boolean reload) {
		if (reload) {
			SharedPreferences sf = getApplicationContext()
					.getSharedPreferences("upginfo", Context.MODE_PRIVATE);
			KeyboardSettings.enabled = sf.getBoolean("freeVer", true);
		}
		return KeyboardSettings.enabled;
	}

	private Keyboard.Key getKey(int keyId) {
		return findKey(keyId);
	}


	/**
	 * Resets the cycle count, rewrites key codes from the current layout, relabels each key whose
	 * code is not 0, and marks the KEYCODE_DEL key as repeatable.
	 */
	private void reloadKeyboard(boolean resized) {
		layouts[currentKeyboardIndex].setCount(0);

		updateKeyCodes();
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == 0)
				continue;
			pressKey(key.codes[0]);
			if (key.codes[0] == KeyEvent.KEYCODE_DEL)
				key.repeatable = true;
		}
		keyboardView.clearPressedState();
		if (resized) {
			keyboardView.requestFullRedraw();
		}
	}

	/**
	 * Returns 0 both for a missing code and for the first key.
	 */
	private int indexOfKey(int keyId) {
		int i = 0;
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId) {
				return i;
			}
			i++;
		}
		return 0;
	}

	/**
	 * The visible change comes from KeyboardSettings.shifted, which the forced rebuild reads for
	 * row heights; setupKeyboard sets currentKeyboard back to 0 during that rebuild.
	 */
	private void setShifted(boolean shifted) {
		KeyboardSettings.shifted = shifted;
		if (shifted) {
			currentKeyboard = 1;
		} else {
			currentKeyboard = 0;
		}
		switchLanguage(currentKeyboardIndex, true);
	}

	/**
	 * Falls back to the first key when no key has the code, so callers get a key object even for
	 * missing codes; the miss is only logged.
	 */
	private Keyboard.Key findKey(int keyId) {
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId)
				return key;
		}
		Log.i("", "!!!!!!!!!!!!!!!!!!!Not found....keyId is:" + keyId);
		return keys.get(0);
	}

	/**
	 * The current layout's stage picks which XML keyboard setupKeyboard loads.
	 */
	private void updateLayout(boolean isReset) {
		setupKeyboard(isReset, this.getLayout().stage);
	}

	private Keyboard.Key keyAt(int index) {
		return keys.get(index);
	}

	private Boolean containsKey(int keyCode) {
		if (keys == null)
			return false;
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyCode) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Codes 60 and up are function keys: updateKeyLabel gives them plain labels and cycleKey does
	 * not advance them.
	 */
	private Boolean isFunctionCode(int keyCode){
        return keyCode >= 60;
	}

	private Boolean isTextCode(int keyCode){
		return !isFunctionCode(keyCode);
	}


	

	/**
	 * Refreshes a key's label for the layout's current count without advancing it.
	 */
	private void pressKey(int keyCode) {
		cycleKey(keyCode, false, false);
	}


	/**
	 * Preview label: a short marker for keys with an alternate code, otherwise the key's symbol
	 * label, uppercased under capsLock or oneShotShift; null means no label.
	 */
	private String getKeyLabel(int keyCode) {
		int ch = layouts[currentKeyboardIndex].getAlternateCode(keyCode);
		if (ch != 0) {
			switch (ch) {
			case 62:
				return "@#";
			case 65:
				return null;
			case 73:
				if (KeyboardSettings.shifted)
					return "\u2191";
				else
					return "\u2193";
			case 74:
				if (KeyboardSettings.locked)
					return "\u21a4";
				else
					return "\u21a6";
			case 76:
				if (layouts[currentKeyboardIndex].langCode.equals("ko"))
					return "漢";
				else
					return "áñ";
			case 77:
				// Needs languageIndex 0 or 1 and a layout in the other language slot.
				return layouts[1 - languageIndex].shiftLabel;
			case 78:
				return "\u21bb";
			case 79:
				return "\uD83D\uDE00";
			case 80:
				return "^^";
			case 81:
				    if (layouts[1] == null) {
	                    return null;
	    		    } else {
	    		        return "@#";
	    		    }
			case 82:
				return "aA";
			default:
				return null;
			}
		}
		KeyDef keyDef = layouts[currentKeyboardIndex].findKey(keyCode);

		if (keyDef == null)
			return null;
		if (keyDef.symbolLabel != null) {
			if (capsLock || oneShotShift)
				return toUpperCaseLocale(keyDef.symbolLabel.toString());
			else
				return keyDef.symbolLabel.toString();
		}
		return null;
	}

	/**
	 * Relabels every key except keyId for the current count; keyId keeps the label set for its
	 * cycle.
	 */
	private void releaseOtherKeys(int keyId) {
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId)
				continue;
			pressKey(key.codes[0]);
			keyboardView.redrawKey(key, false);
		}
	}

	// Sets the horizontal offset and the usable width for the given layout mode.
	private void computeKeyWidths(int mode){
		// Example with a 1000-px view: mode 0 gives offset 150 and width 850, 1 gives 250 and 750,
		// 2 and 3 keep offset 0 with 850 or 750, 4 gives 75 and 850, 5 gives 125 and 750, and 6
		// uses all 1000 from offset 0.
		int w = keyboardView.getWidth();

		if (w == 0) {
			DisplayMetrics metrics = getApplicationContext().getResources()
					.getDisplayMetrics();
			w = metrics.widthPixels;
		}
        switch(mode){
    	case 0:
    		offsetX = w * 150  / 1000;
    		w = w * 850 /1000;
    		break;
    	case 1:
    		offsetX = w * 250  / 1000;
    		w = w * 750 /1000; 
    		break;
    	case 2:
    		w = w * 850/1000;
    		offsetX =0; 
    		break;
    	case 3:
    		offsetX =0;
    		w = w * 750 /1000; 
    		break;
    	case 4:
    		offsetX = w * 75  / 1000;
    		w = w * 850 /1000; 
    		break;
    	case 5:
    		offsetX = w * 125  / 1000;
    		w = w * 750 /1000;
    		break;
    	case 6:
    		offsetX =0; 
    		break;
    	default:
    		// An unknown mode leaves offsetX and displayWidth as they were.
    		return;
        }
        displayWidth = w;
	}

	
	private void selectKeyboard(int keyId) {
		switchLanguage(keyId, false);
	}

	
	
	/**
	 * AudioManager sound effects: 7 (FX_KEYPRESS_DELETE) for code 67, 6 (FX_KEYPRESS_SPACEBAR) for
	 * 64 and 70, since 64 runs on into 70's case, and 5 (FX_KEYPRESS_STANDARD) for every other
	 * code.
	 */
	private void playKeySound(int primaryCode) {

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		int code = 5;
		switch (primaryCode) {
		case 67:
			code = 7;
			break;
		case 64:
			code = 6;
		case 70:
			code = 6;
			break;
		default:
			break;
		}
		am.playSoundEffect(code);
	}


	
	private void resetAllSettings() {
		resetSettings(false);
	}

	/**
	 * Shows the two-page start guide as a popup over the whole keyboard, replacing candidatePopup.
	 * At stage 0 tapping the first image pages forward; at stage 1 it closes. Each close marks the
	 * guide as shown and saves that.
	 */
	private void showStartGuide(final int stage) {

		if (candidatePopup != null) {
			candidatePopup.dismiss();
		}

		Context context = keyboardView.getContext();

		candidatePopup = new PopupWindow(context);
		final PopupWindow popup = candidatePopup;
		final HorizontalPager pager = new HorizontalPager(context);

		popup.setContentView(pager);
		popup.setBackgroundDrawable(keyboardView.loadContextDrawable(context,
				R.drawable.no_bg));
		
		pager.setVisibility(View.VISIBLE);

		View.OnClickListener closeGuideListener = new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();
				// Clearing the field lets the next call create a fresh popup; the displayStartGuide
				// flag and version are saved so the guide is not shown again.
				candidatePopup = null;
				KeyboardSettings.displayStartGuide = false;
				saveString("stroketVer", "v1.1");
				saveBoolean("displayStartGuide", KeyboardSettings.displayStartGuide);

			}
		};

		// The guide's language follows the system locale, not the keyboard's primary language.
		final String langCode = getResources().getConfiguration().locale
				.getLanguage();
		
		boolean isKorean = langCode.equals("ko");

		final ArrayList<LinearLayout> guidePages = new ArrayList<>();

		pager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View.OnClickListener guideImageListener = new View.OnClickListener() {
			public void onClick(View view) {
				if (stage == 1) {
					popup.dismiss();
					candidatePopup = null;
					KeyboardSettings.displayStartGuide = false;
					saveString("stroketVer", "v1.1");
					saveBoolean("displayStartGuide", KeyboardSettings.displayStartGuide);
				} else {
					pager.showNextPage();
				}

			}
		};
		
		LinearLayout child = (LinearLayout) getLayoutInflater().inflate(
				R.layout.guide_all, null);
		ImageView iv = (ImageView) child.findViewById(R.id.iv);
		if (!isKorean)
			iv.setImageResource(R.drawable.strokey_guide_en);
		iv.setOnClickListener(guideImageListener);


		guidePages.add(child);
		
		child = (LinearLayout) getLayoutInflater().inflate(
				isKorean ? R.layout.guide4_3rd : R.layout.guide4_2nd, null);
		ImageView endBtn = ((ImageView) child.findViewById(R.id.guidestart));
		endBtn.setOnClickListener(closeGuideListener);
		guidePages.add(child);

		
		if (child == null)return;
		
		final LinearLayout lastPage = child;
		
		// Tapping a segment on the last page sets langMode1 and applies it at once: the primary
		// layout is rebuilt and the keys are laid out again.
		View.OnClickListener onClickListener = new View.OnClickListener() {//Segment Select
            @Override
            public void onClick(View view) {
				LinearLayout segments = (LinearLayout) lastPage
						.findViewById(R.id.langseg);
				int i = segments.indexOfChild(view);

				// ko and en have three segments, others two, as in the menu's segment rows.
				int count = 2;
				if (KeyboardSettings.majorLang.equals("ko") || KeyboardSettings.majorLang.equals("en"))
					count = 3;
				else
					count =2;
				for (int j = 0; j < count; j++) {
					TextView segment = (TextView) segments.getChildAt(j);
					if (j == i) {
						segment
								.setBackgroundResource(j == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: j == (count - 1) ? R.drawable.seg_3fill_rt_or
										: R.drawable.seg_3fill_ct_or);
						segment.setTextColor(0xff000000);
						KeyboardSettings.langMode1 = (j);
						bumpTipCount(16, 3);

						setLanguages(KeyboardSettings.majorLang, null);
						computeKeyWidths(KeyboardSettings.curLayoutMode);
								
						switchLanguage(currentKeyboardIndex, true);
					} else {
						segment.setBackgroundResource(0);
						segment.setTextColor(0xffffc001);
					}
					segment.invalidate();
				}
			}
		};

		int selectedSeg = KeyboardSettings.langMode1;

		LinearLayout segments = (LinearLayout) child.findViewById(R.id.langseg);

		// the segment views are styled here directly since the theme does not apply to them
		int count = 2;
		if (KeyboardSettings.majorLang.equals("ko")) {
			count = 3;
			segments
					.setBackgroundResource(R.drawable.seg_3_bg_or);
			((TextView) segments.getChildAt(0)).setText("일반");
			((TextView) segments.getChildAt(1)).setText("ㄱㄴㄷ");
			((TextView) segments.getChildAt(2)).setText("천지인");
		} else if (KeyboardSettings.majorLang.equals("en")) {
			count = 3;
			segments
					.setBackgroundResource(R.drawable.seg_3_bg_or);
			((TextView) segments.getChildAt(0)).setText(R.string.row5);
			((TextView) segments.getChildAt(1)).setText(R.string.row7);
			((TextView) segments.getChildAt(2)).setText(R.string.row10);
		} else {
			count = 2;
			segments
					.setBackgroundResource(R.drawable.seg_2_bg_or);
			((TextView) segments.getChildAt(0)).setText(R.string.row5);
			((TextView) segments.getChildAt(1)).setText(R.string.row7);
			((TextView) segments.getChildAt(2)).setVisibility(View.GONE);
		}

		// A stored index beyond the segment count shows the first segment as selected.
		selectedSeg = (selectedSeg < count) ? selectedSeg : 0;
		for (int i = 0; i < count; i++) {
			TextView segment = (TextView) segments.getChildAt(i);
			if (segment!= null){
				segment.setOnClickListener(onClickListener);
				if (selectedSeg == i || count == 1) {
					segment
							.setBackgroundResource(i == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
									: i == (count - 1) ? R.drawable.seg_3fill_rt_or
											: R.drawable.seg_3fill_ct_or);
					segment.setTextColor(0xff000000);
				} else {
					segment.setBackgroundResource(0);
					segment.setTextColor(0xffffc001);
				}
				segment.invalidate();
			}
		}


		// Secondary-language segments: the count here is the child count, hidden children
		// included, and only langMode2 and slot 1 change.
		final View.OnClickListener subLangSegmentListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				LinearLayout segments = (LinearLayout) lastPage
						.findViewById(R.id.sublangseg);
				int i = segments.indexOfChild(view);

				for (int j = 0; j < segments.getChildCount(); j++) {
					TextView segment = (TextView) segments.getChildAt(j);
					if (j == i) {
						segment
								.setBackgroundResource(j == 0 ? (segments.getChildCount() == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: j == (segments.getChildCount() - 1) ? R.drawable.seg_3fill_rt_or
												: R.drawable.seg_3fill_ct_or);
						segment.setTextColor(0xff000000);
						KeyboardSettings.langMode2 = (j);
						bumpTipCount(16, 3);

						setLanguages(null, KeyboardSettings.subLang);
					} else {
						segment.setBackgroundResource(0);
						segment.setTextColor(0xffffc001);
					}
					segment.invalidate();
				}
			}
		};

		
		// The secondary-language row is only set up for a Korean system locale.
		if (isKorean) {
			selectedSeg = KeyboardSettings.langMode2;
			segments = (LinearLayout) child.findViewById(R.id.sublangseg);
			count = 2;
			if (KeyboardSettings.subLang.equals("ko")) {
				count = 3;
				segments
						.setBackgroundResource(R.drawable.seg_3_bg_or);
				((TextView) segments.getChildAt(0)).setText("일반");
				((TextView) segments.getChildAt(1)).setText("ㄱㄴㄷ");
				((TextView) segments.getChildAt(2)).setText("천지인");
			} else if (KeyboardSettings.subLang.equals("en")) {
				count = 3;
				segments
						.setBackgroundResource(R.drawable.seg_3_bg_or);
				((TextView) segments.getChildAt(0)).setText(R.string.row5);
				((TextView) segments.getChildAt(1)).setText(R.string.row7);
				((TextView) segments.getChildAt(2)).setText(R.string.row10);
			} else {
				count = 2;
				segments
						.setBackgroundResource(R.drawable.seg_2_bg_or);
				((TextView) segments.getChildAt(0)).setText(R.string.row5);
				((TextView) segments.getChildAt(1)).setText(R.string.row7);
				((TextView) segments.getChildAt(2)).setVisibility(View.GONE);
			}
			selectedSeg = (selectedSeg < count) ? selectedSeg : 0;
			for (int i = 0; i < count; i++) {
				TextView segment = (TextView) segments.getChildAt(i);
				if (segment != null) {
					segment.setOnClickListener(subLangSegmentListener);
					if (selectedSeg == i || count == 1) {
						segment
								.setBackgroundResource(i == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: i == (count - 1) ? R.drawable.seg_3fill_rt_or
												: R.drawable.seg_3fill_ct_or);
						segment.setTextColor(0xff000000);
					} else {
						segment.setBackgroundResource(0);
						segment.setTextColor(0xffffc001);
					}
					segment.invalidate();
				}
			}
		}

		pager.populate(keyboardView, guidePages);

		// The guide covers the keyboard view exactly, from its top-left corner.
		popup.setWidth(this.keyboardView.getWidth());

		popup.setHeight(this.keyboardView.getHeight());

		popup.showAtLocation(this.keyboardView, Gravity.NO_GRAVITY, 0, 0);
		
	}


    /**
     * Loads settings when the stored version marker matches the one this code writes; a missing or
     * different marker resets everything to defaults and shows the start guide. settingsLoaded
     * turns true at the end, after which changes are saved.
     */
    private void loadPreferences() {
        // verify/reset key-mappings/preferences
        SharedPreferences sp = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        String ver = sp.getString("stroketVer", "none");

        if(ver.equals("none"))
            resetAllSettings();
        else {
            if (!ver.equals("v1.1"))
                resetAllSettings();
            else {
                KeyboardSettings.enabled = sp.getBoolean("freeVer", true);
                KeyboardSettings.bgColor = sp.getInt("bgColor", 0);
                KeyboardSettings.btnColor = sp.getInt("btnColor", 9);
                KeyboardSettings.btnHeight = sp.getInt("btnHeight", 2);
                KeyboardSettings.prevShowLongTime = sp.getInt("prevShowLongTime", 1000);
                KeyboardSettings.layoutWidth = sp.getInt("layoutWidth", 0);
                // Some defaults here differ from resetSettings: useHistory false against true,
                // useSpace2ForDotInput false against true, useSwipeForNewKey true against false.
                // They only apply when a key is missing from a file whose marker matches.
                KeyboardSettings.useHistory = sp.getBoolean("useHistory", false);
                KeyboardSettings.usePreview = sp.getBoolean("usePreview", true);
                KeyboardSettings.useTopNumKey = sp.getBoolean("useTopNumKey", false);
                KeyboardSettings.useLongKey = sp.getBoolean("useLongKey", false);
                KeyboardSettings.useAutoCorrection = sp.getBoolean("useAutoCorrection", true);
                KeyboardSettings.useSpace2ForDotInput = sp.getBoolean("useSpace2ForDotInput", false);
                KeyboardSettings.useSound = sp.getBoolean("useSound", false);
                KeyboardSettings.useVibration = sp.getBoolean("useVibration", false);
                KeyboardSettings.useSwipeForNewKey = sp.getBoolean("useSwipeForNewKey", true);
                // The guide is not shown again after a normal load.
                KeyboardSettings.displayStartGuide = false;
                KeyboardSettings.lastLanguage = sp.getInt("lastLanguage", 0);
                KeyboardSettings.langMode1 = sp.getInt("langMode1", 0);
                KeyboardSettings.langMode2 = sp.getInt("langMode2", 0);
                KeyboardSettings.longKeySensitivity = sp.getFloat("longKeySensitivity", 1.0f);
                KeyboardSettings.fontSizeRatio = sp.getFloat("fontSizeRatio", 1.0f);
                KeyboardSettings.buttonEdgeSize = sp.getFloat("buttonEdgeSize", 1.0f);
                KeyboardSettings.useAutoCaps = sp.getBoolean("useAutoCaps", false);
                KeyboardSettings.centerBtnWidthRatio = sp.getFloat("centerBtnWidthRatio", 1.1f);
                KeyboardSettings.switchSpaceAndDel = sp.getBoolean("switchSpaceAndDel", false);
                KeyboardSettings.majorLang = sp.getString("majorLang", "ko");
                KeyboardSettings.subLang = sp.getString("subLang", "en");
                KeyboardSettings.acDenyStrs = sp.getString("acDenyStrs", "");
                KeyboardSettings.showTips = false;
                KeyboardSettings.tipDone = sp.getString("tipDone", "00000000000000000000");
                KeyboardSettings.useWidenSpace = sp.getBoolean("useWidenSpace", false);
                KeyboardSettings.useEditTopBar = sp.getBoolean("useEditTopBar", true);
                KeyboardSettings.curLayoutMode = sp.getInt("curLayoutMode", 6);
                KeyboardSettings.userSetTopLabel = sp.getString("userSetTopLabel", null);
            }
        }

        // Random tips are shown while some tip has been used fewer than three times.
        KeyboardSettings.showTips = KeyboardSettings.tipDone.matches(".*[0-2].*");

        // displayStartGuide is true exactly when a reset happened above, and the version key is
        // then rewritten so later loads take the restore path.
        if(ver.equals("none") || !ver.equals("v1.1"))
            KeyboardSettings.displayStartGuide = true;

        if(!ver.equals("v1.1")) {
            // saveString writes only once the settings count as loaded
            settingsLoaded = true;
            saveString("stroketVer", "v1.1");
        }

        // prevShowLongTime above 5000 means no multi-tap timeout, matching the seek bar's last
        // position.
        if(KeyboardSettings.prevShowLongTime > 5000)
            KeyboardSettings.popupShown = false;
        else
            KeyboardSettings.popupShown = true;

        // A saved secondary slot is dropped when there is no secondary language any more, since
        // slot 1 would be null.
        if(KeyboardSettings.lastLanguage == 1) {
            if(KeyboardSettings.subLang.equals("none"))
                KeyboardSettings.lastLanguage = 0;
        }

        // freeVer is read again from the 'upginfo' file, replacing the value read from 'settings'
        // above.
        checkFreeVersion(true);
        settingsLoaded = true;
    }


    /**
     * Only persists the settings; the keys are not touched.
     */
    private void refreshKeyboard() {
        saveSettings(false);
    }

    /**
     * Makes one cell of the candidate grid; the view id is the item's index, which the click
     * listener reads. Font size is 40 % of the width (60 % for the ⌧ cell) times sizeRatio, capped
     * at 55 % of the height: width 100 and height 80 give 40 px, and the ⌧ cell is capped at 44
     * px.
     */
    TextView createKeyView(int keyCode, String label, int width, int height, float sizeRatio) {
        TextView v = new TextView(keyboardView.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Cells in the hanja range get the highlight colour.
        boolean parent = (keyCode >= hanjaStart && keyCode < hanjaEnd);

        v.setId(keyCode);
        v.setText(label);
        v.setTextColor(label == "\u2327" ? 0xff005493 : parent ? 0xff2E75B6 : 0xff555555);
        v.setBackgroundColor(0x00000000);
        float fontSize;
        if (label == "\u2327") fontSize = width * 60 / 100 * sizeRatio;
        else fontSize = width * 40 / 100 * sizeRatio;
        if (fontSize > height * 55 / 100) fontSize = height * 55 / 100;
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        v.setLayoutParams(lp);
        v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return v;
    }

    /**
     * Copies codes from the current layout onto the keys in order, skipping zero-width keys that
     * layoutKeys did not place.
     */
    private void updateKeyCodes() {
        layouts[currentKeyboardIndex].getRowWidths();

        int p = 0;
        boolean replaced;
        int spacePos = 0;
        int deletePos = 0;

        for (Keyboard.Key key : keys) {
            if (p >= layouts[currentKeyboardIndex].keys.size()) break;
            if (key.width == 0) continue;

            key.codes[0] = layouts[currentKeyboardIndex].keys.get(p).keyCode;
            if (key.codes[0] == 64) {
                spacePos = p;
            } else if (key.codes[0] == 67) {
                deletePos = p;
            }

            replaced = false;

            // Without a secondary language, the code-63 key on language slots and the code-77 key
            // on slots 2 and 3 would switch to a missing layout, so they become code 81 labelled
            // '@#', which opens the symbol grid.
            if (layouts[1] == null && currentKeyboardIndex < 2 && layouts[currentKeyboardIndex].keys.get(p).keyCode == 63) {
                key.codes[0] = 81;
                key.label = "@#";
                replaced = true;
            } else if (layouts[1] == null && currentKeyboardIndex >= 2 && layouts[currentKeyboardIndex].keys.get(p).keyCode == 77) {
                key.codes[0] = 81;
                key.label = "@#";
                replaced = true;
            }

            if (replaced == false)
                key.codes[0] = layouts[currentKeyboardIndex].keys.get(p).keyCode;
            p++;
        }

        // swap the two keys when they sit side by side
        if (KeyboardSettings.switchSpaceAndDel && (Math.abs(spacePos - deletePos) == 1)) {
            keys.get(spacePos).codes[0] = 67;
            keys.get(deletePos).codes[0] = 64;
        }
    }

    /**
     * Candidate list for a popup: fixed lists for '.', '!' and '?', otherwise the line of the raw
     * special_utf8 file whose first field is primaryChar.
     */
    List<String> getSpecialChars(Character primaryChar) {
        Character[] subStarts = { '\u3131', '\u3134', '\u3137', '\u3139', '\u3141', '\u3142', '\u3145', '\u3147', '\u3148', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e', '\u3132', '\u3138', '\u3143', '\u3146',
                ' ',
                '.' };

        boolean skip = true;
        List<String> candidateKeys = new ArrayList<String>();

        if(primaryChar.equals('.')) {
            String[] keyNames = { "\uD83D\uDE00", "\uD83D\uDE2C", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
                    "\uD83D\uDE07", "\uD83D\uDE09", "\uD83D\uDE0A", "\u263A", "\uD83D\uDE0B", "\uD83D\uDE0C", "\uD83D\uDE0D", "\uD83D\uDE18",
                    "\uD83D\uDE17", "\uD83D\uDE19", "\uD83D\uDE1A", "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE1B", "\uD83D\uDE0E", "\uD83D\uDE0F",
                    "\uD83D\uDE36", "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE12", "\uD83D\uDE33", "\uD83D\uDE1E", "\uD83D\uDE1F", "\uD83D\uDE20",
                    "\uD83D\uDE21", "\uD83D\uDE14", "\uD83D\uDE15", "\uD83D\uDE23", "\uD83D\uDE16", "\uD83D\uDE2B", "\uD83D\uDE29", "\uD83D\uDE24",
                    "\uD83D\uDE2E", "\uD83D\uDE31", "\uD83D\uDE28", "\uD83D\uDE30", "\uD83D\uDE2F", "\uD83D\uDE26", "\uD83D\uDE27", "\uD83D\uDE22",
                    "\uD83D\uDE25", "\uD83D\uDE2A", "\uD83D\uDE13", "\uD83D\uDE2D", "\uD83D\uDE35", "\uD83D\uDE32", "\uD83D\uDE37", "\uD83D\uDE34",
                    "\uD83D\uDE3A", "\uD83D\uDE38", "\uD83D\uDE39", "\uD83D\uDE3B", "\uD83D\uDE3C", "\uD83D\uDE3D", "\uD83D\uDE40", "\uD83D\uDE3F", "\uD83D\uDE3E" };
            for (String keyName : keyNames)
                candidateKeys.add(keyName);
        } else if (primaryChar.equals('!')) {
            String[] keyNames = { ".", ",", "?", "!", "\'", "\"", ";", ":", "@", "#", "$", "%", "^", "&", "*", "-", "~", "_", "=", "+", "(", ")", "/", "\u2661", "\u2665", "|", "\\", "\u00A1", "\u00BF",
                    "[", "]", "{", "}", "<", ">", "\u00AB", "\u00BB", "\u300C", "\u300D", "\u2606", "\u203B", "\u2022", "\u00A7", "\u00A4", "`", "\u2018", "\u2019", "\u201C", "\u201D", "\u2026", "\u00B5", "\u00AC",
                    "\u00B9", "\u00B2", "\u00B3", "\u00AA", "\u00BA", "\u00B1", "\u00BD", "\u2153", "\u2154", "\u00BC", "\u00BE", "\u00A6", "\u00B6", "\u00E6", "\u00DF", "\u2116" };
            for (String keyName : keyNames)
                candidateKeys.add(keyName);
        } else if (primaryChar.equals('?')) {
            String[] keyNames = { ".", ",", "?", "\u00BF", "!", "\u00A1", "\'", "\"", ";", ":", "@", "#", "$", "%", "^", "&", "*", "-", "~", "_", "=", "+", "(", ")", "/", "\u2661", "\u2665", "|", "\\",
                    "[", "]", "{", "}", "<", ">", "\u00AB", "\u00BB", "\u300C", "\u300D", "\u2606", "\u203B", "\u2022", "\u00A7", "\u00A4", "`", "\u2018", "\u2019", "\u201C", "\u201D", "\u2026", "\u00B5", "\u00AC",
                    "\u00B9", "\u00B2", "\u00B3", "\u00AA", "\u00BA", "\u00B1", "\u00BD", "\u2153", "\u2154", "\u00BC", "\u00BE", "\u00A6", "\u00B6", "\u00E6", "\u00DF", "\u2116" };
            for (String keyName : keyNames)
                candidateKeys.add(keyName);
        } else {
            // try-with-resources closes the stream whether or not the read succeeds.
            try (InputStream is = getResources().openRawResource(R.raw.special_utf8)) {
                if (is != null) {
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    while((line = br.readLine()) != null) {
                        String[] words = line.split(",");
                        if (words[0].equals(primaryChar.toString())) {
                            // For ' ' and '-' every field after the first is one candidate; for
                            // other characters each character of the second field is one, so a
                            // line 'x,abc' gives 'a', 'b' and 'c'.
                            if (primaryChar.equals(' ') || primaryChar.equals('-')) {
                                for (String word:words) {
                                    if (skip) { // skip first(default)
                                        skip = false;
                                        continue;
                                    }
                                    candidateKeys.add(word);
                                }
                            } else {
                                for (int ix = 0; ix < words[1].length(); ix++) {
                                    candidateKeys.add(words[1].substring(ix, ix+1));
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("", e.toString());
            }
        }

        return candidateKeys;
    }

    /**
     * Returns the 26 letters in pairs, lower then upper (a, A, b, B and so on), 52 entries in all.
     */
    List<String> getAlphabet(boolean isUpperCase) {
        List<String> alphabet = new ArrayList<String>();

        String[] list = { "a", "b", "c",
                "d", "e", "f",
                "g", "h", "i",
                "j", "k", "l",
                "m", "n", "o",
                "p", "q", "r",
                "s", "t", "u",
                "v", "w", "x",
                "y", "z" };

        for (String item : list) {
            alphabet.add(item);

            // to UPPER pair
            alphabet.add(item.toUpperCase());
        }

        return alphabet;
    }

    /**
     * Letters from the layout's 'letter,variants' entries: every variant character of each entry
     * whose first letter has the requested case, after the special letters when isSpecial is set.
     */
    List<String> getLetterCandidates(boolean isCaps, boolean isSpecial) {
        List<String> candidateKeys = new ArrayList<String>();

        List<String> langList = getLayout().languages;
        String code = getLayout().langCode;

        if (isSpecial) {
            String[] keyNames = null;
            if (code.equals("pt")) {
                keyNames = new String[]{"\u00E0", "\u00E2", "\u00F4", "\u00F5", "\u00FA"};
            } else if (code.equals("fr")) {
                keyNames = new String[]{"\u00E2", "\u00E7", "\u00E6", "\u0153", "\u00EB", "\u00EE", "\u00EF", "\u00F9", "\u00FB", "\u00FC"};
            } else if (code.equals("nl")) {
                keyNames = new String[]{"\u00E4", "\u00EB", "\u00EF", "\u00F6", "\u00FC"};
            }

            // candidateKeys is always empty at this point, so the size check never blocks. Special
            // letters are uppercased if any caps flag is set; a null flag would throw here.
            if (keyNames != null && candidateKeys.size() == 0) {
                for (String keyName : keyNames) {
                    if (oneShotShift || capsLocked || capsLock)
                        keyName = keyName.toUpperCase();
                    candidateKeys.add(keyName);
                }
            }
        }

        for(String ls:langList) {
            String[] ks = ls.split(",");
            if(isCaps == Character.isUpperCase(ks[0].charAt(0))) {
                for(int ix = 0; ix < ks[1].length(); ix++)
                    candidateKeys.add(ks[1].substring(ix, ix+1));
            }
        }

        return candidateKeys;
    }

    void updateEditorInfo() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int inputType;
        int variant;

        boolean castMode = false;
        boolean wordMode = false;

        // Only the input class decides the layout: number and phone fields switch to the number
        // slot, email text sets wordMode, and other variations are only logged.
        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                Log.i("", "---->text...");
                inputType = editorInfo.inputType;
                variant = inputType & InputType.TYPE_MASK_VARIATION;

                Log.i("", "onStartInput: TEXT, variation: " + variant);
                if(variant == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variant == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    Log.i("", "onStartInput: PASSWORD || VISIBLE_PASSWORD");
                } else if(variant == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    Log.i("", "onStartInput: FILTER");
                } else if(variant == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    Log.i("", "onStartInput: EMAIL_ADDRESS");
                    wordMode = true;
                } else if(variant == InputType.TYPE_TEXT_VARIATION_URI) {
                    Log.i("", "onStartInput: URI");
                }

                if((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0)
                    Log.i("", "onStartInput: FLAG_AUTO_COMPLETE");

                break;

            case InputType.TYPE_CLASS_NUMBER:
                castMode = true;
                Log.i("", "---->number...");
                break;

            case InputType.TYPE_CLASS_PHONE:
                castMode = true;
                Log.i("", "---->phone...");
                break;

            case InputType.TYPE_CLASS_DATETIME: {
                Log.i("", "---->datetime...");
            }
        }


        // Number and phone fields force layout 3, remembering the language shown. Text fields showing
        // layout 2 or 3 go back to the language layout, with index 0 used when languageIndex is 2 or more.
        if(castMode) {
            if (currentKeyboardIndex < 2) languageIndex = currentKeyboardIndex;
            selectKeyboard(3);
        } else {
            if (currentKeyboardIndex == 2 || currentKeyboardIndex == 3) {
                if (languageIndex < 2) selectKeyboard(languageIndex);
                else selectKeyboard(0);
            }
        }

        final int c = wordMode ? 1:0;
        if(c != candidateIndex)
            candidateIndex = c;

        imeOptions = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        actionLabel = editorInfo.actionLabel != null ? editorInfo.actionLabel.toString() : null;
        actionId = editorInfo.actionId;

        // The enter key's label is refreshed for the new action.
        updateKeyLabel(KeyEvent.KEYCODE_ENTER, 0, true);
    }

    /**
     * Presses from the key preview go through handlePress with isPress true, which tags their long
     * press with the sub-label marker.
     */
    @Override
    public void onPreviewKeyDown(int keyCode) {
        handlePress(keyCode, true);
    }

    /**
     * tipDone holds one digit character per tip, and 3 or more means done. The count is raised by
     * n: '0' with n 3 gives '3', and '2' with n 3 gives '5'. pos must lie inside the string.
     */
    public void bumpTipCount(int pos, int n) {
        char lastCount = KeyboardSettings.tipDone.charAt(pos);
        if (lastCount >= '3') return;

        lastCount += n;
        Character count = lastCount;

        KeyboardSettings.tipDone = KeyboardSettings.tipDone.substring(0, pos) + count.toString() + KeyboardSettings.tipDone.substring(pos+1);
        saveString("tipDone", KeyboardSettings.tipDone);
    }

    /**
     * Text from the view is committed after the cycle is reset and the key relabelled, unless a
     * long press on a text key already produced output.
     */
    @Override
    public void onKeyUp(int keyCode, String text) {
        Log.i(">>>", "onTsKey: primaryCode:" + keyCode);
        if (text != null) {
            layouts[currentKeyboardIndex].setCount(0);

            if (capsLocked) capsLocked = false;
            pressKey(keyCode);
            lastKeyCode = 0;

            // alternateMode set by a long press swallows this text once and is cleared.
            if (isTextCode(keyCode) && alternateMode) {
                alternateMode = false;
                return;
            } else
                commitKeyText(getCurrentInputConnection(), text);

        } else
            cycleKey(keyCode, null, true);
    }

    /**
     * Runs on every key press: plays feedback, records the key, and schedules long-press message 0
     * with a delay scaled by longKeySensitivity. isPress is true for presses from the preview.
     */
    public void handlePress(int keyCode, boolean isPress) {
        Log.i(">>>", "----------onPress: " + keyCode + " fromPreview: " + isPress);
        // While a popup shows, the press only sets isHeld; onRelease then closes the popup.
        if ((candidatePopup != null && candidatePopup.isShowing())) {
            isHeld = true;
            return;
        }

        if (KeyboardSettings.useSound)
            playKeySound(keyCode);

        if (KeyboardSettings.useVibration) {
            // VibrationEffect exists from API 26, so older systems use the duration-only call.
            if (Build.VERSION.SDK_INT > 25) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
            } else {
                vibrator.vibrate(50);
            }
        }

        if(KeyboardSettings.themeChanged) {
            KeyboardSettings.themeChanged = false;
            keyboardView.requestFullRedraw();
        }

        if (!isPress)
            keyboardView.setKeyState(0, keyCode);

        currentKeyCode = keyCode;
        // hanjaKey remembers the last text key, except codes 68 and 69, for the label reset when a
        // popup opens.
        if (keyCode != 69 && keyCode != 68 && isTextCode(keyCode))
            hanjaKey = keyCode;

        // Despite the field's name this is the press time; processKey measures hold time from it.
        lastReleaseTime = System.currentTimeMillis();

        int altCode = layouts[currentKeyboardIndex].getAlternateCode(keyCode);
        // Example at sensitivity 1.0: 280 ms for the listed alternates, for keys with an alt label
        // and for code 61; 800 ms for any other alternate.
        int gap = (int)(KeyboardSettings.longKeySensitivity * 280.0f);

        if (altCode > 0) {
            if (altCode != 76 && altCode != 62
                    && altCode != 77 && altCode != 78 && altCode != 79
                    && altCode != 80 && altCode != 81 && altCode != 82) gap = (int)(KeyboardSettings.longKeySensitivity * 800.0f);
            handler.sendEmptyMessageDelayed(0, gap);
            Log.i(">>>", "TIMER_ID_LONG_KEY : set");
        } else {
            CharSequence altLabel = layouts[currentKeyboardIndex].getAltLabel(keyCode);

            if (altLabel != null) {
                Message m = new Message();
                m.what = 0;
                // 0x1234CAFE tells message 0 that the press came from the preview, so it commits
                // the sub-label.
                if (isPress) m.arg1 = 0x1234CAFE;
                else m.arg1 = 0;
                handler.sendMessageDelayed(m, gap);
                Log.i(">>>", "TIMER_ID_LONG_KEY : set");
            } else {
                // Code 61 gets a long press (the caps toggle) even without an alternate code or
                // alt label.
                if (keyCode == 61) {
                    handler.sendEmptyMessageDelayed(0, gap);
                    Log.i(">>>", "TIMER_ID_LONG_KEY : set");
                }
            }
        }

        if (!isPress) {
            // Real presses only: moving to a different key resets the previous text key's label,
            // and delete, 64, enter and 70 also drop a kept capsLocked.
            if (isTextCode(lastKeyCode) && keyCode != lastKeyCode) {
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == 64
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == 70)
                    capsLocked = false;

                updateKeyLabel(lastKeyCode, 0, true);
            }
        }

        alternateMode = false;
    }


    /**
     * Handles a finished key: after the guards, a switch performs shift, layout, space, enter and
     * delete actions, and text keys go through multi-tap cycling and commitKey. longPress leaves
     * lastKeyCode at 0 and skips the label advance.
     */
    public void processKey(int primaryCode, int[] keyCodes, boolean longPress) {
        if (isHeld) {
            return;
        }
        Log.i("inkey", ">>>Input Key : " + primaryCode);
        keyboardView.setKeyState(1, primaryCode);
        // The key was released before the long-press delay, so its message 0 is cancelled.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
            Log.i(">>>", "TIMER_ID_LONG_KEY : remove - onKey , primary:" + primaryCode);
        }

        // a key event that follows a slide input is swallowed once
        if ((isTextCode(primaryCode) || primaryCode == 61) && alternateMode) {
            alternateMode = false;
            return;
        }
        if ((primaryCode == 64 || primaryCode == 70 || primaryCode == 62 || primaryCode == 71
                || primaryCode == 66 || primaryCode == 63 || primaryCode == 67) && alternateMode) {
            alternateMode = false;
            return;
        }

        InputConnection ic = getCurrentInputConnection();
        getTextAfterCursor(ic, 10);
        CharSequence c = getTextBeforeCursor(ic, 1);
        // Same stale-composer reset as in the long-press handler.
        if (isKorean() && (c == null || c.length() == 0 || c.charAt(0) != composer.getComposed()))
            composer.reset();

        // A kept capsLocked is released by a new key, and the previous key's label is put back.
        if (capsLocked && lastKeyCode != primaryCode) {
            capsLocked = false;
            cycleKeyState(lastKeyCode, false);
        }

        // A key chosen by sliding in the preview replaces the code that was reported.
        Keyboard.Key slideKey = keyboardView.getPreviewKey();
        if (slideKey != null) {
            primaryCode = slideKey.codes[0];
        }
        // After the multi-tap timeout (message 1) the next tap starts a new letter.
        if (hanjaPending) {
            lastKeyCode = 0;
        }

        switch (primaryCode) {
            case 77: {
                if (oneShotShift) {
                    oneShotShift = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int previous = languageIndex;
                // Switches language only when the other language slot has a layout.
                if (layouts[1 - previous] != null) {
                    selectKeyboard(1 - previous);
                }
                lastKeyCode = 0;
                break;
            }
            case 79:
            case 81: {
                if (oneShotShift) {
                    oneShotShift = false;
                    reloadKeyboard();
                }
                // A tap while the grid is open closes it instead of opening another.
                if (candidatePopup != null && candidatePopup.isShowing()) {
                    dismissPreview();
                    break;
                }
                if (primaryCode == 81) {
                    Log.i("", "+++++++++++++++ CreateHanjaView");
                }
                showSymbolCandidates(primaryCode);
                break;
            }
            case 61: {
                // Without caps lock, an active one-shot shift is cancelled; otherwise a press held
                // at least 280 ms times longKeySensitivity sets caps lock and a shorter one sets
                // the one-shot shift. With caps lock on, any tap turns it off. Example at 1.0:
                // held 300 ms gives caps lock, 100 ms a one-shot shift.
                if (!capsLock) {
                    if (oneShotShift) {
                        oneShotShift = false;
                    } else if (System.currentTimeMillis() - lastReleaseTime >= KeyboardSettings.longKeySensitivity * 280.0F) {
                        capsLock = true;
                    } else {
                        oneShotShift = true;
                    }
                } else {
                    capsLock = false;
                }
                reloadKeyboard();
                lastKeyCode = 0;
                break;
            }
            case 62: {
                if (oneShotShift) {
                    oneShotShift = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int index = currentKeyboardIndex;
                if (index < 2) {
                    languageIndex = index;
                }
                selectKeyboard(2);
                lastKeyCode = 0;
                break;
            }
            case 63: {
                if (oneShotShift) {
                    oneShotShift = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int index = currentKeyboardIndex;
                // Slots 0 and 1 swap with each other; slots 2 and 3 go back to languageIndex.
                selectKeyboard(index >= 2 ? languageIndex : 1 - index);
                lastKeyCode = 0;
                break;
            }
            case 64:
            case 70: {
                if (oneShotShift) {
                    oneShotShift = false;
                    reloadKeyboard();
                }
                if (isKorean()) {
                    composer.reset();
                }
                // Double space: when the previous key was this one and the text before ends in a
                // word character and a space, the space becomes '. '. Example: 'word ' and another
                // space give 'word. '; a third space finds '. ' and just adds a space.
                if (KeyboardSettings.useSpace2ForDotInput && lastKeyCode == primaryCode) {
                    CharSequence twoBefore = getTextBeforeCursor(ic, 2);
                    String text;
                    if (twoBefore.length() == 2 && twoBefore.charAt(1) == ' '
                            && isWordChar(twoBefore.charAt(0))) {
                        deleteChar(ic);
                        // Correction runs after the space is removed, so the word sits directly
                        // before the cursor.
                        replaceWithSuggestion(true);
                        text = ". ";
                    } else {
                        replaceWithSuggestion(true);
                        text = " ";
                    }
                    commitString(ic, text);
                } else {
                    replaceWithSuggestion(true);
                    commitString(ic, " ");
                    lastKeyCode = 0;
                }
                // as after any other word break, Backspace then offers to undo a correction
                if (cancelSubstitution())
                    setDeleteRepeat(true);
                // After a sentence end, the one-shot shift is raised for the next letter.
                if (shouldAutoCapitalize(false, false)) {
                    updateAutoCap(true);
                    // As after a delete: treated as 61, the shift is kept for the next letter.
                    primaryCode = 61;
                }
                break;
            }
            case 65:
                break;
            case 66: {
                if (oneShotShift) {
                    oneShotShift = false;
                    reloadKeyboard();
                }
                if (isKorean()) {
                    composer.reset();
                }
                // In edit mode enter ends it; otherwise enter reaches the editor as a key press of
                // code 66.
                if (composing) {
                    toggleEditMode();
                } else {
                    Log.i("ime", "===================>mImeOption: " + imeOptions);
                    sendKeyPress(ic, 66);
                }
                lastKeyCode = 0;
                break;
            }
            case 67: {
                if (oneShotShift) {
                    oneShotShift = false;
                    reloadKeyboard();
                }
                // the longer backspace is held, the more characters are deleted at once
                int count;
                // Hold time picks how many characters go: 2 s gives 4, 4 s 8, 6 s 11, 8 s 15, less
                // than 2 s one. Counts up to 10 go through handleBackspace one by one; 11 and 15
                // are deleted directly.
                if (System.currentTimeMillis() - lastReleaseTime >= 8000L) {
                    count = 15;
                } else if (System.currentTimeMillis() - lastReleaseTime >= 6000L) {
                    count = 11;
                } else if (System.currentTimeMillis() - lastReleaseTime >= 4000L) {
                    count = 8;
                } else if (System.currentTimeMillis() - lastReleaseTime >= 2000L) {
                    count = 4;
                } else {
                    count = 1;
                }
                if (count <= 10) {
                    for (int i = 0; i < count; i++) {
                        handleBackspaceDefault(ic);
                    }
                } else {
                    deleteChars(ic, count);
                }
                // updateMode may raise oneShotShift when the deletion reaches a sentence start.
                updateMode();
                // If the delete left oneShotShift set, treating the code as 61 stops the block
                // after the switch from turning it into capsLocked.
                if (oneShotShift) {
                    primaryCode = 61;
                }
                lastKeyCode = 0;
                keyboardView.dismissPreview();
                break;
            }
            case 71: {
                if (oneShotShift) {
                    oneShotShift = false;
                }
                int index = currentKeyboardIndex;
                if (index < 2) {
                    languageIndex = index;
                }
                selectKeyboard(3);
                lastKeyCode = 0;
                break;
            }
            default: {
                if (primaryCode == 0) {
                    break;
                }
                if (isKorean()) {
                    // Korean multi-tap: a different key starts at step 0; a single-step key or a
                    // long press restarts at step 0; a key at its last step wraps and adds a new
                    // character; otherwise the previous character is deleted and the next step
                    // committed in its place. Example for a three-step key tapped four times: step
                    // 0, then 1 and 2 replacing it, then a new step 0.
                    if (lastKeyCode != primaryCode) {
                        layouts[currentKeyboardIndex].setCount(0);
                    } else if (1 == layouts[currentKeyboardIndex].getStepCount(primaryCode) || longPress) {
                        if (longPress) {
                            markTipUsed(2);
                            layouts[currentKeyboardIndex].setCount(0);
                            cycleKeyState(primaryCode, false);
                        } else {
                            layouts[currentKeyboardIndex].setCount(0);
                        }
                    } else if (layouts[currentKeyboardIndex].isAtLastStep(primaryCode)) {
                        layouts[currentKeyboardIndex].setCount(0);
                    } else {
                        handleBackspace(ic, true);
                        layouts[currentKeyboardIndex].cycleKey(primaryCode);
                        markTipUsed(0);
                    }
                    commitKey(ic, primaryCode);
                } else if (lastReleaseTime != 0L && isHangulLayer()) {
                    if (oneShotShift) {
                        oneShotShift = false;
                        reloadKeyboard();
                        releaseOtherKeys(primaryCode);
                        capsLocked = true;
                    }
                    if (lastKeyCode == primaryCode) {
                        if (1 == layouts[currentKeyboardIndex].getStepCount(primaryCode) || longPress) {
                            if (!longPress) {
                                layouts[currentKeyboardIndex].setCount(0);
                            }
                            capsLocked = false;
                        } else if (!layouts[currentKeyboardIndex].isAtLastStep(primaryCode)) {
                            handleBackspace(ic, true);
                            layouts[currentKeyboardIndex].cycleKey(primaryCode);
                            markTipUsed(0);
                        } else {
                            layouts[currentKeyboardIndex].setCount(0);
                        }
                    } else {
                        layouts[currentKeyboardIndex].setCount(0);
                    }
                    commitKey(ic, primaryCode);
                    // capsLocked ends after a single-step key, or when the layout's count is 1
                    // after the commit.
                    if (capsLocked && (layouts[currentKeyboardIndex].getStepCount(primaryCode) == 1
                            || 1 == layouts[currentKeyboardIndex].getCount())) {
                        capsLocked = false;
                        releaseOtherKeys(primaryCode);
                    }
                } else {
                    // Otherwise only slots 2 and 3 cycle, without shift handling.
                    int index = currentKeyboardIndex;
                    if (index == 2 || index == 3) {
                        if (lastKeyCode != primaryCode) {
                            layouts[currentKeyboardIndex].setCount(0);
                        } else if (1 == layouts[currentKeyboardIndex].getStepCount(primaryCode) || longPress) {
                            if (!longPress) {
                                layouts[currentKeyboardIndex].setCount(0);
                            }
                        } else if (layouts[currentKeyboardIndex].isAtLastStep(primaryCode)) {
                            layouts[currentKeyboardIndex].setCount(0);
                        } else {
                            handleBackspace(ic, true);
                            layouts[currentKeyboardIndex].cycleKey(primaryCode);
                            markTipUsed(0);
                        }
                        commitKey(ic, primaryCode);
                    }
                }
                if (hanjaPending) {
                    hanjaPending = false;
                }
                if (!longPress) {
                    // The label moves on to the next step of this key.
                    cycleKeyState(primaryCode, true);
                }
                break;
            }
        }

        // oneShotShift turns into capsLocked after any key other than 69, 68 or 61, so the
        // next different key then releases it through the check near the top.
        if (primaryCode != 69 && primaryCode != 68 && primaryCode != 61 && oneShotShift) {
            capsLocked = true;
            oneShotShift = false;
            reloadKeyboard();
        }
        if (longPress) {
            lastKeyCode = 0;
        } else {
            lastKeyCode = primaryCode;
        }
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Slide left: commits the third entry of the key's shorthand row and shows it in the preview.
     */
    @Override
    public void onSlideLeft(Keyboard.Key key) {
        if (alternateMode) return;

        lastKeyCode = 0;
        InputConnection ic = getCurrentInputConnection();
        CharSequence c = getTextBeforeCursor(ic, 1);
        if (isKorean() && (c== null || c.length()==0 || c.charAt(0) != composer.getComposed() ))
            composer.reset();

        Log.i("", "---Slide Left");

        handler.removeMessages(0);

        String c1 = layouts[currentKeyboardIndex].getLabel(key.codes[0], 0).toString();

        String comb2[] = findSlideEntry(getLayout().langCode, c1);

        if (comb2 != null && comb2[2] != null) {
            int shift = 0;
            alternateMode=true;
            // Shift applies only for oneShotShift, not while capsLocked holds. It is cleared
            // right after one slide character.
            if ((this.oneShotShift) && !capsLocked) {
                shift = 1;
            }
            layouts[currentKeyboardIndex].setCount(0);
            if(shift == 1) reloadKeyboard();
            commitKeyText(ic, comb2[2]);
            cycleKeyState(key.codes[0], false);
            if(shift == 1 ) {
                oneShotShift = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }
            cycleKey(key.codes[0],false, true);
            keyboardView.showPreview(getKey(currentKeyCode), comb2[2], false, true);
        }
    }

    // counts how often a word was rejected, stored as "word:count," entries
    void recordDeniedWord(String word) {
        // Entries are 'word:count' joined by commas; the word's count goes up by one, or it is
        // appended with 1. Example: 'a:2' with word 'a' gives 'a:3,', with word 'b' gives
        // 'a:2,b:1'. Every entry must contain ':' and a number.
        String[] entries = KeyboardSettings.acDenyStrs.split(",");
        String result = new String("");
        boolean found = false;
        for (String entry : entries) {
            if (!word.equals("")) {
                String[] pair = entry.split(":");
                if (!found && pair[0].equals(word)) {
                    pair[1] = Integer.toString(Integer.parseInt(pair[1]) + 1);
                    result = result + pair[0] + ":" + pair[1] + ",";
                    found = true;
                } else {
                    result = result + entry + ",";
                }
            }
        }
        KeyboardSettings.acDenyStrs = !found ? result + word + ":1" : result;
        saveString("acDenyStrs", KeyboardSettings.acDenyStrs);
    }

    /**
     * Shows text now; message 10 clears it after delay ms and message 11 restores the default
     * label 500 ms after that.
     */
    void setTopLabel(String text, int delay){
        keyboardView.setTopLabel(text);

        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, delay);
    }

    void setLanguages(String primary, String secondary) {
        setLanguagePair(primary, secondary, true);

    }

    /**
     * A null primary or secondary leaves that slot as it is. An unsupported primary falls back to
     * English, and an unsupported secondary (or none) clears slot 1. refresh reloads the keys,
     * which needs keys to exist, so onCreateInputView passes false.
     */
    void setLanguagePair(String primary, String secondary, boolean refresh) {

        if (primary != null) {
            KeyboardLayout layout = createLayout(primary, true);
            if (layout != null) layouts[0] = layout;
            else layouts[0] = createLayout("en", true);
            layouts[0].setCount(KeyboardSettings.defaultCount);
        }

        if (secondary != null) {
            KeyboardLayout layout = createLayout(secondary, false);

            if (layout != null) {
                layouts[1] = layout;
                layouts[1].setCount(KeyboardSettings.defaultCount);
            }
            else layouts[1] = null;

        }


        if (refresh) reloadKeyboard();
    }

    /**
     * Hanja popup: one row per candidate, with the label column only when extra is 0. Tapping a
     * row moves the cursor past the Hangul after it, deletes as many characters as the chosen text
     * has, and commits that text.
     */
    void showHanjaPopup(final List<Candidate> list, int extra) {
        keyboardView.setLabelVisible(true);
        keyboardView.dismissPreview();

        final Context context = keyboardView.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes come from the first key of the keyboard.
        int keyHeight = keyAt(0).height;
        int keyWidth = keyAt(0).width;
        int keyX = keyAt(0).x;
        final PopupWindow popup = new PopupWindow(context);
        candidatePopup = popup;

        RelativeLayout relativeLayout = null;
        for(int i = 0; i < 3 ; i++) {
            try {
                if (altLayout)
                    relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hanjar, null);
                else
                    relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hanja, null);

                break;
            }catch(Exception e) {
                Log.i("", "exception occurs:"+e);
            }
        }

        if (relativeLayout==null) return;

        if (relativeLayout != null)
        {
            popup.setContentView(relativeLayout);
            relativeLayout.setVisibility(View.VISIBLE);
            // Before showing, the composer and cycle count are reset and the last text key
            // relabelled.
            composer.reset();
            layouts[currentKeyboardIndex].setCount(0);
            cycleKey(hanjaKey, false, true);
        }

        View v = relativeLayout.findViewById(R.id.exit);
        ((Button)v).setTextColor(0xFF005493);
        v.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popup.dismiss();
                keyboardView.setLabelVisible(false);
                keyboardView.requestFullRedraw();
                // Closing clears the hanja range.
                hanjaStart = -1;
                hanjaEnd = -1;
            }
        });
        LinearLayout llayout=(LinearLayout)relativeLayout.findViewById(R.id.mainLayout);
        popup.setBackgroundDrawable(keyboardView.loadContextDrawable(context, (keyboardView.portrait == true)? R.drawable.hanja_bg_none : R.drawable.hanja_bg_nonel));
        int num = 0;
        View.OnClickListener onSelected = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The row's id is its index in list.
                Candidate c = list.get(v.getId());
                InputConnection ic = getCurrentInputConnection();

                String word = getWordAfterCursor();
                int len=word.length();
                if (len >=0 ) onSwipe(len);

                for (int i=0; i<c.key.length(); i++)
                    deleteChar(ic);

                commitString(ic, c.key);
                popup.dismiss();
                keyboardView.setLabelVisible(false);
                keyboardView.requestFullRedraw();
            }
        };
        for (Candidate candidate : list) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyHeight*7/10);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            layout.setId(num++);
            layout.setBackgroundColor(Color.TRANSPARENT);

            TextView view = new TextView(context);
            ViewGroup.LayoutParams params2;

            int width =keyWidth *2;
            if(extra == 0 ) width = keyWidth *2/3;

            params2 = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setText(candidate.key);
            int textColor = 0xff555555;
            view.setTextColor(textColor);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyHeight*45/100);
            view.setLayoutParams(params2);
            view.setPadding(keyboardView.portrait?keyWidth/10:keyWidth/4, 0,0, 0);
            layout.addView(view);

            if(extra == 0 ) {
                TextView t = new TextView(context);
                t.setText(candidate.label);
                t.setTextColor(textColor);
                t.setBackgroundColor(Color.TRANSPARENT);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyHeight * 45 / 100);
                t.setLayoutParams(new ViewGroup.LayoutParams(keyWidth * 2, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.addView(t);
            }

            layout.setOnClickListener(onSelected);
            llayout.addView(layout);
        }

        // The popup is 90 % of displayWidth wide and four key heights tall, with its bottom
        // keyHeight/20 above the view's bottom and its left 5 % in from offsetX; COMPLEX_UNIT_PX
        // returns the value unchanged.
        int popupWidth = displayWidth*9/10;
        int fraction = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, keyHeight*4, dm);
        int iniY = keyboardView.getHeight() - fraction - keyHeight/20;

        popup.setClippingEnabled(false);
        popup.setWidth(popupWidth);
        popup.setHeight(fraction);
        popup.setAnimationStyle(android.R.style.Animation_Toast);

        int iniX = offsetX+(displayWidth)*5/100;
        popup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, iniX, iniY);
    }


    /**
     * Shows items in a grid popup above the keys. insertHyphenAt of '-' or ' ' gives 4 cells per
     * row, anything else (or null) 7. offsetY is not used as a position: 80 shrinks the font to 70
     * % and 0 allows the separator line.
     */
    void showCandidates(
            final List<String> items,
            boolean isKorean,
            Character insertHyphenAt,
            int offsetY
    ) {
        int itemsPerRow = (insertHyphenAt != null && (insertHyphenAt == '-' || insertHyphenAt == ' ')) ?
                4 : 7;

        keyboardView.setLabelVisible(true);
        keyboardView.dismissPreview();

        Context context = keyboardView.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int keyHeight = keyAt(0x0).height;
        int keyWidth  = keyAt(0x0).width;
        // This local is the first key's x; the popup's own position below uses the field
        // this.offsetX.
        int offsetX   = keyAt(0x0).x;

        final PopupWindow popupWindow = new PopupWindow(context);
        this.candidatePopup = popupWindow;

        RelativeLayout popupView = null;
        for (int i = 0; i < 3; i++) {
            try {
                popupView = (RelativeLayout) (altLayout ?
                        getLayoutInflater().inflate(R.layout.hanjar, null) :
                        getLayoutInflater().inflate(R.layout.hanja, null));
            } catch (Exception e) {
                Log.i("", "exception occurs:" + e);
                continue;
            }
            break;
        }

        if (popupView == null) {
            return;
        }

        if (popupView != null) {
            popupWindow.setContentView(popupView);
            popupView.setVisibility(View.VISIBLE);
            composer.reset();
            layouts[currentKeyboardIndex].setCount(0);
            cycleKey(hanjaKey, false, true);
        }

        final Button closeButton = popupView.findViewById(R.id.exit);
        closeButton.setVisibility(View.INVISIBLE);

        final LinearLayout mainLayout = popupView.findViewById(R.id.mainLayout);

        candidatePopup.setBackgroundDrawable(
                keyboardView.loadContextDrawable(context,
                        keyboardView.portrait ? R.drawable.hanja_bg_none
                                : R.drawable.hanja_bg_nonel));

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = v.getId();
                // The id is the item index: ⌧ cells only close the popup, cells in the hanja range
                // replace the character before the cursor, and other cells are inserted.
                if (index >= 0 && index < items.size()) {
                    String item = items.get(v.getId());
                    if (item != "\u2327") {
                        InputConnection ic = getCurrentInputConnection();
                        if (index >= hanjaStart && index < hanjaEnd)
                            deleteChar(ic);
                        commitString(ic, item);
                    }
                }

                popupWindow.dismiss();
                keyboardView.setLabelVisible(false);
                keyboardView.requestFullRedraw();
                hanjaStart = -1;
                hanjaEnd = -1;
            }
        };

        int totalHeight = keyHeight * 4;

        int popupWidth = displayWidth * 9 / 10;

        String languageCode = getLayout().langCode;

        {
            int index = 0;
            LinearLayout rowLayout = null;

            for (String item : items) {
                if (rowLayout == null || (index % itemsPerRow) == 0) {
                    rowLayout = new LinearLayout(context);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            keyHeight * 7 / 10
                    ));
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setBackgroundColor(Color.TRANSPARENT);
                    mainLayout.addView(rowLayout);

                    // The separator is added right after the new row, so for pt and nl it sits
                    // under the first row.
                    if (offsetY == 0 && (((languageCode.equals("pt") || languageCode.equals("nl")) && index == 0) || (languageCode.equals("fr") && index == 5))) {
                        View line = new View(context);
                        line.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                1
                        ));
                        line.setBackgroundColor(0xFF606060);
                        mainLayout.addView(line);
                    }
                }

                float keyHeightRatio = (offsetY == 80) ? 0.7f : 1f;

                // Example: displayWidth 1000 gives a 900-px popup and cells of 837 / 7 = 119 px in
                // a seven-wide grid.
                TextView textView = createKeyView(index, item, popupWidth * 93 / 100 / itemsPerRow, totalHeight / 5, keyHeightRatio);
                textView.setOnClickListener(listener);
                rowLayout.addView(textView);
                index++;
            }
        }

        int displayHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, totalHeight, metrics);
        int yPos = keyboardView.getHeight() - displayHeight - keyHeight / 20;

        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(displayHeight);

        // -1 selects PopupWindow's default animation.
        popupWindow.setAnimationStyle(-1);

        int xPos = this.offsetX + displayWidth * 5 / 100;

        popupWindow.showAtLocation(keyboardView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Decides whether ch ends a word. For ko, anything below 0x80 or above the last precomposed
     * Hangul syllable (0xD7A3) breaks. For other languages, it breaks on chars below 'A', on
     * '['..'`', and on '{'..0x7F.
     */
    boolean isBreakChar(char ch) {
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            if ( ch < (char)0x80 || ch > (char)0xd7a3 ) {
                return true;
            }
        }
        else {
            // Examples: 'a' and 'é' do not break, while '7', '.', '_' and '~' do; for Korean '.'
            // breaks and a Hangul syllable does not.
            if ( ch < 'A' ||
                    (ch >= '[' && ch <= '`' ) ||
                    (ch >= '{' && ch <= (char)0x7f) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates for the character before the cursor: the language's accent letters first, then
     * the variants of ch (marked by hanjaStart and hanjaEnd as replacing ch), then the plain
     * letter list. Example for fr: ten accents at 0 to 9 and ch's variants from index 10.
     */
    List<String> buildCandidates(Character ch) {
        List<String> r = new ArrayList<String>();

        List<String> dicts = getLayout().languages;

        String langCode = getLayout().langCode;

        String[] accentCandidates = null;
        if ( langCode.equals("pt") ) {
            accentCandidates = new String[] { "à", "â", "ô", "õ", "ú" };
        }
        else if ( langCode.equals("fr") ) {
            accentCandidates = new String[] { "â", "ç", "æ", "œ", "ë", "î", "ï", "ù", "û", "ü" };
        }
        else if ( langCode.equals("nl") ) {
            accentCandidates = new String[] { "ä", "ë", "ï", "ö", "ü" };
        }

        if ( accentCandidates != null ) {
            for ( String ac : accentCandidates ) {
                if ( oneShotShift || capsLocked || capsLock ) { ac = ac.toUpperCase(); }
                r.add( ac );
            }
        }

        hanjaStart = r.size();
        for ( String s : dicts ) {
            String[] s2 = s.split(",");
            if ( s2[0].equals(ch.toString()) ) {
                for ( int i = 0; i < s2[1].length(); i++ ) {
                    r.add( s2[1].substring(i, i+1) );
                }
                break;
            }
        }
        hanjaEnd = r.size();

        // accentCandidates is null only for languages without an accent list, and
        // getLetterCandidates has specials only for those same three languages, so no accent is
        // listed twice.
        r.addAll( getLetterCandidates(
                capsLock || capsLocked || oneShotShift,
                accentCandidates==null) );
        return r;
    }

    List<String> getCandidates(boolean caps) {
        return getLetterCandidates(caps, true);
    }

    void updateSuggestions() {
        updateEditorInfo();
    }

    /**
     * A hold is handled as a release.
     */
    @Override
    public void onKeyHold(int primaryCode) {
        this.onRelease(primaryCode);
    }

    /**
     * Slide right on a key: commits the fourth entry of the key's shorthand row.
     */
    @Override
    public void onSlideRight(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor(ic, 1);
        // Same stale-composer reset as in onSlideLeft.
        if (isKorean()) {
            if (cs == null || cs.length() == 0 ||
                    cs.charAt(0) != composer.getComposed()) {
                composer.reset();
            }
        }
        Log.i("", "---Slide Right");
        handler.removeMessages(0);

        String keyLabel = layouts[currentKeyboardIndex]
                .getLabel(key.codes[0], 0).toString();
        String[] slideEntry = findSlideEntry(
                getLayout().langCode,
                keyLabel);

        // No right entry for this key: nothing is committed, and the long press is already
        // cancelled.
        if (slideEntry == null || slideEntry[3] == null)
            return;
        alternateMode = true;

        // Only a one-shot shift (oneShotShift without capsLocked) is released after committing; a
        // locked caps stays on.
        boolean releaseShift = (oneShotShift && !capsLocked);
        layouts[currentKeyboardIndex].setCount(0);
        if ( releaseShift )
            reloadKeyboard();
        commitKeyText(ic, slideEntry[3]);
        handlePress(key.codes[0], false);
        alternateMode = true;  // handlePress cleared it; the key's own release is swallowed

        if (releaseShift) {
            oneShotShift = false;
            capsLocked = false;
            releaseOtherKeys( key.codes[0]);
        }
        cycleKey(key.codes[0], false, true);

        keyboardView.showPreview( getKey(currentKeyCode), slideEntry[3], false, true );
    }

    /**
     * Starts the first launcher activity whose package name equals appName ignoring case; a
     * missing activity shows a toast.
     */
    public void launchApp(String appName) {
        try{
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resolved = packageManager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo ri: resolved) {
                if (ri.activityInfo.packageName.equalsIgnoreCase(appName)){
                    launchActivity(ri.activityInfo.packageName,ri.activityInfo.name);
                    break;
                }
            }
        }
        catch (ActivityNotFoundException e){
            Toast.makeText(this.getApplicationContext(), "There was a problem loading the application: "+appName,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each row is {language, key label, left, right, up, down}; onSlideLeft reads [2],
     * onSlideRight [3], onSlideUp [4], onSlideDown [5], and onStep lists them with arrows. A null
     * cell means no text for that direction. Example: the en row for 't' gives 'that' left, 'the'
     * right, 'to' up and nothing down.
     */
    String[] findSlideEntry(String languageCode, String keyLabel) {
        for (String[] sh : new String[][] {
                { "ko", "ㅗ", "ㅚ", "ㅘ", "ㅙ", null },
                { "ko", "ㅜ", "ㅟ", "ㅝ", "ㅞ", null },
                { "ko", "ㅏ", "ㅔ", "ㅐ", null, null },
                { "ko", "ㅓ", "ㅔ", null, null, null },
                { "ko", "ㅣ", "ㅒ", null, null, null },
                { "ko", "ㅡ", "ㅖ", null, "ㅢ", null },
                { "ko", "ㅂ", null, "ㅄ", null, null },
                { "ko", "ㄱ", null, "ㄳ", null, null },
                { "ko", "ㄴ", "ㄵ", "ㄶ", null, null },
                { "ko", "ㄹ", "ㄻ", "ㄺ", "ㄼ" , "ㅀ" },
                { "en", "e", null, "com", "net", "www"},
                { "en", "r", "are", "right", "there", "your"},
                { "en", "t", "that", "the", "to", null},
                { "en", "i", "it", "you", "in", null},
                { "en", "o", "of", null, "on", null},
                { "en", "a", null, "what", "we", null},
                { "en", "s", "was", "so", "is", "this"},
                { "en", "d", "do", "for", "don", null},
                { "en", "h", "here", "have", "just", null},
                { "en", "l", "know", null, "like", "all"},
                { "en", "c", "come", "can", null, null},
                { "en", "b", "but", "be", null, null},
                { "en", "n", "not", "and", "no", null},
                { "en", "m", "me", null, "my", null}
        }) {
            if (sh[0].equals(languageCode) &&
                    sh[1].equals(keyLabel)) {
                return sh;
            }
        }
        return null;
    }

    @Override
    public String getLabelForCode(int code) {
        String label = getKeyLabel(code);
        return label;
    }

    /**
     * Readings for one character from raw hanja_ch: the line starting with key lists entries whose
     * first character is committed and whose rest is shown as the label; a line 'k,Ab,Cd' gives
     * (A, b) and (C, d).
     */
    List<Candidate> loadHanjaReadings(String key) {
        List<Candidate> r = new ArrayList<Candidate>();

        try (InputStream is = getResources().openRawResource(
                    R.raw.hanja_ch
            )) {
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader reader = new BufferedReader(isr);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] fields = line.split(",");
                    if (fields[0].equals(key)) {
                        for (int i = 1; i < fields.length; i++) {
                            r.add(new Candidate(fields[i].substring(0, 1), fields[i].substring(1)));
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("", e.toString());
        }
        return r;
    }


    /**
     * Closing the preview ends the multi-tap cycle at once.
     */
    @Override
    public void onDismiss() {
        handler.sendEmptyMessage(1);
        lastKeyCode = 0;

    }

    /**
     * Slide up on a key: commits the fifth entry of the key's shorthand row.
     */
    @Override
    public void onSlideUp(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor(ic, 1);
        if (isKorean()) {
            if (cs == null || cs.length() == 0 ||
                    cs.charAt(0) != composer.getComposed()) {
                composer.reset();
            }
        }
        Log.i("", "---Slide Up");
        handler.removeMessages(0);

        String keyLabel = layouts[currentKeyboardIndex]
                .getLabel(key.codes[0], 0).toString();
        String[] slideEntry = findSlideEntry(
                getLayout().langCode,
                keyLabel);

        // Without an up entry, the long-press action runs immediately.
        if (slideEntry == null || slideEntry[4] == null) {
            handler.sendEmptyMessage(0);
            return;
        }

        alternateMode = true;

        boolean releaseShift = (oneShotShift && !capsLocked);
        layouts[currentKeyboardIndex].setCount(0);
        if ( releaseShift )
            reloadKeyboard();
        commitKeyText(ic, slideEntry[4]);
        handlePress(key.codes[0], false);
        alternateMode = true;  // handlePress cleared it; the key's own release is swallowed

        if (releaseShift) {
            oneShotShift = false;
            capsLocked = false;
            releaseOtherKeys( key.codes[0]);
        }
        cycleKey(key.codes[0], false, true);

        keyboardView.showPreview( getKey(currentKeyCode), slideEntry[4], false, true );
    }

    /**
     * Alphabet grid with the ⌧ close cell at both ends: 54 cells in rows of 7, so 8 rows. There is
     * no hanja range, so every letter cell is inserted.
     */
    void showSymbolPopup(boolean isKorean) {
        hanjaStart = -1;

        hanjaEnd = -1;

        List<String> list = getAlphabet(isKorean);
        list.add(0, "\u2327");
        list.add("\u2327");

        this.showCandidates(list, false, '^', 82);
    }

    /**
     * Looks up a Hangul word in raw hanjaword, whose lines are 'word,choice,...'. The file is
     * loaded once, and the sparse index assumes the lines are sorted by word in String order.
     */
    List<Candidate> lookupHanja(String prefix) {
        if ( dictEntries == null ) {
            // bootstrap
            dictEntries = new ArrayList<String[]>();
            // A failed read is logged and dictEntries keeps what was read.
            try (InputStream is = getResources().openRawResource(R.raw.hanjaword)) {
                if ( is != null ) {
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");
                    BufferedReader reader = new BufferedReader(isr);
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) { break; }
                        String[] fields = line.split(",");
                        dictEntries.add( fields );
                    }
                }
            }
            catch ( Exception e ) {
                Log.i("", e.toString() );
            }

            // index every 200th entry to narrow the search range
            labelPairs = new ArrayList< Pair<String, Integer> >();
            int n = dictEntries.size();
            for ( int i=200; i < n; i+= 200 ) {
                String[] fields = dictEntries.get(i);
                String str = fields[0];
                labelPairs.add( Pair.create( str, Integer.valueOf(i) ) );
            }
        }

        int begin, end;

        begin = 0; end = dictEntries.size();
        for ( Pair<String, Integer> p : labelPairs ) {
            if (prefix.compareTo(p.first) < 0 ) {
                end = p.second.intValue();
                break;
            }
            begin = p.second.intValue();
        }

        List<Candidate> r = new ArrayList<Candidate>();
        for ( int i = begin; i < end; i++ ) {
            String[] fields = dictEntries.get(i);
            if ( prefix.equals(fields[0]) ) {
                for ( int j = 1; j < fields.length; j++ ) {
                    r.add( new Candidate(fields[j], null) );
                }
                break;
            }
        }
        return r;
    }

    /**
     * Called by the system and by onStartInput: closes popups, repeats the options menu's close
     * steps if the menu was open, leaves edit mode and saves settings.
     */
    @Override
    public void onClose() {
        if (keyboardView == null)
            return;

        if ( candidatePopup != null && candidatePopup.isShowing() ) {
            candidatePopup.dismiss();
            keyboardView.setLabelVisible(false);
        }

        if ( symbolPopup != null && symbolPopup.isShowing() ) {
            symbolPopup.dismiss();

            // Same close steps as the menu's close button, for a menu still open when input ends.
            if (KeyboardSettings.displayStartGuide) {
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed( 6, 100 );
            }

            boolean updateTitle = false;
            if ( KeyboardSettings.guideRequested ) {
                KeyboardSettings.guideRequested = false;
                updateTitle = true;
            }

            if ( updateTitle ) {
                resetAllSettings();
                currentKeyboardIndex = 0;
                setLanguages(KeyboardSettings.majorLang, KeyboardSettings.subLang);
                keyboardView.setTopLabel(
                        KeyboardSettings.userSetTopLabel==null ?
                                getString(KeyboardSettings.enabled ? R.string.strokey_free : R.string.strokey) :
                                KeyboardSettings.userSetTopLabel );
            }

            // A curLayoutMode of 6 is kept. Any other value is replaced by layoutWidth before key
            // widths are recomputed.
            if (KeyboardSettings.curLayoutMode != 6) {
                KeyboardSettings.curLayoutMode = KeyboardSettings.layoutWidth;
            }

            computeKeyWidths(KeyboardSettings.curLayoutMode);
            switchLanguage(currentKeyboardIndex, true);

            keyboardView.setHistoryDisabled(false);
            keyboardView.setLabelVisible(false);

            if (KeyboardSettings.enabled) {
                handler.sendEmptyMessage( 5 );
            }
            else {
                handler.sendEmptyMessage( 5 );
            }
            symbolPopup = null;
        }

        if (composing) {
            toggleEditMode();
        }

        refreshKeyboard();
    }

    /**
     * Move cursor.
     */
    @Override
    public void onSwipe(int distance) {
        // Moves the cursor by distance characters, clamped to the text; 0 jumps to the end. A
        // right move reads at most 10 characters ahead, so one call moves at most 10 to the right.
        // Example: -5 with 3 characters before the cursor goes to offset 0.
        InputConnection ic = this.getCurrentInputConnection();
        CharSequence beforeCursor = this.getTextBeforeCursor(ic, Integer.MAX_VALUE);
        int length = (beforeCursor == null ? 0 : beforeCursor.length());
        int selection = length;

        if (distance == 0) {
            // move to the end of the text
            CharSequence afterCursor = this.getTextAfterCursor(ic, 10000);
            int afterLength = (afterCursor == null ? 0 : afterCursor.length());
            if (afterLength <= 0)
                return;
            selection += afterLength;
        }
        else {
            if (distance < 0) {
                if (length == 0)
                    return;
                if (-distance > length) {
                    distance = -length;
                }
            }
            else {
                CharSequence afterCursor = this.getTextAfterCursor(ic, 10);
                int afterLength = (afterCursor == null ? 0 : afterCursor.length());
                if (afterLength == 0) {
                    return;
                }
                if (distance > afterLength) {
                    distance = afterLength;
                }
            }
            selection += distance;
        }

        ic.setSelection(selection, selection);
    }

    /**
     * Slide down on a key: commits the sixth entry of the key's shorthand row,
     * or else the key's second label.
     */
    @Override
    public void onSlideDown(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor(ic, 1);
        if (isKorean()) {
            if (cs == null || cs.length() == 0 ||
                    cs.charAt(0) != composer.getComposed()) {
                composer.reset();
            }
        }
        Log.i("", "---Slide Down");
        handler.removeMessages(0);

        String keyLabel = layouts[currentKeyboardIndex]
                .getLabel(key.codes[0], 0).toString();
        String[] slideEntry = findSlideEntry(
                getLayout().langCode,
                keyLabel);

        alternateMode = true;

        CharSequence csUpper;
        // No down entry: a two-step key commits its second step, uppercased under caps lock or a
        // one-shot shift; any other key commits nothing.
        if (slideEntry == null || slideEntry[5] == null) {
            if (layouts[currentKeyboardIndex].getStepCount(key.codes[0]) != 2)
                return;

            csUpper = layouts[currentKeyboardIndex]
                    .getLabel(key.codes[0], 1).toString();
            if (oneShotShift || capsLock) {
                csUpper = toUpperCaseLocale((String) csUpper);
            }
            commitKeyText(ic, (String) csUpper);
            handlePress(key.codes[0], false);
            alternateMode = true;  // handlePress cleared it; the key's own release is swallowed

            boolean releaseShift = (oneShotShift && !capsLocked);
            if ( releaseShift ) {
                oneShotShift = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }

            cycleKey(key.codes[0], false, true);

            keyboardView.showPreview( getKey(currentKeyCode), (String) csUpper, false, true );
        }
        else {
            // A down entry is committed like the other slide directions.
            commitKeyText(ic, slideEntry[5]);
            handlePress(key.codes[0], false);
            alternateMode = true;  // handlePress cleared it; the key's own release is swallowed

            final boolean releaseShift = (oneShotShift && !capsLocked);
            if (releaseShift) {
                oneShotShift = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }

            cycleKey(key.codes[0], false, true);

            csUpper = slideEntry[5];

            keyboardView.showPreview(getKey(currentKeyCode), "" + csUpper, false, true);
        }

    }

    /**
     * Auto-corrects the word right before the cursor: replaces it with the corrector's suggestion
     * and keeps {original, replacement} in candidates for undo. reverse is passed to suggest as it
     * is.
     */
    void replaceWithSuggestion(boolean reverse) {
        if (!KeyboardSettings.useAutoCorrection)
            return;

        updateDictionary();

        final String currentWord = getCurrentWord();
        if (currentWord == null)
            return;
        // This compares references, so it only returns when getCurrentWord gave back the very
        // object held in ignoredWord.
        if (currentWord == ignoredWord)
            return;

        String languageCode = layouts[currentKeyboardIndex].langCode;
        SpellingCorrector v = this.dictionaries.get(languageCode);

        if (v == null) {
            // no data for this language
            return;
        }

        String suggestion = v.suggest(currentWord, reverse);
        if (suggestion == null || suggestion.equals(currentWord))
            return;

        // For Korean without reverse, the stored pair leaves out the last character of each, so a
        // later undo replaces only the part before it.
        candidates = new String[2];
        if ( languageCode.equals("ko") && reverse==false ) {
            // leave out the last character
            candidates[0] = currentWord.substring(0, currentWord.length()-1);
            candidates[1] = suggestion.substring( 0, suggestion.length()-1 );
        }
        else {
            candidates[0] = new String(currentWord);
            candidates[1] = new String(suggestion);
        }

        InputConnection ic = getCurrentInputConnection();
        ic.beginBatchEdit();
        // The word and the suggestion are swapped in one batch edit.
        deleteChars(ic, currentWord.length());
        commitString(ic, suggestion);
        ic.endBatchEdit();
    }

	/**
	 * Reports the current slot index through the listener interface.
	 */
	@Override
	public int getRepeatCount() {
		return currentKeyboardIndex;
	}

	// Returns the last word before the cursor, or null. When trim is set,
	// break characters that follow the word are kept with it.
	String getLastWord(boolean trim) {
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor(ic, 30);
		if (cs == null) return null;
		String cs2 = "";
		boolean lastSpace = true; // no word character seen yet
		// Example on 'the cat. ': with trim it returns 'cat. '; without trim the trailing space
		// stops the scan at once and null is returned. Only 30 characters are read.
		for (int i = cs.length() - 1; i >= 0; i--) {
			char c = cs.charAt(i);
			if (isBreakChar(c)) {
				if (!lastSpace || !trim) break;
				cs2 = c + cs2;
			} else {
				cs2 = c + cs2;
				lastSpace = false;
			}
		}
		if (cs2.length() > 0) {
			Log.i("", "----getLastWord:" + cs2);
			return cs2;
		} else return null;
	}

	/**
	 * Maps the code to a grid: 79 uses '.', 80 uses '-' in landscape or ' ' in portrait, anything
	 * else '!' or, for Spanish, '?'. The numbers are the characters' ASCII codes.
	 */
	void showSymbolCandidates(int keyCode) {

		hanjaEnd = hanjaStart = -1;
		int baseChar = 33;
		if (keyCode == 79) baseChar = 46;
		else if (keyCode == 80) {
			if (altLayout) baseChar = 45;
			else baseChar = 32;
		} else {
			String lang = getLayout().langCode;
			if (lang.equals("es")) baseChar = 63;
			else baseChar = 33;
		}
		List<String> candidates = getSpecialChars(Character.valueOf((char) baseChar));
		candidates.add(0, "⌧");
		candidates.add("⌧");
		showCandidates(candidates, false, Character.valueOf((char) baseChar), keyCode);
	}


	/**
	 * The top label is capped at 40 characters: a 38-character label ignores a 3-character append.
	 * The label is shown with a trailing '_' as a cursor.
	 */
	void appendToTopLabel(String append) {
		if (KeyboardSettings.userSetTopLabel != null) {
			if (KeyboardSettings.userSetTopLabel.length() + append.length() > 40) return;
			append = KeyboardSettings.userSetTopLabel + append;
		}
		KeyboardSettings.userSetTopLabel = append;
		keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel + "_");
	}

	@Override
	public KeyboardLayout getLayout() {
		return layouts[currentKeyboardIndex];
	}

	public void markTipUsed(int tip) {
		bumpTipCount(tip, 1);
	}

	/**
	 * Arms or disarms the delete key's undo: extraCode on the layout's delete key becomes 78 or 0,
	 * 78 being the alternate code whose long-press branch undoes the correction, and repeating is
	 * switched off while armed.
	 */
	void setDeleteRepeat(boolean active) {

		if (active) {
			layouts[currentKeyboardIndex].findKey(67).extraCode = 78;
			cycleKey(67, false, true);
			Keyboard.Key key = getKey(67);
			// getKey gives the first key when no key has code 67, so the code is checked before
			// repeatable is touched.
			if (key.codes[0] == 67) key.repeatable = false;
			deleteUndoesCorrection = true;
		} else {
			layouts[currentKeyboardIndex].findKey(67).extraCode = 0;
			cycleKey(67, false, true);
			Keyboard.Key key = getKey(67);
			if (key.codes[0] == 67) key.repeatable = true;
			deleteUndoesCorrection = false;
		}
	}

	@Override
	public void onTipUsed(int tip) {
		markTipUsed(tip);
	}

	@Override
	public boolean isCapsLock() {
		return capsLock;
	}

	/**
	 * Edit-mode timer driven by the view. Outside edit mode, state 0 posts message 17 after 800 ms
	 * and any other state cancels it. Inside edit mode, state 0 restarts the 800-ms timer, state 1
	 * with a timer pending ends edit mode at once, and -1 just clears the timer.
	 */
	@Override
	public void onEditState(int state) {

		// Only while editMode is on, and while KeyboardSettings.useEditTopBar is off, are events
		// other than -1 ignored.
		if (state != -1 && (!KeyboardSettings.useEditTopBar)) {
			if (keyboardView.editMode) return;
		}
		Message msg = new Message();
		msg.arg1 = keyboardView.editMode ? 1 : 0;
		msg.what = 17;
		if (!keyboardView.editMode) {
			handler.removeMessages(17);

			if (state == 0) {
				handler.sendMessageDelayed(msg, 800);
			} else handler.removeMessages(17);

			return;
		}

		if (state != -1) {
			if (state == 0) {
				// remember the time and restart the timer
				lastTimerTime = System.currentTimeMillis();
				handler.removeMessages(17);
				handler.sendMessageDelayed(msg, 800);
				return;
			} else if (state != 1 || lastTimerTime == -1) return;

			if (composing) toggleEditMode();
		}

		lastTimerTime = -1;
		handler.removeMessages(17);

	}

	@Override
	public boolean isShifted() {
		return oneShotShift || capsLocked;
	}

	/**
	 * Trailing run of Hangul syllables (0xAC00 to 0xD7A3) in the last 10 characters: two Latin
	 * letters followed by two syllables give those two syllables, and an all-Hangul text gives all
	 * of it.
	 */
	String getWordBeforeCursor() {
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor(ic, 10);
		String word = "";
		if (cs == null || cs.length() == 0) return "";
		for (int i = cs.length() - 1; i >= 0; i--) {
			char c = cs.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) continue;
			else {
				word = cs.subSequence(i + 1, cs.length()).toString();
				return word;
			}
		}
		return cs.toString();
	}

	/**
	 * Leading run of Hangul syllables in the next 10 characters.
	 */
	String getWordAfterCursor() {

		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextAfterCursor(ic, 10);
		if (cs == null || cs.length() == 0) return "";
		for (int i = 0; i < cs.length(); i++) {
			char c = cs.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) continue;
			else return cs.subSequence(0, i).toString();
		}
		return cs.toString();
	}

	String getWordAroundCursor() {
		String newWord = "";
		newWord = getWordBeforeCursor();
		newWord += getWordAfterCursor();
		return newWord;
	}

	/**
	 * Chooses the popup: Korean with no Hangul around the cursor lists special characters for the
	 * character before it (not after '.' or a space); other languages list accent and letter
	 * candidates; otherwise a Hangul word of two or more characters is looked up in hanjaword, or
	 * else the single character before the cursor in hanja_ch.
	 */
	void showSuggestions() {

		hanjaEnd = hanjaStart = -1;
		List<Candidate> candidateLines;
		List<String> candidates;
		boolean bWordChoice;
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor(ic, 1);
		Character preChar = null;
		String myword = getWordAroundCursor();

		String lang = getLayout().langCode;
		if (lang.equals("ko")) {
			if (myword.length() == 0) {
				// check if the previous phrase is special letter or not.
				if (cs == null || cs.length() == 0 || cs.charAt(0) == '.' || cs.charAt(0) == ' ') return;
				// show spec char
				candidates = getSpecialChars(Character.valueOf((char) cs.charAt(0)));
				if (candidates != null && candidates.size() > 0) {
					candidates.add(0, "⌧");
					candidates.add("⌧");
					showCandidates(candidates, true, Character.valueOf((char) cs.charAt(0)), 0);
					return;
				}
			}
		}

		if (!lang.equals("ko")) {
			bWordChoice = true;
			candidates = null;
			if (cs != null && cs.length() > 0) {
				preChar = cs.charAt(0);
				candidates = buildCandidates(preChar);
			}
			if ((candidates == null || candidates.size() == 0)) {
				bWordChoice = false;
				boolean shift = capsLock || capsLocked || oneShotShift;
				candidates = getCandidates(shift);
			}
			if (candidates != null && candidates.size() > 0) {
				candidates.add(0, "⌧");
				candidates.add("⌧");
				// the cell put in front moves the variants that replace the letter by one
				if (hanjaStart >= 0) {
					hanjaStart++;
					hanjaEnd++;
				}
				showCandidates(candidates, bWordChoice, preChar, 0);
				return;
			}
		}

		if (myword.length() >= 2) {
			candidateLines = lookupHanja(myword);
			if (candidateLines.size() >= 1) {
				showHanjaPopup(candidateLines, 1);
				return;
			}
		}
		// Text before the cursor that could not be fetched has no reading to look up.
		if (cs == null) return;
		candidateLines = loadHanjaReadings(cs.toString());
		if (candidateLines.size() == 0) return;
		showHanjaPopup(candidateLines, 0);
		return;
	}


	/**
	 * Closes candidatePopup if it is showing and clears the hanja range; the current key's label
	 * is refreshed either way.
	 */
	void dismissPreview() {
		if (candidatePopup != null && candidatePopup.isShowing()) {
			candidatePopup.dismiss();
			keyboardView.setLabelVisible(false);
			hanjaEnd = hanjaStart = -1;
		}
		if (currentKeyCode != 0) cycleKey(currentKeyCode, false, true);
	}

	/**
	 * Builds and caches a corrector for the current language from the layout's buildPairs; a
	 * language without a case here keeps whatever is cached.
	 */
	void updateDictionary() {

		String lang = layouts[currentKeyboardIndex].langCode;
		if (dictionaries.get(lang) != null) {
			if (layouts[currentKeyboardIndex].layoutType == dictionaryKeyType) return;
		}
		SpellingCorrector corrector = null;
		// Korean uses the base corrector; the other languages choose between two classes by
		// whether layoutType is 1.
		if (lang.equals("ko")) corrector = new SpellingCorrector(lang, layouts[currentKeyboardIndex].buildPairs());
		else if (lang.equals("en")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new EnglishWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new WordTableCorrector(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("es")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new SpanishWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new SpanishWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("pt")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new PortugueseWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new PortugueseDictionary(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("ru")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new RussianWordTable(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new RussianWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("de")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new GermanWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new GermanWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("fr")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new FrenchWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new FrenchWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("it")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new ItalianWordList(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new ItalianWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("tr")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new TurkishWordTable(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new TurkishWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("nl")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new DutchWordList(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new DutchWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
		} else return;

		dictionaries.put(lang, corrector);
		dictionaryKeyType = layouts[currentKeyboardIndex].layoutType;
	}

	/**
	 * Undoes the last correction: in the last word, trailing breaks included, the replacement is
	 * turned back into the original, and the language's corrector is initialised again.
	 */
	void autoReplaceText() {

		if (candidates == null) return;
		String lastWord = getLastWord(true);
		if (lastWord == null) return;
		if (lastWord.indexOf(candidates[1]) < 0) return;

		// Example: candidates {'teh', 'the'} and last word 'the ' give 'teh '.
		String newWord = lastWord.replace(candidates[1], candidates[0]);
		InputConnection ic = getCurrentInputConnection();
		ic.beginBatchEdit();
		deleteChars(ic, lastWord.length());
		commitString(ic, newWord);
		ic.endBatchEdit();

		String lang = layouts[currentKeyboardIndex].langCode;
		SpellingCorrector dictionary = dictionaries.get(lang);
		if (dictionary == null) return;
		dictionary.initialize();
	}

	/**
	 * Builds the view and all state: resets the shift and cycle fields, loads preferences, builds
	 * the language and symbol layouts and the keyboard, and schedules the theme tick, the guide
	 * and setup message 12.
	 */
	@Override
	public View onCreateInputView() {
		Log.i("", "************ onCreateInputView.....");

		// inflation is tried up to three times
		int errCount = 0;
		while (errCount < 3) {
			try {
				keyboardView = (TSKeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
				break;
			} catch (Exception ex) {
				errCount++;
			}
		}
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setListener(this);
		keyboardView.setPreviewEnabled(false);
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) altLayout = true;
		else altLayout = false;

		currentKeyboard = 0;
		languageIndex = 0;
		oneShotShift = false;
		capsLocked = (false);
		capsLock = (false);
		lastKeyCode = 0;
		hanjaKey = 0;
		currentKeyCode = 0;
		lastKeyTime = 0;
		lastReleaseTime = 0;
		alternateMode = (false);
		hanjaPending = false;

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		autoCapitalize = (true);
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) pendingText = getTextAfterCursor(ic, 10);
		else pendingText = null;
		composer = new HangulComposer();
		loadPreferences();

		// The saved index must already be valid, since getLayout uses it straight as an index
		// into layouts.
		currentKeyboardIndex = KeyboardSettings.lastLanguage;

		// refresh is false because keys does not exist until updateLayout below.
		setLanguagePair(KeyboardSettings.majorLang, KeyboardSettings.subLang, false);
		layouts[2] = new SymbolKeyboard(!altLayout);
		layouts[3] = new NumberKeyboard(!altLayout);

		// updateLayout builds keyboards[0] and keys for the stage of the restored slot.
		updateLayout(true);

		handler.sendEmptyMessageDelayed(5, 1000);

		if (KeyboardSettings.displayStartGuide) {
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 200);
		}

		imeOptions = 0;
		updateSuggestions();
		handler.sendEmptyMessageDelayed(12, 200);
		updateMode();

		return keyboardView;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Log.i(">>>", "onKey, primary:" + primaryCode);
		processKey(primaryCode, keyCodes, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter is reported as not handled, so it goes on to the editor.
		if (keyCode == KeyEvent.KEYCODE_ENTER) return false;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPress(int keyCode) {
		handlePress(keyCode, false);
	}

	@Override
	public void onRelease(int primaryCode) {

		// A press made while a popup was open closes that popup on release.
		if (isHeld) {
			dismissPreview();
			isHeld = false;
			keyboardView.setKeyState(2, primaryCode);
		}

		// Delete starts the message-15 poll with 8 repeats; other keys go to state 2 at once.
		if (primaryCode == KeyEvent.KEYCODE_DEL) {
			handler.removeMessages(15);
			Message msg = new Message();
			msg.arg1 = 8;
			msg.what = 15;
			handler.sendMessageDelayed(msg, 50);
		} else keyboardView.setKeyState(2, primaryCode);

		handler.removeMessages(0);
		Log.i(">>>", "TIMER_ID_LONG_KEY : remove - onRelease, primary:" + primaryCode);

		// The multi-tap timeout restarts on every release: at 1000 ms, a second tap on the same
		// key within one second keeps cycling.
		if (KeyboardSettings.popupShown) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, KeyboardSettings.prevShowLongTime);
		}
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		// Before the view exists there is nothing to close.
		if (keyboardView == null) {
			super.onStartInput(attribute, restarting);
			return;
		}
		// Popups and edit mode from the previous field are closed before the new field's
		// attributes are read.
		onClose();
		super.onStartInput(attribute, restarting);
		updateSuggestions();
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		keyboardView.closing();
		Log.i("", "************ onStartInputView.....");
		// A pending setup message is replaced by one that runs as soon as possible.
		handler.removeMessages(12);
		handler.sendEmptyMessageDelayed(12, 0);
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void onViewClicked(boolean focusChanged) {
		dismissPreview();
		super.onViewClicked(focusChanged);
	}

	@Override
	public void onWindowHidden() {
	}

	@Override
	public void onWindowShown() {

		// With showTips set and a non-empty top label, the label gets a random tip and message
		// 10 follows after 10 s.
		if (KeyboardSettings.showTips && !keyboardView.topLabel.equals("")) {
			handler.removeMessages(12);
			handler.removeMessages(10);
			handler.removeMessages(11);
			showRandomTip();
			handler.sendEmptyMessageDelayed(10, 1000 * 10);
		}
		keyboardView.clearPopupKeys();
		// Labels are rebuilt every time the window shows.
		reloadKeyboard();
		if (KeyboardSettings.displayStartGuide) {
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 100);
		}
		return;

	}
	boolean cancelSubstitution() {
		if (candidates == null) return false;

		String lastWord = getLastWord(true);
		if (lastWord == null || lastWord.indexOf(candidates[1]) < 0) {
			candidates = null;
			setDeleteRepeat(false);
			return false;
		}

		return true;

	}

	String getCurrentWord() {

		String currentWord = getLastWord(false);
		return currentWord;
	}

	public void showRandomTip() {

		String tipString[] = {getString(R.string.tip1),
				getString(R.string.tip2), getString(R.string.tip3),
				getString(R.string.tip4), getString(R.string.tip5),
				getString(R.string.tip6), getString(R.string.tip7),
				getString(R.string.tip8), getString(R.string.tip9),
				getString(R.string.tip10), getString(R.string.tip11),
				getString(R.string.tip12), getString(R.string.tip13),
				getString(R.string.tip14)};

		int n, index, pick;

		if (KeyboardSettings.tipDone.length() < tipString.length) {
			for (int i = KeyboardSettings.tipDone.length(); i < tipString.length; i++) {
				KeyboardSettings.tipDone += "0";
				saveString("tipDone", KeyboardSettings.tipDone);
			}
		}

		int nums[] = new int[tipString.length];
		for (n = 0; n < KeyboardSettings.tipDone.length()
				&& n < tipString.length; n++) {
			nums[n] = KeyboardSettings.tipDone.charAt(n) - '0';
		}
		// keep the last random pick whose done count is below 3
		index = 0;
		for (n = 0; n < 2000; n++) {
			pick = (int) (Math.random() * (float) tipString.length);
			if (pick >= tipString.length) pick = 0;
			if (nums[pick] < 3) index = pick;
		}
		Log.i("", "--->>Set random tip: " + index + ", :" + tipString[index]);
		keyboardView.setTopLabel(getString(R.string.tip) + " " + tipString[index]);

	}

	@Override
	public int getKeyCode() {
		return currentKeyCode;
	}

	// implementation of KeyListener
	//
	@Override
	public void swipeDown() {
		Log.i("", "--onSwipe Down..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeLeft() {
		Log.i("", "--onSwipe Left..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeRight() {
		Log.i("", "--onSwipe Right..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeUp() {
		Log.i("", "--onSwipe Up..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void onStep() {

		if (alternateMode) return;
		String lang = getLayout().langCode;
		Keyboard.Key key = getKey(currentKeyCode);
		String keyName = layouts[currentKeyboardIndex].getLabel(key.codes[0], 0).toString();
		handler.removeMessages(0);
		int alternate = layouts[currentKeyboardIndex].getAlternateCode(key.codes[0]);

		// Long-press delay is 280 ms scaled by KeyboardSettings.longKeySensitivity; the listed
		// alternate codes and key code 61 keep it, others get 800 ms.
		int delay = (int) ((float) 280 * KeyboardSettings.longKeySensitivity);
		if (alternate > 0) {
			if (alternate == 76
					|| alternate == 62
					|| alternate == 77
					|| alternate == 78
					|| alternate == 79
					|| alternate == 80
					|| alternate == 81
					|| alternate == 82
					|| key.codes[0] == 61
			) {
			} else {
				delay = (int) ((float) 800 * KeyboardSettings.longKeySensitivity);
			}
			handler.sendEmptyMessageDelayed(0, delay);
		}

		String[] strs = findSlideEntry(lang, keyName);
		if (strs == null) return;

		String str = getString(R.string.tip) + "'" + keyName.toLowerCase() + "'" + getString(R.string.btn_slide) + ": ";
		if (strs[2] != null) str += (strs[2] + "(←) ");
		if (strs[3] != null) str += (strs[3] + "(→) ");
		if (strs[4] != null) str += (strs[4] + "(↑) ");
		if (strs[5] != null) str += (strs[5] + "(↓) ");
		setTopLabel(str, 2000);
	}

	void deleteLastTopChar() {

		if (KeyboardSettings.userSetTopLabel == null || KeyboardSettings.userSetTopLabel.length() == 0) return;
		KeyboardSettings.userSetTopLabel = KeyboardSettings.userSetTopLabel.substring(0, KeyboardSettings.userSetTopLabel.length() - 1);
		keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel);
	}

	void toggleEditMode() {
		// While KeyboardSettings.enabled is set, edit mode never toggles and only the notice is
		// shown.
		if (KeyboardSettings.enabled) {
			showFreeVersionNotice();
			return;
		} else {
			composing = !composing;
			keyboardView.setEditButton(composing);
			if (composing) {
				handler.removeMessages(10);
				handler.removeMessages(11);
				keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel == null ? "_" : (KeyboardSettings.userSetTopLabel + "_"));
				composingText = "";
				handler.sendEmptyMessageDelayed(18, 1000);

			} else {
				handler.removeMessages(18);
				keyboardView.setTopLabel(KeyboardSettings.userSetTopLabel == null ? (getString(KeyboardSettings.enabled ? R.string.strokey_free : R.string.strokey)) : KeyboardSettings.userSetTopLabel);
				refreshKeyboard();
			}
		}
	}
}
