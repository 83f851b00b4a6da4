/*
 * Serializable top-level wrapper whose results field nests the LocatorLatLong list.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBaseResponse(
    val results: LocatorLatLongBaseResponseResults
)
