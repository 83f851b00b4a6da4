/*
 * Serializable banner item with a required title and buttons; the subtitle falls back to null when
 * absent.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.LinkButton

@Keep
@Serializable
data class CallToActionBanner(val title: String, val buttons: List<LinkButton>, val subtitle: String? = null): ContentItem
