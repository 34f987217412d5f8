/*
 * Two lanes, ROBOT and ECHO; getEntries returns one cached list built from values().
 */
package com.telrovex.game;

import unnamed.Closeables;
import unnamed.EnumEntryList;

public enum Lane {
    ROBOT, ECHO;

    private static final EnumEntryList ENTRIES = Closeables.enumEntries(values());

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
