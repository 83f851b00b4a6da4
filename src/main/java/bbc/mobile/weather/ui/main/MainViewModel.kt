/*
 * Keeps the main screen's card list in newAllLiveData, where index 0 is the current-location state
 * and each favorite at 0-based position n sits at index n + 1. The view passes permission and
 * settings states to setActivityLocationState, which pairs each with the cached forecast for slot
 * 0 and hands the pair to a subject; startCurrentChain maps it to a CurrentLocationState and
 * writes slot 0. startFavsDownload reacts to the use case's location results by rebuilding the
 * list with loading placeholders, then starts one subscription per favorite through refreshFav,
 * kept in favoriteDisposablesMap by favorite position. Moving, removing, subscription errors and
 * unknown positions all fall back to refreshAllFavoriteDisposables, which clears the per-favorite
 * subscriptions and restarts the download. Adding a search result reports its outcome through
 * temporaryErrorMessages.
 */
package bbc.mobile.weather.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bbc.mobile.weather.model.mapper.FavoriteLocationToDomainMapper
import bbc.mobile.weather.model.presentation.SearchResultParcelMapper
import bbc.mobile.weather.model.presentation.forecast.Forecast
import bbc.mobile.weather.provider.Scheduler
import bbc.mobile.weather.provider.TimeProvider
import core.domain.interactor.locations.UserLocationsUseCase
import core.domain.model.AddFavoriteStatus
import core.domain.model.CachedLocation
import core.domain.model.FavoriteLocationItem
import core.domain.model.LocationResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MainViewModel(
    private val favoriteLocationToDomainMapper: FavoriteLocationToDomainMapper,
    private val userLocationsUseCase: UserLocationsUseCase,
    private val schedulerProvider: Scheduler,
    private val favoriteLoadHelper: FavoriteLoadHelper,
    private val timeProvider: TimeProvider
) : ViewModel() {

    /**
     * Holds the subscriptions created by searchLocationReceived, one per added search result.
     */
    private val compositeDisposable = CompositeDisposable()
    private val favcompositeDisposable = CompositeDisposable()
    /**
     * Each item pairs a view-reported state with the slot-0 forecast looked up when
     * setActivityLocationState was called, not when the chain processes it.
     */
    private val locationPermissionAndLocationSettingsPBS = PublishSubject.create<Pair<LocationPermissionAndSettingModel, Forecast?>>()

    /**
     * A var because refreshAllFavoriteDisposables swaps in a new container on every full refresh.
     */
    private var allFavsDisposableChain = CompositeDisposable()
    /**
     * Keyed by 0-based favorite position, not list index; refreshFav keeps at most one entry per
     * position.
     */
    private val favoriteDisposablesMap = HashMap<Int, Disposable>()
    private var currentDisposable = CompositeDisposable()

    /**
     * When true, favorite updates ignore their requested scroll and use Stay;
     * searchLocationReceived sets it back to false after a successful add.
     */
    var viewScrolled = false
    /**
     * Starts with one entry so slot 0 exists before the view reports any state, and
     * startFavsDownload has a first element to keep.
     */
    val newAllLiveData = MutableLiveData<NewViewModelDatas>(NewViewModelDatas(listOf(CurrentLocationState.SettingsRequestDenied)))
    /**
     * Receives one VMErrors per add result that is a duplicate, a full list or an error.
     */
    val temporaryErrorMessages = MutableLiveData<VMErrors>()

    /**
     * Both chains are subscribed at construction, so states and location results sent before any
     * view attaches are still handled.
     */
    init {
        allFavsDisposableChain.add(startFavsDownload())
        currentDisposable.add(startCurrentChain())
    }

    /**
     * Creates the disposable to be inserted into the favoriteDisposables map to handle results
     * from the observable returned by [getFavoriteLocationState].
     */
    private fun generateRefreshFavDisposable(
        // position within the managed ones, favorites only, that's why in this disposable the usage is +1
        // to adjust to the full VM list that includes the current location at the beginning
        positionWithinSavedFavs: Int, favItem: FavoriteLocationItem,
        scrollState: MainScrollState, cachedForecastForPositionOrNull: Forecast?
    ) = favoriteLoadHelper.getFavoriteLocationState(favItem, cachedForecastForPositionOrNull)
        .subscribeOn(Schedulers.c())
        .observeOn(schedulerProvider.mainThread())
        .subscribe(
            { favoriteFavoriteLocationState ->
                val viewModelVal = newAllLiveData.value?.copy()
                // The list is copied into a new mutable list, so the list held by the LiveData is
                // not changed in place.
                val newListVal = viewModelVal?.theData?.toMutableList()
                // With no current value the result is dropped and a new favorites download is
                // started instead.
                if (newListVal == null) {
                    p.a.a_2.b("generateRefreshFavDisposable() for favorite: positionWithinSavedFavs = $positionWithinSavedFavs, favItem = ${favItem.toString()} was observable onNext, but newAllLiveData.value was null")
                    startFavsDownload()
                    return@subscribe
                }

                // Example: positionWithinSavedFavs = 2 targets index 3; with five entries index 3
                // is replaced, with exactly three entries the state is appended and lands at index
                // 3.
                if (newListVal.getOrNull(positionWithinSavedFavs + 1) != null) {
                    // this is `+ 1` because the current location will always be first in the list
                    newListVal[positionWithinSavedFavs + 1] = favoriteFavoriteLocationState
                } else {
                    newListVal.add(favoriteFavoriteLocationState)
                }

                // The scroll requested by the caller is used only while viewScrolled is false;
                // otherwise the list stays where it is.
                val newVMData = if (viewScrolled.not()) {
                    NewViewModelDatas(newListVal.toList(), scrollState)
                } else {
                    NewViewModelDatas(newListVal.toList(), MainScrollState.Stay)
                }

                // The value is set directly on the main thread, and postValue then delivers the
                // same object again on a later main-thread pass.
                newAllLiveData.value = newVMData

                newAllLiveData.postValue(newVMData)
            },
            { err ->
                p.a.a_2.b(
                    err,
                    "Error on generateRefreshFavDisposable() for favorite: positionWithinSavedFavs = $positionWithinSavedFavs, favItem = ${favItem.toString()}"
                )
                // Any error on one favorite restarts every favorite subscription and the whole
                // download.
                refreshAllFavoriteDisposables()
            },
            {
                p.a.a_2.d("Completed for fav pos: $positionWithinSavedFavs")
            }
        )

    /**
     * The map is cleared before the new download starts, so the refreshFav calls made when its
     * result is loaded fill an empty map. A new CompositeDisposable is created each time instead
     * of reusing the old one.
     */
    private fun refreshAllFavoriteDisposables() {
        favoriteDisposablesMap.forEach { entry ->
            if (entry.value.b().not())
                entry.value.e()
        }
        favoriteDisposablesMap.clear()
        if (allFavsDisposableChain.b().not()) {
            allFavsDisposableChain.e()
        }
        allFavsDisposableChain = CompositeDisposable()
        allFavsDisposableChain.add(startFavsDownload())
    }

    private fun refreshFav(
        // position within the managed ones, favorites only, that's why in this disposable the usage is +1
        // to adjust to the full VM list that includes the current location at the beginning
        position: Int, favItem: FavoriteLocationItem,
        scrollTo: MainScrollState, cachedForecastForPositionOrNull: Forecast?
    ) {
        // The previous subscription at this position, if any, gets e() before its entry is
        // overwritten.
        favoriteDisposablesMap[position]?.e()
        val favoriteDisposable =
            generateRefreshFavDisposable(position, favItem, scrollTo, cachedForecastForPositionOrNull)
        favoriteDisposablesMap[position] = favoriteDisposable
    }

    /**
     * Turns each location permission and settings state sent by the view into the current
     * location state shown first in the list.
     */
    private fun startCurrentChain(): Disposable =
            locationPermissionAndLocationSettingsPBS.a()
                .e { results ->
                    val (state, cachedForecastForPositionOrNull) = results
                    // Every state except GrantedLocationReceived maps to a single fixed
                    // CurrentLocationState. GrantedLocating picks a variant by whether a cached
                    // forecast was captured. GrantedLocationReceived delegates to the helper with
                    // the device location and that cached forecast.
                    when (state) {

                        is LocationPermissionAndSettingModel.TempDenied -> {
                            Observable.just(CurrentLocationState.TempDenied)
                        }

                        is LocationPermissionAndSettingModel.PermDenied -> {
                            Observable.just(CurrentLocationState.PermDenied)
                        }

                        is LocationPermissionAndSettingModel.GrantedLocating -> {
                            if (cachedForecastForPositionOrNull != null)
                                Observable.just(
                                    CurrentLocationState.GrantedLocating.WithPreviouslyDisplayedValidForecast(
                                        cachedForecastForPositionOrNull
                                    )
                                )
                            else
                                Observable.just(CurrentLocationState.GrantedLocating.WithoutPreviouslyDisplayedValidForecast)
                        }

                        is LocationPermissionAndSettingModel.SettingsRequestDenial -> {
                            Observable.just(CurrentLocationState.SettingsRequestDenied)
                        }

                        is LocationPermissionAndSettingModel.SettingsOffTerminal -> {
                            Observable.just(CurrentLocationState.SettingsOffTerminal)
                        }

                        is LocationPermissionAndSettingModel.LocationTimeout -> {
                            Observable.just(CurrentLocationState.LocationTimedOut)
                        }

                        is LocationPermissionAndSettingModel.GrantedLocationReceived -> {
                            favoriteLoadHelper.getCurrentLocationState(
                                state.presentationDeviceLocation,
                                isLastForecastObsoleteOrUnavailable = false,
                                cachedForecastForCurrentOrNull = cachedForecastForPositionOrNull
                            )
                        }
                    }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    // With no current value the emission is dropped.
                    val newCafc = newAllLiveData.value?.copy()?.theData?.toMutableList() ?: return@subscribe
                    // Slot 0 is replaced if present; an empty list gets the state as its only
                    // entry.
                    if (newCafc.firstOrNull() != null) {
                        newCafc.set(0, it)
                    } else {
                        newCafc.add(it)
                    }
                    val newCurrentLocationState = newCafc.toList()
                    // The default scroll is used, so current-location updates never request a
                    // scroll.
                    val newVMData = NewViewModelDatas(newCurrentLocationState)
                    newAllLiveData.value = newVMData
                    newAllLiveData.postValue(newVMData)
                }


    /**
     * Starts the flow to load in favorites. It calls [UserLocationsUseCase].
     */
    private fun startFavsDownload(): Disposable = userLocationsUseCase
        .getLocations()
        .b(schedulerProvider.mainThread())
        .a(schedulerProvider.mainThread())
        .c { ress ->

            when (ress) {

                is LocationResult.Pending, is LocationResult.Failed -> {

                    // Pending and Failed keep the existing cards and republish them with scroll
                    // reset to Stay.
                    val newFavorites: MutableList<LocationState>? =
                        newAllLiveData.value?.theData?.toMutableList()

                    // A null or empty list is left untouched and nothing is published.
                    val newVMDatas = if (newFavorites.isNullOrEmpty()) {
                        return@c
                    } else {
                        NewViewModelDatas(newFavorites.toList())
                    }

                    newAllLiveData.value = newVMDatas
                    newAllLiveData.postValue(newVMDatas)
                }

                is LocationResult.Loaded -> {

                    val omgData = ress.favorites

                    // The current slot is carried over, falling back to SettingsRequestDenied when
                    // the list is empty.
                    val newVMDatas = newAllLiveData.value?.theData?.firstOrNull()
                        ?: CurrentLocationState.SettingsRequestDenied

                    // Example: three saved favorites give four entries, the current slot plus
                    // three placeholders, replacing any favorite states shown before.
                    val newFavoritesb = listOf(newVMDatas) + omgData.items.map {
                        FavoriteLocationState.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast(
                            it
                        )
                    }
                    val newValues = NewViewModelDatas(newFavoritesb)
                    newAllLiveData.value = newValues
                    newAllLiveData.postValue(newValues)

                    // The cached-forecast lookup runs after the placeholders were published, so it
                    // reads the list that now holds them at index + 1.
                    omgData.items.forEachIndexed { index, item ->
                        val cachedForecastForPositionOrNull = VMHelper.getLastValidForecastForPositionOrNull(newAllLiveData, index + 1, timeProvider)
                        refreshFav(index, item, MainScrollState.Stay, cachedForecastForPositionOrNull)
                    }

                }
            }
        }


    fun canRemoveItem(position: Int) = userLocationsUseCase.canRemove(position)


    /**
     * Every favorite is refreshed whatever the move returned, since positions in the map may no
     * longer match.
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        val moved = userLocationsUseCase.move(fromPosition, toPosition)
        refreshAllFavoriteDisposables()
        return moved
    }

    /**
     * As with moves, all favorites are refreshed regardless of the result.
     */
    fun removeItem(position: Int): Boolean {
        val removed = userLocationsUseCase.remove(position)
        refreshAllFavoriteDisposables()
        return removed
    }

    /**
     * Refreshes the favorite at the given view model position. Position 0, or a favorite that
     * is not found in the cached ones, refreshes all favorites.
     */
    fun refreshFavorite(position: Int, scrollTo: MainScrollState) {
        // Position 0 is the current-location card; asking for it refreshes all favorites instead.
        if (position == 0) {
            return refreshAllFavoriteDisposables()
        }

        // Example: list position 3 gives adapterPosition 2, the third saved favorite.
        val vmPosToActDiff = 1
        val adapterPosition = position - vmPosToActDiff
        val location = userLocationsUseCase.cachedLocation(adapterPosition).a()
        // Get the last forecast, just to get the UI to show something
        // while the new one is loading.
        val cachedForecastForPositionOrNull =
            VMHelper.getLastValidForecastForPositionOrNull(newAllLiveData, position, timeProvider)

        when (location) {
            is CachedLocation.Found -> refreshFav(adapterPosition, location.item, scrollTo, cachedForecastForPositionOrNull)
            is CachedLocation.NotFound -> {
                p.a.a_2.b("Fav for vmPosition $position not found in cached ones. Refreshing all.")
                refreshAllFavoriteDisposables()
            }
        }
    }

    /**
     * The subject is completed first so startCurrentChain ends, then each container and map entry
     * whose b() is false gets e().
     */
    override fun onCleared() {
        super.onCleared()

        locationPermissionAndLocationSettingsPBS.onComplete()
        if (compositeDisposable.b().not()) compositeDisposable.e()
        if (currentDisposable.b().not()) currentDisposable.e()
        if (favcompositeDisposable.b().not()) favcompositeDisposable.e()
        if (allFavsDisposableChain.b().not()) allFavsDisposableChain.e()
        favoriteDisposablesMap.values.forEach { if (it.b().not()) it.e() }
        favoriteDisposablesMap.clear()
    }

    /**
     * Receives a search result and sends it off to the [UserLocationsUseCase.add] use case.
     */
    fun searchLocationReceived(searchActivityResult: SearchResultParcelMapper) {
        // Converts the search result into a domain favorite; the use case call then reports a
        // status and optional index.
        val favoriteLocation = favoriteLocationToDomainMapper.map(searchActivityResult)
        compositeDisposable.add(
            userLocationsUseCase
                .add(favoriteLocation)
                .a(schedulerProvider.mainThread())
                .c { result ->
                    val errorValue: VMErrors = when (result.status) {
                        // Example: index 2 becomes list position 3, which is refreshed and
                        // scrolled to. No error message is published on this branch.
                        AddFavoriteStatus.OK -> {
                            // + 1 because favorites cards' positions in the viewModel
                            // are always 1 above the 0-based positions of the favorites list,
                            // the current location being first.
                            val index = result.index
                            if (index != null) {
                                val adapterPosition = index + 1
                                refreshFavorite(adapterPosition, MainScrollState.ScrollTo(adapterPosition))
                                viewScrolled = false
                            } else {
                                refreshAllFavoriteDisposables()
                            }
                            return@c
                        }
                        // The existing card is refreshed and scrolled to when the use case returns
                        // its index.
                        AddFavoriteStatus.DUPLICATE_ENTRY -> {
                            val index = result.index
                            if (index != null) {
                                val adapterPosition = index + 1
                                refreshFavorite(adapterPosition, MainScrollState.ScrollTo(adapterPosition))
                            }
                            // When favorites is null no message is published. If no entry matches,
                            // indexOfFirst yields -1, and that value is passed on.
                            val locationIdIndex: Int = result.favorites?.indexOfFirst {
                                it.locationId == favoriteLocation.locationId
                            } ?: return@c
                            p.a.a_2.a("Duplicate favorite entry with favorite: $locationIdIndex")
                            VMErrors.DuplicateFavoriteEntry(locationIdIndex)
                        }
                        AddFavoriteStatus.LIST_FULL -> {
                            VMErrors.FavoritesListFull
                        }
                        AddFavoriteStatus.ERROR -> {
                            VMErrors.OtherError
                        }
                        else -> return@c
                    }

                    // Reached only for a duplicate with a favorites list, a full list, or an
                    // error.
                    temporaryErrorMessages.value = errorValue
                }
        )
    }



    fun setActivityLocationState(
        presentationLocationPermissionAndSettingState: LocationPermissionAndSettingModel
    ) {

        p.a.a_2.c("state emmited from view: ${LocationPermissionAndSettingModel.getTypeString(presentationLocationPermissionAndSettingState)}")

        // The slot-0 forecast is captured now and travels with the state, so the chain sees the
        // forecast present at the time of this call.
        val cachedForecastForCurrentOrNull = VMHelper.getLastValidForecastForPositionOrNull(newAllLiveData, 0, timeProvider)


        // startCurrentChain's subscription receives this pair and writes the resulting state into
        // slot 0.
        locationPermissionAndLocationSettingsPBS.a(
            Pair(presentationLocationPermissionAndSettingState, cachedForecastForCurrentOrNull)
        )
    }

}
