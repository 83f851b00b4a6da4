package unnamed;

import com.optimizely.ab.android.shared.Cache;

import org.slf4j.Logger;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Optimizely Android SDK's UserProfileCache.DiskCache (not public): where the user
 * profiles of one project are stored (in the SDK's file cache), and the executor that writes them.
 */
public final class ProfileDiskCache {
    public final Cache cache;
    public final Executor executor;
    public final Logger logger;
    public final String fileName;

    public ProfileDiskCache(Cache cache, Executor executor, Logger logger, String key, int id) {
        this.cache = cache;
        this.executor = executor;
        this.logger = logger;
        this.fileName = "optly-user-profile-service-" + key + ".json";
    }
}
