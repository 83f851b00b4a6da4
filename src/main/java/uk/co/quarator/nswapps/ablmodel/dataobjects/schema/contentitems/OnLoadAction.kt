/*
 * Marker for serializable actions applied on load, such as ScrollToIndex.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
interface OnLoadAction: OnLoadActionOrException
