/*
 * Serializable content item with a required heading and LinkButton; body is optional and decodes
 * to null when missing.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.LinkButton

@Serializable
@Keep
data class TopicUpsell(
    val heading: String,
    val button: LinkButton,
    val body: String? = null,
) : ContentItem
