/*
 * Continuation frame for qv1.a: s saves the result, sets labelBits' sign bit, and calls a with a
 * null key and itself.
 */
package unnamed;

public final class StateMachineContinuation extends cz1 {
    public final qv1 owner;
    public String key;
    public Object result;
    public int labelBits;

    public StateMachineContinuation(qv1 owner, cz1 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object s(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.a((String) null, this);
    }
}
