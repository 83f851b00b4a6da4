/*
 * Function2 that, on invoke, calls b11.e with the stored flag, the timestamp, the u54 first
 * argument and pf4.Y(1), then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleInvoker implements Function2 {
    public final boolean enabled;
    public final long timestamp;

    public ToggleInvoker(int extraPadding, long timestamp, boolean enabled) {
        super();
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The second argument is cast to Integer and unboxed, but its value isn't passed on;
        // pf4.Y(1) goes in its place.
        u54 composerObj = (u54) composer;
        ((Integer) flags).intValue();
        int nextFlags = pf4.Y(1);
        b11.e(this.enabled, this.timestamp, composerObj, nextFlags);
        return Unit.INSTANCE;
    }
}
