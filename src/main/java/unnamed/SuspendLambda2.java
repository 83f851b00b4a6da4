/*
 * Continuation object for a suspending call in TimerHolder.process: s stores the resumed value in
 * result, sets the top bit of state and calls process again with this object as its last argument.
 * Setting the bit with OR leaves the other state bits unchanged.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class SuspendLambda2 extends cz1 {

    public Function2 block;
    public Object result;
    public int state;
    public final TimerHolder coroutine;
    public int label;
    public int index;
    public int count;
    public List pending;

    public SuspendLambda2(TimerHolder coroutine, az1 continuation) {
        super(continuation);
        this.coroutine = coroutine;
    }

    @Override
    public final Object s(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.coroutine.process(0, null, null, this);
    }
}
