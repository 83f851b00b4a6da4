package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import core.locator.model.LocatorData

/**
 * Sealed, so a when over these states must cover every nested subclass or supply an else branch.
 */
sealed class CurrentLocationState: LocationState() {

    object TempDenied : CurrentLocationState()

    object PermDenied: CurrentLocationState()

    /**
     * Split on whether a valid forecast was already displayed; only then is one carried along.
     */
    sealed class GrantedLocating: CurrentLocationState() {

        object WithoutPreviouslyDisplayedValidForecast: GrantedLocating()

        data class WithPreviouslyDisplayedValidForecast(val previouslyDisplayedForecast: Forecast): GrantedLocating()
    }

    object SettingsRequestDenied: CurrentLocationState()

    object SettingsOffTerminal: CurrentLocationState()

    object LocationTimedOut: CurrentLocationState()

    /**
     * Each subclass overrides usersLocation and passes the same value up, so both properties read
     * alike.
     */
    sealed class GrantedLocationReceived(
            open val usersLocation: Location,
    ): CurrentLocationState() {

        data class LoadingLocator(override val usersLocation: Location,
        ) : GrantedLocationReceived(usersLocation)

        sealed class OkLocator(override val usersLocation: Location,
                                  open val locatorResult: LocatorData,
        ): GrantedLocationReceived(usersLocation)

        /**
         * Both variants keep the error message; only one also holds the earlier forecast.
         */
        sealed class FailLocator(
                override val usersLocation: Location,
                open val locatorErrorMessage: String)
            : GrantedLocationReceived(usersLocation) {

            data class WithoutPreviouslyDisplayedValidForecast(
                    override val usersLocation: Location,
                    override val locatorErrorMessage: String): FailLocator(usersLocation, locatorErrorMessage)


            data class WithPreviouslyDisplayedValidForecast(override val usersLocation: Location,
                                                            override val locatorErrorMessage: String,
                                                            val previouslyDisplayedForecast: Forecast
            ): FailLocator(usersLocation, locatorErrorMessage)
        }
    }
}
