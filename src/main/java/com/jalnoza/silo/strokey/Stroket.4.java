package com.jalnoza.silo.strokey;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import java.util.List;

public class Stroket extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener,
        TSKeyboardView.KeyListener {
    private Boolean capsLocked;
    private Boolean capsLock;
    private List<Keyboard.Key> keys;
    private boolean alternateMode;
    private boolean altLayout;
    private TSKeyboardView keyboardView;
    private int currentKeyboard;
    private int currentKeyboardIndex;
    private int languageIndex;
    private HangulComposer composer;
    private Boolean capsLock2;
    PopupWindow symbolPopup;
    Vibrator vibrator;
    private final int keyDelay;
    private final int autoRepeatEnabled;
    private final int minWidth;
    private final int maxWidth;
    private final int keyHeightDelay;
    private final int keyRowCount;
    private final int keyRowHeight;
    private final int keyIconSize;
    private final int keyPaddingTop;
    private final int keyPaddingLeft;
    private final int colorIndex;
    private final int keyPaddingRight;
    private final int keyPaddingBottom;
    private final int keyGap;
    private final int keyTextSize;
    final int keyWidthWide;
    final int keyWidthNarrow;
    private Boolean autoCapitalize;
    private Keyboard[] keyboards;
    private KeyboardLayout[] layouts;
    PopupWindow candidatePopup;
    int offsetX;
    String currentLanguage;
    int actionId;
    int imeOptions;
    boolean composing;
    CharSequence composingText;
    int cursorPos;
    boolean settingsLoaded;
    Handler handler;
    int displayWidth;
    int candidateIndex;
    String[] candidates;
    String pendingText;
    boolean composing2;

    class StringPair {
        String first;
        String second;

        StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    private char lastChar(CharSequence s) {
        // Returns the character '0', not '\0', for null or empty input, so callers testing for
        // '\n' or '.' treat "no text" as an ordinary character.
        if (s == null || s.length() == 0)
            return '0';

        return s.charAt(s.length() - 1);
    }

    private void updateKeyLabel(int code, int count, Boolean shiftUp) {
        if (code == 0)
            return;

        if (!containsKey(code))
            return;

        Keyboard.Key key = getKey(code);
        String newText = null;

        switch (key.codes[0]) {
            case '@':
                if (currentKeyboardIndex >= 2)
                    newText = layouts[languageIndex].findKey('@').text.toString();
                else
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                break;

            case 'F':
                if (currentKeyboardIndex >= 2)
                    newText = layouts[languageIndex].findKey('@').text.toString();
                else
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                break;

            case 66:
                newText = localizedActionLabel();
                break;

            case 77:
                if (currentKeyboardIndex < 2)
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                else if (languageIndex < 0 || languageIndex > 1)
                    newText = layouts[currentKeyboardIndex].getDescription(key.codes[0]).toString();
                else if (layouts[1 - languageIndex] != null)
                    newText = layouts[1 - languageIndex].shiftLabel;
                break;

            // On the language toggle key, index 0 and 1 show the other language's label. When both
            // labels match, the language code is added, for example "En" becomes "En-fr", so the
            // two can be told apart.
            case 63:
                if (currentKeyboardIndex < 2) {
                    if (layouts[1] != null) {
                        // layouts[1] is checked but layouts[1 - currentKeyboardIndex] is read, so
                        // this relies on layouts[0] always being set.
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
                // When any caps flag is set on a letter layer, the base description is upper-cased
                // instead of newText.
                if (isHangulLayer() && (capsLock2 || capsLock || capsLocked)) {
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
        // The key is redrawn with the opposite of the shiftUp flag.
        keyboardView.redrawKey(key, !shiftUp);
    }

    private void cycleKeyState(int code, Boolean shiftUp) {
        cycleKey(code, shiftUp, false);
    }

    private void cycleKey(int code, Boolean shiftUp, Boolean ignoreCaps) {
        if (!autoCapitalize)
            return;

        if (shiftUp) {
            if (isFunctionCode(code))
                return;
        }

        int count = layouts[currentKeyboardIndex].getCount();
        // A shift-up press moves to the next label in the key's cycle and wraps to 0 at the step
        // count; for example with 3 steps the sequence is 0, 1, 2, 0.
        if (shiftUp) {
            ++count;
            int stepCount = layouts[currentKeyboardIndex].getStepCount(code);
            if (count >= stepCount)
                count = 0;
        }

        updateKeyLabel(code, count, ignoreCaps);
    }

    private void deleteChar(InputConnection inputConnection) {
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

    private void handleBackspace(InputConnection inputConnection, Boolean preserve) {
        // A selection is replaced by an empty commit instead of a delete; with preserve set,
        // processing continues and also removes one character.
        CharSequence selectedText = inputConnection.getSelectedText(1);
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
            if (code == '\ufff8' || code == '\ufff9') {
                if (!preserve) {
                    if (composing)
                        deleteLastTopChar();
                    else {
                        // A real DEL key event is sent rather than deleteSurroundingText so the
                        // editor applies its own delete rules, such as removing a whole surrogate
                        // pair.
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                } else
                    deleteChar(inputConnection);
            } else {
                // The composer handed back a shorter syllable: the old one is removed first and
                // the reduced one committed in its place, keeping the net length equal.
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

        // Any backspace cancels a pending substitution so the next key is not replaced by it.
        if (composing2)
            cancelSubstitution();
    }

    private void commitString(InputConnection inputConnection, String s) {
        if (composing)
            appendToTopLabel(s);
        else
            inputConnection.commitText(s, 1);
    }

    private void saveBoolean(String key, boolean value) {
        // Writes are skipped until the settings have been loaded, so the defaults set during reset
        // are not written over stored values.
        if (!settingsLoaded)
            return;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously, so the value is already stored when this returns.
        editor.commit();
    }

    private void setupKeyboard(boolean create, int sym) {
        currentKeyboard = 0;
        ScaledKeyboard keyboard;

        if (create) {
            if (sym == 2) {
                if (PopupColorTheme.visible)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty8_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty8);
            } else if (sym == 1) {
                if (PopupColorTheme.visible)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty7_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty7);
            } else if (sym == 3) {
                if (PopupColorTheme.visible)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty10_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty10);
            } else {
                if (PopupColorTheme.visible)
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty5_num);
                else
                    keyboards[0] = new ScaledKeyboard(this, R.xml.qwerty5);
            }

            keys = keyboards[currentKeyboard].getKeys();
            keyboard = (ScaledKeyboard)keyboards[0];
        } else
            keyboard = (ScaledKeyboard)keyboardView.getKeyboard();

        // Row heights in dp, picked by fallbackIndex, which must be within 0 to 4. When pressed is
        // set, a fixed height is used instead.
        int[] hyphenRows = {38, 40, 42, 44, 46};
        int[] nonHyphenRows = {48, 51, 54, 57, 60};

        int defaultRow;
        if (altLayout)
            defaultRow = PopupColorTheme.pressed ? 32 : hyphenRows[PopupColorTheme.fallbackIndex];
        else
            defaultRow = PopupColorTheme.pressed ? 42 : nonHyphenRows[PopupColorTheme.fallbackIndex];

        keyboard.layoutKeys(PopupColorTheme.visible, dpToPx(defaultRow));
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Returns null for any other language code, so callers must check before use. The English flag
     * selects which stored count the layout starts from.
     */
    private KeyboardLayout createLayout(String langCode, boolean english) {
        int count = 0;

        if (english)
            count = PopupColorTheme.tapCount;
        else
            count = PopupColorTheme.retryCount;

        switch(langCode) {
            case "en":
                return new EnglishKeyboard(!altLayout, count);

            case "es":
                return new SpanishLayout(!altLayout, count);

            case "pt":
                return new PortugueseLayout(!altLayout, count);

            case "ru":
                return new RussianLayout(!altLayout, count);

            case "fr":
                return new FrenchKeyboard(!altLayout, count);

            case "de":
                return new GermanKeyboard(!altLayout, count);

            case "it":
                return new ItalianKeyboard(!altLayout, count);

            case "tr":
                return new TurkishLayout(!altLayout, count);

            case "nl":
                return new QwertyLayout(!altLayout, count);

            case "ko":
                return new KeyboardLayout(!altLayout, count);

            default:
                return null;
        }
    }

    private Boolean isWordBreak(char c) {
        // Returns false for the five separators and true for everything else, so the result reads
        // as "is not a break character".
        final char[] punctuation = {' ', '.', ',', '?', '!'};

        for (int i=0; i<5; i++) {
            if (c == punctuation[i])
                return false;
        }

        return true;
    }

    private CharSequence getTextBeforeCursor2(InputConnection inputConnection, int n) {
        if (composing) {
            if (PopupColorTheme.textBuffer == null)
                return null;

            int len = PopupColorTheme.textBuffer.length();

            // While composing, text comes from the shared buffer instead of the editor; a request
            // longer than the buffer returns the whole buffer.
            if (n <= len)
                return PopupColorTheme.textBuffer.substring(len - n);
            else
                return PopupColorTheme.textBuffer;
        } else
            return inputConnection.getTextBeforeCursor(n, 0);
    }

    private void updateKeyLabelAt(int code, int count) {
        updateKeyLabel(code, count, false);
    }

    private void switchLanguage(int mode, boolean force) {
        keyboardView.clearPopupKeys();
        currentKeyboardIndex = mode;
        layouts[currentKeyboardIndex].setCount(0);

        // The layout is rebuilt only when the new layout's stage differs from the one last built,
        // or when forced.
        if (layouts[currentKeyboardIndex].stage != cursorPos || force) {
            updateLayout(true);
            cursorPos = layouts[currentKeyboardIndex].stage;
        }

        layouts[currentKeyboardIndex].setCount(0);
        layoutKeys();
        reloadKeyboard(true);

        int atIndex = indexOfKey('@');
        int neighborIndex = indexOfKey(67);

        if (PopupColorTheme.forceColor) {
            Keyboard.Key atKey = getKey('@');
            Keyboard.Key neighborKey = getKey(67);

            // The '@' key takes a quarter of its width from the neighbouring key 67, on whichever
            // side that key sits. Example: width 100 moves 25 units, giving 125 and 75. If the
            // keys are not adjacent nothing changes.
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

        // Only real languages, indices 0 and 1, are remembered as the last language; symbol pages
        // are not saved.
        if (currentKeyboardIndex <= 1) {
            PopupColorTheme.clickCount = currentKeyboardIndex;
            saveInt("lastLanguage", currentKeyboardIndex);
        }

        updateGuideState();
    }

    private void handleBackspaceDefault(InputConnection inputConnection) {
        handleBackspace(inputConnection, false);
    }

    private void commitKeyText(InputConnection inputConnection, String code) {
        // The batch edit groups the delete and commit so the editor sees one change and does not
        // redraw an intermediate state.
        inputConnection.beginBatchEdit();
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            ComposeResult composeResult;
            char c;
            String s;

            composeResult = composer.processInput(code.charAt(0));

            // NEWCH starts a new syllable, so the previous word is finished and a suggestion may
            // be applied before the character is committed.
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
            if (code.charAt(0) != '\n' && isBreakChar(code.charAt(0)))
                replaceWithSuggestion(true);

            commitString(inputConnection, code);
        }
        inputConnection.endBatchEdit();

        // setDeleteRepeat runs only when a substitution was really cancelled.
        if (cancelSubstitution())
            setDeleteRepeat(true);

        updateGuideState();
    }

    private void saveInt(String key, int value) {
        if (!settingsLoaded)
            return;

        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private boolean shouldAutoCapitalize(boolean forceTrue, boolean forceSpace) {
        boolean result = false;

        boolean condition = PopupColorTheme.useCustomBackground;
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
            textBefore = getTextBeforeCursor2(inputConnection, 100);

            // Appending a space lets the caller ask "would a capital follow if a space were typed
            // now" without touching the editor.
            if (forceTrue && textBefore != null)
                textBefore = new String(textBefore.toString() + " ");

            // Unlike forceTrue, this only pads non-empty text, so an empty field stays empty and
            // is handled by the length check below.
            if (forceSpace && textBefore != null && textBefore.length() >= 1)
                textBefore = new String(textBefore.toString() + " ");

            lastChar = lastChar(textBefore);

            // Comparing with "" uses reference identity, so only a literal empty string matches
            // here; an empty CharSequence from the connection falls through to the trimmed-length
            // check below.
            if ((textBefore == null) || (textBefore == "") || (lastChar == '\n'))
                result = true;

            // Trailing whitespace is stripped before looking at the last character, so "Hi. "
            // still counts as a sentence end. A bare '.' as the very last character does not enter
            // this block at all.
            if (textBefore != null && lastChar != '.') {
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

    private CharSequence getTextAfterCursor(InputConnection inputConnection, int n) {
        // While composing, nothing is known after the cursor, so null is returned.
        if (composing)
            return null;
        else
            return inputConnection.getTextAfterCursor(n, 0);
    }

    /**
     * Labels carry the cycle code after a '%' prefix, for example code 2 and label "a" give "%2a".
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

    private void commitKey(InputConnection inputConnection, int code) {
        if (code == 0)
            return;

        inputConnection.beginBatchEdit();
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            ComposeResult composeResult;
            char c;
            String s, label;

            // The Korean composer takes only the first character of the label; any further
            // characters are ignored.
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

                // Only the two language layouts, indices 0 and 1, are upper-cased here; symbol
                // pages at index 2 and above commit their labels as they are.
                if (capsLock || capsLock2 || capsLocked)
                    label = toUpperCaseLocale(label);
            }

            commitString(inputConnection, label);
        }
        inputConnection.endBatchEdit();

        if (cancelSubstitution())
            setDeleteRepeat(true);

        updateGuideState();
    }

    private void launchActivity(String packageName, String activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activityClass));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendKeyEvent2(InputConnection inputConnection, int code) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private String toUpperCaseLocale(String s) {
        int i;
        String k;
        String p = new String("");

        for (i=0; i<s.length(); i++) {
            k = s.substring(i, i + 1);

            if (getSettings().langCode.equals("tr") && k.equals("i")) {
                p = p + "\u0130";
            } else {
                // Final sigma and sharp s are copied unchanged, because String.toUpperCase would
                // map them to a different letter or to "SS" and change the length.
                if (!k.equals("\u03c2") && !k.equals("\u00df"))
                    p = p + k.toUpperCase();
                else
                    p = p + k;
            }
        }

        return p;
    }

    private void resetSettings(boolean keyboardOnly) {
        PopupColorTheme.lastColorIndex = 0;
        PopupColorTheme.defaultColorIndex = 9;
        PopupColorTheme.fallbackIndex = 2;
        PopupColorTheme.maxDelayMs = 1000;
        PopupColorTheme.popupShown = true;
        PopupColorTheme.colorIndex = 0;
        PopupColorTheme.dirty = true;
        PopupColorTheme.showShadow = true;
        PopupColorTheme.visible = false;
        PopupColorTheme.rounded = false;
        PopupColorTheme.transparent = true;
        PopupColorTheme.autoHide = false;
        PopupColorTheme.vibrate = false;
        PopupColorTheme.sound = false;
        PopupColorTheme.clickCount = 0;
        PopupColorTheme.scaleY = 1.0f;
        PopupColorTheme.scaleX = 1.0f;
        PopupColorTheme.scaleZ = 1.0f;
        PopupColorTheme.useCustomBackground = false;
        PopupColorTheme.title = "ko";
        PopupColorTheme.subtitle = "en";
        PopupColorTheme.lastWord = "";
        PopupColorTheme.matchedWord = "00000000000000000000";
        PopupColorTheme.scaleFactor = 1.1f;
        PopupColorTheme.ready = false;
        PopupColorTheme.tapCount = 0;
        PopupColorTheme.retryCount = 0;
        // This replaces the "ko" set just above with the device language; the earlier value only
        // matters if getLanguage is reached by an exception path.
        PopupColorTheme.title = getResources().getConfiguration().locale.getLanguage();
        PopupColorTheme.forceColor = false;
        PopupColorTheme.loaded = true;
        PopupColorTheme.maxRecent = 6;
        PopupColorTheme.textBuffer = null;

        // For Korean or Russian device languages, English is added as the second layout; for any
        // other language there is no second layout.
        if (PopupColorTheme.title.equals("ko") || PopupColorTheme.title.equals("ru")) {
            PopupColorTheme.subtitle = "en";
            PopupColorTheme.retryCount = 1;
        } else {
            PopupColorTheme.subtitle = "none";
            PopupColorTheme.tapCount = 1;
        }

        refreshKeyboard();
    }
}
