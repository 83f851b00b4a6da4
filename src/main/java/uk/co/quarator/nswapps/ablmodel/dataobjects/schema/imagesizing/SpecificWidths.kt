/*
 * Sizing variant pairing a width token with a required list of integer widths.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SpecificWidths(
    val widthToken: String,
    val widths: List<Int>,
) : ImageSizingMethod
