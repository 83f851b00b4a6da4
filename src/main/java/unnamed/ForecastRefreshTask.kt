/*
 * Runs as a suspend function in a coroutine scope: each call builds a NavRouter around the App and
 * calls showForecast on it.
 */
package unnamed

import bbc.mobile.weather.App
import kotlinx.coroutines.CoroutineScope
import navigation.NavRouter

/**
 * App's start-up task in its app scope: the home-screen widgets that are placed are asked to
 * update, so they show the forecast again as the app starts.
 */
class ForecastRefreshTask(private val app: App) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NavRouter(app).showForecast()
    }
}
