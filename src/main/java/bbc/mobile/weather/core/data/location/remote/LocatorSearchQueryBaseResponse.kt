/*
 * Middle layer of the search reply, holding only the results object.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponse(
    val results: LocatorSearchQueryBaseResponseResults
)
