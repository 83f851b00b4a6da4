package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Represents the various image sizing capabilities, giving back information
 * as to what width tokens or specific widths are expected
 */
@Serializable
@Keep
sealed interface ImageSizingMethod
