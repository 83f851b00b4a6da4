/*
 * Implements a two-argument suspendable lambda as a resumable state machine whose steps depend on
 * kind. invoke casts its arguments, builds a fresh copy through m with the scope stored in job,
 * and runs s with Unit. In kind 0, s makes three suspending calls in order and saves the next
 * label in state before each one. It then either handles pending changes and runs action, or calls
 * onCancel. A cancellation also runs onCancel before being rethrown. Any other kind makes a single
 * suspending call with all stored values.
 */
package unnamed

import java.util.concurrent.CancellationException

class TimedRetryJob(
    val source: Any?,
    val action: Any?,
    val onCancel: f44,
    val onResult: f44,
    completion: az1?,
    val kind: Int,
) : zj8(2, completion), (Any?, Any?) -> Any? {

    /**
     * Label of the next resume point: 0 before the first step, 1 to 3 in kind 0, and 1 in the
     * other kind.
     */
    var state: Int = 0
    /**
     * Holds the scope value passed to m; kind 0 stores it again before each suspension.
     */
    var job: Any? = null

    override fun s(result: Any?): Any? {
        when (kind) {
            0 -> {
                val cancelCallback = onCancel as iz2
                val suspended = a12.COROUTINE_SUSPENDED
                val label = state
                // Labels outside 0 to 3 are rejected by calling k00.p with the message and
                // returning null.
                if (label != 0 && label != 1 && label != 2 && label != 3) {
                    k00.p("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (label == 0) {
                    wc4.t0(result)
                }
                val pointerScope = job as jv9
                var value: Any? = result
                // Resumable state machine: each suspension stores the scope and the next state
                try {
                    if (label != 0) {
                        wc4.t0(value)
                    }
                    if (label == 0) {
                        this.job = pointerScope
                        this.state = 1
                        value = lz9.b(pointerScope, this, 2)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    // Because label is read once at entry, a fresh run falls through all three
                    // steps. A resume continues after the step that suspended, with value holding
                    // that step's result. For example, resuming with state 2 skips the first two
                    // steps and reads result as the change from wz2.b.
                    if (label <= 1) {
                        val pointerId = (value as gq7).a
                        this.job = pointerScope
                        this.state = 2
                        value = wz2.b(pointerScope, pointerId, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    if (label <= 2) {
                        // A null change from the second call ends the job with Unit, and neither
                        // action nor onCancel runs.
                        val change = value as gq7? ?: return Unit
                        (source as gz2).invoke(m37(change.c))
                        val pointerId = change.a
                        val handler = j41(14, onResult as v0)
                        this.job = pointerScope
                        this.state = 3
                        value = wz2.d(pointerScope, pointerId, handler, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    // A true result from the third call calls a() on each change in
                    // pointerScope.y.L.a that passes af4.u, then runs action. A false result runs
                    // onCancel instead.
                    if (value as Boolean) {
                        val changes: List<*> = pointerScope.y.L.a
                        val size = changes.size
                        for (index in 0 until size) {
                            val pending = changes[index] as gq7
                            if (af4.u(pending)) {
                                pending.a()
                            }
                        }
                        (action as iz2).invoke()
                    } else {
                        cancelCallback.invoke()
                    }
                } catch (e: CancellationException) {
                    cancelCallback.invoke()
                    throw e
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
                    val pointerScope = job as jv9
                    val scope = source as z02
                    val target = action as yt7
                    val handler = onCancel as j44
                    val function = onResult as Function1<*, *>
                    this.state = 1
                    // All four constructor values and the stored scope go to one suspending call.
                    // Resuming at label 1 only returns Unit.
                    if (lz9.g(pointerScope, scope, target, handler, function, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }

    /**
     * Builds a new instance with the values cast to the types for its kind and stores value as its
     * scope, so each invoke starts from state 0.
     */
    override fun m(completion: az1, value: Any?): az1 {
        when (kind) {
            0 -> {
                val created = TimedRetryJob(source as gz2, action as iz2, onCancel as iz2, onResult as v0, completion, 0)
                created.job = value
                return created
            }
            else -> {
                val created = TimedRetryJob(
                    source as z02,
                    action as yt7,
                    onCancel as j44,
                    onResult as Function1<*, *>,
                    completion,
                    1
                )
                created.job = value
                return created
            }
        }
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val pointerScope = value as jv9
        val continuation = completion as az1
        return (m(continuation, pointerScope) as TimedRetryJob).s(Unit)
    }
}
