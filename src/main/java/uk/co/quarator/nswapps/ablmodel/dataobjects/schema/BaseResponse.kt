package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Base response for schema json responses.
 */
@Serializable
@Keep
interface BaseResponse {
}
