/*
 * Serializable data for one side of a head-to-head pairing: name, image sources, alignment, and
 * two optional accessible score labels that default to null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import b20.Alignment
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.ImageSource
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class HeadToHeadParticipant(
    val name: String,
    val imageSources: List<ImageSource>,
    val alignment: Alignment,
    val primaryScoreLabel: AccessibleLabel? = null,
    val secondaryScoreLabel: AccessibleLabel? = null
)
