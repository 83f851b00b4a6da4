/*
 * Serializable location with a name, a geoId and a gssId that defaults to null.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ForecastLocation(
    val name: String,
    val geoId: String,
    val gssId: String? = null,
)
