/*
 * Runs one of two suspendable jobs on the App as a resumable state machine with a single
 * suspension point. invoke copies the job through m, which keeps app and variant, and runs the
 * copy's s with Unit. Variant 0 hands the config and auth flows, a StateCombiner and an
 * AppStateCollector to one suspending call. Variant 1 suspends for a delay first. It then reads
 * the ids for each of the three widget classes from AppWidgetManager and logs analytics events
 * based on how many there are.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import bbc.mobile.weather.App
import bbc.mobile.weather.feature.app.Widget
import bbc.mobile.weather.feature.app.Widget_2x1
import bbc.mobile.weather.feature.app.Widget_4x1

// Variant 0 combines the app config and auth state flows; variant 1 reports installed widgets after a delay.
class WidgetCountJob(
    val app: App,
    completion: az1?,
    val variant: Int,
) : bv9(2, completion), (Any?, Any?) -> Any? {

    /**
     * 0 before the first run and 1 after the single suspension; s rejects any other value with
     * k00.p and returns null.
     */
    var state: Int = 0

    override fun s(result: Any?): Any? {
        when (variant) {
            0 -> {
                val suspended = a12.COROUTINE_SUSPENDED
                val label = state
                if (label != 0) {
                    if (label != 1) {
                        k00.p("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    wc4.t0(result)
                } else {
                    wc4.t0(result)
                    val configRepo: AppConfigRepository = this.app.appConfigRepo
                    val dataFlow: rn9 = configRepo.stateFlow
                    val authService: AuthService = this.app.authService
                    // The cast to DefaultAuthService throws ClassCastException if authService is
                    // any other AuthService implementation.
                    val authState: rn9 = (authService as DefaultAuthService).authState
                    val combiner = StateCombiner(3, null, 0)
                    val collector = AppStateCollector(3, this.app)
                    // state is set to 1 before the suspending call, so a later resume goes to the
                    // label-1 branch, which only returns Unit.
                    this.state = 1
                    val flows = arrayOf<iq3>(dataFlow, authState)
                    val combined: Any? = z92.p(this, collector, fr3(combiner as f44, null, 3), dh0.B, flows)
                    // A result that is not the suspension marker is mapped to Unit, so only the
                    // marker causes an early return.
                    if ((if (combined !== a12.COROUTINE_SUSPENDED) Unit else combined) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                val suspended = a12.COROUTINE_SUSPENDED
                val label = state
                if (label != 0) {
                    if (label != 1) {
                        k00.p("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    wc4.t0(result)
                } else {
                    wc4.t0(result)
                    // 3000 milliseconds are converted by t53.M. state becomes 1 before the delay
                    // so that a resume falls through to the widget queries.
                    val delayDuration: Long = t53.M(3000, x23.MILLISECONDS)
                    this.state = 1
                    if (sk1.p(delayDuration, this) === suspended) {
                        return suspended
                    }
                }

                val manager: AppWidgetManager = AppWidgetManager.getInstance(this.app.applicationContext)
                val dzIds: IntArray = manager.getAppWidgetIds(ComponentName(this.app.applicationContext, Widget_2x1::class.java))
                val fcrIds: IntArray = manager.getAppWidgetIds(ComponentName(this.app.applicationContext, Widget_4x1::class.java))
                val hrdIds: IntArray = manager.getAppWidgetIds(ComponentName(this.app.applicationContext, Widget::class.java))

                // When none of the three classes has any ids, a single widget-none event is logged
                // and the job ends.
                if (dzIds.isEmpty() && fcrIds.isEmpty() && hrdIds.isEmpty()) {
                    val analytics: Analytics = this.app.analytics
                    Analytics.logEvent(analytics, "widget-none", "")
                    return Unit
                }
                // Otherwise one event is logged per instance. For example, two Widget_2x1 ids and
                // one Widget id give two widget-small-installed events, one widget-large-installed
                // event and no medium event.
                for (ignored in dzIds) {
                    val analytics: Analytics = this.app.analytics
                    Analytics.logEvent(analytics, "widget-small-installed", "")
                }
                for (ignored in fcrIds) {
                    val analytics: Analytics = this.app.analytics
                    Analytics.logEvent(analytics, "widget-medium-installed", "")
                }
                for (ignored in hrdIds) {
                    val analytics: Analytics = this.app.analytics
                    Analytics.logEvent(analytics, "widget-large-installed", "")
                }
                return Unit
            }
        }
    }

    /**
     * Only app and variant carry over, so the new instance starts with state 0.
     */
    override fun m(completion: az1, value: Any?): az1 {
        return WidgetCountJob(this.app, completion, this.variant)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val scope = value as z02
        val continuation = completion as az1
        return (m(continuation, scope) as WidgetCountJob).s(Unit)
    }
}
