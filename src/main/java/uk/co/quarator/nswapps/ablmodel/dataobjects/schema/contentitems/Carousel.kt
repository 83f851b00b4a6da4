/*
 * Serializable content item for a carousel whose items are further content items, so carousels can
 * nest; it carries aspect ratio, presentation, page-indicator flag and tracked events, while
 * header may be absent from input and defaults to null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.TrackedEvent
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.CarouselPresentation

@Serializable
@Keep
data class Carousel(
    val items: List<ContentItem>,
    val aspectRatio: Float,
    val presentation: CarouselPresentation,
    val hasPageIndicator: Boolean,
    val trackedEvents: List<TrackedEvent>,
    val header: SectionHeader? = null
) : ContentItem
