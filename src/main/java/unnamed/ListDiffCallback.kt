/*
 * Answers list-diff queries over the old and new item lists held in one ListDiffData. Two non-null
 * slots are the same item when their LocationListItem stableId values match, and have the same
 * contents when the items are equal. Two null slots match in both tests.
 */
package unnamed

public class ListDiffCallback(val diffData: ListDiffData) : DiffCallback() {
	override fun getNewListSize(): Int = diffData.newItems.size

	override fun getOldListSize(): Int = diffData.oldItems.size

	override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
		val secondsPages = diffData.oldItems[oldPosition]
		val firstLocation = diffData.newItems[newPosition]
		if (secondsPages != null && firstLocation != null) {
			val itemCallback = diffData.config.itemCallback
			return (secondsPages as LocationListItem) == (firstLocation as LocationListItem)
		}
		if (secondsPages == null && firstLocation == null) return true
		// A null beside a non-null item raises AssertionError here, whereas areItemsTheSame
		// returns false for that pair.
		throw AssertionError()
	}

	override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
		val secondsPages = diffData.oldItems[oldPosition]
		val firstLocation = diffData.newItems[newPosition]
		if (secondsPages != null && firstLocation != null) {
			val itemCallback = diffData.config.itemCallback
			return (secondsPages as LocationListItem).stableId == (firstLocation as LocationListItem).stableId
		}
		return secondsPages == null && firstLocation == null
	}

	override fun getChangePayload(oldPosition: Int, newPosition: Int) {
		val secondsPages = diffData.oldItems[oldPosition]
		val firstLocation = diffData.newItems[newPosition]
		// Either slot being null raises AssertionError.
		if (secondsPages == null || firstLocation == null) {
			throw AssertionError()
		}
		val itemCallback = diffData.config.itemCallback
	}
}
