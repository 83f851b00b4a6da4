/*
 * Serializable content item naming an embed's platform and URL, with an optional id defaulting to
 * null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SocialEmbed(
	val platform: Platform,
	val url: String,
	val id: String? = null
) : ContentItem
