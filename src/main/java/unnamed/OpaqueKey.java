/*
 * Wraps a string as a value key: two instances are equal, and hash alike, exactly when their
 * strings are equal. A null key makes hashCode, and equals against another instance, throw.
 */
package unnamed;

public final class OpaqueKey {

    public final String key;

    public OpaqueKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof OpaqueKey && key.equals(((OpaqueKey) other).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "OpaqueKey(key=" + key + ")";
    }
}
