package com.jalnoza.silo.strokey;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener  {

    private Boolean capsLocked;
    private Boolean shiftLocked;
    private int lastKeyCode;
    private int hanjaKey;  // hanja key index
    private int currentKeyCode;
    private long lastKeyTime;
    private long lastReleaseTime;
    private boolean alternateMode;
    private boolean pendingReset;
    private boolean altLayout;
    private int hanjaStart;
    private int hanjaEnd;
    private TSKeyboardView keyboardView;
    private int currentKeyboardIndex;
    private int previousKeyboardIndex;
    private HangulComposer composer;
    private Boolean capsLock2;
    PopupWindow candidatePopup;
    Vibrator vibrator;
    private final int doubleTapWindow;
    private final int rowCount;
    private final int keyDelay;
    private final int keyHeightDelay;
    private final int autoRepeatDelay;
    final int keyWidth;
    final int keyHeight;
    private KeyboardLayout[] layouts;
    PopupWindow infoPopup;
    int imeOptions;
    String currentLanguage;
    int candidateIndex;
    int actionId;
    boolean enterOverride;
    boolean settingsLoaded;
    Handler mHandler;
    int offsetX;
    int displayWidth;
    Boolean inputBlocked;
    List<String[]> dictEntries;
    String[] candidates;
    String currentWord;
    boolean transparent;

    class Candidate {
        String key;
        String label;
        Candidate(String hanja, String korean) {
            this.key = hanja;
            this.label = korean;
        }
    }

    /**
     * Handles one key event. Order matters: the long-press timer is cancelled, a key that follows
     * a slide is dropped, the composer is synced with the text, and only then is the slide key's
     * code used in place of primaryCode.
     */
    public void processKey(int primaryCode, int[] keyCodes, boolean longPress) {
        if (inputBlocked) {
            return;
        }
        Log.i("inkey", ">>>Input Key : " + primaryCode);
        keyboardView.setKeyState(1, primaryCode);
        // A pending message 0 is the long-press timer. It is removed so it cannot fire after this
        // key has been handled.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
            Log.i(">>>", "TIMER_ID_LONG_KEY : remove - onKey , primary:" + primaryCode);
        }

        // a key event that follows a slide input is swallowed once
        if ((isCharacterKey(primaryCode) || primaryCode == 61) && alternateMode) {
            alternateMode = false;
            return;
        }
        if ((primaryCode == 64 || primaryCode == 70 || primaryCode == 62 || primaryCode == 71
                || primaryCode == 66 || primaryCode == 63 || primaryCode == 67) && alternateMode) {
            alternateMode = false;
            return;
        }

        InputConnection ic = getCurrentInputConnection();
        readTextAfterCursor(ic, 10);
        CharSequence c = getTextBeforeCursor2(ic, 1);
        // The composer is reset when the character before the cursor is no longer the one being
        // composed, for example after the cursor moved. Without this, jamo would join onto
        // unrelated text.
        if (isKorean() && (c == null || c.length() == 0 || c.charAt(0) != composer.getComposed()))
            composer.reset();

        // A one-shot caps state set on one key ends when a different key arrives, and that earlier
        // key's cycle state is cleared.
        if (capsLocked && lastKeyCode != primaryCode) {
            capsLocked = false;
            cycleKeyState(lastKeyCode, false);
        }

        // This runs after the caps and composer checks, so those use the code of the key actually
        // pressed.
        Keyboard.Key slideKey = keyboardView.getSlideKey();
        if (slideKey != null) {
            primaryCode = slideKey.codes[0];
        }

        switch (primaryCode) {
            case 77: {
                if (capsLock2) {
                    capsLock2 = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int previous = previousKeyboardIndex;
                // 1 - previous toggles between layouts 0 and 1. The switch is skipped when slot 1
                // is null, which setLanguagePair leaves when the secondary language has no layout.
                if (layouts[1 - previous] != null) {
                    switchKeyboard(1 - previous);
                }
                lastKeyCode = 0;
                break;
            }
            case 79:
            case 81: {
                if (capsLock2) {
                    capsLock2 = false;
                    refreshKeys();
                }
                if (candidatePopup != null && candidatePopup.isShowing()) {
                    dismissConversionPopup();
                    break;
                }
                if (primaryCode == 81) {
                    Log.i("", "+++++++++++++++ CreateHanjaView");
                }
                showConversionView(primaryCode);
                break;
            }
            case 61: {
                if (!shiftLocked) {
                    if (capsLock2) {
                        capsLock2 = false;
                    } else if (System.currentTimeMillis() - lastReleaseTime >= KeySettings.speedFactor * 280.0F) {
                        shiftLocked = true;
                    } else {
                        capsLock2 = true;
                    }
                } else {
                    shiftLocked = false;
                }
                refreshKeys();
                lastKeyCode = 0;
                break;
            }
            case 62: {
                if (capsLock2) {
                    capsLock2 = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int index = currentKeyboardIndex;
                // Only indices 0 and 1 are stored as previous, so leaving layout 2 or 3 returns to
                // a language layout and never to the other symbol layout.
                if (index < 2) {
                    previousKeyboardIndex = index;
                }
                switchKeyboard(2);
                lastKeyCode = 0;
                break;
            }
            case 63: {
                if (capsLock2) {
                    capsLock2 = false;
                }
                layouts[currentKeyboardIndex].setCount(0);
                int index = currentKeyboardIndex;
                // From layout 2 or 3 this returns to the stored language layout. From 0 or 1 it
                // toggles to the other one.
                switchKeyboard(index >= 2 ? previousKeyboardIndex : 1 - index);
                lastKeyCode = 0;
                break;
            }
            case 64:
            case 70: {
                if (capsLock2) {
                    capsLock2 = false;
                    refreshKeys();
                }
                if (isKorean()) {
                    composer.reset();
                }
                // A second consecutive space directly after a word character becomes a period.
                // "hi" + space + space gives "hi. ": the first space is deleted and ". " is
                // committed.
                if (KeySettings.doubleSpacePeriod && lastKeyCode == primaryCode) {
                    CharSequence twoBefore = getTextBeforeCursor2(ic, 2);
                    String text;
                    if (twoBefore.length() == 2 && twoBefore.charAt(1) == ' '
                            && isWordCharacter(twoBefore.charAt(0))) {
                        deleteChar(ic);
                        finishComposing(true);
                        text = ". ";
                    } else {
                        finishComposing(true);
                        text = " ";
                    }
                    commitString(ic, text);
                } else {
                    finishComposing(true);
                    commitString(ic, " ");
                    lastKeyCode = 0;
                }
                if (needsAutoCap()) {
                    updateAutoCap(true);
                }
                break;
            }
            case 65:
                break;
            case 66: {
                if (capsLock2) {
                    capsLock2 = false;
                    refreshKeys();
                }
                if (isKorean()) {
                    composer.reset();
                }
                if (enterOverride) {
                    handleEnterAction();
                } else {
                    Log.i("ime", "===================>mImeOption: " + imeOptions);
                    sendKey(ic, 66);
                }
                lastKeyCode = 0;
                break;
            }
            case 67: {
                if (capsLock2) {
                    capsLock2 = false;
                    refreshKeys();
                }
                // the longer backspace is held, the more characters are deleted at once
                int count;
                // The delete count grows with the time since the last release. Under 2 s deletes
                // 1, from 2 s deletes 4, from 4 s deletes 8, from 6 s deletes 11, and from 8 s
                // deletes 15. At 5000 ms, 8 characters go.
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
                // Only the 11 and 15 counts go through deleteChars in one call. Smaller counts
                // repeat handleBackspace so composing state is honoured for each character.
                if (count <= 10) {
                    for (int i = 0; i < count; i++) {
                        handleBackspace(ic);
                    }
                } else {
                    deleteChars(ic, count);
                }
                updateAfterDelete();
                // If the delete left capsLock2 set, treating the code as 61 stops the block after
                // the switch from turning it into capsLocked.
                if (capsLock2) {
                    primaryCode = 61;
                }
                lastKeyCode = 0;
                keyboardView.dismissPreview();
                break;
            }
            case 71: {
                if (capsLock2) {
                    capsLock2 = false;
                }
                int index = currentKeyboardIndex;
                if (index < 2) {
                    previousKeyboardIndex = index;
                }
                switchKeyboard(3);
                lastKeyCode = 0;
                break;
            }
            default: {
                if (primaryCode == 0) {
                    break;
                }
                if (isKorean()) {
                    // Repeating the same key cycles through its states. The cycle restarts on a
                    // different key, on a key with only one state, or at the end of the cycle. A
                    // long press forces input state 2 and clears that key's cycle.
                    if (lastKeyCode != primaryCode) {
                        layouts[currentKeyboardIndex].setCount(0);
                    } else if (1 == layouts[currentKeyboardIndex].getStateCount(primaryCode) || longPress) {
                        if (longPress) {
                            setInputState(2);
                            layouts[currentKeyboardIndex].setCount(0);
                            cycleKeyState(primaryCode, false);
                        } else {
                            layouts[currentKeyboardIndex].setCount(0);
                        }
                    } else if (layouts[currentKeyboardIndex].isCycleEnd(primaryCode)) {
                        layouts[currentKeyboardIndex].setCount(0);
                    } else {
                        commitComposing(ic, true);
                        layouts[currentKeyboardIndex].nextState(primaryCode);
                        setInputState(0);
                    }
                    commitKey(ic, primaryCode);
                } else if (lastReleaseTime != 0L && isEnglish()) {
                    if (capsLock2) {
                        capsLock2 = false;
                        refreshKeys();
                        updateShiftKey(primaryCode);
                        capsLocked = true;
                    }
                    if (lastKeyCode == primaryCode) {
                        if (1 == layouts[currentKeyboardIndex].getStateCount(primaryCode) || longPress) {
                            if (!longPress) {
                                layouts[currentKeyboardIndex].setCount(0);
                            }
                            capsLocked = false;
                        } else if (!layouts[currentKeyboardIndex].isCycleEnd(primaryCode)) {
                            commitComposing(ic, true);
                            layouts[currentKeyboardIndex].nextState(primaryCode);
                            setInputState(0);
                        } else {
                            layouts[currentKeyboardIndex].setCount(0);
                        }
                    } else {
                        layouts[currentKeyboardIndex].setCount(0);
                    }
                    commitKey(ic, primaryCode);
                    // One-shot caps ends once the typed key cannot cycle further, either because
                    // it has a single state or because the count is back at 1.
                    if (capsLocked && (layouts[currentKeyboardIndex].getStateCount(primaryCode) == 1
                            || 1 == layouts[currentKeyboardIndex].getCount())) {
                        capsLocked = false;
                        updateShiftKey(primaryCode);
                    }
                } else {
                    int index = currentKeyboardIndex;
                    // On layouts other than 0–3, character keys that are neither Korean nor
                    // English commit nothing here.
                    if (index == 2 || index == 3) {
                        if (lastKeyCode != primaryCode) {
                            layouts[currentKeyboardIndex].setCount(0);
                        } else if (1 == layouts[currentKeyboardIndex].getStateCount(primaryCode) || longPress) {
                            if (!longPress) {
                                layouts[currentKeyboardIndex].setCount(0);
                            }
                        } else if (layouts[currentKeyboardIndex].isCycleEnd(primaryCode)) {
                            layouts[currentKeyboardIndex].setCount(0);
                        } else {
                            commitComposing(ic, true);
                            layouts[currentKeyboardIndex].nextState(primaryCode);
                            setInputState(0);
                        }
                        commitKey(ic, primaryCode);
                    }
                }
                if (pendingReset) {
                    pendingReset = false;
                }
                if (!longPress) {
                    cycleKeyState(primaryCode, true);
                }
                break;
            }
        }

        // A one-shot capsLock2 turns into capsLocked after any key other than 69, 68 or 61, so the
        // next different key then releases it through the check near the top.
        if (primaryCode != 69 && primaryCode != 68 && primaryCode != 61 && capsLock2) {
            capsLocked = true;
            capsLock2 = false;
            refreshKeys();
        }
        // After a long press lastKeyCode is cleared so the next tap on the same key starts a new
        // cycle rather than advancing one.
        if (longPress) {
            lastKeyCode = 0;
        } else {
            lastKeyCode = primaryCode;
        }
        lastKeyTime = System.currentTimeMillis();
    }

    @Override
    public void onKeyPushed(Keyboard.Key key) {
        // A slide already being handled ignores further pushes until processKey clears
        // alternateMode.
        if (alternateMode) return;

        lastKeyCode = 0;
        InputConnection ic = getCurrentInputConnection();
        CharSequence c = getTextBeforeCursor2(ic, 1);
        if (isKorean() && (c== null || c.length()==0 || c.charAt(0) != composer.getComposed() ))
            composer.reset();

        Log.i("", "---Slide Left");

        mHandler.removeMessages(0);

        String c1 = layouts[currentKeyboardIndex].getLabel(key.codes[0], 0).toString();

        // The slide table row holds its output text in element 2. Nothing is committed when the
        // row or that element is missing.
        String comb2[] = findSlideEntry(getSettings().langCode, c1);

        if (comb2 != null && comb2[2] != null) {
            int shift = 0;
            // Set before committing so the key event that ends this slide is swallowed by
            // processKey.
            alternateMode=true;
            // Shift applies only for one-shot capsLock2, not while capsLocked holds. It is cleared
            // right after one slide character.
            if ((this.capsLock2) && !capsLocked) {
                shift = 1;
            }
            layouts[currentKeyboardIndex].setCount(0);
            if(shift == 1) refreshKeys();
            commitSlideText(ic, comb2[2]);
            cycleKeyState(key.codes[0], false);
            if(shift == 1 ) {
                capsLock2 = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }
            cycleKey(key.codes[0],false, true);
            keyboardView.showPreview(getKey(currentKeyCode), comb2[2], false, true);
        }
    }

    // counts how often a word was rejected, stored as "word:count," entries
    void recordDeniedWord(String word) {
        String[] entries = KeySettings.deniedStrings.split(",");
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
        KeySettings.deniedStrings = !found ? result + word + ":1" : result;
        savePreference("acDenyStrs", KeySettings.deniedStrings);
    }

    void setTopLabel(String text, int delay){
        keyboardView.setTopLabel(text);

        // Removing pending message 10 first means only the newest delay decides when the top label
        // is reset.
        mHandler.removeMessages(10);
        mHandler.sendEmptyMessageDelayed(10, delay);
    }

    void setLanguages(String primary, String secondary) {
        setLanguagePair(primary, secondary, true);

    }

    void setLanguagePair(String primary, String secondary, boolean refresh) {

        if (primary != null) {
            KeyboardLayout layout = createLayout(primary, true);
            // An unknown primary language falls back to the "en" layout, so slot 0 is never left
            // null here.
            if (layout != null) layouts[0] = layout;
            else layouts[0] = createLayout("en", true);
            layouts[0].setCount(KeySettings.defaultCount);
        }

        if (secondary != null) {
            KeyboardLayout layout = createLayout(secondary, false);

            if (layout != null) {
                layouts[1] = layout;
                layouts[1].setCount(KeySettings.defaultCount);
            }
            else layouts[1] = null;

        }


        if (refresh) refreshKeys();
    }

    void showHanjaPopup(final List<Candidate> list, int extra) {
        keyboardView.setLabelVisible(true);
        keyboardView.dismissPreview();

        final Context context = keyboardView.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int keyHeight = keyAt(0).height;
        int keyWidth = keyAt(0).width;
        int keyX = keyAt(0).x;
        final PopupWindow popup = new PopupWindow(context);
        candidatePopup = popup;

        RelativeLayout relativeLayout = null;
        // Inflation is tried up to three times. The popup is not shown when every attempt fails.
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
                // -1 in both bounds marks that no hanja range is active.
                hanjaStart = -1;
                hanjaEnd = -1;
            }
        });
        LinearLayout llayout=(LinearLayout)relativeLayout.findViewById(R.id.mainLayout);
        popup.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (keyboardView.portrait == true)? R.drawable.hanja_bg_none : R.drawable.hanja_bg_nonel));
        int num = 0;
        View.OnClickListener onSelected = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each row's id is its index in list, assigned by num++, so getId() selects the
                // matching candidate.
                Candidate c = list.get(v.getId());
                InputConnection ic = getCurrentInputConnection();

                String word = getWordAfterCursor();
                int len=word.length();
                if (len >=0 ) onSwipe(len);

                // One character is deleted per character of the candidate key before the candidate
                // is committed.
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
            // Rows are 70% of a key height, so a 100 px key gives 70 px rows. Text is 45% of a key
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyHeight*7/10);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            layout.setId(num++);
            layout.setBackgroundColor(Color.TRANSPARENT);

            TextView view = new TextView(context);
            ViewGroup.LayoutParams params2;

            int width =keyWidth *2;
            // With extra 0 the hanja column narrows to two-thirds of a key width, and a label
            // column two keys wide follows it.
            if(extra == 0 ) width = keyWidth *2/3;

            params2 = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setText(candidate.key);
            int kColor = 0xff555555;
            view.setTextColor(kColor);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyHeight*45/100);
            view.setLayoutParams(params2);
            view.setPadding(keyboardView.portrait?keyWidth/10:keyWidth/4, 0,0, 0);
            layout.addView(view);

            if(extra == 0 ) {
                TextView t = new TextView(context);
                t.setText(candidate.label);
                t.setTextColor(kColor);
                t.setBackgroundColor(Color.TRANSPARENT);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyHeight * 45 / 100);
                t.setLayoutParams(new ViewGroup.LayoutParams(keyWidth * 2, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.addView(t);
            }

            layout.setOnClickListener(onSelected);
            llayout.addView(layout);
        }

        // The popup is 90% of the display width and starts 5% in, which centres it. Its height is
        // four key heights and it sits keyHeight/20 above the view's bottom. A 800 px view with
        // 100 px keys gives height 400 and y = 800 - 400 - 5 = 395.
        int popupWidth = displayWidth*9/10;
        int fraction = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, keyHeight*4, dm);
        int iniY = keyboardView.getHeight() - fraction - keyHeight/20;

        // Clipping is off so the popup may extend past the keyboard view's bounds.
        popup.setClippingEnabled(false);
        popup.setWidth(popupWidth);
        popup.setHeight(fraction);
        popup.setAnimationStyle(android.R.style.Animation_Toast);

        int iniX = offsetX+(displayWidth)*5/100;
        popup.showAtLocation(altLayout?keyboardView:keyboardView, Gravity.NO_GRAVITY, iniX, iniY);
    }
}
