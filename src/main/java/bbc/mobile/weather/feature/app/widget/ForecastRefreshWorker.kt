/*
 * Refreshes the forecast in the background: enable schedules this worker as unique periodic work
 * every 15 minutes on unmetered networks, each run refreshes the repository and then calls the
 * router's showForecast, and disable cancels the schedule by the same unique name.
 */
package bbc.mobile.weather.feature.app.widget

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import navigation.NavRouter

import repository.WeatherRepository

import timber.log.Timber

/**
 * The extra repository and router constructor arguments mean WorkManager's default factory, which
 * passes only context and params, cannot build this worker; a custom factory has to supply them.
 */
class ForecastRefreshWorker(
    context: Context,
    params: WorkerParameters,
    private val weatherRepo: WeatherRepository,
    private val navRouter: NavRouter,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Timber.d("Starting refresh forecast work")
        weatherRepo.refreshForecast()
        navRouter.showForecast()
        return Result.success()
    }

    companion object {

        fun enable(context: Context) {
            Timber.d("Enabling periodic forecast refresh worker")
            val workManager = WorkManager.getInstance(context)
            val request = PeriodicWorkRequestBuilder<ForecastRefreshWorker>(15, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .build()
                )
                .build()
            // UPDATE keeps an existing schedule under this name and applies the new request to it,
            // so repeated enable calls never stack duplicate workers.
            workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
        }

        fun disable(context: Context) {
            Timber.d("Disabling periodic forecast refresh worker")
            WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        private const val UNIQUE_WORK_NAME = "bbc-weather-forecast-refresh"
    }
}
