package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Metadata used to describe media.
 *
 * @param title the primary title for the photo or video
 * @param summary a brief explanatory summary for the photo or video
 * @param caption a short phrase that is the title of the photo or video
 * @param timestamp an ISO-8601 timestamp
 * @param guidanceMessage an optional importance marker used to provide additional information to the currently active audience member
 * @param associatedContentUrl a URL for any supporting content
 * @param allowAdvertising whether the embedding of advertisement blocks is allowed on a webpage
 * @param captionWithStyle a styled [Text] caption
 * @param producer the name of the organization producing the media asset
 */
@Serializable
@Keep
data class MediaMetadata(
    val title: String? = null,
    val summary: String? = null,
    val caption: String? = null,
    val timestamp: String? = null,
    val guidanceMessage: String? = null,
    val associatedContentUrl: String? = null,
    val allowAdvertising: Boolean? = null,
    val captionWithStyle: Text? = null,
    val producer: String? = null
) {
    /**
     * The timestamp as an [Instant]
     *
     * Null if the timestamp is absent or fails to parse
     */
    fun getTimestampInstant(): Instant? = try {
        // An absent timestamp skips parsing and gives null without throwing.
        timestamp?.let {
            // Instant.parse expects ISO-8601 text with an offset; a malformed value throws
            // DateTimeFormatException, a subclass of IllegalArgumentException.
            Instant.parse(it)
        }
    } catch (e: IllegalArgumentException) {
        // A malformed timestamp gives null instead of failing the caller, so getTimestampMillis is
        // also null in that case.
        null
    }

    /**
     * The timestamp as epoch milliseconds
     *
     * Null if the timestamp is absent or fails to parse
     */
    fun getTimestampMillis(): Long? = getTimestampInstant()?.toEpochMilliseconds()
}
