/*
 * Serializable content item wrapping exactly one required Topic; it is the element type of
 * TopicChipList's items.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Topic

@Serializable
@Keep
data class TopicContainer(
    val topic: Topic,
) : ContentItem
