/*
 * One place from a location search reply, decoded by kotlinx.serialization; the JSON key id fills
 * geoId, and a missing country becomes empty.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQuery(
    @SerialName("id")
    val geoId: String,
    val name: String,
    val container: String,
    val language: String,
    val timezone: String,
    val country: String = "",
    val latitude: Double,
    val longitude: Double,
    val placeType: String
)
