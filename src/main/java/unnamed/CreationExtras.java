/*
 * Holds extras in an insertion-ordered map and bases equality, hash code and string form on that
 * map alone, so instances of different subclasses with equal maps are equal; each subclass defines
 * how a key is looked up.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras {
    public final LinkedHashMap extras = new LinkedHashMap();

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CreationExtras) {
            return this.extras.equals(((CreationExtras) obj).extras);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.extras.hashCode();
    }

    @Override
    public final String toString() {
        return "CreationExtras(extras=" + this.extras + ")";
    }

    public abstract Object get(ExtrasKey key);
}
