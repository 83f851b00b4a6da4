/*
 * Serializable image value with a required ImageSource; it is not a ContentItem, so ImageContainer
 * wraps it and Media embeds it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.ImageMetadata
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.ImageSource
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link

/**
 * Link and metadata default to null, so decoded input may omit them.
 */
@Serializable
@Keep
data class Image(
        val source: ImageSource,
        val link: Link? = null,
        val metadata: ImageMetadata? = null
)
