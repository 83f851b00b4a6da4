/*
 * Serializable header content item with required text; link and subtitle may be omitted from input
 * and then default to null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link

@Serializable
@Keep
data class CollectionHeader(
    val text: String,
    val link: Link?= null,
    val subtitle: String? = null
) : ContentItem
