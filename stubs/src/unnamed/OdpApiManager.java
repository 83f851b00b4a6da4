package unnamed;

import com.optimizely.ab.android.shared.Client;

import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK (not served): the ODP API manager, with the request timeout of every ODP
 * segment request.
 */
public final class OdpApiManager {
    public static int timeoutMillis;
    public Client client;
    public Logger logger;
}
