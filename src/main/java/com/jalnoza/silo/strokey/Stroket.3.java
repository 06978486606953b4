package com.jalnoza.silo.strokey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.List;

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {
    private int currentKeyboardIndex;
    boolean composing2;
    private TSKeyboardView keyboardView;

    PopupWindow candidatePopup;
    PopupWindow dialogPopup;
    PopupWindow symbolPopup;
    CharSequence composingText;
    String currentLanguage2;
    List<String[]> dictEntries;
    List<Pair<String, Integer>> labelPairs;
    int actionId;
    int cursorPos;
    int candidateIndex;

    private final int scaleLarge;
    private final int spareValue;
    private final int keyBackground;
    private final int hapticEnabled;
    private final int cornerRadius;
    private final int keyDelay;
    private final int keyPadding;
    private final int defaultLayout;
    private final int autoRepeatEnabled;
    private final int doubleTapWindow;
    private final int shadowRadius;
    private final int paddingBottom;
    private final int initialLayer;
    final int keyWidth;
    final int keyHeight;

    Vibrator vibrator;
    Handler handler;
    Boolean isHeld;

    private void showOptionMenu() {
        // The keyboard view is put into menu mode before the popup exists. The close listener
        // undoes both flags.
        this.keyboardView.setHistoryDisabled(true);
        this.keyboardView.setLabelVisible(true);
        this.keyboardView.dismissPreview();
        Context context = this.keyboardView.getContext();
        PopupWindow popupWindow = new PopupWindow(context);
        this.symbolPopup = popupWindow;
        LinearLayout popupView = null;
        int attempt = 0;
        // Inflation is attempted up to three times, and any exception counts as one failed
        // attempt. If every attempt fails, or the inflater returns null, the method returns with
        // no popup shown, although the keyboard view has already been switched into
        // history-disabled, label-visible mode.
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

        if (popupView == null) {
            return;
        }

        // The display metrics are captured once and reused by the click listeners for their dip
        // conversions.
        DisplayMetrics prev = context.getResources().getDisplayMetrics();

        // close
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing applies every setting chosen in the popup. Order matters: languages and
                // key widths are recomputed before switchLanguage and refreshKeyboard redraw the
                // keyboard.
                popupWindow.dismiss();
                // Message 6 is re-queued with a 100 ms delay. Removing it first keeps at most one
                // copy of that message pending.
                if (PopupColorTheme.hidden) {
                    handler.removeMessages(6);
                    handler.sendEmptyMessageDelayed(6, 100);
                }

                // debugMode is consumed here and reset to false, so the language and label reset
                // below runs once per time the toggle is turned on.
                if(PopupColorTheme.debugMode) {
                    PopupColorTheme.debugMode = false;

                    resetState2();
                    currentKeyboardIndex = 0;
                    setLanguages(PopupColorTheme.title, PopupColorTheme.subtitle);
                    // With no custom label, the top label depends on the enabled flag.
                    if(PopupColorTheme.customTopLabel == null)
                        keyboardView.setTopLabel(getString(PopupColorTheme.enabled ? R.string.strokey_free : R.string.strokey));
                    else
                        keyboardView.setTopLabel(PopupColorTheme.customTopLabel);
                }

                // maxRecent is overwritten with colorIndex unless it is 6. A value of 6 survives
                // closing the popup unchanged.
                if(PopupColorTheme.maxRecent != 6)
                    PopupColorTheme.maxRecent = PopupColorTheme.colorIndex;

                keyboardView.setHistoryDisabled(false);
                keyboardView.setLabelVisible(false);
                computeKeyWidths(PopupColorTheme.maxRecent);
                switchLanguage(currentKeyboardIndex, true);
                refreshKeyboard();
                PopupColorTheme.enabled.booleanValue();
                handler.sendEmptyMessage(5);

                // Clearing symbolPopup after dismissal leaves the field null whenever no option
                // menu is open.
                symbolPopup = null;
            }
        };
        Button closeButton = popupView.findViewById(R.id.closeOption);
        if (closeButton != null)
            closeButton.setOnClickListener(closeListener);

        // upgradeBtn && handler
        View.OnClickListener upgradeListener;
        Button upgradeButton;
        upgradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping upgrade launches the app by package name and then ends this process with
                // System.exit, so nothing after it runs.
                launchApp("com.jalnoza.silo.strokey");
                System.exit(0);
            }
        };
        upgradeButton = popupView.findViewById(R.id.upgradeBtn);
        if (upgradeButton != null) {
            // The upgrade action is wired only when enabled is true. Otherwise the button is shown
            // inactive, with no listener.
            if(PopupColorTheme.enabled) {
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
                        // colorIndex before the index is replaced, so exactly one of the six
                        // buttons keeps the rounded highlight.
                        ImageButton 		 ibt = menuView.findViewById(imageButtonIds[PopupColorTheme.colorIndex]);
                        ibt.setBackgroundColor(Color.WHITE);
                        ibt.invalidate();
                        PopupColorTheme.colorIndex = i;
                        ibt = menuView.findViewById(imageButtonIds[PopupColorTheme.colorIndex]);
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
                if(PopupColorTheme.colorIndex == i) {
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
                                    // lastColorIndex must be a valid index into colorBtnIds (0 to
                                    // 9). The old selection is cleared through it before the new
                                    // index is stored.
                                    ImageButton ibt1 = menuView.findViewById(colorBtnIds[PopupColorTheme.lastColorIndex]);

                                    ibt1.setBackgroundColor(Color.WHITE);
                                    ibt1.invalidate();

                        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, prev);
                        ibt1 = menuView.findViewById(colorBtnIds[i]);
                        ibt1.setBackgroundResource(R.drawable.rounded_corner);
                        ibt1.invalidate();

                        PopupColorTheme.lastColorIndex = i;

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
                if(PopupColorTheme.lastColorIndex == i) {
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
                        // The three width segments map to scaleFactor values 1.0, 1.1 and 1.2.
                        PopupColorTheme.scaleFactor = i == 0 ? 1f : i == 1 ? 1.1f : 1.2f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };

        // scaleFactor is mapped back to a segment by thresholds rather than exact equality, so any
        // stored value picks a segment. Example: 1.15 selects the middle one.
        int scaleIndex = PopupColorTheme.scaleFactor <= 1. ? 0 : (PopupColorTheme.scaleFactor >= 1.2 ? 2 : 1);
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
                // The tapped child's position in mll becomes tapCount. Only visible children are
                // iterated, so GONE trailing segments never get a background.
                int selectedIndex = mll.indexOfChild(v);
                int visibleCount = 0;
                for(int i = 0; i < mll.getChildCount(); i++)
                    if (mll.getChildAt(i).getVisibility() == View.VISIBLE)
                        visibleCount++;
                for(int i = 0; i < visibleCount; i++) {
                    TextView tv1 = (TextView) mll.getChildAt(i);

                    if(i == selectedIndex) {
                        // Background shape depends on position. The first segment gets the left
                        // cap, or a full pill when it is the only one. The last segment gets the
                        // right cap, and middle segments get the centre shape.
                        tv1.setBackgroundResource((i == 0) ? (visibleCount == 1) ? R.drawable.seg1_fill:R.drawable.seg_3fill_lt : (i == visibleCount - 1) ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv1.setTextColor(0xffffffff);
                        PopupColorTheme.tapCount = i;

                        setLanguages(PopupColorTheme.title, null);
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

                // Unlike the second language, the first language wraps around at both ends and
                // never becomes "none". The loop repeats while the chosen title equals subtitle,
                // skipping the language already used as the second one.
                do {
                    int currentIndex = 0;
                    for (String s : languages) {
                        // Each entry from getLanguages is split on commas. Field 0 is the code
                        // compared against title and subtitle, and field 1 is the text shown in
                        // textView205.
                        String[] l = s.split(",");
                        if (l[0].equals(PopupColorTheme.title)) {
                            currentIndex = languages.indexOf(s);
                            break;
                        }
                    }

                    // An unmatched title leaves currentIndex at 0. Stepping then moves from the
                    // first entry, so the previous button goes to the last entry.
                    if (currentIndex >= languages.size() || currentIndex < 0) {
                        currentIndex = 0;
                    }
                    TextView textView = menuView.findViewById(R.id.textView205);

                    if(v.getId() == R.id.imageButton321) {
                        currentIndex--;
                        if (currentIndex < 0) currentIndex = languages.size() - 1;
                    } else {
                        currentIndex++;
                        if (currentIndex >= languages.size()) currentIndex = 0;
                    }
                    String section = languages.get(currentIndex);
                    PopupColorTheme.title = section.split(",")[0];
                    textView.setText(section.split(",")[1]);
                } while(PopupColorTheme.title.equals(PopupColorTheme.subtitle));

                // After a language change, the segment row is rebuilt for the new language. "ko"
                // and "en" get three segments, "none" gets one, and any other code gets two.
                // Unused children are set to GONE so visible-child counts stay correct.
                setLanguages(PopupColorTheme.title, null);
                int idx = PopupColorTheme.tapCount;
                LinearLayout parent = menuView.findViewById(R.id.mll);
                int cnt = 0;
                if(PopupColorTheme.title.equals("ko")) {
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
                } else if(PopupColorTheme.title.equals("en")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg_or);
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setText(R.string.row5);
                    tv = (TextView) parent.getChildAt(1);
                    tv.setText(R.string.row7);
                    tv = (TextView) parent.getChildAt(2);
                    tv.setText(R.string.row10);
                }
                else {
                    if(PopupColorTheme.title.equals("none")) {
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
                // change. Example: tapCount 2 with a two-segment language resets to 0.
                if(idx >= cnt) idx = 0;
                for(int i = 0; i < cnt; i++) {
                    TextView tv = (TextView) parent.getChildAt(i);
                    if(tv != null) {
                        tv.setOnClickListener(mllClickListener);
                        // A single-segment row is always drawn selected, whatever the saved index
                        // is.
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
            if (entries[0].equals(PopupColorTheme.title)) {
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
        View.OnClickListener imbListener4140 = new View.OnClickListener() {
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
                        PopupColorTheme.retryCount = i;

                        setLanguages(null, PopupColorTheme.subtitle);

                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                        tv.invalidate();
                    }
                }
            }
        };

        int[] subLanguageButtonIds = new int[]{R.id.imageButton421, R.id.imageButton422};
        View.OnClickListener ibtClickListener2;
        ibtClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> languages = KeyboardLayout.getLanguages();
                // The loop keeps stepping until subtitle differs from title, so the second
                // language never equals the first. Stepping past either end of the list lands on
                // "none" rather than wrapping. Example: at index 0, the previous-language button
                // gives -1, which becomes "none".
                do {
                    int currentIndex2 = -1;
                    for (String s : languages) {
                        String[] l = s.split(",");
                        if (l[0].equals(PopupColorTheme.subtitle)) {
                            currentIndex2 = languages.indexOf(s);
                            break;
                        }
                    }

                    TextView textView305 = (TextView) menuView.findViewById(R.id.textView305);

                    // When subtitle is not found in the list (for example "none"), the previous
                    // button jumps to the last entry and the next button jumps to the first.
                    // Together with the out-of-range branch below, this makes "none" a slot
                    // between the two ends of the list.
                    if (currentIndex2 == -1)
                        currentIndex2 = v.getId() == R.id.imageButton421 ? languages.size() - 1 : 0;
                    else
                        if(v.getId() == R.id.imageButton421)
                            currentIndex2--;
                        else
                            currentIndex2++;

                    if (currentIndex2 < 0 || currentIndex2 >= languages.size()) {
                        PopupColorTheme.subtitle = "none";
                        textView305.setText(R.string.none);
                        // With no second language selected, keyboard index 1 cannot be kept, so it
                        // falls back to the first keyboard.
                        if(currentKeyboardIndex == 1)
                            currentKeyboardIndex = 0;
                    } else {
                        String section = languages.get(currentIndex2);
                        PopupColorTheme.subtitle = section.split(",")[0];
                        textView305.setText(section.split(",")[1]);
                    }


                    setLanguages(null, PopupColorTheme.subtitle);

                } while (PopupColorTheme.subtitle.equals(PopupColorTheme.title));

                int idx = PopupColorTheme.retryCount;

                LinearLayout parent = menuView.findViewById(R.id.sll);
                TextView tv = null;

                int cnt = 0;
                if(PopupColorTheme.subtitle.equals("ko")) {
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
                } else if(PopupColorTheme.subtitle.equals("en")) {
                    cnt = 3;
                    parent.setBackgroundResource(R.drawable.seg_3_bg_or);
                    tv = (TextView) parent.getChildAt(0);
                    tv.setText(R.string.row5);
                    tv = (TextView) parent.getChildAt(1);
                    tv.setText(R.string.row7);
                    tv = (TextView) parent.getChildAt(2);
                    tv.setText(R.string.row10);
                } else {
                    if(PopupColorTheme.subtitle.equals("none")) {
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
                        tv.setOnClickListener(imbListener4140);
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


        // The second-language label shows the localized "none" string when subtitle is "none".
        // Otherwise it shows field 1 of the matching language entry.
        if (!PopupColorTheme.subtitle.equals("none")) {
            for (String s : languages) {
                String[] entries = s.split(",");
                if (entries[0].equals(PopupColorTheme.subtitle)) {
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
                ib.setOnClickListener(ibtClickListener2);
            }
        }

        int idx2;
        int cnt;
        LinearLayout parent;
        TextView tv;

        idx2 = PopupColorTheme.tapCount;
        LinearLayout mll = popupView.findViewById(R.id.mll);
        // The initial segment rows repeat the per-language rules used by the switch buttons.
        // Children 1 and 2 are not made visible here, which relies on the inflated layout's
        // starting visibility.
        if(PopupColorTheme.title.equals("ko")) {
            mll.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) mll.getChildAt(0);
            tv.setText("일반");
            tv = (TextView) mll.getChildAt(1);
            tv.setText("ㄱㄴㄷ");
            tv = (TextView) mll.getChildAt(2);
            tv.setText("천지인");
            cnt = 3;
        } else if(PopupColorTheme.title.equals("en")) {
            mll.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) mll.getChildAt(0);
            tv.setText(R.string.row5);
            tv = (TextView) mll.getChildAt(1);
            tv.setText(R.string.row7);
            tv = (TextView) mll.getChildAt(2);
            tv.setText(R.string.row10);
            cnt = 3;
        } else {
            if(PopupColorTheme.title.equals("none")) {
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
        // This initial highlight uses the same clamp and single-segment rule as the switch
        // listeners.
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

        idx2 = PopupColorTheme.retryCount;

        parent = popupView.findViewById(R.id.sll);
        tv = null;

        if(PopupColorTheme.subtitle.equals("ko")) {
            cnt = 3;
            parent.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) parent.getChildAt(0);
            tv.setText("일반");
            tv = (TextView) parent.getChildAt(1);
            tv.setText("ㄱㄴㄷ");
            tv = (TextView) parent.getChildAt(2);
            tv.setText("천지인");
        } else if(PopupColorTheme.subtitle.equals("en")) {
            cnt = 3;
            parent.setBackgroundResource(R.drawable.seg_3_bg);
            tv = (TextView) parent.getChildAt(0);
            tv.setText(R.string.row5);
            tv = (TextView) parent.getChildAt(1);
            tv.setText(R.string.row7);
            tv = (TextView) parent.getChildAt(2);
            tv.setText(R.string.row10);
        } else {
            if(PopupColorTheme.subtitle.equals("none")) {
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
                tv.setOnClickListener(imbListener4140);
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
                // means button 8, and any other value is used as is. Example: defaultColorIndex 9
                // clears tipBtnIds[8].
                int i = PopupColorTheme.defaultColorIndex == 9 ? 8 : PopupColorTheme.defaultColorIndex;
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

                        // Index 8 of tipBtnIds is persisted as 9, so defaultColorIndex never holds
                        // 8. A tap on the ninth button stores 9, and taps on buttons 0 to 7 store
                        // their own index.
                        PopupColorTheme.defaultColorIndex = j == 8 ? 9 : j;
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
                // defaultColorIndex - 1 only applies when the value is 9.
                if((PopupColorTheme.defaultColorIndex == 9 ? PopupColorTheme.defaultColorIndex-1: PopupColorTheme.defaultColorIndex) == j) {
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
        View.OnClickListener readyToggleListener;
        ToggleButton toggleButton;
        // checkedId is reused for each toggle that follows. Every listener captures its own final
        // resource ids, so reassigning checkedId does not change an existing listener.
        final int ctxIdx = R.id.toggleButton;
        int checkedId = ctxIdx;
        final int checkedIdRes = R.drawable.toggle_on;
        readyToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggleButton = (ToggleButton) v;
                PopupColorTheme.ready = toggleButton.isChecked();
                // The toggle's background is redrawn on every click to match the new state,
                // because the toggles use custom on and off drawables.
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.ready == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.ready);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.ready == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(readyToggleListener);
        }

        final int textViewId = R.id.textView13;
        TextView textView = popupView.findViewById(textViewId);
        // The label shows milliseconds only while popupShown is true and maxDelayMs is at most
        // 5000. Otherwise it shows the infinite string.
        textView.setText(PopupColorTheme.popupShown && PopupColorTheme.maxDelayMs <= 5000 ? String.format("%d ms", PopupColorTheme.maxDelayMs) : new String (getString(R.string.infinite)));
        textView.invalidate();
        // Seek bar positions index this table. Its last entry, 5500, stands for "infinite": any
        // value above 5000 shows that text and clears popupShown.
        final int[] msValues = {300, 400, 500, 600, 700, 800, 900, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500};

        OnSeekBarChangeListener acc2;
        acc2 = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                PopupColorTheme.maxDelayMs = msValues[progress];
                if (PopupColorTheme.maxDelayMs > 5000) {
                    textView.setText(new String (getString(R.string.infinite)));
                    PopupColorTheme.popupShown = false;
                } else {
                    textView.setText(String.format("%d ms", PopupColorTheme.maxDelayMs));
                    PopupColorTheme.popupShown = true;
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

        final int acc2Id = R.id.seekBar;
        SeekBar sb = (SeekBar)popupView.findViewById(acc2Id);
        if(sb != null) {
            // The seek bar starts at the table position equal to maxDelayMs. A value not in the
            // table leaves the bar at its default position.
            for (int i = 0; i < msValues.length; i++) {
                if (msValues[i] == PopupColorTheme.maxDelayMs) {
                    sb.setProgress(i);
                    break;
                }
            }
            sb.setOnSeekBarChangeListener(acc2);
        }

        final int[] exclusiveIds = {
            R.id.bh1, R.id.bh2, R.id.bh3, R.id.bh4, R.id.bh5
        };
        View.OnClickListener exclusiveListener;
        exclusiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < exclusiveIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(exclusiveIds[i]);
                    if(v.getId() == exclusiveIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // heightIndex stores the segment position 0 to 4 directly, and the initial
                        // highlight reads it back unchanged.
                        PopupColorTheme.heightIndex = i;
                    } else {

                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }

            }
        };

        int checkedId2 = PopupColorTheme.heightIndex;
        for (int i = 0; i < exclusiveIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(exclusiveIds[i]);
            if (segView != null) {
                segView.setOnClickListener(exclusiveListener);
                if(checkedId2 == i) {
                    segView.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                    segView.setTextColor(0xffffffff);
                } else {
                    segView.setBackgroundResource(0);
                    segView.setTextColor(0xff007aff);
                }
                segView.invalidate();
            }
        }

        int[] specialTextViewIds;
        View.OnClickListener spalistener;
        int scale;
        specialTextViewIds = new int[]{R.id.imageButton823, R.id.imageButton824, R.id.imageButton825, R.id.imageButton826, R.id.imageButton827};
        spalistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < specialTextViewIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(specialTextViewIds[i]);
                    if(v.getId() == specialTextViewIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // The five segments map to scaleX values 0.8, 0.9, 1.0, 1.1 and 1.2.
                        PopupColorTheme.scaleX = i == 0 ? 0.8f : i == 1 ? 0.9f : i == 2 ? 1f : i == 3 ? 1.1f : 1.2f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };
        // The reverse mapping uses thresholds, so an in-between stored value still highlights one
        // segment. Example: 1.05 falls through to the middle segment.
        scale = PopupColorTheme.scaleX <= 0.8f ? 0 : PopupColorTheme.scaleX <= 0.9f ? 1 : PopupColorTheme.scaleX >= 1.2f ? 4 : PopupColorTheme.scaleX >= 1.1f ? 3 : 2;
        for (int i = 0; i < specialTextViewIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(specialTextViewIds[i]);
            if (segView != null) {
                segView.setOnClickListener(spalistener);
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
        int[] scaleZIds = new int[]{R.id.bew1, R.id.bew2, R.id.bew3, R.id.bew4, R.id.bew5};
        View.OnClickListener specialViewListener;
        specialViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < scaleZIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(scaleZIds[i]);
                    if(v.getId() == scaleZIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_fill_lt : i == 4 ? R.drawable.seg_fill_rt : R.drawable.seg_fill_ct);
                        tv.setTextColor(0xffffffff);

                        // The five segments map to scaleZ values 0, 0.1, 0.5, 1.0 and 1.5.
                        PopupColorTheme.scaleZ = i == 0 ? 0.f : i == 1 ? 0.1f : i == 2 ? 0.5f : i == 3 ? 1.0f : 1.5f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();

                }
            }
        };

        // Values between 0.1 and 1.0 (for example 0.3) select the middle segment.
        int checkedId5 = PopupColorTheme.scaleZ <= 0.f ? 0 : PopupColorTheme.scaleZ <= 0.1f ? 1 : PopupColorTheme.scaleZ >= 1.5f ? 4 : PopupColorTheme.scaleZ >= 1.f ? 3 : 2;
        for (int i = 0; i < scaleZIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(scaleZIds[i]);
            if (segView != null) {
                segView.setOnClickListener(specialViewListener);
                if(checkedId5 == i) {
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
        int[] scaleYIds = new int[]{R.id.imageButton923, R.id.imageButton924, R.id.imageButton925};
        View.OnClickListener spylistener;
        spylistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < scaleYIds.length; i++) {
                    TextView tv = (TextView) menuView.findViewById(scaleYIds[i]);
                    if(v.getId() == scaleYIds[i]) {
                        tv.setBackgroundResource(i == 0 ? R.drawable.seg_3fill_lt : i == 2 ? R.drawable.seg_3fill_rt : R.drawable.seg_3fill_ct);
                        tv.setTextColor(0xffffffff);
                        // The order is reversed here: the first segment is the largest value, 1.3,
                        // and the last is 0.7.
                        if(i == 0)
                            PopupColorTheme.scaleY = 1.3f;
                        else if(i == 2)
                            PopupColorTheme.scaleY = 0.7f;
                        else
                            PopupColorTheme.scaleY = 1.0f;
                    } else {
                        tv.setBackgroundResource(0);
                        tv.setTextColor(0xff007aff);
                    }
                    tv.invalidate();
                }
            }
        };
        // The reverse mapping follows the same reversed order: values of 1.3 or more select
        // segment 0, and values of 0.7 or less select segment 2.
        int scaleIdx = PopupColorTheme.scaleY <= 0.7 ? 2 : PopupColorTheme.scaleY >= 1.3 ? 0 : 1;
        for (int i = 0; i < scaleYIds.length; i++) {
            TextView segView = (TextView) popupView.findViewById(scaleYIds[i]);
            if (segView != null) {
                segView.setOnClickListener(spylistener);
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
        View.OnClickListener tursbListener;
        final int tursbId = R.id.tglssb;
        checkedId = tursbId;
        tursbListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.hapticOn = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.hapticOn == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.hapticOn);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.hapticOn == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(tursbListener);
        }

        // tglesb
        View.OnClickListener esbListener;
        final int esbId = R.id.tglesb;
        checkedId = esbId;
        esbListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.forceColor = toggleButton.isChecked();
                if(PopupColorTheme.forceColor) {
                    // Turning forceColor on calls bumpTipCount(15, 3). Turning it off does not.
                    bumpTipCount(15, 3);
                }
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.forceColor == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.forceColor);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.forceColor == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(esbListener);
        }


        // toggleButton37
        View.OnClickListener checkboxAutocapsidListener;
        final int checkboxAutocapsidId = R.id.toggleButton37;
        checkedId = checkboxAutocapsidId;
        checkboxAutocapsidListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.transparent = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.transparent == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.transparent);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.transparent == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(checkboxAutocapsidListener);
        }

        // toggleButton38
        View.OnClickListener btutcoprListener;
        final int btutcoprId = R.id.toggleButton38;
        checkedId = btutcoprId;
        btutcoprListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.useRandomColor = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.useRandomColor == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.useRandomColor);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.useRandomColor == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(btutcoprListener);
        }

        // auto_cap
        View.OnClickListener autoCapListener;
        final int autoCapId = R.id.auto_cap;
        checkedId = autoCapId;
        autoCapListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.useCustomBackground = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.useCustomBackground == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.useCustomBackground);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.useCustomBackground == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(autoCapListener);
        }

        // edittopbar
        View.OnClickListener edittopbarListener;
        final int edittopbarId = R.id.edittopbar;
        checkedId = edittopbarId;
        edittopbarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.loaded = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.loaded == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.loaded);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.loaded == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(edittopbarListener);
        }

        // toggleButton105
        View.OnClickListener toggleButton105Listener;
        final int toggleButton105Id = R.id.toggleButton105;
        checkedId = toggleButton105Id;
        toggleButton105Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.autoHide = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.autoHide == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.autoHide);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.autoHide == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(toggleButton105Listener);
        }

        // toggleButton1105
        View.OnClickListener toggleButton1105Listener;
        final int toggleButton1105Id = R.id.toggleButton1105;
        checkedId = toggleButton1105Id;
        toggleButton1105Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                PopupColorTheme.vibrate = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.vibrate == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.vibrate);
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.vibrate == true ? checkedIdRes : R.drawable.toggle_off)));
            toggleButton.setOnClickListener(toggleButton1105Listener);
        }

        View.OnClickListener tbe14Listener;
        final int tbe14Id = R.id.toggleButton114;
        checkedId = tbe14Id;
        tbe14Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton 			toggleButton = (ToggleButton) v;
                // One toggle sets both debugMode and hidden. On close, hidden schedules message 6,
                // and debugMode triggers the language reset.
                PopupColorTheme.debugMode = PopupColorTheme.hidden = toggleButton.isChecked();
                toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.debugMode == true ? checkedIdRes : R.drawable.toggle_off)));
            }
        };
        toggleButton = popupView.findViewById(checkedId);
        if (toggleButton != null) {
            toggleButton.setChecked(PopupColorTheme.debugMode);
            // The conditions are written in the opposite order from the other toggles, but the
            // result is the same: toggle_on when debugMode is true.
            toggleButton.setBackgroundDrawable(keyboardView.getDrawableCompat(context, (PopupColorTheme.debugMode == false ? R.drawable.toggle_off : checkedIdRes)));
            toggleButton.setOnClickListener(tbe14Listener);
        }

        TextView v = popupView.findViewById(R.id.textView134);
        if (v != null) {
            v.setText("v1.1");
        }


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The popup takes half the screen height and the keyboard view's width. It is placed at
        // the window origin with clipping disabled, so it may extend beyond the keyboard's own
        // window.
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
     * A pairing of a key with its display label.
     */
    class Candidate {
        String key;
        String label;

        Candidate(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }
}
