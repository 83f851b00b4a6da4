/*
 * Serializable location with region fields; each defaults to null when absent from input.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class DataWarningsLocation(
    val gssId: String? = null,
    val subRegion: String? = null,
    val region: String? = null,
)
