/*
 * Clears a slot table of entries, first walking every occupied slot and, for each value that is a
 * SlotList, stepping through its first size items. Each long in metadata packs eight one-byte slot
 * tags, and a tag below 128 marks an occupied slot. With fewer than two metadata words the walk is
 * skipped and the table is just cleared.
 */
package unnamed;

public final class ExpiringEntries implements TrackedScope {

    public boolean enabled = true;

    public final SlotMap entries = new SlotMap();

    public boolean pendingRemoval;

    public boolean dirty;

    public final void clearEntries() {
        int i;
        SlotMap map = this.entries;
        Object[] content = map.values;
        long[] metadata = map.metadata;
        int i2 = metadata.length - 2;
        if (i2 >= 0) {
            i = 0;
            // Walks every occupied slot of the table before clearing it.
            do {
                long word = metadata[i];
                // Skips a whole word when every tag byte has its high bit set and low bit clear,
                // which means none of its eight slots is occupied.
                if (((~word << 7) & word & 0x8080808080808080L) != -9187201950435737472L) {
                    // The final word is only partly walked: when i equals i2, (i - i2) is 0, ~0
                    // >>> 31 is 1 and j is 7; for earlier words ~(i - i2) is non-negative, so j is
                    // 8.
                    int j = 8 - (~(i - i2) >>> 31);
                    for (int i5 = 0; i5 < j; i5 = i5 + 1) {
                        int i9 = 8 * i + i5;
                        if ((word & 0xffL) < 128L) {
                            Object valueOf = content[i9];
                            if (valueOf instanceof SlotList) {
                                SlotList list = (SlotList) valueOf;
                                Object[] items = list.items;
                                int size = list.size;
                                for (int k = 0; k < size; k++) {
                                    Object item = items[k];
                                }
                            }
                        }
                        // Shifts the next slot's tag into the low byte for the following check.
                        word = word >> 8;
                    }
                    if (j != 8) {
                        break;
                    }
                }
                if (i == i2) {
                    break;
                }
                i = i + 1;
            } while (true);
        }
        this.entries.clear();
    }
}
