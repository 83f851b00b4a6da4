/*
 * Presentation holding one index; the code applies no range check to it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VerticalVideoPresentation(val focusedItemIndex: Int) : Presentation
