package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import locator.client.result.LocatorData

/**
 * Sealed at every level, so a `when` over these states must list each leaf class or sibling
 * branch; adding a subclass makes such `when` expressions stop compiling until they handle it.
 */
sealed class CurrentLocationState : LocationState() {
	sealed class GrantedLocationReceived(
		override val usersLocation: Location
	) : CurrentLocationState() {
		sealed class OkLocator(
			open override val usersLocation: Location,
			open override val locatorResult: LocatorData
		) : GrantedLocationReceived(usersLocation) {

			sealed class ForecastCachedLoading(
				override val usersLocation: Location,
				override val locatorResult: LocatorData
			) : OkLocator(usersLocation, locatorResult) {

				/**
				 * Carries the earlier forecast alongside the loading state; the sibling below has
				 * none.
				 */
				data class WithPreviouslyDisplayedValidForecast(
					override val usersLocation: Location,
					override val locatorResult: LocatorData,
					val previouslyDisplayedForecast: Forecast
				) : ForecastCachedLoading(usersLocation, locatorResult)

				data class WithoutPreviouslyDisplayedValidForecast(
					override val usersLocation: Location,
					override val locatorResult: LocatorData
				) : ForecastCachedLoading(usersLocation, locatorResult)
			}


			sealed class ForecastCachedExists(
				override val usersLocation: Location,
				override val locatorResult: LocatorData,
				open val cachedForecast: Forecast
			) : OkLocator(usersLocation, locatorResult) {
				sealed class VeryRecent(
					override val usersLocation: Location,
					override val locatorResult: LocatorData,
					override val cachedForecast: Forecast
				) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {
					/**
					 * The constructor order here is location, forecast, locator, unlike its
					 * siblings, so positional calls must be checked against this order.
					 */
					data class WarningsLoading(
						override val usersLocation: Location,
						override val cachedForecast: Forecast,
						override val locatorResult: LocatorData
					) : VeryRecent(usersLocation, locatorResult, cachedForecast)

					data class WarningsError(
						override val usersLocation: Location,
						override val locatorResult: LocatorData,
						override val cachedForecast: Forecast,
						val errorMessage: String
					) : VeryRecent(usersLocation, locatorResult, cachedForecast)
				}
			}
		}
	}
}
