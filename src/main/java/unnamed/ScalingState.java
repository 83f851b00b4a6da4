/*
 * Reports start and end from whatever the current provider returns at call time, beginning with
 * ScaleDefaults.DEFAULT. createLayer wraps a callback in a new holder and keeps it as lastResult,
 * replacing any earlier one.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ScalingState implements Density {
    public ScaleProvider provider = ScaleDefaults.DEFAULT;
    public GenericHolder lastResult;

    @Override
    public final float getStart() {
        return this.provider.current().getStart();
    }

    @Override
    public final float getEnd() {
        return this.provider.current().getEnd();
    }

    public final GenericHolder createLayer(Function1 function1) {
        GenericHolder holder = new GenericHolder();
        holder.callback = function1;
        this.lastResult = holder;
        return holder;
    }
}
