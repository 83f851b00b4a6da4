/*
 * Serializable forecast report paired with its last-updated time, kept as text.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class ForecastSummary(
    val report: ForecastSummaryReport,
    val lastUpdated: String
) {
    companion object
}
