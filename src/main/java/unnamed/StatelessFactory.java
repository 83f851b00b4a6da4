package unnamed;

/**
 * Creates a provider, and treats all instances as interchangeable.
 */
public final class StatelessFactory implements ProviderFactory {
    @Override
    public final Provider create(ProviderContext context) {
        // Returns a new provider on every call; the context argument is not used.
        return new IndexedProvider(17);
    }

    @Override
    public final boolean equals(Object other) {
        // Any two instances are equal, and the constant hash code keeps that consistent.
        return other instanceof StatelessFactory;
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
