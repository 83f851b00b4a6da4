/*
 * Pairs an image URL with its sizing method; aspectRatio is optional and defaults to null when
 * missing.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing.ImageSizingMethod

@Serializable
@Keep
data class ImageSource(val url: String, val sizingMethod: ImageSizingMethod, val aspectRatio: Float? = null)
