/*
 * Builds a lookup table from StateKind positions to switch case numbers, holding one entry.
 */
package unnamed;

public abstract class SwitchMapHolder2 {
    public static final int[] $SwitchMap$unnamed$StateKind;

    static {
        int[] map = new int[StateKind.values().length];
        try {
            StateEntry entry = StateKind.FIRST;
            // Slot 0 gets case 1; if the constant is missing, the slot stays 0.
            map[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$StateKind = map;
    }
}
