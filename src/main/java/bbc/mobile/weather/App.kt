package bbc.mobile.weather

import android.app.Application
import android.content.res.Resources
import android.os.Build
import bbc.mobile.weather.core.presentation.common.ForecastRefreshWorker
import com.optimizely.ab.Optimizely
import com.optimizely.ab.config.ProjectConfig
import com.urbanairship.Airship
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.e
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
import unnamed.ArrayImmutableMap
import unnamed.AuthToolkitInitializer
import unnamed.BatchRunner
import unnamed.CacheLimits
import unnamed.ClipboardController
import unnamed.CloudSite
import unnamed.ComponentHost
import unnamed.ComponentManager
import unnamed.ComponentSupplier
import unnamed.ConfigProperties
import unnamed.ConfigProvider
import unnamed.ConstraintSet
import unnamed.ContextCacheManager
import unnamed.ContextStore
import unnamed.CoroutineBuilders
import unnamed.CoroutineDispatchers
import unnamed.DatafileLoader
import unnamed.DatafileSource
import unnamed.DispatchTask
import unnamed.EntryChecks
import unnamed.ErrorLogger
import unnamed.EventBatcher
import unnamed.EventSender
import unnamed.ExceptionHandlerElement
import unnamed.FallbackLogger
import unnamed.FeatureFlagManager
import unnamed.FeatureSet
import unnamed.FileStorage
import unnamed.ForecastRefreshJob
import unnamed.ForecastRefreshTask
import unnamed.HttpClientFactory
import unnamed.JobFactory
import unnamed.LogTree
import unnamed.NamedThreadFactory
import unnamed.NetworkRequestHolder
import unnamed.NotificationHub
import unnamed.OdpApiManager
import unnamed.OdpController
import unnamed.OdpEventClient
import unnamed.OdpEventQueue
import unnamed.OdpHttpClient
import unnamed.OdpSegmentStore
import unnamed.OdpSettings
import unnamed.OperationLauncher
import unnamed.OptimizelyClientManager
import unnamed.PeriodicRequest
import unnamed.PeriodicWork
import unnamed.PreferenceStore
import unnamed.ProfileCache
import unnamed.ProfileDiskCache
import unnamed.ProfileService
import unnamed.RequiredNetwork
import unnamed.SettingsStore
import unnamed.StartupInitializer
import unnamed.VisitorIdManager
import unnamed.WorkLambda
import unnamed.WorkScheduler
import unnamed.WorkSpecRecord

class App : Application(), ComponentHost {

    companion object {
        const val DEFAULT_ZERO = 0
    }

    lateinit var appConfigRepo: ConfigProvider
    lateinit var mvtClientHandler: FeatureFlagManager
    lateinit var forecastRefreshJob: ForecastRefreshJob
    lateinit var notificationRepo: ClipboardController
    lateinit var appSettings: AppDependencies
    lateinit var dataStore: PreferenceStore
    lateinit var settingsStore: SettingsStore

    var injected = false
    val componentManager = ComponentManager(ComponentSupplier(2, this))

    // Application-wide scope whose failures go to the error logger.
    val appScope = ExceptionHandlerElement(ErrorLogger.INSTANCE, 0).let { handler ->
        CoroutineBuilders.scopeOf(e.c(JobFactory.newJob(), CoroutineDispatchers.DEFAULT).m(handler))
    }

    override fun component(): Any = componentManager.component()

    /**
     * Guarded by the injected flag, so the component lookups run at most once. super.onCreate() is
     * still called on every call, and onCreate() relies on this method to call it.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            // Alternating key/value slots for a one-entry worker map: slot 0 holds the worker
            // class name and slot 1 holds its factory.
            val workerEntries = arrayOfNulls<Any>(2)
            workerEntries[0] = "bbc.mobile.weather.core.presentation.common.ForecastRefreshWorker"
            val component = componentManager.component() as AppEntryPoint as AppComponent
            notificationRepo = component.notificationRepoProvider.get() as ClipboardController
            appSettings = component.appSettingsProvider.get() as AppDependencies
            dataStore = component.dataStoreProvider.get() as PreferenceStore
            settingsStore = component.settingsStoreProvider.get() as SettingsStore
            component.authToolkitProvider.get() as AuthToolkitInitializer
            component.apiConfigProvider.get() as ApiConfig
            appConfigRepo = component.appConfigRepoProvider.get() as ConfigProvider
            mvtClientHandler = component.mvtClientHandlerProvider.get() as FeatureFlagManager
            workerEntries[1] = component.forecastRefreshWorkerFactory
            // The factory must be non-null before the map is built.
            EntryChecks.checkEntryNotNull(
                "bbc.mobile.weather.core.presentation.common.ForecastRefreshWorker",
                workerEntries[1]
            )
            // The leading 1 is the entry count, so only slots 0 and 1 of workerEntries are read.
            val workerMap = ArrayImmutableMap.create(1, workerEntries, null)
            forecastRefreshJob = ForecastRefreshJob(workerMap)
        }
        super.onCreate()
    }

    override fun onCreate() {
        val resources = applicationContext.resources
        // If resources are unavailable, the layout is treated as a tablet.
        val isTablet = resources?.getBoolean(R.bool.isTablet) ?: true
        registerActivityLifecycleCallbacks(ActivityCallbacks(isTablet))
        // Must run before anything below reads appConfigRepo, notificationRepo, appSettings or
        // mvtClientHandler, because these lateinit fields are only assigned here.
        injectDependencies()
        StartupInitializer.initialize(this)
        LogTree.log()

        // Schedule the periodic forecast refresh, only when a network connection is available.
        val workScheduler = WorkScheduler.from(this)
        val requestBuilder = PeriodicRequest(ForecastRefreshWorker::class.java, 15L)
        val triggers = LinkedHashSet<Any>()
        val networkType = RequiredNetwork.CONNECTED
        val networkRequest = NetworkRequestHolder(null)
        val contentTriggers = triggers.toSet()
        // Connectivity is the only constraint applied. The other flags are off and no content
        // triggers are set because the trigger set is empty.
        val constraints = ConstraintSet(
            networkRequest,
            networkType,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            contentTriggers
        )
        (requestBuilder.workSpec as WorkSpecRecord).constraints = constraints
        // The constraints are attached to the work spec before build(), so the built request
        // carries them.
        val request = requestBuilder.build() as PeriodicWork
        val tracer = workScheduler.configuration.tracer
        // The fixed suffix names one periodic job. The enqueue runs through the scheduler's serial
        // executor, so it is ordered with the scheduler's other operations.
        val operationName = "enqueueUniquePeriodic_" + "bbc-weather-forecast-refresh"
        val serialExecutor = workScheduler.taskExecutor.serialExecutor
        OperationLauncher.launch(tracer, operationName, serialExecutor, WorkLambda(12, workScheduler, request))

        // Take off Airship with the configured app credentials.
        val appAction = AppAction(9, this)
        // config.value must already hold an AppConfig. A null value fails the cast and stops
        // startup.
        val secrets = (appConfigRepo.config.value as AppConfig).secrets
        val repo = notificationRepo
        val appKey = secrets.airshipAppKey
        val appSecret = secrets.airshipAppSecret
        val application = repo.context.applicationContext as Application
        val optionsBuilder = AirshipOptionsBuilder()
        optionsBuilder.appKey = appKey
        optionsBuilder.appSecret = appSecret
        // Airship analytics are off, the US cloud site is used, every URL is allowed and the
        // production flag is set.
        optionsBuilder.analyticsEnabled = false
        optionsBuilder.site = CloudSite.SITE_US
        optionsBuilder.urlAllowList = listOf("*")
        optionsBuilder.inProduction = true
        Airship.l(application, optionsBuilder.build(), AirshipReadyListener(21, repo, appAction))

        // Build the Optimizely client manager.
        val sdkKey = (appConfigRepo.config.value as AppConfig).secrets.optimizelySdkKey
        val optimizelyContext = applicationContext
        // The same limit of 100 is used by the ODP segment store and the context cache limits
        // below.
        val cacheSize = 100
        var batchSize = 10
        // Errors are caught as well as Exceptions, so a failed logger lookup still leaves a usable
        // fallback logger.
        val logger: Logger = try {
            LoggerFactory.getLogger("com.optimizely.ab.android.sdk.OptimizelyManager")
        } catch (e: Exception) {
            FallbackLogger().also { it.error("Unable to generate logger from class.", e) }
        } catch (e: Error) {
            FallbackLogger().also { it.error("Unable to generate logger from class.", e) }
        }
        // A null SDK key yields no manager. The client setup below dereferences manager with !!,
        // so startup depends on the key being configured.
        val manager: OptimizelyClientManager? = if (sdkKey == null) {
            logger.error("ProjectId and SDKKey cannot both be null")
            null
        } else {
            val datafileSource = DatafileSource(null, sdkKey)
            val datafileLoader = DatafileLoader()
            val cacheKey = datafileSource.key()
            val storageLogger = LoggerFactory.getLogger(FileStorage::class.java)
            val fileStorage = FileStorage(0, optimizelyContext, storageLogger)
            val storageExecutor = Executors.newSingleThreadExecutor()
            val diskCacheLogger = LoggerFactory.getLogger(ProfileDiskCache::class.java)
            val diskCache = ProfileDiskCache(fileStorage, storageExecutor, diskCacheLogger, cacheKey, 0)
            val profileCacheLogger = LoggerFactory.getLogger(ProfileCache::class.java)
            val memoryCache = ConcurrentHashMap<String, Any>()
            val profileCache = ProfileCache(diskCache, profileCacheLogger, memoryCache)
            val profileServiceLogger = LoggerFactory.getLogger(ProfileService::class.java)
            val profileService = ProfileService(0, profileCache, profileServiceLogger)
            val eventSender = EventSender(optimizelyContext, 0)
            val notificationHub = NotificationHub()
            // Pending events are held in a bounded queue with a capacity of 1000.
            val eventQueue = ArrayBlockingQueue<Any>(1000)

            val batchSizeProperty = ConfigProperties.get("event.processor.batch.size")
            // A missing or non-numeric property keeps the default of 10. A negative value is
            // rejected below, while zero is accepted.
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
            val timeoutProperty = ConfigProperties.get("event.processor.close.timeout")
            if (timeoutProperty != null) {
                try {
                    timeoutMillis = java.lang.Long.parseLong(timeoutProperty)
                } catch (e: NumberFormatException) {
                    ConfigProperties.LOGGER.warn("Cannot convert {} to an long.", timeoutProperty, e)
                }
            }
            val invalidFlushInterval = -1L
            if (parsedBatchSize < 0) {
                EventBatcher.LOGGER.warn("Invalid batchSize of {}, Defaulting to {}", parsedBatchSize, batchSize)
            } else {
                batchSize = parsedBatchSize
            }
            val batchLogger = EventBatcher.LOGGER
            batchLogger.warn("Invalid flushInterval of {}, Defaulting to {}", invalidFlushInterval, flushInterval)
            // A negative close timeout falls back to EventBatcher.DEFAULT_TIMEOUT.
            if (timeoutMillis < 0L) {
                batchLogger.warn("Invalid timeoutMillis of {}, Defaulting to {}", timeoutMillis, defaultTimeout)
                timeoutMillis = defaultTimeout
            }
            val threadFactory = Executors.defaultThreadFactory()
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
            // The started check and set happen under the batcher's lock, so the BatchRunner is
            // submitted at most once per batcher.
            val lock = eventBatcher.lock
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
            // The VisitorIdManager instance is created lazily under a class-wide lock, so
            // concurrent callers share one instance.
            synchronized(VisitorIdManager.LOCK) {
                var existing = VisitorIdManager.instance
                if (existing == null) {
                    existing = VisitorIdManager()
                    VisitorIdManager.instance = existing
                }
                visitorIdManager = existing
            }
            // Removes the "vuid" entry from the "optly" preferences. apply() writes to disk
            // asynchronously, so the removal is not yet persisted when this returns.
            synchronized(visitorIdManager) {
                optimizelyContext.getSharedPreferences("optly", 0).edit().remove("vuid").apply()
            }

            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE
            val deviceData = HashMap<String, Any>()
            deviceData["os"] = "Android"
            deviceData["os_version"] = osVersion
            deviceData["device_type"] = "Phone"
            deviceData["model"] = model
            val customIdentifiers: Map<String, Any>? = Collections.emptyMap()
            val odpSettings = OdpSettings(0)
            odpSettings.context = optimizelyContext
            val unit = TimeUnit.SECONDS
            // These are static fields, so the 10-second (10000 ms) limit applies to every ODP API
            // manager and event client, not just this one.
            OdpApiManager.timeoutMillis = unit.toMillis(10L).toInt()
            OdpEventClient.timeoutMillis = unit.toMillis(10L).toInt()
            val clientFactory = HttpClientFactory(optimizelyContext, 0)
            val httpClientLogger = LoggerFactory.getLogger(OdpHttpClient::class.java)
            val httpClient = OdpHttpClient(clientFactory, httpClientLogger)
            val apiLogger = LoggerFactory.getLogger(OdpApiManager::class.java)
            val apiManager = OdpApiManager()
            apiManager.client = httpClient
            apiManager.logger = apiLogger
            odpSettings.apiManager = apiManager
            odpSettings.logger = LoggerFactory.getLogger(OdpSettings::class.java)
            val segmentStore = OdpSegmentStore(odpSettings, cacheSize)
            val odpEventQueue = OdpEventQueue(odpSettings)
            // These device fields are attached as common data to every queued ODP event.
            odpEventQueue.commonData = deviceData
            if (customIdentifiers != null) {
                odpEventQueue.commonIdentifiers = customIdentifiers
            }
            val odpController = OdpController(segmentStore, odpEventQueue)
            val contextStore = ContextStore(optimizelyContext, 0)
            val cacheTimeout = 1800
            val cacheLimits = CacheLimits(cacheSize, cacheTimeout)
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
        // manager is null only when sdkKey was null, and in that case the !! throws here.
        val clientLogger = manager!!.logger
        try {
            // Whether a datafile was cached is captured before the client is built. This captured
            // value alone decides whether the dispatch task runs later.
            val datafileCached = manager.isDatafileCached(clientContext)
            // The saved datafile is preferred and the bundled raw resource is the fallback. A
            // missing resource or an NPE yields null, which is still passed to buildClient.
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
            // The dispatch task runs on its own thread only when a cached datafile existed and the
            // built client reports a valid project config.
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
                    val task = DispatchTask(manager, projectConfig, profileService, 4)
                    Thread(task).start()
                }
            }
        } catch (e: NullPointerException) {
            clientLogger.error("Unable to find compiled data file in raw resource", e)
        }
        val client = manager.client
        mvtClientHandler.client = client
        // The refresh task runs in appScope, so its failures are routed to ErrorLogger instead of
        // crashing the process.
        CoroutineBuilders.launchWithDefaults(appScope, null, null, ForecastRefreshTask(this, null, 1), 3)

        // Apply the user's push preference to Airship.
        notificationRepo.run {
            val pushEnabled = appSettings.notificationsEnabled()
            // The push preference is applied only when Airship.h() returns true; otherwise the
            // privacy controls are left unchanged.
            if (Airship.h()) {
                if (pushEnabled) {
                    val privacyControls = Airship.k().g()
                    val features = arrayOf(FeatureSet.NOTIFICATIONS)
                    val enabledFeatures = privacyControls.enabledFeatures()
                    val featureList = listOf(*features)
                    // NOTIFICATIONS is merged into the currently enabled features, so other
                    // enabled features are kept.
                    privacyControls.setEnabled(enabledFeatures.combinedWith(FeatureSet.combine(featureList)))
                } else {
                    // Only NOTIFICATIONS is disabled, and the other features are left as they
                    // were.
                    Airship.k().g().disable(FeatureSet.NOTIFICATIONS)
                }
                LogTree.log()
            }
        }
    }
}
