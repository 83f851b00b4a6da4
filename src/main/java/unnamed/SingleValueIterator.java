/*
 * An iterator over exactly one value: hasNext stays true until next hands out the stored value
 * once, even when that value is null.
 */
package unnamed;

public final class SingleValueIterator extends BaseIterator {
    public boolean consumed;
    public final Object value;

    public SingleValueIterator(Object obj) {
        super(0);
        this.value = obj;
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override
    public final Object next() {
        // A second call to next goes to FatalError.noSuchElement instead of returning the value
        // again.
        if (this.consumed) {
            FatalError.noSuchElement();
            return null;
        }
        this.consumed = true;
        return this.value;
    }
}
