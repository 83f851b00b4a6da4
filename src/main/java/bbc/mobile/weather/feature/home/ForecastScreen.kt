/*
 * Serializable value holding a location id, location type and home-screen flag; omitted arguments
 * fall back to "--", CURRENT and false.
 */
package bbc.mobile.weather.feature.home

import bbc.mobile.weather.core.domain.model.LocationType
import kotlinx.serialization.Serializable

@Serializable
data class ForecastScreen(
    val locationId: String = "--",
    val locationType: LocationType = LocationType.CURRENT,
    val isHomeScreen: Boolean = false,
)
