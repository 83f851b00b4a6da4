/*
 * A ResponseExtra that groups SwipeItem entries under an extras id; neither field has a default.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SwipeableContent(
    val extrasId: String,
    val items: List<SwipeItem>,
) : ResponseExtra
