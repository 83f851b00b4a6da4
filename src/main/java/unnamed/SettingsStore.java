/*
 * Implements AppDependencies by reading through a PreferenceStore; the notification flag is read
 * again on every call, so a later write is seen.
 */
package unnamed;

/**
 * The user's app settings, read from and written to the data store.
 */
public final class SettingsStore implements AppDependencies {
    public static final String NOTIFICATIONS_ENABLED = "notifications_enabled";

    public final PreferenceStore store;

    public SettingsStore(PreferenceStore store) {
        this.store = store;
    }

    /** Push notifications are off until the user turns them on. */
    @Override
    public boolean notificationsEnabled() {
        return store.getBoolean(NOTIFICATIONS_ENABLED, false);
    }
}
