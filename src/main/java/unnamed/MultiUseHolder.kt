/*
 * Packs many unrelated roles into one class: the constructor picks an integer type code, and that
 * code decides how the five untyped slots owner, config, helper, session and state are read. Most
 * methods cast those slots to the types of their own role, so calling one on an instance built by
 * another constructor fails at the cast. The roles include notification device registration and
 * removal over HTTP, token refresh and sign-in exchange, paragraph intrinsic measurement of styled
 * text, timed-text cue building, a delay-driven schedule runner, request-builder setters, a lazily
 * created view model, a dependency-registry facade and messaging token fetching. Some roles keep
 * state across calls: the refresh role keeps its periodic future in state, the scheduler role
 * tracks running delay jobs in a state flow, and the lazy role caches the created model in state.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair
import android.view.ViewGroup
import android.widget.CheckBox
import com.google.android.gms.tasks.Task
import com.urbanairship.UALog
import java.io.IOException
import java.util.Collections
import java.util.Date
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import uk.co.quarator.authtoolkit.notifications.NotificationsRegistrationDetails
import uk.co.quarator.authtoolkit.profiles.domain.ActiveProfileId
import uk.co.quarator.authtoolkitshared.AutoSignInOption
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken

/**
 * Holder shared by several unrelated roles; [type] tells which role an instance plays
 * and how the five generic slots are to be read.
 */
@Suppress("UNCHECKED_CAST")
class MultiUseHolder : DependencyRegistry, TextIntrinsics, CueTimeline, Lazy<Any?> {

    /**
     * Role code, fixed by the constructor; onResult and toString branch on it, and every other
     * method assumes the role whose slots it casts.
     */
    @JvmField
    val type: Int

    /**
     * Role-dependent slot; besides constructor input it also holds the lazily created model, the
     * periodic refresh future, the sign-in listener or the computed paragraph list.
     */
    @JvmField
    var state: Any? = null

    /**
     * Role-dependent slot, for example the registration config, the sorted event times, the
     * request or the built URL.
     */
    @JvmField
    var config: Any? = null

    /**
     * Role-dependent slot, for example the parent registry builder, the request method, the
     * timed-text root or the view model class.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Role-dependent slot, for example the HTTP requester, the header list, the evaluator function
     * or the lazy minimum width.
     */
    @JvmField
    var helper: Any? = null

    /**
     * Role-dependent slot, for example the request body, the coroutine scope, the token service or
     * the lazy maximum width.
     */
    @JvmField
    var session: Any? = null

    constructor(
        notificationsRegistrationDetails: NotificationsRegistrationDetails,
        configManager: RegistrationConfig,
        requester: HttpRequester,
        requestFactory: Guards,
        signInSuccessfulAction: AuthStateHolder,
        registrationPayloadCreator: PreferenceStore
    ) {
        // Registration role: register compares owner with the stored details, and register and
        // unregisterDevice send requests through helper using config's settings.
        type = 3
        this.owner = notificationsRegistrationDetails
        this.config = configManager
        this.helper = requester
        this.session = signInSuccessfulAction
        this.state = registrationPayloadCreator
    }

    /**
     * Paragraph-intrinsics role: splits the text into paragraphs by its paragraph styles, builds
     * one platform measurer per paragraph into state, and leaves min and max width to lazies in
     * helper and session.
     */
    constructor(
        rule: StyledText,
        density: ScreenDensity,
        activity: FontLoader,
        factories: TextFormat,
        urlSpans: List<StyledRange<Any?>>,
        linkHoverColorEnabled: Boolean
    ) {
        type = 10
        owner = rule
        config = urlSpans
        // NONE mode skips locking; the width is computed on the first minIntrinsicWidth call and
        // reused after that.
        helper = lazy(LazyThreadSafetyMode.NONE, IntrinsicWidthComputation(this, 0))
        session = lazy(LazyThreadSafetyMode.NONE, IntrinsicWidthComputation(this, 1))
        val defaultParagraph = factories.paragraphFormat
        val paragraphStyles = rule.paragraphStylesOrNull as List<StyledRange<Any?>>?
        val textString = rule.text
        // The flattening loop below takes ranges in this sorted order; with no paragraph styles it
        // runs zero times.
        val sorted: List<StyledRange<Any?>> = paragraphStyles?.sortedWith(StyleComparators(7)) ?: emptyList()

        // Flatten nested paragraph styles into consecutive, non-overlapping ranges
        val normalized = ArrayList<StyledRange<Any?>>()
        // Holds the ranges still open at the current position, innermost last; a nested range is
        // pushed with its outer format already merged in.
        val stack = ArrayDeque<StyledRange<Any?>>()
        // End of the text already covered by normalized output; every emitted range starts here,
        // so the output has no gaps or overlaps.
        var lastAdded = 0
        for (index in sorted.indices) {
            val original = sorted[index]
            // Each style is merged over the default paragraph format, so fields it leaves unset
            // fall back to the defaults.
            val current = original.copy(item = defaultParagraph.merge(original.item as ParagraphFormat))
            val item = current.item
            val end = current.end
            val start = current.start
            // Emits the open ranges up to the new start; if the start falls inside the innermost
            // open range, only the part before it is emitted, otherwise that range is finished and
            // every range ending at the same point is popped.
            while (lastAdded < start && stack.isNotEmpty()) {
                val open = stack.last()
                if (start < open.end) {
                    normalized.add(StyledRange(open.item, lastAdded, start))
                    lastAdded = start
                } else {
                    normalized.add(StyledRange(open.item, lastAdded, open.end))
                    lastAdded = open.end
                    while (stack.isNotEmpty() && lastAdded == stack.last().end) {
                        stack.removeLast()
                    }
                }
            }
            // A gap covered by no style gets the default format; for example, with one style [5,8)
            // on a text of length 10 the output is [0,5) default, [5,8), [8,10) default.
            if (lastAdded < start) {
                normalized.add(StyledRange(defaultParagraph, lastAdded, start))
                lastAdded = start
            }
            val previous = stack.lastOrNull()
            if (previous != null) {
                // Two styles with exactly the same range collapse into one entry with both formats
                // merged.
                if (previous.start == start && previous.end == end) {
                    stack.removeLast()
                    stack.addLast(StyledRange((previous.item as ParagraphFormat).merge(item as ParagraphFormat), start, end))
                } else if (previous.start == previous.end) {
                    normalized.add(StyledRange(previous.item, previous.start, previous.end))
                    stack.removeLast()
                    stack.addLast(StyledRange(item, start, end))
                } else {
                    // A range that starts inside the previous one must also end inside it; partial
                    // overlap is rejected.
                    if (previous.end < end) {
                        StateCheck.fail()
                    }
                    // Worked case: A[0,10) then B[2,5) emits A[0,2), pushes A+B[2,5), and the
                    // drain below emits [2,5) and then A[5,10).
                    stack.addLast(StyledRange((previous.item as ParagraphFormat).merge(item as ParagraphFormat), start, end))
                }
            } else {
                stack.addLast(StyledRange(item, start, end))
            }
        }
        // Drains the ranges still open after the last style, outermost last, moving lastAdded to
        // each end.
        while (lastAdded <= textString.length && stack.isNotEmpty()) {
            val open = stack.last()
            val openEnd = open.end
            normalized.add(StyledRange(open.item, lastAdded, openEnd))
            while (stack.isNotEmpty() && openEnd == stack.last().end) {
                stack.removeLast()
            }
            lastAdded = openEnd
        }
        // Text after the last styled range is given the default format.
        if (lastAdded < textString.length) {
            normalized.add(StyledRange(defaultParagraph, lastAdded, textString.length))
        }
        // Keeps at least one paragraph, so empty text with no styles still gets one empty
        // measurer.
        if (normalized.isEmpty()) {
            normalized.add(StyledRange(defaultParagraph, 0, 0))
        }

        val infos = ArrayList<ParagraphIntrinsicInfo>(normalized.size)
        for (index in normalized.indices) {
            val paragraph = normalized[index]
            val startUrl = paragraph.start
            val endUrl = paragraph.end
            // substring is skipped for empty ranges, which also covers zero-length paragraphs.
            val full = if (startUrl != endUrl) textString.substring(startUrl, endUrl) else ""
            val localSpans = localRanges(rule, startUrl, endUrl, RangePredicates(4)) ?: emptyList()
            val urlAnnotatedString = StyledText(full, localSpans)
            var paragraphFormat = paragraph.item as ParagraphFormat
            // A text direction of 0 is replaced by the default paragraph's direction; every other
            // field is copied unchanged.
            if (paragraphFormat.textDirection == 0) {
                paragraphFormat = ParagraphFormat(
                    paragraphFormat.textAlign,
                    defaultParagraph.textDirection,
                    paragraphFormat.lineHeight,
                    paragraphFormat.textIndent,
                    paragraphFormat.platformFormat,
                    paragraphFormat.lineHeightFormat,
                    paragraphFormat.lineBreak,
                    paragraphFormat.hyphens,
                    paragraphFormat.textMotion
                )
            }
            // The paragraph format is merged over the default again, and the span format comes
            // from the shared text format.
            val m3 = TextFormat(factories.spanFormat, defaultParagraph.merge(paragraphFormat))
            val spanStyles = urlAnnotatedString.spanStylesOrNull ?: emptyList()
            // Placeholders are moved into the paragraph's own coordinates
            val placeholders = config as List<StyledRange<Any?>>
            val spanPaddings = ArrayList<StyledRange<Any?>>(placeholders.size)
            for (placeholderIndex in placeholders.indices) {
                val placeholder = placeholders[placeholderIndex]
                val localStart = placeholder.start
                val localEnd = placeholder.end
                // A placeholder touching this paragraph must lie wholly inside it; for paragraph
                // [10,20), placeholder [12,13) becomes [2,3), while [8,12) fails.
                if (rangesIntersect(startUrl, endUrl, localStart, localEnd)) {
                    if (startUrl > localStart || localEnd > endUrl) {
                        ArgumentCheck.fail("placeholder can not overlap with paragraph.")
                    }
                    spanPaddings.add(StyledRange(placeholder.item, localStart - startUrl, localEnd - startUrl))
                }
            }
            // Each paragraph is measured on its own substring with paragraph-relative spans and
            // placeholders.
            val measurable = PlatformParagraphIntrinsics(full, m3, spanStyles, spanPaddings, activity, density, linkHoverColorEnabled)
            infos.add(ParagraphIntrinsicInfo(measurable, startUrl, endUrl))
        }
        // Read by hasStaleFonts and, through the width lazies, by min and max intrinsic width.
        state = infos
    }

    constructor(flag: Boolean) {
        // Leaves every slot null, so only members that do not cast slots can be used.
        type = 11
    }

    constructor(context: Context, app: AppInstance, installations: InstallationsApi, rpc: ConfigHolder, metadata: GmsMetadata) {
        // Messaging-token role: fetchToken reads the app from config, the installations service
        // from helper, the RPC holder from session and the metadata from state.
        type = 5
        owner = PlayServicesClient(context, null, PlayServicesClient.API, ApiOptionsHolder.NONE, ApiSettings.DEFAULT)
        this.config = app
        this.helper = installations
        this.session = rpc
        this.state = metadata
    }

    constructor(context: Context) {
        // Scheduler role used by evaluate, awaitDelay and runSchedule.
        type = 4
        val rules = ScheduleRules.DEFAULT
        val clock = TimeSource.SYSTEM
        val evaluator = EvaluatorFunctions(9)
        val dispatcher = Dispatch.worker
        owner = rules
        config = clock
        helper = evaluator
        // SupervisorJob keeps one failed or cancelled delay job from cancelling the others in the
        // scope.
        session = CoroutineScope(dispatcher + SupervisorJob())
        // Set of delay jobs currently running, kept up to date by awaitDelay.
        state = MutableStateFlow(emptySet<Job>())
        // The receiver is one shared instance; it is unregistered first so that building a second
        // holder does not register it twice.
        val receiver = TimezoneChangeReceiver.INSTANCE
        receiver.listener = TimezoneCallbacks(16, this)
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            // not registered yet
        }
        // From here the shared receiver's listener points at this latest holder.
        context.registerReceiver(receiver, IntentFilter("android.intent.action.TIMEZONE_CHANGED"))
    }

    constructor(context: Context, container: ViewGroup, checkBox: CheckBox) {
        // Checkbox animation role: builds two sets of three animators, played together in each
        // set.
        type = 9
        val secondAnimators = arrayOfNulls<Animator>(3)
        val firstAnimators = arrayOfNulls<Animator>(3)
        // These slots are set before the lazies below are forced, because each factory receives
        // this.
        owner = context
        config = container
        helper = checkBox
        val animator0 = lazy(AnimatorFactories(this, 0))
        val animator1 = lazy(AnimatorFactories(this, 1))
        val animator2 = lazy(AnimatorFactories(this, 2))
        // Every lazy is forced right below, so none stays deferred; the even-numbered factories
        // feed the first set and the odd-numbered ones the second.
        val animator3 = lazy(AnimatorFactories(this, 3))
        val animator4 = lazy(AnimatorFactories(this, 4))
        val animator5 = lazy(AnimatorFactories(this, 5))
        val firstSet = AnimatorSet()
        firstAnimators[0] = animator2.value as Animator
        firstAnimators[1] = animator0.value as Animator
        firstAnimators[2] = animator4.value as Animator
        firstSet.playTogether(*firstAnimators)
        firstSet.addListener(AnimatorListeners(this, 0))
        // First set, from factories 2, 0 and 4, with its own listener, kept in session.
        session = firstSet
        val secondSet = AnimatorSet()
        secondAnimators[0] = animator1.value as Animator
        secondAnimators[1] = animator3.value as Animator
        secondAnimators[2] = animator5.value as Animator
        secondSet.playTogether(*secondAnimators)
        secondSet.addListener(AnimatorListeners(this, 1))
        // Second set, from factories 1, 3 and 5, kept in state.
        state = secondSet
    }

    constructor(daemon: TimedTextNode, items: java.util.HashMap<*, *>, fileIds: java.util.HashMap<*, *>, itemsData: java.util.HashMap<*, *>) {
        // Timed-text role: cues reads the root from owner, global styles from helper, regions from
        // session and encoded images from state.
        type = 14
        this.owner = daemon
        this.session = fileIds
        this.state = itemsData

        this.helper = Collections.unmodifiableMap(items)

        // TreeSet sorts the event times and drops duplicates before they are copied into the
        // array.
        val tmpIds = TreeSet<Long>()
        daemon.collectEventTimes(tmpIds, false)

        val ids = LongArray(tmpIds.size)
        run {
            var i = 0
            for (l in tmpIds) {
                ids[i] = l
                i++
            }
        }
        // Sorted, distinct times in config back nextEventTimeIndex, eventTime and eventTimeCount.
        this.config = ids
    }

    constructor(className: String, timerType: String, timerKey: Map<*, *>, extraFields: Map<*, *>, doEvent: TrackedEvent) {
        // Tracked-notification role; its only use here is the type 0 string in toString.
        type = 0
        this.owner = className
        this.config = timerType
        this.helper = timerKey
        this.session = extraFields
        this.state = doEvent
    }

    constructor(modelClass: ModelClass, storeProducer: () -> Any?, factoryProducer: () -> Any?, extrasProducer: () -> Any?) {
        // Lazy view-model role: the three producers are called only when value is first read.
        type = 15
        this.owner = modelClass
        this.config = storeProducer
        this.helper = factoryProducer
        this.session = extrasProducer
    }

    constructor(owner: AuthStateSource, framework: RefreshCoordinator, scheduler: ScheduledExecutorService, storage: StoreAccess) {
        // Refresh role used by startRefreshing and refreshIfStale; state stays null until the
        // periodic refresh is scheduled.
        type = 1
        this.owner = owner
        this.config = framework
        this.helper = scheduler
        this.session = storage

        val foregroundListener = ForegroundListener(this)
        val listeners = AppEvents.get().listeners as CopyOnWriteArrayList<Any?>
        // The contains check skips adding a listener that compares equal to one already
        // registered.
        if (!listeners.contains(foregroundListener)) {
            listeners.add(foregroundListener)
        }
    }

    constructor(owner: PendingWork, storage: TokenAuthority, delegate: ScheduledExecutorService, requester: ConfigHolder, timeoutScope: MultiService) {
        // Token-exchange role used by autoSignIn and exchangeTokens; state is left free for the
        // sign-in listener.
        type = 13
        this.owner = owner
        this.config = delegate
        this.helper = requester
        this.session = timeoutScope
    }

    constructor(r: CancellableRequest, type: String, event: Any?, eventId: Any?, timerKey: Any?, constructorType: Int) {
        // The parameter named type shadows the field, so the field is set through this; onResult
        // treats code 6 as image delivery and any other code as resource delivery.
        this.type = constructorType
        owner = type
        config = r
        helper = event
        session = eventId
        state = timerKey
    }

    constructor(uid: EmptyConfig) {
        // Leaves every slot null.
        type = 12
    }

    constructor(kind: Int) {
        type = kind
        // Code 11 sets up request-builder defaults: method GET, empty tags and an empty header
        // list that header, addHeader and cacheControl edit; other codes leave the slots null.
        when (kind) {
            11 -> {
                state = TagSet.EMPTY
                owner = "GET"
                helper = HeaderList(2)
            }
            else -> {
            }
        }
    }

    constructor(parent: RegistryBuilder, target: RegistryBuilder, key: DependencyKey, sources: ArrayList<*>) {
        // Child-registry role: owner and config both hold the parent, so the registry methods
        // delegate to it and finish binds key in target to the last source.
        type = 2
        this.config = parent
        this.helper = target
        this.session = key
        this.state = sources
        owner = parent
    }

    /**
     * Sends a DELETE to the configured base URL with product, device id, channel and OS as query
     * parameters, and suspends until one of the callbacks resumes the continuation.
     */
    suspend fun unregisterDevice(): Result<Any?> {
        val configManager = config as RegistrationConfig
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        val settings = configManager.holder as ConfigHolder
        headers["APIKey"] = settings.owner as String
        val product = settings.state as String
        val appDeviceId = settings.config as String
        val channelId = settings.helper as String
        val deviceOs = settings.session as String
        val request = RequestSpec.forUrl(
            (settings.extra as String) + "?product=" + product + "&app_device_id=" + appDeviceId +
                "&channel_id=" + channelId + "&device_os=" + deviceOs
        )
        (request.headers as HashMap<String, String>).putAll(headers)
        request.method = "DELETE"
        val built = request.build()
        return suspendCancellableCoroutine { continuation ->
            val handle = (helper as HttpRequester).execute(built, ResponseCallbacks(7, this, continuation), FailureCallback(continuation))
            // Cancelling the calling coroutine also cancels the in-flight request through its
            // handle.
            continuation.invokeOnCancellation(CancellationHandlers(handle, 0))
        }
    }

    /**
     * Refreshes the session with the stored refresh token; true only on success, otherwise
     * listeners get the failure and the result is false.
     */
    suspend fun autoSignIn(context: SignInContext, refreshToken: RefreshToken, preferences: PreferenceStore, clientId: String): Boolean {
        val holder = helper as ConfigHolder
        val client = session as MultiService
        val scope = holder.authConfig().scope
        val result = client.refreshSession(context, refreshToken, scope, clientId)
        // On success pending work is reset, a follow-up task is scheduled after the configured
        // replication time in seconds, and auto sign-in is switched on.
        if (result.isSuccess) {
            (owner as PendingWork).reset()
            (config as ScheduledExecutorService)
                .schedule(HolderTasks(23, this), holder.authConfig().tokenReplicationTime, TimeUnit.SECONDS)
            preferences.setAutoSignIn(AutoSignInOption.ENABLE)
            return true
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            // Sign-in errors keep their own code and reason; any other error is reported as code
            // 1000.
            if (error is SignInException) {
                notifyFailure(error.code, error.reason)
            } else {
                notifyFailure(1000, "auto sign in failed")
            }
        }
        return false
    }

    /**
     * Delegates to the parent builder held in owner.
     */
    override fun bindAlias(key: DependencyKey, scope: DependencyScope, target: DependencyKey) {
        (owner as RegistryBuilder).bindAlias(key, scope, target)
    }

    /**
     * Each delay runs as a job in the role's own scope and is listed in state while it runs, so
     * cancelling the scope also ends a pending wait.
     */
    suspend fun awaitDelay(duration: Duration) {
        val jobs = state as MutableStateFlow<Set<Job>>
        val job = (session as CoroutineScope).launch { delay(duration) }
        jobs.update { it + job }
        job.join()
        jobs.update { it - job }
    }

    /**
     * Each call submits one refresh right away, but the periodic refresh, every 10 minutes after a
     * 10 minute first delay, is created only once because its future is kept in state.
     */
    fun startRefreshing() {
        (helper as ScheduledExecutorService).submit(RefreshTasks(this, 0))
        if ((state as ScheduledFuture<*>?) == null) {
            state = (helper as ScheduledExecutorService).scheduleWithFixedDelay(RefreshTasks(this, 1), 10L, 10L, TimeUnit.MINUTES)
        }
    }

    /**
     * Parses the URL with the builder and keeps the result in config.
     */
    fun url(url: String) {
        var resolved = url
        // Web socket schemes are mapped onto their HTTP equivalents
        if (resolved.startsWith("ws:", ignoreCase = true)) {
            resolved = "http:" + resolved.substring(3)
        } else if (resolved.startsWith("wss:", ignoreCase = true)) {
            resolved = "https:" + resolved.substring(4)
        }
        val builder = UrlBuilder(0)
        builder.parse(null, resolved)
        config = builder.build()
    }

    override fun subRegistry(scope: DependencyScope, key: DependencyKey): DependencyRegistry {
        return (owner as RegistryBuilder).subRegistry(scope, key)
    }

    /**
     * True as soon as any paragraph measurer reports stale fonts.
     */
    override fun hasStaleFonts(): Boolean {
        val infos = state as ArrayList<ParagraphIntrinsicInfo>
        for (i in infos.indices) {
            if (infos[i].intrinsics.hasStaleFonts()) {
                return true
            }
        }
        return false
    }

    /**
     * Finishes the parent first, then binds key in the target to the last source; last() throws
     * when the source list is empty.
     */
    override fun finish() {
        (config as RegistryBuilder).finish()
        val target = helper as RegistryBuilder
        val key = session as DependencyKey
        val binding = ResolvedBinding((state as ArrayList<*>).last() as BindingSource)
        (target.bindings as HashMap<Any?, Any?>)[key] = binding
    }

    override fun nextEventTimeIndex(timeUs: Long): Int {
        val eventTimesUs = config as LongArray
        // A result at or past the end of the array becomes -1.
        val index = MediaUtil.binarySearchCeil(eventTimesUs, timeUs, false)
        if (index < eventTimesUs.size) {
            return index
        }
        return -1
    }

    /**
     * Forces the lazy in helper on first call.
     */
    override fun minIntrinsicWidth(): Float {
        return ((helper as Lazy<*>).value as Number).toFloat()
    }

    /**
     * Indexes the sorted times directly, so an index out of range throws.
     */
    override fun eventTime(index: Int): Long {
        return (config as LongArray)[index]
    }

    override fun maxIntrinsicWidth(): Float {
        return ((session as Lazy<*>).value as Number).toFloat()
    }

    /**
     * Appends without removing earlier values for the same name, unlike header.
     */
    fun addHeader(key: String, value: String) {
        (helper as HeaderList).add(key, value)
    }

    /**
     * Creates the model only when state is null; later reads return the cached instance.
     */
    override val value: Any?
        get() {
            val cached = state
            if (cached == null) {
                val store = (config as () -> Any?).invoke() as ModelStore
                val factory = (helper as () -> Any?).invoke() as ModelFactory
                val extras = (session as () -> Any?).invoke() as ModelExtras
                val provider = MultiService(store, factory, extras)
                val modelClass = owner as ModelClass
                val qualifiedName = modelClass.qualifiedName()
                if (qualifiedName != null) {
                    // The lookup key is the fixed prefix followed by the class's qualified name.
                    val model = provider.getModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName)
                    state = model
                    return model
                }
                // A null qualified name, as for local and anonymous classes, is rejected.
                Guards.illegalArgument("Local and anonymous classes can not be ViewModels")
            }
            return cached
        }

    override fun isInitialized(): Boolean = state != null

    /**
     * An empty policy string removes every Cache-Control header; any other value replaces them
     * with one.
     */
    fun cacheControl(cacheControl: CachePolicy) {
        val value = cacheControl.toString()
        if (value.length == 0) {
            (helper as HeaderList).removeAll("Cache-Control")
            return
        }
        header("Cache-Control", value)
    }

    fun refreshIfStale() {
        // Example: a timestamp three hours old gives 10,800,000 ms, which is at least 7,200,000,
        // so a refresh starts.
        val entry = ((session as StoreAccess).service as MultiService).tokenStore().latest() as TokenStoreEntry?
        val lastUpdated: Long? = if (entry != null) entry.timestamp.value as Long? else null
        // Refresh when nothing is stored or the stored value is two hours old
        if (lastUpdated == null || System.currentTimeMillis() - lastUpdated >= 7200000L) {
            (config as RefreshCoordinator).refresh(RefreshSuccessCallback(), RefreshFailureCallback())
        }
    }

    /**
     * Delegates to the parent builder held in owner.
     */
    override fun instance(key: DependencyKey, value: Any?) {
        (owner as RegistryBuilder).instance(key, value)
    }

    /**
     * Builds the cues active at timeUs: images first, then one text cue per region, each placed by
     * its region's layout values.
     */
    override fun cues(timeUs: Long): List<Any?> {
        val daemon = owner as TimedTextNode
        val globalStyles = helper as Map<*, *>
        val regionMap = session as HashMap<*, *>
        val imageMap = state as HashMap<*, *>
        val regionImageOutputs = ArrayList<Pair<*, *>>()
        daemon.collectImages(timeUs, daemon.regionId, regionImageOutputs)
        val regionTextOutputs = TreeMap<Any?, Any?>()
        daemon.collectText(timeUs, false, daemon.regionId, regionTextOutputs)
        daemon.applyStyles(timeUs, globalStyles, regionMap, daemon.regionId, regionTextOutputs)
        val cues = ArrayList<Any?>()
        for (pair in regionImageOutputs) {
            // Images with no encoded data in the image map are skipped.
            val encodedBitmapData = imageMap[pair.second] as String? ?: continue
            val bitmapData = Base64.decode(encodedBitmapData, 0)
            val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
            val region = regionMap[pair.first] as TimedTextRegion
            cues.add(
                SubtitleCue(
                    null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0,
                    Int.MIN_VALUE, -3.4028235E38f, region.width, region.height, false, -16777216,
                    region.verticalType, 0.0f
                )
            )
        }
        for (entry in regionTextOutputs.entries) {
            val region = regionMap[entry.key] as TimedTextRegion
            val regionOutput = entry.value as SubtitleCueBuilder
            val text = regionOutput.text as SpannableStringBuilder
            // The spans are fetched once, and each span's current start and end are read just
            // before deleting, so the marked text is removed even after earlier deletions.
            for (span in text.getSpans(0, text.length, RemovedTextSpan::class.java)) {
                text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
            }
            // Collapse runs of spaces into one
            var i = 0
            while (i < text.length) {
                if (text[i] == ' ') {
                    val next = i + 1
                    var j = next
                    while (j < text.length && text[j] == ' ') {
                        j++
                    }
                    // Deleting count characters from i leaves one space of the run; for "a   b",
                    // count is 2 and the result is "a b".
                    val count = j - next
                    if (count > 0) {
                        text.delete(i, count + i)
                    }
                }
                i++
            }
            if (text.length > 0 && text[0] == ' ') {
                text.delete(0, 1)
            }
            i = 0
            // Drops a space right after a newline; with the next two passes, "a b \n c" becomes "a
            // b\nc".
            while (i < text.length - 1) {
                if (text[i] == '\n') {
                    val next = i + 1
                    if (text[next] == ' ') {
                        text.delete(next, i + 2)
                    }
                }
                i++
            }
            if (text.length > 0 && text[text.length - 1] == ' ') {
                text.delete(text.length - 1, text.length)
            }
            i = 0
            // Drops a space right before a newline.
            while (i < text.length - 1) {
                if (text[i] == ' ') {
                    val next = i + 1
                    if (text[next] == '\n') {
                        text.delete(i, next)
                    }
                }
                i++
            }
            if (text.length > 0 && text[text.length - 1] == '\n') {
                text.delete(text.length - 1, text.length)
            }
            // The region's layout values are copied onto the builder before the cue is built.
            regionOutput.line = region.line
            regionOutput.lineType = region.lineType
            regionOutput.lineAnchor = region.lineAnchor
            regionOutput.position = region.position
            regionOutput.size = region.width
            regionOutput.textSize = region.textSize
            regionOutput.textSizeType = region.textSizeType
            regionOutput.verticalType = region.verticalType
            cues.add(regionOutput.build())
        }
        return cues
    }

    /**
     * Checks name and value, then replaces every existing value for the name with this one.
     */
    fun header(name: String, value: String) {
        val headers = helper as HeaderList
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        headers.removeAll(name)
        HeaderChecks.addLenient(headers, name, value)
    }

    /**
     * Reads a boolean flag from the app's manifest meta-data; a missing package manager, no
     * meta-data, a missing key or an unknown package all give false.
     */
    fun isInstallationIdEnabled(): Boolean {
        val app = config as AppInstance
        app.checkNotDeleted()
        val context = app.applicationContext
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                // Flag 128 asks for the meta-data bundle read next.
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 128)
                val metaData = applicationInfo.metaData
                if (metaData != null && metaData.containsKey("firebase_messaging_installation_id_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // treated as not enabled
        }
        return false
    }

    override fun eventTimeCount(): Int {
        return (config as LongArray).size
    }

    /**
     * Inflates with the context kept in owner.
     */
    fun loadAnimator(resId: Int): Animator {
        val animator = AnimatorInflater.loadAnimator(owner as Context, resId)
        return animator
    }

    /**
     * Stores the method in owner and the body in session only after both checks pass; an empty
     * method is rejected.
     */
    fun method(method: String, requestBody: RequestPayload?) {
        if (method.length > 0) {
            if (requestBody == null) {
                // These methods need a body, so for example POST with a null body is rejected.
                if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" ||
                    method == "QUERY" || method == "REPORT"
                ) {
                    Guards.invalidArgument("method $method must have a request body.")
                    return
                }
            } else if (!HttpMethods.permitsRequestBody(method)) {
                Guards.invalidArgument("method $method must not have a request body.")
                return
            }
            this.owner = method
            this.session = requestBody
            return
        }
        Guards.illegalArgument("method.isEmpty() == true")
    }

    /**
     * Passes the request and the current time to the evaluator function in helper.
     */
    fun evaluate(request: TriggerRequest): ExecutionDecision {
        try {
            val evaluator = helper as (Any?, Any?) -> Any?
            config as TimeSource
            val currentTimeMillis = System.currentTimeMillis()
            return evaluator(request, Date(currentTimeMillis)) as ExecutionDecision
        } catch (e: Exception) {
            // Any failure is logged and turned into a one-day delay, so runSchedule waits and
            // tries again instead of failing.
            UALog.e(e, LogMessages(1))
            return ExecutionDelay(1.toDuration(DurationUnit.DAYS))
        }
    }

    /**
     * Posts the error as an app event, then tells the listener stored by exchangeTokens, if there
     * is one.
     */
    fun notifyFailure(code: Int, message: String) {
        val error = SignInError(message, code)
        AppEvents.get().post(Dispatches(10, error))
        val listener = state as SignInListener?
        if (listener != null) {
            listener.onFailure(error)
        }
    }

    /**
     * Only result code 0 delivers, and only if the request was not cancelled; other codes do
     * nothing.
     */
    fun onResult(resultCode: Int) {
        when (type) {
            6 -> {
                if (resultCode == 0) {
                    val request = config as CancellableRequest
                    if (!request.cancelled) {
                        ImageDelivery.deliver(helper as Context, session as ImageDelivery, state as LoadTarget, request, owner as String)
                    }
                }
            }
            else -> {
                if (resultCode == 0) {
                    val request = config as CancellableRequest
                    if (!request.cancelled) {
                        ResourceDelivery.deliver(helper as ResourceDelivery, session as LoadTarget, state as LoadOptions, request, owner as String)
                    }
                }
            }
        }
    }

    /**
     * Type 0 and type 7 get formatted text; any other type falls back to the default string.
     */
    override fun toString(): String {
        when (type) {
            0 -> return "TrackNotification{eventKey='" + owner + "', userId='" + config +
                "', attributes=" + helper + ", eventTags=" + session + ", event=" + state + "}"
            7 -> {
                val builder = StringBuilder("KmVersionRequirement(kind=")
                // For type 7, a null kind, level or version throws like reading an unset lateinit
                // property; session and owner may be null.
                val kind = config
                    ?: throw UninitializedPropertyAccessException("lateinit property kind has not been initialized")
                val builder1 = builder.append(kind).append(", level=")
                val level = helper
                    ?: throw UninitializedPropertyAccessException("lateinit property level has not been initialized")
                val builder2 = builder1.append(level).append(", version=")
                val version = state
                    ?: throw UninitializedPropertyAccessException("lateinit property version has not been initialized")
                return TextJoiner.closeWith(
                    builder2.append(version).append(", errorCode=").append(session).append(", message="),
                    owner as String?,
                    ')'
                )
            }
            else -> return super.toString()
        }
    }

    /**
     * Evaluates repeatedly: finished returns, a delay waits and evaluates again, and any other
     * decision throws; for example, two 5 s delays followed by finished wait twice and then
     * return.
     */
    suspend fun runSchedule(request: TriggerRequest) {
        while (true) {
            val decision = evaluate(request)
            if (decision == ExecutionFinished) {
                return
            }
            if (decision !is ExecutionDelay) {
                break
            }
            awaitDelay(decision.delay)
        }
        throw NoWhenBranchMatchedException()
    }

    /**
     * Stores the listener in state so that notifyFailure can reach it, resets pending work and
     * sends the exchange request; the result arrives through the callbacks.
     */
    fun exchangeTokens(
        context: SignInContext,
        refreshToken: RefreshToken,
        accessToken: AccessToken,
        listener: SignInListener?,
        profileId: ActiveProfileId,
        clientId: String
    ) {
        this.state = listener
        (owner as PendingWork).reset()
        val client = session as MultiService
        val onSuccess = SignInCallbacks(11, this)
        val onError = SignInErrorCallbacks(11, this)
        val scope = (helper as ConfigHolder).authConfig().scope
        val request = client.buildTokenRequest(refreshToken, accessToken, profileId, scope, clientId)
        (client.owner as TokenClient).send(request, TokenExchangeCallback(client, clientId, context, onError, onSuccess), Dispatches(5, onError))
    }

    override fun provide(key: DependencyKey, provider: DependencyProvider) {
        (owner as RegistryBuilder).provide(key, provider)
    }

    /**
     * Signed out and profile states report at once; an account registers by POST only when the
     * stored details differ from those in owner, otherwise it reports already registered.
     */
    fun register(callback: RegistrationCallback) {
        val snapshot = ((session as AuthStateHolder).source as AuthStateSource).currentState()
        val identityType = snapshot?.identityType
        when (identityType) {
            null -> callback.onResult(RegistrationResult.SIGNED_OUT)
            IdentityType.ACCOUNT -> {
                val stored = (state as PreferenceStore)
                    .read("NOTIFICATIONS_REGISTRATION_DETAILS", NotificationsRegistrationDetails::class.java)
                // Comparison is by equals, so nothing stored also counts as different and leads to
                // a new registration.
                if (stored != owner) {
                    val configManager = config as RegistrationConfig
                    val body = JSONObject()
                    val settings = configManager.holder as ConfigHolder
                    body.put("product", settings.state as String)
                    body.put("app_device_id", settings.config as String)
                    body.put("channel_id", settings.helper as String)
                    body.put("device_os", settings.session as String)
                    val headers = HashMap<String, String>()
                    headers["Content-Type"] = "application/json"
                    headers["APIKey"] = settings.owner as String
                    val request = RequestSpec.forUrl(settings.extra as String)
                    (request.headers as HashMap<String, String>).putAll(headers)
                    request.method = "POST"
                    request.body = body.toString()
                    val built = request.build()
                    (helper as HttpRequester).execute(built, RegistrationCallbacks(12, this, callback), RegistrationFailureCallbacks(1, this, callback))
                    return
                }
                callback.onResult(RegistrationResult.ALREADY_REGISTERED)
            }
            IdentityType.PROFILE -> callback.onResult(RegistrationResult.PROFILE_ACTIVE)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Delegates to the parent builder held in owner.
     */
    override fun entry(key: DependencyKey): DependencyEntry {
        return (owner as RegistryBuilder).entry(key)
    }

    /**
     * When the manifest flag is on and the metadata's version code is at or above the threshold,
     * the ID is fetched from the installations service on a new single-thread executor; otherwise
     * the RPC path below is used.
     */
    fun fetchToken(): Task<*> {
        val enabled = isInstallationIdEnabled()
        if (enabled && (state as GmsMetadata).gmsVersionCode() >= 261200000) {
            val service = Executors.newSingleThreadExecutor(NamedThreadFactory("Firebase-Messaging-Network-Io"))
            return (helper as InstallationsService).fetchId()
                .g(service, TokenContinuations(this, service, 1))
                .g(service, TokenContinuations(this, service, 0))
        }
        val rpc = session as ConfigHolder
        val senderId = GmsMetadata.defaultSenderId(rpc.owner as AppInstance)
        val bundle = Bundle()
        var failure: Exception? = null
        // If preparing the extras is interrupted or fails, the result is a failed task and no
        // request is sent.
        try {
            rpc.prepareRequestExtras(senderId, bundle, enabled)
        } catch (e: InterruptedException) {
            failure = e
        } catch (e: ExecutionException) {
            failure = e
        }
        val task: Task<*>
        if (failure != null) {
            task = TaskResults.failed(failure)
        } else {
            val messenger = rpc.helper as CloudRpc
            val executor = InlineExecutor.INSTANCE
            val metadata = messenger.metadata
            // Below this version code the messenger is used directly, and only when an ID
            // implementation is present; otherwise the task fails with MISSING_INSTANCEID_SERVICE.
            if (metadata.gmsVersionCode() < 12000000) {
                task = if (metadata.iidImplementation() != 0) {
                    messenger.send(bundle).g(executor, RpcContinuations(messenger, false, bundle, 15))
                } else {
                    TaskResults.failed(IOException("MISSING_INSTANCEID_SERVICE"))
                }
            } else {
                val client = MessengerClient.getInstance(messenger.context)
                // Taking and increasing the shared counter under the client's lock gives each
                // request its own id; the value read before the increment is used.
                val requestId = synchronized(client) {
                    client.nextId++
                }
                task = client.send(RpcRequest(requestId, 1, bundle, 1)).f(executor, RpcResults.BUNDLE_RESULT)
            }
        }
        // Every path except the installations one ends with the same response handler on the RPC
        // holder.
        return task.f(ExecutorRefs(1), ResponseHandlers(13, rpc))
    }

    companion object {
        @JvmStatic
        fun exceptionOf(task: Task<*>): Exception {
            if (task.exception != null) {
                return task.exception!!
            }
            return ExecutionException(RuntimeException("Unexpected Error"))
        }
    }
}
