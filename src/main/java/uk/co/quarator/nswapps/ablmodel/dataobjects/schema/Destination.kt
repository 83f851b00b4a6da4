/*
 * Serializable target built from a source format, URL, id and presentation, all required since
 * none has a default.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations.Presentation

@Keep
@Serializable
data class Destination (
 val sourceFormat: SourceFormat,
 val url: String,
 val id: String,
 val presentation: Presentation)
