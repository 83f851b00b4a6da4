/*
 * Inner serializable layer carrying the actual list of LocatorLatLong entries.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBaseResponseResults(
    val results: List<LocatorLatLong>
)
