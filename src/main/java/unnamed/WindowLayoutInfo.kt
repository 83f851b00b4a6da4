/*
 * Wraps display features with value semantics: equality and hashCode both delegate to the list.
 */
package unnamed

public class WindowLayoutInfo(
    val displayFeatures: List<DisplayFeature>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as WindowLayoutInfo
        return displayFeatures == other.displayFeatures
    }

    override fun hashCode(): Int = displayFeatures.hashCode()

    /**
     * Example: features A and B render as "WindowLayoutInfo{ DisplayFeatures[A, B] }".
     */
    override fun toString(): String = displayFeatures.joinToString(
        separator = ", ",
        prefix = "WindowLayoutInfo{ DisplayFeatures[",
        postfix = "] }"
    )
}
