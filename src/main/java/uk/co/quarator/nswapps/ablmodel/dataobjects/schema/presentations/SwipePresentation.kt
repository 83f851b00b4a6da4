/*
 * Presentation holding two required string ids; decoding fails if either is missing.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SwipePresentation(
    val extrasId: String,
    val swipeItemId: String,
) : Presentation
