/*
 * Serializable attribution that names a source, with an optional link that defaults to null.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Attribution(val name: String, val link: Link? = null)
