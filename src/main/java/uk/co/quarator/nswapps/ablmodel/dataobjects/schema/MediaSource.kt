package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlin.time.Duration

/**
 * Base data to ABL Media Source
 *
 * @property id A media identifer for use with client side media player solution
 * @property type The type of media source
 * @property isLive True if this media source is live, false if it has a known duration
 * @property duration Playback duration as ISO 8601 format eg (PT3M33S is 3 minutes and 33 seconds)
 * @property aspectRatio The preferred aspect ratio for this video
 * @property canAutoPlay True if this caption can media can auto play/immediately playback
 * @property episodePid Pid of the episode that the media should refer to
 */
@Serializable
@Keep
public data class MediaSource(
  val id: String,
  val type: MediaSourceType,
  val isLive: Boolean,
  val canAutoPlay: Boolean,
  val duration: String? = null,
  val aspectRatio: Float? = null,
  val episodePid: String? = null,
) {

  /**
   * The duration as a [Duration] object or null if [duration] is missing or invalid
   */
  public val durationMillis: Duration?
    get() = try {
      // Duration.parse reads ISO 8601 text, so "PT3M33S" gives 3 minutes 33 seconds; a null
      // duration skips parsing and yields null.
      duration?.let { Duration.parse(it) }
    } catch (e: IllegalArgumentException) {
      // A malformed duration string becomes null instead of throwing, so reading this property
      // never fails.
      null
    }
}
