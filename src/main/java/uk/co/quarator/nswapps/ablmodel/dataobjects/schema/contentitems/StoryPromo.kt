/*
 * Holds one story promo decoded by kotlinx.serialization: style, language, text and link are
 * required, and every other field defaults to null when absent. It implements both ContentItem and
 * StoryPromoOrException, so it can sit among content items or stand as the successful promo
 * result. The updated string is re-parsed into an Instant on each access and never cached.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Attribution
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges.Badge

@Serializable
@Keep
data class StoryPromo(
    val style: StoryPromoStyle,
    val languageCode: String,
    val text: String,
    val link: Link,
    val subtext: String? = null,
    val uasToken: String? = null,
    val updated: String? = null,
    val attribution: Attribution? = null,
    val image: Image? = null,
    val badges: List<Badge>? = null
) : ContentItem, StoryPromoOrException {
    // Null when updated is missing or cannot be parsed.
    val updatedInstant: Instant?
        get() {
            try {
                return updated?.let {
                    Instant.parse(it)
                }
            } catch (e: IllegalArgumentException) {
                // A malformed timestamp makes Instant.parse throw IllegalArgumentException, so bad
                // text gives null instead of an error.
                return null
            }
        }

    /**
     * For example, updated "1970-01-01T00:00:01Z" gives 1000, and a missing or unparsable value
     * gives null.
     */
    val updatedMillis: Long?
        get() = updatedInstant?.toEpochMilliseconds()
}
