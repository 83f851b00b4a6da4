/*
 * Immutable holder for two zn6 values, kept in the given order.
 */
package unnamed;

public final class ResultPair2 {

    public final zn6 first;
    public final zn6 second;

    public ResultPair2(zn6 first, zn6 second) {
        this.first = first;
        this.second = second;
    }
}
