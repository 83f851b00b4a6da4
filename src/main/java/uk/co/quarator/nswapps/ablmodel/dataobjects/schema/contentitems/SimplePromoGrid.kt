/*
 * Serializable grid content item whose getters filter items down to StoryPromo entries and report
 * whether any StoryPromoException is present.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SimplePromoGrid(
	val items: List<StoryPromoOrException>
) : ContentItem {

	val contentItems: List<StoryPromo> get() = items.mapNotNull { it as? StoryPromo }
	val hasAnyUnrecognisedItems: Boolean get() =
		when {
			items.isEmpty() -> false
			else -> items.any { it is StoryPromoException }
		}
}
