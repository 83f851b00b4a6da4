/*
 * UiEvent carrying a display name, compared by value as a data class.
 */
package unnamed

public data class ShowConfirm(
    val displayName: String
) : UiEvent()
