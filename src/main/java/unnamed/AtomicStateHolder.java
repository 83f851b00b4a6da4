/*
 * Holds one value in a mutable state flow and exposes a read-only view of it. update changes the
 * value with a compare-and-set retry loop.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class AtomicStateHolder {

    @NotNull public final MutableStateFlow state;
    @NotNull public final SuspendChannel stateFlow;

    public AtomicStateHolder(Object initialValue) {
        super();

        this.state = CoroutineScopeFactory.create(initialValue);
        this.stateFlow = ConfigLoader.readOnly(this.state);
    }

    /**
     * Atomically updates the value using the provided action
     *
     * @param action The action to apply
     */
    public final void update(@NotNull Function1 action) {
        MutableStateFlow flow;
        Object currentValue;

        // The loop rereads the current value and retries until compareAndSet succeeds against the
        // exact value the action was applied to, so the action may run more than once.
        do {
            flow = this.state;
            currentValue = flow.getValue();
        } while (!flow.compareAndSet(currentValue, action.invoke(currentValue)));
    }

}
