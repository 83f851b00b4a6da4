/*
 * Contract for a scrollable component: scroll runs a block under a priority through a
 * continuation, and both scroll directions are allowed by default.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface Draggable {
    Object scroll(ScrollPriority priority, Function2 block, SuspendContinuation continuation);

    boolean isActive();

    default boolean canScrollForward() {
        return true;
    }

    default boolean canScrollBackward() {
        return true;
    }

    float onPreScroll(float consumedOuter);
}
