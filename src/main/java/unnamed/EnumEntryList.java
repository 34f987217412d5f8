/*
 * Read-only list over an enum's values array, as returned by the enums' getEntries.
 */
package unnamed;

public final class EnumEntryList extends ReadOnlyList {
    public final Enum[] entries;

    public EnumEntryList(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final Object get(int index) {
        return this.entries[index];
    }
}
