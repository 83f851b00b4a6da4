/*
 * A value node wrapping a Number, which passes 4 to its superclass. Equality and hash code follow
 * the wrapped Number's own equals, so an Integer 1 and a Long 1 are not equal.
 */
package unnamed;

public final class NumberValue extends ValueNode {

    public final Number value;

    public NumberValue(Number value) {
        super(4);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NumberValue)) {
            return false;
        }
        return this.value.equals(((NumberValue)other).value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return "NumberValue(value=" + this.value + ")";
    }
}
