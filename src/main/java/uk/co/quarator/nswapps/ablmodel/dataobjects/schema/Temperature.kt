/*
 * Wraps a whole-number Celsius temperature, so fractional degrees can't be held.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Temperature(
    val celsius: Int,
)
