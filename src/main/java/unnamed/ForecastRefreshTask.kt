package unnamed

import bbc.mobile.weather.App
import kotlinx.coroutines.CoroutineScope
import repository.WeatherRepository

/**
 * App's start-up task in its app scope: one forecast refresh as the app starts, through the same
 * repository as the periodic refresh worker.
 */
class ForecastRefreshTask(private val app: App) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WeatherRepository(app).refreshForecast()
    }
}
