/*
 * Turns each incoming event into a report for the handler, always paired with that event's state,
 * and fires a completion callback at most once. handleEvent matches on the event type. Display and
 * display-update events become DisplayReport, form and form-submit events become FormReport, and
 * the three page events become PageReport. Resolution and summary events pass their data straight
 * into ResolutionReport and SummaryReport. A dismiss event has its reason turned into a
 * resolution, and any other type ends in FatalError.unreachable(). finish delivers CANCEL or
 * FINISHED and then clears the callback, so any later call only logs an error.
 */
package unnamed

import com.urbanairship.UALog

class ActionResultDispatcher(val handler: ReportingHandler, callback: ((CompletionStatus) -> Unit)?) {
    /**
     * The pending completion callback. finish sets it to null after invoking it, which is what
     * limits it to firing once.
     */
    var callback: ((CompletionStatus) -> Unit)? = null

    init {
        this.callback = callback
    }

    fun handleEvent(event: CollectionsUtil?) {
        when (event) {
            is DisplayEvent -> {
                handler.report(
                    DisplayReport(event.data),
                    event.state
                )
            }

            is DismissEvent -> {
                val displayTime = event.displayTime
                val state = event.state
                val reason = event.reason
                // A button reason carries an id and description, so it is matched by type. User
                // and timeout reasons are compared by equality against single objects. Each branch
                // builds a ResolutionInfo with the dismiss event's displayTime and null as its
                // third value.
                if (reason is ButtonDismissReason) {
                    val executing = ButtonResolution(reason.buttonId, reason.buttonDescription)
                    handler.report(
                        ResolutionReport(ResolutionInfo(executing, displayTime, null)),
                        state
                    )
                } else if (reason.equals(UserDismissReason)) {
                    val cancelled = UserResolution
                    handler.report(
                        ResolutionReport(ResolutionInfo(cancelled, displayTime, null)),
                        state
                    )
                } else if (reason.equals(TimeoutDismissReason)) {
                    val expired = TimeoutResolution
                    handler.report(
                        ResolutionReport(ResolutionInfo(expired, displayTime, null)),
                        state
                    )
                } else {
                    // Reached when the reason is neither a button reason nor equal to the user or
                    // timeout reason, so no report is sent.
                    FatalError.unreachable()
                }
            }

            is FormEvent -> {
                handler.report(
                    FormReport(event.data),
                    event.state
                )
            }

            is DisplayUpdateEvent -> {
                handler.report(
                    DisplayReport(event.data),
                    event.state
                )
            }

            is PageEvent -> {
                handler.report(
                    PageReport(event.data),
                    event.state
                )
            }

            is ResolutionEvent -> {
                handler.report(
                    ResolutionReport(event.data),
                    event.state
                )
            }

            is PageSwipeEvent -> {
                handler.report(
                    PageReport(event.data),
                    event.state
                )
            }

            is FormSubmitEvent -> {
                handler.report(
                    FormReport(event.data),
                    event.state
                )
            }

            is PageGestureEvent -> {
                handler.report(
                    PageReport(event.data),
                    event.state
                )
            }

            is SummaryEvent -> {
                handler.report(
                    SummaryReport(event.data),
                    event.state
                )
            }

            else -> FatalError.unreachable()
        }
    }

    fun finish(cancel: Boolean) {
        // The callback is copied to a local so the null check and the invoke use the same
        // reference.
        val cb = callback
        if (cb != null) {
            cb.invoke(if (cancel) CompletionStatus.CANCEL else CompletionStatus.FINISHED)
            callback = null
        } else {
            // Logged instead of invoking when finish is called a second time, or when the
            // dispatcher was built with a null callback.
            UALog.e(null, LogMessages(29))
        }
    }
}
