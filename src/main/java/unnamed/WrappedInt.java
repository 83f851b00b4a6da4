/*
 * Value wrapper for one int. Two instances are equal when the other object is a WrappedInt with
 * the same value, and the hash is the value itself, so 7 hashes to 7.
 */
package unnamed;

public final class WrappedInt {
    public final int value;

    public WrappedInt(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if(!(other instanceof WrappedInt)) {
            return false;
        }
        return this.value == ((WrappedInt)other).value;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }
}
