/*
 * Pairs a key with a freshly created EntryStore and a mutable disposable flag. Equality, hashing
 * and text are all built over the three fields. Changing isDisposable changes hashCode, so an
 * entry should not be mutated while it is a hash key.
 */
package unnamed;

public final class RefCountedEntry {
    public final Object key;
    public final EntryStore store;
    public boolean isDisposable;

    public RefCountedEntry(Object key) {
        EntryStore entryStore = new EntryStore();
        this.key = key;
        this.store = entryStore;
        this.isDisposable = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RefCountedEntry)) {
            return false;
        }
        RefCountedEntry other = (RefCountedEntry) obj;
        // The key is dereferenced first, so a null key throws NullPointerException instead of
        // comparing unequal.
        return this.key.equals(other.key) && this.store.equals(other.store) && this.isDisposable == other.isDisposable;
    }

    @Override
    public final int hashCode() {
        int result = this.key.hashCode() * 31;
        // The reference count is always 0 and is mixed in as a constant.
        int combined = HashCodes.combine(0, (this.store.hashCode() + result) * 31, 31);
        return Boolean.hashCode(this.isDisposable) + combined;
    }

    @Override
    public final String toString() {
        return StringBuilders.appendTail(new StringBuilder("Entry(key=").append(this.key).append(", store=").append(this.store)
                .append(", refCount=0, isDisposable="), this.isDisposable, ")");
    }
}
