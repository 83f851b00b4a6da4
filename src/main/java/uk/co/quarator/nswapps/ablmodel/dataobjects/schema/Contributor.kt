/*
 * Serializable contributor where only name is required; every other field defaults to null when
 * the input omits it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.Image

@Keep
@Serializable
data class Contributor(
 val name: String,
 val role: String? = null,
 val location: String? = null,
 val image: Image? = null,
 val link: Link? = null,
 val socialHandle: Text? = null,
 val fieldsOfExpertise: List<FieldOfExpertise>? = null
)
