package com.jalnoza.silo.strokey;

/**
 * One zone of a key row: start and width are shares of the row width. Type 1 is a run of count
 * keys splitting the width; any other type is a single key.
 */
class KeyZone {
    int row;
    float start;
    float width;
    int type;
    int count;

    KeyZone(int row, float start, float width, int type, int count) {
        // Fields stay package-visible and mutable, so code that reads a zone sees any later change
        // to it.
        this.row = row; this.start = start; this.width = width;
        this.type = type; this.count = count;
    }

    /**
     * A zone with count 1. Under type 1 this is a run of one key that fills the whole width.
     */
    KeyZone(int row, float start, float width, int type) {
        this(row, start, width, type, 1);
    }
}
