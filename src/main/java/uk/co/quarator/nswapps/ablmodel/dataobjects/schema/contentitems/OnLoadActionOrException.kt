/*
 * Shared type for OnLoadAction and OnLoadActionException; serialization goes through
 * OnLoadActionOrExceptionSerializer.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable(with = OnLoadActionOrExceptionSerializer::class)
@Keep
interface OnLoadActionOrException
