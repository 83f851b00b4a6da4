package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): the audience segment manager and the size of its cache.
 */
public final class OdpSegmentStore {
    public final OdpSettings settings;
    public final int cacheSize;

    public OdpSegmentStore(OdpSettings settings, int cacheSize) {
        this.settings = settings;
        this.cacheSize = cacheSize;
    }
}
