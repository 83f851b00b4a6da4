package unnamed;

public final class SuspendContinuation2 extends cz1 {
    public int label;

    public Object result;

    public jv9 tail;

    @Override
    public final Object s(Object obj) {
        this.result = obj;
        // Flag the continuation as resumed before re-entering the suspend function
        this.label = this.label | 0x80000000;
        // Re-enters lz9.c with this continuation so it can continue from the stored label and
        // result.
        return lz9.c(null, this);
    }

    public SuspendContinuation2(az1 completion) {
        super(completion);
    }
}
