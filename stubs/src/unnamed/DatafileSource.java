package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): which project datafile to use, by project id or SDK key.
 */
public final class DatafileSource {
    public final String projectId;
    public final String sdkKey;

    public DatafileSource(String projectId, String sdkKey) {
        this.projectId = projectId;
        this.sdkKey = sdkKey;
    }

    /** The key the saved datafile and caches are stored under. */
    public String key() {
        return sdkKey != null ? sdkKey : projectId;
    }
}
