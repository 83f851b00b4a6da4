package unnamed;

/**
 * The app settings that App reads at start-up.
 */
public interface AppDependencies {
    /** Whether the user wants push notifications. */
    boolean notificationsEnabled();
}
