package unnamed;

import org.slf4j.Logger;

/**
 * Stand-in for the Optimizely Android SDK (not served): the user profile service over the profile cache. The id tells
 * the services of one merged class apart.
 */
public final class ProfileService {
    public final int id;
    public final ProfileCache cache;
    public final Logger logger;

    public ProfileService(int id, ProfileCache cache, Logger logger) {
        this.id = id;
        this.cache = cache;
        this.logger = logger;
    }
}
