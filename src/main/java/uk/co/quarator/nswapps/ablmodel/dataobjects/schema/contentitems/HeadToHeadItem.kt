/*
 * Serializable record pairing two participants with a raw date string, its preformatted
 * HeadToHeadDate, status and competition label; winner, heading labels and link default to null.
 * The derived dateInstant has no backing field, so it is not serialized and parses date again on
 * every read.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import b20.HeadToHeadStatus
import b20.Winner

import kotlinx.serialization.Serializable

import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link

import zq.DateInstant
import zq.DateInstants

@Serializable
@Keep
data class HeadToHeadItem(
  val date: String,
  val dateProperties: HeadToHeadDate,
  val status: HeadToHeadStatus,
  val competitionLabel: String,
  val participant1: HeadToHeadParticipant,
  val participant2: HeadToHeadParticipant,
  val currentWinner: Winner? = null,
  val primaryHeadingLabel: AccessibleLabel? = null,
  val secondaryHeadingLabel: AccessibleLabel? = null,
  val link: Link? = null
) {
  // Parsed form of date, or null when date is not a valid instant
  val dateInstant: DateInstant?
    get() {
      // Only IllegalArgumentException becomes null; any other exception from parse reaches the
      // caller.
      return try {
        DateInstants.parse(date)
      } catch (e: IllegalArgumentException) {
        null
      }
    }
}
