/*
 * Serializable audio badge holding a brand and an optional duration string, which a computed
 * getter re-parses into a Duration on every read.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlin.time.Duration
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
data class AudioBadge(override val brand: Brand, @get:Keep val duration: String? = null) : Badge {
    // Parsed duration, or null when missing or malformed
    val durationMillis: Duration?
        get() = try {
            duration?.let {
                // Accepts ISO-8601 text such as "PT1M30S" (90 seconds) or Kotlin's "1m 30s" form.
                Duration.parse(it)
            }
        } catch (e: IllegalArgumentException) {
            null
        }
}
