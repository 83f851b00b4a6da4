/*
 * Resolves one dependency per call: the index fixed at construction picks a branch of get(), which
 * pulls that branch's inputs from fields of providers, builds the object and returns it as Any?,
 * leaving the caller to cast. get() keeps no state of its own. Each call on a branch that
 * constructs builds a fresh object. Branches that only read a provider, a holder or a singleton
 * hand back whatever that source yields. Branch 22 wraps this factory in a ProviderSwitch, and any
 * index outside 0 to 31 ends in an AssertionError.
 */
package unnamed

import android.app.UiModeManager
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.accessibility.AccessibilityManager
import bbc.mobile.weather.core.data.local.ForecastDatabase
import bbc.mobile.weather.core.data.local.WeatherDatabase
import java.io.File
import java.util.concurrent.ScheduledExecutorService

// Switching provider: builds the dependency selected by [index].
class ProviderFactory(val providers: AppProviders, val index: Int) : Provider2 {
    /**
     * Every branch returns directly, so none falls through to the next. Each as cast throws
     * ClassCastException if a provider yields an object of another type. Because the target types
     * are non-null, the cast also throws if the provider yields null.
     */
    override fun get(): Any? {
        when (index) {
            0 -> {
                val context = providers.context.get() as Context
                // Inputs come only through the providers fields; no branch calls another branch of
                // this when directly.
                val pushNotificationFactory = providers.pushNotificationFactory.get() as PushNotificationFactory
                val locationRepository = providers.locationRepository.get() as LocationRepository
                val clipboardManager = providers.clipboardManager.get() as ClipboardManager
                val clipboardHelper = providers.clipboardHelper.get() as ClipboardHelper
                // The constructor order differs from the fetch order: clipboardManager is passed
                // before locationRepository.
                val i = ClipboardController(context, pushNotificationFactory, clipboardManager, locationRepository, clipboardHelper)
                return i
            }
            1 -> {
                // Returns the holder's value as it stands, with nothing built here.
                val i = providers.providerHolder.value
                return i
            }
            2 -> {
                val context = providers.context.get() as Context
                val preferenceStore = providers.preferenceStore.get() as PreferenceStore
                val apiFetcher = providers.apiFetcher.get() as ApiFetcher
                val searchService = providers.searchService.get() as SearchService
                // Each call makes a new NotificationHelper and a new scope on
                // AppDispatchers.background, so two PushNotificationFactory instances from this
                // branch never share them.
                val notificationHelper = NotificationHelper(context)
                val scope = ScopeFactory.create(AppDispatchers.background)
                val i = PushNotificationFactory(preferenceStore, searchService, apiFetcher, notificationHelper, scope)
                return i
            }
            3 -> {
                val sharedPreferences = providers.sharedPreferences.get() as SharedPreferences
                val settingsFactory = providers.settingsFactory.get() as SettingsFactory
                val crashReporter = providers.crashReporter.get() as CrashReporter
                val module = CoroutineScopes.instance

                // Only the three fetched inputs reach the store.
                val i = PreferenceStore(sharedPreferences, settingsFactory, crashReporter)
                return i
            }
            4 -> {
                val context = providers.context.get() as Context
                // The file name is the package name plus _preferences, so com.example.app gives
                // com.example.app_preferences. Mode 0 is Context.MODE_PRIVATE.
                val i: SharedPreferences = context.getSharedPreferences("${context.packageName}_preferences", 0)
                return i
            }
            5 -> {
                val module = CoroutineScopes.instance

                val i = SettingsFactory()
                return i
            }
            6 -> {
                val i = CrashReporter()
                return i
            }
            7 -> {
                val settingsFactory = providers.settingsFactory.get() as SettingsFactory
                val httpClient = providers.httpClient.get() as HttpClient
                val module = CoroutineScopes.instance

                val defaultDispatcher = AppDispatchers.background
                val ioScheduler = IoScheduler.instance
                // The fetcher gets the HTTP client, the settings and the IoScheduler singleton, in
                // that order.
                val i = ApiFetcher(httpClient, settingsFactory, ioScheduler)
                return i
            }
            8 -> {
                val context = providers.context.get() as Context
                providers.dateFormatter.get() as DateFormatter
                val module = CoroutineScopes.instance

                val builder = HttpClientBuilder()
                // The cache sits in the app's cache directory with the limit 10000000. It is set
                // on the builder before the builder is handed to HttpClient, so the client is
                // constructed with it.
                val cacheDir: File = context.cacheDir
                builder.cache = HttpCache(cacheDir, 10000000L)
                val i = HttpClient(builder)
                return i
            }
            9 -> {
                val module = CoroutineScopes.instance

                val i = DateFormatter()
                return i
            }
            10 -> {
                val context = providers.context.get() as Context
                val remoteConfigLoader = providers.remoteConfigLoader.get() as RemoteConfigLoader
                val apiFetcher = providers.apiFetcher.get() as ApiFetcher
                val settingsFactory = providers.settingsFactory.get() as SettingsFactory
                val module = CoroutineScopes.instance

                val i =
                    RoomDatabases.builder(
                        context
                        ,
                        ForecastDatabase::class.java,
                        "ForecastDatabase"
                    )
                // configure() runs on the builder before build(). The built object is cast to
                // ForecastDatabase, and only its forecastDao() reaches WeatherRepository; the
                // database itself is not returned.
                i.configure()
                val j = i.build() as ForecastDatabase
                val i2 =
                    WeatherRepository(
                        remoteConfigLoader,
                        apiFetcher,
                        j.forecastDao(),
                        settingsFactory
                    )
                return i2
            }
            11 -> {
                val preferenceStore = providers.preferenceStore.get() as PreferenceStore
                val settingsFactory = providers.settingsFactory.get() as SettingsFactory
                val module = CoroutineScopes.instance

                val i = RemoteConfigLoader(preferenceStore, settingsFactory)
                return i
            }
            12 -> {
                val preferenceStore = providers.preferenceStore.get() as PreferenceStore
                val preferenceTracker = providers.preferenceTracker.get() as PreferenceTracker
                val module = CoroutineScopes.instance

                val i = LocationRepository(preferenceStore, preferenceTracker)
                return i
            }
            13 -> {
                val i = providers.context.get() as Context
                val authToolkit = providers.authToolkit.get() as AuthToolkitInitializer
                val module = CoroutineScopes.instance

                val defaultMode = ConfigMode.DEFAULT
                // Fixed settings passed to RemoteConfigClient together with the context. Every
                // value is a string, including the two flags.
                val currentConfig =
                    MapFactory.hashMapOf(
                        Pair("destination", "WEATHER_PS"),
                        Pair("appsflyer.enabled", "true"),
                        Pair("bag.enabled", "true")
                    )
                val i2 = RemoteConfigClient(i, currentConfig)
                // Default user state, used only when no tracker comes back from the restore.
                val userState = UserState(false, null, null, null, null, true)
                var restored: PreferenceTracker? = null
                try {
                    // restoreTracker gets the new client and the toolkit held by authToolkit. A
                    // ConfigException is reported and swallowed, leaving restored null. A null
                    // return from restoreTracker also leads to the fallback below.
                    restored = PaintFactory.restoreTracker(i2, authToolkit.toolkit)
                } catch (unused: ConfigException) {
                    ErrorLog.instance
                    ErrorReporter2.report()
                }
                // Falls back to a new tracker when restoring fails
                val obj = restored ?: i2.createTracker(userState)
                return obj
            }
            14 -> {
                // Passes on the initializer from authToolkitProvider without building anything;
                // branch 19 does the same.
                val i = providers.authToolkitProvider.get() as AuthToolkitInitializer
                val module = CoroutineScopes.instance

                return i
            }
            15 -> {
                val context = providers.context.get() as Context
                val featureFlagManager = providers.featureFlagManager.get() as FeatureFlagManager
                val module = CoroutineScopes.instance

                // A new Clock is made for each initializer, so initializers from this branch never
                // share one.
                val i = Clock()
                val i2 =
                    AuthToolkitInitializer(
                        context,
                        i,
                        featureFlagManager
                    )
                return i2
            }
            16 -> {
                val module = CoroutineScopes.instance

                // A non-null singleton is returned as is. A null one is handed to
                // NullErrors.throwNpe with the message below, and the return null after it is
                // reached only if that call returns.
                if (module != null) {
                    return module
                }
                NullErrors.throwNpe("Cannot return null from a non-@Nullable @Provides method")
                return null
            }
            17 -> {
                // Looks up the service by the name clipboard. The cast throws if getSystemService
                // gives null.
                val i =
                    (providers.context.get() as Context).getSystemService("clipboard") as ClipboardManager
                return i
            }
            18 -> {
                val i = ClipboardHelper()
                return i
            }
            19 -> {
                // Same as branch 14: the provider's initializer is returned unchanged.
                val i = providers.authToolkitProvider.get() as AuthToolkitInitializer
                val module = CoroutineScopes.instance

                return i
            }
            20 -> {
                val i = providers.context.get() as Context
                val module = CoroutineScopes.instance

                val okHttpHelper =
                    HttpClientFactory(
                        i
                    )
                // The factory is set up through its fields before build(), and the built result,
                // not the factory, is returned. timeoutMillis is set to 10000.
                val cacheFactory = TypedHolder(29)
                okHttpHelper.pendingQueue = cacheFactory
                okHttpHelper.timeoutMillis = 10000L
                return okHttpHelper.build()
            }
            21 -> {
                val module = CoroutineScopes.instance

                // Same null handling as branch 16, on the same singleton.
                if (module != null) {
                    return module
                }
                NullErrors.throwNpe("Cannot return null from a non-@Nullable @Provides method")
                return null
            }
            22 -> {
                // Passes this factory itself, so the ProviderSwitch is tied to the same providers
                // and index.
                val i = ProviderSwitch(this)
                return i
            }
            23 -> {
                val i = providers.context.get() as Context
                val build = Build.MANUFACTURER
                // True only for an exact, case-sensitive match of Build.MANUFACTURER with the
                // fixed string; any other spelling gives false.
                val z = "Amazon" == build
                val i2 =
                    DeviceInfo(
                        i,
                        z
                    )
                return i2
            }
            24 -> {
                val preferenceStore = providers.preferenceStore.get() as PreferenceStore
                val appDependencies = providers.appDependencies.get() as AppConfig2
                val weatherLocationRepository = providers.weatherLocationRepository.get() as WeatherLocationRepository
                val searchService = providers.searchService.get() as SearchService
                val searchRepository = providers.searchRepository.get() as SearchRepository
                val locationTracker = providers.locationTracker.get() as LocationTracker
                val forecastService = providers.forecastService.get() as ForecastService

                val defaultDispatcher = AppDispatchers.background
                val mainDispatcher = MainDispatcherHolder.dispatcher
                val job = JobFactory.supervisorJob()
                // Combines MainDispatcherHolder.dispatcher with a job newly made by
                // JobFactory.supervisorJob(), so each view model from this branch gets its own
                // job.
                val scope = ScopeFactory.create(kotlin.coroutines.e.c(mainDispatcher, job))
                // Seven provider values and the new scope go to the view model. The scope is
                // placed before forecastService in the argument order.
                val i2 =
                    LocationListViewModel(
                        preferenceStore,
                        appDependencies,
                        locationTracker,
                        weatherLocationRepository,
                        searchService,
                        searchRepository,
                        scope,
                        forecastService
                    )
                return i2
            }
            25 -> {
                val context = providers.context.get() as Context
                val remoteConfigLoader = providers.remoteConfigLoader.get() as RemoteConfigLoader
                val preferenceStore = providers.preferenceStore.get() as PreferenceStore
                val apiFetcher = providers.apiFetcher.get() as ApiFetcher
                val locationService = providers.locationService.get() as LocationService
                val module = CoroutineScopes.instance

                val i =
                    RoomDatabases.builder(
                        context
                        ,
                        WeatherDatabase::class.java,
                        "WeatherDatabase"
                    )
                // Same build sequence as branch 10, but for WeatherDatabase. Three DAOs taken from
                // the one built database go to the repository, so they share that database.
                i.configure()
                val j = i.build() as WeatherDatabase
                val i2 =
                    WeatherLocationRepository(
                        remoteConfigLoader,
                        preferenceStore,
                        j.locationDao(),
                        j.weatherDao(),
                        j.searchHistoryDao(),
                        apiFetcher,
                        locationService
                    )
                return i2
            }
            26 -> {
                val authToolkit = providers.authToolkit.get() as AuthToolkitInitializer
                val httpTransport = providers.httpTransport.get() as HttpTransport
                val module = CoroutineScopes.instance

                // Every collaborator except httpTransport comes from the dependencies of the
                // toolkit's component. Each as cast throws ClassCastException if the component, or
                // a field, has another type.
                val config =
                    (authToolkit.toolkit.component as AuthToolkitComponent).dependencies
                val authenticatedHttpClient =
                    AuthenticatedHttpClient(
                        httpTransport,
                        config.scopeHolder as ScopeHolder,
                        config.multiPlatformAdapter as MultiPlatformAdapter,
                        config.clock as TimeSource,
                        config.executorHolder as ExecutorHolder,
                        config.typedHolder as TypedHolder,
                        config.timerHolder as TimerHolder,
                        config.scheduledExecutor as ScheduledExecutorService,
                        config.appConfigProvider as AppConfigProvider,
                        config.connectionState as ConnectionState,
                    )
                // Only the authenticated client is passed on; the toolkit and the transport are
                // not kept.
                val i2 =
                    UasFavouritesStore(
                        authenticatedHttpClient
                    )
                return i2
            }
            27 -> {
                val i = providers.remoteConfigLoader.get() as RemoteConfigLoader
                val apiFetcher = providers.apiFetcher.get() as ApiFetcher
                val module = CoroutineScopes.instance

                val i2 =
                    SearchRepository(
                        i, apiFetcher
                    )
                return i2
            }
            28 -> {
                val context = providers.context.get() as Context
                val appDependencies = providers.appDependencies.get() as AppConfig2
                val clipboardController = providers.clipboardController.get() as ClipboardController
                val module = CoroutineScopes.instance

                // Three system services are looked up by name. Each cast throws if its lookup
                // gives null. They are passed to LocationTracker alongside the context, the app
                // config and the clipboard controller.
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                val locationManager = context.getSystemService("location") as LocationManager
                val accessibilityManager = context.getSystemService("accessibility") as AccessibilityManager
                val i2 =
                    LocationTracker(
                        context,
                        connectivityManager,
                        locationManager,
                        appDependencies,
                        clipboardController,
                        accessibilityManager
                    )
                return i2
            }
            29 -> {
                // Looks up the service by the name uimode, with the same cast rule as branch 17.
                val i =
                    (providers.context.get() as Context).getSystemService("uimode") as UiModeManager
                return i
            }
            30 -> {
                val i = providers.featureFlagManager.get() as FeatureFlagManager
                // Wraps the feature flag manager from its provider.
                val i2 = ProviderCache(
                    i
                )
                return i2
            }
            31 -> {
                val i = providers.searchRepository.get() as SearchRepository
                // Wraps the search repository from its provider.
                val i2 = SearchHandler(
                    i
                )
                return i2
            }
            else -> {
                // Any index outside 0 to 31 fails here. For example, index 32 throws an
                // AssertionError carrying 32 as its detail.
                throw AssertionError(index)
            }
        }
    }
}
