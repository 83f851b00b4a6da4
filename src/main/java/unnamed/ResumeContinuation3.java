/*
 * Records the result it is resumed with, sets label's sign bit through Integer.MIN_VALUE, and
 * re-enters owner.resume with itself as the continuation.
 */
package unnamed;

public final class ResumeContinuation3 extends cz1 {
    public Object result;
    public final StateMachine owner;
    public int label;

    @Override
    public final Object s(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(null, this);
    }

    public ResumeContinuation3(StateMachine stateMachine, az1 completion) {
        super(completion);
        this.owner = stateMachine;
    }
}
