/*
 * Packs many unrelated suspending tasks into one two-argument suspend lambda, and the `type` fixed
 * at construction picks the branch of invokeSuspend that runs. invoke asks create for a fresh
 * instance that copies the captured values and places the call argument in a slot. It then runs
 * that instance's invokeSuspend with Unit. Each branch is a small state machine: label records
 * where to resume, first and second hold values that must outlive a suspension, and returning
 * COROUTINE_SUSPENDED hands control back until the continuation calls invokeSuspend again with the
 * awaited result.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import com.urbanairship.UALog
import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CancellationException

/**
 * Several suspend lambda bodies sharing one class; [type] selects the body that runs.
 */
class SuspendTaskLambda : SuspendLambda, (Any?, Any?) -> Any? {
    /**
     * Branch selector, read by both create and invokeSuspend. create rewrites any value it does
     * not list to 29, which invokeSuspend handles in its else branch.
     */
    val type: Int
    /**
     * Resume point of the running branch. It is 0 on first entry and is set to the next step
     * number just before each suspending call, so a resumed invokeSuspend skips the steps already
     * done. Type 3 instead keeps a page index here, copied by create and compared with the page
     * source.
     */
    var label: Int = 0
    /**
     * Holds either a captured value or the invoke argument. Branches overwrite it with locals they
     * need after resuming, and several set it to null before their final wait so nothing extra
     * stays reachable while suspended.
     */
    var first: Any? = null
    /**
     * Second working slot, with the same rules as first. Type 18 receives its producer here from
     * create, and other branches use it to keep an iterator, registration or holder across a
     * suspension.
     */
    var second: Any? = null
    /**
     * Captured once and never reassigned. What it holds depends entirely on type, for example an
     * intent, a key, a default value or a callback.
     */
    val third: Any?

    constructor(
        label: Int,
        pages: PageSource,
        visible: MutableFlagState,
        progress: ProgressState,
        continuation: CoroutineContinuation?
    ) : super(2, continuation) {
        // Only create's type 3 case uses this constructor. It carries a page index in label
        // instead of starting at resume point 0.
        type = 3
        this.label = label
        first = pages
        second = visible
        third = progress
    }

    /**
     * Used for types 5, 18, 24 and the copy made by create for those types. Only third is filled,
     * so first and second start null.
     */
    constructor(third: Any?, continuation: CoroutineContinuation?, type: Int) : super(2, continuation) {
        this.type = type
        this.third = third
    }

    /**
     * Used where second and third are captured up front. create may then drop the call argument
     * into first.
     */
    constructor(second: Any?, third: Any?, continuation: CoroutineContinuation?, type: Int) : super(2, continuation) {
        this.type = type
        this.second = second
        this.third = third
    }

    /**
     * Full capture used by the types that ignore the invoke argument, so all three slots come from
     * the original instance.
     */
    constructor(first: Any?, second: Any?, third: Any?, continuation: CoroutineContinuation?, type: Int) :
        super(2, continuation) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Body of type 24, a three-step machine. Label 0 fetches the forecast. Label 1 takes the
     * forecast, marks the UI unavailable if there are no conditions, otherwise may start
     * background playback and then downloads the icon on the repository's IO dispatcher. Label 2
     * decodes the icon and writes bitmap, title and subtitle into uiState. While suspended, the
     * model sits in first and the conditions in second. Returns Unit or COROUTINE_SUSPENDED.
     */
    private fun loadWeatherIcon(result: Any?): Any? {
        var model = third as WeatherViewModel
        val settings = model.settings
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        val start = label
        val conditions: WeatherConditions
        val streamResult: Any?
        if (start == 2) {
            conditions = second as WeatherConditions
            model = first as WeatherViewModel
            ResultChecks.throwOnFailure(result)
            streamResult = result
        } else {
            val fetched: Any?
            if (start == 1) {
                model = first as WeatherViewModel
                ResultChecks.throwOnFailure(result)
                fetched = result
            } else if (start == 0) {
                ResultChecks.throwOnFailure(result)
                // Units and region are read from the current settings snapshot at call time, so
                // later settings changes do not affect this fetch.
                val unitsSymbol = (settings.state.getValue() as UserSettings).units.symbol
                val regionCode = (settings.state.getValue() as UserSettings).region.code
                // Without a location id the task ends with Unit before any request is made, and
                // uiState is left untouched.
                val locationId =
                    ((model.locationSource as LocationProvider).location.getValue() as LocationState).locationId
                        ?: return Unit
                val repository = model.repository
                // The model is stored and label set to 1 before calling, so if fetchForecast
                // suspends, the later resume enters the label 1 path with the model available.
                first = model
                label = 1
                fetched = repository.fetchForecast(locationId, unitsSymbol, regionCode, this)
                if (fetched === suspended) {
                    return suspended
                }
            } else {
                // Any other label means invokeSuspend ran on an instance not started through
                // invoke, which is reported as an illegal state.
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // A null forecast, or one whose conditions are null, ends the task after marking the
            // UI unavailable.
            val forecast = fetched as ForecastResult?
            val found = forecast?.conditions
            if (found == null) {
                val uiState = model.uiState
                var current: Any?
                do {
                    current = uiState.getValue()
                } while (!uiState.compareAndSet(
                        current,
                        WeatherUiState.copy(
                            current as WeatherUiState, WeatherStatus.unavailable, null, null, null, null, 0.0f, null, 126
                        )
                    )
                )
                return Unit
            }
            conditions = found
            val backgroundUrl = conditions.backgroundUrl
            // Background playback is set up only when the conditions carry a URL. The source is
            // keyed by the URL string and fetched through an HTTP source factory that shares the
            // environment's cache. player.load is called directly, before the icon download
            // starts.
            if (backgroundUrl != null) {
                val options = PlaybackOptions()
                val player = model.player
                val environment = model.mediaEnvironment
                val uri = MediaUri(backgroundUrl)
                val headers = HeaderSet()
                // The product token is added to the request headers that the HTTP source factory
                // receives.
                val token = ProductToken("Weather", "5.23.0")
                headers.tokens.add(token)
                val key = uri.toString()
                val sourceKey = SourceKey(key)
                val components = environment.components as MediaComponents
                val context = components.context as Context
                val cache = components.cache as MediaCache
                val sourceFactory = HttpSourceFactory(context, cache, headers)
                val contentType = ContentType("plain")
                val source = MediaSource(sourceKey, sourceFactory, contentType)
                val entry = MediaEntry(uri, source)
                val startOptions = PlaybackStartOptions()
                val endOptions = PlaybackEndOptions()
                val list = Collections.EMPTY_LIST
                val map = HashMap<Any?, Any?>()
                HashMap(map)
                val audio = AudioSettings()
                val caption = CaptionTrack("")
                val repeat = RepeatPolicy(5)
                val scale = VideoScale.standard
                val mode = PlaybackMode.PLAYBACK_MODE_CENTER_FIT
                player.load(PlaybackRequest(entry, caption, scale, mode, repeat, audio, options, startOptions, endOptions))
            }
            val repository = model.repository
            val iconUrl = conditions.iconUrl
            // A missing icon URL becomes an empty string, so the download task is still started
            // and whatever stream it yields, possibly null, goes through the label 2 path.
            val url = iconUrl ?: ""
            // Model, conditions and label 2 are saved before withContext, so a suspended download
            // resumes in the label 2 path with both restored.
            first = model
            second = conditions
            label = 2
            streamResult = Coroutines.withContext(
                repository.ioDispatcher,
                IconDownloadTask(url, repository, null, 19),
                this
            )
            if (streamResult === suspended) {
                return suspended
            }
        }
        // A null stream skips the bitmap update, but the title and subtitle below are still
        // applied.
        val stream = streamResult as InputStream?
        if (stream != null) {
            val bitmap: Bitmap?
            try {
                // If decoding throws, the stream is closed with that failure attached and the
                // failure is rethrown. On success it is closed just after.
                bitmap = BitmapFactory.decodeStream(stream)
            } catch (e1: Throwable) {
                Closeables.closeFinally(stream, e1)
                throw e1
            }
            stream.close()
            // The decoded bitmap, which is null if BitmapFactory cannot decode the data, is
            // written through the same compare-and-set loop.
            val uiState = model.uiState
            var current: Any?
            do {
                current = uiState.getValue()
            } while (!uiState.compareAndSet(
                    current,
                    WeatherUiState.copy(current as WeatherUiState, null, null, null, null, null, 0.0f, bitmap, 63)
                )
            )
        }
        // Title and subtitle are written last, each defaulting to an empty string when absent.
        // This step runs whether or not an icon arrived.
        val uiState = model.uiState
        var latest: Any?
        do {
            latest = uiState.getValue()
            val title = conditions.title
            val text = title ?: ""
            val subtitle = conditions.subtitle
        } while (!uiState.compareAndSet(
                latest,
                WeatherUiState.copy(latest as WeatherUiState, null, text, subtitle ?: "", null, null, 0.0f, null, 121)
            )
        )
        return Unit
    }

    /**
     * Body of type 28. At label 0 it wraps the scope and session in an EventForwarder and observes
     * the source with it; at label 1 it only checks that the resumed result is not a failure.
     * Returns Unit once observation ends.
     */
    private fun collectFlowState(result: Any?): Any? {
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(result)
        } else {
            ResultChecks.throwOnFailure(result)
            val scope = first as InputScope
            val source = second as EventSource
            val session = third as InputSession
            val forwarder = EventForwarder(0, scope, session)
            label = 1
            if (source.observe(forwarder, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * p1 is the lambda's argument and p2 the caller's continuation. A fresh copy from create runs
     * the body, so each call starts at its own label instead of reusing this instance's progress.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as CoroutineContinuation, p1) as SuspendTaskLambda).invokeSuspend(Unit)
    }

    /**
     * Builds the instance that actually runs. It copies the captured slots for the current type
     * and places value where that branch reads its argument: second for type 18, first for the
     * list at the group case and the default, and nowhere for types that take no argument.
     * Example: type 7 invoked with a producer gives a new instance with first = producer and
     * copied second and third.
     */
    override fun create(continuation: CoroutineContinuation?, value: Any?): CoroutineContinuation {
        return when (type) {
            // Type 3 also copies label, because there it is a page index and not a resume point.
            3 -> SuspendTaskLambda(
                label,
                first as PageSource,
                second as MutableFlagState,
                third as ProgressState,
                continuation
            )
            // Types 5 and 24 carry only third. The invoke argument is dropped.
            5, 24 -> SuspendTaskLambda(third, continuation, type)
            16, 25 -> SuspendTaskLambda(second, third, continuation, type)
            18 -> {
                val lambda = SuspendTaskLambda(third, continuation, 18)
                lambda.second = value
                lambda
            }
            7, 8, 11, 14, 20, 21, 23, 26, 27, 28 -> {
                val lambda = SuspendTaskLambda(second, third, continuation, type)
                lambda.first = value
                lambda
            }
            0, 1, 2, 4, 6, 9, 10, 12, 13, 15, 17, 19, 22 ->
                SuspendTaskLambda(first, second, third, continuation, type)
            else -> {
                // Any unlisted type is rebuilt as type 29 with the argument in first, so
                // invokeSuspend's else branch reads it as the input event.
                val lambda = SuspendTaskLambda(second, third, continuation, 29)
                lambda.first = value
                lambda
            }
        }
    }

    /**
     * Dispatches on type. Every suspending branch follows the same protocol: at label 0 it checks
     * the incoming result for failure and starts its work; at a known later label it checks the
     * resumed result and continues; any other label is an illegal state. Returning
     * COROUTINE_SUSPENDED tells the caller the continuation will resume this method later.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        when (type) {
            // Type 0 animates the transition to the target, then calls the optional finish
            // callback. The callback runs both when the animation returns directly and after a
            // resume.
            0 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val transition = first as TransitionState
                    val target = second as TransitionTarget
                    label = 1
                    if (transition.animateTo(target, this) === suspended) {
                        return suspended
                    }
                }
                val callback = third as TransitionCallback?
                callback?.onFinished()
                return Unit
            }
            1 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // The pager scrolls only when the lifecycle state is at least RESUMED.
                    // Otherwise the branch completes with Unit without scrolling.
                    if ((first as LifecycleState).compareTo(LifecycleState.RESUMED) >= 0) {
                        val pager = second as DefaultPagerState
                        val page = (third as PageRequest).page
                        label = 1
                        if (PagerController.scrollToPage(pager, page, this) === suspended) {
                            return suspended
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val pager = second as DefaultPagerState
                // Steps: wait, nudge the pager, wait, move it back, then report completion.
                val start = label
                // The hint runs only when enabled and the pager is on page 0; otherwise it returns
                // Unit without calling the completion callback. The `start <= n` blocks below form
                // a cascade, so a resume runs every remaining step in order. Example: resumed with
                // label 2 after the first scroll, it skips the 500 ms wait and the first scroll,
                // then runs the 100 ms pause and the scroll back.
                if (start == 0) {
                    ResultChecks.throwOnFailure(result)
                    if (!(first as PagerHint).enabled || pager.currentPage() != 0) {
                        return Unit
                    }
                    // Waits 500 ms before the first scroll.
                    val pause = TimeSpans.ofLong(500L, TimeUnitKind.MILLISECONDS)
                    label = 1
                    if (Delays.delay(pause, this) === suspended) {
                        return suspended
                    }
                } else if (start in 1..4) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (start <= 1) {
                    val spec = AnimationSpecs.tween(600, 0, Easings.standard, 2)
                    label = 2
                    // Scrolls toward page 0 with offset 0.3 using a 600 ms tween, and the later
                    // step scrolls back to offset 0.0 with the same tween.
                    if (pager.animateScrollTo(0, 0.3f, spec, this) === suspended) {
                        return suspended
                    }
                }
                if (start <= 2) {
                    val pause = TimeSpans.ofLong(100L, TimeUnitKind.MILLISECONDS)
                    label = 3
                    if (Delays.delay(pause, this) === suspended) {
                        return suspended
                    }
                }
                if (start <= 3) {
                    val spec = AnimationSpecs.tween(600, 0, Easings.standard, 2)
                    label = 4
                    if (pager.animateScrollTo(0, 0.0f, spec, this) === suspended) {
                        return suspended
                    }
                }
                (third as (Any?) -> Any?).invoke(HintCompleted.INSTANCE)
                return Unit
            }
            3 -> {
                // Type 3 never suspends; it only recomputes visibility. The order matters: a page
                // mismatch hides first, progress 0 then shows, and progress 1 hides. Example: with
                // page index 2, current page 3 and progress 0, the flag goes false and then true,
                // ending visible.
                val progress = third as ProgressState
                val visible = second as MutableFlagState
                ResultChecks.throwOnFailure(result)
                if (label != (first as PageSource).currentIndex()) {
                    visible.setValue(false)
                }
                if ((progress.getValue() as Number).toFloat() == 0.0f) {
                    visible.setValue(true)
                }
                if ((progress.getValue() as Number).toFloat() == 1.0f) {
                    visible.setValue(false)
                }
                return Unit
            }
            // Types 4 and 17 suspend on a cancellable waiter until someone completes it. getResult
            // returns either a value already available or COROUTINE_SUSPENDED, and a resume at
            // label 1 passes the result straight through as the task's value.
            4, 17 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                        return result
                    }
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(result)
                val host = first as ActivityLaunchHost
                val context = second as Context
                val intent = third as Intent
                label = 1
                // The waiter is stored on the host before startActivity, so it is already
                // reachable when the launched activity's result comes back.
                val waiter = CancellableWaiter(1, ContinuationUtils.intercepted(this))
                waiter.initCancellability()
                host.pendingResult = waiter
                context.startActivity(intent)
                return waiter.getResult()
            }
            5 -> {
                // Type 5 drains an update channel until it closes. Every element clears the
                // pending flag and, if the global snapshot has modified items, sends an applied
                // notification. The channel is cancelled on every exit: with null after a normal
                // end, with a cause after a failure.
                val channel: CancellableChannel
                if (label == 0) {
                    ResultChecks.throwOnFailure(result)
                    channel = third as UpdateChannel
                } else if (label == 1) {
                    channel = first as CancellableChannel
                } else {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    val iterator: UpdateIterator
                    var hasNext: Any?
                    if (label == 0) {
                        iterator = UpdateIterator(third as UpdateChannel)
                        // Channel and iterator are saved before each hasNext call, so a resume can
                        // continue the loop at label 1 with both restored.
                        first = channel
                        second = iterator
                        label = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    } else {
                        iterator = second as UpdateIterator
                        ResultChecks.throwOnFailure(result)
                        hasNext = result
                    }
                    while (hasNext as Boolean) {
                        // The element itself is discarded; each arrival only triggers the check
                        // below.
                        iterator.next()
                        ApplyScheduler.pending.set(false)
                        // The modified set is read under the registry lock, and the notification
                        // is sent after the lock is released.
                        val hasChanges = synchronized(SnapshotRegistry.lock) {
                            val modified = SnapshotRegistry.global.modified
                            modified != null && modified.hasItems()
                        }
                        if (hasChanges) {
                            SnapshotRegistry.notifyApplied()
                        }
                        first = channel
                        second = iterator
                        label = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                } catch (e1: Throwable) {
                    // A CancellationException is used as the cancel cause unchanged. Any other
                    // failure is wrapped with a message saying the consumer failed, and the
                    // original is rethrown in both cases.
                    val cause = if (e1 is CancellationException) {
                        e1
                    } else {
                        CancellationErrors.create("Channel was consumed, consumer had failed", e1)
                    }
                    channel.cancel(cause)
                    throw e1
                }
                channel.cancel(null)
                return Unit
            }
            // Type 6 works like types 4 and 17 but parks the waiter on the starter's pendingLaunch
            // before starting the intent.
            6 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                        return result
                    }
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(result)
                val starter = first as ActivityStarter
                val context = second as Context
                val intent = third as Intent
                label = 1
                val waiter = CancellableWaiter(1, ContinuationUtils.intercepted(this))
                waiter.initCancellability()
                starter.pendingLaunch = waiter
                context.startActivity(intent)
                return waiter.getResult()
            }
            // Type 7 feeds a producer: it first sends whether the registry already has entries for
            // the key, then adds a listener and waits until the flow closes. On close,
            // RemoveListenerAction takes the listener back out. The first value is sent before the
            // listener is added.
            7 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val registry = second as ListenerRegistry
                    val producer = first as FlowProducer
                    val key = third as RegistryKey
                    val listener = RegistryListener(producer, registry, key)
                    producer.trySend(!registry.entriesFor(key).isEmpty())
                    registry.addListener(listener)
                    val cleanup = RemoveListenerAction(16, registry, listener)
                    // first is cleared before the final wait, so the instance no longer holds the
                    // producer while suspended.
                    first = null
                    label = 1
                    if (ProducerUtils.awaitClose(producer, cleanup, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Type 8 takes its view state from the invoke argument in first. It finds the history
            // entry for the key, rebuilds its data as a map of display_history (read from the old
            // data) and view_state, and stores the entry back. With no entry it ends with Unit and
            // writes nothing.
            8 -> {
                val repository = second as HistoryRepository
                val viewState = first
                val found: Any?
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            ResultChecks.throwOnFailure(result)
                            return Unit
                        }
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                    found = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val dao = repository.dao
                    val key = third as String
                    // The view state is kept in first across the find call so it survives the
                    // suspension.
                    first = viewState
                    label = 1
                    found = dao.find(key, this)
                    if (found === suspended) {
                        return suspended
                    }
                }
                val entry = found as HistoryEntry? ?: return Unit
                val history = JsonReaders.readDisplay(entry.data).displayHistory
                val pairs = arrayOf(
                    Pair<String, Any?>("display_history", history),
                    Pair<String, Any?>("view_state", viewState)
                )
                val map = JsonMaps.of(*pairs)
                entry.data = JsonValue.factory.wrap(map)
                val dao = repository.dao
                // first is cleared before the update because the view state is already inside the
                // entry.
                first = null
                label = 2
                if (dao.update(entry, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            // Type 9 reads the first preferences snapshot from the data store. It returns the
            // stored value for the key, or third as the default when there is no snapshot or no
            // value.
            9 -> {
                val loaded: Any?
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                    loaded = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val data = (first as PreferenceStore).dataStore.getData()
                    label = 1
                    loaded = FlowOps.firstOrNull(data, this)
                    if (loaded === suspended) {
                        return suspended
                    }
                }
                val preferences = loaded as Preferences?
                if (preferences != null) {
                    val key = second as PreferenceKey
                    var value: Any? = preferences.values.get(key)
                    if (value is ByteArray) {
                        // A ByteArray value is copied, so the caller cannot change the array held
                        // in the preferences snapshot.
                        value = Arrays.copyOf(value, value.size)
                    }
                    if (value != null) {
                        return value
                    }
                }
                return third
            }
            // Type 10 writes a nullable Long for the key through updateData. It returns that
            // call's result or COROUTINE_SUSPENDED, and a resume at label 1 passes the result
            // through unchanged.
            10 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                        return result
                    }
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(result)
                val dataStore = (first as PreferenceStore).dataStore
                val setter = SetPreferenceAction(second as PreferenceKey, third as Long?, null, 2)
                label = 1
                return dataStore.updateData(EditPreferencesAction(setter, null, 1), this)
            }
            // Type 11 holds its target weakly. If it has already been collected, the task returns
            // FAILURE without running; a null outcome from the task also maps to FAILURE.
            11 -> {
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                    outcome = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val context = first as TaskContext
                    // The target is taken out of the weak reference once, and that strong local is
                    // passed to the task for the rest of the call.
                    val target = (second as WeakReference<*>).get() ?: return TaskOutcome.FAILURE
                    val task = third as WeakTargetTask
                    first = null
                    label = 1
                    outcome = task.run(target, context, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                return outcome as TaskOutcome? ?: TaskOutcome.FAILURE
            }
            // Type 12 waits for the given span, then removes the message from the store.
            12 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val pause = (first as TimeSpan).rawValue
                    label = 1
                    if (Delays.delay(pause, this) === suspended) {
                        return suspended
                    }
                }
                val controller = second as MessageController
                val message = third as Message
                val id = message.id
                val flow = controller.store.flow
                // Drop the message only if it is still the one shown under its id.
                while (true) {
                    // Each attempt copies the current messages into a new linked map before
                    // editing, so the state read by other readers is never changed in place.
                    // compareAndSet runs even when nothing was removed, and a lost race simply
                    // retries with fresh state.
                    val current = flow.getValue()
                    val state = current as MessagesState
                    val messages = MapUtils.toLinkedMap(state.messages)
                    val existing = messages.get(id) as Message?
                    if (existing != null && existing.equals(message)) {
                        messages.remove(id)
                    }
                    if (flow.compareAndSet(current, MessagesState.copyWith(state, messages))) {
                        return Unit
                    }
                }
            }
            // Type 13 animates the sheet offset to 0 with the given spec, reporting progress
            // through an OffsetListener, then marks the sheet settled. The animating flag is reset
            // to false on every exit, including when the animation or the settled write throws.
            13 -> {
                val controller = first as SheetController
                val animating = controller.animating
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (e1: Throwable) {
                        animating.setValue(false)
                        throw e1
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    try {
                        val offset = controller.offset
                        val spec = second as MotionSpec
                        val callback = third as MotionCallback
                        val listener = OffsetListener(callback, controller, 1)
                        label = 1
                        if (AnimatableValue.animateTo(offset, 0.0f, spec, listener, this, 4) === suspended) {
                            return suspended
                        }
                    } catch (e1: Throwable) {
                        animating.setValue(false)
                        throw e1
                    }
                }
                try {
                    controller.settled.setValue(true)
                } catch (e1: Throwable) {
                    animating.setValue(false)
                    throw e1
                }
                animating.setValue(false)
                return Unit
            }
            // Type 14 runs the block in the captured scope and completes the completer with its
            // value. Cancellation marks the completer cancelled and cancels its future; other
            // failures are passed to fail. The branch itself returns Unit in every completed case.
            14 -> {
                val completer = third as FutureCompleter
                if (label == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (label != 1) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    val value: Any?
                    if (label == 0) {
                        val scope = first
                        val block = second as (Any?, Any?) -> Any?
                        label = 1
                        value = block.invoke(scope, this)
                        if (value === suspended) {
                            return suspended
                        }
                    } else {
                        ResultChecks.throwOnFailure(result)
                        value = result
                    }
                    completer.complete(value)
                } catch (e2: CancellationException) {
                    completer.cancelled = true
                    val future = completer.future
                    // References on the completer are cleared only when cancelling the delegate
                    // future succeeds. If it fails or there is no future, they stay set.
                    if (future != null && future.delegate.cancel(true)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationHook = null
                    }
                } catch (e1: Throwable) {
                    completer.fail(e1)
                }
                return Unit
            }
            // Type 15 hands host, target state and block to repeatOnState, and finishes with Unit
            // once that call returns.
            15 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val host = first as LifecycleHost
                    val state = second as LifecycleState
                    val block = third as (Any?, Any?) -> Any?
                    label = 1
                    if (LifecycleRunner.repeatOnState(host, state, block, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Type 16 loads the query and stores the result in the loader's results cell. The cell
            // is saved in first so it is still available after a suspended load.
            16 -> {
                val results: MutableStateCell
                val loaded: Any?
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    results = first as MutableStateCell
                    ResultChecks.throwOnFailure(result)
                    loaded = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val loader = second as ContentLoader
                    results = loader.results
                    val query = third as String
                    first = results
                    label = 1
                    loaded = loader.load(query, this)
                    if (loaded === suspended) {
                        return suspended
                    }
                }
                results.set(loaded)
                return Unit
            }
            // Type 18 turns file changes into producer emissions. It registers a listener on the
            // watcher for the file's parent directory, sends one initial Unit, then waits for the
            // flow to close, at which point RegistrationCloser undoes the registration.
            18 -> {
                val producer: FlowProducer
                val registration: WatchRegistration
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            ResultChecks.throwOnFailure(result)
                            return Unit
                        }
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    registration = first as WatchRegistration
                    producer = second as FlowProducer
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    producer = second as FlowProducer
                    val file = third as File
                    val listener = FileChangeListener(0, file, producer)
                    val parentFile = file.parentFile
                    // The canonical path is used as the key, so different spellings of the same
                    // directory share one watcher.
                    val path = parentFile.canonicalFile.path
                    // One watcher per directory, shared by all listeners on it.
                    synchronized(DirectoryWatcher.lock) {
                        val watchers = DirectoryWatcher.watchers
                        var watcher = watchers.get(path)
                        if (watcher == null) {
                            watcher = DirectoryWatcher(path)
                            watchers.put(path, watcher)
                        }
                        val directoryWatcher = watcher as DirectoryWatcher
                        directoryWatcher.listeners.add(listener)
                        // The watcher is started only when its first listener is added. Later
                        // listeners join the one already running.
                        if (directoryWatcher.listeners.size == 1) {
                            directoryWatcher.startWatching()
                        }
                    }
                    registration = WatchRegistration(1, path, listener)
                    // The producer and registration are stored before send, because the label 1
                    // resume needs both.
                    second = producer
                    first = registration
                    label = 1
                    if (producer.channel.send(this, Unit) === suspended) {
                        return suspended
                    }
                }
                val closer = RegistrationCloser(7, registration)
                // Both slots are cleared before the final wait, since the closer already holds the
                // registration.
                second = null
                first = null
                label = 2
                if (ProducerUtils.awaitClose(producer, closer, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            // Type 19 collects a snapshot flow that reads the list state, passing each value to a
            // collector built from the scroll config and callback. It finishes when collection
            // ends.
            19 -> {
                val listState = first as ListState
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val flow = FlowBuilders.snapshotOf(StateReader(listState, 0))
                    val collector = StateCollector(listState, second as ScrollConfig, third as ScrollCallback)
                    label = 1
                    val collected = flow.collect(CollectorAdapter(collector, 1), this)
                    if (collected === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Type 20 reports connectivity through the producer. It registers a default-network
            // callback, then sends the current connectivity, and unregisters on close.
            20 -> {
                val context = second as Context
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val producer = first as FlowProducer
                    val callback = NetworkStateCallback(1, producer)
                    val manager = context.getSystemService("connectivity") as ConnectivityManager
                    try {
                        manager.registerDefaultNetworkCallback(callback)
                    } catch (e1: Exception) {
                        // If registration throws an Exception, it is logged and true is sent. The
                        // current-connectivity value is still sent right after that.
                        UALog.e(e1, LogMessage(10))
                        producer.trySend(true)
                    }
                    producer.trySend(ConnectivityChecker.isConnected(context))
                    val unregister = UnregisterAction(6, manager, callback)
                    first = null
                    label = 1
                    if (ProducerUtils.awaitClose(producer, unregister, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Type 21 builds a network request from the constraints and reports whether it is met.
            // A request from the constraints is used as is. NOT_REQUIRED yields no request.
            // Otherwise the builder starts from fixed capabilities and adds one more capability on
            // API 30+ for TEMPORARILY_UNMETERED, or a capability or transport chosen by the type's
            // ordinal.
            21 -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val producer = first as FlowProducer
                    var request: NetworkRequest? = (second as NetworkConstraints).networkRequest()
                    if (request == null) {
                        val networkType = (second as NetworkConstraints).networkType
                        if (networkType == NetworkKind.NOT_REQUIRED) {
                            request = null
                        } else {
                            var builder = NetworkRequest.Builder().addCapability(12)
                                .addCapability(16).removeCapability(15).removeCapability(13)
                            if (Build.VERSION.SDK_INT >= 30 && networkType == NetworkKind.TEMPORARILY_UNMETERED) {
                                request = builder.addCapability(25).build()
                            } else {
                                val ordinal = networkType.ordinal
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            builder = builder.addTransportType(0)
                                        }
                                    } else {
                                        builder = builder.addCapability(18)
                                    }
                                } else {
                                    builder = builder.addCapability(11)
                                }
                                request = builder.build()
                            }
                        }
                    }
                    // With no request, the producer's channel is closed at once and nothing is
                    // emitted.
                    if (request == null) {
                        producer.channel.close(null, false)
                        return Unit
                    }
                    val controller = third as NetworkRequestController
                    // A timeout task is launched in the producer's scope, and the sender receives
                    // its job along with the producer.
                    val job = Coroutines.launch(producer, null, null, ConstraintTimeoutTask(controller, producer, null, 18), 3)
                    val sender = ConstraintStateSender(15, job, producer)
                    val unregister: () -> Any?
                    if (Build.VERSION.SDK_INT >= 30) {
                        val shared = SharedNetworkCallback.INSTANCE
                        val manager = controller.connectivityManager
                        synchronized(SharedNetworkCallback.lock) {
                            val requests = SharedNetworkCallback.requests
                            val empty = requests.isEmpty()
                            requests.put(sender, request)
                            if (empty) {
                                Logger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController register shared callback")
                                manager.registerDefaultNetworkCallback(shared)
                            } else if (SharedNetworkCallback.available && SharedNetworkCallback.network != null) {
                                Logger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController send initial capabilities")
                                sender.invoke(
                                    if (SharedNetworkCallback.satisfies(request, SharedNetworkCallback.capabilities)) {
                                        ConstraintsMet.INSTANCE
                                    } else {
                                        ConstraintsNotMet(7)
                                    }
                                )
                            }
                        }
                        unregister = UnregisterAction(26, sender, manager)
                    } else {
                        // Below API 30 each request registers its own callback. A RuntimeException
                        // whose class name is checked against TooManyRequestsException is logged
                        // and reported as not met; any other one is rethrown. The flag records a
                        // successful registration and is passed to the unregister action.
                        val manager = controller.connectivityManager
                        val callback = NetworkStateCallback(sender)
                        val flag = RegistrationFlag(0)
                        try {
                            Logger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController register callback")
                            manager.registerNetworkCallback(request, callback)
                            flag.registered = true
                        } catch (e1: RuntimeException) {
                            if (!kotlin.text.c.h(e1.javaClass.name, "TooManyRequestsException", false)) {
                                throw e1
                            }
                            Logger.get().error(
                                ConstraintTags.TAG,
                                "NetworkRequestConstraintController couldn't register callback",
                                e1
                            )
                            sender.invoke(ConstraintsNotMet(7))
                        }
                        unregister = CallbackUnregister(flag, manager, callback, 11)
                    }
                    // The close handler runs the chosen unregister action when the flow closes.
                    val closeHandler = CloseHandler(22, unregister)
                    label = 1
                    if (ProducerUtils.awaitClose(producer, closeHandler, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Type 22 fetches from the source, optionally under a timeout, and always reports
            // through the callback. A value becomes an Outcome, and any Exception becomes a failed
            // Outcome. Without a timeout it suspends at label 2, with one at label 1; both resume
            // paths read the result as an Outcome.
            22 -> {
                val callback = third as (Any?) -> Any?
                val source = second as ResultSource
                val start = label
                if (start == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (start != 1 && start != 2) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    val value: Any?
                    if (start == 0) {
                        val timeout = first as TimeSpan?
                        if (timeout == null) {
                            label = 2
                            val fetched = source.fetch(this)
                            if (fetched === suspended) {
                                return suspended
                            }
                            value = (fetched as Outcome).value
                        } else {
                            val span = timeout.rawValue
                            val task = FetchTask(source, null, 12)
                            label = 1
                            val millis = Delays.toDelayMillis(span)
                            // A span that converts to zero or fewer milliseconds throws
                            // TimeoutError at once, which the catch below delivers to the callback
                            // as a failure.
                            if (millis <= 0L) {
                                throw TimeoutError("Timed out immediately", null)
                            }
                            val timed = TimeoutSupport.start(TimeoutCoroutine(millis, this), task)
                            if (timed === suspended) {
                                return suspended
                            }
                            value = (timed as Outcome).value
                        }
                    } else {
                        ResultChecks.throwOnFailure(result)
                        value = (result as Outcome).value
                    }
                    callback.invoke(Outcome(value))
                } catch (e1: Exception) {
                    callback.invoke(Outcome(FailureOutcome(e1)))
                }
                return Unit
            }
            // Type 23 polls every 100 ms while the scope is active, pushing a ProgressUpdate into
            // the model's state. The loop repeats without leaving while delay completes
            // immediately. When delay suspends, the branch returns, and a label 1 resume re-enters
            // the loop.
            23 -> {
                val scope = first as TaskScope
                if (label == 0 || label == 1) {
                    ResultChecks.throwOnFailure(result)
                    do {
                        if (!Coroutines.isActive(scope)) {
                            return Unit
                        }
                        val state = (second as ProgressModel).state
                        val source = third as ProgressSource
                        state.update(ProgressUpdate(23, source))
                        val pause = TimeSpans.ofInt(100, TimeUnitKind.MILLISECONDS)
                        first = scope
                        label = 1
                    } while (Delays.delay(pause, this) !== suspended)
                    return suspended
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            24 -> return loadWeatherIcon(result)
            // Type 25 awaits the provider and stores its value in the holder. The holder is kept
            // in first across the suspension.
            25 -> {
                val holder: ResultHolder
                val value: Any?
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    holder = first as ResultHolder
                    ResultChecks.throwOnFailure(result)
                    value = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    holder = second as ResultHolder
                    val provider = third as ValueProvider
                    first = holder
                    label = 1
                    value = provider.provide(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                holder.result = value
                return Unit
            }
            // Type 26 starts the dispatch and always reports suspension without looking at the
            // call's return value. It finishes with Unit only when resumed at label 1.
            26 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                        return Unit
                    }
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(result)
                val scope = first as TaskScope
                val dispatcher = second as EventDispatcher
                val sink = third as EventSink
                label = 1
                dispatcher.dispatch(scope, sink, this)
                return suspended
            }
            // Type 27 runs the block and completes the deferred result. A success completes it
            // with the value, and a failure, whether thrown or carried in the outcome, completes
            // it with CompletedWithError.
            27 -> {
                val deferred: DeferredResult
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    deferred = first as DeferredResult
                    // A failed resume is turned into a FailureOutcome here instead of being
                    // thrown, so the deferred result still gets completed.
                    outcome = try {
                        ResultChecks.throwOnFailure(result)
                        result
                    } catch (e1: Throwable) {
                        FailureOutcome(e1)
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = first
                    deferred = second as DeferredResult
                    val block = third as (Any?, Any?) -> Any?
                    outcome = try {
                        first = deferred
                        label = 1
                        block.invoke(scope, this)
                    } catch (e1: Throwable) {
                        FailureOutcome(e1)
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                val error = Outcome.errorOf(outcome)
                if (error == null) {
                    deferred.completeWith(outcome)
                } else {
                    deferred.completeWith(CompletedWithError(error, false))
                }
                return Unit
            }
            28 -> return collectFlowState(result)
            else -> {
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val event = first as InputEvent
                    val session = second as InputSession
                    session.currentEvent = event
                    val block = third as (Any?, Any?) -> Any?
                    val scope = session.scope
                    label = 1
                    if (block.invoke(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
