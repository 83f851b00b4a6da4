/*
 * Describes an icon-with-text UI element, with hashCode and toString overridden to put icon before
 * iconContentDesc.
 */
package unnamed

public data class UiState(
    val iconContentDesc: String?,
    val icon: Int,
    val iconText: String,
    val text: String,
) {
    // Hashes icon first, in the same order as toString.
    override fun hashCode(): Int {
        // Combines the fields with multiplier 31; a null iconContentDesc contributes 0.
        var result = icon.hashCode()
        result = result * 31 + (iconContentDesc?.hashCode() ?: 0)
        result = result * 31 + iconText.hashCode()
        result = result * 31 + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiState(icon=$icon, iconContentDesc=$iconContentDesc, iconText=$iconText, text=$text)"
    }
}
