/*
 * Keeps three lists of location entries (nearby, favourites, recent) in state flows, fills them
 * from the repository, then swaps each entry for one resolved with its forecast and warning data.
 * combinedState joins all three lists and searchResults joins the first two, both in that fixed
 * order. Construction launches four coroutines in viewModelScope: a settings collector that
 * rebuilds the sections once, a connectivity collector that re-resolves entries, a delayed refresh
 * that flags entries as refreshing, and an immediate refresh. No-connection and favourites-limit
 * events go out on recentRefreshSignal.
 */
package unnamed

import bbc.mobile.weather.core.domain.model.LocationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.Duration.Companion.milliseconds

internal class LocationListViewModel(
  private val locationRepository: PreferenceStore,
  private val analytics: AppConfig2,
  private val hostCallbacks: LocationTracker,
  private val apiService: WeatherLocationRepository,
  private val favouritesStore: SearchService,
  private val imageLoader: SearchRepository,
  private val viewModelScope: CoroutineScope,
  private val config: ForecastService,
) {
  /**
   * Starts as one placeholder entry with isLoading true, so the nearby section shows a loading row
   * before any data arrives; refreshSections resets it to the same placeholder.
   */
  private val nearbyLocations =
      MutableStateFlow(listOf(LocationEntry(isLoading = true)))
  private val favouriteLocations = MutableStateFlow(emptyList<LocationEntry>())
  private val recentSearches = MutableStateFlow(emptyList<LocationEntry>())

  /**
   * The concatenation order decides display order; because every source is a StateFlow with an
   * initial value, combine emits at once.
   */
  val combinedState: StateFlow<List<LocationEntry>> =
      combine(nearbyLocations, favouriteLocations, recentSearches) { nearby, favourites, recent ->
        nearby + favourites + recent
      }.stateIn(viewModelScope, h99.b, emptyList())

  val searchResults: StateFlow<List<LocationEntry>> =
      nearbyLocations.combine(favouriteLocations) { nearby, favourites ->
        nearby + favourites
      }.stateIn(viewModelScope, h99.b, emptyList())

  /**
   * With replay 0, an event emitted while nothing is collecting is dropped rather than kept for
   * later collectors.
   */
  private val favouritesRefreshSignal = MutableSharedFlow<Any>(replay = 0)
  val favouritesRefreshEvents: SharedFlow<Any> = favouritesRefreshSignal
  private val recentRefreshSignal = MutableSharedFlow<Any>()
  val recentRefreshEvents: SharedFlow<Any> = recentRefreshSignal

  /**
   * Lets awaitReady rebuild the sections only on the first settings emission; it then becomes
   * false and later emissions are ignored.
   */
  private var initialised = true

  init {
    viewModelScope.launch { awaitReady() }
    viewModelScope.launch { awaitNetworkCallback() }
    viewModelScope.launch { pollWithDelay() }
    viewModelScope.launch { refreshAndNotify() }
  }

  fun onLocationSelected(location: String, type: LocationType) {
    viewModelScope.launch {
      // The connection check runs first, so when offline only the no-connection event is sent and
      // the limit check is skipped.
      if (isOnline()) offerSearchQuery(location)
    }
  }

  /** Returns true when a network is available, otherwise emits a no-connection event. */
  private suspend fun isOnline(): Boolean {
    if (hostCallbacks.connectivityManager.activeNetwork != null) return true
    recentRefreshSignal.emit(NoConnection)
    return false
  }

  /** Returns true while there is room for another favourite, otherwise emits a limit event. */
  private suspend fun offerSearchQuery(name: String): Boolean {
    // With 9 favourites this returns true; with 10 it emits FavouritesLimitReached and returns
    // false.
    if (favouriteLocations.value.size < MAX_FAVOURITES_ENTRIES) return true
    recentRefreshSignal.emit(FavouritesLimitReached(name))
    return false
  }

  private suspend fun awaitNetworkCallback() {
    // The collect keeps this coroutine alive for as long as the flow emits; a refresh happens only
    // when the value is true and the recent list holds entries.
    hostCallbacks.networkState.collect { connectivityChecker ->
      if (connectivityChecker && recentSearches.value.isNotEmpty()) {
        refreshAndNotify()
      }
    }
  }

  private suspend fun awaitReady() {
    locationRepository.settingsFlow.collect {
      if (!initialised) return@collect
      initialised = false
      refreshSections()
    }
  }

  suspend fun refreshAndNotify() {
    // Clears the loading flag on the existing entries, so rows keep their old content instead of a
    // spinner while they are resolved again.
    nearbyLocations.update { entries -> entries.map { it.copy(isLoading = false) } }
    favouriteLocations.update { entries -> entries.map { it.copy(isLoading = false) } }
    recentSearches.update { entries -> entries.map { it.copy(isLoading = false) } }

    refreshAllLocations()

    if (nearbyLocations.value.firstOrNull()?.isCurrent == true) {
      hostCallbacks.startLocationUpdates()
    }
  }

  private suspend fun pollWithDelay() {
    setLoading(true)
    // Entries stay flagged as refreshing through the one-second wait and the fetch, then the flag
    // is cleared on the entries that exist at that point.
    delay(1000.milliseconds)
    refreshAllLocations()
    hostCallbacks.startLocationUpdates()
    setLoading(false)
  }

  private fun setLoading(isLoading: Boolean) {
    nearbyLocations.update { entries -> entries.map { it.copy(isRefreshing = isLoading) } }
    favouriteLocations.update { entries -> entries.map { it.copy(isRefreshing = isLoading) } }
    recentSearches.update { entries -> entries.map { it.copy(isRefreshing = isLoading) } }
  }

  private suspend fun refreshSections() {
    nearbyLocations.update { listOf(LocationEntry(isLoading = true)) }

    // Runs before the reads below so that getFavourites returns the merged list.
    syncFavourites()

    val local = apiService.getCurrentLocation()
    val favourites = apiService.getFavourites()
    val recent = apiService.getFavouriteIds()

    // With no current location, the nearby section keeps its loading placeholder.
    if (local.isNotEmpty()) {
      nearbyLocations.update { local.toLocationEntries() }
    }
    // Two passes: first publish entries still marked as loading so the rows appear, then replace
    // them with resolved entries.
    favouriteLocations.update { favourites.toLocationEntries() }
    recentSearches.update { recent.toLocationEntries() }

    if (local.isNotEmpty()) {
      nearbyLocations.update { fetchAllLocations(local) }
    }
    favouriteLocations.update { fetchAllLocations(favourites) }
    recentSearches.update { fetchAllLocations(recent) }
  }

  private suspend fun syncFavourites() {
    val localFavourites = apiService.getFavourites()
    // Turns the callback API into a suspend call; a null result returns early and leaves the
    // stored favourites unchanged.
    val freshFavourites =
        suspendCancellableCoroutine<List<LocationItem>?> { continuation ->
          apiService.favouritesClient.favouritesManager.fetchFavourites(
              apiService.favouritesClient.domainFilters,
              FavouritesCallback(continuation, apiService.favouritesClient),
          )
        } ?: return

    val freshNames = freshFavourites.map(LocationItem::name).toSet()
    val localNames = localFavourites.map(LocationItem::name).toSet()
    // Keeps local favourites still present remotely, in local order, then appends remote ones not
    // held locally, capped at 10; local [A, B] and remote [B, C] give [B, C].
    val merged =
        localFavourites
            .filter { it.name in freshNames }
            .plus(freshFavourites.filter { it.name !in localNames })
            .take((MAX_FAVOURITES_ENTRIES))

    apiService.favouritesDao.replaceAll(merged.map(LocationItem::toEntity))
  }

  private suspend fun refreshAllLocations() {
    // Takes a snapshot of the current locations first, so the same set is re-resolved even while
    // the flows are being updated.
    val nearby = nearbyLocations.value.map { it.location }
    val favourites = favouriteLocations.value.map { it.location }
    val recent = recentSearches.value.map { it.location }

    nearbyLocations.update { fetchAllLocations(nearby) }
    favouriteLocations.update { fetchAllLocations(favourites) }
    recentSearches.update { fetchAllLocations(recent) }
  }

  /**
   * Starts one async lookup per location so they run at the same time; awaitAll returns the
   * results in input order.
   */
  private suspend fun fetchAllLocations(locations: List<LocationItem>): List<LocationEntry> =
      locations.map { location ->
        viewModelScope.async { resolveLocationItem(location) }
      }.awaitAll()

  /**
   * Returns only current and favourite locations whose stored forecast has at least one warning in
   * its first period; all other locations are dropped.
   */
  suspend fun fetchLocationsWithStatus(): List<LocationEntry> {
    val allLocations =
        apiService.getCurrentLocation() + apiService.getFavourites()
    return allLocations.mapNotNull { location ->
      val forecast =
          favouritesStore.getForecast(location.name) ?: return@mapNotNull null
      val hasWarnings = forecast.periods.firstOrNull()?.warningGroup?.warnings.orEmpty().isNotEmpty()
      if (!hasWarnings) return@mapNotNull null
      LocationEntry(
          isLoading = false,
          isFavourite = location.isFavourite(favouriteLocations.value),
          location = location,
          forecast = toLocationForecast(forecast, null, locationRepository.settingsFlow.value),
      )
    }
  }

  /**
   * A missing forecast or an empty warning list gives a plain entry without forecast data;
   * otherwise the warning image is fetched only when the header carries a gssId.
   */
  private suspend fun resolveLocationItem(location: LocationItem): LocationEntry {
    val forecast = favouritesStore.getForecast(location.name, true)
    val warnings = forecast?.periods?.firstOrNull()?.warningGroup?.warnings.orEmpty()
    if (forecast == null || warnings.isEmpty()) {
      return LocationEntry(isLoading = false, isCurrent = false, location = location)
    }

    val warningImage =
        forecast.header.gssId?.let { gssId -> imageLoader.fetchWarnings(gssId) }

    return LocationEntry(
        isLoading = false,
        isFavourite =
            when (location.type) {
              // A CIRCLE location counts as a favourite only on an exact, case-sensitive name
              // match in the current favourites list.
              LocationType.CIRCLE -> location.name.contains(favouriteLocations.value)
              LocationType.SEARCHES -> true
              else -> false
            },
        location = location,
        forecast = toLocationForecast(forecast, warningImage, locationRepository.settingsFlow.value),
    )
  }

  /**
   * Compares names exactly, unlike indexOfLocationName, which ignores case.
   */
  private fun String.contains(entries: List<LocationEntry>): Boolean = entries.any { entry -> entry.location.name == this }

  /**
   * Returns -1 when no entry's name matches.
   */
  infix fun String.indexOfLocationName(entries: List<LocationEntry>): Int = entries.indexOfFirst { entry ->
      entry.location.name.equals(this, ignoreCase = true)
    }

  private fun LocationItem.isFavourite(entries: List<LocationEntry>): Boolean = when (type) {
        LocationType.CIRCLE -> name.contains(entries)
        LocationType.SEARCHES -> true
        else -> false
      }

  /**
   * Each entry starts with isLoading true until fetchAllLocations replaces it.
   */
  private fun List<LocationItem>.toLocationEntries(): List<LocationEntry> = map { location ->
      LocationEntry(isLoading = true, location = location)
    }

  private companion object {
    /**
     * The same cap limits new favourites in offerSearchQuery and the merged list in
     * syncFavourites.
     */
    const val MAX_FAVOURITES_ENTRIES = 10
  }
}
