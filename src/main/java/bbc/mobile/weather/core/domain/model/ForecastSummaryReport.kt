/*
 * Holds one day's forecast summary, decoded with kotlinx.serialization. Every property except
 * localDate is nullable and defaults to null, so a payload that leaves those keys out still
 * decodes, but one without localDate fails with a missing-field error. Temperatures, wind and gust
 * speeds come in Celsius/Fahrenheit or kph/mph pairs, and the summary text has C and F variants.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps keys such as "lowermaxTemperatureC", "title" and "forecastSummaryC" onto these
 * properties. Properties without it use their own names as JSON keys, so renaming one changes the
 * key it expects.
 */
@Serializable
data class ForecastSummaryReport(
	val enhancedWeatherDescription: String? = null,
	val extendedWeatherType: Int? = null,
	val gustSpeedKph: Int? = null,
	val gustSpeedMph: Int? = null,
	val localDate: String,
	@SerialName("lowermaxTemperatureC")
	val lowerMaxTemperatureC: Int? = null,
	@SerialName("lowermaxTemperatureF")
	val lowerMaxTemperatureF: Int? = null,
	@SerialName("lowerminTemperatureC")
	val lowerMinTemperatureC: Int? = null,
	@SerialName("lowerminTemperatureF")
	val lowerMinTemperatureF: Int? = null,
	val maxTempC: Int? = null,
	val maxTempF: Int? = null,
	val minTempC: Int? = null,
	val minTempF: Int? = null,
	val pollenIndex: Int? = null,
	val pollenIndexBand: String? = null,
	val pollenIndexIconText: String? = null,
	val pollenIndexText: String? = null,
	val pollutionIndex: Int? = null,
	val pollutionIndexBand: String? = null,
	val pollutionIndexIconText: String? = null,
	val pollutionIndexText: String? = null,
	val sunrise: String? = null,
	val sunset: String? = null,
	@SerialName("uppermaxTemperatureC")
	val upperMaxTemperatureC: Int? = null,
	@SerialName("uppermaxTemperatureF")
	val upperMaxTemperatureF: Int? = null,
	@SerialName("upperminTemperatureC")
	val upperMinTemperatureC: Int? = null,
	@SerialName("upperminTemperatureF")
	val upperMinTemperatureF: Int? = null,
	val uvIndex: Int? = null,
	val uvIndexText: String? = null,
	val weatherTypeText: String? = null,
	val windDirection: String? = null,
	val windDirectionFull: String? = null,
	val windSpeedKph: Int? = null,
	val windSpeedMph: Int? = null,
	@SerialName("title")
	val dailyForecastTitle: String? = null,
	@SerialName("forecastSummaryC")
	val dailyForecastSummaryC: String? = null,
	@SerialName("forecastSummaryF")
	val dailyForecastSummaryF: String? = null
)
