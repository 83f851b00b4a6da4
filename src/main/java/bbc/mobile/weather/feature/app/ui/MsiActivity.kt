/*
 * Hosts the launch screen: it installs the splash screen, draws edge to edge, then renders Compose
 * content from the view model's state, which either finishes the activity, sends the view model a
 * Proceed event, or draws MsiScreen.
 */
package bbc.mobile.weather.feature.app.ui

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import msi.BaseMsiActivity

import theme.AppTheme
import theme.PrimaryBackground

class MsiActivity : BaseMsiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the splash screen is in place before the activity's own
        // theme applies.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        // False lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            val viewModel: MsiViewModel = hiltViewModel()
            val appLaunchNavAction by viewModel.uiState.collectAsStateWithLifecycle()
            if (appLaunchNavAction.shouldFinish) {
                finish()
            } else if (appLaunchNavAction.shouldProceed) {
                viewModel.onEvent(MsiEvent.Proceed)
            } else {
                AppTheme(PrimaryBackground) {
                    MsiScreen(appLaunchNavAction, viewModel)
                }
            }
        }
    }
}
