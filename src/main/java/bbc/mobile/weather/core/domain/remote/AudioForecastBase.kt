/*
 * Serializable wrapper that maps the key en-GB to forecast, which stays null when that key is
 * absent.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioForecastBase(
    @SerialName("en-GB")
    val forecast: AudioForecastMain? = null,
)
