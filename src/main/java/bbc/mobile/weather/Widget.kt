/*
 * Runs a home-screen weather widget that shows one forecast at a time. Each widget keeps a
 * position in WidgetPositionStore, and the left and right arrows cycle it. Broadcasts reach
 * onReceive, onUpdate and onEnabled, and most of them end in updateWidget. That method counts the
 * saved locations, moves the position, then subscribes to WidgetUpdater.loadStates and redraws the
 * widget for each WidgetViewState it emits. Each show method builds a fresh RemoteViews, attaches
 * PendingIntents that send this class's own actions back to it, and pushes the result to
 * AppWidgetManager. The @Inject fields are filled through App.appComponent, and this must happen
 * before any of them is read.
 */
package bbc.mobile.weather

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import bbc.mobile.weather.model.WeatherType
import bbc.mobile.weather.model.mapper.ForecastToPresentationMapper
import bbc.mobile.weather.model.presentation.forecast.Forecast
import bbc.mobile.weather.ui.main.FavoriteLoadHelper
import bbc.mobile.weather.ui.main.MainActivity
import bbc.mobile.weather.utils.DateFormatter
import bbc.mobile.weather.utils.ResourceHelper
import bbc.mobile.weather.utils.StringUtils
import bbc.mobile.weather.utils.WidgetPositionStore
import bbc.mobile.weather.widget.ClickDirection
import bbc.mobile.weather.widget.WidgetUpdater
import bbc.mobile.weather.widget.WidgetViewState
import bbc.mobile.weather.widget.WidgetViewState.ForecastState
import bbc.mobile.weather.widget.WidgetViewState.ForecastState.ForecastFailure.ForecastError
import bbc.mobile.weather.widget.WidgetViewState.LocationState
import bbc.mobile.weather.widget.WidgetViewState.LocationState.LocationFailure.LocationError
import bbc.mobile.weather.widget.bindLayout
import bbc.mobile.weather.providers.SchedulerProvider
import bbc.mobile.weather.providers.TimeProvider
import core.weather.domain.usecase.ForecastUseCase
import core.weather.domain.usecase.LocatorUseCase
import core.weather.domain.usecase.UserLocationsUseCase
import core.weather.entity.LocationResult
import g.a.x.f_2
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.random.Random
import p.a.a_2

/**
 * As an AppWidgetProvider, its super.onReceive dispatches the standard widget broadcasts to
 * onUpdate, onEnabled and onDeleted, so every custom action handled below still ends with that
 * call.
 */
class Widget : AppWidgetProvider() {
    /**
     * Chooses whether temperatureScale reads each day's maximum or its minimum temperature.
     */
    private enum class TemperatureExtreme {
        MAX, MIN
    }

    /**
     * Also serves as the injection flag: while it is null, updateWidget and the four-argument
     * showForecast call injectDependencies before reading any lateinit field.
     */
    private var app: App? = null
    /**
     * Holds the object returned by each widget's loadStates chain, keyed by widget id, so that
     * onDeleted can call e() on it and drop it.
     */
    private val disposables = HashMap<Int, g.a.v.b_2>()

    /**
     * Reading any of these lateinit fields before injectDependencies has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var currentTimeProvider: TimeProvider

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var forecastToPresentationMapper: ForecastToPresentationMapper

    @Inject
    lateinit var locatorUseCase: LocatorUseCase

    @Inject
    lateinit var userLocationsUseCase: UserLocationsUseCase

    @Inject
    lateinit var forecastUseCase: ForecastUseCase

    @Inject
    lateinit var favoriteLoadHelper: FavoriteLoadHelper

    /**
     * Moves the widget's stored position in the given direction, then reloads and renders its
     * states. Positions run from 0 to N inclusive, where N is the number of saved locations, so
     * there are N + 1 slots. Position 0 is the slot that shows the GPS icon and the
     * current-location error text. NON_APPLICABLE keeps the position and only reloads.
     */
    @SuppressLint("CheckResult")
    private fun updateWidget(context: Context, widgetId: Int, direction: ClickDirection, forceUpdate: Boolean) {
        // Only onUpdate passes forceUpdate = false, so only there can WidgetUpdater.shouldUpdate
        // skip the reload. Clicks, refreshes, boot, enable and settings broadcasts always force
        // it.
        if (!forceUpdate && !WidgetUpdater.shouldUpdate(context, widgetId)) {
            return
        }

        // Injection has to come first because userLocationsUseCase is read on the next statement.
        if (app == null) {
            injectDependencies(context)
        }

        // The saved-locations result is fetched through .a with 3 seconds and a
        // LocationResult.Default(null) value, then .a(). Only a Success contributes its location
        // count to N; any other result counts as zero locations.
        val result =
            userLocationsUseCase.loadUserLocations().a(3L, TimeUnit.SECONDS, g.a.p_2.b(LocationResult.Default(null))).a()

        val numberOfForecasts: Int =
            when (result) {
                is LocationResult.Success -> result.data.locations.size
                else -> 0
            }

        // getCurrentPosition first lowers a stored value above N to N, so the arrow arithmetic
        // below starts inside 0..N.
        var storedPosition = getCurrentPosition(widgetId, numberOfForecasts)
        when (direction) {
            // Wraps forward. With N = 3 the positions go 0→1→2→3→0, and a stored value at or above
            // N returns to 0.
            ClickDirection.RIGHT -> {
                if (storedPosition >= numberOfForecasts) {
                    storedPosition = 0
                    WidgetPositionStore.setPosition(widgetId, storedPosition)
                } else {
                    storedPosition += 1
                    WidgetPositionStore.setPosition(widgetId, storedPosition)
                }
            }
            // Wraps backward. With N = 3, position 0 goes to 3 and position 2 goes to 1. With N =
            // 0 both arrows keep the widget at 0.
            ClickDirection.LEFT -> {
                storedPosition = if (storedPosition != 0) {
                    storedPosition - 1
                } else {
                    numberOfForecasts
                }

                WidgetPositionStore.setPosition(widgetId, storedPosition)
            }
            // No move. The value from getCurrentPosition, which may already have been clamped and
            // saved, is used as it is.
            ClickDirection.NON_APPLICABLE -> Unit
        }
        a_2.a("Current position displayed for widget with id: $widgetId is $storedPosition")

        // loadStates gets the position so that it loads the forecast for that slot. The first
        // callback, typed on g.a.v.b_2, puts up the loading layout. Each WidgetViewState then
        // reaches the second callback, and Throwables go to ErrorLogger. storedPosition is
        // captured by value, so later arrow taps start a new chain instead of changing this one.
        val disposable = WidgetUpdater.loadStates(
            favoriteLoadHelper,
            userLocationsUseCase,
            locatorUseCase,
            forecastUseCase,
            forecastToPresentationMapper,
            context,
            currentTimeProvider,
            schedulerProvider,
            storedPosition
        ).a(f_2<g.a.v.b_2> {
            a_2.c("Initnal loading without prev forecast for position $storedPosition")
            showLoading(context, widgetId)
        }).b(g.a.b0.b_2.b())
            .a(g.a.u.c.a_2.a())
            .a(f_2<WidgetViewState> {

                a_2.c("widgetViewStates: ${WidgetViewState.describe(it)}")

                // Both state families map the same way. Loaded and stale forecasts go to
                // showForecast with the loading flag false. Refreshing goes to showForecast with
                // the flag true, which keeps the old data but disables the controls. Loading shows
                // the loading layout. Failures pick one of the four error layouts.
                when (it) {
                    is WidgetViewState.LocationState -> {
                        when (it) {
                            is LocationState.LocationFailure -> {
                                // A stale forecast is drawn exactly like a loaded one, so it also
                                // enables the arrows and saves a last-updated time in
                                // showForecast.
                                when (it) {
                                    is LocationState.LocationFailure.StaleForecast -> showForecast(
                                        context,
                                        storedPosition,
                                        it.forecast,
                                        widgetId,
                                        false
                                    )
                                    is LocationState.LocationFailure.LocationError -> {
                                        // GenericError goes to showError, whose body retries.
                                        // OtherError goes to showApiError, whose body opens the
                                        // app. NoLocation and PermissionsDenied have their own
                                        // layouts, and these ignore the position.
                                        when (it) {
                                            is LocationError.GenericError -> {
                                                showError(context, widgetId, storedPosition)
                                            }
                                            is LocationError.OtherError -> {
                                                // OtherError is rendered as an API error; its error
                                                // value is passed to a_2.b first.
                                                a_2.b("Other error ${it.error}")
                                                showApiError(context, widgetId, storedPosition)
                                            }
                                            is LocationError.NoLocation -> showLocationError(
                                                context,
                                                widgetId
                                            )
                                            is LocationError.PermissionsDenied ->
                                                showPermissionsError(context, widgetId)
                                        }
                                    }
                                }
                            }
                            is LocationState.LocationLoaded -> showForecast(
                                context,
                                storedPosition,
                                it.forecast,
                                widgetId,
                                false
                            )
                            is LocationState.LocationPending -> {
                                // Refreshing keeps the previous forecast on screen with a progress
                                // bar. Loading replaces everything with the loading layout.
                                when (it) {
                                    is LocationState.LocationPending.Refreshing -> showForecast(
                                        context,
                                        storedPosition,
                                        it.forecast,
                                        widgetId,
                                        true
                                    )
                                    is LocationState.LocationPending.Loading -> showLoading(
                                        context,
                                        widgetId
                                    )
                                }
                            }
                        }
                    }
                    is WidgetViewState.ForecastState -> {
                        when (it) {
                            is ForecastState.ForecastFailure -> {
                                when (it) {
                                    is ForecastState.ForecastFailure.StaleForecast -> showForecast(
                                        context,
                                        storedPosition,
                                        it.forecast,
                                        widgetId,
                                        false
                                    )
                                    is ForecastState.ForecastFailure.ForecastError -> {
                                        // ForecastError has only these two cases. GenericError
                                        // lets the body retry, and ApiError sends body taps to the
                                        // app.
                                        when (it) {
                                            is ForecastError.GenericError -> showError(
                                                context,
                                                widgetId,
                                                storedPosition
                                            )
                                            is ForecastError.ApiError -> showApiError(
                                                context,
                                                widgetId,
                                                storedPosition
                                            )
                                        }
                                    }
                                }
                            }
                            is ForecastState.ForecastLoaded -> showForecast(
                                context,
                                storedPosition,
                                it.forecast,
                                widgetId,
                                false
                            )
                            is ForecastState.ForecastPending -> {
                                when (it) {
                                    is ForecastState.ForecastPending.Refreshing -> showForecast(
                                        context,
                                        storedPosition,
                                        it.forecast,
                                        widgetId,
                                        true
                                    )
                                    is ForecastState.ForecastPending.Loading -> showLoading(
                                        context,
                                        widgetId
                                    )
                                }
                            }
                        }
                    }
                }

            }, ErrorLogger)

        // Stored per widget id so that onDeleted can call e() on it when the widget is removed.
        disposables[widgetId] = disposable
    }

    /**
     * Reads the stored position and clamps it from above to the position count, saving the clamped
     * value. For example, stored 5 with 2 locations returns and stores 2. Values at or below the
     * count, negatives included, come back unchanged.
     */
    private fun getCurrentPosition(widgetId: Int, numberOfForecasts: Int?): Int {
        val storedPosition = WidgetPositionStore.getPosition(widgetId)
        // When numberOfForecasts is null, the count is fetched the same way as in updateWidget,
        // and anything other than Success counts as 0.
        val positions = numberOfForecasts ?: let {
            val result = userLocationsUseCase.loadUserLocations()
                .a(3L, TimeUnit.SECONDS, g.a.p_2.b(LocationResult.Default(null)))
                .a()

            when (result) {
                is LocationResult.Success -> result.data.locations.size
                else -> 0
            }
        }
        return if (storedPosition > positions) {
            val newStored = positions
            WidgetPositionStore.setPosition(widgetId, newStored)
            newStored
        } else {
            storedPosition
        }
    }

    /**
     * For each removed widget, calls e() on its stored object and removes the map entry. Ids with
     * no entry are skipped, and a null array does nothing.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds
            ?.forEach { widgetId ->
                disposables[widgetId]?.let {
                    it.e()
                    disposables.remove(widgetId)
                }
            }
        a_2.c("widget4x2Disposables size ${disposables.size}")

        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Forces a full reload of every existing instance of this provider. forceUpdate true bypasses
     * shouldUpdate.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)

        // With a null context, only the superclass handler has run and nothing else happens.
        if (context == null) {
            a_2.b("Widget enabled but context was null. Nothing to do.")
            return
        }

        // getAppWidgetIds returns the ids of all placed instances of this provider class, possibly
        // none.
        val widgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, Widget::class.java))

        widgetIds.forEach {
            updateWidget(context, it, ClickDirection.NON_APPLICABLE, true)
        }
    }

    private fun injectDependencies(context: Context) {
        app = context.applicationContext as App
        app!!.appComponent.inject(this)
    }

    /**
     * Compares the action with each custom action in turn. The constants are distinct strings and
     * none equals ACTION_BOOT_COMPLETED, so at most one branch does work. Every path reaches
     * super.onReceive: the two early returns in the activity branch call it themselves.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        a_2.c("onReceive, intent action: %s", action)

        if (action != null) {
            // After boot, every widget is reloaded with forceUpdate true.
            if (action == Intent.ACTION_BOOT_COMPLETED) {
                val widgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, Widget::class.java))

                widgetIds.forEach {
                    updateWidget(context, it, ClickDirection.NON_APPLICABLE, true)
                }
            }

            // -142 is what getIntExtra returns when the intent carries no EXTRA_WIDGET_ID. The
            // activity branch relies on it to recognise a broadcast that names no widget.
            val widgetFromIntent = intent.getIntExtra(
                    EXTRA_WIDGET_ID,
                    -142
            )

            // Sent by the refresh targets of the loading, error and forecast layouts; forces a
            // reload of the one widget named in the extra.
            if (action == FORECAST_UPDATED_FROM_4X2_WIDGET) {
                a_2.d("onReceive, int extra for widget id: %s", widgetFromIntent)
                updateWidget(context, widgetFromIntent, ClickDirection.NON_APPLICABLE, true)
            }

            if (action == FORECAST_UPDATED_FROM_ACTIVITY) {
                // A broadcast from the activity must not name a widget. If it does, it is dropped
                // after the superclass handler runs.
                if (widgetFromIntent != -142) {
                    a_2.b("Id for this action should not be set. Sending invalid means address all the 4x2 widgets")
                    super.onReceive(context, intent)
                    return
                }
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val widgetIds = appWidgetManager
                    .getAppWidgetIds(ComponentName(context, Widget::class.java))

                if (widgetIds.isEmpty()) {
                    a_2.c("No 4x2 widgets installed.")
                    super.onReceive(context, intent)
                    return
                }

                // Both extras must be present; -1 stands for a missing position. The parcelled
                // Forecast is drawn directly without a reload, and each widget decides in the
                // four-argument showForecast whether it is showing that position.
                val forecast = intent.getParcelableExtra<Forecast>(EXTRA_FORECAST_DATA)
                val forecastPosition =
                    intent.getIntExtra(EXTRA_FORECAST_POSITION, -1)

                if (forecast != null && forecastPosition != -1) {
                    widgetIds.forEach {
                        showForecast(context, it, forecast, forecastPosition)
                    }
                }
            }

            // An activity started from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
            if (action == WIDGET_TAP) {
                val appIntent = Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(appIntent)
            }

            // The position arrives under the 4x2 key and is sent on to MainActivity under a
            // different key. A missing value (-1) starts no activity at all.
            if (action == ACTION_IS_TAPPED_AT_SPECIFIC_FORECAST) {
                val forecastPosition =
                        intent.getIntExtra(
                                EXTRA_OPEN_APP_FROM_4X2_WIDGET_AT_SPECIFIC_FORECAST_POSITION, -1)
                if (forecastPosition != -1) {
                    val appIntent = Intent(
                        context,
                        MainActivity::class.java
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION_TARGETING_MAINACTIVITY,
                            forecastPosition
                        )
                    context.startActivity(appIntent)
                }
            }

            // The arrow targets put the widget id in EXTRA_WIDGET_ID. updateWidget moves the
            // position and reloads.
            if (action == LEFT_CLICK) {
                updateWidget(context, widgetFromIntent, ClickDirection.LEFT, true)
            }

            if (action == RIGHT_CLICK) {
                updateWidget(context, widgetFromIntent, ClickDirection.RIGHT, true)
            }

            // Forces a reload of every instance. With no instances placed, only the a_2.c call
            // happens.
            if (action == WIDGETS_TRANSPARENCY_UPDATED) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val widgetIds = appWidgetManager
                    .getAppWidgetIds(ComponentName(context, Widget::class.java))

                if (widgetIds.isEmpty()) {
                    a_2.c("No 4x2 widgets installed.")
                } else {
                    widgetIds.forEach {
                        updateWidget(context, it, ClickDirection.NON_APPLICABLE, true)
                    }
                }
            }

            // Same forced reload of every instance. An empty id array simply skips the loop.
            if (action == WIDGETS_TEMPERATURE_UNIT_UPDATED) {
                AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(
                        ComponentName(context, Widget::class.java))
                    .forEach {
                        updateWidget(context, it, ClickDirection.NON_APPLICABLE, true)
                    }
            }
        }

        // Lets AppWidgetProvider dispatch the standard widget broadcasts; custom actions pass
        // through it unhandled.
        super.onReceive(context, intent)
    }

    /**
     * The only unforced path: WidgetUpdater.shouldUpdate decides separately for each widget id
     * whether it reloads.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateWidget(context, it, ClickDirection.NON_APPLICABLE, false)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Shows the loading layout. Its progress bar doubles as a retry target and its logo opens the
     * app.
     */
    private fun showLoading(context: Context, widgetId: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2_loading
        )

        bindLoadingClicks(context, widgetId, widgetView)

        bindLayout(context,
                widgetView,
                R.id.widget_4x2_loading_layout
        )

        // updateAppWidget replaces the widget's whole content with this RemoteViews, so every
        // click target must be set again on each render.
        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Error layout for generic failures. The logo and separator open the app, while the spacer and
     * message area send FORECAST_UPDATED_FROM_4X2_WIDGET to retry this widget. The arrows stay
     * active so the user can move off a failing position.
     */
    private fun showError(context: Context, widgetId: Int, currentPosition: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2_error
        )

        val tapIntent = Intent(context, Widget::class.java).setAction(WIDGET_TAP)
        // With a random request code, each call usually creates a separate tap PendingIntent
        // instead of updating an earlier one.
        val tapPendingIntent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val refreshIntent = Intent(context,
                Widget::class.java)
        refreshIntent.action = FORECAST_UPDATED_FROM_4X2_WIDGET
        refreshIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        // Android matches PendingIntents by request code and intent action, not by extras. Request
        // code widgetId plus a distinct action therefore gives each widget one refresh, one left
        // and one right PendingIntent. FLAG_UPDATE_CURRENT refreshes their extras when they are
        // rebuilt.
        val refreshPendingIntent = PendingIntent.getBroadcast(context,
                widgetId,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        // Position 0 gets the current-location error text; every other position gets the general
        // error text.
        val message = ResourceHelper.getString(currentPosition.let {
            when (it) {
                0 -> R.string.widget_current_location__api_or_other_error_message_title
                else -> R.string.widget_error_message_title
            }
        })
        widgetView.setTextViewText(R.id.widget_error_description, message)
        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.horizontal_separator, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, refreshPendingIntent)

        // Error layouts always show solid arrows, whereas a refreshing forecast shows transparent
        // ones.
        widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val rightIntent = Intent(context, Widget::class.java)
        rightIntent.action = RIGHT_CLICK
        rightIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val rightPendingIntent = PendingIntent.getBroadcast(context,
                widgetId,
                rightIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val leftIntent = Intent(context, Widget::class.java)
        leftIntent.action = LEFT_CLICK
        leftIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val leftPendingIntent = PendingIntent.getBroadcast(context,
                widgetId,
                leftIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        bindLayout(context,
                widgetView,
                R.id.widget_4x2_error_layout
        )

        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Sets the loading layout's targets: the logo opens the app, and the progress bar asks for a
     * forced reload of this widget.
     */
    private fun bindLoadingClicks(
        context: Context,
        widgetId: Int,
        widgetView: RemoteViews
    ) {
        val tapIntent = Intent(context, Widget::class.java).setAction(WIDGET_TAP)
        val tapPendingIntent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)

        val refreshIntent =
                Intent(context, Widget::class.java)
        refreshIntent.action =
                FORECAST_UPDATED_FROM_4X2_WIDGET
        refreshIntent.putExtra(
                EXTRA_WIDGET_ID,
                widgetId
        )
        val refreshPendingIntent = PendingIntent.getBroadcast(context,
                widgetId,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(
                R.id.widget_loading_progressbar,
                refreshPendingIntent
        )
    }

    /**
     * Sets the forecast layout's targets. The logo opens the app, and the today panel and the
     * location/date text open it at currentPosition. When disableUserActions is true, during a
     * Refreshing state, the refresh and arrow handlers are set to null, so taps on them do nothing
     * until the next full render.
     */
    private fun bindForecastClicks(
        context: Context,
        widgetId: Int,
        widgetView: RemoteViews,
        disableUserActions: Boolean,
        currentPosition: Int
    ) {
        val tapIntent = Intent(context, Widget::class.java).setAction(WIDGET_TAP)
        val tapPendingIntent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val specificForecastTapIntent = Intent(context, Widget::class.java)
            .setAction(ACTION_IS_TAPPED_AT_SPECIFIC_FORECAST)
            .putExtra(EXTRA_OPEN_APP_FROM_4X2_WIDGET_AT_SPECIFIC_FORECAST_POSITION, currentPosition)
        val specificForecastTapPendingItent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                specificForecastTapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.forecast_for_today, specificForecastTapPendingItent)
        widgetView.setOnClickPendingIntent(R.id.location_name_and_date, specificForecastTapPendingItent)

        if (disableUserActions) {
            widgetView.setOnClickPendingIntent(R.id.widget_refresh, null)
            widgetView.setOnClickPendingIntent(R.id.widget_next_left, null)
            widgetView.setOnClickPendingIntent(R.id.widget_next_right, null)
        } else {
            // Same widgetId-keyed PendingIntents as in the error layouts, so they are updated in
            // place rather than duplicated.
            val rightIntent = Intent(context, Widget::class.java)
            rightIntent.action = RIGHT_CLICK
            rightIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
            val rightPendingIntent = PendingIntent.getBroadcast(context,
                    widgetId,
                    rightIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            val leftIntent = Intent(context, Widget::class.java)
            leftIntent.action = LEFT_CLICK
            leftIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
            val leftPendingIntent = PendingIntent.getBroadcast(context,
                    widgetId,
                    leftIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            widgetView.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
            widgetView.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

            val refreshIntent =
                    Intent(context, Widget::class.java)
            refreshIntent.action =
                    FORECAST_UPDATED_FROM_4X2_WIDGET
            refreshIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
            val refreshPendingIntent = PendingIntent.getBroadcast(context,
                    widgetId,
                    refreshIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            widgetView.setOnClickPendingIntent(R.id.widget_refresh,
                    refreshPendingIntent)
        }
    }

    /**
     * Handles a forecast pushed from the activity. It clamps the stored position into 0..N, saving
     * any change, and redraws only when forecastPosition equals that position. The argument order
     * differs from the five-argument overload: here widgetId comes before the forecast, there it
     * comes after.
     */
    private fun showForecast(context: Context, widgetId: Int, forecast: Forecast, forecastPosition: Int) {
        if (app == null) {
            injectDependencies(context)
        }

        // N is computed the same way as in updateWidget, with Success alone contributing a count.
        val result =
                userLocationsUseCase.loadUserLocations()
                        .a(
                                3L,
                                TimeUnit.SECONDS,
                                g.a.p_2.b(LocationResult.Default(null))
                        )
                        .a()

        val numberOfForecasts: Int =

                when (result) {
                    is LocationResult.Success -> result.data.locations.size
                    else -> 0
                }

        val currentWidgetDisplayingPositionDefault = WidgetPositionStore.getPosition(widgetId)

        val currentWidgetDisplayingPositionNormalized =
            when {
                // Clamps from above and persists it. For example, stored 4 with N = 2 becomes 2.
                currentWidgetDisplayingPositionDefault > numberOfForecasts -> {
                    WidgetPositionStore.setPosition(widgetId, numberOfForecasts)
                    numberOfForecasts
                }
                else -> currentWidgetDisplayingPositionDefault
            }

        val result2 =
                when {
                    // Clamps from below and persists it. For example, stored -1 becomes 0.
                    currentWidgetDisplayingPositionNormalized < 0 -> {
                        WidgetPositionStore.setPosition(widgetId, 0)
                        0
                    }
                    else -> currentWidgetDisplayingPositionNormalized
                }

        a_2.b(
            "setForecastFromActivity %s %s %s %s",
            "widget id: $widgetId",
            "forecast location: ${forecast.location.name}",
            "forecastFromActivityPosition $forecastPosition",
            "currentWidgetDisplayingPosition normalized $result2"
        )

        a_2.c("current position for widget id: $widgetId is $result2")
        // A widget showing position 2 ignores a pushed forecast for position 1, so only widgets
        // already on that slot are redrawn.
        if (forecastPosition != result2) {
            return
        }

        a_2.b(
            "This widget with id: $widgetId %s%s",
            "displays a forecast that corresponds to the updated forecasts that was received from the activity.",
            "Forecast position is: $forecastPosition"
        )
        // Drawn as a finished load, so the arrows and refresh become active and the last-updated
        // time is saved.
        showForecast(context, result2,forecast, widgetId, false)
    }

    /**
     * Builds the full forecast layout in one RemoteViews: click targets, the day-0 panel, the
     * loading indicators and the four day tabs, then pushes it. With forecastIsLoading true, the
     * old data stays visible with transparent arrows and a progress bar in place of refresh.
     */
    private fun showForecast(context: Context, currentWidgetDisplayingPositionNormalized: Int, forecast: Forecast, widgetId: Int, forecastIsLoading: Boolean) {
        a_2.a("viewSetForecastAndSmallLoading id: $widgetId currentWidgetDisplayingPosition $currentWidgetDisplayingPositionNormalized")
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2
        )

        bindForecastClicks(
            context,
            widgetId,
            widgetView,
            forecastIsLoading,
            currentWidgetDisplayingPositionNormalized
        )

        bindCurrentWeather(
            context,
            widgetView,
            forecast,
            currentWidgetDisplayingPositionNormalized
        )

        if (forecastIsLoading) {
            widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_left_transparent)
            widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_right_transparent)
            // INVISIBLE keeps the refresh button's space, so the progress bar swaps in without
            // shifting the layout.
            widgetView.setViewVisibility(R.id.widget_refresh, View.INVISIBLE)
            widgetView.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE)
        } else {
            widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
            widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)
            widgetView.setViewVisibility(R.id.widget_refresh, View.VISIBLE)
            widgetView.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE)

            // Only completed renders record a last-updated time for WidgetUpdater; Refreshing
            // renders leave the previous time in place.
            WidgetUpdater.saveLastUpdated(context, widgetId, System.currentTimeMillis())
        }

        bindDayTabs(widgetView, forecast)

        // The whole day-tab strip also opens the app at the displayed position.
        val pendingIntent =
            Intent(context, Widget::class.java)
                .setAction(ACTION_IS_TAPPED_AT_SPECIFIC_FORECAST)
                .putExtra(EXTRA_OPEN_APP_FROM_4X2_WIDGET_AT_SPECIFIC_FORECAST_POSITION,
                        currentWidgetDisplayingPositionNormalized)
        val tapPendingIntent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        widgetView.setOnClickPendingIntent(R.id.widget_all_daytabs_host,  tapPendingIntent)
        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Fills the top panel from day 0 of the forecast: location name, weather icon and its
     * accessibility text, both temperatures, the date, the GPS marker and the wind.
     */
    private fun bindCurrentWeather(
        context: Context,
        widgetView: RemoteViews,
        forecast: Forecast,
        position: Int
    ) {
        bindLayout(context, widgetView)

        // The icon comes from the day's extended weather code through WeatherType.fromCode and
        // ResourceHelper.weatherIcon.
        val weatherType =
            WeatherType.fromCode(forecast.day(0).summary.report.extendedWeatherType)
        widgetView.setTextViewText(R.id.widget_location, forecast.location.name)
        widgetView.setImageViewResource(R.id.widget_weather_icon, ResourceHelper.weatherIcon(weatherType))
        widgetView.setContentDescription(R.id.widget_weather_icon, forecast.day(0).summary.report.weatherTypeText)

        // At night the large temperature slot holds the min_night_short label instead of a
        // maximum, and bindTemperatures then gives that slot the label size and colour.
        val maxTemperature =
            if (forecast.isNight) {
                context.resources.getString(R.string.min_night_short)
            } else {
                // The empty_string_response text fills in when the days list is empty or any step
                // of the chain is null.
                forecast.days.firstOrNull()?.summary?.report?.maxTemperature
                    ?: context.resources.getString(R.string.empty_string_response)
            }

        val minTemperature =
            forecast.days.firstOrNull()?.summary?.report?.minTemperature
                ?: context.resources.getString(R.string.empty_string_response)

        bindTemperatures(widgetView, forecast.isNight, maxTemperature, minTemperature)

        // widget_last_updated is hidden on every render of this layout.
        widgetView.setViewVisibility(R.id.widget_last_updated, View.GONE)
        widgetView.setTextViewText(R.id.widget_date,
                DateFormatter.formatDate(forecast.day(0).summary.report.localDate, 0, forecast.timeZone(0), false))

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // position 0 and the other positions.
        if (position == 0) {
            widgetView.setViewVisibility(R.id.widget_gps_icon, View.VISIBLE)
        } else {
            widgetView.setViewVisibility(R.id.widget_gps_icon, View.INVISIBLE)
        }

        widgetView.setTextViewText(R.id.widget_wind_speed, forecast.day(0).summary.report.windSpeed)
        widgetView.setImageViewResource(R.id.widget_wind_icon, ResourceHelper.windIcon(forecast.day(0).summary.report.windDirection))
    }

    /**
     * Fills tabs 1 to 4 from days 1 to 4, so the forecast needs at least five days. The max row
     * and the min row each get one shared scale, so all four tabs in a row keep the same text size
     * even when only one value is long.
     */
    private fun bindDayTabs(widgetView: RemoteViews, forecast: Forecast) {
        widgetView.setTextViewText(R.id.widget_day_tab1_date, DateFormatter.formatShortDate(forecast.day(1).summary.report.localDate))
        widgetView.setTextViewText(R.id.widget_day_tab2_date, DateFormatter.formatShortDate(forecast.day(2).summary.report.localDate))
        widgetView.setTextViewText(R.id.widget_day_tab3_date, DateFormatter.formatShortDate(forecast.day(3).summary.report.localDate))
        widgetView.setTextViewText(R.id.widget_day_tab4_date, DateFormatter.formatShortDate(forecast.day(4).summary.report.localDate))

        val weatherType1 = WeatherType.fromCode(forecast.day(1).summary.report.extendedWeatherType)
        widgetView.setImageViewResource(R.id.widget_day_tab1_icon, ResourceHelper.dayWeatherIcon(weatherType1))

        val weatherType2 = WeatherType.fromCode(forecast.day(2).summary.report.extendedWeatherType)
        widgetView.setImageViewResource(R.id.widget_day_tab2_icon, ResourceHelper.dayWeatherIcon(weatherType2))

        val weatherType3 = WeatherType.fromCode(forecast.day(3).summary.report.extendedWeatherType)
        widgetView.setImageViewResource(R.id.widget_day_tab3_icon, ResourceHelper.dayWeatherIcon(weatherType3))

        val weatherType4 = WeatherType.fromCode(forecast.day(4).summary.report.extendedWeatherType)
        widgetView.setImageViewResource(R.id.widget_day_tab4_icon, ResourceHelper.dayWeatherIcon(weatherType4))

        widgetView.setContentDescription(R.id.widget_day_tab1_icon, forecast.day(1).summary.report.weatherTypeText)
        widgetView.setContentDescription(R.id.widget_day_tab2_icon, forecast.day(2).summary.report.weatherTypeText)
        widgetView.setContentDescription(R.id.widget_day_tab3_icon, forecast.day(3).summary.report.weatherTypeText)
        widgetView.setContentDescription(R.id.widget_day_tab4_icon, forecast.day(4).summary.report.weatherTypeText)

        // Both scales span days 1 through 4, the same days the tabs display.
        val maxScale = temperatureScale(TemperatureExtreme.MAX, forecast, 1, 4)
        val minScale = temperatureScale(TemperatureExtreme.MIN, forecast, 1, 4)

        setTemperatureText(widgetView,
                R.id.widget_day_tab1_max_temperature,
                R.dimen.widget_tab_max_temperature_text_size,
                forecast.day(1).summary.report.maxTemperature,
                maxScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab2_max_temperature,
                R.dimen.widget_tab_max_temperature_text_size,
                forecast.day(2).summary.report.maxTemperature,
                maxScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab3_max_temperature,
                R.dimen.widget_tab_max_temperature_text_size,
                forecast.day(3).summary.report.maxTemperature,
                maxScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab4_max_temperature,
                R.dimen.widget_tab_max_temperature_text_size,
                forecast.day(4).summary.report.maxTemperature,
                maxScale)

        setTemperatureText(widgetView,
                R.id.widget_day_tab1_min_temperature,
                R.dimen.widget_tab_min_temperature_text_size,
                forecast.day(1).summary.report.minTemperature,
                minScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab2_min_temperature,
                R.dimen.widget_tab_min_temperature_text_size,
                forecast.day(2).summary.report.minTemperature,
                minScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab3_min_temperature,
                R.dimen.widget_tab_min_temperature_text_size,
                forecast.day(3).summary.report.minTemperature,
                minScale)
        setTemperatureText(widgetView,
                R.id.widget_day_tab4_min_temperature,
                R.dimen.widget_tab_min_temperature_text_size,
                forecast.day(4).summary.report.minTemperature,
                minScale)
    }

    /**
     * The value from ResourceHelper.getDimension is multiplied by the scale and applied with
     * COMPLEX_UNIT_PX, so it is treated as a pixel size. For example, 40 with scale 0.8 gives a 32
     * px text size.
     */
    private fun setTemperatureText(
        widgetView: RemoteViews,
        destination: Int,
        dimension: Int,
        text: String,
        scale: Float
    ) {
        widgetView.setTextViewTextSize(
            destination,
            TypedValue.COMPLEX_UNIT_PX,
            ResourceHelper.getDimension(dimension) * scale
        )
        widgetView.setTextViewText(destination, text)
    }

    /**
     * Returns the smallest shrink factor any day from start to endInclusive needs. A value passing
     * isTripleDigits needs 0.85, one passing isDoubleDigitsWithMinus needs 0.8, and anything else
     * needs 1. For example, one day at 0.85 and another at 0.8 give 0.8, and no matches give 1.
     * The days list is indexed directly, so it must reach endInclusive.
     */
    private fun temperatureScale(
        extreme: TemperatureExtreme,
        forecast: Forecast,
        start: Int,
        endInclusive: Int
    ): Float {
        var scale = 1f
        for (i in start..endInclusive) {
            val temperature =
                when (extreme) {
                    TemperatureExtreme.MAX -> forecast.days[i].summary.report.maxTemperature
                    TemperatureExtreme.MIN -> forecast.days[i].summary.report.minTemperature
                }
            val scaleFactor =
                when {
                    // The triple-digit test runs first, so a value passing both tests scales by
                    // 0.85.
                    StringUtils.isTripleDigits(temperature) -> 0.85f
                    StringUtils.isDoubleDigitsWithMinus(temperature) -> 0.8f
                    else -> 1f
                }

            if (scaleFactor < scale) {
                scale = scaleFactor
            }
        }
        return scale
    }

    /**
     * Sizes, colours and fills the two large temperature views. At night the max view holds the
     * label, drawn at the min-temperature label size in the white_opacity_70 colour; by day it
     * uses the max size in white. Each value gets its own 0.85/0.8/1 factor by the same tests as
     * temperatureScale. For example, by day a max passing isDoubleDigitsWithMinus is drawn at 0.8
     * × widget_max_temperature_text_size.
     */
    private fun bindTemperatures(
        widgetView: RemoteViews,
        isNight: Boolean,
        maxTemperature: String,
        minTemperature: String
    ) {
        val isTripleDigitsMax = StringUtils.isTripleDigits(maxTemperature)
        val isDoubleDigitsWithMinusMax = StringUtils.isDoubleDigitsWithMinus(maxTemperature)
        val maxScaler =
            when {
                isTripleDigitsMax -> 0.85f
                isDoubleDigitsWithMinusMax -> 0.8f
                else -> 1f
            }
        val maxTemperatureTextSizeInPixels = maxScaler *
                if (isNight)
                    ResourceHelper.getDimension(R.dimen.widget_min_temperature_label_text_size)
                else
                    ResourceHelper.getDimension(R.dimen.widget_max_temperature_text_size)

        widgetView.setTextColor(R.id.widget_max_temperature,
            ResourceHelper.getColor(
                if (isNight)
                    R.color.white_opacity_70
                else
                    R.color.white
            ))
        widgetView.setTextViewTextSize(R.id.widget_max_temperature, TypedValue.COMPLEX_UNIT_PX, maxTemperatureTextSizeInPixels)
        widgetView.setTextViewText(R.id.widget_max_temperature, maxTemperature)
        // The min view's colour is never set here, so the layout's own colour stays; only its size
        // and text change.
        val minTemperatureTextSizeInPixels =
            (if (StringUtils.isTripleDigits(minTemperature)) {
                0.85f
            } else if (StringUtils.isDoubleDigitsWithMinus(minTemperature)) {
                0.8f
            } else {
                1f
            }) * ResourceHelper.getDimension(R.dimen.widget_min_temperature_text_size)

        widgetView.setTextViewTextSize(R.id.widget_min_temperature, TypedValue.COMPLEX_UNIT_PX, minTemperatureTextSizeInPixels)
        widgetView.setTextViewText(R.id.widget_min_temperature, minTemperature)
    }

    /**
     * Uses the same layout and targets as showError, but the message is the fixed location-error
     * text whatever the position. The body still retries this widget.
     */
    private fun showLocationError(context: Context, widgetId: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2_error
        )

        val tapIntent = Intent(context, Widget::class.java)
            .setAction(WIDGET_TAP)

        val tapPendingIntent =
            PendingIntent.getBroadcast(
                context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        val refreshIntent =
            Intent(
                context,
                Widget::class.java
            )

        refreshIntent.action = FORECAST_UPDATED_FROM_4X2_WIDGET
        refreshIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val refreshPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            refreshIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setTextViewText(R.id.widget_error_description,
            ResourceHelper.getString(R.string.widget_current_location__location_error_message_title))
        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.horizontal_separator, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, refreshPendingIntent)

        widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val rightIntent =
            Intent(
                context,
                Widget::class.java
            )
        rightIntent.action = RIGHT_CLICK
        rightIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val rightPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            rightIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val leftIntent =
            Intent(
                context,
                Widget::class.java
            )
        leftIntent.action = LEFT_CLICK
        leftIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val leftPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            leftIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        bindLayout(context,
                widgetView,
                R.id.widget_4x2_error_layout
        )

        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Like showError, including the message choice at position 0, but the spacer and message area
     * open the app instead of retrying. The arrows still move between positions.
     */
    private fun showApiError(context: Context, widgetId: Int, currentPosition: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2_error
        )

        val tapIntent = Intent(context, Widget::class.java).setAction(WIDGET_TAP)
        val tapPendingIntent = PendingIntent.getBroadcast(context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val message = ResourceHelper.getString(currentPosition.let {
            when (it) {
                0 -> R.string.widget_current_location__api_or_other_error_message_title
                else -> R.string.widget_error_message_title
            }
        })
        widgetView.setTextViewText(R.id.widget_error_description, message)
        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.horizontal_separator, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_top_spacer, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, tapPendingIntent)

        widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val rightIntent = Intent(context, Widget::class.java)
        rightIntent.action = RIGHT_CLICK
        rightIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val rightPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            rightIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val leftIntent = Intent(context, Widget::class.java)
        leftIntent.action = LEFT_CLICK
        leftIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val leftPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            leftIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        bindLayout(context,
                widgetView,
                R.id.widget_4x2_error_layout
        )

        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Permission-denied layout. It hides widget_error_description_more, and every body target,
     * logo and separator included, opens the app; no target retries. The arrows still move to
     * other positions.
     */
    private fun showPermissionsError(context: Context, widgetId: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val widgetView = RemoteViews(
            context.packageName, R.layout.view_widget4x2_error
        )

        widgetView.setTextViewText(R.id.widget_error_description,
            ResourceHelper.getString(R.string.widget_error_permissions_disabled))

        widgetView.setViewVisibility(R.id.widget_error_description_more, View.GONE)

        val tapIntent = Intent(context, Widget::class.java)
            .setAction(WIDGET_TAP)

        val tapPendingIntent =
            PendingIntent.getBroadcast(
                context,
                Random.nextInt(),
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        widgetView.setOnClickPendingIntent(R.id.widget_logo, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.horizontal_separator, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_top_spacer, tapPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, tapPendingIntent)

        widgetView.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        widgetView.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val rightIntent =
            Intent(
                context,
                Widget::class.java
            )
        rightIntent.action = RIGHT_CLICK
        rightIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val rightPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            rightIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val leftIntent =
            Intent(
                context,
                Widget::class.java
            )
        leftIntent.action = LEFT_CLICK
        leftIntent.putExtra(EXTRA_WIDGET_ID, widgetId)
        val leftPendingIntent = PendingIntent.getBroadcast(context,
            widgetId,
            leftIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        widgetView.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        bindLayout(context,
                widgetView,
                R.id.widget_4x2_error_layout
        )

        manager.updateAppWidget(widgetId, widgetView)
    }

    /**
     * Intent action names and extra keys. onReceive matches actions by plain string equality.
     * PendingIntents already given to the launcher keep the old strings until their widget is
     * redrawn, so renaming a value breaks taps on existing widgets until their next render.
     */
    companion object {
        const val EXTRA_WIDGET_ID = "WidgetId"
        const val EXTRA_FORECAST_DATA = "ForecastData"
        const val EXTRA_FORECAST_POSITION = "ForecastPosition"
        const val FORECAST_UPDATED_FROM_4X2_WIDGET = "Update from 4x2 widget"
        /**
         * Sent with EXTRA_FORECAST_DATA, holding a parcelled Forecast, and
         * EXTRA_FORECAST_POSITION, and without EXTRA_WIDGET_ID.
         */
        const val FORECAST_UPDATED_FROM_ACTIVITY = "Update 4x2 widget with data from Activity"
        const val WIDGET_TAP = "Open app from 4x2 widget"
        const val ACTION_IS_TAPPED_AT_SPECIFIC_FORECAST = "Open app from 4x2 widget at specific forecast"
        const val EXTRA_OPEN_APP_FROM_4X2_WIDGET_AT_SPECIFIC_FORECAST_POSITION =
            "Open app from 4x2 widget at specific forecast position"
        /**
         * The key under which MainActivity receives the position; the
         * ACTION_IS_TAPPED_AT_SPECIFIC_FORECAST branch copies the value into it.
         */
        const val EXTRA_OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION_TARGETING_MAINACTIVITY =
            "Open app from 4x1 widget at specific forecast position MainActivity targeting intent"
        const val LEFT_CLICK = "Left clicked at 4x2 widget"
        const val RIGHT_CLICK = "Right clicked at 4x2 widget"
        const val WIDGETS_TRANSPARENCY_UPDATED = "Transparency Update for 4x2 widget"
        const val WIDGETS_TEMPERATURE_UNIT_UPDATED = "Temperature Unit Update for 4x2 widget"
    }
}
