/*
 * Drives a home-screen weather widget that shows one location's forecast at a time and lets the
 * user step between locations. Broadcasts reach onReceive, onUpdate, onEnabled and onDeleted, and
 * most of them are routed to updateWidget. updateWidget reads the location count, adjusts the
 * per-widget position held in WidgetPositionStore, and subscribes to WidgetUpdater.update, whose
 * view states choose one of the view* render methods. Each render builds a fresh RemoteViews,
 * wires click PendingIntents that broadcast back to this same class, and pushes the result through
 * AppWidgetManager. The injected fields must be filled by injectDependencies before use, so
 * updateWidget and setForecastFromActivity check ::app.isInitialized first.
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
import bbc.mobile.weather.provider.SchedulerProvider
import bbc.mobile.weather.provider.TimeProvider
import bbc.mobile.weather.ui.main.FavoriteLoadHelper
import bbc.mobile.weather.ui.main.MainActivity
import bbc.mobile.weather.utils.DateFormatter
import bbc.mobile.weather.utils.ResourceHelper
import bbc.mobile.weather.utils.WidgetPositionStore
import bbc.mobile.weather.utils.isThreeDigits
import bbc.mobile.weather.utils.isTwoDigits
import bbc.mobile.weather.widget.ClickDirection
import bbc.mobile.weather.widget.RemoteViewsHelper
import bbc.mobile.weather.widget.WidgetUpdater
import bbc.mobile.weather.widget.WidgetViewState
import bbc.mobile.weather.widget.WidgetViewState.Current
import bbc.mobile.weather.widget.WidgetViewState.Fallback

import core.common.domain.usecase.ForecastUseCase
import core.common.domain.usecase.LocatorUseCase
import core.common.domain.usecase.UserLocationsUseCase
import core.common.model.LocationResult

import g.a.p_2
import g.a.v.b_2
import g.a.x.f_2

import p.a.a_2

import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.random.Random

/**
 * Positions run from 0 up to and including the location count. With 3 locations there are four
 * stops, 0 to 3, and only position 0 gets the GPS icon and its own error strings.
 */
class Widget_4x1 : AppWidgetProvider() {

    /**
     * These fields are filled by app.component().inject(this) in injectDependencies; as with any
     * lateinit, reading one before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var forecastToPresentationMapper: ForecastToPresentationMapper

    @Inject
    lateinit var userLocationsUseCase: UserLocationsUseCase

    @Inject
    lateinit var locatorUseCase: LocatorUseCase

    @Inject
    lateinit var forecastUseCase: ForecastUseCase

    @Inject
    lateinit var favoriteLoadHelper: FavoriteLoadHelper

    @Inject
    lateinit var currentTimeProvider: TimeProvider

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Keyed by widget id, this map holds the value returned by the update chain for that widget's
     * latest updateWidget call. onDeleted calls e() on the entry and removes it.
     */
    private val widget4x1Disposables = HashMap<Int, b_2>()

    /**
     * Set only by injectDependencies; callers test whether it is initialized to decide if
     * injection still has to run.
     */
    private lateinit var app: App

    /**
     * Action strings and extra keys for intents this provider sends to itself. onReceive compares
     * intent.action against them for exact equality, so PendingIntents already placed on a widget
     * carry the old value until that widget is redrawn.
     */
    companion object {
        const val CLICK_RIGHT = "Right clicked at 4x1 widget"
        const val CLICK_LEFT = "Left clicked at 4x1 widget"
        const val UPDATE = "Update from 4x1 widget"
        const val UPDATE_4X1_WIDGET_WITH_DATA_FROM_ACTIVITY = "Update 4x1 widget with data from Activity"
        const val OPEN_APP = "Open app from 4x1 widget"
        const val OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST = "Open app from 4x1 widget at specific forecast"
        const val OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION =
            "Open app from 4x1 widget at specific forecast position"
        const val OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION_EXTRA_ID =
            "Open app from 4x1 widget at specific forecast position MainActivity targeting intent"
        const val UPDATE_TRANSPARENCY = "Transparency Update for 4x1 widget"
        const val UPDATE_TEMP_UNIT = "Temperature Unit Update for 4x1 widget"

        /**
         * This is the default for a missing "WidgetId" extra. For
         * UPDATE_4X1_WIDGET_WITH_DATA_FROM_ACTIVITY the id must be absent, which means it must
         * equal this value.
         */
        const val WIDGET_ID_NOT_SET = -141
        /**
         * This is the default for missing position extras; onReceive ignores the activity
         * forecast, or the open-at-position request, when it sees this value.
         */
        const val FORECAST_POSITION_NOT_SET = -1
    }

    /**
     * Clamps the stored position down to the location count and writes it back only when it
     * changed. For example, stored 5 with count 3 gives 3 and stores 3, while stored 2 gives 2
     * with no write. Negative stored values are returned unchanged. A null count is derived from
     * userLocationsUseCase, which requires injection to have run.
     */
    private fun normalizePosition(widgetId: Int, locationsCount: Int?): Int {
        val currentPos = WidgetPositionStore.getPosition(widgetId)
        // A Success maps to the size of its location list; any other LocationResult, such as the
        // Empty value supplied in the chain, maps to 0.
        val count = locationsCount ?: userLocationsUseCase.locations()
            .a(3, TimeUnit.SECONDS, p_2.b(LocationResult.Empty(null)))
            .a().let {
                when (it) {
                    is LocationResult.Success -> it.data.locations.size
                    else -> 0
                }
            }
        val normalizedPosition = if (currentPos > count) count else currentPos
        if (currentPos > count) {
            WidgetPositionStore.setPosition(widgetId, normalizedPosition)
        }
        return normalizedPosition
    }

    private fun injectDependencies(context: Context) {
        app = context.applicationContext as App
        app.component().inject(this)
    }

    /**
     * Redraws one widget with a forecast pushed from the activity, but only when that widget shows
     * the same position the activity updated. The stored position is first clamped into 0..count
     * and written back when it changes: stored 4 with 2 locations becomes 2, and stored -1 becomes
     * 0. When the positions match, the widget is rendered as settled with loading false, which
     * also records a last-update time.
     */
    @SuppressLint("CheckResult")
    private fun setForecastFromActivity(
        context: Context,
        widgetId: Int,
        forecast: Forecast,
        forecastPositionFromActivity: Int
    ) {

        if (!::app.isInitialized) {
            injectDependencies(context)
        }

        // The count is derived the same way as in normalizePosition: a Success gives its list size
        // and anything else gives 0.
        val locationsCount = userLocationsUseCase.locations()
            .a(3, TimeUnit.SECONDS, p_2.b(LocationResult.Empty(null)))
            .a().let {
                when (it) {
                    is LocationResult.Success -> it.data.locations.size
                    else -> 0
                }
            }

        // The upper clamp runs before the lower one. With 0 locations, a stored 3 is first set to
        // 0 and then passes the second check unchanged.
        val currentWidgetDisplayingPosition = WidgetPositionStore.getPosition(widgetId).let {
            if (it > locationsCount) {
                WidgetPositionStore.setPosition(widgetId, locationsCount)
                locationsCount
            } else it
        }.let {
            if (it < 0) {
                WidgetPositionStore.setPosition(widgetId, 0)
                0
            } else it
        }

        a_2.b(
            "setForecastFromActivity %s %s %s %s",
            "widget id: $widgetId",
            "forecast location: " + forecast.location.name,
            "forecastFromActivityPosition $forecastPositionFromActivity",
            "currentWidgetDisplayingPosition normalized $currentWidgetDisplayingPosition"
        )

        a_2.c("current position for widget id: $widgetId is $currentWidgetDisplayingPosition")

        // Widgets showing any other position are left as they are by this call.
        if (forecastPositionFromActivity == currentWidgetDisplayingPosition) {
            a_2.b("This widget with id: $widgetId %s%s",
                "displays a forecast that corresponds to the updated forecasts that was received from the activity.",
                "Forecast position is: $forecastPositionFromActivity"
            )
            viewSetForecastAndSmallLoading(
                context,
                currentWidgetDisplayingPosition,
                forecast,
                widgetId,
                false
            )
        }
    }

    /**
     * This is the central refresh path. It decides whether to run, resolves the position to show
     * after an optional left or right step, subscribes to WidgetUpdater.update, and renders each
     * view state that stream emits. Without force it returns early unless
     * WidgetUpdater.isUpdateDue allows the update. Only onUpdate passes force false; boot, enable,
     * click and settings broadcasts all force.
     */
    private fun updateWidget(context: Context, appWidgetId: Int, direction: ClickDirection, force: Boolean) {
        if (!force && !WidgetUpdater.isUpdateDue(context, appWidgetId)) {
            return
        }

        // Injection comes after the due check, so an update that is skipped never triggers it.
        if (!::app.isInitialized) {
            injectDependencies(context)
        }

        val locationsCount = userLocationsUseCase.locations()
            .a(3, TimeUnit.SECONDS, p_2.b(LocationResult.Empty(null)))
            .a().let {
                when (it) {
                    is LocationResult.Success -> it.data.locations.size
                    else -> 0
                }
            }

        // Stepping past either end wraps around to the other end
        val position = normalizePosition(appWidgetId, locationsCount).let {
            when (direction) {
                ClickDirection.NON_APPLICABLE -> it
                // From 0 the position wraps to locationsCount, the last stop, so with 3 locations
                // 0 goes to 3. Any other position steps down by one, for example 2 to 1.
                ClickDirection.LEFT -> {
                    val newPosition = if (it != 0) it - 1 else locationsCount
                    // The new position is persisted before data is requested, so later clicks and
                    // activity pushes compare against it.
                    WidgetPositionStore.setPosition(
                        appWidgetId,
                        newPosition
                    )
                    newPosition
                }
                ClickDirection.RIGHT -> {
                    // The >= test sends a position at or past the count to 0: with 3 locations, 3
                    // goes to 0 and 1 goes to 2. With 0 locations, both directions stay at 0.
                    val newPosition = if (it >= locationsCount) 0 else it + 1
                    WidgetPositionStore.setPosition(
                        appWidgetId,
                        newPosition
                    )
                    newPosition
                }
            }
        }

        a_2.a("Current position displayed for widget with id: $appWidgetId is $position")
        // Builds the data stream for the chosen position from the injected use cases and mapper.
        // The first callback, which receives a b_2 value, draws the full-size loading layout
        // through viewShowBigLoading.
        val disposable = WidgetUpdater.update(favoriteLoadHelper, userLocationsUseCase, locatorUseCase,
            forecastUseCase, forecastToPresentationMapper,
            context, currentTimeProvider, schedulerProvider,
            position
        ).a(f_2<b_2> {
            a_2.c("Initnal loading without prev forecast for position $position")
            viewShowBigLoading(context, appWidgetId)
        })
            .b(g.a.b0.b_2.b())
            .a(g.a.u.c.a_2.a())
            .a(f_2<WidgetViewState> { viewState ->
                a_2.c("widgetViewStates: " + WidgetViewState.describe(viewState))
                // The view states are matched exhaustively. States that carry a forecast go to
                // viewSetForecastAndSmallLoading, Loading states go to viewShowBigLoading, and
                // errors go to one of the error layouts. Only the InProgress.Refreshing variants
                // pass loading true, which keeps the forecast visible with the small spinner while
                // the arrows and refresh are disabled.
                when (viewState) {
                    is Current -> {
                        // Cached variants are handled first; the else branch covers the live
                        // Forecast and InProgress states.
                        when (viewState) {
                            is Current.Cached -> {
                                when (viewState) {
                                    is Current.Cached.Forecast -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecast,
                                        appWidgetId,
                                        false
                                    )
                                    is Current.Cached.Error -> {
                                        // An Api error gets the layout whose message area sends
                                        // UPDATE. A Failure gets the layout whose message area
                                        // only opens the app.
                                        when (viewState) {
                                            is Current.Cached.Error.Api -> viewShowError(
                                                context,
                                                appWidgetId,
                                                position
                                            )
                                            is Current.Cached.Error.Failure -> viewShowErrorState(
                                                context,
                                                appWidgetId,
                                                position
                                            )
                                        }
                                    }
                                }
                            }
                            else -> {
                                when (viewState) {
                                    is Current.Forecast -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecastData, appWidgetId,
                                        false
                                    )
                                    is Current.InProgress.Refreshing -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecastData, appWidgetId,
                                        true
                                    )
                                    is Current.InProgress.Loading -> viewShowBigLoading(
                                        context,
                                        appWidgetId
                                    )
                                }
                            }
                        }
                    }
                    is Fallback -> {
                        // Fallback states add Location and Permissions errors, and both of those
                        // draw layouts that ignore the position.
                        when (viewState) {
                            is Fallback.Cached -> {
                                when (viewState) {
                                    is Fallback.Cached.Forecast -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecast, appWidgetId,
                                        false
                                    )
                                    is Fallback.Cached.Error.Other -> {
                                        // Other is the only error whose message is passed on, to
                                        // a_2.b, before drawing; it uses the same layout as a
                                        // Current Failure.
                                        a_2.b("Other error ${viewState.message}")
                                        viewShowErrorState(
                                            context,
                                            appWidgetId,
                                            position
                                        )
                                    }
                                    is Fallback.Cached.Error.Api -> viewShowError(
                                        context,
                                        appWidgetId,
                                        position
                                    )
                                    is Fallback.Cached.Error.Location -> viewShowLocationError(
                                        context,
                                        appWidgetId
                                    )
                                    is Fallback.Cached.Error.Permissions -> viewShowPermissionsDisabled(
                                        context,
                                        appWidgetId
                                    )
                                }
                            }
                            else -> {
                                when (viewState) {
                                    is Fallback.Forecast -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecast, appWidgetId,
                                        false
                                    )
                                    is Fallback.InProgress.Refreshing -> viewSetForecastAndSmallLoading(
                                        context,
                                        position,
                                        viewState.forecast, appWidgetId,
                                        true
                                    )
                                    is Fallback.InProgress.Loading -> viewShowBigLoading(
                                        context,
                                        appWidgetId
                                    )
                                }
                            }
                        }
                    }
                }
            }, f_2<Throwable> { t ->
                a_2.a(t)
            })

        // The value is stored under the widget id so onDeleted can later call e() on it.
        widget4x1Disposables.put(appWidgetId, disposable)
    }

    /**
     * Draws the full forecast layout for one widget and then applies either the settled look or
     * the refreshing look. The same loading flag goes to bindForecastClicks, so the arrows and
     * refresh are dimmed and made unclickable together.
     */
    private fun viewSetForecastAndSmallLoading(
        context: Context,
        currentWidgetDisplayingPosition: Int,
        forecast: Forecast,
        appWidgetId: Int,
        loading: Boolean
    ) {

        a_2.a("viewSetForecastAndSmallLoading id: $appWidgetId currentWidgetDisplayingPosition $currentWidgetDisplayingPosition")

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1)

        bindForecastClicks(
            context,
            appWidgetId,
            remoteViews,
            loading,
            currentWidgetDisplayingPosition
        )
        bindForecast(context, remoteViews, forecast, currentWidgetDisplayingPosition)

        // While refreshing, the arrows switch to transparent drawables and the refresh button
        // gives way to the progress bar. INVISIBLE is used instead of GONE so the row keeps its
        // layout space.
        if (loading) {
            remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_left_transparent)
            remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_right_transparent)
            remoteViews.setViewVisibility(R.id.widget_refresh, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE)
        } else {
            remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
            remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)
            remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE)
            // Only a settled render records the last-update time, so a refresh still in flight
            // does not count as an update.
            WidgetUpdater.saveLastUpdate(context, appWidgetId, System.currentTimeMillis())
        }

        // updateAppWidget replaces the widget's whole view set with this RemoteViews, which is why
        // every render rebuilds every click binding.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Switches to the separate loading layout. Only two taps are bound: the logo opens the app,
     * and the whole layout forces UPDATE for this widget.
     */
    private fun viewShowBigLoading(context: Context, appWidgetId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1_loading)

        bindLoadingClicks(context, appWidgetId, remoteViews)
        RemoteViewsHelper.applyLayout(context, remoteViews, R.id.widget_4x1_loading_layout)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * In this error layout, tapping the message area sends UPDATE for this widget and the logo and
     * separator open the app. The arrows keep working, so the user can move away from a failing
     * location.
     */
    private fun viewShowError(context: Context, appWidgetId: Int, currentWidgetDisplayingPosition: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1_error)

        val intentClick = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        // OPEN_APP carries no extras; a random request code gives each render its own
        // PendingIntent record.
        val appPendingIntent = PendingIntent.getBroadcast(context, Random.nextInt(), intentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        val refreshIntentClick = Intent(context, Widget_4x1::class.java).apply {
            action = UPDATE
            putExtra("WidgetId", appWidgetId)
        }

        // The widget id is used as the request code so each widget keeps its own UPDATE
        // PendingIntent. PendingIntent identity ignores extras, so with a shared code
        // FLAG_UPDATE_CURRENT would overwrite one widget's "WidgetId" with another's.
        val refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        // Position 0 picks widget_current_location__api_or_other_error_message_title; every other
        // position picks widget_error_message_title.
        val errorDesc =
            if (currentWidgetDisplayingPosition == 0)
            R.string.widget_current_location__api_or_other_error_message_title
            else R.string.widget_error_message_title

        remoteViews.setTextViewText(R.id.widget_error_description, context.getString(errorDesc))

        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.horizontal_separator, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, refreshPendingIntent)

        // The error layouts always set the solid arrow drawables, so the arrows look enabled here
        // even after a refreshing render.
        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val intentClickRight = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_RIGHT
            putExtra("WidgetId", appWidgetId)
        }

        // Reusing the widget id as the request code for UPDATE, CLICK_LEFT and CLICK_RIGHT does
        // not merge them, because intents with different actions never match as one PendingIntent.
        val rightPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickRight,
            PendingIntent
                .FLAG_UPDATE_CURRENT)

        val intentClickLeft = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_LEFT
            putExtra("WidgetId", appWidgetId)
        }

        val leftPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickLeft, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        RemoteViewsHelper.applyLayout(context, remoteViews, R.id.widget_4x1_error_layout)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Has the same bindings as viewShowError, including refresh on the message area, but always
     * shows the location-error message whatever the position.
     */
    private fun viewShowLocationError(context: Context, appWidgetId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1_error)

        remoteViews.setTextViewText(
            R.id.widget_error_description,
            context.getString(R.string.widget_current_location__location_error_message_title)
        )

        val intentClick = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        val appPendingIntent = PendingIntent.getBroadcast(context, Random.nextInt(), intentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        val refreshIntentClick = Intent(context, Widget_4x1::class.java).apply {
            action = UPDATE
            putExtra("WidgetId", appWidgetId)
        }

        val refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.horizontal_separator, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, refreshPendingIntent)

        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val intentClickRight = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_RIGHT
            putExtra("WidgetId", appWidgetId)
        }

        val rightPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickRight,
            PendingIntent
                .FLAG_UPDATE_CURRENT)

        val intentClickLeft = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_LEFT
            putExtra("WidgetId", appWidgetId)
        }

        val leftPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickLeft, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        RemoteViewsHelper.applyLayout(context, remoteViews, R.id.widget_4x1_error_layout)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Unlike the other error layouts, every tappable area here opens the app and none refreshes,
     * and the secondary description line is removed with GONE. The arrows still step between
     * locations.
     */
    private fun viewShowPermissionsDisabled(context: Context, appWidgetId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1_error)

        remoteViews.setTextViewText(
            R.id.widget_error_description,
            context.getString(R.string.widget_error_permissions_disabled)
        )

        remoteViews.setViewVisibility(R.id.widget_error_description_more, View.GONE)

        val intentClick = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        val appPendingIntent = PendingIntent.getBroadcast(context, Random.nextInt(), intentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.horizontal_separator, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_top_spacer, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, appPendingIntent)

        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val intentClickRight = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_RIGHT
            putExtra("WidgetId", appWidgetId)
        }

        val rightPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickRight,
            PendingIntent
                .FLAG_UPDATE_CURRENT)

        val intentClickLeft = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_LEFT
            putExtra("WidgetId", appWidgetId)
        }

        val leftPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickLeft, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        RemoteViewsHelper.applyLayout(context, remoteViews, R.id.widget_4x1_error_layout)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * This error layout serves Current Failure and Fallback Other. The message area opens the app
     * instead of refreshing.
     */
    private fun viewShowErrorState(context: Context, appWidgetId: Int, currentWidgetDisplayingPosition: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context.packageName, R.layout.view_widget4x1_error)

        val intentClick = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        val appPendingIntent = PendingIntent.getBroadcast(context, Random.nextInt(), intentClick, PendingIntent
            .FLAG_UPDATE_CURRENT)

        // Position 0 shows widget_current_location__location_error_message_title; every other
        // position shows widget_error_message_title.
        val errorDesc = if (currentWidgetDisplayingPosition == 0)
            R.string.widget_current_location__location_error_message_title
        else R.string.widget_error_message_title

        remoteViews.setTextViewText(R.id.widget_error_description, context.getString(errorDesc))
        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.horizontal_separator, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_top_spacer, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_error_messages_linear_container, appPendingIntent)

        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid)
        remoteViews.setImageViewResource(R.id.widget_next_right, R.drawable.widget_next_right_solid)

        val intentClickRight = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_RIGHT
            putExtra("WidgetId", appWidgetId)
        }

        val rightPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickRight,
            PendingIntent
                .FLAG_UPDATE_CURRENT)

        val intentClickLeft = Intent(context, Widget_4x1::class.java).apply {
            action = CLICK_LEFT
            putExtra("WidgetId", appWidgetId)
        }

        val leftPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentClickLeft, PendingIntent
            .FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

        RemoteViewsHelper.applyLayout(context, remoteViews, R.id.widget_4x1_error_layout)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Fills the forecast layout from the first day's details: location name, weather icon with the
     * day description as its content description, temperatures, date and wind. The temperature
     * lookups fall back to empty_string_response when dayForecasts is empty.
     */
    private fun bindForecast(context: Context, remoteViews: RemoteViews, forecast: Forecast, position: Int) {
        RemoteViewsHelper.applyLayout(context, remoteViews)
        val weatherCode = forecast.day(0).details().text().weatherCode()
        val weatherType = WeatherType.fromCode(weatherCode)

        remoteViews.setTextViewText(R.id.widget_location, forecast.location.name)
        remoteViews.setImageViewResource(R.id.widget_weather_icon, weatherType.let(ResourceHelper::weatherIcon))
        remoteViews.setContentDescription(R.id.widget_weather_icon,
            forecast.day(0).details().text().description())
        // At night the max slot shows the min_night_short string instead of a temperature, and
        // setTemperatures then sizes and colours that slot as a label.
        val max = if (forecast.isNight) {
            context.resources.getString(R.string.min_night_short)
        } else {
            forecast.dayForecasts.firstOrNull()?.details()?.text()?.maxTemp()
                ?: context.resources.getString(R.string.empty_string_response)
        }
        val min = forecast.dayForecasts.firstOrNull()?.details()?.text()?.minTemp()
            ?: context.resources.getString(R.string.empty_string_response)

        setTemperatures(remoteViews, forecast.isNight, max, min)
        // The last-updated text is hidden on every forecast render.
        remoteViews.setViewVisibility(R.id.widget_last_updated, View.GONE)
        remoteViews.setTextViewText(
            R.id.widget_date,
            DateFormatter.format(
                forecast.day(0).details().text().date(),
                0,
                forecast.timestampAt(0), false
            )
        )

        // Only position 0 shows the GPS icon. INVISIBLE keeps the icon's space, so the name and
        // date do not shift between positions.
        if (position == 0) {
            remoteViews.setViewVisibility(R.id.widget_gps_icon, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_gps_icon, View.INVISIBLE)
        }
        // Wind
        remoteViews.setTextViewText(
            R.id.widget_wind_speed, forecast
                .day(0)
                .details()
                .text()
                .windSpeed()
        )

        remoteViews.setImageViewResource(
            R.id.widget_wind_icon,
            forecast.day(0).details().text().windDirection().let(ResourceHelper::windIcon)
        )
    }

    /**
     * Used only for the loading layout, whose root view takes the refresh tap. The OPEN_APP intent
     * gets a random request code, as it does in the other layouts.
     */
    private fun bindLoadingClicks(
        context: Context,
        appWidgetId: Int,
        remoteViews: RemoteViews
    ) {
        val intentClick = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        val appPendingIntent =
            PendingIntent.getBroadcast(context, Random.nextInt(), intentClick, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)

        val refreshIntentClick = Intent(context, Widget_4x1::class.java).apply {
            action = UPDATE
            putExtra("WidgetId", appWidgetId)
        }

        val refreshPendingIntent =
            PendingIntent.getBroadcast(context, appWidgetId, refreshIntentClick, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.widget_4x1_loading_layout, refreshPendingIntent)
    }

    /**
     * Binds taps on the forecast layout. The logo opens the app plainly, and the today block and
     * the name-and-date block open it at this position. When not loading, the arrows step between
     * locations and the refresh button forces UPDATE. While loading, those three receive null,
     * which clears their PendingIntents so taps do nothing during a refresh.
     */
    private fun bindForecastClicks(
        context: Context,
        appWidgetId: Int,
        remoteViews: RemoteViews,
        loading: Boolean,
        position: Int
    ) {
        val intentClickOpenCurrentEmptyActivity = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP
        }

        val appPendingIntent = PendingIntent.getBroadcast(
            context, Random.nextInt(),
            intentClickOpenCurrentEmptyActivity, PendingIntent
                .FLAG_UPDATE_CURRENT
        )

        // This intent carries the position as an extra. The random request code makes it very
        // unlikely that two widgets share one PendingIntent, where FLAG_UPDATE_CURRENT would
        // rewrite the first widget's position with the second's.
        val intentClickOpenSpecificForecast = Intent(context, Widget_4x1::class.java).apply {
            action = OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST
            putExtra(
                OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION,
                position
            )
        }
        val appSpecificForecastPendingIntent =
            PendingIntent.getBroadcast(
                context, Random.nextInt(), intentClickOpenSpecificForecast,
                PendingIntent
                    .FLAG_UPDATE_CURRENT
            )

        remoteViews.setOnClickPendingIntent(R.id.widget_logo, appPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.forecast_for_today, appSpecificForecastPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.location_name_and_date, appSpecificForecastPendingIntent)

        if (loading) {
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, null)
            remoteViews.setOnClickPendingIntent(R.id.widget_next_left, null)
            remoteViews.setOnClickPendingIntent(R.id.widget_next_right, null)
        } else {
            val intentClickRight = Intent(context, Widget_4x1::class.java).apply {
                action = CLICK_RIGHT
                putExtra("WidgetId", appWidgetId)
            }

            val rightPendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, intentClickRight, PendingIntent.FLAG_UPDATE_CURRENT)

            val intentClickLeft = Intent(context, Widget_4x1::class.java).apply {
                action = CLICK_LEFT
                putExtra("WidgetId", appWidgetId)
            }

            val leftPendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, intentClickLeft, PendingIntent.FLAG_UPDATE_CURRENT)

            remoteViews.setOnClickPendingIntent(R.id.widget_next_left, leftPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.widget_next_right, rightPendingIntent)

            val refreshIntentClick = Intent(context, Widget_4x1::class.java).apply {
                action = UPDATE
                putExtra("WidgetId", appWidgetId)
            }

            val refreshPendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, refreshIntentClick, PendingIntent.FLAG_UPDATE_CURRENT)

            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent)
        }
    }

    /**
     * Sizes and colours the two temperature texts. A string matched by isThreeDigits scales to
     * 0.85 of its base size, one matched by isTwoDigits scales to 0.8, and anything else stays at
     * 1; the three-digit check runs first. For example, a 40 px base with a two-digit string gives
     * 32 px.
     */
    private fun setTemperatures(views: RemoteViews, isNight: Boolean, max: String, min: String) {
        val maxTextSizeScale = when {
            max.isThreeDigits() -> 0.85f
            max.isTwoDigits() -> 0.8f
            else -> 1f
        }

        // At night the max slot uses the min-temperature label size and white_opacity_70; by day
        // it uses the max-temperature size and white.
        val adjustedTextSize = ResourceHelper.dimension(
            if (isNight) R.dimen.widget_min_temperature_label_text_size else R.dimen.widget_max_temperature_text_size
        ) * maxTextSizeScale

        views.setTextColor(
            R.id.widget_max_temperature,
            ResourceHelper.color(if (isNight) R.color.white_opacity_70 else R.color.white)
        )

        // The size is applied in pixels, so the scaled dimension value is used as-is with no
        // further density conversion.
        views.setTextViewTextSize(R.id.widget_max_temperature, TypedValue.COMPLEX_UNIT_PX, adjustedTextSize)

        views.setTextViewText(R.id.widget_max_temperature, max)

        // The min text is scaled by the same rule but always from the min-temperature base size,
        // day or night.
        val minTextSizeScale = when {
            min.isThreeDigits() -> 0.85f
            min.isTwoDigits() -> 0.8f
            else -> 1f
        }

        views.setTextViewTextSize(
            R.id.widget_min_temperature,
            TypedValue.COMPLEX_UNIT_PX,
            ResourceHelper.dimension(R.dimen.widget_min_temperature_text_size) * minTextSizeScale
        )

        views.setTextViewText(R.id.widget_min_temperature, min)
    }

    /**
     * For each removed widget, calls e() on its stored value and drops the map entry. Ids with no
     * entry are skipped, and a null array does nothing.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { widgetId ->
            widget4x1Disposables[widgetId]?.let { disposable ->
                disposable.e()
                widget4x1Disposables.remove(widgetId)
            }
        }
        a_2.c("widget4x1Disposables size ${widget4x1Disposables.size}")
        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Forces a draw of every instance of this provider; a null context ends the method early.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) {
            a_2.b("Widget enabled but context was null. Nothing to do.")
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // All ids for this provider are looked up here, because onEnabled receives none.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
        ids.forEach { id ->
            updateWidget(context, id, ClickDirection.NON_APPLICABLE, true)
        }
    }

    /**
     * Works in two passes. A boot broadcast first redraws every instance, and then the action is
     * matched again against this provider's own actions. super.onReceive runs at the end, except
     * in the activity branch's two early returns, which call it themselves. This lets standard
     * widget broadcasts still reach onUpdate, onEnabled and onDeleted.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        a_2.c("onReceive, intent action: %s", action)

        if (action != null) {
            when (action) {
                Intent.ACTION_BOOT_COMPLETED -> {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
                    appWidgetIds.forEach { appWidgetId ->
                        updateWidget(context, appWidgetId, ClickDirection.NON_APPLICABLE, true)
                    }
                }
            }

            // Only UPDATE, CLICK_LEFT and CLICK_RIGHT use this id; the activity branch requires it
            // to be absent.
            val appWidgetId = intent.getIntExtra("WidgetId", WIDGET_ID_NOT_SET)

            when (action) {
                // Because UPDATE forces, a tap on refresh bypasses isUpdateDue.
                UPDATE -> {
                    a_2.d("onReceive, int extra for widget id: %s", appWidgetId)
                    updateWidget(context, appWidgetId, ClickDirection.NON_APPLICABLE, true)
                }
                UPDATE_4X1_WIDGET_WITH_DATA_FROM_ACTIVITY -> {
                    // When an id is present, the branch hands the intent to super and returns
                    // without drawing anything.
                    if (appWidgetId != WIDGET_ID_NOT_SET) {
                        a_2.b("Id for this action should not be set. Sending invalid means address all the 4x1 widgets")
                        super.onReceive(context, intent)
                        return
                    }

                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
                    if (appWidgetIds.isEmpty()) {
                        a_2.c("No 4x1 widgets installed.")
                        super.onReceive(context, intent)
                        return
                    }

                    val forecastFromActivity =
                        intent.getParcelableExtra<Forecast>("ForecastData")
                    val forecastPositionFromActivity =
                        intent.getIntExtra("ForecastPosition", FORECAST_POSITION_NOT_SET)
                    // Both extras must be present. Each installed widget then decides in
                    // setForecastFromActivity whether it shows that position.
                    if (forecastFromActivity != null && forecastPositionFromActivity != FORECAST_POSITION_NOT_SET) {
                        for(widgetId in appWidgetIds) {
                            setForecastFromActivity(context, widgetId, forecastFromActivity, forecastPositionFromActivity)
                        }
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
                // context rather than from an activity.
                OPEN_APP -> {
                    context.startActivity(
                        Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                // Passes the tapped position on to MainActivity under a separate extra key. When
                // the position is missing, nothing is started.
                OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST -> {
                    val forecastPositionToOpen = intent.getIntExtra(
                        OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION,
                        FORECAST_POSITION_NOT_SET
                    )
                    if (forecastPositionToOpen != FORECAST_POSITION_NOT_SET) {
                        context.startActivity(
                            Intent(context, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(
                                    OPEN_APP_FROM_4X1_WIDGET_AT_SPECIFIC_FORECAST_POSITION_EXTRA_ID,
                                    forecastPositionToOpen
                                )
                        )
                    }
                }
                // Left and right taps force the update, so stepping never waits on isUpdateDue.
                CLICK_LEFT -> updateWidget(context, appWidgetId, ClickDirection.LEFT, true)
                CLICK_RIGHT -> updateWidget(context, appWidgetId, ClickDirection.RIGHT, true)
                // Transparency and temperature-unit changes both redraw every instance with force.
                UPDATE_TRANSPARENCY -> {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
                    if (appWidgetIds.isEmpty()) {
                        a_2.c("No 4x1 widgets installed.")
                    } else {
                        appWidgetIds.forEach { widgetId ->
                            updateWidget(context, widgetId, ClickDirection.NON_APPLICABLE, true)
                        }
                    }
                }
                UPDATE_TEMP_UNIT -> {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
                    appWidgetIds.forEach { id ->
                        updateWidget(context, id, ClickDirection.NON_APPLICABLE, true)
                    }
                }
            }
        }
        super.onReceive(context, intent)
    }

    /**
     * This is the only caller that passes force false, so system-scheduled updates run for an id
     * only when WidgetUpdater.isUpdateDue allows it.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { id ->
            updateWidget(context, id, ClickDirection.NON_APPLICABLE, false)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
