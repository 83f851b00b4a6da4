/*
 * Drives the home screen by turning repository flows into two observable states: one for the
 * selected page, day and background, and one for the forecast and location lists. Each state
 * carries function references back into this view model, so UI actions flow through those
 * callbacks into the overloaded handleAction methods, which call the router, the image loader or
 * the repository. Collectors started in init keep both states in step with the repository while
 * viewModelScope is active. The last selected page and day are kept in private fields so that a
 * refresh can rebuild the background without the caller repeating them.
 */
package bbc.mobile.weather.feature.home.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bbc.mobile.weather.R
import bbc.mobile.weather.core.data.WeatherRepository
import bbc.mobile.weather.core.domain.model.LocationType
import bbc.mobile.weather.core.navigation.NavRouter
import bbc.mobile.weather.core.ui.ImageLoader
import bbc.mobile.weather.feature.home.presentation.model.ForecastState
import bbc.mobile.weather.feature.home.presentation.model.HomeScreenState
import bbc.mobile.weather.feature.home.ui.LocationSummaryItem
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class HomeViewModel(
    private val navRouter: NavRouter,
    private val imageLoader: ImageLoader,
    private val weatherRepo: WeatherRepository,
) : ViewModel() {

    /**
     * Each callback binds to the handleAction overload whose parameter type matches, so one name
     * serves ambience, forecast and navigation actions.
     */
    private val _screenState = MutableStateFlow(
        HomeScreenState(
            isLoading = false,
            backgroundRes = R.drawable.sunny_d,
            pageIndex = 0,
            dayIndex = 0,
            locations = emptyList(),
            onAmbienceAction = ::handleAction,
            onForecastAction = ::handleAction,
            onNavAction = ::handleAction,
            onScrollAction = ::handleScrollAction,
        )
    )

    /**
     * Every list starts empty, and the collectors below fill the lists by name through copy.
     */
    private val _forecastState = MutableStateFlow(
        ForecastState(
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            onForecastAction = ::handleAction,
            onLocationAction = ::handleAction,
            onNavAction = ::handleAction,
            onScrollAction = ::handleScrollAction
        )
    )
    /**
     * Remembered so that the default arguments of updateSelection can reuse the last page and day.
     */
    private var selectedDay: Int = 0
    private var selectedPage: Int = 0

    val screenState: StateFlow<HomeScreenState> = _screenState
    val forecastState: StateFlow<ForecastState> = _forecastState

    init {
        viewModelScope.launch {
            // Sends each location list through the same callback the UI uses, then refreshes. The
            // order matters because updateSelection reads locations from screenState to pick the
            // background.
            weatherRepo.locations.collect { rawLocation ->
                screenState.value.onForecastAction(ForecastAction.LocationsLoaded(rawLocation))
                screenState.value.onAmbienceAction(AmbienceAction.Refresh)
            }
        }
        viewModelScope.launch {
            weatherRepo.forecast.collect { rawForecast ->
                _forecastState.update { it.copy(days = rawForecast) }
            }
        }
        viewModelScope.launch {
            weatherRepo.favourites.collect { rawFavourite ->
                _forecastState.update { it.copy(favourites = rawFavourite) }
            }
        }

        // Builds one row per favourite from the first timeslot of the first day. A missing link
        // anywhere in that chain gives "--" and the fixed fallback icon.
        viewModelScope.launch {
            weatherRepo.favourites.collect { rawFavourite ->
                val summaries = rawFavourite.map { item ->
                    val forecast = item.forecast
                    LocationSummaryItem(
                        item.location.name,
                        item.location.container,
                        forecast?.days?.firstOrNull()?.timeslots?.firstOrNull()?.temperature?.displayText() ?: "--",
                        // Fallback weather icon when no timeslot is available
                        forecast?.days?.firstOrNull()?.timeslots?.firstOrNull()?.weatherType?.iconRes ?: 2131166070,
                    )
                }
                _forecastState.update { it.copy(favouriteSummaries = summaries) }
            }
        }
        viewModelScope.launch {
            weatherRepo.summaries.collect { rawSummaries ->
                _forecastState.update { it.copy(summaries = rawSummaries) }
            }
        }
        // Applies the same row mapping as for favourites, this time to summaries, and stores the
        // rows as details.
        viewModelScope.launch {
            weatherRepo.summaries.collect { rawSummaries ->
                val details = rawSummaries.map { item ->
                    val forecast = item.forecast
                    LocationSummaryItem(
                        item.location.name,
                        item.location.container,
                        forecast?.days?.firstOrNull()?.timeslots?.firstOrNull()?.temperature?.displayText() ?: "--",
                        // Fallback weather icon when no timeslot is available
                        forecast?.days?.firstOrNull()?.timeslots?.firstOrNull()?.weatherType?.iconRes ?: 2131166070,
                    )
                }
                _forecastState.update { it.copy(details = details) }
            }
        }
        // Moves only the page index. The background is not recomputed here because updateSelection
        // is not called.
        viewModelScope.launch {
            weatherRepo.scrollIndex.collect { rawIndex ->
                scrollToPage(rawIndex)
            }
        }

    }

    /**
     * Leaves selectedPage and backgroundRes untouched and changes only pageIndex in the screen
     * state.
     */
    fun scrollToPage(pageIndex: Int) {
        Timber.d("Scrolling to page index $pageIndex")
        _screenState.update { it.copy(pageIndex = pageIndex) }
    }

    /**
     * Every navigation action except ToggleLoading and Idle maps to one router call. Idle does
     * nothing.
     */
    private fun handleAction(action: NavAction) {
        when (action) {
            NavAction.ToggleLoading -> _screenState.update {
                it.copy(isLoading = !screenState.value.isLoading)
            }
            NavAction.Search -> navRouter.openSearch()
            NavAction.Settings -> navRouter.openSettings()
            NavAction.Warnings -> navRouter.openWarnings()
            NavAction.Map -> navRouter.openMap()
            NavAction.Help -> navRouter.openHelp()
            NavAction.Terms -> navRouter.openTerms()
            NavAction.Privacy -> navRouter.openPrivacy()
            NavAction.Feedback -> navRouter.openFeedback()
            NavAction.Accessibility -> navRouter.openAccessibility()
            NavAction.Idle -> {}
            NavAction.About -> navRouter.openAbout()
            NavAction.Favourites -> navRouter.openFavourites()
            NavAction.Back -> navRouter.navigateBack()
        }
    }

    private fun handleAction(action: ForecastAction) {
        when (action) {
            is ForecastAction.AddFavourite -> {
                val location = action.location
                // Only locations of the first type can be added as a favourite
                if (location.type.ordinal == 0) {
                    // Compares geoIds case-insensitively with Locale.ROOT, so "ABC" and "abc"
                    // count as the same place. On a match the view model scrolls to the existing
                    // favourite and returns instead of adding a duplicate.
                    val index = weatherRepo.favourites.value.indexOfFirst {
                        it.location.geoId.lowercase(Locale.ROOT) == location.geoId.lowercase(Locale.ROOT)
                    }
                    if (index != -1) {
                        weatherRepo.scope.launch {
                            weatherRepo.scrollToFavourite(index)
                        }
                        return
                    }
                    // Requires a non-empty forecast list, since element 0 is read directly. The
                    // current forecast is first published with isSaving set, a FAVOURITE copy is
                    // then inserted at the head of favouriteForecasts, the current forecast is
                    // republished with isSaving cleared, and the favourites are saved last.
                    val current = weatherRepo.forecast.value[0].copy(isSaving = true)
                    weatherRepo.currentForecast.update { listOf(current) }
                    val favourite = current.copy(
                        isSaving = false,
                        isFavourite = true,
                        location = current.location.copy(type = LocationType.FAVOURITE),
                    )
                    weatherRepo.favouriteForecasts.update {
                        weatherRepo.favouriteForecasts.value.toMutableList().also { it.add(0, favourite) }
                    }
                    val reset = weatherRepo.forecast.value[0].copy(isSaving = false)
                    weatherRepo.currentForecast.update { listOf(reset) }
                    weatherRepo.scope.launch {
                        weatherRepo.saveFavourites()
                    }
                }
            }

            is ForecastAction.DeleteFavourite -> weatherRepo.scope.launch {
                // Runs on the repository's scope rather than viewModelScope.
                weatherRepo.deleteFavourite(action.geoId)
            }

            is ForecastAction.LoadImage -> imageLoader.load(action.view, action.source)

            is ForecastAction.LocationsLoaded -> _screenState.update {
                // Only stores the list. The background refresh that follows comes from the caller
                // in init.
                it.copy(locations = action.locations)
            }
        }
    }

    /**
     * AddLocation and DeleteLocation call the repository directly. Only CreateSuggestions is
     * launched as a coroutine.
     */
    private fun handleAction(action: LocationAction){
        when (action) {
            is LocationAction.AddLocation -> weatherRepo.addLocation(action.location, action.index)

            is LocationAction.DeleteLocation -> weatherRepo.deleteLocation(action.id)

            is LocationAction.CreateSuggestions -> {
                weatherRepo.scope.launch {
                    weatherRepo.createSuggestions(action.query)
                }
            }
        }
    }

    /**
     * The defaults let a caller change one index and keep the other. For example, with
     * selectedPage 2, a DayChanged(3) becomes updateSelection(2, 3), which reads
     * locations[2].forecast.days[3].summary.weatherType.backgroundRes. An out-of-range page or
     * day, or any null on that path, falls back to sunny_d.
     */
    fun updateSelection(pageIndex: Int = selectedPage, dayIndex: Int = selectedDay) {
        this.selectedPage = pageIndex
        this.selectedDay = dayIndex
        val location = screenState.value.locations.getOrNull(pageIndex)
        val backgroundRes = if (location != null) {
            location.forecast?.days?.getOrNull(dayIndex)?.summary?.weatherType?.backgroundRes ?: R.drawable.sunny_d
        } else {
            R.drawable.sunny_d
        }
        _screenState.update {
            it.copy(backgroundRes = backgroundRes, pageIndex = pageIndex, dayIndex = dayIndex)
        }
    }

    /**
     * Reset goes through scrollToPage, so it sets pageIndex to 0 without touching the background.
     */
    private fun handleScrollAction(action: ScrollAction) {
        when (action) {
            ScrollAction.Reset -> {
                scrollToPage(0)
            }
        }
    }

    /**
     * Refresh keeps both remembered indices, while a page or day change replaces just that one
     * index.
     */
    private fun handleAction(action: AmbienceAction) {
        when (action) {
            AmbienceAction.Refresh -> updateSelection()
            is AmbienceAction.PageChanged -> updateSelection(pageIndex = action.pageIndex)
            is AmbienceAction.DayChanged -> updateSelection(dayIndex = action.dayIndex)
        }
    }
}
