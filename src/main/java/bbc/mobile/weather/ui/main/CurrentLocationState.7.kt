package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import core.app.locator.LocatorData

/**
 * Being sealed, a when over these states needs no else branch.
 */
sealed class CurrentLocationState : LocationState() {

    sealed class GrantedLocationReceived(open val usersLocation: Location) : CurrentLocationState() {

        /**
         * Each level redeclares the inherited vals as overrides and passes the same values up, so
         * a property reads identically at every level.
         */
        sealed class OkLocator(override val usersLocation: Location, open val locatorResult: LocatorData) : GrantedLocationReceived(usersLocation) {

            sealed class ForecastCachedExists(override val usersLocation: Location, override val locatorResult: LocatorData, open val cachedForecast: Forecast) : OkLocator(usersLocation, locatorResult) {

                sealed class SemiRecent(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {


                    sealed class RetrievedRemoteForecastFetch(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast, open val remoteForecast: Forecast) : SemiRecent(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * The generated equals, hashCode and copy use all four constructor values,
                         * so states differing only in a forecast are unequal.
                         */
                        data class WarningsSuccessEmpty(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast, override val remoteForecast: Forecast) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }
                }
                sealed class Expired(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    data class LoadingRemoteForecast(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : Expired(usersLocation, locatorResult, cachedForecast)

                    data class FailedRemoteForecastFetch(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : Expired(usersLocation, locatorResult, cachedForecast)

                    /**
                     * Shares its simple name with SemiRecent.RetrievedRemoteForecastFetch, so code
                     * outside these classes must qualify it through Expired to pick the right one.
                     */
                    sealed class RetrievedRemoteForecastFetch(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast, open val remoteForecast: Forecast) : Expired(usersLocation, locatorResult, cachedForecast)

                }

            }

        }

    }

}
