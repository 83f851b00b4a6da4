/*
 * Represents an absent value: getValue always returns null, and only type 1 prints as "null", so
 * the shared NULL instance of type 0 prints Object's default text.
 */
package unnamed;

import java.io.Serializable;

public final class NullValue implements Serializable, NullableValue {
    public final int type;


    public NullValue(int type) {
        this.type = type;
    }

    public static final NullValue NULL = new NullValue(0);

    @Override
    public String toString() {
        switch(type) {
            case 1:
                return "null";
            default:
                return super.toString();
        }
    }

    @Override
    public Object getValue() {
        return null;
    }
}
