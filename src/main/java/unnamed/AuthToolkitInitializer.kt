/*
 * Builds and wires the whole authentication toolkit once per process, then keeps an AuthState
 * snapshot of health, sign-in status and the current user's details up to date. The init block
 * derives a passphrase from a stored seed and creates the storage, HTTP, config, cookie, session
 * and refresh components. It publishes them through static ConfigHolder and AuthHooks fields, and
 * only then reads back the session it exposes. The object then registers itself on the
 * AuthEventBus listener list, so its event callbacks rebuild the state through buildState and pass
 * the user's identity value to the FeatureFlagManager on sign-in and sign-out.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import bbc.mobile.weather.R
import java.io.File
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import uk.co.quarator.authtoolkitshared.AutoSignInOption

/**
 * Construction has side effects beyond this object: it writes the seed preference, sets static
 * holders, and registers lifecycle and event listeners. It throws AlreadyInitialisedException when
 * ConfigHolder.instance is already set.
 */
class AuthToolkitInitializer(context: Context, fta: Clock, d: FeatureFlagManager) : AppDependencies,
    AuthToolkitClient {

    /**
     * Receives the signed-in user's identity value, or null after sign-out.
     */
    val listener: FeatureFlagManager = d

    /**
     * Reads every field fresh from the toolkit's health state and the user session, so a call
     * after any event yields the current snapshot. With no current user, displayName,
     * postcodeArea, identityValue and tokenValue are all null, while signedIn comes straight from
     * the session.
     */
    fun buildState(): AuthState {
        val d = (manager.toolkit as ConfigHolder).healthState.current()
        // Healthy only when a health state exists and its status is GREEN; a missing state counts
        // as unhealthy.
        val zIsHeathy = if (d != null) {
            d.status === HealthStatus.GREEN
        } else {
            false
        }
        val signedIn = userSession.isSignedIn()
        val user = userSession.currentUser()
        val displayName = if (user != null) {
            user.displayName()
        } else null
        val user1 = userSession.currentUser()
        val userCore = if (user1 != null) {
            user1.userCore
        } else null
        val postcodeArea = if (userCore != null) {
            userCore.getPostcodeArea()
        } else null
        val user2 = userSession.currentUser()
        val identity = if (user2 != null) {
            user2.identity
        } else null
        val identityValue = if (identity != null) {
            identity.getValue()
        } else null
        val user3 = userSession.currentUser()
        val accessToken = if (user3 != null) {
            user3.accessToken
        } else null
        val tokenValue = if (accessToken != null) {
            accessToken.getTokenValue()
        } else null
        return AuthState(zIsHeathy, signedIn, displayName, postcodeArea, identityValue, tokenValue)
    }

    /**
     * Rebuilds the state before clearing the user in the FeatureFlagManager. The loop reads
     * stateFlow.value and calls l with it and a fresh buildState result, repeating until l returns
     * true.
     */
    override fun onSignedOut(event: SignedOutEvent) {
        do {
            val old = stateFlow.value
        } while (!stateFlow.l(old, buildState()))
        listener.updateUser(null)
    }

    /**
     * Auth flow, cookie, cancel, sign-out failure and notification events leave the state
     * unchanged.
     */
    override fun onAuthFlowEvent(event: AuthFlowEvent) {}

    override fun onCookieEvent(event: CookieHandler) {}

    override fun onSignedIn(event: SignedInEvent) {
        do {
            val old = stateFlow.value
        } while (!stateFlow.l(old, buildState()))
        // Reads identityValue back from state, which is the same object as stateFlow, so it sees
        // the snapshot just built by the loop above.
        listener.updateUser((state.value as AuthState).identityValue)
    }

    /**
     * Same rebuild loop as in onSignedIn, with no FeatureFlagManager update.
     */
    override fun onSessionUpdated() {
        do {
            val old = stateFlow.value
        } while (!stateFlow.l(old, buildState()))
    }

    override fun onCancelled(event: AuthCancelledEvent) {}

    /**
     * Analytics events also trigger a rebuild of the state.
     */
    override fun onAnalyticsEvent(event: Analytics) {
        do {
            val old = stateFlow.value
        } while (!stateFlow.l(old, buildState()))
    }

    override fun onSignOutFailed(event: SignOutFailedEvent) {}

    override fun onAuthNotification(event: AuthNotification) {}

    /**
     * Assigned near the end of init. buildState reads manager and userSession, so both are set
     * before stateFlow is created.
     */
    val manager: KeyNormalizer
    val userSession: AccountLinkingSession
    val stateFlow: rn9<AuthState>
    /**
     * Exposes the same object as stateFlow.
     */
    val state: rn9<AuthState>

    init {

        val previousConfig = ConfigHolder.remoteConfig
        // The seed is created once with SecureRandom and then kept in the seed_store preferences,
        // so later launches reuse it.
        val seedPrefs = context.getSharedPreferences("seed_store", 0)
        val seedKey = "seed_key"
        if (!seedPrefs.contains(seedKey)) {
            seedPrefs.edit().putLong(seedKey, SecureRandom().nextLong()).apply()
        }
        val seed = seedPrefs.getLong(seedKey, 0)
        // The passphrase is picked from the text below at positions derived from the stored seed
        val positions = IntArray(32)
        // java.util.Random with a fixed seed returns the same sequence every time. The 32
        // positions, and so the passphrase, are therefore the same on every launch for a given
        // stored seed; each position is in 0..543.
        val random = Random(seed)
        for (index in 0..31) {
            positions[index] = random.nextInt(544)
        }
        var secret = ""
        for (m in 0..31) {
            // Scaling by 1.2 and dividing by 3 multiplies by 0.4 and truncates, so positions
            // 0..543 map to character indexes 0..217. For example, position 500 gives 600.0 / 3 =
            // 200.0 and index 200.
            var scaled = positions[m] * 1.2
            var divisor = 3
            scaled /= divisor
            val charIndex = scaled.toInt()
            val copyrightMessage =
                "All rights, including copyright, in the content of these XYZ web pages are owned or controlled for these purposes by the XYZ. In accessing the XYZ's web pages, you agree that you may only download the content for your own personal non-commercial use. Except where expressly stated otherwise, you are not permitted to copy, broadcast, download, store (in any medium), transmit, show or play in public, adapt or change in any way the content of these XYZ web pages for any other purpose whatsoever without the prior written permission of the XYZ."
            // Takes one character per position, giving a 32-character secret.
            secret += copyrightMessage.substring(charIndex, charIndex + 1)
        }
        val applicationContext = context.applicationContext

        // This one HTTP client is shared by remote settings, the ID config repository, the event
        // reporter, cookie handling, sign-in and the session.
        val clientFactory = HttpClientFactory(applicationContext)
        clientFactory.eventListener = Analytics(7)
        val httpClient = clientFactory.build()
        val logger = OptimizelyLiteLogger()
        val registry = InterceptorRegistry(0)

        val configContext = context.applicationContext
        val configPrefsName = StorageName.CONFIG_REPO_SHARED_PREFS_NAME
        val configStorage = ConfigStorage(configContext, configPrefsName)

        var configLogger = OptimizelyLiteLogger()
        val remoteSettings = RemoteSettings(configStorage, httpClient, configLogger, registry)
        val appContext = context.applicationContext

        // The same secret is also passed to AuthComponents below.
        KeyMaterial.passphrase = secret
        val isAutomotive = context.packageManager.hasSystemFeature("android.hardware.type.automotive")

        val requestInterceptor = RequestInterceptor()
        registry.interceptors.add(requestInterceptor)
        val appInfo = AppInfoProvider(context, 5)
        val binding = ContextBinding(context, false)
        val contextInfo = ContextInfo(context)
        val headerBundle = ComponentBundle(requestInterceptor, appInfo, contextInfo, 5)
        val adapter = ContextAdapter(binding)
        val headerSource = HeaderSource(headerBundle, adapter)
        val headerStorage = ConfigStorage(12, false)
        // headerStorage gets its values from headerSource, which combines the request interceptor,
        // app info and context info.
        headerStorage.delegate = headerSource
        val idctaPrefsName = StorageName.IDCTA_CONFIG_REPO_SHARED_PREFS_NAME
        val idctaStorage = ConfigStorage(appContext, idctaPrefsName)
        val idConfigStore = IdConfigStore(idctaStorage)
        // idConfig is shared by the validation, cookie, sign-in, session and refresh components,
        // and it is refreshed once the initialisation guard passes.
        val idConfig = IdConfigRepository(idConfigStore, httpClient, fta)
        val monitoringBinding = ContextBinding(appContext, false)
        // Reads remote settings for the monitoring endpoint here, before the config request
        // further down is issued.
        val monitoringEndpoint = remoteSettings.config().getMonitoringEndpoint()
        val monitoringClient = MonitoringClient(monitoringEndpoint, monitoringBinding)
        val reporter = EventReporter(12, httpClient, monitoringClient)
        val autoSignInPrefsName = StorageName.AUTO_SIGN_IN_STORAGE
        val autoSignInStorage = ConfigStorage(appContext, autoSignInPrefsName)

        // The store file and memory cache live in static holders and are created only when absent,
        // so later constructions reuse the same instances.
        var storeFile = StoreFileHolder.instance
        if (storeFile == null) {
            val file = File(context.filesDir, "authstore")
            storeFile = StoreFile(file)
            StoreFileHolder.instance = storeFile
        }
        val componentHolder = ComponentHolder(context)
        val keyProvider = KeyProvider(componentHolder)
        val cipherFactory = CipherFactory(9, keyProvider)
        var memoryCache = MemoryCache.instance
        if (memoryCache == null) {
            memoryCache = MemoryCache()
            memoryCache.entries = HashMap()
            MemoryCache.instance = memoryCache
        }
        val autoSignInStore = AutoSignInStore(context, autoSignInStorage, reporter)
        val authStore = AuthStore(storeFile, cipherFactory, reporter, memoryCache, autoSignInStore)
        // A second AutoSignInStore over the same storage and reporter; this one goes to
        // AuthComponents and the session, while the first is owned by authStore.
        val signOutAutoSignInStore = AutoSignInStore(context, autoSignInStorage, reporter)
        LazyComponent(19)
        var refreshLogger = OptimizelyLiteLogger()
        val notification = AuthNotification(13)
        val viewModelProvider = ViewModelProvider(httpClient, idConfig, authStore, refreshLogger, notification, remoteSettings)

        val tokenParser = TokenParser()
        val tokenDecoder = TokenDecoder(tokenParser)
        val decoderHolder = ComponentHolder(23, tokenDecoder)
        val sessionValidator = SessionValidator(decoderHolder, idConfig, reporter, authStore)

        val validatorBundle = ComponentBundle(decoderHolder, idConfig, authStore, 6)
        val networkMonitor = NetworkMonitor(context, false)
        val platformSupport = PlatformSupport(httpClient, isAutomotive, autoSignInStorage)
        val cookiesEnabled = CookieStore.enabled
        val cookieHandler = CookieHandler(1)
        val cookieStore = CookieStore(cookieHandler)
        val cookieBlocklist = remoteSettings.config().getCookieBlocklist()
        val cookieSync = CookieHandler(cookieStore, fta, idConfig, cookieBlocklist)
        // This executor is used only by the cookie task runner; refresh and foreground work use
        // service1 below.
        val service = Executors.newSingleThreadScheduledExecutor()
        val cookieTaskRunner = BackgroundTaskRunner(cookieSync, fta, service, remoteSettings, viewModelProvider)
        val installTracker = InstallTracker(context, false, reporter, 12)
        val unusedSupport = PlatformSupport(20)

        val autoSignInConfig = AutoSignInConfig(0)
        autoSignInConfig.remoteSettings = remoteSettings
        autoSignInConfig.authStore = authStore
        autoSignInConfig.installTracker = installTracker
        autoSignInConfig.taskRunner = cookieTaskRunner

        // Auto sign-in is wired to its collaborators and then set to ENABLE unconditionally.
        autoSignInConfig.autoSignInOption = AutoSignInOption.ENABLE

        val lifecycleBinding = ContextBinding(appContext, false)
        val lifecycleMonitor = AppLifecycleMonitor(lifecycleBinding)
        (appContext as Application).registerActivityLifecycleCallbacks(LifecycleCallbacks(lifecycleMonitor))
        val refreshHolder = ValueHolder()
        refreshHolder.value = ArrayList<Any>()
        val service1 = Executors.newSingleThreadScheduledExecutor()
        val backoffPolicy = BackoffPolicy(22)
        val storeObserver = AuthStoreObserver(authStore)

        val requestTimeout = RequestTimeout(20)

        val launchTracker = InstallTracker(context, false, reporter, 12)
        val signedInEvent = SignedInEvent(7)
        val configRefresher = IdConfigRefresher(idConfig)
        // AuthComponents bundles the pieces used by config loading and by foreground and
        // background work. Later code reads signedInEvent, reporter, idConfig and authStore back
        // from it.
        val components = AuthComponents(
            lifecycleMonitor, secret, fta, platformSupport, notification, refreshHolder, service1,
            remoteSettings, reporter, idConfig, httpClient, backoffPolicy, headerStorage, storeObserver,
            requestTimeout, viewModelProvider, authStore, networkMonitor, launchTracker, logger,
            signOutAutoSignInStore, signedInEvent, cookieStore, cookieTaskRunner, autoSignInConfig,
            configRefresher, sessionValidator, validatorBundle
        )

        val apiVersion = "27.0.2"
        val storedVersion = configStorage.getString("REMOTE_CONFIG_VERSION")
        // When the stored REMOTE_CONFIG_VERSION equals 27.0.2, the config request is sent straight
        // away through the HTTP client. Otherwise, a ConfigLoadTask over the assembled components
        // is handed to z92.L.
        if (apiVersion == storedVersion) {
            httpClient.send(remoteSettings.configRequest, remoteSettings.configCallback, ErrorCallback(27))
        } else {
            z92.L(nj2.i, ConfigLoadTask(components, null, 1))
        }

        // ConfigHolder.instance is assigned further down. Once it is set, a later construction
        // throws here, after already building the components above.
        if (ConfigHolder.instance != null) {
            throw AlreadyInitialisedException("AuthToolkit can only be initialised once. Use 'getAuthManager' instead.")
        }
        // Set before SignInCoordinator takes ConfigHolder.remoteConfig as its config provider.
        ConfigHolder.remoteConfig = ComponentHolder(remoteSettings)
        idConfig.refresh()
        val serializers = wk7(9)
        val sessionHolder = ValueHolder(13)
        val sessionCache = SessionCache(4)
        val analytics = Analytics(sessionCache)
        val sessionObserver = SessionObserver(sessionCache)
        val configProvider = ConfigHolder.remoteConfig
        val delayProvider = DelayProvider(20)
        val throttleGate = ThrottleGate(delayProvider)
        val signInCoordinator = SignInCoordinator(
            fta, idConfig, analytics, headerStorage, viewModelProvider, throttleGate, networkMonitor,
            configProvider, remoteSettings, isAutomotive, authStore, signedInEvent, sessionValidator
        )
        val session = AccountLinkingSession(
            fta, authStore, httpClient, cookieStore, remoteSettings, signInCoordinator, isAutomotive,
            sessionCache, idConfig, sessionObserver, sessionHolder, backoffPolicy, reporter,
            viewModelProvider, autoSignInConfig, cookieTaskRunner, autoSignInStorage, signOutAutoSignInStore
        )
        val coreListener = CoreEventListener()
        val coreListeners = AuthEventBus.getInstance().coreListeners as CopyOnWriteArrayList<Any>
        // The contains check keeps the core listener from being added twice to the shared
        // copy-on-write list, by equals.
        if (!coreListeners.contains(coreListener)) {
            coreListeners.add(coreListener)
        }
        val circuitBreakerDurationInSeconds = remoteSettings.config().getCircuitBreakerDurationInSeconds()
        // A random whole number of seconds from 120 to 180 inclusive, passed in milliseconds; for
        // example, 150 becomes 150000.
        val jitterSeconds = (120..180).random()
        val circuitBreaker = CircuitBreaker(circuitBreakerDurationInSeconds, jitterSeconds * 1000, 2)
        val refreshHandler = TokenRefreshHandler(session, idConfig, reporter)
        val refreshObserver = SessionObserver(16)
        val scheduler = RefreshScheduler(
            session, refreshObserver, refreshHolder, service1, refreshHandler, storeObserver,
            requestTimeout, idConfig, circuitBreaker
        )
        val foregroundRunner = BackgroundTaskRunner(session, refreshHandler, service1, storeObserver)
        val foregroundAction = ForegroundAction(3, components, foregroundRunner)
        lifecycleMonitor.foregroundAction = foregroundAction
        val monitorContext = lifecycleMonitor.binding.context
        val systemService = monitorContext.getSystemService("activity")
        val runningAppProcesses = (systemService as ActivityManager).runningAppProcesses
        val packageName = monitorContext.packageName
        // runningAppProcesses can be null, in which case appProcesses is null and the immediate
        // foreground run is skipped.
        val appProcesses = runningAppProcesses?.filter { it.processName == packageName }
        // Already in the foreground: run the foreground work now instead of waiting for a lifecycle callback
        if (appProcesses != null && !appProcesses.isEmpty() &&
            appProcesses.any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        ) {
            foregroundAction.execute()
            lifecycleMonitor.isBackground = false
        }
        // The background action is set after the possible immediate foreground run.
        lifecycleMonitor.backgroundAction = EventReporter(3, foregroundRunner, components)
        val autoSignInEnabled = autoSignInConfig.enabled
        val componentsSignedInEvent = components.signedInEvent
        val componentsReporter = components.reporter
        val componentsIdConfig = components.idConfig
        val componentsAuthStore = components.authStore

        // Once this is assigned, the guard above throws for any later construction.
        ConfigHolder.instance = ConfigHolder(
            session, scheduler, componentsIdConfig, sessionCache, sessionHolder, serializers,
            componentsAuthStore, autoSignInEnabled, analytics, componentsSignedInEvent, componentsReporter
        )
        val initialised = ConfigHolder.initialised
        initialised.n(null, true)
        AuthHooks.primaryHook = HookCallback(25)
        AuthHooks.secondaryHook = HookCallback(26)
        AuthHooks.stateProvider = components.stateProvider
        AuthHooks.sessionCache = sessionCache
        AuthHooks.reporter = reporter
        AuthHooks.fallbackHook = HookCallback(27)
        // readyState is published only after ConfigHolder.instance and the hooks are in place.
        ConfigHolder.readyState.publish(true)
        // The refresh dependencies are rebuilt from the scheduler read back through
        // Toolkit.requireInstance(). Each cast throws ClassCastException if a field holds a
        // different type.
        val refreshScheduler = Toolkit.requireInstance().scheduler
        val refreshSession = refreshScheduler.session as AccountLinkingSession
        val schedulerObserver = refreshScheduler.observer as SessionObserver
        val schedulerHolder = refreshScheduler.holder as ValueHolder
        val schedulerRefreshHandler = refreshScheduler.refreshHandler as TokenRefreshHandler
        val schedulerStoreObserver = refreshScheduler.storeObserver as AuthStoreObserver
        val schedulerTimeout = refreshScheduler.timeout as RequestTimeout
        val schedulerExecutor = refreshScheduler.executor as ScheduledExecutorService
        val schedulerIdConfig = refreshScheduler.idConfig as IdConfigRepository
        val schedulerCircuitBreaker = refreshScheduler.circuitBreaker as CircuitBreaker
        ConfigHolder.dependencies = RefreshDependencies(
            httpClient, refreshSession, schedulerObserver, schedulerHolder, schedulerRefreshHandler,
            schedulerStoreObserver, schedulerTimeout, schedulerExecutor, schedulerIdConfig, schedulerCircuitBreaker
        )
        val toolkit = Toolkit.requireInstance()
        val normalizer = KeyNormalizer(toolkit)
        val font = gj8.a(context, R.font.reith_sans)
        if (font != null) {
            Toolkit.requireInstance()
            Toolkit.requireInstance()
        }

        // manager and userSession must be set before buildState runs at stateFlow creation. This
        // object joins the listener list only after stateFlow exists, so its callbacks never find
        // it unset; the contains check prevents registering it twice.
        this.manager = normalizer
        this.userSession = toolkit.session
        this.stateFlow = a22.e(buildState())
        val listeners = AuthEventBus.getInstance().listeners as CopyOnWriteArrayList<AuthToolkitClient>
        if (!listeners.contains(this)) {
            listeners.add(this)
        }
        this.state = this.stateFlow
    }
}
