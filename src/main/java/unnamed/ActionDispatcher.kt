/*
 * Routes each value from a collected flow to one handler: emit switches on kind, casts target to
 * the type that case expects and applies the value to it, so one dispatcher instance serves a
 * single collector role fixed at construction. Most cases write the value into a state flow via
 * update, forward it, or refresh something on target. Three cases delegate to refreshDetails,
 * handleEvent and processChanges. If kind, the type of target and the type of the emitted value do
 * not match, the cast throws a ClassCastException. Any kind not listed explicitly falls into the
 * else branch and is treated as a list position update.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.animation.PathInterpolator

import androidx.slidingpanelayout.widget.SlidingPaneLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import bbc.mobile.weather.App

import com.urbanairship.Airship
import com.urbanairship.UALog
import com.urbanairship.messagecenter.ui.view.MessageListView

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uk.co.quarator.authtoolkit.notifications.NotificationsRegistrationDetails

/**
 * Unchecked casts are suppressed because flows and collections are cast to generic types such as
 * MutableStateFlow<LifecycleState>, which the runtime cannot verify.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(
    val kind: Int,
    val target: Any,
) : FlowCollector<Any?> {
    // kind selects which collector body runs against target
    suspend fun refreshDetails() {
        val loader = target as DetailsLoader
        // Returns without loading when there is no current selection or the selection has no id,
        // so details keeps its previous value; otherwise the loaded result replaces it.
        val selection = loader.currentSelection() ?: return
        val id = selection.id ?: return
        val details = loader.details
        details.value = loader.load(id)
    }

    /**
     * Requests that shouldHandle rejects are logged as warnings and dropped; only accepted
     * requests reach handle, with verbose logs before and after.
     */
    suspend fun handleEvent(request: UpdateRequest) {
        val handler = target as UpdateHandler
        UALog.v { "Handling $request" }
        if (!handler.shouldHandle(request)) {
            UALog.w { "Request skipped" }
            return
        }
        handler.handle(request)
        UALog.v { "Request handled" }
    }

    /**
     * A null list is ignored. Each event is emitted to the processor's events flow before any
     * change it makes to state, so state changes follow the emission order of the list.
     */
    suspend fun processChanges(list: List<*>?) {
        if (list == null) return
        val processor = target as LifecycleEventProcessor
        for (item in list) {
            val event = item as LifecycleEvent
            (processor.events as MutableSharedFlow<LifecycleEvent>).emit(event)
            if (event is AppLifecycleEvent) {
                // Dispatch uses the ordinal of the event type: ordinal 0 starts a new session with
                // a fresh random UUID string, ordinal 1 clears the session id, and any other
                // ordinal leaves state unchanged.
                when (event.type.ordinal) {
                    0 -> (processor.state as MutableStateFlow<LifecycleState>).update {
                        it.copy(sessionId = UUID.randomUUID().toString())
                    }
                    1 -> (processor.state as MutableStateFlow<LifecycleState>).update {
                        it.copy(sessionId = null)
                    }
                }
            }
        }
    }

    /**
     * The expected type of value depends on the case; cases 1, 2, 9, 10, 12, 18, 20 and 26 ignore
     * it, and case 4 uses it only for logging.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> (target as LocaleDependentState).refresh()
            2 -> {
                val owner = target as ViewOwner
                // The update runs only on API level 34 and above; on older devices this emission
                // does nothing.
                if (Build.VERSION.SDK_INT >= 34) {
                    Api34Impl.update(owner.host(), owner.view as View)
                }
            }
            3 -> {
                val config = value as AppConfig
                val app = target as App
                val notificationConfig = config.notificationConfig
                // Registration proceeds only when the auth service's current state reports signed
                // in; otherwise the emission has no effect.
                if (((app.authService as DefaultAuthService).state.value as AuthState).isSignedIn) {
                    // A null channel id or push token yields no registration record, and the case
                    // then ends without side effects.
                    val channelId = Airship.e().k()
                    val pushToken = Airship.b().h.p()
                    val registration =
                        if (channelId != null && pushToken != null) {
                            val platform =
                                when (Airship.d().ordinal) {
                                    0 -> "AMAZON"
                                    1 -> "ANDROID"
                                    else -> "UNKNOWN"
                                }
                            EventRecord(
                                notificationConfig.appId,
                                channelId,
                                pushToken,
                                platform,
                                notificationConfig.appVersion,
                                notificationConfig.environment,
                            )
                        } else {
                            null
                        }
                    if (registration != null) {
                        val callback = RegistrationResultCallback(21)
                        val authManager = authManager()
                        val requestFactory = AuthRequestFactory(26, authManager().httpSettings)
                        val httpClient = AuthManager.authHttpClient
                        val storage = authManager.storage
                        val dispatcher = authManager.dispatcher
                        val detailsFactory = RegistrationDetailsFactory(13, registration)
                        val details =
                            NotificationsRegistrationDetails(
                                true,
                                registration.channelId as String,
                                registration.pushToken as String,
                            )
                        val registrar =
                            NotificationsRegistrar(details, detailsFactory, httpClient, storage, requestFactory, dispatcher)
                        // replace the previously registered listener with one bound to the new registrar
                        val previousListener = AuthManager.registrationListener
                        (AuthEventBus.getInstance().listeners as CopyOnWriteArrayList<Any?>).remove(previousListener)
                        val listener = RegistrationListener(0, registrar, requestFactory)
                        AuthManager.registrationListener = listener
                        val listeners = AuthEventBus.getInstance().listeners as CopyOnWriteArrayList<Any?>
                        // The contains check keeps the same listener instance from being added to
                        // the bus twice.
                        if (!listeners.contains(listener)) {
                            listeners.add(listener)
                        }
                        // register runs only after the new listener is on the bus, and the
                        // notifications handler is then bound to this registrar.
                        registrar.register(callback)
                        authManager.notifications.handler = RegistrarBinding(registrar, authManager)
                    }
                }
            }
            4 -> {
                val changes = value as Set<*>
                UALog.d { "Pending operations changed: $changes" }
                val queue = target as OperationQueue
                val pending = queue.pending
                // Picks the pending operation with the lowest priority value, and an empty set
                // returns at once. Example: priorities 3, 1 and 2 select the operation with
                // priority 1.
                val next = pending.value.minByOrNull { it.priority } ?: return
                UALog.d { "Running $next" }
                // The chosen operation is removed from a copy of the set before it runs, so the
                // pending flow receives a new set value and the same operation is not picked
                // again.
                pending.update { current -> current.toMutableSet().also { it.remove(next) } }
                // invokeOnCompletion fires whether execute completes, fails or is cancelled, so
                // emit returns only after that run ends and the collector runs one operation at a
                // time.
                val finished = MutableStateFlow(false)
                queue.scope.launch {
                    queue.execute(next)
                }.invokeOnCompletion { finished.value = true }
                // suspend until the launched run reports completion
                finished.first { it }
            }
            16 -> {
                val feature = value as DisplayFeatureInfo
                val listener = (target as FoldStateObserver).listener
                if (listener != null) {
                    // This runs only when a listener is attached: the feature is assigned to the
                    // layout, and a 300 ms ChangeBounds transition with a cubic-bezier path
                    // interpolator animates the relayout.
                    val layout = listener.layout as SlidingPaneLayout
                    layout.O = feature
                    val transition = ChangeBounds()
                    transition.duration = 300L
                    transition.interpolator = PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f)
                    // beginDelayedTransition must come before requestLayout so that the transition
                    // captures the bounds before and after the layout pass.
                    TransitionManager.beginDelayedTransition(layout, transition)
                    layout.requestLayout()
                }
            }
            18 -> {
                val iterator = (target as LocaleChangeNotifier).listeners.iterator()
                // With any registered listener, this emission throws an exception built from the
                // iterator; with no listeners it does nothing.
                if (iterator.hasNext()) {
                    throw unsupportedListener(iterator)
                }
            }
            20 -> refreshDetails()
            28 -> {
                val config = value as RemoteConfig
                val loader = target as RemoteConfigLoader
                loader.config = config
                // needsReset is cleared before reset runs, so one set flag causes a single reset;
                // the new config is stored before the load that uses its source key.
                if (loader.needsReset) {
                    loader.needsReset = false
                    loader.reset()
                }
                loader.load(config.source.key, ConfigScope.GENERAL)
            }
            6 -> handleEvent(value as UpdateRequest)
            5 -> processChanges(value as List<*>?)
            0 -> {
                // Copies the new auth state into the account UI state and leaves its other fields
                // unchanged.
                val t = value as AuthState
                (target as AccountViewModel).uiState.update { it.copy(authState = t) }
            }
            8 -> {
                // The action button, if present, is enabled only when the emitted value is false.
                val isUnlocked = value as Boolean
                (target as ControlsView).actionButton?.isEnabled = !isUnlocked
            }
            9 -> (target as SearchController).suggestions.refresh()
            10 -> (target as SyncScheduler).schedule(SchedulePolicy.KEEP)
            11 -> {
                // The state is replaced only when the display name changes, and isSignedIn follows
                // whether the name is non-null. Example: going from null to a non-null name sets
                // isSignedIn true; the same name again returns the existing state unchanged.
                val displayName = (value as AuthState).displayName
                (target as ProfileViewModel).uiState.update { state ->
                    if (displayName != state.displayName) {
                        state.copy(displayName = displayName, isSignedIn = displayName != null)
                    } else {
                        state
                    }
                }
            }
            12 -> {
                val controller = target as RefreshController
                // The metric is reported as non-fatal only when the controller's current status is
                // not a refresh in progress.
                if (controller.status.current() !is RefreshInProgress) {
                    controller.reportMetric(nonFatal = true)
                }
            }
            13 -> {
                // The settings UI state is rebuilt from the config's features and drops whatever
                // it held before.
                val config = value as AppConfig
                (target as SettingsViewModel).uiState.update { SettingsUiState(config.features) }
            }
            // A null value is replaced by NullMarker.VALUE so the channel receives a non-null
            // element; send may suspend, depending on the channel's capacity.
            14 -> (target as ValueForwarder).channel.send(value ?: NullMarker.VALUE)
            15 -> {
                val processor = target as ValueProcessor
                // process runs in the processor's coroutine context, and emit waits for it to
                // return.
                withContext(processor.context) { processor.process(value) }
            }
            26 -> {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during onChanged do not affect this pass.
                for (listener in (target as ChangeNotifier).listeners as CopyOnWriteArrayList<ChangeListener>) {
                    listener.onChanged()
                }
            }
            24 -> {
                val viewModel = target as PagerViewModel
                // Stops the current page's timer at the clock's current time in milliseconds,
                // builds a summary for every known page, and reports only the current page's
                // summary.
                val pageId = (viewModel.pager.model.state.value as PagerState).pageId
                val analytics = viewModel.analytics
                val timers = analytics.timers as PageTimers
                val now = (analytics.clock as ElapsedClock).now().toDuration(DurationUnit.MILLISECONDS)
                val timer = ((timers.timersByPage as MutableStateFlow<*>).value as Map<*, *>)[pageId] as PageTimer?
                timer?.stop(now)
                val currentTimers = analytics.timers as PageTimers
                val pages = (currentTimers.pagesById as MutableStateFlow<*>).value as Map<String, PageInfo>
                val summaries =
                    pages.map { (key, page) ->
                        val pageTimer =
                            ((currentTimers.timersByPage as MutableStateFlow<*>).value as Map<*, *>)[key] as PageTimer?
                        val durations = if (pageTimer != null) pageTimer.durations else emptyList()
                        PageSummary(key, durations, page.index, page.isCompleted)
                    }
                // No event is reported when the current page id is absent from pagesById.
                val summary = summaries.firstOrNull { it.pageId == pageId }
                if (summary != null) {
                    val data = layoutData(viewModel.layoutContext)
                    (analytics.reporter as EventReporter).report(PageSummaryEvent(summary, data))
                }
            }
            27 -> {
                // The emitted list replaces the items in the list UI state.
                val items = value as List<Any?>
                (target as ListViewModel).uiState.update { it.copy(items = items) }
            }
            // Any Number is accepted and converted to Float for the progress indicator.
            21 -> (target as ProgressController).indicator.setProgress((value as Number).toFloat())
            22 -> {
                val status = value as NotificationStatus
                val viewModel = target as NotificationPromptViewModel
                // When notifications are unavailable, the prompt shows only while the stored count
                // at countKey (default 0) is below maxCount. Enabled and permitted gives on or
                // muted; any other status gives off. Example: unavailable with a count of 2 and a
                // maxCount of 3 yields ShowPrompt(true).
                val state =
                    if (!status.isAvailable) {
                        val counter = viewModel.counter
                        ShowPrompt(counter.preferences.getInt(counter.countKey, 0) < counter.maxCount)
                    } else if (status.isEnabled && status.isPermitted) {
                        if (!status.isMuted) NotificationsOn else NotificationsMuted
                    } else {
                        NotificationsOff
                    }
                viewModel.promptState.update { state }
            }
            23 -> {
                val pagerState = value as PagerState
                ((target as PagerController).indicatorState as MutableStateFlow<PagerIndicatorState>).update {
                    pagerState.currentPage()
                    PagerIndicatorState()
                }
            }
            7 -> {
                val isChecked = value as Boolean
                val controller = target as ToggleController
                val reporter = controller.reporter
                val info = controller.info as ToggleInfo
                val identifier = info.base.identifier
                val attributeName = info.attributeName
                val attributeValue = info.attributeValue
                // Attributes are sent only when both the attribute name and the attribute value
                // are set.
                val attributes =
                    if (attributeName != null && attributeValue != null) mapOf(attributeName to attributeValue) else null
                val fieldValue =
                    if (!isChecked && info.validation.isRequired) {
                        FieldValue(null)
                    } else {
                        FieldValue(ToggleData(isChecked, null, attributes))
                    }
                reporter.report(FormFieldUpdate(identifier, isChecked, fieldValue), controller.state.layoutContext)
                // The form input event is raised after the field update is reported, and only when
                // the event handlers include one for form input.
                if (hasFormInputEvent(info.eventHandlers.items as ArrayList<*>)) {
                    controller.handleEvent(EventType.FORM_INPUT, isChecked)
                }
            }
            17 -> {
                val command = value as Command
                val handler = target as CommandHandler
                // Start and stop commands pass their payload to the matching handler method.
                when (command) {
                    is StartCommand -> handler.start(command.payload)
                    is StopCommand -> handler.stop(command.payload)
                }
            }
            19 -> (target as MessageListView).c(value as MessageListState)
            25 -> {
                val pagerState = value as PagerState
                val binding = (target as PagerIndicatorView).binding
                if (binding != null) {
                    // Nothing happens until a binding exists. setCount is called only when the
                    // page count differs from the cached binding.count, and the position is set on
                    // every emission. Example: with a cached count of 3, a state with 5 pages at
                    // index 2 calls setCount(5), stores 5, then calls setPosition(2).
                    val size = pagerState.pages.size
                    val position = pagerState.pageIndex
                    val indicator = binding.indicator as PageIndicator
                    if (size != binding.count) {
                        indicator.setCount(size)
                        binding.count = size
                    }
                    indicator.setPosition(position)
                }
            }
            else -> {
                // Every kind not listed above lands here, so such a dispatcher expects a
                // ListPosition value and a PositionTracker target; the call is skipped when no
                // observer is set.
                val position = value as ListPosition
                (target as PositionTracker).observer?.onPositionChanged(
                    position.start,
                    position.end,
                    position.count,
                    position.items,
                    position.isFinal,
                )
            }
        }
    }
}
