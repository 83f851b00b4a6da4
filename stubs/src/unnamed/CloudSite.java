package unnamed;

/**
 * Stand-in for the Airship SDK's cloud sites (the SDK is not served).
 */
public enum CloudSite {
    SITE_US,
    SITE_EU
}
