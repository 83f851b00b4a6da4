/*
 * Progress state carrying the latest event and an integer direction, with value equality over both
 * fields and a readable string form.
 */
package unnamed

class InProgressState(
    val latestEvent: ProgressEvent,
    val direction: Int,
) : ProgressState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as InProgressState
        return direction == other.direction && latestEvent == other.latestEvent
    }

    /**
     * Example: direction 1 and an event hash of 5 give 31 + 5 = 36.
     */
    override fun hashCode(): Int = 31 * direction + latestEvent.hashCode()

    override fun toString(): String = "InProgress(latestEvent=$latestEvent, direction=$direction)"
}
