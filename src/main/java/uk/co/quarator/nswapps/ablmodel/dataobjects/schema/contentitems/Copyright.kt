package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Copyright(
    val lastUpdated: String
) : ContentItem {
    // Falls back to 0 when lastUpdated is not a valid ISO-8601 instant
    val lastUpdatedMillis: Long
        get() = try {
            Instant.parse(lastUpdated).toEpochMilliseconds()
        } catch (e: IllegalArgumentException){
            0L
        }
}
