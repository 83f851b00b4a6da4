/*
 * Holds a swipe gesture's identifier, reporting metadata, direction and outcomes, with a custom
 * string form.
 */
package unnamed

data class SwipeGesture(
    override val identifier: String,
    override val reportingMetadata: ReportingMetadata?,
    val direction: SwipeDirection,
    val outcomes: List<Any?>
) : Gesture() {

    override fun toString(): String =
        "Swipe(identifier=$identifier, reportingMetadata=$reportingMetadata, direction=$direction, outcomes=$outcomes)"
}
