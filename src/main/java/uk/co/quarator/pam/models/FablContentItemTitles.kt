/*
 * Moshi model holding three optional title strings, each null by default.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablContentItemTitles(
    @Json(name = "primary") val primary: String? = null,
    @Json(name = "secondary") val secondary: String? = null,
    @Json(name = "tertiary") val tertiary: String? = null,
)
