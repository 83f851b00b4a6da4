package unnamed;

import org.slf4j.Logger;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Optimizely Android SDK (not served): where the user profiles of one project are stored, and the
 * executor that writes them.
 */
public final class ProfileDiskCache {
    public final FileStorage storage;
    public final Executor executor;
    public final Logger logger;
    public final String fileName;

    public ProfileDiskCache(FileStorage storage, Executor executor, Logger logger, String key, int id) {
        this.storage = storage;
        this.executor = executor;
        this.logger = logger;
        this.fileName = "optly-user-profile-service-" + key + ".json";
    }
}
