/*
 * Serializable detailed forecast holding a lastUpdated string and its report list, both required.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ForecastDetailed(
    val lastUpdated: String,
    val reports: List<ForecastDetailedReport>
)
