/*
 * Holds one MultiPlatformAdapter built with argument 22 at class load and shared statically.
 */
package unnamed;

public abstract class SharedPools {

    public static final MultiPlatformAdapter pool;

    static {
        pool = new MultiPlatformAdapter(22);
    }
}
