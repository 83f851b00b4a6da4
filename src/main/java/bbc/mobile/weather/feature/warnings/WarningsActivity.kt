/*
 * Shows the warnings screen from a Hilt-provided view model. It collects the UI state with
 * lifecycle awareness and passes along the state's own action handler and a Back callback that
 * finishes the activity.
 */
package bbc.mobile.weather.feature.warnings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import warningsui.BaseWarningsActivity
import warningsui.WarningsScreen
import warningsui.WarningsViewModel

internal class WarningsActivity : BaseWarningsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Unlike the home and settings screens, this window fits the system bars, so content is
        // inset rather than drawn behind them.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        super.onCreate(savedInstanceState)
        setContent {
            val viewModel = hiltViewModel<WarningsViewModel>()
            // Collected only while STARTED. Because onAction is read from each new state, the
            // handler passed down always comes from the latest state.
            val uiState = viewModel.uiState.collectAsStateWithLifecycle().value
            val navigateUp = remember(this) { { finish() } }

            WarningsScreen(
                uiState,
                uiState.onAction,
                navigateUp,
                null
            )
        }
    }
}
