/*
 * Innermost layer: the decoded places plus a totalResults count read alongside them.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponseResults(
    val results: List<LocatorSearchQuery>,
    val totalResults: Int
)
