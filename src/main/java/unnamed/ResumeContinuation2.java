/*
 * Continuation frame for qu1.j: s stores the result, sets labelBits' sign bit, and re-enters j
 * with itself.
 */
package unnamed;

public final class ResumeContinuation2 extends cz1 {
    public final qu1 owner;
    public Object result;
    public int labelBits;

    public ResumeContinuation2(qu1 owner, cz1 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object s(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.j(this);
    }
}
