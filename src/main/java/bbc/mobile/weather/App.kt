/*
 * Starts the application: onCreate() fills the companion's static context, preferences and density
 * for older code, pulls dependencies from the component, runs the stored-data upgrade, schedules a
 * periodic network-bound forecast refresh, takes off Airship, then builds and initialises an
 * Optimizely client manager before launching a forecast refresh coroutine and applying the push
 * preference. The companion is a shared mutable store whose getters fall back to a default,
 * persisted or stored value when nothing has been set, and some of them cache what they derive.
 * Every lateinit field is filled by injectDependencies(), so each later step of onCreate() depends
 * on that call having run first.
 */
package bbc.mobile.weather

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import bbc.mobile.weather.datamodel.Location
import bbc.mobile.weather.datamodel.LocationOverride
import bbc.mobile.weather.datamodel.MyConfigStatus
import bbc.mobile.weather.feature.app.widget.ForecastRefreshWorker
import bbc.mobile.weather.json.LocatorSearchResult
import bbc.mobile.weather.model.Config
import bbc.mobile.weather.model.Persistence
import bbc.mobile.weather.model.RecentLocations
import bbc.mobile.weather.task.UpgradeTask
import bbc.mobile.weather.util.AnalyticsUtil
import bbc.mobile.weather.util.PreferenceUtil
import bbc.mobile.weather.util.RecentLocationsUtil
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary
import com.optimizely.ab.android.datafile_handler.DefaultDatafileHandler
import com.optimizely.ab.android.event_handler.DefaultEventHandler
import com.optimizely.ab.android.shared.Cache
import com.optimizely.ab.android.shared.Client
import com.optimizely.ab.android.shared.DatafileConfig
import com.optimizely.ab.android.shared.OptlyStorage
import com.optimizely.ab.Optimizely
import com.optimizely.ab.config.ProjectConfig
import com.optimizely.ab.notification.NotificationCenter
import com.urbanairship.Airship
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.ActivityCallbacks
import unnamed.AirshipOptionsBuilder
import unnamed.AirshipReadyListener
import unnamed.ApiConfig
import unnamed.AppAction
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppDependencies
import unnamed.AppEntryPoint
import unnamed.BatchRunner
import unnamed.CacheLimits
import unnamed.ClipboardController
import unnamed.CloudSite
import unnamed.ComponentHost
import unnamed.ComponentManager
import unnamed.ComponentSupplier
import unnamed.ConfigProperties
import unnamed.ConfigProvider
import unnamed.ContextCacheManager
import unnamed.ContextStore
import unnamed.ExperimentCleanupTask
import unnamed.ErrorLogger
import unnamed.EventBatcher
import unnamed.FallbackLogger
import unnamed.FeatureFlagManager
import unnamed.FeatureSet
import unnamed.ForecastRefreshJob
import unnamed.ForecastRefreshTask
import unnamed.LegacyEchoClient
import unnamed.LogTree
import unnamed.NamedThreadFactory
import unnamed.OdpApiManager
import unnamed.OdpController
import unnamed.OdpEventClient
import unnamed.OdpEventQueue
import unnamed.OdpSegmentStore
import unnamed.OdpSettings
import unnamed.OptimizelyClientManager
import unnamed.PreferenceStore
import unnamed.ProfileCache
import unnamed.ProfileDiskCache
import unnamed.ProfileService
import unnamed.SettingsStore
import unnamed.StartupInitializer
import unnamed.VisitorIdManager

/**
 * Serves as ComponentHost by delegating component() to componentManager, and as
 * Configuration.Provider so that WorkManager is built with forecastRefreshJob as its worker
 * factory.
 */
class App : Application(), ComponentHost, Configuration.Provider {

    companion object {
        const val DEFAULT_ZERO = 0

        // The application state that the older generations read and write through App's statics.
        // context and prefs are set at the start of onCreate().
        @JvmField var context: Context? = null
        @JvmField var prefs: SharedPreferences? = null
        /**
         * Stays at 1 until onCreate() replaces it with the real display density.
         */
        @JvmField var mDensity = 1f
        /**
         * Starts from the build flag but is a var, so it can be changed at runtime.
         */
        @JvmField var DEBUG = BuildConfig.DEBUG
        @JvmField var DEBUG_MODE = false
        @JvmField var CUCUMBER_MODE = false
        @JvmField var CUCUMBER_FIXTURE = false
        @JvmField var CUCUMBER_DISABLE_INTIAL_PROMPTS = false
        @JvmField var CUCUMBER_CURRENT_LOCATION: String? = null
        /**
         * Each flag is fixed when the companion is first loaded, by comparing the running SDK
         * level with the named level; on an API 21 device the flags for 9 through 21 are true and
         * the one for 23 is false.
         */
        @JvmField val SUPPORTS_API_9_GINGERBREAD = Build.VERSION.SDK_INT >= 9
        @JvmField val SUPPORTS_API_11_HONEYCOMB = Build.VERSION.SDK_INT >= 11
        @JvmField val SUPPORTS_API_15_ICE_CREAM_SANDWICH_MR1 = Build.VERSION.SDK_INT >= 15
        @JvmField val SUPPORTS_API_16_JELLY_BEAN = Build.VERSION.SDK_INT >= 16
        @JvmField val SUPPORTS_API_19_KITKAT = Build.VERSION.SDK_INT >= 19
        @JvmField val SUPPORTS_API_21_LOLLIPOP = Build.VERSION.SDK_INT >= 21
        @JvmField val SUPPORTS_API_23_MARSHMALLOW = Build.VERSION.SDK_INT >= 23

        // The oldest generation: its config feed, locations and location fixes.
        @JvmField var mMainActivity: MainActivity? = null
        @JvmField var mConfig: bbc.mobile.weather.datamodel.Config? = null
        @JvmField var mConfigStatus: MyConfigStatus? = null
        @JvmField var mLocations: MutableList<Location> = ArrayList()
        @JvmField var mGpsLocation: Location? = null
        @JvmField var mActualGpsLocationId: String? = null
        @JvmField var mGpsOverrides: HashMap<String, LocationOverride> = HashMap()
        @JvmField var mSupportsLocationServices = false
        @JvmField var locatorResults: Array<LocatorSearchResult>? = null
        @JvmField var mAllowAnalytics = true
        @JvmField var mEchoClient: LegacyEchoClient? = null

        /**
         * Backing fields for the getters and setters below; null means not set, and several
         * getters then substitute a default, persisted or stored value.
         */
        private var config: Config? = null
        private var recentLocations: RecentLocations? = null
        private var persistedRecentLocations: RecentLocations? = null
        private var persistence: Persistence? = null
        private var environment: Environment? = null
        private var analyticsUtil: AnalyticsUtil? = null

        /**
         * Kotlin's !! throws a NullPointerException if this is called before onCreate() has set
         * context.
         */
        @JvmStatic fun getContext(): Context = context!!

        /** The loaded config feed, or a default one (whose getters give the built-in values). */
        @JvmStatic fun getConfig(): Config = config ?: Config()

        /**
         * Setting null makes isConfigurationAvailable() false again, and getConfig() then builds a
         * new default Config on every call because the default is not stored.
         */
        @JvmStatic fun setConfig(config: Config?) {
            this.config = config
        }

        @JvmStatic fun isConfigurationAvailable() = config != null

        /**
         * The recent locations; until the refresh sets them (areRecentLocationsAvailable() is false
         * till then), a read gives the persisted ones (or an empty set) without setting them, so the
         * refresh still takes its default path (RecentLocationsRequestListener). The persisted ones
         * are read once and kept till then, so that a place added before the refresh (a cold NFC
         * launch, the upgrade) stays in them and is saved with them.
         */
        @JvmStatic fun getRecentLocations(): RecentLocations {
            // Resolution order is the set value, then the cached persisted copy, then a load
            // through RecentLocationsUtil (an empty RecentLocations if that gives null), which is
            // cached; two reads before the refresh therefore load once and return the same object.
            return recentLocations ?: persistedRecentLocations
                ?: (RecentLocationsUtil.getInstance().getRecentLocations() ?: RecentLocations()).also { persistedRecentLocations = it }
        }

        @JvmStatic fun setRecentLocations(recentLocations: RecentLocations?) {
            this.recentLocations = recentLocations
            // Dropping the persisted copy means that after a later setRecentLocations(null), the
            // next read loads from storage again instead of reusing the old copy.
            persistedRecentLocations = null
        }

        @JvmStatic fun areRecentLocationsAvailable() = recentLocations != null

        @JvmStatic fun isPersistenceAvailable() = persistence != null

        /**
         * May return null, so callers can check isPersistenceAvailable() first.
         */
        @JvmStatic fun getPersistence(): Persistence? = persistence

        @JvmStatic fun setPersistence(persistence: Persistence?) {
            this.persistence = persistence
        }

        /** The user's analytics opt-in and the config's analytics switch must both be on. */
        @JvmStatic fun areAnalyticsEnabled() =
            PreferenceUtil.getInstance().areAnalyticsEnabled() && getConfig().getSettings().getAnalyticsEnabled()

        /**
         * The enabled flag is evaluated only when the instance is first created; later calls
         * return that same instance without calling areAnalyticsEnabled() again.
         */
        @JvmStatic fun getAnalyticsUtil(): AnalyticsUtil =
            analyticsUtil ?: AnalyticsUtil(areAnalyticsEnabled()).also { analyticsUtil = it }

        /** The feed environment: the one set, else the one stored under Environment.NAME, else LIVE. */
        @JvmStatic fun getEnvironment(): Environment {
            return environment ?: run {
                // Mode 0 is MODE_PRIVATE. The stored string is compared with each constant's
                // toString(), which is its host part, so a stored "stage.api" selects STAGE, while
                // a missing or unknown value selects LIVE; the result is cached.
                val stored = getContext().getSharedPreferences(Environment.NAME, 0).getString(Environment.NAME, null)
                (Environment.values().firstOrNull { it.toString() == stored } ?: Environment.LIVE)
                    .also { environment = it }
            }
        }

        /**
         * Setting null makes the next getEnvironment() read the preferences again.
         */
        @JvmStatic fun setEnvironment(environment: Environment?) {
            this.environment = environment
        }

        /** A setting of the oldest config feed by name ("WeatherBaseUrl" reads getWeatherBaseUrl()), else the default. */
        private fun configSetting(name: String): Any? {
            // Returns null while the oldest config feed is not loaded, so each typed getter falls
            // back to its default.
            val settings = mConfig?.settings ?: return null
            return try {
                // The getter name is built by upper-casing the first character, so
                // "weatherBaseUrl" becomes getWeatherBaseUrl. A missing method yields null, but
                // exceptions thrown by the getter itself are not caught here.
                settings.javaClass.getMethod("get" + name.substring(0, 1).uppercase() + name.substring(1)).invoke(settings)
            } catch (e: NoSuchMethodException) {
                null
            }
        }

        /**
         * A null setting gives defaultValue, while a setting that is not a String makes the cast
         * throw instead of falling back.
         */
        @JvmStatic fun getStringConfigSetting(name: String, defaultValue: String): String =
            configSetting(name) as String? ?: defaultValue

        /**
         * Any Number is narrowed with toInt(), so a Double setting of 12.7 gives 12; because of
         * the default, the declared Int? is never null here.
         */
        @JvmStatic fun getNumberConfigSetting(name: String, defaultValue: Int): Int? =
            (configSetting(name) as Number?)?.toInt() ?: defaultValue

        /** Starts over the location fixes of the oldest generation, when the device has location services. */
        @JvmStatic fun initialiseLocationServices() {
            // Does nothing while mSupportsLocationServices keeps its initial value of false.
            if (mSupportsLocationServices) {
                LocationLibrary.forceLocationUpdate(getContext())
            }
        }

        @JvmStatic fun getBooleanConfigSetting(name: String, defaultValue: Boolean): Boolean =
            configSetting(name) as Boolean? ?: defaultValue
    }

    /** The feed environments; each names the host part that replaces "api" in the config URL. */
    enum class Environment(private val host: String) {
        LIVE("api"), STAGE("stage.api"), TEST("test.api"), INT("int.api");

        /**
         * Because toString() returns the host part rather than name(), code that stores an
         * environment must write toString() to be read back by getEnvironment().
         */
        override fun toString() = host

        companion object {
            /** The preferences file, and the key in it, that hold the chosen environment. */
            const val NAME = "environment"
        }
    }

    /**
     * WorkManager reads this when it initialises on demand; forecastRefreshJob is lateinit, so a
     * read before injectDependencies() throws UninitializedPropertyAccessException.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(forecastRefreshJob).build()

    /**
     * These fields are assigned only inside injectDependencies(), and a read before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appConfigRepo: ConfigProvider
    lateinit var mvtClientHandler: FeatureFlagManager
    lateinit var forecastRefreshJob: ForecastRefreshJob
    lateinit var notificationRepo: ClipboardController
    lateinit var appSettings: AppDependencies
    lateinit var dataStore: PreferenceStore
    lateinit var settingsStore: SettingsStore

    /**
     * Guards injectDependencies() so that the component's providers are asked only once.
     */
    var injected = false
    val componentManager = ComponentManager(ComponentSupplier(2, this))

    // Application-wide scope whose failures go to the error logger.
    val appScope = CoroutineExceptionHandler(ErrorLogger.INSTANCE).let { handler ->
        CoroutineScope(SupervisorJob() + Dispatchers.Default + handler)
    }

    /**
     * Returns whatever componentManager builds; injectDependencies() casts this same result to
     * AppEntryPoint and then to AppComponent.
     */
    override fun component(): Any = componentManager.component()

    /**
     * Copies each provider's result into the lateinit fields and builds forecastRefreshJob from a
     * one-entry map from the worker's class name to its factory; a repeated call skips all of
     * that. This is where super.onCreate() is reached, since onCreate() does not call it itself.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            // Slot 0 holds the class name that becomes the map key below, and slot 1 gets the
            // matching factory.
            val workerEntries = arrayOfNulls<Any>(2)
            workerEntries[0] = "bbc.mobile.weather.feature.app.widget.ForecastRefreshWorker"
            // The double cast throws ClassCastException unless the component implements both
            // types.
            val component = componentManager.component() as AppEntryPoint as AppComponent
            notificationRepo = component.notificationRepoProvider.get() as ClipboardController
            appSettings = component.appSettingsProvider.get() as AppDependencies
            dataStore = component.dataStoreProvider.get() as PreferenceStore
            settingsStore = component.settingsStoreProvider.get() as SettingsStore
            // The sign-in toolkit (unnamed/AuthToolkitInitializer) is not built: sign-in is not rebuilt.
            component.apiConfigProvider.get() as ApiConfig
            appConfigRepo = component.appConfigRepoProvider.get() as ConfigProvider
            mvtClientHandler = component.mvtClientHandlerProvider.get() as FeatureFlagManager
            workerEntries[1] = component.forecastRefreshWorkerFactory
            // checkNotNull throws IllegalStateException with this message when the component
            // supplies no worker factory.
            checkNotNull(workerEntries[1]) {
                "null value in entry: bbc.mobile.weather.feature.app.widget.ForecastRefreshWorker"
            }
            // Only slots 0 and 1 of workerEntries are read.
            val workerMap = mapOf(workerEntries[0] as String to workerEntries[1]!!)
            forecastRefreshJob = ForecastRefreshJob(workerMap)
        }
        super.onCreate()
    }

    /**
     * The statics are set first because getContext() throws until context is set. Injection comes
     * next because every lateinit field used further down comes from it.
     */
    override fun onCreate() {
        // The older generations reach the application through App's statics, from here on.
        context = applicationContext
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        mDensity = applicationContext.resources.displayMetrics.density
        val resources = applicationContext.resources
        // If resources were null, isTablet would default to true; the flag is handed to the
        // lifecycle callbacks registered next.
        val isTablet = resources?.getBoolean(R.bool.isTablet) ?: true
        registerActivityLifecycleCallbacks(ActivityCallbacks(isTablet))
        // Must run before any line below reads appConfigRepo, notificationRepo, appSettings or
        // mvtClientHandler, and before WorkManager.getInstance asks for workManagerConfiguration.
        injectDependencies()
        StartupInitializer.initialize(this)
        LogTree.log()
        // What an earlier version saved (places, widget transparency, favourites) moves to this
        // version's stores; each step runs once, as the data it moves is cleared or flagged.
        UpgradeTask().upgrade()

        // Schedule the periodic forecast refresh, only when a network connection is available.
        val workScheduler = WorkManager.getInstance(this)
        // Fifteen minutes is the shortest repeat interval WorkManager accepts for periodic work.
        val requestBuilder = PeriodicWorkRequest.Builder(ForecastRefreshWorker::class.java, 15L, TimeUnit.MINUTES)
        val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
        val networkType = NetworkType.CONNECTED
        val contentTriggers = triggers.toSet()
        // The positional arguments are: network type CONNECTED; false for requires charging,
        // device idle, battery not low and storage not low; -1 for both content-trigger delays;
        // and the empty trigger set.
        val constraints = Constraints(
            networkType,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            contentTriggers
        )
        requestBuilder.setConstraints(constraints)
        val request = requestBuilder.build()
        // The fixed name holds one periodic job; UPDATE keeps the scheduled chain and updates it.
        workScheduler.enqueueUniquePeriodicWork("bbc-weather-forecast-refresh", ExistingPeriodicWorkPolicy.UPDATE, request)

        // Take off Airship with the configured app credentials.
        val appAction = AppAction(9, this)
        // Reads the config repo's current value as AppConfig, and the cast throws if the repo
        // holds anything else.
        val secrets = (appConfigRepo.config.value as AppConfig).secrets
        val repo = notificationRepo
        val appKey = secrets.airshipAppKey
        val appSecret = secrets.airshipSecret
        val application = repo.context.applicationContext as Application
        val optionsBuilder = AirshipOptionsBuilder()
        optionsBuilder.appKey = appKey
        optionsBuilder.appSecret = appSecret
        // Airship analytics stays off, the US cloud site is used, the "*" pattern allows every
        // URL, and production mode is on.
        optionsBuilder.analyticsEnabled = false
        optionsBuilder.site = CloudSite.SITE_US
        optionsBuilder.urlAllowList = listOf("*")
        optionsBuilder.inProduction = true
        // takeOff receives the application context from notificationRepo's context, and its ready
        // callback is given repo and appAction.
        Airship.takeOff(application, optionsBuilder.build(), AirshipReadyListener(21, repo, appAction))

        // Build the Optimizely client manager.
        val sdkKey = (appConfigRepo.config.value as AppConfig).secrets.optimizelyKey
        val optimizelyContext = applicationContext
        // cacheSize is shared by the ODP segment store and the context cache limits below.
        // batchSize is the default event batch size, which a valid configured size replaces.
        val cacheSize = 100
        var batchSize = 10
        // Falls back to FallbackLogger if SLF4J cannot supply a logger, catching errors as well as
        // exceptions.
        val logger: Logger = try {
            LoggerFactory.getLogger("com.optimizely.ab.android.sdk.OptimizelyManager")
        } catch (e: Exception) {
            FallbackLogger().also { it.error("Unable to generate logger from class.", e) }
        } catch (e: Error) {
            FallbackLogger().also { it.error("Unable to generate logger from class.", e) }
        }
        // Without an SDK key, no manager is built and only an error is logged.
        val manager: OptimizelyClientManager? = if (sdkKey == null) {
            logger.error("ProjectId and SDKKey cannot both be null")
            null
        } else {
            // The project id is passed as null and the SDK key is given; the config's key names
            // the cache used by the disk profile cache.
            val datafileSource = DatafileConfig(null, sdkKey)
            val datafileLoader = DefaultDatafileHandler()
            val cacheKey = datafileSource.key
            val storageLogger = LoggerFactory.getLogger(Cache::class.java)
            val fileStorage = Cache(optimizelyContext, storageLogger)
            val storageExecutor = Executors.newSingleThreadExecutor()
            val diskCacheLogger = LoggerFactory.getLogger(ProfileDiskCache::class.java)
            // Profiles pass through three layers: a disk cache that writes through its own
            // single-thread executor, an in-memory concurrent map in ProfileCache, and
            // ProfileService on top.
            val diskCache = ProfileDiskCache(fileStorage, storageExecutor, diskCacheLogger, cacheKey, 0)
            val profileCacheLogger = LoggerFactory.getLogger(ProfileCache::class.java)
            val memoryCache = ConcurrentHashMap<String, Any>()
            val profileCache = ProfileCache(diskCache, profileCacheLogger, memoryCache)
            val profileServiceLogger = LoggerFactory.getLogger(ProfileService::class.java)
            val profileService = ProfileService(0, profileCache, profileServiceLogger)
            val eventSender = DefaultEventHandler.getInstance(optimizelyContext)
            val notificationHub = NotificationCenter()
            // Events wait for the batcher in a bounded queue holding at most 1000 entries.
            val eventQueue = ArrayBlockingQueue<Any>(1000)

            // If event.processor.batch.size is set, it overrides the batch size; a non-integer
            // value logs a warning and keeps 10, and a negative value is rejected further down.
            val batchSizeProperty = ConfigProperties.get("event.processor.batch.size")
            val parsedBatchSize: Int = if (batchSizeProperty != null) {
                try {
                    Integer.parseInt(batchSizeProperty)
                } catch (e: NumberFormatException) {
                    ConfigProperties.LOGGER.warn("Cannot convert {} to an integer.", batchSizeProperty, e)
                    batchSize
                }
            } else {
                batchSize
            }
            val flushInterval = EventBatcher.DEFAULT_FLUSH_INTERVAL
            val flushIntervalProperty = ConfigProperties.get("event.processor.batch.interval")
            if (flushIntervalProperty != null) {
                try {
                    java.lang.Long.parseLong(flushIntervalProperty)
                } catch (e: NumberFormatException) {
                    ConfigProperties.LOGGER.warn("Cannot convert {} to an long.", flushIntervalProperty, e)
                }
            }
            val defaultTimeout = EventBatcher.DEFAULT_TIMEOUT
            var timeoutMillis = defaultTimeout
            // A parseable close timeout replaces the default, while an unparseable one is logged
            // and the default is kept.
            val timeoutProperty = ConfigProperties.get("event.processor.close.timeout")
            if (timeoutProperty != null) {
                try {
                    timeoutMillis = java.lang.Long.parseLong(timeoutProperty)
                } catch (e: NumberFormatException) {
                    ConfigProperties.LOGGER.warn("Cannot convert {} to an long.", timeoutProperty, e)
                }
            }
            val invalidFlushInterval = -1L
            // For example, a configured size of -5 logs a warning and batchSize stays 10, while 0
            // or more is used as given.
            if (parsedBatchSize < 0) {
                EventBatcher.LOGGER.warn("Invalid batchSize of {}, Defaulting to {}", parsedBatchSize, batchSize)
            } else {
                batchSize = parsedBatchSize
            }
            val batchLogger = EventBatcher.LOGGER
            batchLogger.warn("Invalid flushInterval of {}, Defaulting to {}", invalidFlushInterval, flushInterval)
            // A negative timeout such as -1 is logged and reset to EventBatcher.DEFAULT_TIMEOUT.
            if (timeoutMillis < 0L) {
                batchLogger.warn("Invalid timeoutMillis of {}, Defaulting to {}", timeoutMillis, defaultTimeout)
                timeoutMillis = defaultTimeout
            }
            val threadFactory = Executors.defaultThreadFactory()
            // The batcher gets its own single-thread executor, whose default thread factory is
            // wrapped in NamedThreadFactory.
            val processorExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(0, threadFactory))
            val eventBatcher = EventBatcher(
                eventQueue,
                eventSender,
                batchSize,
                flushInterval,
                timeoutMillis,
                processorExecutor,
                notificationHub
            )
            val lock = eventBatcher.lock
            // The batcher's lock and started flag make a second start attempt only log a message,
            // so one BatchRunner is submitted per batcher; its future is kept on the batcher.
            lock.lock()
            try {
                if (eventBatcher.started) {
                    batchLogger.info("Executor already started.")
                } else {
                    eventBatcher.started = true
                    val runner = BatchRunner(eventBatcher)
                    eventBatcher.future = eventBatcher.executor.submit(runner)
                }
            } finally {
                lock.unlock()
            }

            // Clear any stored visitor id.
            val visitorIdManager: VisitorIdManager
            // VisitorIdManager.LOCK serialises the lazy creation of the shared instance. That
            // instance's monitor then guards the removal of "vuid" from the "optly" preferences.
            synchronized(VisitorIdManager.LOCK) {
                var existing = VisitorIdManager.instance
                if (existing == null) {
                    existing = VisitorIdManager()
                    VisitorIdManager.instance = existing
                }
                visitorIdManager = existing
            }
            synchronized(visitorIdManager) {
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                optimizelyContext.getSharedPreferences("optly", 0).edit().remove("vuid").apply()
            }

            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE
            // This map becomes the ODP event queue's common data, with device_type fixed to
            // "Phone" regardless of isTablet.
            val deviceData = HashMap<String, Any>()
            deviceData["os"] = "Android"
            deviceData["os_version"] = osVersion
            deviceData["device_type"] = "Phone"
            deviceData["model"] = model
            // An empty map is never null, so the branch below always runs and sets empty common
            // identifiers.
            val customIdentifiers: Map<String, Any>? = Collections.emptyMap()
            val odpSettings = OdpSettings(0)
            odpSettings.context = optimizelyContext
            val unit = TimeUnit.SECONDS
            // Both ODP network clients share one timeout: 10 seconds converts to 10000
            // milliseconds.
            OdpApiManager.timeoutMillis = unit.toMillis(10L).toInt()
            OdpEventClient.timeoutMillis = unit.toMillis(10L).toInt()
            val clientFactory = OptlyStorage(optimizelyContext)
            val httpClientLogger = LoggerFactory.getLogger(Client::class.java)
            val httpClient = Client(clientFactory, httpClientLogger)
            val apiLogger = LoggerFactory.getLogger(OdpApiManager::class.java)
            val apiManager = OdpApiManager()
            apiManager.client = httpClient
            apiManager.logger = apiLogger
            odpSettings.apiManager = apiManager
            odpSettings.logger = LoggerFactory.getLogger(OdpSettings::class.java)
            // The segment store and event queue are built only after odpSettings has its context,
            // api manager and logger set.
            val segmentStore = OdpSegmentStore(odpSettings, cacheSize)
            val odpEventQueue = OdpEventQueue(odpSettings)
            odpEventQueue.commonData = deviceData
            if (customIdentifiers != null) {
                odpEventQueue.commonIdentifiers = customIdentifiers
            }
            val odpController = OdpController(segmentStore, odpEventQueue)
            val contextStore = ContextStore(optimizelyContext, 0)
            val cacheTimeout = 1800
            val cacheLimits = CacheLimits(cacheSize, cacheTimeout)
            // The context cache is limited to the same size of 100 as the segment store.
            val contextCacheManager = ContextCacheManager(contextStore, cacheLimits)
            OptimizelyClientManager(
                sdkKey,
                datafileSource,
                logger,
                -1L,
                datafileLoader,
                eventSender,
                eventBatcher,
                profileService,
                notificationHub,
                odpController,
                contextCacheManager
            )
        }

        // Initialise the client from the cached datafile, falling back to the bundled one.
        val clientContext = applicationContext
        val clientLogger = manager!!.logger
        // The saved datafile is used if isDatafileCached says so and loading it gives non-null;
        // otherwise the raw resource bundled with the app is used. A NullPointerException or a
        // missing resource leaves datafile null, and that null still goes to buildClient.
        try {
            // Checked once up front, so the cleanup below runs only when a cached datafile was
            // present at the start.
            val datafileCached = manager.isDatafileCached(clientContext)
            val datafile: String? = try {
                var cached: String? = null
                if (manager.isDatafileCached(clientContext)) {
                    cached = manager.datafileHandler.loadSavedDatafile(clientContext, manager.datafileConfig)
                }
                cached ?: manager.loadRawResourceDatafile(clientContext)
            } catch (e: NullPointerException) {
                clientLogger.error("Unable to find compiled data file in raw resource", e)
                null
            } catch (e: Resources.NotFoundException) {
                clientLogger.error("Unable to find compiled data file in raw resource", e)
                null
            }
            val wrapper = manager.buildClient(clientContext, datafile)
            manager.client = wrapper
            // Cleanup needs a valid project config; if the client is not valid, a warning is
            // logged and cleanup is skipped.
            if (datafileCached) {
                val profileService = manager.profileService
                val optimizely = wrapper.optimizely as Optimizely?
                val projectConfig: ProjectConfig? = if (optimizely != null && optimizely.isValid) {
                    optimizely.projectConfig
                } else {
                    (wrapper.logger as Logger).warn("Optimizely is not initialized, could not get project config")
                    null
                }
                if (projectConfig != null) {
                    val task = ExperimentCleanupTask(manager, projectConfig, profileService)
                    // Runs on a new thread that is never joined, so start-up does not wait for it.
                    Thread(task).start()
                }
            }
        } catch (e: NullPointerException) {
            // A NullPointerException from anywhere in the block is logged with this message, and
            // manager.client keeps whatever was assigned before the failure.
            clientLogger.error("Unable to find compiled data file in raw resource", e)
        }
        val client = manager.client
        // Hands whatever client the manager now holds to the feature-flag manager.
        mvtClientHandler.optimizelyHolder = client
        // ForecastRefreshTask runs as the coroutine body on Dispatchers.Default. A failure goes to
        // ErrorLogger and, under the SupervisorJob, does not cancel appScope.
        appScope.launch(block = ForecastRefreshTask(this))

        // Apply the user's push preference to Airship.
        notificationRepo.run {
            // Read before the flying check, although it is used only when Airship is flying.
            val pushEnabled = appSettings.notificationsEnabled()
            // The push preference is applied only when Airship is flying; otherwise the
            // privacy controls are left unchanged.
            if (Airship.isFlying()) {
                if (pushEnabled) {
                    // setEnabled receives the currently enabled features combined with
                    // NOTIFICATIONS, not NOTIFICATIONS alone.
                    val privacyControls = Airship.shared().privacyManager
                    val features = arrayOf(FeatureSet.NOTIFICATIONS)
                    val enabledFeatures = privacyControls.enabledFeatures()
                    val featureList = listOf(*features)
                    privacyControls.setEnabled(enabledFeatures.combinedWith(FeatureSet.combine(featureList)))
                } else {
                    // Only NOTIFICATIONS is named here, so the other privacy features are left as
                    // they are.
                    Airship.shared().privacyManager.disable(FeatureSet.NOTIFICATIONS)
                }
                LogTree.log()
            }
        }
    }
}
