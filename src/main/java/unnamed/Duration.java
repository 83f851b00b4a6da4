/*
 * Splits a long by ten into a quotient and a remainder; for example 25 stores 2 and 5, and -25
 * stores -2 and -5.
 */
package unnamed;

public final class Duration {
    public static final Duration INFINITE = new Duration(4611686018427387903L, true);
    public final long quotient;
    public final long remainder;

    public Duration(long value, boolean flag) {
        this.quotient = value / 10L;
        this.remainder = value % 10L;
    }
}
