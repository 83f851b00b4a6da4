package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * All three lines are optional, so a title object may hold no text.
 */
data class FablContentItemTitles(
    @p_2(name = "primary") val primary: String? = null,
    @p_2(name = "secondary") val secondary: String? = null,
    @p_2(name = "tertiary") val tertiary: String? = null,
)
