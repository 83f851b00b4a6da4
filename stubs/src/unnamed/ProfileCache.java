package unnamed;

import org.slf4j.Logger;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Optimizely Android SDK's UserProfileCache (not public): the user profiles in
 * memory (for each user, the experiments by id they were bucketed into), over the disk cache.
 */
public final class ProfileCache {
    public final ProfileDiskCache diskCache;
    public final Logger logger;
    public final Map<String, Object> memoryCache;

    public ProfileCache(ProfileDiskCache diskCache, Logger logger, Map<String, Object> memoryCache) {
        this.diskCache = diskCache;
        this.logger = logger;
        this.memoryCache = memoryCache;
    }

    /** Drops each user's bucketing for experiments that are no longer in the project. */
    public void removeInvalidExperiments(Set<String> validExperimentIds) {
        // Only the memory cache is trimmed here; the SDK also saves the trimmed profiles to disk.
        for (Object profile : memoryCache.values()) {
            if (profile instanceof Map) {
                ((Map<?, ?>) profile).keySet().retainAll(validExperimentIds);
            }
        }
    }
}
