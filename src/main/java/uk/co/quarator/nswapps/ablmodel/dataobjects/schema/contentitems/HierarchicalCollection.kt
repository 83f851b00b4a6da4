package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class HierarchicalCollection(
    val items: List<StoryPromoOrException>
): ContentItem {

    companion object {
        private const val MIN_ITEMS_SIZE = 3
    }

    /**
     * Keeps only StoryPromo entries, so 3 items with one StoryPromoException yield 2 promos.
     */
    fun getContentItems(): List<StoryPromo> =
        items.filterIsInstance<StoryPromo>()

    /**
     *  We cannot ensure the `items` param contains the correct size of items at this point,
     *  e.g. an `items` param with 3 could be 3 valid content items, or it could be 2 valid content items plus
     *  1 unrecognised content items (which results in an exception).
     *  This ensures there are enough items to create the Rubik layout.
     */
    val meetsRubikConstraints: Boolean
        get() = getContentItems().size >= MIN_ITEMS_SIZE

    /**
     * Can be true while meetsRubikConstraints also holds, e.g. 4 items with one exception still
     * leave 3 promos.
     */
    val hasAnyUnrecognisedItems: Boolean
        get() = items.any { it is StoryPromoException }

}
