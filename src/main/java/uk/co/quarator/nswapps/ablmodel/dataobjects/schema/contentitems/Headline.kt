/*
 * Serializable headline content item that keeps its publish times as raw strings; two getters
 * parse them into Instant on each call, returning null when a string is absent or parseInstant
 * throws IllegalArgumentException.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Topic
import kotlinx.serialization.Serializable
import zq.Instant
import zq.parseInstant

@Keep
@Serializable
data class Headline(
    val text: String,
    val firstPublished: String? = null,
    val lastPublished: String? = null,
    val topic: Topic? = null,
    val byline: Byline? = null,
    val languageCode: String? = null,
    val readTimeMinutes: Long? = null
) : ContentItem {

    fun getFirstPublishedInstant(): Instant? {
        return try {
            firstPublished?.let { parseInstant(it) }
        } catch (iae: IllegalArgumentException) {
            // A malformed timestamp reads the same as a missing one, so callers never handle this
            // exception themselves.
            null
        }
    }

    fun getLastPublishedInstant(): Instant? {
        return try {
            lastPublished?.let { parseInstant(it) }
        } catch (iae: IllegalArgumentException) {
            null
        }
    }

}
