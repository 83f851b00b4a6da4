package unnamed

/**
 * Runs the registered callbacks against a fresh scope, then marks the scope as finished
 * and returns the loaded value together with its hash and the current status.
 */
internal suspend fun loadPage(owner: FlowOwner2, preferences: PreferenceState): PageLoadResult {
    val latch = LoadLatch()

    // Shared state containers
    val drag = DragState(0)
    val pointer = PointerTracker(0)

    // Set before the callbacks run, so they see the loaded value.
    pointer.value = owner.load(true).webKeeper

    val scope = LoadScope(latch, drag, pointer, owner)
    preferences.callbacks?.forEach { it(scope) }

    // Cleared so the same callbacks are not run on a later load.
    preferences.callbacks = null

    // Mark the scope as finished while holding the latch
    latch.lock()
    try {
        drag.completed = true
    } finally {
        latch.unlock(null)
    }

    val w = pointer.value
    // A null value gives a hash of 0.
    return PageLoadResult(
        w,
        w?.hashCode() ?: 0,
        owner.statusSource().await().toInt()
    )
}
