/*
 * Turns a text query into a SearchResultsState. The init block feeds values of searchQuery,
 * together with a 250 ms argument, into performSearch, which writes its outcome to searchResults.
 * Callers read that outcome as searchResultsFlow. The query starts as an empty string and the
 * results start as an empty Results list.
 */
package bbc.mobile.weather.feature.app.ui.search

import a1.d_2

import androidx.activity.d0_2
import androidx.lifecycle.ViewModel

import devicestate.DeviceStateObserver

import gg.a1_2
import gg.f0_2
import gg.z0_2

import hg.u_2

import locationdata.LocationRepository

import weatherdata.WeatherRepository

class SearchViewModel(
  private val weatherRepository: WeatherRepository,
  private val locationRepository: LocationRepository,
  private val deviceStateObserver: DeviceStateObserver,
) : ViewModel() {

  private val searchQuery: z0_2<String> = a1_2.a("")

  private val searchResults: z0_2<SearchResultsState> =
    a1_2.a(SearchResultsState.Results(emptyList()))
  val searchResultsFlow: z0_2<SearchResultsState> = searchResults

  init {
    // debounce the query and search on each settled value
    d0_2.i0(
      d_2.H(this),
      null,
      null,
      {
        d0_2.L(searchQuery, 250L)
          .b(f0_2.a(u_2.l) { query: String -> performSearch(query) })
      },
      3,
    )
  }

  /**
   * Queries under 2 characters clear the results without checking the network, so "a" gives
   * Results(emptyList()). When offline the result is Offline, and a null or empty lookup gives
   * NoResults.
   */
  private suspend fun performSearch(searchQuery: String) {
    when {
      searchQuery.isEmpty() || searchQuery.length < 2 ->
        searchResults.value = SearchResultsState.Results(emptyList())
      !deviceStateObserver.isOnline() -> searchResults.value = SearchResultsState.Offline
      else ->
        (locationRepository.findLocations(searchQuery))?.let {
          searchResults.value =
            if (it.isNotEmpty()) SearchResultsState.Results(it) else SearchResultsState.NoResults
        }
          ?: run { searchResults.value = SearchResultsState.NoResults }
    }
  }
}
