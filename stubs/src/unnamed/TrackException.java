package unnamed;

/**
 * Stand-in for Optimizely's failed-track exception (the SDK is not served).
 */
public class TrackException extends RuntimeException {
    public TrackException(String message) {
        super(message);
    }
}
