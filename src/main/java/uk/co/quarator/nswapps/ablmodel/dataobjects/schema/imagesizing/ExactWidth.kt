/*
 * Sizing variant holding only a width token, encoded under its class's default serial name.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ExactWidth(
    val widthToken: String,
) : ImageSizingMethod
