/*
 * Hosts the whole Compose UI in one activity. onCreate installs the splash screen, draws
 * edge-to-edge, logs a page view, initialises notifications and renders the navigation host with a
 * config gate on top. The state observer is registered and refreshed on every resume and
 * unregistered on destroy. Widget taps that reuse the activity arrive through onNewIntent and
 * select a stored position on the weather repository's own coroutine scope.
 */
package bbc.mobile.weather

import adaptive.rememberWindowSize
import analytics.AnalyticsService
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import dialog.AppDisabledScreen
import javax.inject.Inject
import kotlinx.coroutines.launch
import location.LocationRepository
import observer.StateObserver
import repository.AppConfigRepository
import repository.NotificationRepository
import settings.SettingsRepository
import theme.WeatherTheme
import weather.WeatherRepository

@AndroidEntryPoint
class NavigationActivity : BaseActivity() {
    @Inject lateinit var appConfigRepo: AppConfigRepository
    @Inject lateinit var analyticsService: AnalyticsService
    @Inject lateinit var stateObserver: StateObserver
    @Inject lateinit var notificationRepo: NotificationRepository
    @Inject lateinit var settingsRepo: SettingsRepository
    @Inject lateinit var locationRepo: LocationRepository
    @Inject lateinit var weatherRepo: WeatherRepository

    override fun attachBaseContext(context: Context?) {
        // Copies the incoming configuration with fontScale pinned at 1, so the system font-size
        // setting never scales text, and applies that override before the base context is
        // attached.
        val configuration = Configuration(context?.resources?.configuration).apply { fontScale = 1f }
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(context)
    }

    @Composable
    fun RenderConfigGate() {
        // A missing status counts as enabled
        val status = appConfigRepo.appConfig().value.status?.state ?: "enabled"

        if (status == "disabled") {
            AppDisabledScreen(
                onRetry = { finishAffinity() },
                onSkip = { finish() },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        analyticsService.trackPage("weather.main.page")
        notificationRepo.initialise()

        setContent {
            val onExit = { finish() }
            val windowSize = rememberWindowSize(this)
            WeatherTheme {
                AppNavHost(
                    windowSize = windowSize,
                    onExit = onExit,
                )
                // Emitted after the nav host inside the same theme, so the disabled screen draws
                // over it.
                RenderConfigGate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        stateObserver.register()
        stateObserver.refresh()
    }

    override fun onDestroy() {
        stateObserver.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // -1 means the widget extra is absent; the selection suspends, so it runs on the
        // repository scope rather than in the activity.
        val position = intent.getIntExtra("bbc.mobile.weather.widget.OPEN_AT_POSITION", -1)
        if (position != -1) weatherRepo.scope.launch { weatherRepo.selectPosition(position) }
        super.onNewIntent(intent)
    }
}
