/*
 * Serializable location record decoded from search results.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQuery(
    @SerialName("id") val locationId: String,
    val name: String,
    val container: String,
    val language: String,
    val timezone: String,
    val country: String = "",
    val latitude: Double,
    val longitude: Double,
    val placeType: String
)
