/*
 * Serializable warnings location whose three fields each decode to null when absent.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class DataWarningsLocation(
        val gssId: String? = null,
        val subRegion: String? = null,
        val region: String? = null
)
