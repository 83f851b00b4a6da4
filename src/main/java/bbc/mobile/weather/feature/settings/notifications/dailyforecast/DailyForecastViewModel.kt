/*
 * Holds the daily forecast notification switch and hour in a `StateFlow` seeded from
 * `SettingsStore`. The state carries `handleAction` as its callback, so the UI sends actions
 * through the state it renders. Each action updates the notification repo first, then the store,
 * then the state.
 */
package bbc.mobile.weather.feature.settings.notifications.dailyforecast

import androidx.lifecycle.ViewModel
import data.NotificationRepo
import data.SettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ui.DailyForecastState

internal class DailyForecastViewModel(
    private val settings: SettingsStore,
    private val notificationRepo: NotificationRepo,
) : ViewModel() {

    private val mutableState = MutableStateFlow(
        DailyForecastState(settings.isEnabled(), settings.selectedHour(), ::handleAction),
    )
    val state: StateFlow<DailyForecastState> = mutableState

    private fun handleAction(action: DailyForecastAction) {
        // The snapshot is read once, and each `copy` keeps every field except the one being
        // changed.
        val state = state.value
        when (action) {
            DailyForecastAction.Toggle -> {
                // The new flag is flipped from the stored value, not from `state.enabled`.
                val enabled = !settings.isEnabled()
                if (enabled) {
                    notificationRepo.subscribe(state.hour)
                } else {
                    notificationRepo.unsubscribe(state.hour)
                }
                settings.setEnabled(enabled)
                mutableState.value = state.copy(
                    enabled = enabled,
                )
            }
            is DailyForecastAction.HourSelected -> {
                // Passes the new hour first and the previous hour second; it runs even when
                // notifications are switched off.
                notificationRepo.changeHour(action.hour, state.hour)
                settings.setSelectedHour(action.hour)
                mutableState.value = state.copy(
                    hour = action.hour,
                )
            }
        }
    }
}
