/*
 * Serializable content item describing an event promotion, whose title and schedule must always be
 * present.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.LinkButton

/**
 * Every other field defaults to null, so JSON that omits them still decodes.
 */
@Keep
@Serializable
data class EventPromo (
    val title: String,
    val schedule: String,
    val subtitle: String? = null,
    val location: String? = null,
    val ctas: List<LinkButton>? = null,
    val additionalInfo: String? = null,
    val links: List<Link>? = null
) : ContentItem
