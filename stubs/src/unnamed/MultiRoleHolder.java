package unnamed;

/**
 * Stand-in for the Optimizely Android SDK's OptimizelyClient (not served): the client's logger
 * and its Optimizely instance (null while no valid datafile was loaded).
 */
public final class MultiRoleHolder<P, S> {
    public final P primary;
    public final S secondary;

    public MultiRoleHolder(P primary, S secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public P getLogger() {
        return primary;
    }

    public S getOptimizely() {
        return secondary;
    }
}
