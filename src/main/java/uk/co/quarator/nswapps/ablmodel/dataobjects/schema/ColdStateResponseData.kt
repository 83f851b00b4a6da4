/*
 * Serializable cold-state response holding required items, plus nullable trackers that default to
 * an empty list.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import z10.y0_2

@Serializable
@Keep
data class ColdStateResponseData(val items: List<y0_2>, val trackers: List<Tracker>? = emptyList())
