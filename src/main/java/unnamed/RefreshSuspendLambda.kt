/*
 * Runs startPress in scope, waits for gestureScope.i() to report whether the press was released,
 * then runs finishPress with that result. Both are launched in scope, so invoke never waits for
 * them.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public class RefreshSuspendLambda(
    public val scope: CoroutineScope,
    public val source: wq6,
    public val state: rp6,
) : suspend (yt7, m37) -> Unit {
    override suspend fun invoke(gestureScope: yt7, offset: m37) {
        scope.launch { startPress(source, offset, state) }
        // Suspends until the press is released or cancelled
        val released: Boolean = gestureScope.i()
        scope.launch { finishPress(source, released, state) }
    }
}
