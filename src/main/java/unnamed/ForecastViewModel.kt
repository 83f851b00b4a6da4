/*
 * Holds loading and error state flows plus a selectedDay holder, and starts two
 * ForecastViewModelCoroutine jobs as soon as it is created.
 */
package unnamed

class ForecastViewModel(
    val dataSource: LocationRepository,

    val stateHolder: LocationListViewModel,

    val config: RemoteConfigLoader

) : d0b() {
    val _loadingStateFlow: rn9 = a22.e(LoadingState())
    /**
     * The error state is seeded from config's initial value once, at construction.
     */
    val _errorStateFlow: rn9 = a22.e(ErrorState(config.initialState.value.customDiscoverItem))
    val loadingStateFlow: rn9 = _loadingStateFlow
    val errorStateFlow: rn9 = _errorStateFlow

    val selectedDay: j89 = ycb.j(0, 7, null)
    val selectedDayFlow: j89 = selectedDay

    init {
        // The two launches differ only in the last ForecastViewModelCoroutine argument, 0 or 1.
        a22.U(g0b.a(this), null, null, ForecastViewModelCoroutine(this, null, 0), 3)
        a22.U(g0b.a(this), null, null, ForecastViewModelCoroutine(this, null, 1), 3)
    }
}
