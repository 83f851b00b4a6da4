package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import bq.d_2
import kotlinx.serialization.Serializable

/**
 * Chip item
 * @property title Name of Chip
 * @property link Chip's destination link
 */
@d_2
@Serializable
@Keep
data class Chip(val title: String, val link: Link)
