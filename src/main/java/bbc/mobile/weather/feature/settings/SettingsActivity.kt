/*
 * Shows the settings screen in Compose, passing it the optional "navigation" extra from the
 * launching intent and a callback that finishes the activity. Like the home screen, it refreshes
 * and registers the device-state observer on each resume and unregisters it on destroy.
 */
package bbc.mobile.weather.feature.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import observer.DeviceStateObserver
import settingsui.BaseSettingsActivity
import settingsui.SettingsScreen

internal class SettingsActivity : BaseSettingsActivity() {
    lateinit var deviceStateObserver: DeviceStateObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        // Null when the intent has no such extra; SettingsScreen receives it unchanged.
        val navTarget = intent.getStringExtra("navigation")
        setContent {
            val finishActivity = remember(this) { { this.finish() } }
            SettingsScreen(navTarget, finishActivity)
        }
    }

    override fun onDestroy() {
        deviceStateObserver.unregister()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        deviceStateObserver.refresh()
        deviceStateObserver.register()
    }
}
