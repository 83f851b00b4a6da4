package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * urn, url, title and image are required. The rest default to null when omitted.
 */
data class FablContentItem(
    @p_2(name = "urn") val urn: String,
    @p_2(name = "url") val url: String,
    @p_2(name = "title") val title: FablContentItemTitles,
    @p_2(name = "image") val image: FablImageSection,
    @p_2(name = "type") val type: String? = null,
    @p_2(name = "description") val description: String? = null,
    @p_2(name = "badge") val badge: FablBadge? = null,
    @p_2(name = "source") val source: String? = null,
    @p_2(name = "isLive") val isLive: Boolean? = null,
)
