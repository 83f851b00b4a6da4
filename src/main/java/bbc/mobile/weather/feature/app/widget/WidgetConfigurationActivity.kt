/*
 * Runs as the configuration screen for a home-screen widget. It reads the widget id from the
 * launching intent, then on every resume checks the location permissions and builds one
 * PermissionState whose explanation and two actions are bound to the screen's text view and
 * buttons. The result is preset to cancelled, so leaving the screen without an action that sets
 * another result reports the setup as cancelled. Every permission request goes through the single
 * launcher registered at construction. The confirm path uses UpdateAllWidgetsAction to send
 * refresh broadcasts to the three widget providers.
 */
package bbc.mobile.weather.feature.app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import bbc.mobile.weather.R
import bbc.mobile.weather.feature.app.Widget
import bbc.mobile.weather.feature.app.Widget_2x1
import bbc.mobile.weather.feature.app.Widget_4x1
import callbacks.PermissionResultCallback
import common.AppPreferences
import logging.Logger
import ui.ActionClickListener

class WidgetConfigurationActivity : j.h_2() {

    companion object {
        /**
         * Placeholder id held until onCreate reads the real one from the intent.
         */
        const val NO_WIDGET_ID = 0
    }

    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var backgroundPermissionExplanationTextView: TextView
    /**
     * The launcher is registered in a field initializer, during construction and before the
     * activity starts, which registerForActivityResult requires. All request actions below share
     * this launcher and its callback.
     */
    @JvmField
    val activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(2))
    @JvmField
    var appWidgetId = NO_WIDGET_ID
    /**
     * Function object handed to ConfirmAction; invoking it asks every widget size to update.
     */
    @JvmField
    val broadcastUpdateAllWidgets = UpdateAllWidgetsAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set first so that a back press or an early finish returns RESULT_CANCELED to the widget
        // host, which then does not add the widget.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.activity_widget_configuration)

        negativeButton = findViewById(R.id.widget_cancel_button)
        positiveButton = findViewById(R.id.widget_settings_button)
        backgroundPermissionExplanationTextView = findViewById(R.id.background_permission_explanation_text_view)

        // A missing intent, missing extras or an absent key all fall back to INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // Without a valid id there is no widget to configure, so the screen closes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.tree.log("onDestroy")
    }

    /**
     * The state is rebuilt on every resume, so returning from the permission dialog or from app
     * settings refreshes the text and the buttons.
     */
    override fun onResume() {
        super.onResume()

        // True when appWidgetId belongs to any of the three providers, checked in the order 2x1,
        // then 4x1, then Widget. The flag is passed to each DeclineAction.
        val anyWidgetsAdded =
            if (!AppWidgetManager.getInstance(this)
                    .getAppWidgetIds(
                        ComponentName(this, Widget_2x1::class.java)
                    )
                    .contains(appWidgetId)
            ) {
                if (!AppWidgetManager.getInstance(this)
                        .getAppWidgetIds(
                            ComponentName(this, Widget_4x1::class.java)
                        )
                        .contains(appWidgetId)
                ) {
                    AppWidgetManager.getInstance(this)
                        .getAppWidgetIds(
                            ComponentName(this, Widget::class.java)
                        )
                        .contains(appWidgetId)
                } else
                    true
            } else
                true

        Logger.tree.log("companion init")

        val sdkInt = Build.VERSION.SDK_INT
        // Background location is a separate permission only from API 29, so below 29 it counts as
        // held. A result of 0 is PackageManager.PERMISSION_GRANTED.
        val hasBackgroundPermission = !(sdkInt >= 29 &&
            ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0)
        // Either fine or coarse location is enough to count as foreground access.
        val hasForegroundPermission =
            ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 ||
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0

        // Pick the dialog state from the location permissions currently granted
        val state: PermissionState = if (!hasForegroundPermission) {
            // Stays None(0) when the inner check finds fine location granted, or when the SDK is
            // below 23.
            var foregroundState: PermissionState = PermissionState.None(0)
            if (sdkInt >= 23 &&
                ContextCompat.checkSelfPermission(applicationContext, "android.permission.ACCESS_FINE_LOCATION") != 0
            ) {
                // This returns true when the user has denied the permission before but can still
                // be asked, so the rationale is followed by a request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    // For example, API 31 picks the foreground-only text, API 29 the background
                    // text, and API 28 or lower the older variant.
                    val explanation = when {
                        sdkInt >= 30 -> getString(R.string.widget_configuration_ask_foreground_only_rationale)
                        sdkInt == 29 -> getString(R.string.widget_configuration_ask_background_permission_rationale)
                        else -> getString(R.string.widget_configuration_ask_background_permission_rationale_28_and_below)
                    }
                    foregroundState = PermissionState.NoLocationPermission(
                        explanation,
                        PermissionState.Action(
                            getString(R.string.widget_configuration_go_to_settings),
                            RequestLocationAfterRationaleAction(activityResultLauncher)
                        ),
                        PermissionState.Action(
                            getString(R.string.widget_configuration_no_thanks),
                            DeclineAction(anyWidgetsAdded, this)
                        )
                    )
                } else if (AppPreferences.preferences.getBoolean("UserHasActedUponLocationRequestDialogBefore", true)) {
                    // Reached when no rationale is due. The preference defaults to true, so the
                    // first visit flips it to false and offers a plain request; later visits fall
                    // through to the settings branch. apply() writes asynchronously.
                    val editor = AppPreferences.preferences.edit()
                    editor.putBoolean("UserHasActedUponLocationRequestDialogBefore", false)
                    editor.apply()
                    val explanation = when {
                        sdkInt >= 30 -> getString(R.string.widget_configuration_ask_foreground_only_rationale)
                        sdkInt == 29 -> getString(R.string.widget_configuration_ask_background_permission_rationale)
                        else -> getString(R.string.widget_configuration_ask_background_permission_rationale_28_and_below)
                    }
                    foregroundState = PermissionState.NoLocationPermission(
                        explanation,
                        PermissionState.Action(
                            getString(R.string.widget_configuration_go_to_settings),
                            RequestLocationAction(activityResultLauncher)
                        ),
                        PermissionState.Action(
                            getString(R.string.widget_configuration_no_thanks),
                            DeclineAction(anyWidgetsAdded, this)
                        )
                    )
                } else {
                    // In this branch the positive action opens the app settings instead of
                    // requesting the permission.
                    val explanation = if (sdkInt >= 29) {
                        getString(R.string.widget_configuration_ask_background_permission_rationale)
                    } else {
                        getString(R.string.widget_configuration_ask_background_permission_rationale_28_and_below)
                    }
                    foregroundState = PermissionState.NoLocationPermission(
                        explanation,
                        PermissionState.Action(
                            getString(R.string.widget_configuration_go_to_settings),
                            OpenAppSettingsAction(this)
                        ),
                        PermissionState.Action(
                            getString(R.string.widget_configuration_no_thanks),
                            DeclineAction(anyWidgetsAdded, this)
                        )
                    )
                }
            }
            foregroundState
        } else if (!hasBackgroundPermission && hasForegroundPermission) {
            // Foreground access is held but background access is not. Given how
            // hasBackgroundPermission is computed, this only happens on API 29 or higher.
            PermissionState.BackgroundPermissionMissing(
                getString(R.string.widget_configuration_ask_background_permission_rationale),
                PermissionState.Action(
                    getString(R.string.widget_configuration_go_to_settings),
                    RequestBackgroundLocationAction(activityResultLauncher, this)
                ),
                PermissionState.Action(
                    getString(R.string.widget_configuration_no_thanks),
                    DeclineAction(anyWidgetsAdded, this)
                )
            )
        } else if (hasBackgroundPermission && hasForegroundPermission) {
            // With both permissions granted, OK confirms through ConfirmAction with the broadcast
            // action, while the other button only closes the screen.
            PermissionState.PermissionsGranted(
                getString(R.string.widget_configuration_permissions_granted_rationale),
                PermissionState.Action(
                    getString(R.string.widget_configuration_ok),
                    ConfirmAction(broadcastUpdateAllWidgets, this)
                ),
                PermissionState.Action(
                    getString(R.string.widget_configuration_no_thanks),
                    CloseAction(this)
                )
            )
        } else {
            PermissionState.None(0)
        }

        Logger.tree.log("state = $state")

        // Each action is wrapped in an ActionClickListener, so a tap runs the current state's
        // action. The button labels and listeners are replaced on every resume.
        state.negativeAction().let {
            negativeButton.text = it.text
            negativeButton.setOnClickListener(ActionClickListener(it, 4))
        }

        state.positiveAction().let {
            positiveButton.text = it.text
            positiveButton.setOnClickListener(ActionClickListener(it, 4))
        }

        backgroundPermissionExplanationTextView.text = state.explanation()
    }

    /**
     * Implements () -> Unit so it can be passed wherever a no-argument callback is expected. Each
     * call sends three broadcasts, one per provider class, each built by that provider's
     * createUpdateBroadcast with a text naming the widget size.
     */
    inner class UpdateAllWidgetsAction : () -> Unit {
        override fun invoke() {
            sendBroadcast(Widget_2x1.createUpdateBroadcast(this@WidgetConfigurationActivity, "Update permissions (via Configuration Activity) for 2x1 widget"))
            sendBroadcast(Widget_4x1.createUpdateBroadcast(this@WidgetConfigurationActivity, "Update permissions (via Configuration Activity) for 4x1 widget"))
            sendBroadcast(Widget.createUpdateBroadcast(this@WidgetConfigurationActivity, "Update permissions (via Configuration Activity) for 4x2 widget"))
        }
    }
}
