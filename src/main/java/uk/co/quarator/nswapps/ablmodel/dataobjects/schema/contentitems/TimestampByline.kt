/*
 * Content item with required lastUpdated and languageCode values; byline defaults to null when
 * absent from serialized data.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import bq.d_2
import kotlinx.serialization.Serializable

@d_2
@Serializable
@Keep
data class TimestampByline(
    val byline: Byline? = null,
    val lastUpdated: Long,
    val languageCode: String,
) : ContentItem
