/*
 * Holds the keyboard's settings as static fields and turns a theme number into colours and popup
 * drawable ids. updateColorIndex resolves btnColor into selectedIndex. getColorIndex and every
 * popup getter call it first, so they share selectedIndex, the recent-theme list and the
 * once-a-minute timer. getBorderColor resolves bgColor into randomIndex on its own, so under the
 * random setting the button and border themes are picked independently. colorAt reads the palette
 * directly and does no random handling.
 */
package com.jalnoza.silo.strokey;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static state: the keyboard's stored settings and the popup colour theme. Themes 0 to 7
 * are fixed colours, 8 is all white (-1) and 9 means "random"; every caller shares these values.
 */
public class KeyboardSettings {
    public static String majorLang;
    public static String subLang;

    public static Boolean enabled = false;
    public static boolean shifted = false;

    /**
     * Rows are themes 0 to 8 and each row holds 11 packed colour ints; theme 9 has no row, so it
     * must be resolved to 0 to 8 before any row is indexed.
     */
    public static final int[][] colorPalette = {
            {-3750202, -65794, -197380, -2302756, -1710619, -1052689, -855310, -657931,
                    -394759, -9539986, -11842741},
            {-21844, -771, -1799, -18247, -13364, -8481, -6682, -4884, -3341, -8364964, -11059393},
            {-537426, -515, -66567, -404292, -270130, -201760, -200729, -68627, -67597, -8557987, -11188160},
            {-6499, -261, -520, -5459, -3901, -2342, -2079, -1559, -783, -8423849, -11055045},
            {-3743307, -131331, -262663, -3086910, -2233134, -1379357, -1116440, -853777, -525580, -9931935,
                    -12103870},
            {-4269842, -131330, -328450, -3547151, -2562059, -1576711, -1248262, -985349, -656900, -10129800,
                    -12235693},
            {-6504961, -197121, -525569, -5453825, -4008193, -2496769, -1971201, -1511425, -985601, -11115393,
                    -12893353},
            {-2179841, -66049, -197889, -1849346, -1386753, -792833, -660738, -528129, -330241, -9280641,
                    -11713193},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
    };

    public static boolean clickable = true;
    public static int lastLanguage = 0;
    public static boolean locked = false;
    public static boolean useSound = false;

    public static int btnColor = 2;
    public static int bgColor = 2;

    public static boolean usePreview = true;
    public static boolean useHistory = false;

    public static int btnHeight = 2;
    public static boolean useVibration = false;
    public static boolean useSwipeForNewKey = false;
    public static boolean useRandomColorAnimation = false;
    public static boolean popupEnabled = true;
    public static boolean useTopNumKey = false;
    public static boolean useSpace2ForDotInput = false;
    public static boolean useLongKey = false;
    public static boolean popupShown = false;
    public static int langMode1 = 0;
    public static int langMode2 = 0;
    public static int longPressCount = 0;
    public static boolean useAutoCorrection = true;
    public static boolean useWidenSpace = false;
    public static boolean guideRequested = false;

    public static int minDelayMs = 200;
    public static int prevShowLongTime = 1000;

    /**
     * Set at class load and reset after each random pick in updateColorIndex; the one-minute wait
     * is measured from it.
     */
    private static long lastChangeMillis = System.currentTimeMillis();

    /**
     * -1 until updateColorIndex first runs; after that it is 0 to 7 under theme 9 and otherwise a
     * copy of btnColor.
     */
    public static int selectedIndex = -1;
    /**
     * -1 until getBorderColor first runs; then a copy of a fixed bgColor, or a random 0 to 8 for
     * bgColor 9.
     */
    public static int randomIndex = -1;

    public static boolean themeChanged = false;
    public static float fontSizeRatio = 1.0F;
    public static float longKeySensitivity = 1.0F;
    public static float buttonEdgeSize = 1.0F;
    public static boolean useAutoCaps = false;

    /**
     * Newest first and at most 4 entries, written only by updateColorIndex; with 8 candidates and
     * at most 4 excluded, the retry loop there always has a free pick.
     */
    public static List<Integer> recentColorIndices = new ArrayList<>();
    public static String acDenyStrs = "";
    public static boolean showTips = false;
    public static String tipDone = "";

    public static float centerBtnWidthRatio = 1.1F;
    public static boolean switchSpaceAndDel = false;
    public static String userSetTopLabel = null;
    public static boolean useEditTopBar = true;
    public static int curLayoutMode = 6;
    public static int layoutWidth = 0;
    public static boolean displayStartGuide = false;
    public static boolean hapticOn = false;
    public static int defaultCount = 0;

    /**
     * theme must be 0 to 8 and colorIndex must not be negative, or the array access throws; any
     * colorIndex of 10 or more reads entry 0 of the row, so colorAt(3, 12) returns -6499.
     */
    public static final int colorAt(int theme, int colorIndex) {
        if (colorIndex >= 10) {
            colorIndex = 0;
        }
        return colorPalette[theme][colorIndex];
    }

    // Theme 9 picks a random theme, changed at most once a minute and not among the recent ones
    public static void updateColorIndex() {
        int theme = btnColor;
        if (theme == 9) {
            if (selectedIndex != -1) {
                // Within 60000 ms of the last pick the current theme is kept and the timer is left
                // untouched.
                if ((System.currentTimeMillis() - lastChangeMillis) < 60000L)
                    return;
                int candidate;
                do {
                    // Math.random() stays below 1.0, so the cast yields 0 to 7; theme 8, the white
                    // row, is never picked here.
                    candidate = (int) (Math.random() * 8.0);
                } while (recentColorIndices.contains(candidate));
                selectedIndex = candidate;
                // Limits the list to 4 entries; curLayoutMode is not used here. The newest entry is
                // at index 0 and the oldest is dropped from the end.
                if (recentColorIndices.size() >= 4) {
                    // Example: recent [3, 1, 6, 0] with candidate 5 drops 0 and gives [5, 3, 1,
                    // 6].
                    recentColorIndices.remove(recentColorIndices.size() - 1);
                }
                recentColorIndices.add(0, selectedIndex);
            } else {
                // The first call under theme 9 lands here: it picks with no wait and does not
                // record the pick in recentColorIndices, so the next pick may repeat it.
                selectedIndex = (int) (Math.random() * 8.0);
            }
            // Runs for both branches under theme 9, so the first random pick also starts the
            // one-minute wait.
            lastChangeMillis = System.currentTimeMillis();
        } else {
            // A fixed theme is copied through; leaving theme 9 this way keeps selectedIndex
            // non-negative, so on returning to 9 the fixed theme stays until the minute has
            // passed.
            selectedIndex = theme;
        }
    }

    /**
     * Color of the configured theme; theme 9 keeps a randomly chosen one.
     */
    public static int getBorderColor() {
        // Uses bgColor, not btnColor. For theme 9, randomIndex keeps its first
        // random value (0 to 8, white included) until a fixed theme overwrites it.
        if (bgColor != 9) {
            randomIndex = bgColor;
        }
        if (randomIndex == -1)
            randomIndex = (int) (Math.random() * 9.0);
        // Each case returns entry 4 of the matching palette row, so randomIndex 2 gives
        // colorPalette[2][4] = -270130; a bgColor above 9 falls to the default and gets theme 0's
        // value.
        switch (randomIndex) {
            case 0: return -1710619;
            case 1: return -13364;
            case 2: return -270130;
            case 3: return -3901;
            case 4: return -2233134;
            case 5: return -2562059;
            case 6: return -4008193;
            case 7: return -1386753;
            case 8: return -1;
            default: return -1710619;
        }
    }

    /**
     * Calling it may change selectedIndex when theme 9 is set and a minute has passed.
     */
    public static int getColorIndex() {
        updateColorIndex();
        return selectedIndex;
    }

    /**
     * Only 0 to 7 have tinted drawables; a fixed btnColor of 8 or any other value gets the blue
     * leaf drawable.
     */
    public static int getPopupDrawable() {
        updateColorIndex();
        switch (selectedIndex) {
            case 0: return R.drawable.popupw_gray;
            case 1: return R.drawable.popupw_red;
            case 2: return R.drawable.popupw_orange;
            case 3: return R.drawable.popupw_yellow;
            case 4: return R.drawable.popupw_green;
            case 5: return R.drawable.popupw_blue;
            case 6: return R.drawable.popupw_navy;
            case 7: return R.drawable.popupw_purple;
            default: return R.drawable.popupleaf1_blue;
        }
    }

    /**
     * Same mapping as getPopupDrawable with the r variants; its default is the r leaf drawable.
     */
    public static int getPopupDrawableR() {
        updateColorIndex();
        switch (selectedIndex) {
            case 0: return R.drawable.popupw_grayr;
            case 1: return R.drawable.popupw_redr;
            case 2: return R.drawable.popupw_oranger;
            case 3: return R.drawable.popupw_yellowr;
            case 4: return R.drawable.popupw_greenr;
            case 5: return R.drawable.popupw_bluer;
            case 6: return R.drawable.popupw_navyr;
            case 7: return R.drawable.popupw_purpler;
            default: return R.drawable.popupleaf1_bluer;
        }
    }

    /**
     * Uses the p variants; its default is the plain leaf drawable, the same one getPopupDrawable
     * returns.
     */
    public static int getPopupDrawableP() {
        updateColorIndex();
        switch (selectedIndex) {
            case 0: return R.drawable.popupw_grayp;
            case 1: return R.drawable.popupw_redp;
            case 2: return R.drawable.popupw_orangep;
            case 3: return R.drawable.popupw_yellowp;
            case 4: return R.drawable.popupw_greenp;
            case 5: return R.drawable.popupw_bluep;
            case 6: return R.drawable.popupw_navyp;
            case 7: return R.drawable.popupw_purplep;
            default: return R.drawable.popupleaf1_blue;
        }
    }

    /**
     * Uses the pr variants with the r leaf default. Each getter calls updateColorIndex itself, so
     * two getters called back to back return matching themes unless the minute runs out between
     * them.
     */
    public static int getPopupDrawablePR() {
        updateColorIndex();
        switch (selectedIndex) {
            case 0: return R.drawable.popupw_graypr;
            case 1: return R.drawable.popupw_redpr;
            case 2: return R.drawable.popupw_orangepr;
            case 3: return R.drawable.popupw_yellowpr;
            case 4: return R.drawable.popupw_greenpr;
            case 5: return R.drawable.popupw_bluepr;
            case 6: return R.drawable.popupw_navypr;
            case 7: return R.drawable.popupw_purplepr;
            default: return R.drawable.popupleaf1_bluer;
        }
    }
}
