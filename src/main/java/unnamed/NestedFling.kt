package unnamed

/**
 * Runs a fling through the nested scroll chain: pre-fling, the fling itself, then post-fling.
 * Returns the velocity that was consumed in total.
 */
fun FlingController.flingWithNestedScroll(): suspend (FlingVelocity) -> FlingVelocity = { velocity ->
    val preConsumed = nestedDispatcher.preFling(velocity)
    val available = velocity - preConsumed
    val velocityLeft = fling(available)
    val postConsumed = nestedDispatcher.postFling(available - velocityLeft, velocityLeft)
    velocity - (velocityLeft - postConsumed)
}
