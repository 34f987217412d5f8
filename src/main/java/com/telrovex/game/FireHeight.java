/*
 * Two fire heights, LOW and HIGH; getEntries returns one list built once from values().
 */
package com.telrovex.game;

import unnamed.Closeables;
import unnamed.EnumEntryList;

public enum FireHeight {
    LOW, HIGH;

    private static final EnumEntryList ENTRIES = Closeables.enumEntries(values());

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
