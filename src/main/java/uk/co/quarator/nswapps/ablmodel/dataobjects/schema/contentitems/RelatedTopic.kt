/*
 * Content item holding text, with an optional Link that defaults to null when absent.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link

@Serializable
@Keep
data class RelatedTopic(
    val text: String,
    val link: Link? = null
) : ContentItem
