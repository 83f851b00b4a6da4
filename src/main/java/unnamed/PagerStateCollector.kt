/*
 * Reacts to the pager flows of a PagerViewModel, with kind choosing what each emitted value means:
 * a full pager state, a timer resume signal, a page switch, a pause flag, a display event, or a
 * lock flag. The state path finds the displayed page item, and on a page change it records the
 * index, undoes branching when moving backward, runs the page actions, starts automated-action
 * timers and trims the branch history. It then decides the timer state for every emitted state,
 * not just page changes. Timers live in the view model: the primary one in currentTimer, the rest
 * in activeTimers, and both are started and stopped through these branches.
 */
package unnamed

import com.urbanairship.UALog
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Collects the pager flows of a [PagerViewModel]; [kind] selects which flow is handled.
 */
class PagerStateCollector(
    val viewModel: PagerViewModel,
    val kind: Int
) : FlowCollector<Any?> {

    /**
     * Handles a new pager state and sets up the timers, automated actions and branching history.
     */
    suspend fun onPagerState(state: PagerState) {
        val viewModel = this.viewModel
        val activeTimers = viewModel.activeTimers
        val scope = viewModel.viewModelScope
        val branchControl = viewModel.branchControl
        val lastDisplayedPageId = viewModel.lastDisplayedPageId

        // A state without a page id, or whose id matches no page item, is ignored entirely,
        // including the timer decisions below.
        val pageId = state.getPageId() ?: return
        val lastPageIndex = state.lastPageIndex

        val pageItem = viewModel.pageItems.firstOrNull { it.identifier == pageId } ?: return
        val pageItemId = pageItem.identifier

        UALog.v { DeferredAction(12, state, viewModel).invoke() as String }

        // Everything up to the history update runs only when the page differs from the last
        // displayed one, so repeated states for the same page do not rerun actions or timers.
        if (lastDisplayedPageId.value != pageItemId) {
            UALog.v { PageItemLogMessage(pageItem, 1).invoke() as String }

            viewModel.recordPageIndex(lastPageIndex)

            // A last index above the current one means the user moved backward, so the branch
            // control undoes the page being left, asynchronously in its own scope.
            if (lastPageIndex > state.pageIndex) {
                val previousPageId = state.getPreviousPageId()
                if (previousPageId != null && branchControl != null) {
                    (branchControl.scope as CoroutineScope).launch {
                        branchControl.undo(previousPageId)
                    }
                }
            }

            // Set before actions run, so a state emitted while they run sees this page as already
            // displayed.
            lastDisplayedPageId.update { pageItemId }

            runPageActions(viewModel.actionRunner, pageItem.actions, viewModel.actionResultHandler)

            // Automated actions
            val automatedActions = pageItem.automatedActions
            if (automatedActions != null) {
                // The primary action gets a timer of kind 0, is kept as currentTimer, and a job
                // awaits it; it does not go into activeTimers.
                val primaryAction = primaryAutomatedAction(automatedActions)
                if (primaryAction != null) {
                    val duration = primaryAction.delay.inWholeMilliseconds
                    val timer = PageTimerTask(viewModel, primaryAction, duration, 0)
                    timer.start()
                    viewModel.automatedActionJob = scope.launch {
                        viewModel.awaitTimer(timer)
                    }
                    viewModel.currentTimer = timer
                }

                // primaryAutomatedAction is recomputed for each candidate; every other action
                // either runs at once when its delay is zero or gets a kind 1 timer in
                // activeTimers.
                val otherActions = automatedActions.filter { candidate ->
                    candidate != primaryAutomatedAction(automatedActions)
                }
                for (action in otherActions) {
                    if (action.delay == Duration.ZERO) {
                        scope.launch {
                            viewModel.runAutomatedAction(action)
                        }
                    } else {
                        val duration = action.delay.inWholeMilliseconds
                        val timer: PagerTimer = PageTimerTask(viewModel, action, duration, 1)
                        activeTimers.add(timer)
                        timer.start()
                    }
                }
            }

            // Update the history
            val currentPageId = state.getPageId()
            if (currentPageId != null && branchControl != null) {
                val history = branchControl.history as ArrayList<PageItem>
                // A missing id gives -1, so updateIndex is 0 and the range check skips trimming.
                val historyIndex = history.indexOfFirst { it.identifier == currentPageId }
                val updateIndex = historyIndex + 1

                // Drops everything after the current page, e.g. history [a, b, c] with current b
                // gives index 1, updateIndex 2, and c is removed.
                if (updateIndex >= 1 && updateIndex < history.size) {
                    history.subList(updateIndex, history.size).clear()
                }

                val item = (branchControl.allPageItems as ArrayList<PageItem>)
                    .firstOrNull { it.identifier == currentPageId }
                if (item != null) {
                    // An item already in the history is only logged, so the list never holds it
                    // twice.
                    if (history.contains(item)) {
                        UALog.v { PageHistoryLogMessage(currentPageId, 28).invoke() as String }
                    } else {
                        history.add(item)
                        UALog.v { PageAddedLogMessage(currentPageId, branchControl, 0).invoke() as String }
                    }
                }
            }
        }

        val hasControlBehavior = pageItem.automatedActions?.any { action ->
            action.behaviors.any { it is PagerControlBehavior }
        } == true

        // Checks in priority order: completed, then suspended, then paused, then starting timers
        // only when no automated action has a pager control behavior; otherwise only a log line is
        // written.
        if (state.completed) {
            UALog.v { PagerLogMessage(20).invoke() as String }
            viewModel.stopTimers()
        } else if (viewModel.isSuspended) {
            UALog.v { PagerLogMessage(21).invoke() as String }
            viewModel.stopTimers()
        } else if (state.isTimerPaused()) {
            UALog.v { PagerLogMessage(22).invoke() as String }
            // Pausing stops the timers but leaves them in place for the resume branch of emit to
            // restart.
            viewModel.currentTimer?.stop()
            for (timer in activeTimers) {
                timer.stop()
            }
        } else if (!hasControlBehavior) {
            UALog.v { PagerLogMessage(23).invoke() as String }
            viewModel.startTimers()
        } else {
            UALog.v { PagerLogMessage(24).invoke() as String }
        }
    }

    override suspend fun emit(value: Any?) {
        val viewModel = this.viewModel
        when (kind) {
            0 -> onPagerState(value as PagerState)
            1 -> {
                // The emitted value is ignored; timers resume only while the view model is not
                // suspended.
                if (!viewModel.isSuspended) {
                    UALog.v { PagerLogMessage(25).invoke() as String }
                    viewModel.currentTimer?.start()
                    for (timer in viewModel.activeTimers) {
                        timer.start()
                    }
                }
            }
            2 -> {
                val pageSwitch = value as PageSwitch
                val pageIndex = pageSwitch.pageIndex
                val isInternal = pageSwitch.isInternal
                val controller = viewModel.pagerController
                val currentIndex = controller.state.value.pageIndex
                UALog.v { PageSwitchLogMessage(pageIndex, currentIndex, isInternal).invoke() as String }

                val latestIndex = controller.state.value.pageIndex
                // The direction comes from comparing the target with the current index, e.g.
                // target 3 from index 2 gives NEXT, and an equal index makes no request.
                val request = if (pageIndex > latestIndex) {
                    PageRequest.NEXT
                } else if (pageIndex < latestIndex) {
                    PageRequest.BACK
                } else {
                    null
                }
                if (request != null) {
                    viewModel.handlePageRequest(request)
                    // Only switches not made internally are reported as swipes, and only when the
                    // state after the request has both a current and a previous page id.
                    if (!isInternal) {
                        val pagerState = controller.state.value
                        val currentPageId = pagerState.getPageId()
                        if (currentPageId != null) {
                            val previousPageId = pagerState.getPreviousPageId()
                            if (previousPageId != null) {
                                val pagerData = pagerState.pagerData(emptyList())
                                val swipeEvent = PageSwipeEvent(
                                    pagerState.pageIndex,
                                    pagerState.lastPageIndex,
                                    pagerData.identifier,
                                    currentPageId,
                                    previousPageId
                                )
                                // The reported layout data carries the pager data built from the
                                // updated state.
                                val layoutData = viewModel.layoutData.copy(pagerData = pagerData)
                                val event = LayoutEvent(swipeEvent, layoutData)
                                (viewModel.environment.reporter as LayoutEventReporter).report(event)
                            }
                        }
                    }
                }
            }
            3 -> {
                val isPaused = value as Boolean
                // Pause and lock flags are written into the controller's mutable state through
                // copy, leaving the other fields unchanged.
                viewModel.pagerController.mutableState.update { it.copy(isPaused = isPaused) }
            }
            4 -> viewModel.handleDisplayEvent(value as PagerDisplayEvent)
            else -> {
                val isLocked = value as Boolean
                viewModel.pagerController.mutableState.update { it.copy(isLocked = isLocked) }
            }
        }
    }
}
