/*
 * Middle layer of the search response, holding only the results wrapper.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponse(
    val results: LocatorSearchQueryBaseResponseResults
)
