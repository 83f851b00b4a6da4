/*
 * Pairs a string with its list of Span entries; spans has no default, so input must supply it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.spans.Span

@Serializable
@Keep
data class Text(
    val text: String,
    val spans: List<Span>,
)
