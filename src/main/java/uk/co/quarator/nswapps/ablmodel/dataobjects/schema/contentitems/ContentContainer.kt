/*
 * Serializable content item grouping nested content items, which may themselves be containers; id
 * and shareUrl default to null when absent.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ContentContainer(val items: List<ContentItem>,
                            val id: String? = null,
                            val shareUrl: String? = null): ContentItem
