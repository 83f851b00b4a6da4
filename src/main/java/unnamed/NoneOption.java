/*
 * Option with key "none" whose instances all compare equal and share one fixed hash code. Copies
 * made through the public constructor therefore behave like NONE. toString gives "None", not the
 * key.
 */
package unnamed;

public final class NoneOption extends KeyedOption {
    public static final NoneOption NONE = new NoneOption("none");

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NoneOption)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -984257229;
    }

    @Override
    public final String toString() {
        return "None";
    }

    public NoneOption(String key) {
        super(key);
    }
}
