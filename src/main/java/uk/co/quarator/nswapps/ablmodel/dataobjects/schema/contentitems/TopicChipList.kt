/*
 * Serializable content item holding an ordered list of TopicContainer entries, each wrapping one
 * Topic.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TopicChipList(
    val items: List<TopicContainer>,
) : ContentItem
