package bbc.mobile.weather.ui.main

/**
 * Sealed, so the set of states is closed and every `when` over it can be checked for
 * exhaustiveness at compile time. New states must be declared where Kotlin allows subclasses of a
 * sealed class, or they will not compile.
 */
sealed class CurrentLocationState : LocationState() {

    /**
     * The states below carry no data, so each is a single shared object. Match them with `is` or
     * compare by identity; no per-instance state can differ between two references.
     */
    object TempDenied : CurrentLocationState()

    object PermDenied : CurrentLocationState()

    object SettingsRequestDenied : CurrentLocationState()

    object SettingsOffTerminal : CurrentLocationState()

    object LocationTimedOut : CurrentLocationState()

    /**
     * The mapping is a companion function that takes the state as an argument, so callers need
     * only the state and no extra instance.
     */
    companion object {

        /**
         * This `when` is an expression over a sealed type with no else branch. The compiler
         * rejects it if any subclass lacks a branch, so adding a state means adding its string
         * here. Branches are tried top to bottom and the first matching `is` wins. A branch for a
         * parent type must therefore stay below the branches for its own subtypes, or those
         * subtypes would never be reached. The strings are typed by hand rather than taken from
         * class names. Renaming or moving a class leaves its string unchanged, and any code
         * comparing these strings must match the exact text written here.
         */
        fun getTypeString(currentLocationState: CurrentLocationState) = when (currentLocationState) {

            is TempDenied -> "TempDenied"
            is PermDenied -> "PermDenied"
            is GrantedLocating.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocating.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocating.WithPreviouslyDisplayedValidForecast -> "GrantedLocating.WithPreviouslyDisplayedValidForecast"
            is SettingsRequestDenied -> "SettingsRequestDenied"
            is SettingsOffTerminal -> "SettingsOffTerminal"
            is LocationTimedOut -> "LocationTimedOut"
            is GrantedLocationReceived.LoadingLocator -> "GrantedLocationReceived.LoadingLocator"
            is GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast -> "CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast -> "CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.LoadingRemoteForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.LoadingRemoteForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.LoadingRemoteForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.LoadingRemoteForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.FailedRemoteForecastFetch -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.FailedRemoteForecastFetch"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
        }

    }

}
