/*
 * Serializable user location: geoId, name and container default to "--", optional details default
 * to null, and type defaults to CURRENT, so input missing any field still decodes.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class UserLocation(
    val geoId: String = "--",
    val name: String = "--",
    val container: String = "--",
    val language: String? = null,
    val timezone: String? = null,
    val country: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val placeType: String? = null,
    val type: LocationType = LocationType.CURRENT
)
