/*
 * Decoded content item holding a video Media with its id, link and two text lines.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Omitted section or image decode as null, while every other field is required.
 */
@Serializable
@Keep
data class VideoPortraitStory(
    val id: String,
    val url: String,
    val text: String,
    val subtext: String,
    val media: Media,
    val section: String? = null,
    val image: Image? = null,
) : ContentItem
