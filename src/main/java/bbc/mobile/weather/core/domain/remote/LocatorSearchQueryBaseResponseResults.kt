/*
 * Serializable payload pairing a list of LocatorSearchQuery entries with a separate totalResults
 * count.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponseResults(
    val results: List<LocatorSearchQuery>,
    val totalResults: Int
)
