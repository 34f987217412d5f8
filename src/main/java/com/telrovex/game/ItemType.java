/*
 * Three item kinds; getEntries returns the same list each call, built once from values() at class
 * load.
 */
package com.telrovex.game;

import unnamed.Closeables;
import unnamed.EnumEntryList;

public enum ItemType {
    INVISIBILITY, FLIGHT, SHIELD;

    private static final EnumEntryList ENTRIES = Closeables.enumEntries(values());

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
