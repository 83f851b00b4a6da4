/*
 * Wraps the given config, item list and history list, plus StateDefaults.INITIAL, each in its own
 * state holder built by CursorUtil.stateOf; the listener field starts null.
 */
package unnamed;

import java.util.List;

public final class StateHolder2 {

    public final MutableStateHolder defaults;
    public StateListener listener;
    public final MutableStateHolder items;
    public final MutableStateHolder config;
    public final MutableStateHolder history;

    public StateHolder2(StateConfig stateConfig, List list, List list2) {
        this.defaults = CursorUtil.stateOf(StateDefaults.INITIAL);
        this.items = CursorUtil.stateOf(list);
        this.config = CursorUtil.stateOf(stateConfig);
        this.history = CursorUtil.stateOf(list2);
    }
}
