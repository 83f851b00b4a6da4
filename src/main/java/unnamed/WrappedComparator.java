package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Adapts a plain Comparator to the base comparator type. compare, equals, hashCode and toString
 * all defer to the wrapped comparator, so two wrappers are equal exactly when their comparators
 * are.
 */
public final class WrappedComparator extends ComparatorBase implements Serializable {
    public final Comparator comparator;

    public WrappedComparator(Comparator comparator) {
        super(0);
        // Fails with NullPointerException right away on a null comparator, instead of at the first
        // compare.
        comparator.getClass();
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return this.comparator.compare(obj, obj2);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof WrappedComparator) {
            return this.comparator.equals(((WrappedComparator) obj).comparator);
        }
        return false;
    }

    public final int hashCode() {
        // Uses the wrapped comparator's hash, so the hash agrees with equals.
        return this.comparator.hashCode();
    }

    public final String toString() {
        return this.comparator.toString();
    }
}
