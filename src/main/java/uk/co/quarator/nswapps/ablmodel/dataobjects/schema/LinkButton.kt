package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A button which takes the user to another page via a link.
 *
 * @param title button text
 */
@Serializable
@Keep
data class LinkButton(
    val title: String,
    val link: Link,
    val product: Product? = null,
)
