/*
 * Takes a Float end value as the first argument and ignores the second. It puts endValue, delta,
 * state and callback into a new qt6, passes that to a22.U with the stored scope, and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ValueChangeHandler implements Function2 {
    public final ValueChangeState state;
    public final z02 scope;
    public final float delta;
    public final jt8 callback;

    public ValueChangeHandler(
            z02 scope,
            float delta,
            ValueChangeState state,
            jt8 callback) {
        this.scope = scope;
        this.delta = delta;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A first argument that isn't a Float throws ClassCastException.
        float endValue = ((Float) p1).floatValue();

        a22.U(this.scope, null, null, new qt6(endValue, delta, state, callback, null), 3);
        return Unit.INSTANCE;
    }
}
