/*
 * Turns main-pass pointer events into press and release signals on a channel, keeping at most one
 * press outstanding in pendingSignal. Two event types each launch a SignalTask in the node's
 * scope; sends there suspend, while cancel and reset release any outstanding press without
 * suspending.
 */
package unnamed

class PointerInputHandler : ModifierNode(), PointerEventHandler {
    lateinit var channel: Modifier2
    var pendingSignal: PressSignal? = null

    override fun onPointerEvent(event: PointerEventData, pass: EventPass, bounds: Long) {
        if (pass == EventPass.Main) {
            when (event.type) {
                4 -> CoroutineScopeFactory.launch(nodeScope(), null, null, SignalTask(this, null, 0), 3)
                5 -> CoroutineScopeFactory.launch(nodeScope(), null, null, SignalTask(this, null, 1), 3)
            }
        }
    }

    override fun onCancelPointerInput() {
        cancelPending()
    }

    override fun onResetPointerInput() {
        cancelPending()
    }

    suspend fun emitSignal() {
        // A second emit while a press is pending sends nothing, so presses never stack.
        if (pendingSignal == null) {
            val press = PressSignal()
            channel.send(press)
            pendingSignal = press
        }
    }

    suspend fun consumeSignal() {
        val press = pendingSignal
        if (press != null) {
            val release = ReleaseSignal(press)
            channel.send(release)
            pendingSignal = null
        }
    }

    /**
     * Uses offer because the cancel and reset callbacks cannot suspend; the press is cleared
     * whatever offer returns.
     */
    fun cancelPending() {
        val press = pendingSignal
        if (press != null) {
            val release = ReleaseSignal(press)
            channel.offer(release)
            pendingSignal = null
        }
    }
}
