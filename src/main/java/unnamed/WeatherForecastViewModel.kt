/*
 * Drives a paged weather forecast screen, one page per location, by turning UI actions passed to
 * handleAction into updates of two StateFlows: pagesState holds the location pages, and uiState
 * holds what the screen shows. showPage is the one path that recomputes page-specific state (icon,
 * selected days, last update, neighbouring location names), and several actions end by calling it
 * with the remembered currentPage. selectionMap is shared by SelectDay, LocationsUpdated, showPage
 * and sharing, so it must be changed before showPage runs. Other actions go to analytics, the
 * location tracker, permissions, rating-prompt preferences or the system share sheet, while
 * background work runs as ForecastViewModelTask coroutines in viewModelScope.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.core.content.FileProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import bbc.mobile.weather.R

import com.urbanairship.Airship

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * ViewModel for the horizontal pages of weather forecasts, one page per location.
 */
class WeatherForecastViewModel(
    savedStateHandle: SavedStateHandle,
    private val analytics: Analytics,
    private val navigator: Navigator,
    private val settingsProvider: SettingsProvider,
    private val shareHelper: ForecastSharer,
    private val tracker: LocationTracker,
    private val permissions: PermissionsRepository,
    private val preferences: AppPreferences,
    private val settingsStore: RatingPromptManager,
    private val pushNotifications: PushNotifications,
    private val featureConfig: FeatureConfigRepository,
) : ViewModel() {

    /**
     * Index most recently passed to showPage; RefreshPage and SelectDay re-render this page rather
     * than one carried by the action.
     */
    private var currentPage: Int = 0

    /**
     * Starts with a default current page and no pages until LocationsUpdated supplies the list.
     */
    private val pages = MutableStateFlow(LocationPages(LocationPage(), emptyList()))
    /**
     * Seeded from a snapshot of settings, permission, rating-prompt and feature-config values as
     * they are at construction; later changes reach uiState only through updates made elsewhere.
     */
    private val stateFlow = MutableStateFlow(
        WeatherForecastUiState(
            settingsProvider.settings.value,
            R.drawable.amb_sunny_d,
            0,
            emptyMap(),
            permissions.state.value.locationEnabled,
            permissions.state.value.hasLocationPermission,
            permissions.state.value.hasNotificationPermission,
            false,
            settingsStore.isPromptVisible.value,
            null,
            permissions.state.value.showPermissionRationale,
            LocationsState(),
            featureConfig.config.value.warnings.enabled,
            featureConfig.config.value.radar.visible,
            featureConfig.config.value.showPollen,
        )
    )
    /**
     * Maps a location id to its selected day index; a missing id means day 0 everywhere it is
     * read.
     */
    private var selectionMap: Map<String, Int> = emptyMap()

    val pagesState: StateFlow<LocationPages> = pages
    val uiState: StateFlow<WeatherForecastUiState> = stateFlow

    private val events = MutableSharedFlow<Any>()
    val eventsFlow: SharedFlow<Any> = events

    /**
     * Read once from the navigation route arguments stored in the SavedStateHandle.
     */
    val enablePush: Boolean = savedStateHandle.toRoute<WeatherRoute>().enablePush

    init {
        // Each launch passes a different integer to ForecastViewModelTask, and all eight run
        // concurrently in viewModelScope, so they are cancelled when the ViewModel is cleared.
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 0))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 1))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 2))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 3))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 4))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 5))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 6))
        viewModelScope.launch(block = ForecastViewModelTask(this, null, 7))
        // Recorded once per ViewModel instance, not on each page change.
        analytics.trackPage("weather.main.page")
    }

    /**
     * Single entry point for UI actions; any action without a branch reaches the empty else and is
     * ignored.
     */
    fun handleAction(action: WeatherForecastAction) {
        when (action) {
            // Force showing the current page.
            RefreshPage -> showPage(
                index = currentPage
            )

            is ShowPage -> showPage(action.index)
            is SelectDay -> {
                // Adding a pair with an existing id replaces that location's earlier selection.
                selectionMap = selectionMap + (
                    action.locationId to action.dayIndex
                )
                // Re-renders the remembered page even if the selected day belongs to another
                // location; that location's choice is still kept in selectionMap for when its page
                // is shown.
                showPage(
                    index = currentPage
                )
            }

            is ClearIcon -> {
                // Zero clears the icon; showPage always restores a real drawable.
                stateFlow.update { it.copy(currentIcon = 0) }
            }

            ClosePrompts -> {
                // The task is launched without being awaited, so the prompts are hidden at once
                // and do not wait for it to finish.
                viewModelScope.launch(block = ForecastViewModelTask(this, null, 8))
                stateFlow.update { it.copy(showBanner = false, showRatingPrompt = false) }
            }

            NavigationClicked -> {
                navigator.navigate()
            }

            is LocationSelected -> {
                // Both positions are passed through unchanged; this class does not change
                // currentPage here.
                tracker.onLocationSelected(
                    action.currentPosition,
                    action.targetPosition,
                )
            }

            is NotificationsOptOutChanged -> {
                // Does nothing unless the Airship.h() check passes; the negated flag is passed on,
                // so optedOut true becomes false.
                if (Airship.h()) {
                    af4.L(Airship.a).b(!action.optedOut)
                    Timber.d("Push notifications opt-out: ${action.optedOut}")
                }
            }

            is LaunchForecast -> {
                tracker.launchForecast(action.index)
            }

            is PermissionsResult -> {
                // The result carried by the action is not read; the opt-in is synced first, then
                // location updates are started.
                permissions.syncAirshipOptIn()
                permissions.startLocationUpdates()
            }

            is DayTabClicked -> {
                // When the date does not parse, "--" is sent in its place.
                val date = parseDate(action.date)
                val dateText = if (date != null) formatDate(date) else "--"
                // Position is zero-based in the action, so the first tab is reported as POS=1, for
                // example "POS=1::<formatted date>".
                analytics.trackEvent(
                    category = "daytabs",
                    action = "",
                    extras = mapOf(
                        "is_background" to "false",
                        "metadata" to "POS=${action.position + 1}::$dateText"
                    )
                )
            }

            is NextLocationClicked -> {
                analytics.trackEvent(
                    category = "navigation",
                    action = "vertical-nextlocation",
                    extras = mapOf(
                        "is_background" to "false",
                        "metadata" to "POS=${action.position}"
                    )
                )
            }

            is HourlyForecastClicked -> {
                // Only the hour index is shifted to one-based; position is sent as given, so
                // position 2 and hour 0 give "POS=2::1".
                analytics.trackEvent(
                    category = "navigation",
                    action = "hourlyforecast",
                    extras = mapOf(
                        "is_background" to "false",
                        "metadata" to "POS=${action.position}::${action.hourIndex + 1}"
                    )
                )
            }

            is HourlyForecastScrolled -> {
                analytics.trackEvent(
                    category = "navigation",
                    action = "hourlyforecast"
                )
            }

            is PageViewed -> {
                // Out-of-range indices give null, and then nothing is tracked.
                val page: LocationPage? =
                    pages.value.pages.getOrNull(action.index)
                // Ids equal to "--" count as no location.
                val s = page?.location?.id?.takeIf { it != "--" }
                if (s != null) {
                    // The id is lowercased with Locale.UK so the page name does not depend on the
                    // device locale, for example id "ABC" gives "weather.abc.page".
                    analytics.trackPage(
                        page = "weather.${s.lowercase(Locale.UK)}.page",
                        extras = mapOf("bbc_content_type" to "weather-forecast")
                    )
                }
            }

            is FavouriteClicked -> {
                tracker.openFavourite(action.location)
            }

            is ShareClicked -> {
                // Both share actions only start a task; neither builds share content here.
                viewModelScope.launch(block = ForecastViewModelTask(this, null, 10))
            }

            is ShareLocationClicked -> {
                viewModelScope.launch(block = ForecastViewModelTask(this, null, 9))
            }

            is ShareForecast -> {
                val view = action.view
                val location = action.page.location
                val forecast = action.page.forecast
                val shareData: ShareForecastData? = if (forecast != null) {
                    val days = forecast.days
                    // District-type locations omit the area, so a non-district gives "Name, Area"
                    // and a district gives just "Name".
                    val area = if (location.type != "district") ", ${location.area}" else ""
                    val locationName = "${location.name}$area"
                    // Uses the day chosen for this location, or day 0 when none was chosen; an
                    // index past the end falls back to the first day, and an empty day list gives
                    // no share text.
                    val day = days.getOrNull(selectionMap[location.id] ?: 0) ?: days.firstOrNull()
                    if (day == null) {
                        null
                    } else {
                        val summary = day.summary
                        // A date that does not parse leaves only the formatted day name, with a
                        // leading space.
                        val date = parseDate(summary.date)
                        val dateText = if (date != null) formatDate(date) else null
                        val dayText = if (summary.isToday) {
                            "Today"
                        } else {
                            "${dateText ?: ""} ${summary.formattedDay() ?: ""}"
                        }
                        // The unit preference picks which of the two summary texts is shared; a
                        // missing one becomes an empty string.
                        val description = if (preferences.isMetric()) {
                            summary.metricSummary
                        } else {
                            summary.imperialSummary
                        }
                        val wind = summary.wind
                        val windText =
                            "Wind ${wind.formattedSpeed()} ${wind.direction.abbreviation} ${wind.description}"
                        ShareForecastData(location.id, locationName, dayText, description ?: "", windText)
                    }
                } else {
                    null
                }
                val onError = action.onError
                // Share text stays null without a forecast or a day, and the intent then carries
                // an empty text extra.
                val shareText = if (shareData != null) {
                    val url = "https://www.skyline.example/weather/${shareData.locationId}"
                    "Skyline Weather forecast for ${shareData.locationName}. ${shareData.dayText}: " +
                        "${shareData.summary} ${shareData.wind}. $url"
                } else {
                    null
                }
                // Tracked before the share is attempted, so it is counted even if sharing fails.
                shareHelper.analytics.trackEvent("menu", "share", null)
                try {
                    // A fixed file name in app-private storage, so each share overwrites the
                    // previous image.
                    val file = File(view.context.filesDir, "Skyline_Weather_forecast.png")
                    FileOutputStream(file).use { stream ->
                        BufferedOutputStream(stream, 65536).use { out ->
                            // Render the view into a bitmap and save it as the shared image.
                            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                            // A view with zero width or height makes createBitmap throw, which the
                            // catch below turns into the error message.
                            view.draw(Canvas(bitmap))
                            // PNG is lossless, so the quality argument does not change the output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                            out.flush()
                        }
                    }
                    // FileProvider needs this authority to match a provider the app declares,
                    // otherwise getUriForFile throws.
                    val authority = view.context.packageName + ".fileprovider"
                    val uri = FileProvider.getUriForFile(view.context, authority, file)
                    val intent = Intent(Intent.ACTION_SEND)
                    // Grants the receiving app read access to the content URI, since the file
                    // itself is private.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.putExtra(Intent.EXTRA_TITLE, "Skyline Weather forecast")
                    intent.putExtra(Intent.EXTRA_TEXT, shareText ?: "")
                    intent.setDataAndType(uri, view.context.contentResolver.getType(uri))
                    // The chooser always lists share targets instead of using a remembered
                    // default.
                    view.context.startActivity(Intent.createChooser(intent, "Share forecast"))
                } catch (e: Exception) {
                    // Any failure while writing, resolving the URI or starting the activity ends
                    // here; the cause is only logged.
                    onError("Error sharing forecast.")
                    Timber.e(e.toString())
                }
            }

            is LocationsUpdated -> {
                val locations = action.locations
                // The current page is kept, and only the list is replaced.
                pages.update { LocationPages(it.current, locations) }
                var selections = selectionMap
                // With no earlier selections there is nothing to carry over.
                if (selections.isNotEmpty()) {
                    val previous = selections
                    // Keep each location's selected day, clamped to the days it now has.
                    selections = locations.mapNotNull { page ->
                        val id = page.location.id
                        // Locations not in the new list drop out, since mapNotNull discards them.
                        val selected = previous[id]
                        if (selected != null) {
                            var dayIndex: Int = selected
                            // Clamps to the last day, for example a stored 9 with 7 days becomes
                            // 6; with no forecast or no days the stored index is kept unchanged.
                            val lastIndex = page.forecast?.days?.let { it.size - 1 }
                            if (lastIndex != null && lastIndex >= 0) {
                                dayIndex = dayIndex.coerceIn(0, lastIndex)
                            }
                            id to dayIndex
                        } else {
                            null
                        }
                    }.toMap()
                }
                // Must be assigned before RefreshPage, because showPage reads selectionMap for the
                // icon and the emitted selections.
                selectionMap = selections
                // Re-renders the remembered page against the new list.
                handleAction(RefreshPage)
                // Rebuilt again from the page index that showPage just stored in the state.
                stateFlow.update {
                    it.copy(locationsState = buildLocationsState(it.page))
                }
            }

            RatingRemindLater -> {
                // Remember when the rating prompt was dismissed and hide it
                val ratingPreferences = settingsStore.preferences
                val editor = ratingPreferences.sharedPreferences.edit()
                // apply writes asynchronously, so the stored time may not be on disk when this
                // returns.
                editor.putLong(ratingPreferences.ratingPromptTimeKey, System.currentTimeMillis())
                editor.apply()
                // Only hides the prompt; the rating request stays enabled.
                settingsStore.promptVisible.update { false }
            }

            RatingAccepted -> {
                // Disable the rating request so the user will not see it again
                val ratingPreferences = settingsStore.preferences
                val editor = ratingPreferences.sharedPreferences.edit()
                // Disabling the prompt key keeps the prompt from being offered again.
                editor.putBoolean(ratingPreferences.ratingPromptEnabledKey, false)
                editor.apply()
                // Route to the app store
                val appNavigator = settingsStore.navigator as AppNavigator
                // The cast above throws ClassCastException unless the navigator is an
                // AppNavigator; isAmazon picks which of the two store URLs is opened.
                val storeUrl = if (appNavigator.isAmazon) {
                    "amzn://apps/android?p=YOUR_APP_ID"
                } else {
                    "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                }
                openUrl(appNavigator.context, storeUrl)
                settingsStore.promptVisible.update { false }
            }

            RatingDeclined -> {
                // Disable the rating request so the user will not see it again
                val ratingPreferences = settingsStore.preferences
                val editor = ratingPreferences.sharedPreferences.edit()
                editor.putBoolean(ratingPreferences.ratingPromptEnabledKey, false)
                editor.apply()
                // Same as acceptance but without opening a store.
                settingsStore.promptVisible.update { false }
            }

            else -> {}
        }
    }

    /**
     * Stores the index even when it has no page; then the icon falls back to the default and the
     * forecast fields are null.
     */
    fun showPage(index: Int) {
        currentPage = index
        val page = pages.value.pages.getOrNull(
            index
        )

        // Sent as currentState, so it is null when the page or its forecast is missing.
        val lastUpdated = page?.forecast?.lastUpdated
        // Work out the icon for the current selected day's forecast.
        val days = page?.forecast?.days
        // The non-null assertion holds because days is non-null only when page is non-null.
        val day = days?.getOrNull(
            selectionMap[
                page!!.location.id
            ] ?: 0
        )
        // Today shows the first hourly icon and other days show the day summary icon; with no
        // hours, no day or no page, the sunny drawable is used.
        val icon =
            if (day != null) {
                if (day.summary.isToday) {
                    day.hours.firstOrNull()?.weather?.iconRes
                } else {
                    day.summary.weather.iconRes
                }
            } else {
                null
            } ?: R.drawable.amb_sunny_d

        // Publishes the whole selection map, not just this page's entry.
        stateFlow.update {
            it.copy(
                currentIcon = icon,
                page = index,
                selections = selectionMap,
                currentState = lastUpdated,
                locationsState = buildLocationsState(
                    currentPage = index
                ),
            )
        }
    }

    /**
     * Uses the tracker's fetched locations, not pagesState, so neighbour names follow that list.
     */
    fun buildLocationsState(currentPage: Int): LocationsState {
        // An empty list gives the default state with no names and no arrows.
        val locations = tracker.locations.fetchedLocations.value
        if (locations.isEmpty()) {
            return LocationsState()
        }

        // An index past the end shows the last location, for example page 5 of 3 shows the third
        // location.
        val current = if (currentPage >= 0 && currentPage < locations.size) {
            locations[currentPage]
        } else {
            locations.last()
        }.location

        // There is no next location on the last page; for 3 locations, page 2 has none.
        val nextLocation =
            if (currentPage < locations.size - 1) {
                locations.getOrNull(currentPage + 1)?.location
            } else {
                null
            }

        // Only the first page has no previous location.
        val prevLocation =
            if (currentPage > 0) {
                locations.getOrNull(currentPage - 1)?.location
            } else {
                null
            }

        // Names equal to "--" are hidden, but showPrevious and showNext still depend only on
        // whether a neighbour exists.
        return LocationsState(
            currentState = current.name.takeIf {
                it != "--"
            },
            previousState = prevLocation?.name?.takeIf {
                it != "--"
            },
            nextState = nextLocation?.name?.takeIf {
                it != "--"
            },
            showPrevious = prevLocation != null,
            showNext = nextLocation != null
        )
    }
}
