/*
 * Continuation that records a resumed result, sets the sign bit of its label, and calls back into
 * its SuspendingCall delegate.
 */
package unnamed;

public final class ResumeContinuation extends BaseContinuation {
    public final SuspendingCall delegate;
    public int label;
    public Object result;
    public SuspendState stateMachine;
    public long position;

    public ResumeContinuation(SuspendingCall delegate, BaseContinuation completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The delegate receives this object as its continuation, along with null and 0L.
        return this.delegate.invoke(null, 0L, this);
    }
}
