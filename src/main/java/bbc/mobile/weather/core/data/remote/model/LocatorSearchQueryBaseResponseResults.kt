/*
 * Carries the decoded location list together with the separately reported totalResults count.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBaseResponseResults(
    val results: List<LocatorSearchQuery>,
    val totalResults: Int
)
