package unnamed

import androidx.compose.runtime.Stable

/**
 * Data-class equality includes onClick, which compares by the lambda's own equals.
 */
@Stable
internal data class SettingsExternalLinkButtonData(
    val label: String,
    val supportingText: String? = null,
    val onClick: () -> Unit,
)
