/*
 * Turns a stream of device notification settings into one of four screen states and routes the
 * screen's back, close and retry actions. On creation it collects `deviceState()` in
 * `viewModelScope`, and the collector feeds each emitted `SettingsModel` back through
 * `handleAction` as `SettingsChanged`. This means state changes and user actions share one entry
 * point. The state stays `Hidden` until the first emission arrives.
 */
package bbc.mobile.weather.feature.settings.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import data.SettingsStore
import device.DeviceStateObserver
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.SettingsModel
import navigation.NavRouter

internal class NotificationsViewModel(
    private val deviceStateObserver: DeviceStateObserver,
    private val navRouter: NavRouter,
    private val settings: SettingsStore,
) : ViewModel() {

    private val mutableState =
        MutableStateFlow<NotificationsState>(NotificationsState.Hidden)
    val state: StateFlow<NotificationsState> = mutableState

    init {
        // The collection is tied to `viewModelScope`, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            deviceStateObserver.deviceState().collect(
                SettingsStateCollector(this@NotificationsViewModel),
            )
        }
    }

    fun handleAction(action: NotificationsAction) {
        when (action) {
            NotificationsAction.Back, NotificationsAction.Close -> navRouter.navigateUp()
            // On retry, if the store says permission should be requested, the observer is
            // unregistered and the stored settings are cleared; otherwise the system settings
            // screen is opened.
            NotificationsAction.Retry -> if (settings.shouldRequestPermission()) {
                deviceStateObserver.unregister()
                settings.clear()
            } else {
                navRouter.openSettings()
            }
            is NotificationsAction.SettingsChanged -> {
                // Checks run in order, so the first failing flag decides the state. For example,
                // `enabled` false gives `Hidden` even if unavailable, and enabled with `active`
                // false gives `Unavailable` whatever `allowed` is.
                mutableState.value = when {
                    !action.settings.enabled -> {
                        NotificationsState.Hidden
                    }
                    !action.settings.available || !action.settings.active -> {
                        NotificationsState.Unavailable
                    }
                    !action.settings.allowed -> {
                        NotificationsState.Disabled
                    }
                    else -> {
                        NotificationsState.Enabled
                    }
                }
            }
        }
    }

    /**
     * Adapts the flow's `emit` calls into `SettingsChanged` actions on the owning view model.
     */
    private class SettingsStateCollector(
        private val model: NotificationsViewModel,
    ) : FlowCollector<SettingsModel> {
        override suspend fun emit(value: SettingsModel) {
            model.handleAction(NotificationsAction.SettingsChanged(value))
        }
    }
}
