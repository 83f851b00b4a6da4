/*
 * An immutable wrapper around one AppSecrets object, set once at construction.
 */
package unnamed;

/**
 * The app config that the config repository holds: here, the secrets of the outside services.
 */
public final class AppConfig {
    public final AppSecrets secrets;

    public AppConfig(AppSecrets secrets) {
        this.secrets = secrets;
    }
}
