/*
 * Exposes main-screen state by handing out the use case's LiveData objects directly, so the view
 * model keeps no state of its own apart from a copy of currentIndex. showDay turns the toolbar
 * response into a fortnight forecast, drops it when stale, and posts it with the chosen day.
 * selectDay starts loading the daily forecast at a given position.
 */
package bbc.mobile.weather.feature.app.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bbc.mobile.weather.core.domain.model.FortnightForecast
import d7.TimeProvider
import i7.DaySelection
import i7.LocationUiModel
import i7.MainUiState
import i7.MainUseCase
import i7.PageState
import i7.SheetState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import u7.DayUiModel
import u7.FortnightResponse
import w7.ForecastMapper

class MainViewModel(
  val mainUseCase: MainUseCase
): ViewModel() {

  val loadingState = mainUseCase.loadingState
  val uiState: LiveData<MainUiState> = mainUseCase.uiState
  val sheetState: LiveData<SheetState> = mainUseCase.sheetState
  val toolbarState = mainUseCase.toolbarState
  val locationItems: LiveData<List<LocationUiModel>> = mainUseCase.locationItems
  val hourlyItems: LiveData<List<LocationUiModel>> = mainUseCase.hourlyItems
  val dayItems: MutableLiveData<List<DayUiModel>> = mainUseCase.dayItems
  val fortnightItems: LiveData<List<FortnightResponse>> = mainUseCase.fortnightItems
  val errorState = mainUseCase.errorState
  val refreshState = mainUseCase.refreshState
  /**
   * This is copied once at construction, so assigning it later does not change
   * mainUseCase.currentIndex.
   */
  var currentIndex: Int = mainUseCase.currentIndex
  val pageState: MutableLiveData<PageState> = mainUseCase.pageState
  val isLoading: MutableLiveData<Boolean> = mainUseCase.isLoading

  val cache = mainUseCase.cache

  fun showDay(daySelection: DaySelection) {
    val response = mainUseCase.toolbarState.value
    val timeProvider: TimeProvider = mainUseCase.timeProvider
    var forecast: FortnightForecast? = response?.let { ForecastMapper.toFortnightForecast(it) }
    // A fortnight forecast older than six hours is not passed on
    if (forecast != null && timeProvider.now() - forecast.timestamp > TimeUnit.HOURS.toMillis(6L)) {
      forecast = null
    }
    // The pair is posted even when forecast is null, whether because it was stale or because
    // toolbarState had no value.
    mainUseCase.selectedDay.value = Pair(daySelection, forecast)
  }

  fun setRefreshing(refreshing: Boolean) {
    mainUseCase.refreshController.setRefreshing(refreshing)
  }

  /**
   * Nothing happens when the use case is not ready or when the position falls outside
   * dailyForecasts, including negative positions.
   */
  fun selectDay(position: Int) {
    if (mainUseCase.isReady()) {
      val day = mainUseCase.dailyForecasts.value?.getOrNull(position)
      if (day != null) {
        val dayId = day.detail().id
        mainUseCase.scope.launch {
          mainUseCase.loadDay(day, position, dayId)
        }
      }
    }
  }

}
