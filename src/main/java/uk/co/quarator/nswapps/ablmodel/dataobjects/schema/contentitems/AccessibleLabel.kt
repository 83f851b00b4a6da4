/*
 * Serializable pairing of a displayed Text value with a separate plain string in the accessible
 * field.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Text

@Keep
@Serializable
data class AccessibleLabel(val value: Text, val accessible: String)
