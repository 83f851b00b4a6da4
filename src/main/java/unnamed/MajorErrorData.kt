/*
 * Holds an error's title, description, button title and button URL, serializable with
 * kotlinx.serialization.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class MajorErrorData(
    val majorErrorButtonTitle: String,
    val majorErrorButtonUrl: String,
    val majorErrorDescription: String,
    val majorErrorTitle: String,
) {
    companion object
}
