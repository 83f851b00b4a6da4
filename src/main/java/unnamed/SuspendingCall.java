/*
 * Coroutine continuation for a suspending call to the owner's perform. On resumption it stores the
 * incoming result, flags the label and re-enters perform with itself as the continuation.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SuspendingCall extends BaseContinuation {

    public Object result;
    public int label;
    public final ActivityHolder owner;

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        Object obj = this.owner.perform(null, null, null, this);
        // The suspension marker is passed through as is; any other value is wrapped in
        // ResultWrapper.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : new ResultWrapper(obj);
    }

    public SuspendingCall(ActivityHolder owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }
}
