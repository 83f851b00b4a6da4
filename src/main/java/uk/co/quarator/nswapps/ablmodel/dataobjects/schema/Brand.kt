/*
 * Serializable set of brands, each carrying a string value that matches its constant's own name.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class Brand(val value: String) {
    CHRYSALIS(value = "CHRYSALIS"),
    DEFAULT(value = "DEFAULT"),
    NEWS(value = "NEWS"),
    SPORT(value = "SPORT"),
}
