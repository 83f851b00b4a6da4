/*
 * Wraps an int array for IntArrayBase; the shared DEFAULT instance is built from a three-element
 * copy of 1, 0 and 7.
 */
package unnamed;

import java.util.Arrays;

public final class SmallIntArray extends IntArrayBase {
    public static final SmallIntArray DEFAULT = new SmallIntArray(Arrays.copyOf(new int[]{1, 0, 7}, 3));

    static {
        new SmallIntArray(Arrays.copyOf(new int[0], 0));
    }

    public SmallIntArray(int[] values) {
        super(values);
    }
}
