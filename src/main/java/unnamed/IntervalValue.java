/*
 * Wraps a long as an interval value. Equality goes through IntervalOps.equalsValue, hashing uses
 * the raw long, and toString formats through IntervalOps.
 */
package unnamed;

public final class IntervalValue extends UtilityHelpers {

    public final long value;

    public IntervalValue(long value) {

        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof IntervalValue)) return false;
        IntervalValue that = (IntervalValue) other;
        if (!IntervalOps.equalsValue(this.value, that.value)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final IntervalSpec spec = IntervalOps.DEFAULT;
        // The hash depends on the raw long, so equal objects get equal hashes only if equalsValue
        // matches equal longs alone.
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return StringUtils.join("Interval(value=", IntervalOps.formatValue(value), ")");
    }

}
