/*
 * A Value backed by a list that must hold exactly one element. isEmpty, size and str delegate to
 * that sole element, while equality, hashing and iteration use the whole list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class SingleValueList extends Value implements Iterable<Value> {
    public final ArrayList<Value> elements = new ArrayList<>();

    @Override
    public final boolean isEmpty() {
        return getSingle().isEmpty();
    }

    @Override
    public final int size() {
        return getSingle().size();
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || ((other instanceof SingleValueList) && ((SingleValueList) other).elements.equals(this.elements));
    }

    @Override
    public final int hashCode() {
        return this.elements.hashCode();
    }

    @Override
    public final Iterator<Value> iterator() {
        return this.elements.iterator();
    }

    @Override
    public final String str() {
        return getSingle().str();
    }

    /**
     * Returns the only element; for any other size, including 0, it reports the actual size
     * through ErrorReporter and then returns null.
     */
    public final Value getSingle() {
        int size = this.elements.size();
        if (size == 1) {
            return this.elements.get(0);
        }
        ErrorReporter.report("Array must have size 1, but has size " + size);
        return null;
    }
}
