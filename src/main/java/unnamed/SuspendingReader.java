/*
 * Coroutine continuation for a suspending call to the owner's fetch. On resumption it stores the
 * incoming result, flags the label and re-enters fetch with itself, returning fetch's result
 * unwrapped. The other fields can hold values between steps.
 */
package unnamed;

import java.util.List;

public final class SuspendingReader extends BaseContinuation {

    public Object result;
    public int label;
    public PointerTracker first;
    public final DotmetricsHelper owner;
    public String key;
    public PointerTracker cursor;
    public PointerTracker second;
    public List items;

    @Override
    public final Object invokeSuspend(Object suspended) {
        this.result = suspended;
        // marks the state machine as resumed
        this.label |= -2147483648;
        suspended = this.owner.fetch(null, this);
        return suspended;
    }

    public SuspendingReader(DotmetricsHelper owner, BaseContinuation caller) {
        super(caller);
        this.owner = owner;
    }
}
