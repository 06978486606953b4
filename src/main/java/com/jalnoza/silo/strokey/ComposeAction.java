/*
 * Names how a ComposeResult is applied: replace the last character, add one, or both.
 */
package com.jalnoza.silo.strokey;

enum ComposeAction {
    REPLACE,
    NEWCH,
    REPLACEANDNEWCH
}
