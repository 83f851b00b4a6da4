/*
 * Sealed, serializable marker for extras content, one branch of ExtrasContentOrException.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
sealed interface ExtrasContent: ExtrasContentOrException
