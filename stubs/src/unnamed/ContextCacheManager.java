package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): the user context cache, over its store and limits.
 */
public final class ContextCacheManager {
    public final ContextStore store;
    public final CacheLimits limits;

    public ContextCacheManager(ContextStore store, CacheLimits limits) {
        this.store = store;
        this.limits = limits;
    }
}
