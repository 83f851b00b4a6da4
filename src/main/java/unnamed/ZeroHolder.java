/*
 * Holds one shared fr1 built from 0, created at class load.
 */
package unnamed;

public final class ZeroHolder {

    public static final fr1 ZERO = new fr1(0);
}
