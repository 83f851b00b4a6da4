package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key may be absent from input.
 */
@Serializable
@Keep
data class ImageMetadata(
        val altText: String? = null,
        @Deprecated("The caption field is deprecated")
        val caption: String? = null,
        val copyrightText: String? = null,
        val captionWithStyle: Text? = null
)
