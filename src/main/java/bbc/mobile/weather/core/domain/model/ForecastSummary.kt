/*
 * Serializable pairing of a ForecastSummaryReport with a lastUpdated string.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ForecastSummary(
    val report: ForecastSummaryReport,
    val lastUpdated: String,
)
