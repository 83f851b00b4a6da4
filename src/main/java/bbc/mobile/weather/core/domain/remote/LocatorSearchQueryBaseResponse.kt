/*
 * Serializable wrapper whose single results field holds the nested list-and-total payload.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponse(
    val results: LocatorSearchQueryBaseResponseResults
)
