package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): the ODP event client's request timeout.
 */
public final class OdpEventClient {
    public static int timeoutMillis;

    private OdpEventClient() {
    }
}
