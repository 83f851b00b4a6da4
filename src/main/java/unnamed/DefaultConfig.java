/*
 * Holds one shared m33 instance, created once at class load.
 */
package unnamed;

public abstract class DefaultConfig {
    public static final m33 DEFAULT = new m33(0, new om7(19));
}
