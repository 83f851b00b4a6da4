/*
 * Keeps per-key state entries in a sparse array and creates each one on first request.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class SparseStateHolder {
    @Nullable
    public Set keys;
    public int index;
    public SparseArray states;

    /**
     * Creates the state object if it isn't yet created.
     */
    public final StateEntry getOrCreateState(int key) {
        // Later calls with the same key return the same entry. states must be assigned before the
        // first call.
        SparseArray states = this.states;
        StateEntry value = (StateEntry) states.get(key);

        if (value == null) {
            value = new StateEntry();
            states.put(key, value);
        }

        return value;

    }
}
