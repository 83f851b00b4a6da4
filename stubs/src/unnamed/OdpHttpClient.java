package unnamed;

import com.optimizely.ab.android.shared.OptlyStorage;

import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK (not served): the HTTP client of the ODP requests, over its storage.
 */
public final class OdpHttpClient {
    public final OptlyStorage storage;
    public final Logger logger;

    public OdpHttpClient(OptlyStorage storage, Logger logger) {
        this.storage = storage;
        this.logger = logger;
    }
}
