package unnamed

/**
 * Suspend blocks that report the checked state of a [CheckableWidget].
 */
class CheckedChangeCollector(
    val checkableView: CheckableWidget,
) {

    /**
     * Forwards checked-state changes to [scope] until it is closed, then runs the listener cleanup.
     */
    suspend fun collect(scope: CoroutineJobAdapter) {
        // Runs before the listener is set, so the thread check precedes any registration.
        MainThreadChecks.check()

        checkableView.setCheckedChangeListener(EventForwarder(scope))

        // The listener is registered before suspending, so changes made while waiting are
        // forwarded.
        ChannelFunctions.awaitClose(scope, ListenerCleanup(16, checkableView))
    }

    /**
     * Emits the current checked state to [collector].
     */
    suspend fun collectCheckableState(collector: ValueCollector) {
        collector.emit(checkableView.getCheckableView().checkedState())
    }
}
