/*
 * Serializable topic record with required name, id and link, while description, resource id and
 * image are optional and default to null when absent.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems.Image

@Serializable
@Keep
data class Topic(
    val name: String,
    val id: String,
    val link: Link,
    val description: Text? = null,
    val uasResourceId: String? = null,
    val image: Image? = null
)
