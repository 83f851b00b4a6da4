/*
 * Hosts the home screen. On creation it records a page view, initialises notifications, makes Back
 * move the task to the background, and renders a Compose scaffold fed by four state flows from a
 * Hilt-provided view model. The device-state observer is refreshed and registered on each resume
 * and unregistered on destroy, so it follows the visible lifecycle rather than creation alone. A
 * widget intent that reaches an already running activity can carry a page position, which is
 * forwarded to the weather repository on that repository's own scope.
 */
package bbc.mobile.weather.feature.home.presentation

import analytics.AnalyticsService
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import bbc.mobile.weather.feature.settings.SettingsActivity
import components.HomeScaffold
import dialog.AppDisabledDialog
import homeui.BaseHomeActivity
import homeui.HomeViewModel
import kotlinx.coroutines.launch
import location.LocationRepository
import observer.DeviceStateObserver
import repository.AppConfigRepository
import repository.NotificationRepository
import settings.SettingsRepository
import weather.WeatherRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
internal class HomeActivity : BaseHomeActivity() {
    @Inject lateinit var analyticsService: AnalyticsService
    @Inject lateinit var notificationRepo: NotificationRepository
    @Inject lateinit var locationRepo: LocationRepository
    @Inject lateinit var appConfigRepo: AppConfigRepository
    @Inject lateinit var stateObserver: DeviceStateObserver
    @Inject lateinit var weatherRepo: WeatherRepository
    @Inject lateinit var settingsRepo: SettingsRepository

    // Pins the font scale so the system font size does not resize the layout
    override fun attachBaseContext(newBase: Context?) {
        // Copies the incoming configuration so only the font scale changes. The override has to be
        // applied before any resources are loaded, because ContextThemeWrapper refuses it once
        // resources exist.
        val fixedConfig = Configuration(newBase?.resources?.configuration)
        fixedConfig.fontScale = 1.0f
        applyOverrideConfiguration(fixedConfig)
        super.attachBaseContext(newBase)
    }

    // Shows a blocking dialog when the app config marks the app as disabled
    @Composable
    fun DisabledAppAlert() {
        // A missing status or state falls back to "enabled", so only the exact string "disabled"
        // shows the dialog.
        val state = appConfigRepo.appConfig().value.status?.state ?: "enabled"
        if (state == "disabled") {
            // Dismiss closes only this activity, while exit also removes the task from recents.
            // Both lambdas are remembered, so recomposition passes the same instances to the
            // dialog.
            val onDismiss = remember(this) { { finish() } }
            val onExit = remember(this) { { finishAndRemoveTask() } }
            AppDisabledDialog(onDismiss, onExit)
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content draw edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        installSplashScreen()

        analyticsService.trackPage("weather.main.page")


        notificationRepo.initialise()

        // Back sends the task to the background instead of finishing the activity
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                moveTaskToBack(true)
            }
        }
        // The callback is enabled from the moment it is built, so it replaces the default
        // finish-on-Back for the whole life of the activity.
        onBackPressedDispatcher.addCallback(backCallback)
        setContent {
            // Remembered so that HomeContent receives the same lambda on every recomposition
            // instead of a new instance each time.
            val openSettings = remember(this) {
                { startActivity(Intent(this, SettingsActivity::class.java)) }
            }
            // Recomputed when the window size changes, letting HomeContent pick a layout for the
            // current width and height classes.
            val windowSizeClass = calculateWindowSizeClass(this)
            val viewModel = hiltViewModel<HomeViewModel>()
            // Each flow is collected only while the lifecycle is at least STARTED, so updates
            // pause in the background. The current values are read here and passed down as plain
            // state.
            val uiState = viewModel.uiState.collectAsStateWithLifecycle().value
            val pagerState = viewModel.pagerState.collectAsStateWithLifecycle().value
            val bannerState = viewModel.bannerState.collectAsStateWithLifecycle().value
            val dialogState = viewModel.dialogState.collectAsStateWithLifecycle().value
            HomeScaffold {
                HomeContent(
                    this,
                    uiState,
                    pagerState,
                    bannerState,
                    dialogState,
                    windowSizeClass,
                    openSettings
                )
            }
        }

        // Runs in lifecycleScope, so app-state observation is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            observeAppState(this@HomeActivity)
        }
    }

    override fun onDestroy() {
        stateObserver.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // -1 marks an intent without the extra, and any other value, including 0, counts as a
        // position. For example, an extra of 2 leads to selectPosition(2). The call runs in the
        // repository's scope, not this activity's.
        val openAtPosition = intent.getIntExtra("bbc.mobile.weather.widget.OPEN_AT_POSITION", -1)
        if (openAtPosition != -1) {
            weatherRepo.scope.launch {
                weatherRepo.selectPosition(openAtPosition)
            }
        }
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes before registering so the observer holds current device state before it starts
        // receiving changes.
        stateObserver.refresh()
        stateObserver.register()
    }
}
