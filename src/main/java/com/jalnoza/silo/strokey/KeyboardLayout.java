/*
 * Describes one on-screen keyboard as a list of KeyDef entries plus a list of KeyZone rows, with
 * lookups by key code for labels, codes and step counts. The constructor picks one of three Korean
 * arrangements through layoutType and fills keys with buildKeys unless symbols are requested; in
 * that case the list stays empty for a subclass to fill. A single count field is the shared cycle
 * position: cycleKey advances it, and getCurrentLabel and isAtLastStep read it. The set*Zones
 * methods each replace the zone list, and getRowWidths drives splitPosition.
 */
package com.jalnoza.silo.strokey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class KeyboardLayout {

    /**
     * Chooses the arrangement in buildKeys: 1 and 2 give the alternate Korean orders and any other
     * value gives the default one; subclasses read it too.
     */
    int layoutType = 0;
    int stage = 0;
    /**
     * Each set*Zones method assigns a new list here, so a reference a caller kept goes stale after
     * a switch.
     */
    List<KeyZone> zones = null;
    public String langCode = "en";
    public String shiftLabel = "ABC";
    public List<String> languages;
    /**
     * Filled only by buildPairs; null until it has run.
     */
    public char[][] pairs = null;

    /**
     * Each entry is a language code and a display name joined by a comma, in a new fixed-size list
     * on every call.
     */
    public static final List<String> getLanguages(){
        return Arrays.asList("ko,한국어", "en,English", "es,Español", "pt,Português","ru,Русская", "de,Deutsch", "fr,Français", "it,Italiano",
        "nl,Nederlands","tr,Türkçe");
    }

    boolean shifted = false;
    boolean initialized = false;
    /**
     * One cycle position for all keys rather than one per key; cycleKey wraps it, and
     * getCurrentLabel and isAtLastStep read it.
     */
    int count;

    public boolean  enabled;
    public List<KeyDef> keys;

    KeyboardLayout(int count, boolean enabled,boolean enableSymbols){
        this(count,enabled,enableSymbols,0);
    }

    /**
     * The language code and shift label set here override the field defaults. With enableSymbols
     * true the key list stays empty, so a subclass can set its own layoutType before it builds
     * keys.
     */
    KeyboardLayout(int count, boolean enabled,boolean enableSymbols,int layoutType){

        this.count = count;
        keys = new ArrayList<KeyDef>();
        this.enabled = enabled;
        langCode = "ko";
        shiftLabel = "가나";
        this.layoutType = layoutType;
        setDefaultZones();

        if (!enableSymbols)
            buildKeys(enabled);

    }

    KeyboardLayout(boolean enabled,int layoutType){
        this(0,enabled,false,layoutType);
    }

    /**
     * Returns the label at position for the first key with this code, or an empty string when no
     * key matches.
     */
    CharSequence getLabel(int keyCode, int position){

        for(KeyDef key : keys){
            if (key.keyCode == keyCode)
                return key.getLabel(position);

        }
        return "";
    }

    /**
     * Clears and refills keys, so a number row added by setNumberRow is dropped. Each arrangement
     * adds 15 letter keys with codes 22–26, 32–36 and 42–46, then the same five function keys 71,
     * 63, 64, 67 and 66: the 20 keys that getRowWidths describes as four rows of five.
     */
    void buildKeys(boolean state) {
        keys.clear();
        enabled = state;

        if (layoutType == 1){

            keys.add(new KeyDef(22,"ㄱㅋ","ㄱ","ㄲ","ㅋ"));						keys.add(new KeyDef(23,"ㄴ","'"));
            keys.add(new KeyDef(24,"ㄷㅌ","ㄷ","ㄸ","ㅌ"));				    keys.add(new KeyDef(25,"ㅗㅛ","ㅗ","-","ㅛ"));
            keys.add(new KeyDef(26,"ㅓㅕ","ㅓ", 80,"ㅕ"));


            keys.add(new KeyDef(32,"ㄹ","~"));                               keys.add(new KeyDef(33,"ㅁ","!"));
            keys.add(new KeyDef(34,"ㅂㅍ","ㅂ","ㅃ","ㅍ"));				    keys.add(new KeyDef(35,"ㅏㅑ","ㅏ",",","ㅑ"));
            keys.add(new KeyDef(36,"ㅣㅐ","ㅣ", 79,"ㅐ"));

            keys.add(new KeyDef(42,"ㅅㅎ","ㅅ","ㅆ","ㅎ"));				    keys.add(new KeyDef(43,"ㅇ","?"));
            keys.add(new KeyDef(44,"ㅈㅊ","ㅈ","ㅉ","ㅊ"));						keys.add(new KeyDef(45,"ㅜㅠ","ㅜ",".","ㅠ"));
            keys.add(new KeyDef(46,"ㅡㅔ","ㅡ", 76,"ㅔ"));

            keys.add(new KeyDef(71,"1?+", 81));
            keys.add(new KeyDef(63,"언어", 73));
            keys.add(new KeyDef(64,"간격",74));
            keys.add(new KeyDef(67,"지움"));
            keys.add(new KeyDef(66,"입력", 65));

        }else if (layoutType == 2){
            keys.add(new KeyDef(22,"ㄱㅋ","ㄱ","ㄲ","ㅋ"));							keys.add(new KeyDef(23,"ㄴ","'"));
            keys.add(new KeyDef(24,"ㄷㅌ","ㄷ","ㄸ","ㅌ"));				    keys.add(new KeyDef(25,"ㅗㅛ","ㅗ","-","ㅛ"));
            keys.add(new KeyDef(26,"ㅓㅕ","ㅓ", 80,"ㅕ"));


            keys.add(new KeyDef(32,"ㅂㅍ","ㅂ","ㅃ","ㅍ"));				    keys.add(new KeyDef(33,"ㅅㅎ","ㅅ","ㅆ","ㅎ"));
            keys.add(new KeyDef(34,"ㅈㅊ","ㅈ","ㅉ","ㅊ"));						keys.add(new KeyDef(35,"ㅏㅑ","ㅏ",",","ㅑ"));
            keys.add(new KeyDef(36,"ㅣㅐ","ㅣ", 79,"ㅐ"));

            keys.add(new KeyDef(42,"ㄹ","~"));					    keys.add(new KeyDef(43,"ㅇ","!"));
            keys.add(new KeyDef(44,"ㅁ","?"));								keys.add(new KeyDef(45,"ㅜㅠ","ㅜ",".","ㅠ"));
            keys.add(new KeyDef(46,"ㅡㅔ","ㅡ", 76,"ㅔ"));


            keys.add(new KeyDef(71,"1?+", 81));
            keys.add(new KeyDef(63,"언어", 73));
            keys.add(new KeyDef(64,"간격",74));
            keys.add(new KeyDef(67,"지움"));
            keys.add(new KeyDef(66,"입력", 65));

        }else {

            keys.add(new KeyDef(22, "ㅂㅍ", "ㅂ", "ㅃ", "ㅍ"));
            keys.add(new KeyDef(23, "ㄷㅌ", "ㄷ", "ㄸ", "ㅌ"));
            keys.add(new KeyDef(24, "ㄱㅋ", "ㄱ", "ㄲ", "ㅋ"));
            keys.add(new KeyDef(25, "ㅗㅛ", "ㅗ", "-", "ㅛ"));
            keys.add(new KeyDef(26, "ㅓㅕ", "ㅓ", 80, "ㅕ"));

            keys.add(new KeyDef(32, "ㅈㅊ", "ㅈ", "ㅉ", "ㅊ"));
            keys.add(new KeyDef(33, "ㅇ", "'"));
            keys.add(new KeyDef(34, "ㅅㅎ", "ㅅ", "ㅆ", "ㅎ"));
            keys.add(new KeyDef(35, "ㅏㅑ", "ㅏ", ",", "ㅑ"));
            keys.add(new KeyDef(36, "ㅣㅐ", "ㅣ", 79, "ㅐ"));

            keys.add(new KeyDef(42, "ㅁ", "~"));
            keys.add(new KeyDef(43, "ㄴ", "!"));
            keys.add(new KeyDef(44, "ㄹ", "?"));
            keys.add(new KeyDef(45, "ㅜㅠ", "ㅜ", ".", "ㅠ"));
            keys.add(new KeyDef(46, "ㅡㅔ", "ㅡ", 76, "ㅔ"));

            keys.add(new KeyDef(71, "1?+", 81));
            keys.add(new KeyDef(63, "언어", 73));
            keys.add(new KeyDef(64, "간격", 74));
            keys.add(new KeyDef(67, "지움"));
            keys.add(new KeyDef(66, "입력", 65));
        }

    }



    /**
     * Maps a flat key index to {index within its row, width of that row} by subtracting row widths
     * until the remainder fits. With {5,5,5,5} and position 12: 12−5=7, 7−5=2, and 5>2 gives
     * {2,5}. The row number is not returned, and an index past the last row, such as 20, yields
     * {0,0}.
     */
    int[] splitPosition(int position){

        int[] rows = getRowWidths();

        int itemsLeft = position;

        for(int a = 0; a < rows.length;a++){
            if (rows[a] > itemsLeft)
                return new int[] { itemsLeft,rows[a] };
            else
                itemsLeft-=rows[a];
        }
        return new int [] {0,0};

    }

    /**
     * Delegates to the first matching key's wrapIndex with the given offset; 0 when no key has
     * this code.
     */
    int getCode(int keyCode, int offset){

        for(KeyDef key : keys){
            if (key.keyCode == keyCode)
                return key.wrapIndex(offset);
        }
        return 0;
    }


    void setCount(int count){
        this.count = count;

    }

    /**
     * Number keys use codes 12–16, below every letter code, so a code under 20 means the row is
     * already present and a second show adds nothing. Hiding removes at most five leading keys and
     * leaves the list alone once the first key's code is 20 or above.
     */
    void setNumberRow(boolean show){

        if (show) {
            for (KeyDef key : keys) {
                if (key.keyCode < 20)
                    return;
            }
            keys.add(0, new KeyDef(12, "0", "5"));
            keys.add(1, new KeyDef(13, "1", "6"));
            keys.add(2, new KeyDef(14, "2", "7"));
            keys.add(3, new KeyDef(15, "3", "8"));
            keys.add(4, new KeyDef(16, "4", "9"));
        }else{
            for(int a = 0; a < 5;a++)
            if (keys.get(0).keyCode <20)
                keys.remove(0);
        }


    }

    /**
     * Four rows of five, matching the 20 keys buildKeys adds; subclasses override it.
     */
    int[] getRowWidths(){

        return new int[] {5,5,5,5};
    }

    KeyDef findKey(int key){
        for(KeyDef k:keys){
            if (k.keyCode == key)
                return k;
        }
        return null;

    }



    /**
     * Four zones, one per row 0 to 3, each ending with 5.
     */
    void setDefaultZones(){
        zones = new ArrayList<>();
        zones.add(new KeyZone(0,0,1.0f,1,5));
        zones.add(new KeyZone(1,0,1.0f,1,5));
        zones.add(new KeyZone(2,0,1.0f,1,5));
        zones.add(new KeyZone(3,0,1.0f,1,5));

    }
    /**
     * Like the default zones, but the first three rows pass 7, the row width QwertyLayout reports
     * for type 1.
     */
    void setShiftZones(){
        zones = new ArrayList<>();
        zones.add(new KeyZone(0,0,1.0f,1,5+2));
        zones.add(new KeyZone(1,0,1.0f,1,5+2));
        zones.add(new KeyZone(2,0,1.0f,1,5+2));
        zones.add(new KeyZone(3,0,1.0f,1,5));

    }

    /**
     * For each key with this code, steps the shared count and wraps it to 0 when it reaches that
     * key's label count: with 3 labels it runs 0, 1, 2, 0. Unknown codes leave count unchanged.
     */
    void cycleKey(int keyCode){
        for(KeyDef key:keys){
            if (key.keyCode == keyCode) {
                count++;
                if (count >= key.getLabelCount())
                    count = 0;
            }
        }
    }

    CharSequence getCurrentLabel(int keyCode){
        return getLabel(keyCode,count);
    }

    /**
     * Within each row the second and third values tile from 0 to 1.0; in row 3, 0+0.1518,
     * 0.1518+0.1518 and 0.3036+0.3928 lead to 0.6964+0.3036 = 1.0. Row 1 spans 0.0417 to 0.9583,
     * leaving equal margins.
     */
    void setSymbolZones() {
        zones = new ArrayList<>();
        zones.add(new KeyZone(0, 0, 1.0f, 1, 5+3));
        zones.add(new KeyZone(1, 0.0417f, 0.9166f, 1, 5+2));
        zones.add(new KeyZone(2,0,0.1518f,2));
        zones.add(new KeyZone(2,0.1726f,0.6548f,1,5));
        zones.add(new KeyZone(2,0.84819996f,0.1518f,2));
        zones.add(new KeyZone(3,0,0.1518f,2));
        zones.add(new KeyZone(3,0.1518f,0.1518f,2));
        zones.add(new KeyZone(3,0.3036f,0.39279997f,2));
        zones.add(new KeyZone(3,0.6964f,0.3036f,2));

    }

    /**
     * Returns null when no key matches, not an empty string as getLabel does.
     */
    CharSequence getAltLabel(int keyCode){
        for(KeyDef k:keys){
            if (k.keyCode == keyCode)
                return k.symbolLabel;
        }
        return null;

    }

    /**
     * Row 3 is split into three zones that start at 0, 0.3333 and 0.7777, with widths adding up to
     * 0.9999.
     */
    void setNumberZones(){
        zones = new ArrayList<>();
        zones.add(new KeyZone(0,0,1.0f,1,5+5));
        zones.add(new KeyZone(1,0,1.0f,1,5+4));
        zones.add(new KeyZone(2,0,1.0f,1,5+4));
        zones.add(new KeyZone(3,0,0.3333f,1,3));
        zones.add(new KeyZone(3,0.3333f,0.4444f,0));
        zones.add(new KeyZone(3,0.7777f,0.2222f,0));
    }

    int getCount(){
        return count;
    }

    int getAlternateCode(int keyCode){

        for(KeyDef k:keys){
            if (k.keyCode == keyCode)
                return k.extraCode;
        }
        return 0;
    }

    /**
     * Returns 0 for a missing code as well as for the first key.
     */
    int indexOfKey(int keyCode){
        for(KeyDef k:keys){
            if (k.keyCode ==keyCode)
                return keys.indexOf(k);
        }
        return 0;
    }

    /**
     * Collects one pair per key with at least two labels: the first characters of baseLabel and
     * shiftLabel, swapped when rotation is non-zero. Both labels must be non-empty or charAt
     * throws. The array is stored in pairs and also returned.
     */
    char[][] buildPairs(){

        List<char[]> c=  new ArrayList<char[]>();

        for(KeyDef k : keys) {
            if (k.labelCount >= 2) {

                if (k.rotation == 0)
                    c.add(new char[] {k.baseLabel.charAt(0),k.shiftLabel.charAt(0)});
                else
                    c.add(new char[] {k.shiftLabel.charAt(0),k.baseLabel.charAt(0)});
            }
        }

        pairs = c.toArray(new char[c.size()][]);
        return pairs;

    }
    /**
     * True only when the shared count is on the last label of the first key with this code, e.g.
     * count 2 for a key with 3 labels; false for unknown codes.
     */
    boolean isAtLastStep(int keyCode){
        for(KeyDef k:keys) {
            if (k.keyCode == keyCode){
                if (k.getLabelCount()-1 == count)
                    return true;
                else
                    return false;
            }
        }

        return false;

    }

    CharSequence getDescription(int keyCode){
        for(KeyDef k:keys) {
            if (k.keyCode == keyCode)
                return k.label;
        }
        return "";
    }



    /**
     * Unknown codes report 1 step, so they count as single-label keys.
     */
    int getStepCount(int keyCode){
        for(KeyDef k:keys) {
            if (k.keyCode == keyCode)
                return k.getLabelCount();
        }
        return 1;
    }

}
