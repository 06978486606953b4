/*
 * Carries one step of composer output: an action plus up to two characters. The second character
 * stays zero unless the three-argument constructor supplies one, as the REPLACEANDNEWCH path does.
 */
package com.jalnoza.silo.strokey;

class ComposeResult {
    ComposeAction action;
    char character;
    char secondCharacter;

    ComposeResult(ComposeAction action, char character) {
        this.action = action;
        this.character = character;
        this.secondCharacter = 0;
    }

    ComposeResult(ComposeAction action, char character, char secondCharacter) {
        this.action = action;
        this.character = character;
        this.secondCharacter = secondCharacter;
    }

    char getCharacter() { return this.character; }
    char getSecondCharacter() { return this.secondCharacter; }
}
