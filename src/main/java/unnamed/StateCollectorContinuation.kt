/*
 * Two ways to move a state holder to a new value. updateInScope runs ScopedUpdateBlock inside a
 * coroutine scope. resetToValue jumps there at once: it clears pending work and timing, writes the
 * value to the handle and target, reports a marker fraction, then completes the handle.
 */
package unnamed

import kotlinx.coroutines.coroutineScope

internal suspend fun updateInScope(holder: StateHolder, value: Any?, handle: StateCollectorHandle) {
    coroutineScope(ScopedUpdateBlock(holder, value, handle, null))
}

internal suspend fun resetToValue(holder: StateHolder, value: Any?, handle: StateCollectorHandle) {
    val target = holder.target
    holder.cancelPending()
    holder.lastTimestamp = Long.MIN_VALUE
    holder.updateFraction(0f)
    // Marker fraction chosen by which of the holder's states the value matches
    val fraction = if (value == holder.current.value) {
        -4f
    } else if (value == target.value) {
        -5f
    } else {
        -3f
    }
    handle.setTargetValue(value)
    handle.setPlayTime(0L)
    target.value = value
    holder.updateFraction(0f)
    holder.onTargetChanged(value)
    handle.setFraction(fraction)
    // The marker was chosen against the target's old value, read before it was overwritten, and
    // only the -3 case waits for the holder to settle.
    if (fraction == -3f) {
        holder.awaitSettled()
    }
    handle.complete()
}
