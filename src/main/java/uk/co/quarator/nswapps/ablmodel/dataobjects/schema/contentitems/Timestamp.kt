/*
 * Content item keeping first and last publish times as raw strings and parsing them only when
 * read.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import zq.h_2
import zq.k_2

@Serializable
@Keep
data class Timestamp(
    val lastPublished: String,
    val firstPublished: String,
) : ContentItem {
    /**
     * Parsed again on every read and never cached; an IllegalArgumentException from k_2.i yields
     * null instead of failing.
     */
    val firstPublishedInstant: h_2? get() =
        try { k_2.i(firstPublished) } catch (e: IllegalArgumentException) { null }

    val lastPublishedInstant: h_2? get() =
        try { k_2.i(lastPublished) } catch (e: IllegalArgumentException) { null }
}
