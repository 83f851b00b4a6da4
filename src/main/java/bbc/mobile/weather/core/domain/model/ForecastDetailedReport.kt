/*
 * Holds one forecast timeslot's detailed readings, with temperatures and wind speeds in both
 * metric and imperial units, plus humidity, pressure, precipitation chance and text descriptions.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

/**
 * When decoding, absent optional values fall back to their null defaults, but a missing localDate,
 * timeslot or timeslotLength fails, since only those three have no default.
 */
@Serializable
data class ForecastDetailedReport(
    val enhancedWeatherDescription: String? = null,
    val extendedWeatherType: Int? = null,
    val feelsLikeTemperatureC: Int? = null,
    val feelsLikeTemperatureF: Int? = null,
    val gustSpeedKph: Int? = null,
    val gustSpeedMph: Int? = null,
    val humidity: Int? = null,
    val localDate: String,
    val precipitationProbabilityInPercent: Int? = null,
    val precipitationProbabilityText: String? = null,
    val pressure: Int? = null,
    val temperatureC: Int? = null,
    val temperatureF: Int? = null,
    val timeslot: String,
    val timeslotLength: Int,
    val visibility: String? = null,
    val weatherTypeText: String? = null,
    val windDescription: String? = null,
    val windDirection: String? = null,
    val windDirectionFull: String? = null,
    val windSpeedKph: Int? = null,
    val windSpeedMph: Int? = null
)
