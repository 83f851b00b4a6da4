/*
 * Serializable pairing of summary and detailed forecasts; both fields are required when decoded.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Forecast(
    val summary: ForecastSummary,
    val detailed: ForecastDetailed,
)
