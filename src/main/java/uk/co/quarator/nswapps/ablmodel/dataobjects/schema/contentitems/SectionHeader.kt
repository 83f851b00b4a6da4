/*
 * Content item for a section heading: required text, plus an optional link and style that both
 * default to null when omitted from serialized input.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.SectionHeaderStyle

@Serializable
@Keep
data class SectionHeader(
        val text: String,
        val link: Link? = null,
        val style: SectionHeaderStyle? = null
) : ContentItem
