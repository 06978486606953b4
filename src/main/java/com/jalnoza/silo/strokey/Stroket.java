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

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {
    class Candidate {
        String key;
        String label;

        Candidate(String s, String s2) {
            key = s;
            label = s2;
        }
    }

    private final int initialLayer2 = 2;
    private final int keyDelay = 0;
    private final int autoRepeatEnabled = 1;
    private final int minWidth = 0;
    private final int doubleTapWindow = 1;
    private final int maxWidth = 2;
    private final int maxHeight = 3;
    private final int keyHeightDelay = 4;
    private final int paddingBottom = 280;
    private final int cornerRadius = 800;
    private final int shadowRadius = 2000;
    private final int keyBackground = 4000;
    private final int longDelay = 6000;
    private final int holdDelay = 8000;
    private final int repeatDelay = 1000;
    private final int zeroCode = 0;
    private final int scaleLarge = 1;
    private final int hapticEnabled = 2;
    private final int repeatLimit = 5;
    private final int keyPadding = 6;
    private final int defaultLayout = 7;
    private final int stateEight = 8;
    private final int stateNine = 9;
    private final int stateTen = 10;
    private final int longTimeout = 10000;
    private final int stateEleven = 11;
    private final int shortDelay = 500;
    private final int stateTwelve = 12;
    private final int tapDelay = 200;
    private final int stateThirteen = 13;
    private final int timeoutMs = 1000;
    private final int keyboardIdSymbols = 14;
    private final int keyboardIdNumbers = 300;
    private final int stateFifteen = 15;
    private final int stateSixteen = 16;
    private final int stepDelay = 50;
    private final int stateSeventeen = 17;
    private final int inset = 800;
    private final int stateEighteen = 18;
    private final int colorIndex = 1000;
    private final int stateNineteen = 19;
    private final int offValue = 0;
    private final int onValue = 1;
    private final int resetValue = 0;

    final int keyWidth = 44;
    final int keyHeight = 46;

    private Boolean autoCapitalize = false;

    private int keyboardMode;
    private int currentKeyboardIndex;
    private int languageIndex;
    private long lastTimerTime = -1L;
    private TSKeyboardView keyboardView;
    private Keyboard[] keyboards = new Keyboard[2];
    private KeyboardLayout[] layouts = new KeyboardLayout[4];
    private HangulComposer composer;

    private int currentKeyCode;
    private int currentKeyboard;

    private Boolean capsLock;
    private Boolean capsLocked;
    private Boolean capsLock2;

    private int lastKeyCode;
    private long lastKeyTime;
    private long lastReleaseTime;

    private boolean alternateMode;
    private boolean hanjaPending;
    private boolean altLayout;

    private List<Keyboard.Key> keys;

    private CharSequence pendingText = null;
    private int composeStart = 0;
    private int composeEnd = 0;

    private int hanjaStart;
    private int hanjaEnd;

    PopupWindow candidatePopup;
    PopupWindow symbolPopup = null;

    int imeOptions = 0;
    String currentLanguage = null;

    int actionId = 0;
    int candidateIndex = 0;
    boolean composing = false;
    CharSequence composingText = "";

    int cursorPos = -1;

    Vibrator vibrator;
    boolean settingsLoaded = false;
    Handler handler = new Handler() {
        long lastRandomTime = System.currentTimeMillis();
        List<Integer> recentRandoms = new ArrayList<>();

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            // Long press on the key recorded at press time; sets alternateMode before any early
            // return so the release path can see that a long press fired.
            if (i == 0) { // Long press — extended key actions
                Stroket.this.alternateMode = true;
                // A pending message 1 would mark hanjaPending and redraw the key as if a short
                // press had completed; removing it keeps the long press from also acting as a
                // normal release.
                if (Stroket.this.handler.hasMessages(1)) {
                    Stroket.this.handler.removeMessages(1);
                }
                Keyboard.Key currentKey = Stroket.this.keyboardView.getCurrentKey();
                // A null current key is not treated as a move; only a key whose first code differs
                // from currentKeyCode cancels the long press.
                if (currentKey != null && currentKey.codes[0] != Stroket.this.currentKeyCode) {
                    // Moved to a different key since press started — cancel
                    Stroket.this.alternateMode = false;
                    return;
                }
                // With swiping enabled, a horizontal swipe in progress takes precedence, so no
                // long-press action runs and alternateMode stays true.
                if (sound.swipeEnabled && (Stroket.this.keyboardView.isSwipeLeft() || Stroket.this.keyboardView.isSwipeRight())) {
                    return;
                }
                // Copied before the branches run, because several of them reset lastKeyCode and
                // the text-code branch calls cycleKey, which can change currentKeyCode.
                int previousKeyCode = Stroket.this.currentKeyCode;
                Stroket stroket = Stroket.this;
                Keyboard.Key keyData = stroket.getKey(stroket.currentKeyCode);
                if (keyData != null) {
                    Log.i("", "key pressed" + keyData.pressed);
                }
                InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                Stroket.this.getTextAfterCursor(inputConnection, 10);
                CharSequence textBeforeCursor = Stroket.this.getTextBeforeCursor2(inputConnection, 1);
                // arg1 305449726 marks a long press aimed at the key's sub-label rather than the
                // key itself; the same value is tested again further down and where lastKeyCode is
                // cleared.
                if (message.arg1 == 305449726) {
                    Stroket.this.triggerKeyAction(3);
                } else if (Stroket.this.isKorean() && (textBeforeCursor == null || textBeforeCursor.length() == 0
                        || textBeforeCursor.charAt(0) != Stroket.this.composer.getComposed())) {
                    Stroket.this.composer.reset(); // stale composition state — reset
                }
                // capsLocked holds only while the same key keeps being long-pressed; a long press
                // on a different key clears it.
                if (Stroket.this.capsLocked && Stroket.this.lastKeyCode != previousKeyCode) {
                    Stroket.this.capsLocked = false;
                }
                int alternateCode = Stroket.this.layouts[Stroket.this.currentKeyboardIndex].getAlternateCode(previousKeyCode);
                // Code 71 maps to 81 only when a second layout is loaded; with layouts[1] null,
                // alternateCode 0 matches no branch and falls through to the text-code check.
                if (previousKeyCode == 71 && alternateCode == 81 && Stroket.this.layouts[1] == null) {
                    alternateCode = 0;
                }
                // The sub-label text is upper-cased under caps lock, fed to the Korean composer if
                // needed, and then committed; without a sub-label the long press is abandoned and
                // alternateMode is cleared.
                if (message.arg1 == 305449726) { // long press on a key's sub-label
                    CharSequence charSequence = Stroket.this.keyboardView.previewSubLabel;
                    if (charSequence != null) {
                        if (Stroket.this.capsLock) {
                            charSequence = Stroket.this.toUpperCaseLocale(charSequence.toString());
                        }
                        if (Stroket.this.isKorean()) {
                            Stroket.this.composer.processInput(charSequence.charAt(0));
                        }
                        Stroket.this.commitString(inputConnection, charSequence.toString());
                        Stroket.this.keyboardView.clearPreview(); // hide preview
                    } else {
                        Stroket.this.alternateMode = false;
                        return;
                    }
                } else if (previousKeyCode == 61) {
                    if (Stroket.this.capsLock) {
                        Stroket.this.capsLock = false; // caps off
                    } else {
                        Stroket.this.capsLock = true; // caps on
                        Stroket.this.capsLock2 = false;
                    }
                    Stroket.this.refreshKeys();
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 76) {
                    // Each popup alternate code (76, 79, 80, 81, 82) toggles: it opens the popup
                    // when none is showing and otherwise dismisses the one already open.
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSuggestions();
                        Stroket.this.triggerKeyAction(5);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 77) {
                    // Code 77 swaps between the two language keyboards, 0 and 1, by passing 1 -
                    // languageIndex; the tap counter is cleared first so no partial cycle carries
                    // over.
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.releaseKey2(1 - Stroket.this.languageIndex);
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 78) {
                    // The denied word is recorded only while substitution can be cancelled and
                    // candidates exist; candidates is cleared afterwards so the same correction
                    // cannot be denied twice.
                    if (Stroket.this.cancelSubstitution()) {
                        if (Stroket.this.candidates != null) {
                            Stroket.this.recordDeniedWord(Stroket.this.candidates[0]);
                        }
                        Stroket.this.autoReplaceText();
                        Stroket.this.candidates = null;
                        Stroket.this.setDeleteRepeat(false);
                        Stroket.this.triggerKeyAction(13);
                    }
                } else if (alternateCode == 73) {
                    Stroket.this.keyboardView.cancelPreviewTimer();
                    Stroket.this.setShifted(!sound.shiftMode);
                    Stroket.this.triggerKeyAction(7);
                } else if (alternateCode == 74) {
                    Stroket.this.keyboardView.cancelPreviewTimer();
                    // Layout mode 6 acts as a toggle against defaultLayoutMode; key widths are
                    // recomputed and the keyboard reloaded so the new widths are drawn.
                    if (sound.layoutMode == 6) {
                        sound.layoutMode = sound.defaultLayoutMode;
                        Stroket.this.triggerKeyAction(6);
                    } else {
                        sound.layoutMode = 6;
                    }
                    Stroket.this.computeKeyWidths(sound.layoutMode);
                    Stroket.this.releaseKey2(Stroket.this.currentKeyboardIndex);
                    Stroket.this.keyboardView.invalidateAllKeys();
                } else if (alternateCode == 79) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.triggerKeyAction(10);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 80) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.triggerKeyAction(9);
                    } else {
                        Stroket.this.dismissPreview(); // close popup
                    }
                } else if (alternateCode == 81) {
                    if (Stroket.this.candidatePopup == null || !Stroket.this.candidatePopup.isShowing()) {
                        Log.i("", "+++++++++++++++ CreateHanjaView");
                        Stroket.this.showSymbolCandidates(alternateCode);
                        Stroket.this.triggerKeyAction(8);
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
                    // Code 62 remembers the current language keyboard (index 0 or 1) before
                    // switching to keyboard 2, so the later return goes back to the right
                    // language.
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.updateKeyLabelAt(Stroket.this.lastKeyCode, 0);
                    if (Stroket.this.currentKeyboardIndex < 2) {
                        Stroket.this.languageIndex = Stroket.this.currentKeyboardIndex;
                    }
                    Stroket.this.releaseKey2(2);
                    Stroket.this.lastKeyCode = 0;
                } else if (alternateCode == 65) {
                    if (Stroket.this.composing) {
                        Stroket.this.toggleEditMode();
                    }
                    Stroket.this.resetState();
                    Stroket.this.fitKeyboardHeight();
                    Stroket.this.triggerKeyAction(4);
                } else if (Stroket.this.isTextCode(previousKeyCode)) {
                    // The keys are refreshed only for a one-shot shift (capsLock2 set, capsLocked
                    // not set), so the committed character is shifted once and the keys then
                    // revert.
                    boolean z = Stroket.this.capsLock2.booleanValue() && !Stroket.this.capsLocked.booleanValue();
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    if (z) {
                        Stroket.this.refreshKeys();
                    }
                    Stroket.this.commitKey(inputConnection, previousKeyCode);
                    Stroket.this.cycleKeyState(previousKeyCode, false);
                    if (Stroket.this.capsLock2 || Stroket.this.capsLocked) {
                        Stroket.this.capsLock2 = false;
                        Stroket.this.capsLocked = false;
                        Stroket.this.releaseOtherKeys(previousKeyCode);
                    }
                    Stroket.this.cycleKey(previousKeyCode, false, true);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), Stroket.this.getKeyLabel2(Stroket.this.currentKeyCode), false, true);
                    Stroket.this.triggerKeyAction(1);
                }
                // For a sub-label long press lastKeyCode is kept; every other path clears it so
                // the next tap starts a fresh cycle.
                if (message.arg1 != 305449726) {
                    Stroket.this.lastKeyCode = 0;
                }
                if (Stroket.this.hanjaPending) {
                    Stroket.this.hanjaPending = false;
                }
            } else if (i == 8) { // Long press while a key is held — shifted input
                if (Stroket.this.currentKeyCode == 0) {
                    return;
                }
                Stroket.this.alternateMode = true;
                if (Stroket.this.isTextCode(Stroket.this.lastKeyCode)) {
                    Stroket.this.updateKeyLabelAt(Stroket.this.lastKeyCode, 0);
                }
                // For non-Korean language keyboards, key 46 toggles caps lock and shows "CL"
                // instead of committing anything.
                if (Stroket.this.currentKeyboardIndex < 2 && !Stroket.this.layouts[Stroket.this.currentKeyboardIndex].langCode.equals("ko")) {
                    if (Stroket.this.currentKeyCode == 46) {
                        if (Stroket.this.capsLock) {
                            Stroket.this.capsLock = false;
                        } else {
                            Stroket.this.capsLock = true;
                        }
                        Stroket.this.refreshKeys();
                        Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), "CL", false, true);
                        return;
                    }
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.capsLock2 = true;
                    InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                    Stroket.this.commitKey(inputConnection, Stroket.this.currentKeyCode);
                    Stroket.this.cycleKeyState(Stroket.this.currentKeyCode, true);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), null, false, true);
                    Stroket.this.lastKeyCode = Stroket.this.currentKeyCode;
                } else {
                    // On keyboards at index 2 or above, only a Korean layout gets held-key
                    // handling; other layouts ignore the hold.
                    if (!Stroket.this.isKorean()) {
                        return;
                    }
                    Log.i("", "+++++++++++++++ [timer]lang is kor.....");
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
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    Stroket.this.capsLock2 = true;
                    InputConnection inputConnection = Stroket.this.getCurrentInputConnection();
                    Stroket.this.commitKey(inputConnection, Stroket.this.currentKeyCode);
                    Stroket.this.cycleKeyState(Stroket.this.currentKeyCode, false);
                    Stroket.this.keyboardView.showPreview(Stroket.this.getKey(Stroket.this.currentKeyCode), Stroket.this.getKeyLabel2(Stroket.this.currentKeyCode), false, true);
                    Stroket.this.lastKeyCode = 0;
                }
                // Both paths that reach this point finish with capsLocked set, so a further long
                // press on the same key stays shifted until a different key is used, as checked in
                // the message 0 handler.
                Stroket.this.capsLock2 = false;
                Stroket.this.capsLocked = true;
            } else if (i == 1) {
                int i2 = Stroket.this.currentKeyCode;
                // Message 1 is the tap timeout. A multi-step text key resets its counter and state
                // so the next tap starts over, and any shift state is cleared with a keyboard
                // reload.
                if (Stroket.this.isTextCode(i2) && 1 != Stroket.this.layouts[Stroket.this.currentKeyboardIndex].getStepCount(i2)) {
                    boolean z2 = Stroket.this.capsLock2.booleanValue() || Stroket.this.capsLocked.booleanValue();
                    Stroket.this.layouts[Stroket.this.currentKeyboardIndex].setCount(0);
                    if (z2) {
                        Stroket.this.capsLock2 = false;
                        Stroket.this.capsLocked = false;
                    }
                    Stroket.this.cycleKeyState(i2, false);
                    if (z2) {
                        Stroket.this.reloadKeyboard(false);
                    }
                }
                Stroket.this.hanjaPending = true;
                Stroket.this.keyboardView.redrawKey(Stroket.this.getKey(i2), false);
            } else if (i == 2) {
                Stroket.this.reloadKeyboard(true);
            } else if (i == 5) { // Periodic theme check; picks a random theme every 5 minutes when enabled
                if (sound.themeSetting == 9) {
                    if (sound.currentTheme == -1) {
                        sound.currentTheme = (int) (Math.random() * 9.0d);
                        this.lastRandomTime = System.currentTimeMillis();
                        sound.themeChanged = true;
                    } else if (System.currentTimeMillis() - this.lastRandomTime >= 300000) {
                        int nextTheme;
                        // The draw skips the current theme and the last four picks, so with 9
                        // themes at least 4 remain eligible and the loop ends.
                        do {
                            nextTheme = (int) (Math.random() * 9.0d);
                        } while (nextTheme == sound.currentTheme || this.recentRandoms.contains(Integer.valueOf(nextTheme)));
                        sound.currentTheme = nextTheme;
                        // recentRandoms is capped at 4, newest first; the oldest entry is dropped
                        // before the new one is added.
                        if (this.recentRandoms.size() >= 4) {
                            this.recentRandoms.remove(this.recentRandoms.size() - 1);
                        }
                        this.recentRandoms.add(0, Integer.valueOf(sound.currentTheme));
                        this.lastRandomTime = System.currentTimeMillis();
                        sound.themeChanged = true;
                    }
                } else {
                    sound.currentTheme = sound.themeSetting;
                }
                // The redraw is deferred until the view's eventState is 2, and themeChanged stays
                // set until it happens.
                if (sound.themeChanged && Stroket.this.keyboardView.eventState == 2) {
                    sound.themeChanged = false;
                    Stroket.this.keyboardView.requestFullRedraw();
                }
                Stroket.this.handler.sendEmptyMessageDelayed(5, 1000L);
            } else if (i == 6) {
                Stroket.this.onResetTimeout();
            } else if (i == 19) {
                Stroket.this.showStartGuide(1);
            } else if (i == 7) {
                // nothing to do
            } else if (i == 9) {
                Stroket.this.updateEditorInfo();
            } else if (i == 12) { // Initialize and configure the keyboard
                Stroket.this.computeKeyWidths(sound.layoutMode);
                Stroket.this.switchLanguage(Stroket.this.currentKeyboardIndex, true);
                if (sound.showTips) {
                    Stroket.this.showRandomTip();
                    Stroket.this.handler.sendEmptyMessageDelayed(10, 10000L);
                } else if (sound.topLabelText == null) {
                    Stroket.this.keyboardView.setTopLabel(Stroket.this.getString(sound.isFree.booleanValue() ? R.string.strokey_free : R.string.strokey));
                } else {
                    Stroket.this.keyboardView.setTopLabel(sound.topLabelText);
                }
                Stroket.this.keyboardView.setEditButton(false);
                Stroket.this.keyboardView.scheduleEditMode();
            } else if (i == 10) {
                Stroket.this.keyboardView.setTopLabel("");
                Stroket.this.handler.sendEmptyMessageDelayed(11, 500L);
            } else if (i == 11) {
                if (sound.topLabelText == null) {
                    Stroket.this.keyboardView.setTopLabel(Stroket.this.getString(sound.isFree.booleanValue() ? R.string.strokey_free : R.string.strokey));
                } else {
                    Stroket.this.keyboardView.setTopLabel(sound.topLabelText);
                }
            } else if (i == 13) {
                Stroket.this.dismissNotice();
            } else if (i == 14) {
                sound.layoutMode = 6;
                Stroket.this.computeKeyWidths(sound.layoutMode);
                Stroket.this.releaseKey2(Stroket.this.currentKeyboardIndex);
                Stroket.this.keyboardView.invalidateAllKeys();
            } else if (i == 15) {
                // Re-posts itself every 50 ms while key 67 stays pressed, counting arg1 down; once
                // arg1 goes below 0 or the key is released, key 67 is set to state 2. For example,
                // arg1 20 allows about one second.
                if (Stroket.this.getKey(67).pressed && message.arg1 >= 0) {
                    Message message2 = new Message();
                    message2.arg1 = message.arg1 - 1;
                    message2.what = 15;
                    Stroket.this.handler.sendMessageDelayed(message2, 50L);
                } else {
                    Stroket.this.keyboardView.setKeyState(2, 67);
                }
            } else if (i == 17) {
                // A nonzero arg1 leaves edit mode at once and clears the timer. Zero cancels
                // pending messages 19 and 6 and shows the start guide after 100 ms.
                if (message.arg1 != 0) {
                    Stroket.this.lastTimerTime = -1L;
                    Stroket.this.toggleEditMode();
                } else {
                    Stroket.this.handler.removeMessages(19);
                    Stroket.this.handler.removeMessages(6);
                    Stroket.this.handler.sendEmptyMessageDelayed(19, 100L);
                }
            } else if (i == 18) { // Composing state auto-reset
                if (!Stroket.this.composing) {
                    return;
                }
                if (Stroket.this.composingText.length() == 0) {
                    Stroket stroket2 = Stroket.this;
                    stroket2.composingText = stroket2.getCurrentInputConnection().getTextBeforeCursor(10, 0);
                } else {
                    CharSequence textBeforeCursor2 = Stroket.this.getCurrentInputConnection().getTextBeforeCursor(10, 0);
                    if (!Stroket.this.composingText.equals(textBeforeCursor2)) {
                        Stroket.this.toggleEditMode();
                        Stroket.this.composingText = "";
                        return;
                    }
                }
                sendEmptyMessageDelayed(18, 1000L);
            }
        }
    };
    int offsetX = 0;
    int displayWidth = 0;
    Boolean isHeld = false;
    PopupWindow dialogPopup = null;
    List<String[]> dictEntries = null;
    List<Pair<String, Integer>> labelPairs = null;

    String[] candidates = null;
    String currentLanguage2 = null;
    HashMap<String, SpellingCorrector> dictionaries = new HashMap<>();
    boolean composing2 = false;
    int pendingIndex = -1;

    /**
     * Throws if the layout at currentKeyboardIndex is null or has a null langCode.
     */
    private boolean isKorean() {
        return layouts[currentKeyboardIndex].langCode.equals("ko");
    }

    /**
     * True only for keyboard indexes 0 to 2 whose layout is not Korean.
     */
    private boolean isHangulLayer() {
        return currentKeyboardIndex <= 2 && !isKorean();
    }

}
