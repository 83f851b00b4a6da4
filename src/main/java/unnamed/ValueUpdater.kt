/*
 * Returns the source's sample for each frame and value, and snaps the scale state onto its current
 * index once only a tiny offset remains.
 */
package unnamed

import kotlin.math.abs
import kotlinx.coroutines.launch

class ValueUpdater
(
    private val source: ValueSource,
    private val state: ScaleState
) : ExtraParams {
    override suspend fun emit(frame: Frame, value: Float): Float {
        val t = source.sample(frame, value, UpdateLambda(26, this, frame))
        // Settle onto the current index when only a negligible offset remains.
        if (state.offsetFraction == 0f || !(abs(state.offsetFraction) < 0.001)) {
            // Zero offsets or magnitudes of 0.001 or more change nothing, e.g. 0.0005 settles but
            // 0.002 does not.
            state.offsetFraction
        } else {
            val index = state.currentIndex
            if (state.scrollTracker.isScrolling()) {
                // Any active scroll is stopped before the jump.
                state.layoutState.value.scope.launch { state.stopScroll() }
            }
            state.requestScrollTo(index, 0f, false)
        }
        return t
    }
}
