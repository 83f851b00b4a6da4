/*
 * Generic serializable wrapper that carries a single data payload of type T.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
class FablEnvelope<T>(val data: T)
