package com.jalnoza.silo.strokey;

/**
 * Tables for the 7-column Russian layout, where only the т/ь and б/ю keys hold two letters: a
 * quick second tap turns "ть" into "ь" and "бб" into "ю". Index i of each typo list pairs with
 * index i of its word list.
 */
class RussianWordTable extends WordTableCorrector {
    String[] words = {
        "быть", "есть", "мать", "знать", "путь", "суббота", "оттенок",
    };

    String[] typedWords = {
        "быь", "есь", "маь", "знаь", "пуь", "суюота", "оьенок",
    };

    /**
     * Must match typedShortWords in length and order. "аббат" at index 1 pairs with "аюат".
     */
    String[] shortWords = {
        "ватт", "аббат",
    };

    String[] typedShortWords = {
        "ваь", "аюат",
    };

    RussianWordTable(String name, char[][] table) {
        super(name, table, true);
        setTables(words, typedWords, shortWords, typedShortWords);
    }
}
