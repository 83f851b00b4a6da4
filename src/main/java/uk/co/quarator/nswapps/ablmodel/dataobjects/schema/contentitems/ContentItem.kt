/*
 * Sealed base for serializable content items, each also a ContentItemOrException.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
sealed interface ContentItem : ContentItemOrException
