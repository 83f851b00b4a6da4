/*
 * Holds a response's serializable metadata: its name, advertising flag, last-updated text, and an
 * optional share URL and layout flags, which default to false but also accept null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResponseMetadata(
    val name: String,
    val allowAdvertising: Boolean,
    val lastUpdated: String,
    val shareUrl: String? = null,
    val hasReadableContentBackground: Boolean? = false,
    val hasContentWidthLimit: Boolean? = false,
) {
    // Falls back to the current time when lastUpdated can't be parsed.
    val lastUpdatedInstant: Instant
        get() = try {
            // The text is parsed on every read, so repeated reads of an unparseable value return
            // different instants.
            Instant.parse(lastUpdated)
        } catch (e: IllegalArgumentException) {
            Clock.System.now()
        }
}
