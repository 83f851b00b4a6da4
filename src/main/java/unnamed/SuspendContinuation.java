/*
 * Continuation that resumes a SuspendingWorker: invokeSuspend stores the incoming result, sets the
 * top bit of stateBits while keeping the other bits, and re-enters owner.execute with itself.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public final SuspendingWorker owner;
    public Object value;
    public int stateBits;

    public SuspendContinuation(SuspendingWorker owner, BaseContinuation base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        stateBits |= 0x80000000;
        return owner.execute(this);
    }
}
