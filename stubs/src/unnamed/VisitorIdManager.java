package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): the one visitor id manager of the process.
 */
public final class VisitorIdManager {
    public static final Object LOCK = new Object();
    public static VisitorIdManager instance;
}
