package com.jalnoza.silo.strokey;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Stroket extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener  {
    private final int initialLayer;
    final int primaryMode;
    final int secondaryMode;
    private KeyboardLayout[] layouts;
    private int currentKeyboardIndex;
    private TSKeyboardView keyboardView;
    private boolean alternateMode;
    private int languageIndex;
    private Boolean capsLock;
    private Boolean capsLocked;
    private Boolean capsLock2;
    boolean composing2;
    String currentLanguage;
    Vibrator vibrator;
    PopupWindow candidatePopup;
    Handler handler;
    Boolean isHeld;

    private List<Keyboard.Key> keys;
    private int lastKeyCode;
    private int hanjaKey;
    private int currentKeyCode;
    private long lastReleaseTime;
    private int hanjaStart;
    private int hanjaEnd;

    int imeOptions;
    int actionId;
    int candidateIndex;
    int pendingCount;
    String[] labels;
    String pendingText;

    boolean settingsLoaded;

    class Candidate {
        String key, label;
        Candidate(String k, String lb) {
            key = k;
            label = lb;
        }
    }

    private void loadPreferences() {
        // verify/reset key-mappings/preferences
        SharedPreferences sp = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        String ver = sp.getString("stroketVer", "none");

        // A missing version and any version other than "v1.1" both reset the settings. Only "v1.1"
        // loads the stored values below.
        if(ver.equals("none"))
            resetState2();
        else {
            if (!ver.equals("v1.1"))
                resetState2();
            else {
                PopupColorTheme.enabled = sp.getBoolean("freeVer", true);
                PopupColorTheme.lastColorIndex = sp.getInt("bgColor", 0);
                PopupColorTheme.defaultColorIndex = sp.getInt("btnColor", 9);
                PopupColorTheme.fallbackIndex = sp.getInt("btnHeight", 2);
                PopupColorTheme.maxDelayMs = sp.getInt("prevShowLongTime", 1000);
                PopupColorTheme.colorIndex = sp.getInt("layoutWidth", 0);
                PopupColorTheme.dirty = sp.getBoolean("useHistory", false);
                PopupColorTheme.showShadow = sp.getBoolean("usePreview", true);
                PopupColorTheme.visible = sp.getBoolean("useTopNumKey", false);
                PopupColorTheme.rounded = sp.getBoolean("useLongKey", false);
                PopupColorTheme.useRandomColor = sp.getBoolean("useAutoCorrection", true);
                PopupColorTheme.transparent = sp.getBoolean("useSpace2ForDotInput", false);
                PopupColorTheme.autoHide = sp.getBoolean("useSound", false);
                PopupColorTheme.vibrate = sp.getBoolean("useVibration", false);
                PopupColorTheme.sound = sp.getBoolean("useSwipeForNewKey", true);
                PopupColorTheme.hidden = false;
                PopupColorTheme.clickCount = sp.getInt("lastLanguage", 0);
                PopupColorTheme.tapCount = sp.getInt("langMode1", 0);
                PopupColorTheme.retryCount = sp.getInt("langMode2", 0);
                PopupColorTheme.scaleY = sp.getFloat("longKeySensitivity", 1.0f);
                PopupColorTheme.scaleX = sp.getFloat("fontSizeRatio", 1.0f);
                PopupColorTheme.scaleZ = sp.getFloat("buttonEdgeSize", 1.0f);
                PopupColorTheme.useCustomBackground = sp.getBoolean("useAutoCaps", false);
                PopupColorTheme.scaleFactor = sp.getFloat("centerBtnWidthRatio", 1.1f);
                PopupColorTheme.ready = sp.getBoolean("switchSpaceAndDel", false);
                PopupColorTheme.title = sp.getString("majorLang", "ko");
                PopupColorTheme.subtitle = sp.getString("subLang", "en");
                PopupColorTheme.lastWord = sp.getString("acDenyStrs", "");
                PopupColorTheme.wordMatched = false;
                PopupColorTheme.matchedWord = sp.getString("tipDone", "00000000000000000000");
                PopupColorTheme.forceColor = sp.getBoolean("useWidenSpace", false);
                PopupColorTheme.loaded = sp.getBoolean("useEditTopBar", true);
                PopupColorTheme.maxRecent = sp.getInt("curLayoutMode", 6);
                PopupColorTheme.userTopLabel = sp.getString("userSetTopLabel", null);
            }
        }

        // hidden is true exactly when a reset happened above, and the version key is then
        // rewritten so later loads take the restore path.
        if(ver.equals("none") || !ver.equals("v1.1"))
            PopupColorTheme.hidden = true;

        if(!ver.equals("v1.1"))
            saveString("stroketVer", "v1.1");

        // A long-press preview delay above 5000ms turns the popup off.
        if(PopupColorTheme.maxDelayMs > 5000)
            PopupColorTheme.popupShown = false;
        else
            PopupColorTheme.popupShown = true;

        // Language mode 1 needs a sub-language, so it falls back to 0 when the sub-language is
        // "none".
        if(PopupColorTheme.clickCount == 1) {
            if(PopupColorTheme.subtitle.equals("none"))
                PopupColorTheme.clickCount = 0;
        }

        checkFreeVersion(true);
        settingsLoaded = true;
    }


    private void refreshKeyboard() {
        saveSettings(false);
    }

    TextView createKeyView(int keyCode, String label, int width, int height, float sizeRatio) {
        TextView v = new TextView(keyboardView.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Keys whose code falls in [hanjaStart, hanjaEnd) are drawn in the accent colour; hanjaEnd
        // itself is excluded.
        boolean parent = (keyCode >= hanjaStart && keyCode < hanjaEnd);

        v.setId(keyCode);
        v.setText(label);
        v.setTextColor(label == "\u2327" ? 0xff005493 : parent ? 0xff2E75B6 : 0xff555555);
        v.setBackgroundColor(0x00000000);
        float fontSize;
        // Font size is a share of the key width scaled by sizeRatio, e.g. width 100 and ratio 1.0
        // gives 60px for the erase glyph and 40px otherwise. The integer division happens before
        // scaling, so width 99 gives 59 and 39, not 59.4 and 39.6.
        if (label == "\u2327") fontSize = width * 60 / 100 * sizeRatio;
        else fontSize = width * 40 / 100 * sizeRatio;
        // Caps the font at 55% of the height, so a key 200 wide and 60 tall gets 33px instead of
        // 80px.
        if (fontSize > height * 55 / 100) fontSize = height * 55 / 100;
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        v.setLayoutParams(lp);
        v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return v;
    }

    private void updateKeyCodes() {
        layouts[currentKeyboardIndex].getRowWidths();

        int p = 0;
        boolean replaced;
        int p_ar = 0;
        int p_lang = 0;

        for (Keyboard.Key key : keys) {
            // The view may have more keys than the layout; extra keys keep their old codes.
            if (p >= layouts[currentKeyboardIndex].keys.size()) break;
            // Zero-width keys are spacers and do not consume a layout slot, so p only advances for
            // visible keys.
            if (key.width == 0) continue;

            key.codes[0] = layouts[currentKeyboardIndex].keys.get(p).code;
            if (key.codes[0] == 64) {
                p_ar = p;
            } else if (key.codes[0] == 67) {
                p_lang = p;
            }

            replaced = false;

            // With no second layout present, code 63 on layouts 0-1 and code 77 on layouts 2-3
            // become the "@#" key with code 81.
            if (layouts[1] == null && currentKeyboardIndex < 2 && layouts[currentKeyboardIndex].keys.get(p).code == 63) {
                key.codes[0] = 81;
                key.label = "@#";
                replaced = true;
            } else if (layouts[1] == null && currentKeyboardIndex >= 2 && layouts[currentKeyboardIndex].keys.get(p).code == 77) {
                key.codes[0] = 81;
                key.label = "@#";
                replaced = true;
            }

            // Without a replacement, the code copied above is kept.
            if (replaced == false)
                key.codes[0] = layouts[currentKeyboardIndex].keys.get(p).code;
            p++;
        }

        // swap the two keys when they sit side by side
        if (PopupColorTheme.ready && (Math.abs(p_ar - p_lang) == 1)) {
            keys.get(p_ar).codes[0] = 67;
            keys.get(p_lang).codes[0] = 64;
        }
    }

    List<String> getSpecialChars(Character primaryChar) {
        Character[] sub_starts = { '\u3131', '\u3134', '\u3137', '\u3139', '\u3141', '\u3142', '\u3145', '\u3147', '\u3148', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e', '\u3132', '\u3138', '\u3143', '\u3146',
                ' ',
                '.' };

        // The skip flag is set only once, so just the first field on the matching line (the key
        // itself) is dropped.
        boolean skip = true;
        List<String> cand_keys = new ArrayList<String>();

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
                cand_keys.add(keyName);
        } else if (primaryChar.equals('!')) {
            String[] keyNames = { ".", ",", "?", "!", "\'", "\"", ";", ":", "@", "#", "$", "%", "^", "&", "*", "-", "~", "_", "=", "+", "(", ")", "/", "\u2661", "\u2665", "|", "\\", "\u00A1", "\u00BF",
                    "[", "]", "{", "}", "<", ">", "\u00AB", "\u00BB", "\u300C", "\u300D", "\u2606", "\u203B", "\u2022", "\u00A7", "\u00A4", "`", "\u2018", "\u2019", "\u201C", "\u201D", "\u2026", "\u00B5", "\u00AC",
                    "\u00B9", "\u00B2", "\u00B3", "\u00AA", "\u00BA", "\u00B1", "\u00BD", "\u2153", "\u2154", "\u00BC", "\u00BE", "\u00A6", "\u00B6", "\u00E6", "\u00DF", "\u2116" };
            for (String keyName : keyNames)
                cand_keys.add(keyName);
        } else if (primaryChar.equals('?')) {
            String[] keyNames = { ".", ",", "?", "\u00BF", "!", "\u00A1", "\'", "\"", ";", ":", "@", "#", "$", "%", "^", "&", "*", "-", "~", "_", "=", "+", "(", ")", "/", "\u2661", "\u2665", "|", "\\",
                    "[", "]", "{", "}", "<", ">", "\u00AB", "\u00BB", "\u300C", "\u300D", "\u2606", "\u203B", "\u2022", "\u00A7", "\u00A4", "`", "\u2018", "\u2019", "\u201C", "\u201D", "\u2026", "\u00B5", "\u00AC",
                    "\u00B9", "\u00B2", "\u00B3", "\u00AA", "\u00BA", "\u00B1", "\u00BD", "\u2153", "\u2154", "\u00BC", "\u00BE", "\u00A6", "\u00B6", "\u00E6", "\u00DF", "\u2116" };
            for (String keyName : keyNames)
                cand_keys.add(keyName);
        } else {
            try {
                InputStream is = getResources().openRawResource(R.raw.special_utf8);
                if (is != null) {
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    while((line = br.readLine()) != null) {
                        String[] words = line.split(",");
                        if (words[0].equals(primaryChar.toString())) {
                            // For space and '-' each comma-separated field is a whole candidate.
                            // For other keys the second field is split into single chars, so
                            // surrogate-pair emoji there would be cut in half.
                            if (primaryChar.equals(' ') || primaryChar.equals('-')) {
                                for (String word:words) {
                                    if (skip) { // skip first(default)
                                        skip = false;
                                        continue;
                                    }
                                    cand_keys.add(word);
                                }
                            } else {
                                for (int ix = 0; ix < words[1].length(); ix++) {
                                    cand_keys.add(words[1].substring(ix, ix+1));
                                }
                            }
                            // Only the first line whose first field matches is used.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("", e.toString());
            }
        }

        return cand_keys;
    }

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

        // The list alternates lower and upper case, a, A, b, B and so on, 52 entries long. The
        // isUpperCase argument does not change it.
        for (String item : list) {
            alphabet.add(item);

            // to UPPER pair
            alphabet.add(item.toUpperCase());
        }

        return alphabet;
    }

    List<String> getLetterCandidates(boolean isCaps, boolean isSpecial) {
        List<String> cand_keys = new ArrayList<String>();

        List<String> langList = getSettings().languages;
        String code = getSettings().langCode;

        if (isSpecial) {
            String[] keyNames = null;
            if (code.equals("pt")) {
                keyNames = new String[]{"\u00E0", "\u00E2", "\u00F4", "\u00F5", "\u00FA"};
            } else if (code.equals("fr")) {
                keyNames = new String[]{"\u00E2", "\u00E7", "\u00E6", "\u0153", "\u00EB", "\u00EE", "\u00EF", "\u00F9", "\u00FB", "\u00FC"};
            } else if (code.equals("nl")) {
                keyNames = new String[]{"\u00E4", "\u00EB", "\u00EF", "\u00F6", "\u00FC"};
            }

            // cand_keys is always empty at this point, so the size check never blocks. Special
            // letters are uppercased if any caps flag is set; a null flag would throw here.
            if (keyNames != null && cand_keys.size() == 0) {
                for (String keyName : keyNames) {
                    if (capsLock2 || capsLocked || capsLock)
                        keyName = keyName.toUpperCase();
                    cand_keys.add(keyName);
                }
            }
        }

        for(String ls:langList) {
            String[] ks = ls.split(",");
            // Each language entry is "key,chars". Only entries whose key case matches isCaps
            // contribute, one candidate per char of the second field.
            if(isCaps == Character.isUpperCase(ks[0].charAt(0))) {
                for(int ix = 0; ix < ks[1].length(); ix++)
                    cand_keys.add(ks[1].substring(ix, ix+1));
            }
        }

        return cand_keys;
    }

    void updateEditorInfo() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int inputType;
        int variant;

        boolean castMode = false;
        boolean wordMode = false;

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


        // Number and phone fields force layout 3. Text fields showing layout 2 or 3 go back to the
        // language layout, with index 0 used when languageIndex is 2 or more.
        if(castMode) {
            releaseKey2(3);
        } else {
            if (currentKeyboardIndex == 2 || currentKeyboardIndex == 3) {
                if (languageIndex < 2) releaseKey2(languageIndex);
                else releaseKey2(0);
            }
        }

        // Email fields select candidate set 1; every other field resets it to 0.
        final int c = wordMode ? 1:0;
        if(c != candidateIndex)
            candidateIndex = c;

        imeOptions = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        currentLanguage = editorInfo.actionLabel != null ? editorInfo.actionLabel.toString() : null;
        actionId = editorInfo.actionId;

        // The Enter label is refreshed after the action and label are read, so it reflects the new
        // field.
        updateKeyLabel(KeyEvent.KEYCODE_ENTER, 0, true);
    }

    @Override
    public void onKeyDown2(int keyCode) {
        handlePress(keyCode, true);
    }

    public void bumpTipCount(int pos, int n) {
        char last_count = PopupColorTheme.matchedWord.charAt(pos);
        // Each char of the "tipDone" string is a per-tip counter that stops growing at '3'. A
        // counter at '2' with n = 2 still becomes '4', because the check runs before the add. pos
        // must be inside the string.
        if (last_count >= '3') return;

        last_count += n;
        Character count = last_count;

        PopupColorTheme.matchedWord = PopupColorTheme.matchedWord.substring(0, pos) + count.toString() + PopupColorTheme.matchedWord.substring(pos+1);
        saveString("tipDone", PopupColorTheme.matchedWord);
    }

    @Override
    public void onKeyUp(int keyCode, String text) {
        Log.i(">>>", "onTsKey: primaryCode:" + keyCode);
        // A null text means the key cycles instead of committing.
        if (text != null) {
            layouts[currentKeyboardIndex].setCount(0);

            if (capsLocked) capsLocked = false;
            pressKey(keyCode);
            lastKeyCode = 0;

            // The first text key after an alternate-mode switch only clears the mode and is not
            // committed.
            if (isTextCode(keyCode) && alternateMode) {
                alternateMode = false;
                return;
            } else
                commitKeyText(getCurrentInputConnection(), text);

        } else
            cycleKey(keyCode, null, true);
    }

    public void handlePress(int keyCode, boolean isPress) {
        Log.i(">>>", "----------onPress: " + keyCode + " fromPreview: " + isPress);
        // While the candidate popup is open, presses are only recorded in isHeld; no sound,
        // vibration or timer is started.
        if ((candidatePopup != null && candidatePopup.isShowing())) {
            isHeld = true;
            return;
        }

        if (PopupColorTheme.autoHide)
            playKeySound(keyCode);

        if (PopupColorTheme.vibrate) {
            // VibrationEffect exists from API 26, so older devices use the deprecated duration
            // call.
            if (Build.VERSION.SDK_INT > 25) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
            } else {
                vibrator.vibrate(50);
            }
        }

        if(PopupColorTheme.keepAlive) {
            PopupColorTheme.keepAlive = false;
            keyboardView.requestFullRedraw();
        }

        if (!isPress)
            keyboardView.setKeyState(0, keyCode);

        currentKeyCode = keyCode;
        // Codes 68 and 69 are excluded from the remembered text key.
        if (keyCode != 69 && keyCode != 68 && isTextCode(keyCode))
            hanjaKey = keyCode;

        lastReleaseTime = System.currentTimeMillis();

        int altCode = layouts[currentKeyboardIndex].getAlternateCode(keyCode);
        // The long-press delay scales with the sensitivity setting, e.g. 1.0 gives 280ms. Keys
        // with an alternate code outside 62 and 76-82 wait 800ms instead.
        int gap = (int)(PopupColorTheme.scaleY * 280.0f);

        if (altCode > 0) {
            if (altCode != 76 && altCode != 62
                    && altCode != 77 && altCode != 78 && altCode != 79
                    && altCode != 80 && altCode != 81 && altCode != 82) gap = (int)(PopupColorTheme.scaleY * 800.0f);
            // All long-press timers use message what=0, so a key handler that cancels message 0
            // clears any pending one.
            handler.sendEmptyMessageDelayed(0, gap);
            Log.i(">>>", "TIMER_ID_LONG_KEY : set");
        } else {
            String altLabel = layouts[currentKeyboardIndex].getAltLabel(keyCode);

            if (altLabel != null) {
                Message m = new Message();
                m.what = 0;
                // arg1 marks whether the long-press timer came from a direct press (0x1234CAFE) or
                // from the preview path (0).
                if (isPress) m.arg1 = 0x1234CAFE;
                else m.arg1 = 0;
                handler.sendMessageDelayed(m, gap);
                Log.i(">>>", "TIMER_ID_LONG_KEY : set");
            } else {
                if (keyCode == 61) {
                    handler.sendEmptyMessageDelayed(0, gap);
                    Log.i(">>>", "TIMER_ID_LONG_KEY : set");
                }
            }
        }

        // On a preview-path press of a different key, the previous text key's label is restored,
        // and Del, Enter, 64 or 70 also clear the locked caps.
        if (!isPress) {
            if (isTextCode(lastKeyCode) && keyCode != lastKeyCode) {
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == 64
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == 70)
                    capsLocked = false;

                updateKeyLabel(lastKeyCode, 0, true);
            }
        }

        // Every press that gets past the popup check ends alternate mode.
        alternateMode = false;
    }

}
