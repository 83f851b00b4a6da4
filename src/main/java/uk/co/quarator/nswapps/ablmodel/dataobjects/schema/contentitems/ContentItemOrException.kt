/*
 * Sealed result holding a content item or wrapped failure, serialized only through
 * ContentItemOrExceptionSerializer.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable(with = ContentItemOrExceptionSerializer::class)
@Keep
sealed interface ContentItemOrException
