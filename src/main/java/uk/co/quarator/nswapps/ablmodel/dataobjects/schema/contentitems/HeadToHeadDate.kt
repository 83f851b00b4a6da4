/*
 * Serializable day-of-week, time and short-date values that HeadToHeadItem carries as its
 * dateProperties.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import b20.DayOfWeek

import kotlinx.serialization.Serializable

@Serializable
@Keep
data class HeadToHeadDate(
  val dayOfWeek: DayOfWeek,
  val time: String,
  val shortDate: String
)
