/*
 * A tracker type with a string payload whose values, unlike its keys, may be null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Tracker(
    val type: String,
    val payload: Map<String, String?>,
)
