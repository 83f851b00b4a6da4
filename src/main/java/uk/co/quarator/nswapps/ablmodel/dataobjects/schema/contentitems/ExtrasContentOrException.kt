/*
 * Sealed type for either extras content or an exception, serialized through
 * ExtrasContentOrExceptionSerializer.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable(with = ExtrasContentOrExceptionSerializer::class)
sealed interface ExtrasContentOrException
