/*
 * Serializable audio forecast record whose string fields all default to null, so missing keys
 * still decode.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class AudioForecastMain(
    val id: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val image: String? = null,
    val stream: String? = null,
)
