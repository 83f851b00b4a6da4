/*
 * Lists the two section header styles, each paired with a matching string value, serialized under
 * the name "style".
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("style")
@Keep
enum class SectionHeaderStyle (val value: String) {
    SMALL("SMALL"),
    REGULAR("REGULAR")
}
