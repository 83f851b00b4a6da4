/*
 * Serializable content item holding a mixed list of story promos and exceptions. Its getters
 * recompute from items on every access: the promo-only list, an exception flag and the
 * minimum-size check.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.TrackedEvent

@Keep
@Serializable
data class SimpleCollection(
	val items: List<StoryPromoOrException>,
	val useContentCards: Boolean = false,
	val trackedEvents: List<TrackedEvent>? = null
) : ContentItem {

	val contentItems: List<StoryPromo> get() = items.mapNotNull { it as? StoryPromo }
	val hasAnyUnrecognisedItems: Boolean get() =
		when {
			items.isEmpty() -> false
			else -> items.any { it is StoryPromoException }
		}
	/**
	 * True only with at least two promos, and exceptions don't count: [promo, exception] gives
	 * false.
	 */
	val meetsRubikConstraints: Boolean get() = contentItems.size >= MIN_ITEMS_SIZE

	companion object {
		private const val MIN_ITEMS_SIZE = 2
	}
}
