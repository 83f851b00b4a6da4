/*
 * Holds a wrapped value and prints as that value; a null value makes toString throw
 * NullPointerException.
 */
package unnamed;

public final class ValueWrapper {
    public final WrappedValue value;

    public ValueWrapper(WrappedValue value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value.toString();
    }
}
