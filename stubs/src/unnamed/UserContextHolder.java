package unnamed;

import com.optimizely.ab.Optimizely;

import java.util.Map;

/**
 * Stand-in for Optimizely's user context (the SDK is not served): a user id and attributes over a
 * client.
 */
public final class UserContextHolder {
    public final Optimizely client;
    public final String userId;
    public final Map<String, ?> attributes;

    public UserContextHolder(Optimizely client, String userId, Map<String, ?> attributes) {
        this.client = client;
        this.userId = userId;
        this.attributes = attributes;
    }

    public UserContextHolder createUser() {
        return this;
    }
}
