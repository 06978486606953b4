package com.jalnoza.silo.strokey;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Input method service that also receives the custom key view's slide and hold callbacks;
 * shorthand slides commit rows from findSlideEntry, and candidate popups commit accents,
 * dictionary characters or letters.
 */
public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {
    private Boolean capsLocked;
    private Boolean capsLock;
    private int lastKeyCode;
    private int popupKeyCode;
    private int currentKeyCode;
    private boolean alternateMode;
    private boolean altLayout;
    private int hanjaStart;
    private int hanjaEnd;
    private TSKeyboardView keyboardView;
    private int currentKeyboardIndex;
    private HangulComposer composer;
    private Boolean capsLock2;
    PopupWindow candidatePopup;
    private final int hideRegionSize;
    private final int fallbackCode;
    private final int keyBubbleSize;
    final int keyWidth;
    final int keyHeight;
    private KeyboardLayout[] layouts;
    PopupWindow symbolPopup;
    int imeOptions;
    String currentLanguage;
    int actionId;
    int zigzagCount;
    boolean composing;
    boolean composing2;
    Handler handler;
    int offsetX;
    int displayWidth;
    Boolean isHeld;
    PopupWindow dialogPopup;
    List<String[]> dictEntries;
    List<Pair<String, Integer>> labelPairs;
    String[] candidates;
    String currentLanguage2;
    HashMap<String, SpellingCorrector> dictionaries;
    boolean updatePending;

    class Candidate {
        String key;
        String label;

        Candidate(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    /**
     * Builds and shows the candidate popup from items, four per row when insertHyphenAt is '-' or
     * ' ', else seven; returns early without showing anything if the layout cannot be inflated
     * after three tries.
     */
    void showCandidates(
            final List<String> items,
            boolean isKorean,
            Character insertHyphenAt,
            int offsetY
    ) {
        int itemsPerRow = (insertHyphenAt != null && (insertHyphenAt == '-' || insertHyphenAt == ' ')) ?
                4 : 7;

        // Mark the popup as showing and cancel the pending key press before the popup covers the
        // keyboard.
        keyboardView.setPopupShowing(true);
        keyboardView.cancelKeyPress();

        Context context = keyboardView.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Sizes come from the key at code 0, so each row's height is 70% of that key's height.
        int keyHeight = keyAt(0x0).height;
        int keyWidth  = keyAt(0x0).width;
        int offsetX   = keyAt(0x0).x;

        final PopupWindow popupWindow = new PopupWindow(context);
        this.candidatePopup = popupWindow;

        RelativeLayout popupView = null;
        // Inflation is retried up to three times; each failure is logged and the loop moves on, so
        // popupView stays null only if all three fail.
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
            // Opening the popup drops any half-composed syllable and resets the current layout's
            // count before the popup key is cycled.
            composer.reset();
            layouts[currentKeyboardIndex].setCount(0);
            cycleKey(popupKeyCode, false, true);
        }

        final Button closeButton = popupView.findViewById(R.id.exit);
        closeButton.setVisibility(View.INVISIBLE);

        final LinearLayout mainLayout = popupView.findViewById(R.id.mainLayout);

        candidatePopup.setBackgroundDrawable(
                keyboardView.loadDrawable(context,
                        keyboardView.defaultBackground ? R.drawable.hanja_bg_none
                                : R.drawable.hanja_bg_nonel));

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view's id is its index in items, set by createKeyView, so the id maps
                // back to the clicked string.
                int index = v.getId();
                if (index >= 0 && index < items.size()) {
                    String item = items.get(v.getId());
                    if (item != "\u2327") {
                        InputConnection ic = getCurrentInputConnection();
                        // Indices in [hanjaStart, hanjaEnd) are dictionary characters that replace
                        // the character before the cursor, so that character is deleted first;
                        // accents and letters are only inserted.
                        if (index >= hanjaStart && index < hanjaEnd)
                            deleteChar(ic);
                        commitString(ic, item);
                    }
                }

                // Every click closes the popup, even on an out-of-range id, and clears the
                // dictionary range so a later popup cannot reuse stale indices.
                popupWindow.dismiss();
                keyboardView.setPopupShowing(false);
                keyboardView.redraw();
                hanjaStart = -1;
                hanjaEnd = -1;
            }
        };

        int totalHeight = keyHeight * 4;

        // The popup spans 90% of the display width and is placed 5% in from offsetX below, which
        // centres it when offsetX is 0.
        int popupWidth = displayWidth * 9 / 10;

        String languageCode = getSettings().langCode;

        {
            int index = 0;
            LinearLayout rowLayout = null;

            for (String item : items) {
                // A new row starts at the first item and then every itemsPerRow items, e.g. with
                // seven per row at indices 0, 7 and 14.
                if (rowLayout == null || (index % itemsPerRow) == 0) {
                    rowLayout = new LinearLayout(context);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            keyHeight * 7 / 10
                    ));
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setBackgroundColor(Color.TRANSPARENT);
                    mainLayout.addView(rowLayout);

                    // A 1-pixel separator goes above the first row for pt and nl, and above the
                    // row starting at index 5 for fr; this only happens when offsetY is 0.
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

                // Cell width keeps 93% of the popup width for the row, e.g. a 900 px popup with
                // seven per row gives 900*93/100/7 = 119 px; the cell height is a fifth of four
                // key heights.
                TextView textView = createKeyView(index, item, popupWidth * 93 / 100 / itemsPerRow, totalHeight / 5, keyHeightRatio);
                textView.setOnClickListener(listener);
                rowLayout.addView(textView);
                index++;
            }
        }

        // A COMPLEX_UNIT_PX conversion returns the value unchanged, so displayHeight equals
        // totalHeight.
        int displayHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, totalHeight, metrics);
        // Aligns the popup's bottom just above the keyboard's bottom edge, keyHeight/20 higher.
        int offsetY2 = keyboardView.getHeight() - displayHeight - keyHeight / 20;

        popupWindow.setClippingEnabled(false);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(displayHeight);

        popupWindow.setAnimationStyle(-1);

        int xPos = this.offsetX + displayWidth * 5 / 100;

        popupWindow.showAtLocation(altLayout ? keyboardView : keyboardView, Gravity.NO_GRAVITY, xPos, offsetY2);
    }

    /**
     * Decides whether ch ends a word. For ko, anything below 0x80 or above the last precomposed
     * Hangul syllable (0xD7A3) breaks. For other languages, it breaks on chars up to and including
     * 'A', on '['..'`', and on '{'..0x7F.
     */
    boolean isBreakChar(char ch) {
        if (layouts[currentKeyboardIndex].langCode.equals("ko")) {
            if ( ch < (char)0x80 || ch > (char)0xd7a3 ) {
                return true;
            }
        }
        else {
            if ( ch <= 'A' ||
                    (ch >= '[' && ch <= '`' ) ||
                    (ch >= '{' && ch <= (char)0x7f) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the candidate list in three blocks: language accents, then dictionary characters for
     * ch, then letters. hanjaStart and hanjaEnd mark the middle block for the click handler.
     */
    List<String> buildCandidates(Character ch) {
        List<String> r = new ArrayList<String>();

        List<String> dicts = getSettings().languages;

        String langCode = getSettings().langCode;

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
                // Accents follow any active shift or caps state. These Boolean fields are unboxed
                // here, so they must be non-null.
                if ( capsLock2 || capsLocked || capsLock ) { ac = ac.toUpperCase(); }
                r.add( ac );
            }
        }

        hanjaStart = r.size();
        for ( String s : dicts ) {
            // Each languages entry is "key,chars". The first entry whose key equals ch adds each
            // char of the second field as its own candidate. An entry with no comma would throw
            // here.
            String[] s2 = s.split(",");
            if ( s2[0].equals(ch.toString()) ) {
                for ( int i = 0; i < s2[1].length(); i++ ) {
                    r.add( s2[1].substring(i, i+1) );
                }
                break;
            }
        }
        hanjaEnd = r.size();

        r.addAll( getLetterCandidates(
                capsLock.booleanValue() || capsLocked.booleanValue() || capsLock2.booleanValue(),
                accentCandidates==null) );
        return r;
    }

    List<String> getCandidates(boolean caps) {
        return getLetterCandidates(caps, true);
    }

    void updateSuggestions() {
        updateEditorInfo();
    }

    @Override
    public void onKeyHold(int primaryCode) {
        this.onRelease(primaryCode);
    }

    /**
     * Slide right on a key: commits the fourth entry of the key's shorthand row.
     */
    @Override
    public void onKeyRemoved(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        // Slide handlers share one pattern: return if alternateMode is already set; otherwise
        // reset the composer when the char before the cursor is not the composed syllable, set
        // alternateMode, commit the text, and release one-shot shift.
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor2(ic, 1);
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
                getSettings().langCode,
                keyLabel);

        // Index 3 of a shorthand row is the slide-right text. With no entry, nothing is committed
        // and alternateMode stays false.
        if (slideEntry == null || slideEntry[3] == null)
            return;
        alternateMode = true;

        // Only a one-shot shift (capsLock2 without capsLocked) is released after committing; a
        // locked caps stays on.
        boolean releaseShift = (capsLock2 && !capsLocked.booleanValue());
        layouts[currentKeyboardIndex].setCount(0);
        if ( releaseShift )
            refreshKeys();
        commitKeyText(ic, slideEntry[3]);
        handlePress(key.codes[0], false);

        if (releaseShift) {
            capsLock2 = false;
            capsLocked = false;
            releaseOtherKeys( key.codes[0]);
        }
        cycleKey(key.codes[0], false, true);

        keyboardView.showKeyPreview( getKey(currentKeyCode), slideEntry[3], false, true );
    }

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
     * Rows are {language, base key label, slide-right, slide-up, slide-down} at indices 0,1,3,4,5;
     * index 2 is never read here. null means that slide has no shorthand. The first matching row
     * wins.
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
        String label = getKeyLabel2(code);
        return label;
    }

    /**
     * Reads hanja_ch line by line until the line whose first field equals key. Each later field
     * becomes a Candidate of its first character plus the remaining text. Any exception is logged
     * and yields the partial list.
     */
    List<Candidate> loadHanjaReadings(String key) {
        List<Candidate> r = new ArrayList<Candidate>();

        try {
            InputStream is = getResources().openRawResource(
                    R.raw.hanja_ch
            );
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
                            // An empty field makes substring(0, 1) throw, which ends the scan
                            // through the catch.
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


    @Override
    public void onDismiss() {
        // Message 1 is sent before lastKeyCode is cleared.
        handler.sendEmptyMessage(1);
        lastKeyCode = 0;

    }

    /**
     * Slide up on a key: commits the fifth entry of the key's shorthand row.
     */
    @Override
    public void onKeyPopped(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor2(ic, 1);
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
                getSettings().langCode,
                keyLabel);

        // Unlike slide right, a missing slide-up entry re-posts message 0 that was removed above.
        if (slideEntry == null || slideEntry[4] == null) {
            handler.sendEmptyMessage(0);
            return;
        }

        alternateMode = true;

        boolean releaseShift = (capsLock2 && !capsLocked.booleanValue());
        layouts[currentKeyboardIndex].setCount(0);
        if ( releaseShift )
            refreshKeys();
        commitKeyText(ic, slideEntry[4]);
        handlePress(key.codes[0], false);

        if (releaseShift) {
            capsLock2 = false;
            capsLocked = false;
            releaseOtherKeys( key.codes[0]);
        }
        cycleKey(key.codes[0], false, true);

        keyboardView.showKeyPreview( getKey(currentKeyCode), slideEntry[4], false, true );
    }

    void showSymbolPopup(boolean isKorean) {
        hanjaStart = -1;

        hanjaEnd = -1;

        List<String> list = getAlphabet(isKorean);
        // The marker is added at both ends; clicks on these exact instances only dismiss the
        // popup.
        list.add(0, "\u2327");
        list.add("\u2327");

        this.showCandidates(list, false, '^', 82);
    }

    /**
     * Exact-match lookup in hanjaword, loaded once on first call; the search range is narrowed
     * with a sparse index. The binary-style narrowing assumes the file is sorted by its first
     * field in String.compareTo order.
     */
    List<Candidate> lookupHanja(String prefix) {
        if ( dictEntries == null ) {
            // bootstrap
            dictEntries = new ArrayList<String[]>();
            try {
                InputStream is = getResources().openRawResource(R.raw.hanjaword);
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
            // Index entries sit at positions 200, 400, … A file with 200 lines or fewer has no
            // index, and the whole list is scanned.
            for ( int i=200; i < n; i+= 200 ) {
                String[] fields = dictEntries.get(i);
                String str = fields[0];
                labelPairs.add( Pair.create( str, Integer.valueOf(i) ) );
            }
        }

        int begin, end;

        begin = 0; end = dictEntries.size();
        // begin becomes the last sampled position whose key is <= prefix, and end the first whose
        // key is greater. For example, a prefix between the keys at 400 and 600 scans only [400,
        // 600).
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
            // Only the first exact match is used. Its remaining fields become candidates with null
            // labels.
            if ( prefix.equals(fields[0]) ) {
                for ( int j = 1; j < fields.length; j++ ) {
                    r.add( new Candidate(fields[j], null) );
                }
                break;
            }
        }
        return r;
    }

    @Override
    public void onClose() {
        if (keyboardView == null)
            return;

        if ( candidatePopup != null && candidatePopup.isShowing() ) {
            candidatePopup.dismiss();
            keyboardView.setPopupShowing(false);
        }

        if ( symbolPopup != null && symbolPopup.isShowing() ) {
            symbolPopup.dismiss();

            if (PopupColorTheme.hidden) {
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed( 6, 100 );
            }

            boolean updateTitle = false;
            if ( PopupColorTheme.debugMode ) {
                PopupColorTheme.debugMode = false;
                updateTitle = true;
            }

            if ( updateTitle ) {
                resetState2();
                currentKeyboardIndex = 0;
                setTitles(PopupColorTheme.title, PopupColorTheme.subtitle);
                keyboardView.setTopLabel(
                        PopupColorTheme.topLabel==null ?
                                getString(PopupColorTheme.enabled ? R.string.strokey_free : R.string.strokey) :
                                PopupColorTheme.topLabel );
            }

            // A maxRecent of 6 is kept. Any other value is replaced by colorIndex before key
            // widths are recomputed.
            if (PopupColorTheme.maxRecent != 6) {
                PopupColorTheme.maxRecent = PopupColorTheme.colorIndex;
            }

            computeKeyWidths(PopupColorTheme.maxRecent);
            switchLanguage(currentKeyboardIndex, true);

            keyboardView.setMenuShowing(false);
            keyboardView.setPopupShowing(false);

            if (PopupColorTheme.enabled) {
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
        InputConnection ic = this.getCurrentInputConnection();
        // The cursor offset is taken as the length of all text before it. distance 0 jumps to the
        // end; other values are clamped to the text available on that side.
        CharSequence beforeCursor = this.getTextBeforeCursor2(ic, Integer.MAX_VALUE);
        int length = (beforeCursor == null ? 0 : beforeCursor.length());
        int selection = length;

        if (distance == 0) {
            // move to the end of the text
            CharSequence afterCursor = this.getTextAfterCursor(ic, 10000);
            int len2 = (afterCursor == null ? 0 : afterCursor.length());
            if (len2 <= 0)
                return;
            selection += len2;
        }
        else {
            if (distance < 0) {
                if (length == 0)
                    return;
                // Moving left is clamped at the start, e.g. distance -8 with 5 chars before the
                // cursor moves 5.
                if (-distance > length) {
                    distance = -length;
                }
            }
            else {
                // Moving right only looks 10 chars ahead, so one swipe advances at most 10.
                CharSequence afterCursor = this.getTextAfterCursor(ic, 10);
                int len2 = (afterCursor == null ? 0 : afterCursor.length());
                if (len2 == 0) {
                    return;
                }
                if (distance > len2) {
                    distance = len2;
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
    public void onPopupAdded(Keyboard.Key key) {
        if (alternateMode) {
            return;
        }
        lastKeyCode = 0;

        InputConnection ic = getCurrentInputConnection();

        CharSequence cs = getTextBeforeCursor2(ic, 1);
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
                getSettings().langCode,
                keyLabel);

        // alternateMode is set before the fallback check, so a key without two steps still blocks
        // further slides until it is reset.
        alternateMode = true;

        CharSequence csUpper;
        if (slideEntry == null || slideEntry[5] == null) {
            // The fallback needs exactly two label steps; it commits the second label, upper-cased
            // under shift or caps lock.
            if (layouts[currentKeyboardIndex].getStepCount(key.codes[0]) != 2)
                return;

            csUpper = layouts[currentKeyboardIndex]
                    .getLabel(key.codes[0], 1).toString();
            if (capsLock2 || capsLock) {
                csUpper = toUpperCaseLocale((String) csUpper);
            }
            commitKeyText(ic, (String) csUpper);
            handlePress(key.codes[0], false);

            boolean releaseShift = (capsLock2 && !capsLocked.booleanValue());
            if ( releaseShift ) {
                capsLock2 = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }

            cycleKey(key.codes[0], false, true);

            keyboardView.showKeyPreview( getKey(currentKeyCode), (String) csUpper, false, true );
        }
        else {
            commitKeyText(ic, slideEntry[5]);
            handlePress(key.codes[0], false);

            final boolean releaseShift = (capsLock2 && !capsLocked.booleanValue());
            if (releaseShift) {
                capsLock2 = false;
                capsLocked = false;
                releaseOtherKeys(key.codes[0]);
            }

            cycleKey(key.codes[0], false, true);

            csUpper = slideEntry[5];

            keyboardView.showKeyPreview(getKey(currentKeyCode), "" + csUpper, false, true);
        }

    }

    /**
     * Replaces the word before the cursor with the corrector's suggestion in one batch edit. It
     * keeps the original and suggestion in candidates, presumably for undo.
     */
    void replaceWithSuggestion(boolean reverse) {
        if (!PopupColorTheme.autoCorrect)
            return;

        updateDictionary();

        final String currentWord = getCurrentWord();
        if (currentWord == null)
            return;
        // This compares references, so it only returns when getCurrentWord gave back the very
        // object held in currentLanguage2.
        if (currentWord == currentLanguage2)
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

        candidates = new String[2];
        // For ko forward correction, the stored pair drops each word's last character; this
        // assumes both are non-empty.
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
        // Deleting and committing inside a batch edit makes the editor apply both as one change.
        deleteChars(ic, currentWord.length());
        commitString(ic, suggestion);
        ic.endBatchEdit();
    }
}
