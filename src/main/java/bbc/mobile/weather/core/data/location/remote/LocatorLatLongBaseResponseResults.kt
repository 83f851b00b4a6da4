/*
 * Innermost wrapper: the nested results array, decoded into LocatorLatLong entries in the same
 * order as the JSON.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBaseResponseResults(
    val results: List<LocatorLatLong>
)
