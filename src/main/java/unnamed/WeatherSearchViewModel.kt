/*
 * Drives a location search screen from one StateFlow of SearchUiState. Every state emission
 * triggers search on its term, and the result is written back into that same flow, while
 * favourites are loaded once at start.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WeatherSearchViewModel(
    private val forecastRepository: WeatherLocationRepository,
    private val connectivityManager: LocationTracker,
    analytics: Analytics
) : BaseViewModel() {

    private val uiState = MutableStateFlow(
        SearchUiState(String(), SearchResults(emptyList()), emptyList(), false)
    )
    val uiStateFlow: StateFlow<SearchUiState> = uiState

    init {
        viewModelScope.launch {
            // collectLatest cancels a search still running when a newer state arrives.
            uiState.collectLatest {
                search(it.searchTerm)
            }
        }
        viewModelScope.launch {
            // load favorites
            val favouriteLocationDetailsList = forecastRepository.getFavourites()
            uiState.update { it.copy(favouriteList = favouriteLocationDetailsList) }
        }
        analytics.trackPageView("weather.findaforecast.page")
    }

    /**
     * Terms under two characters give empty results with no network or repository call, e.g. "L"
     * is skipped and "Lo" is queried. With no active network the result is NoConnection, and a
     * null or empty repository answer gives NoResults.
     */
    suspend fun search(it: String) {
        when {
            it.isEmpty() || it.length < 2 -> SearchResults(emptyList())
            connectivityManager.networkManager.activeNetwork == null -> NoConnection
            else -> {
                forecastRepository.searchLocations(it)?.let { searchResult ->
                    if (searchResult.isNotEmpty()) SearchResults(searchResult) else NoResults
                } ?: NoResults
            }
        }.also {
            updateState(it)
        }
    }

    private fun updateState(resultState: SearchResultState) {
        uiState.update {
            it.copy(
                resultState = resultState,
            )
        }
    }
}
