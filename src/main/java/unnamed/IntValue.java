/*
 * Wraps one int in a final field that the constructor sets once.
 */
package unnamed;

public final class IntValue {
    public final int value;

    public IntValue(int i) {
        this.value = i;
    }
}
