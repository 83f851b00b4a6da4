/*
 * JSON model for one content section: identity, title, layout name, optional colour strings,
 * optional secondary title and an optional list of user content items.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json as JsonName

data class FablSection(
    @JsonName(name = "id") val id: String,
    @JsonName(name = "title") val title: String,
    @JsonName(name = "layout") val layout: String,
    @JsonName(name = "secondaryTitle") val secondaryTitle: String? = null,
    @JsonName(name = "backgroundColor") val backgroundColor: String? = null,
    @JsonName(name = "textColor") val textColor: String? = null,
    @JsonName(name = "items") val items: List<FablUserContentItem>? = null,
)
