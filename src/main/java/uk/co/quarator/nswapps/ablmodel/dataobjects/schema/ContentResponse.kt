/*
 * Serializable response that pairs the raw items with metadata, trackers, optional extras and page
 * navigation, and derives views over those items on demand.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.ContentItem
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.ContentItemException
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.ContentItemOrException
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.UnrecognisedContentItem

@Keep
@Serializable
data class ContentResponse (
 val items: List<ContentItemOrException>,
 val metadata: ResponseMetadata,
 val trackers: List<Tracker>,
 val extras: List<ResponseExtra>? = null,
 val pageNavigation: PageNavigation? = null
) : BaseResponse {
 /**
  * Keeps only entries that are ContentItem instances, in their original order; the filter runs
  * again on every read.
  */
 val contentItems: List<ContentItem>
   get() = items.filterIsInstance(ContentItem::class.java)

 /**
  * True once any entry is an UnrecognisedContentItem or a ContentItemException; an empty item list
  * gives false.
  */
 val hasAnyUnrecognisedItems: Boolean
   get() = items.isNotEmpty() && items.any { it is UnrecognisedContentItem || it is ContentItemException }
}
