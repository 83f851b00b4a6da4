/*
 * Wraps one required Image so it can appear as a ContentItem.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ImageContainer(
    val image: Image
) : ContentItem
