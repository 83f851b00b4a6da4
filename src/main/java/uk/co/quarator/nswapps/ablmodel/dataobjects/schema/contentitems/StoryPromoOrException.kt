/*
 * Marker type implemented by StoryPromo and StoryPromoException, serialized through
 * StoryPromoOrExceptionSerializer instead of generated code.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable(with = StoryPromoOrExceptionSerializer::class)
interface StoryPromoOrException
