/*
 * Holds the saved locals of StateMachine.advance (Z$0 and L$0 to L$4) between suspensions.
 * invokeSuspend stores the resumed result, flags the label and calls advance again with this same
 * object.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

// Continuation of StateMachine.advance; the sign bit of label marks a resumed call.
public final class AdvanceContinuation extends BaseContinuation {
    public int label;
    public CoroutineContext context;
    public final StateMachine this$0;
    public boolean Z$0;
    public Object L$0;
    public Object L$1;
    public TrackedValue L$2;
    public PointerTracker L$3;
    public TrackedValue L$4;
    public Object result;

    public AdvanceContinuation(StateMachine stateMachine, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.this$0 = stateMachine;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // advance gets this continuation back, which carries the stored result and the flagged
        // label.
        return this.this$0.advance(false, null, this);
    }
}
