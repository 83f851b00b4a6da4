package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): a cache's size and timeout (in seconds).
 */
public final class CacheLimits {
    public final int size;
    public final int timeoutSeconds;

    public CacheLimits(int size, int timeoutSeconds) {
        this.size = size;
        this.timeoutSeconds = timeoutSeconds;
    }
}
