/*
 * Serializable media content item with a required source; the optional preview Image and metadata
 * default to null, so input may omit them.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.MediaMetadata
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.MediaSource

@Serializable
@Keep
data class Media(
        val source: MediaSource,
        val image: Image? = null,
        val metadata: MediaMetadata? = null
) : ContentItem
