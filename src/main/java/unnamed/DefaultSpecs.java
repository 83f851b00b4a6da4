/*
 * Holds one shared default, a LocalDefault built from DefaultFactory(11) when the class loads.
 */
package unnamed;

public abstract class DefaultSpecs {
    public static final LocalDefault defaultSpec;

    static {
        defaultSpec = new LocalDefault(new DefaultFactory(11));
    }
}
