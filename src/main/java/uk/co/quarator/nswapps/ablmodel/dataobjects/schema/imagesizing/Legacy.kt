/*
 * Sizing variant with a required expectsWidth flag, where supportedWidths becomes null when absent
 * from input.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Legacy(
    val expectsWidth: Boolean,
    val supportedWidths: List<Int>? = null,
) : ImageSizingMethod
