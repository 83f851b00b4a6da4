/*
 * Draws a 2x1 home-screen weather widget and handles the broadcasts that drive it. Platform
 * callbacks and the string actions in onReceive all lead to loadForecast for each widget id. A
 * forecast pushed with the intent is drawn at once. Otherwise the injected use cases go to
 * WidgetUpdater.loadViewStates, and each WidgetViewState it emits is sent to updateWidget or one
 * of the show* methods. Each view method builds a fresh RemoteViews, attaches click PendingIntents
 * that target this same receiver, and replaces the widget's views. Injected fields are set only by
 * initApp.
 */
package bbc.mobile.weather

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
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
import bbc.mobile.weather.util.ResourceHelper
import bbc.mobile.weather.util.StringUtils
import bbc.mobile.weather.widget.RemoteViewsHelper
import bbc.mobile.weather.widget.WidgetUpdater
import bbc.mobile.weather.widget.WidgetViewState
import bbc.mobile.weather.widget.WidgetViewState.CurrentLocation
import bbc.mobile.weather.widget.WidgetViewState.SavedLocation
import core.app.domain.usecase.ForecastUseCase
import core.app.domain.usecase.LocatorUseCase
import core.app.domain.usecase.UserLocationsUseCase
import g.a.x.f_2
import p.a.a_2
import kotlin.random.Random

class Widget_2x1 : AppWidgetProvider() {

    /**
     * All injected fields stay unset until initApp runs, and reading one earlier throws. For that
     * reason loadForecast checks ::app before it uses any of them.
     */
    @javax.inject.Inject
    lateinit var schedulerProvider: SchedulerProvider

    @javax.inject.Inject
    lateinit var currentTimeProvider: TimeProvider

    @javax.inject.Inject
    lateinit var favoriteLoadHelper: FavoriteLoadHelper

    @javax.inject.Inject
    lateinit var forecastUseCase: ForecastUseCase

    @javax.inject.Inject
    lateinit var locatorUseCase: LocatorUseCase

    @javax.inject.Inject
    lateinit var userLocationsUseCase: UserLocationsUseCase

    @javax.inject.Inject
    lateinit var forecastToPresentationMapper: ForecastToPresentationMapper

    private lateinit var app: App

    /**
     * Holds, for each appWidgetId, the value returned by the last load chain started for it. A new
     * load for the same id overwrites the entry, and onDeleted consumes and removes it.
     */
    private val widget2x1Disposables: MutableMap<Int, g.a.v.b_2> = hashMapOf()

    private fun initApp(context: Context) {
        app = context.applicationContext as App
        app.dependencies.inject(this)
    }

    /**
     * Gets one widget's content by one of two paths. A non-null forecast is drawn directly, with
     * no injected field and no update gate involved. A null forecast starts a load through
     * WidgetUpdater whose emitted states are drawn as they arrive.
     */
    private fun loadForecast(context: Context, appWidgetId: Int, forecast: Forecast?, forceUpdate: Boolean) {

        // This path comes from the activity broadcast. It passes loading=false, so updateWidget
        // also records a new last-update time.
        if (forecast != null) {
            a_2.c("Current location Forecast from activity received. Id: $appWidgetId")

            val appWidgetManager = AppWidgetManager.getInstance(context)
            updateWidget(context, appWidgetManager, appWidgetId, forecast, false)
        } else {

            // Unless the caller forces it, WidgetUpdater.shouldUpdate can skip the reload.
            // onUpdate passes false here, while user refreshes, boot, enable and settings
            // broadcasts pass true.
            if (!forceUpdate && !WidgetUpdater.shouldUpdate(context, appWidgetId)) {
                return
            }

            // The injected use cases below need injection to have happened, and this receiver may
            // reach here without it.
            if (!::app.isInitialized) {
                initApp(context)
            }

            val disposable = WidgetUpdater.loadViewStates(
                favoriteLoadHelper,
                userLocationsUseCase,
                locatorUseCase,
                forecastUseCase,
                forecastToPresentationMapper,
                context,
                currentTimeProvider,
                schedulerProvider,
                0
            )
                    .a(f_2<g.a.v.b_2> {
                        // This callback puts the loading layout on the widget. Later states then
                        // replace it.
                        a_2.c("Initnal loading without prev forecast")
                        showLoading(context, appWidgetId)
                    })
                    .b(g.a.b0.b_2.b())
                    .a(g.a.u.c.a_2.a())
                    .a(f_2<WidgetViewState> { viewState ->
                        a_2.c("widgetViewStates: ${WidgetViewState.describe(viewState)}")

                        // Every leaf state ends in exactly one call that replaces the widget's
                        // views. For example, CurrentLocation.Loaded.Failure.PermissionDenied
                        // shows the permission error, whose taps open the app instead of
                        // refreshing.
                        when (viewState) {
                            is CurrentLocation -> when (viewState) {
                                is CurrentLocation.Loaded -> when (viewState) {
                                    is CurrentLocation.Loaded.Success -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, false)
                                    is CurrentLocation.Loaded.Failure -> when (viewState) {
                                        is CurrentLocation.Loaded.Failure.Api -> showGenericError(context, appWidgetId)
                                        is CurrentLocation.Loaded.Failure.Other -> {
                                            // Only this failure branch records its error before
                                            // showing the error layout.
                                            a_2.b("Other error ${viewState.error}")
                                            showApiError(context, appWidgetId)
                                        }
                                        is CurrentLocation.Loaded.Failure.Location -> showLocationError(context, appWidgetId)
                                        is CurrentLocation.Loaded.Failure.PermissionDenied -> showPermissionError(context, appWidgetId)
                                    }
                                }
                                is CurrentLocation.Cached -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, false)
                                is CurrentLocation.Loading.WithForecast -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, true)
                                is CurrentLocation.Loading.Empty -> showLoading(context, appWidgetId)
                            }
                            is SavedLocation -> when (viewState) {
                                is SavedLocation.Loaded -> when (viewState) {
                                    is SavedLocation.Loaded.Success -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, false)
                                    is SavedLocation.Loaded.Failure -> when (viewState) {
                                        is SavedLocation.Loaded.Failure.Api -> showGenericError(context, appWidgetId)
                                        is SavedLocation.Loaded.Failure.Other -> showApiError(context, appWidgetId)
                                    }
                                }
                                is SavedLocation.Cached -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, false)
                                is SavedLocation.Loading.WithForecast -> updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, viewState.forecast, true)
                                is SavedLocation.Loading.Empty -> showLoading(context, appWidgetId)
                            }
                        }
                    }, f_2<Throwable> {
                        // A Throwable reaching this callback is only recorded. The widget keeps
                        // whatever views were last set.
                        a_2.a(it)
                    })
            // The entry is keyed by widget id, so onDeleted can find it when that widget is
            // removed.
            widget2x1Disposables[appWidgetId] = disposable
        }
    }

    /**
     * Each id goes through the gated path (forceUpdate=false), so a periodic update may leave a
     * widget unchanged if WidgetUpdater says it is not due.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            a_2.c("widget id: %s", appWidgetId)
            loadForecast(context, appWidgetId, null, false)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Replaces the widget with the full forecast layout. Because updateAppWidget replaces the
     * whole view set, clicks, text, icon, sizes and visibility must all be set on this new
     * RemoteViews each time.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, forecast: Forecast, loading: Boolean) {

        val views = RemoteViews(context.packageName, R.layout.view_widget2x1)
        // The loading flag also decides whether the refresh button gets a PendingIntent, so the
        // button has no click while the spinner shows.
        setClickIntentsWithRefresh(context, appWidgetId, views, loading)

        val resources = context.resources

        bindForecast(context, views, forecast, resources)

        when {
            // While loading, the progress bar takes the refresh button's place, and the
            // last-update time is left unchanged.
            loading -> {
                views.setViewVisibility(R.id.widget_refresh, View.INVISIBLE)
                views.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE)

            }
            else -> {
                views.setViewVisibility(R.id.widget_refresh, View.VISIBLE)
                views.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE)
                // The update time is stored only for a final forecast. It is kept by the same
                // WidgetUpdater helper whose shouldUpdate gates later loads.
                WidgetUpdater.saveLastUpdateTime(context, appWidgetId, System.currentTimeMillis())
            }
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Reads only the first day of the forecast. With an empty days list, the icon falls back to
     * CLEAR_SKY, both temperature slots show the empty_string_response text, and no content
     * description is set.
     */
    private fun bindForecast(context: Context, views: RemoteViews, forecast: Forecast, resources: Resources) {

        val firstForecast = forecast.days.getOrNull(0)
        // WeatherType.fromId turns the first day's weatherTypeId into the type that ResourceHelper
        // maps to a drawable below.
        val icon = firstForecast?.let { WeatherType.fromId(it.summary.report.weatherTypeId) } ?: WeatherType.CLEAR_SKY
        val location = forecast.location.name
        val iconContentDescription = firstForecast?.summary?.report?.weatherDescription

        // The background is set before the text and images, on the same RemoteViews that
        // updateWidget later sends.
        RemoteViewsHelper.setupBackground(context, views)
        with(views) {
            setTextViewText(R.id.widget_location, location)

            ResourceHelper.getWeatherIcon(icon).let {
                setImageViewResource(R.id.widget_weather_icon, it)
            }

            // At night the upper temperature slot shows a label instead of a maximum
            val maxTemperature = when {
                forecast.isNight -> resources.getString(R.string.min_night_short)
                else -> forecast.days.firstOrNull()?.summary?.report?.maxTemperature ?: resources.getString(R.string.empty_string_response)
            }

            // The lower slot always shows the minimum, by day and by night, with the same fallback
            // text when no day exists.
            val minTemperature = forecast.days.firstOrNull()?.summary?.report?.minTemperature
                    ?: resources.getString(R.string.empty_string_response)

            // Sizing and colour depend on isNight, so the flag is passed along with the two
            // strings.
            bindTemperatures(this, forecast.isNight, maxTemperature, minTemperature)

            // The content description is set only when the first day has a weatherDescription.
            // Otherwise whatever the layout declares stays in place.
            iconContentDescription?.let {
                setContentDescription(R.id.widget_weather_icon, it)
            }
        }
    }

    /**
     * Shrinks the text of long temperature strings so they fit. A string matching hasThreeDigits
     * is scaled by 0.85. Otherwise, one matching isNegativeTwoDigits is scaled by 0.8. With a base
     * dimension of 40px, those give 34px and 32px.
     */
    private fun bindTemperatures(views: RemoteViews, isNight: Boolean, maxTemperature: String, minTemperature: String) {
        val maxTemperatureTextSizeMultiplier = when {
            // The three-digit check runs first, so a string matching both checks gets 0.85.
            StringUtils.hasThreeDigits(maxTemperature) -> 0.85f
            StringUtils.isNegativeTwoDigits(maxTemperature) -> 0.8f
            else -> 1f
        }

        // set max temperature
        val maxTextSizeSpValue = ResourceHelper.getDimension(when {
            // At night the upper slot holds the label text, so it uses the label dimension. The
            // multiplier is then worked out from that label string, not from a number.
            isNight -> R.dimen.widget2x1_min_temperature_label_text_size
            else -> R.dimen.widget2x1_max_temperature_text_size
        }) * maxTemperatureTextSizeMultiplier
        // At night the upper slot is drawn in the white_opacity_70 colour instead of plain white.
        views.setTextColor(R.id.widget_max_temperature, ResourceHelper.getColor(if (isNight) R.color.white_opacity_70 else R.color.white))
        // ResourceHelper.getDimension returns a value that is passed in COMPLEX_UNIT_PX, so the
        // size is applied without further scaling.
        views.setTextViewTextSize(R.id.widget_max_temperature, TypedValue.COMPLEX_UNIT_PX, maxTextSizeSpValue)
        views.setTextViewText(R.id.widget_max_temperature, maxTemperature)

        // set min temperature
        val minTemperatureTextSizeMultiplier = when {
            StringUtils.hasThreeDigits(minTemperature) -> 0.85f
            StringUtils.isNegativeTwoDigits(minTemperature) -> 0.8f
            else -> 1f
        }
        // The minimum always uses the min dimension, whatever the value of isNight.
        val minTextSizeSpValue = ResourceHelper.getDimension(R.dimen.widget2x1_min_temperature_text_size) * minTemperatureTextSizeMultiplier
        views.setTextViewTextSize(R.id.widget_min_temperature, TypedValue.COMPLEX_UNIT_PX, minTextSizeSpValue)
        views.setTextViewText(R.id.widget_min_temperature, minTemperature)
    }

    /**
     * Wires three tap targets on the forecast layout. The logo opens the app, the whole layout
     * opens it at the current location, and the refresh button sends a user update for this widget
     * id.
     */
    private fun setClickIntentsWithRefresh(context: Context, appWidgetId: Int, views: RemoteViews, loading: Boolean) {
        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            // A random request code gives this PendingIntent its own slot, so it does not match
            // one created with another code and the same action.
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Clicking the widget opens the app at the current location
        val openAppAtCurrentLocationOnWidgetClickIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget at the current location"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val refreshPendingIntent = when {
            // A null PendingIntent leaves the refresh button with no click action during loading.
            loading -> null
            else -> Intent(context, Widget_2x1::class.java).run {
                action = "Widget 2x1 user update"
                putExtra("WidgetId", appWidgetId)
                // The widget id is the request code. Widget 7's refresh intent therefore uses code
                // 7 and carries WidgetId 7, and FLAG_UPDATE_CURRENT keeps that extra current.
                // onReceive then calls loadForecast(context, 7, null, true).
                PendingIntent.getBroadcast(context, appWidgetId, this, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }

        with(views) {
            setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_layout, openAppAtCurrentLocationOnWidgetClickIntent)
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
        }
    }

    /**
     * Tap setup for the loading layout, which has only the logo and the layout itself as targets.
     */
    private fun setClickIntents(context: Context, appWidgetId: Int, views: RemoteViews) {
        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Clicking the loading layout requests a refresh of this widget
        val refreshPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Widget 2x1 user update"
            putExtra("WidgetId", appWidgetId)
            PendingIntent.getBroadcast(context, appWidgetId, this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        with(views) {
            // Attach an on-click listener to the icon
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_2x1_loading_layout, refreshPendingIntent)
        }
    }

    /**
     * Called with a nullable context. When present, every existing 2x1 widget is force-reloaded,
     * bypassing shouldUpdate.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        when {
            context == null -> a_2.b("Widget enabled but context was null. Nothing to do.")
            else -> {
                val componentName = ComponentName(context, Widget_2x1::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Ids are looked up by this class's ComponentName, so only widgets of this
                // provider are reloaded.
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

                appWidgetIds.forEach { widgetId ->
                    loadForecast(context, widgetId, null, true)
                }
            }
        }
    }

    /**
     * Replaces the widget with the loading layout. It is used both by the load chain's first
     * callback and for the Loading.Empty states.
     */
    private fun showLoading(context: Context, widgetId: Int) {
        val loadingViews = RemoteViews(context.packageName, R.layout.view_widget2x1_loading)
        setClickIntents(context, widgetId, loadingViews)
        // The extra id tells RemoteViewsHelper which root view of this layout gets the background.
        RemoteViewsHelper.setupBackground(context, loadingViews, R.id.widget_2x1_loading_layout)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, loadingViews)
    }

    /**
     * The error layout for a location failure. Tapping the description area or the spacers sends a
     * user update for this widget, and tapping the logo opens the app.
     */
    private fun showLocationError(context: Context, widgetId: Int) {
        val errorViews = RemoteViews(context.packageName, R.layout.view_widget2x1_error)
        errorViews.setTextViewText(R.id.widget_error_description, context.getString(R.string.widget_current_location__location_error_message_title))

        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val refreshPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Widget 2x1 user update"
            putExtra("WidgetId", widgetId)
            // As in the forecast layout, the widget id is the request code, so each widget keeps
            // its own refresh intent and extra.
            PendingIntent.getBroadcast(context, widgetId, this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        with(errorViews) {
            setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description_more, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_bottom_spacer, refreshPendingIntent)
            // Attach an on-click listener to the icon
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
        }

        RemoteViewsHelper.setupBackground(context, errorViews, R.id.widget_2x1_error_layout)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, errorViews)
    }

    /**
     * Same layout and tap wiring as showLocationError, with the api_or_other message.
     */
    private fun showGenericError(context: Context, widgetId: Int) {
        val errorViews = RemoteViews(context.packageName, R.layout.view_widget2x1_error)
        errorViews.setTextViewText(R.id.widget_error_description, context.getString(R.string.widget_current_location__api_or_other_error_message_title))

        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val refreshPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Widget 2x1 user update"
            putExtra("WidgetId", widgetId)
            PendingIntent.getBroadcast(context, widgetId, this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        with(errorViews) {
            setOnClickPendingIntent(R.id.widget_error_top_spacer, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description_more, refreshPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_bottom_spacer, refreshPendingIntent)
            // Attach an on-click listener to the icon
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
        }

        RemoteViewsHelper.setupBackground(context, errorViews, R.id.widget_2x1_error_layout)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, errorViews)
    }

    /**
     * The description_more view is hidden, and every tap target opens the app instead of
     * refreshing this widget.
     */
    private fun showPermissionError(context: Context, widgetId: Int) {
        val errorViews = RemoteViews(context.packageName, R.layout.view_widget2x1_error)
        errorViews.setTextViewText(R.id.widget_error_description, context.getString(R.string.widget_error_permissions_disabled))

        errorViews.setViewVisibility(R.id.widget_error_description_more, View.GONE)


        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        with(errorViews) {
            setOnClickPendingIntent(R.id.widget_error_top_spacer, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description_more, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_bottom_spacer, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
        }

        RemoteViewsHelper.setupBackground(context, errorViews, R.id.widget_2x1_error_layout)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, errorViews)
    }

    /**
     * Uses the same message as showGenericError, but every tap target opens the app and none of
     * them refreshes the widget.
     */
    private fun showApiError(context: Context, widgetId: Int) {
        val errorViews = RemoteViews(context.packageName, R.layout.view_widget2x1_error)
        errorViews.setTextViewText(R.id.widget_error_description, context.getString(R.string.widget_current_location__api_or_other_error_message_title))

        val openAppPendingIntent = Intent(context, Widget_2x1::class.java).run {
            action = "Open app from 2x1 widget"
            PendingIntent.getBroadcast(context, Random.nextInt(), this, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        with(errorViews) {
            setOnClickPendingIntent(R.id.widget_error_top_spacer, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_description_more, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_error_bottom_spacer, openAppPendingIntent)
            setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent)
        }

        RemoteViewsHelper.setupBackground(context, errorViews, R.id.widget_2x1_error_layout)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, errorViews)
    }

    /**
     * A null id array is skipped. For each id, the stored chain result gets .e() called and then
     * its entry is removed, so the logged size reflects what remains.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            widget2x1Disposables[it]?.e()
            widget2x1Disposables.remove(it)
        }

        a_2.c("widget2x1Disposables size ${widget2x1Disposables.size}")
        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Each action check below is a separate if, not an else-if, so an intent runs only the branch
     * whose action string it matches. super.onReceive runs at the end so that AppWidgetProvider
     * still dispatches the standard widget broadcasts to onUpdate, onEnabled and onDeleted.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        a_2.e("onReceive, intent action: %s", action)
        if (action != null) {
            // After a reboot, every widget of this provider is force-reloaded.
            if (Intent.ACTION_BOOT_COMPLETED == action) {
                val componentName = ComponentName(context, Widget_2x1::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                appWidgetIds.forEach { widgetId ->
                    loadForecast(context, widgetId, null, true)
                }
            }
            if ("Widget 2x1 user update" == action) {
                val path = "appWidgetId"
                // -121 marks an intent sent without a widget id
                val appWidgetId = intent.getIntExtra("WidgetId", 0xffffff87.toInt())
                a_2.d("$path : $appWidgetId")
                when (appWidgetId) {
                    0xffffff87.toInt() -> {
                        a_2.b("When sending intent with action Widget 2x1 user update %s", "make sure that a widget Id is also included in the intent extras.")
                        // The early return skips every later check, so super.onReceive is called
                        // here first to keep the standard dispatch.
                        super.onReceive(context, intent)
                        return
                    }
                    else -> loadForecast(context, appWidgetId, null, true)
                }
            }

            // Pushes a forecast from the activity to all 2x1 widgets without loading anything, but
            // only when it is at position 0. A missing ForecastPosition reads as -1, and a missing
            // forecast reads as null, and either one changes nothing.
            if ("Widget 2x1 update from Activity with data" == action) {
                val componentName = ComponentName(context, Widget_2x1::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                val forecast: Forecast? = intent.getParcelableExtra("ForecastData")
                val forecastPosition = intent.getIntExtra("ForecastPosition", -1)
                if (forecast != null) {
                    a_2.d("forecast exists and location is ${forecast.location.name}")
                    a_2.d("forecastPosition $forecastPosition")
                    if (forecastPosition == 0) {
                        appWidgetIds.forEach { widgetId ->
                            a_2.d("appWidgetId : $widgetId")
                            // With a non-null forecast, loadForecast draws it at once and ignores
                            // the forceUpdate flag.
                            loadForecast(context, widgetId, forecast, false)
                        }
                    }
                }
            }
            // Open MainActivity on widget click
            if ("Open app from 2x1 widget" == action) {
                // A receiver has no activity task, so starting an activity from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                val mainActivityIntent = Intent(context, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(mainActivityIntent)
            }
            // Open MainActivity on widget click with targeting current location
            if ("Open app from 2x1 widget at the current location" == action) {
                val mainActivityIntent = Intent(context, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("Open app from 4x1 widget at specific forecast position MainActivity targeting intent", 0)
                context.startActivity(mainActivityIntent)
            }
            // The transparency and temperature unit broadcasts both force-reload every widget.
            // This one only adds a record when no 2x1 widgets exist.
            if ("Transparency Update for 2x1 widget" == action) {
                val componentName = ComponentName(context, Widget_2x1::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (appWidgetIds.isEmpty()) {
                    a_2.c("No 2x1 widgets installed.")
                } else {
                    appWidgetIds.forEach { widgetId ->
                        loadForecast(context, widgetId, null, true)
                    }
                }
            }
            if ("Temperature Unit Update for 2x1 widget" == action) {
                val componentName = ComponentName(context, Widget_2x1::class.java)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                appWidgetIds.forEach {
                    loadForecast(context, it, null, true)
                }
            }
        }
        // Runs for every non-returning path, including intents with a null action.
        super.onReceive(context, intent)
    }

    companion object
}
