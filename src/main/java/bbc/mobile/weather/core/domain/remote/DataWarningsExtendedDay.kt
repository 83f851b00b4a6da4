/*
 * Serializable holder for one day's warnings; each field decodes to null when absent.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class DataWarningsExtendedDay(
        val dayOffset: Int? = null,
        val warnings: List<String>? = null
)
