/*
 * Immutable pair of an entry key and value, compared by identity.
 */
package unnamed;

public final class ResultPair {
    public final EntryKey key;
    public final EntryValue value;

    public ResultPair(EntryKey key, EntryValue value) {
        this.key = key;
        this.value = value;
    }
}
