/*
 * Serializable video badge for a brand that keeps its duration as raw text and parses it only when
 * read.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand
import kotlin.time.Duration

@Keep
@Serializable
data class VideoBadge(override val brand: Brand, val duration: String? = null) : Badge {
    /**
     * Reparsed on every read; "PT1M30S" gives 90 seconds, while a missing or unparseable duration
     * gives null.
     */
    val durationMillis: Duration?
        get() = try {
            duration?.let { Duration.parse(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
}
