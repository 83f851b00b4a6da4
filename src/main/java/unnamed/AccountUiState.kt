/*
 * Immutable account screen state: auth info, display and theme preferences, version text, an
 * optional dialog, and a callback for sending actions.
 */
package unnamed

data class AccountUiState(
    val authInfo: AuthInfo,
    val showFeedbackPrompt: Boolean,
    val dialogType: DialogType?,
    val isTempInC: Boolean,
    val isSpeedInMph: Boolean,
    val isWidgetTransparent: Boolean,
    val isStatisticsEnabled: Boolean,
    val uiThemeIndex: Int,
    val versionDetails: String,
    val sendAction: (Any?) -> Unit
)
