package unnamed

import androidx.compose.runtime.Stable

/** The UI State for the daily forecast preference screen */
@Stable
public data class DailyForecastState(
    val isSendNotificationOn: Boolean,
    val shouldShowTimePickerDialog: Boolean,
    val isNewPageEnabled: Boolean,
    val deliveryTime: Int,
    val selectedForecastDeliveryTime: ForecastDeliveryTime,
    val sendAction: (DailyForecastUiState) -> Unit,
    val isWeatherWarningOn: Boolean,
    val currentPostcode: String?,
    val isDialogueOpen: Boolean,
    val learnMoreUrl: String,
    val shouldShowWeatherWarningsSettings: Boolean
)
