/*
 * Serializable record pairing a location name with a flag for whether it is the current location.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Location(
    val name: String,
    val isCurrentLocation: Boolean,
)
