package com.jalnoza.silo.strokey;

class RussianWordList extends WordTableCorrector {
    /**
     * Words with two letters in a row on one multi-tap key; baseAltWordList holds, at the same
     * index, what a quick second tap makes of them (the key's other letter replaces the first).
     */
    String[] baseWordList =
        {
            "класс",   "масса",   "ванна",   "аллея",
            "металл",  "русский", "бассейн", "суббота",
            "быть",    "есть",    "мать",
        };

    /**
     * Must keep the length and order of baseWordList. For example "суббота" at index 7 pairs with
     * "суюота".
     */
    String[] baseAltWordList =
        {
            "клая",    "маяа",    "вага",    "адея",
            "метад",   "руякий",  "баяейн",  "суюота",
            "быь",     "есь",     "маь",
        };

    /**
     * This list and secondWordList both hold 78 entries, and entry i of one pairs with entry i of
     * the other. For example "донг" at index 18 pairs with "догн", and "кап" at index 26 with
     * "кпа". The partner is the word with two neighbouring letters swapped, or with a doubled
     * letter replaced as in baseAltWordList ("билл" to "бид"). Adding or removing an entry here
     * needs the same change at the same index there.
     */
    String[] firstWordList =
        {
            "аарон",   "азии",    "алле",    "аллен",
            "алло",    "анну",    "билл",    "билли",
            "более",   "борт",    "борту",   "век",
            "вилли",   "вор",     "вся",     "вы",
            "выше",    "гор",     "донг",    "донна",
            "ивонн",   "идее",    "иззи",    "имей",
            "ими",     "истории", "кап",     "ким",
            "кобб",    "корее",   "корм",    "ленни",
            "линн",    "ллойд",   "лонни",   "нелли",
            "ним",     "ордер",   "ори",     "орла",
            "пап",     "пек",     "порт",    "правее",
            "ранее",   "рекс",    "рим",     "риме",
            "ринг",    "ролли",   "ронни",   "россии",
            "салли",   "сбор",    "спор",    "сяо",

            "таббс",   "теории",  "тесс",    "тим",
            "тонн",    "тори",    "т\u044ci",    "т\u044cl",
            "тьы",     "увы",     "уилл",    "форд",
            "хаим",    "хилл",    "хор",     "чек",

            "чжэ",     "швы",     "элли",    "эллис",
            "эллисон", "янг",
        };

    /**
     * This list does not have the same number of entries as firstWordList, so code that reads the
     * two lists should not assume entries match up by index.
     */
    String[] secondWordList =
        {
            "прон",   "азм",    "аде",    "аден",
            "адо",    "агу",    "бид",    "биди",
            "болк",   "брот",   "броту",  "вке",
            "види",   "вро",    "вяс",    "ыв",
            "ывше",   "гро",
                "догн",   "дога",   "ивог",   "идк",
                "ихи",    "мией",   "мии",    "истром",

            "кпа",    "кми",    "кою",    "крок",
            "кром",   "леги",   "лиг",    "дойд",
            "логи",   "неди",   "нми",    "родер",
            "рои",    "рола",   "ппа",    "пке",
            "прот",   "правк",  "ранк",   "ркес",

            "рми",    "рмие",   "ригн",   "роди",
            "роги",   "роям",   "сади",   "сбро",
            "спро",   "ясо",    "таюс",   "тером",
            "тея",    "тми",    "тог",    "трои",

            "\u044c\u0442i",  "\u044c\u0442l",  "ьты",    "уыв",
            "уид",    "фрод",

            "хами",   "хид",    "хро",
            "чке",    "чэж",    "шыв",    "эди",
                "эдис",   "эдисон", "ягн",
        };

    /**
     * The parent constructor has to run before setTables, because Java requires super(...) to
     * be the first statement; the four lists are then passed in a fixed order, the base lists
     * first.
     */
    RussianWordList(String name, char[][] charTable) {
        super(name, charTable, true);
        // hand all four word lists to the parent filter
        super.setTables(baseWordList, baseAltWordList, firstWordList, secondWordList);
    }
}
