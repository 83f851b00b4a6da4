/*
 * An extras lookup that returns null for every key, shared through a single EMPTY instance.
 */
package unnamed;

public final class NullResult extends KeyedExtras {

    public static final NullResult EMPTY = new NullResult();

    @Override
    public final Object get(ExtrasKey key) {
        return null;
    }

}
