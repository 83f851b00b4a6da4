/*
 * Runs one of many small, unrelated deferred tasks behind a single zero-argument function type,
 * chosen by the integer kind and applied to two untyped operands. Each branch casts first and
 * second to the types it expects, so a caller must pair each kind with matching operands or the
 * cast fails at invocation. Branches return a log string, true, a built object, a descriptor, a
 * dispatcher, or Unit for pure side effects. Kinds 4 and 29 each have a secondary constructor that
 * fixes the kind; every other kind needs the primary constructor.
 */
package unnamed

import android.net.ConnectivityManager
import android.text.SpannableString
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import com.urbanairship.messagecenter.ui.view.MessageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.internal.TestMainDispatcherFactory
import uk.co.quarator.authtoolkit.profiles.view.picker.ProfileWelcomePickerActivity

/**
 * A deferred block whose work is selected by [kind] and runs against [first] and [second].
 */
class DeferredAction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    /**
     * Fixes kind 29, which falls into the else branch, with the factory as first and the factory
     * list as second.
     */
    constructor(
        factory: DispatcherFactory,
        factories: ArrayList<*>,
        testFactory: TestMainDispatcherFactory
    ) : this(29, factory, factories)

    /**
     * Fixes kind 4, the back-stack pop branch, with the state as first and the entry as second.
     */
    constructor(state: BackStackState, entry: BackStackEntry, saveState: Boolean) : this(4, state, entry)

    override fun invoke(): Any? = when (kind) {
        // Builds a log line from the failed request's URL and main-frame flag and the error's code
        // and description.
        0 -> "MediaWebViewClient onReceivedError: url=${(first as WebResourceRequest).url}, isForMainFrame=${first.isForMainFrame}, errorCode=${(second as WebResourceError).errorCode}, description=${second.description}"
        1 -> {
            val view = first as MessageView
            val messageId = second as String?
            if (view.A?.messageId == messageId) {
                view.A?.isBound = true
                // The delegate is refreshed only when e is set; otherwise only the bound flag
                // changes.
                val listener = view.e
                if (listener != null) {
                    ((listener as MessageViewListenerAdapter).target as MessageViewDelegate).refresh()
                }
            }
            Unit
        }
        2 -> {
            val view = first as MessageView
            // The identity check makes sure a job that finishes late does not clear fields that
            // belong to a newer binding job.
            if (view.activeBindingJob === second) {
                view.activeBindingJob = null
                view.analyticsFactory = null
                view.storageFactory = null
            }
            Unit
        }
        3 -> {
            val controller = first as BottomSheetController
            val scope = second as CoroutineScope
            // Returns true whether or not the partial expand was allowed and launched; the expand
            // itself runs asynchronously in the given scope.
            if (controller.anchoredState.confirmValueChange(BottomSheetValue.PartiallyExpanded)) {
                scope.launch { controller.partialExpand() }
            }
            true
        }
        4 -> {
            val state = first as BackStackState
            val entry = second as BackStackEntry
            // Rebuilding and reassigning the list under state.lock keeps concurrent pops from
            // losing each other's update.
            synchronized(state.lock) {
                val backStack = state.backStack
                // Keep every entry above the one being popped.
                val kept = ArrayList<BackStackEntry>()
                for (item in backStack.value) {
                    // Compared with ==; if the entry is not present, the loop copies the whole
                    // stack and nothing is removed.
                    if (item == entry) {
                        break
                    }
                    kept.add(item)
                }
                backStack.value = kept
            }
            Unit
        }
        5 -> {
            val handler = first as BackNavigationHandler
            val holder = second as BackStackHolder
            // Back navigation is enabled only when more than one entry exists, e.g. a stack of
            // size 1 disables it.
            handler.setBackEnabled((holder.value as List<BackStackEntry>).size > 1)
            val current = EntryInfo((holder.value as List<BackStackEntry>).U() as BackStackEntry)
            val entries = (holder.value as List<BackStackEntry>).J().d0()
            val backInfo = ArrayList<EntryInfo>(entries.size)
            for (index in 0 until entries.size) {
                backInfo.add(EntryInfo(entries[index] as BackStackEntry))
            }
            // Forward info is always empty here.
            val forwardInfo = emptyList<EntryInfo>()
            handler.currentInfo = current
            handler.backInfo = backInfo
            handler.forwardInfo = forwardInfo
            val dispatcher = handler.dispatcher
            // Listeners are notified only when a dispatcher is attached; the handler's three info
            // fields are updated either way.
            if (dispatcher != null) {
                dispatcher.registry.onInfoChanged(handler)
            }
            Unit
        }
        6 -> {
            (first as ConnectivityManager).unregisterNetworkCallback(second as NetworkStateCallback)
            Unit
        }
        7 -> {
            val gate = first as ConnectivityGate
            val callback = second as PendingCallback
            // The callback runs only when the shared counter reads exactly zero; any other count
            // skips it.
            if ((gate.pendingCount as SharedCounter).get() == 0) {
                callback.invoke()
            }
            Unit
        }
        8 -> {
            (first as Function1<Any?, Any?>).invoke((second as PresentValueHolder).value)
            Unit
        }
        // Builds a structure descriptor named by first with no type parameters, whose contents
        // come from a builder block over the source.
        9 -> buildDescriptor(
            first as String,
            StructureDescriptorKind,
            emptyArray<Descriptor>(),
            DescriptorBuilderBlock(22, second as DescriptorSource)
        )
        10 -> {
            val request = first as PageRequest?
            val history = (second as PagerBranchControl).history as ArrayList<PageItem>
            // Logs the identifiers of the branch history rather than the full page items.
            val historyIds = history.map { item -> item.identifier }
            "ThomasPager BranchControl onPageRequest($request): history=$historyIds"
        }
        11 -> {
            val pageIndex = first as Int?
            val viewModel = second as PagerViewModel
            // A non-null page index names the page in the message; otherwise the message falls
            // back to the pager's identifier from the controller state.
            if (pageIndex != null) {
                "Cleared all automated actions! For page: '$pageIndex'"
            } else {
                "Cleared all automated actions! For pager: '${viewModel.pagerController.mutableState.value.identifier}'"
            }
        }
        12 -> {
            val state = first as PagerState
            val viewModel = second as PagerViewModel
            "ThomasPager pageChangeListener: pageIndex=${state.pageIndex} lastPageIndex=${state.lastPageIndex} currentPageId=${state.getPageId()} previousPageId=${state.getPreviousPageId()} lastDisplayedPageId=${viewModel.lastDisplayedPageId.value} pageIds=${state.pageIds}"
        }
        13 -> "ThomasPager RecyclerView onScrollStateChanged=${first as String?} isInternalScroll=${(second as PagerRecyclerView).isInternalScroll}"
        // Kinds 14 and 15 produce the same message text.
        14 -> "Permission $first request result: $second"
        15 -> "Permission $first request result: $second"
        16 -> {
            (first as ActionRegistry).register(second as ActionEntry)
            Unit
        }
        17 -> {
            val holder = first as StateHolder
            val callback = second as Function1<Any?, Any?>
            val state = holder.state
            // Only the two toggle states emit an event; any other state calls nothing.
            if (state is ToggleOnState) {
                callback.invoke(ToggleOnEvent)
            } else if (state is ToggleOffState) {
                callback.invoke(ToggleOffEvent)
            }
            Unit
        }
        18 -> {
            val event = first as WelcomeEvent
            val activity = second as ProfileWelcomePickerActivity
            if (!event.isPrimary) {
                val role = AccountRole.Manager
            }
            (activity.profileWelcomePickerViewModel.statsTracker.value as ProfileStatsTracker).trackItemEvent("close", true)
            activity.finishWithResult(SignOutReason.CANCELLED)
            Unit
        }
        19 -> {
            val set = first as ItemSet
            val consumer = second as ItemConsumer
            val elements = set.elements
            val metadata = set.metadata
            // The last metadata word is excluded from the scan, so a metadata array of size 1
            // gives lastIndex -1 and nothing is visited.
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var index = 0
                // Each metadata word covers eight slots; a low byte below 0x80 marks an occupied slot.
                while (true) {
                    var slot = metadata[index]
                    // A word whose masked test equals the constant is skipped entirely, without
                    // looking at its eight slots.
                    if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                        // For index below lastIndex the difference is negative, its inverse is
                        // non-negative and the shift yields 0, so count is 8; at index ==
                        // lastIndex the inverse is -1, the shift yields 1 and count is 7.
                        val count = 8 - ((index - lastIndex).inv() ushr 31)
                        for (offset in 0 until count) {
                            if ((slot and 0xffL) < 128L) {
                                consumer.accept(elements[(index shl 3) + offset])
                            }
                            slot = slot shr 8
                        }
                        // A short count can only occur on the last word, so the loop ends there.
                        if (count != 8) {
                            break
                        }
                    }
                    if (index == lastIndex) {
                        break
                    }
                    index++
                }
            }
            Unit
        }
        20 -> (first as Regex).b(second as SpannableString)
        21 -> "Remote data refresh result: $first status: $second"
        22 -> {
            val lastRefreshInfo = (second as RemoteDataHolder).lastRefresh()?.info
            "Remote data info $first does not match last refresh state $lastRefreshInfo"
        }
        23 -> "Operation $first retrying $second"
        24 -> {
            (first as Function1<Any?, Any?>).invoke(second as ResultPayload)
            Unit
        }
        25 -> {
            val dispatcher = first as EventDispatcher
            val event = second as DispatchedEvent
            dispatcher.onEvent.invoke(event)
            Unit
        }
        26 -> {
            val listener = first as ConstraintListener
            val connectivityManager = second as ConnectivityManager
            // The shared callback's request set is changed only under its lock, so removal and
            // unregistration happen as one step.
            synchronized(SharedNetworkCallback.lock) {
                val requests = SharedNetworkCallback.requests
                requests.remove(listener)
                // Only the last removal unregisters the shared callback and clears its pending
                // update, last state and registered flag.
                if (requests.isEmpty()) {
                    Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister shared callback")
                    connectivityManager.unregisterNetworkCallback(SharedNetworkCallback)
                    SharedNetworkCallback.pendingUpdate = null
                    SharedNetworkCallback.lastState = null
                    SharedNetworkCallback.isRegistered = false
                }
            }
            Unit
        }
        27 -> {
            val value = first as TrackedValue?
            val tracker = second as ValueTracker
            // Listeners and the node are touched only when the value actually changes; an equal
            // value is a no-op.
            if (value != tracker.currentValue) {
                dispatchToListeners(tracker.listeners, ListenerAction(21, value))
                val node = tracker.node
                if (node != null) {
                    // The owner is invalidated only when the tracker has a node and that node has
                    // an owner.
                    node.owner?.invalidate(node, null)
                }
            }
            Unit
        }
        28 -> UserInput(first as InputSource, second as (Any?) -> Unit)
        else -> {
            val factory = first as DispatcherFactory
            val factories = second as ArrayList<*>
            // Any failure from creating the dispatcher is rethrown as IllegalStateException with
            // the original as cause.
            val dispatcher = try {
                factory.createDispatcher(factories)
            } catch (e: Throwable) {
                throw IllegalStateException(
                    "Dispatchers.Main was accessed when the platform dispatcher was absent and the test dispatcher was unset. Please make sure that Dispatchers.setMain() is called before accessing Dispatchers.Main and that Dispatchers.Main is not accessed after Dispatchers.resetMain().",
                    e
                )
            }
            // A real delegate is returned as the result of invoke.
            if (dispatcher.getDelegate() !is MissingDispatcher) {
                dispatcher
            } else {
                // Dispatching once on the missing dispatcher captures its failure to attach as the
                // cause; if that dispatch does not throw, the exception is thrown with a null
                // cause.
                val failure = runCatching { dispatcher.dispatch(dispatcher, DispatchTask(3)) }.exceptionOrNull()
                throw IllegalStateException(
                    "Dispatchers.Main was accessed when the platform dispatcher was absent and the test dispatcher was unset. Please make sure that Dispatchers.setMain() is called before accessing Dispatchers.Main and that Dispatchers.Main is not accessed after Dispatchers.resetMain().",
                    failure
                )
            }
        }
    }
}
