/*
 * Serializable content item holding a mixed list of StoryPromo and StoryPromoException entries.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Billboard(val items: List<StoryPromoOrException>): ContentItem {
    /**
     * Keeps only the StoryPromo entries, in their original order.
     */
    val contentItems: List<StoryPromo>
        get() = items.filterIsInstance<StoryPromo>()

    /**
     * False for an empty list.
     */
    val hasAnyUnrecognisedItems: Boolean
        get() = items.any { it is StoryPromoException }
}
