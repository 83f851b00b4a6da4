package unnamed;

/**
 * Iterable collection queried by z04 key for presence, retrieval and emptiness.
 */
public interface TypedCollection extends t65, Iterable {
    boolean containsType(z04 kclazz);

    cv getByType(z04 kclazz);

    public boolean isEmpty();
}
