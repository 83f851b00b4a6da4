/*
 * Serializable content item wrapping one required Topic; same shape as TopicContainer but a
 * separate ContentItem type.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Topic

@Serializable
@Keep
data class TopicHeader(
    val topic: Topic,
) : ContentItem
