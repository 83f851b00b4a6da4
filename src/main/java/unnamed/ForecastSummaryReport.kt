package unnamed

import kotlinx.serialization.Serializable

/**
 * DTO containing summary of a forecast report
 */
@Serializable
data class ForecastSummaryReport(

    val enhancedWeatherDescription: String? = null,
    val extendedWeatherType: Int? = null,
    val gustSpeedKph: Int? = null,
    val gustSpeedMph: Int? = null,
    val localDate: String,
    val lowerMaxTemperatureC: Int? = null,
    val lowerMaxTemperatureF: Int? = null,
    val lowerMinTemperatureC: Int? = null,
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
    val upperMaxTemperatureC: Int? = null,
    val upperMaxTemperatureF: Int? = null,
    val upperMinTemperatureC: Int? = null,
    val upperMinTemperatureF: Int? = null,
    val uvIndex: Int? = null,
    val uvIndexText: String? = null,
    val weatherTypeText: String? = null,
    val windDirection: String? = null,
    val windDirectionFull: String? = null,
    val windSpeedKph: Int? = null,
    val windSpeedMph: Int? = null,
    val dailyForecastTitle: String? = null,
    val dailyForecastSummaryC: String? = null,
    val dailyForecastSummaryF: String? = null
)
