/*
 * Image-sizing option with a width token and multiple; an omitted min or max decodes as null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WidthMultipleOf(
    val widthToken: String,
    val multipleOf: Int,
    val min: Int? = null,
    val max: Int? = null,
) : ImageSizingMethod
