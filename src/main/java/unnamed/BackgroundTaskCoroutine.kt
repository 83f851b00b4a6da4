/*
 * Runs one of nineteen resumable suspend bodies inside a single continuation class, with kind
 * picking the body. invoke asks m for a fresh instance bound to the caller's continuation, which
 * for some kinds takes the first argument as receiver, and then starts that instance with s(Unit).
 * s switches first on kind and then on label. Before every suspending call a body writes label and
 * saves any locals it needs later into receiver or first. It returns COROUTINE_SUSPENDED if the
 * callee suspended and is re-entered through s with the callee's result. The bodies wire flows to
 * collectors, update state under locks, sync observed tables, pick a location index, and refresh
 * and page home-screen weather widgets.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import bbc.mobile.weather.core.domain.model.LocationType
import bbc.mobile.weather.feature.app.Widget
import bbc.mobile.weather.feature.app.Widget_2x1
import bbc.mobile.weather.feature.app.Widget_4x1
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function2
import java.util.concurrent.locks.ReentrantLock

/**
 * Several suspend blocks merged into one class. The `kind` selects the body and `label`
 * records where a suspended body resumes.
 */
class BackgroundTaskCoroutine(
    var receiver: Any?,
    var first: Any?,
    val second: Any?,
    completion: az1?,
    val kind: Int,
) : bv9(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the current body. It is 0 before the first step; after that it holds the
     * value written just before each suspending call, so the next s call jumps to the branch that
     * finishes that step. Every body treats labels it never writes as a resume before invoke: it
     * reports through CoroutineLog.fail and returns null.
     */
    var label: Int = 0

    /**
     * Leaves receiver null. For the kinds whose m branch copies the invoke argument into receiver,
     * invoke supplies it before the body runs.
     */
    constructor(first: Any?, second: Any?, completion: az1?, kind: Int) :
        this(null, first, second, completion, kind)

    /**
     * Leaves both receiver and first null. Kinds 9 and 10 fit this: their m branches also pass
     * null for first, and both bodies write first themselves before reading it back after a
     * suspension.
     */
    constructor(second: Any?, completion: az1?, kind: Int) :
        this(null, null, second, completion, kind)

    /**
     * Every branch does the same thing. It treats p2 as the continuation to complete, has m build
     * a new instance bound to it with p1, and runs that instance from label 0 with s(Unit). This
     * instance therefore acts as a template, and its own label is never changed. For kinds whose m
     * branch keeps receiver, p1 is dropped.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> (m(p2 as az1, p1) as BackgroundTaskCoroutine).s(Unit)
        1 -> (m(p2 as az1, p1) as BackgroundTaskCoroutine).s(Unit)
        2 -> (m(p2 as az1, p1) as BackgroundTaskCoroutine).s(Unit)
        else -> (m(p2 as az1, p1) as BackgroundTaskCoroutine).s(Unit)
    }

    /**
     * Copies the template into a new instance at label 0. Kinds 0, 1, 2, 5, 8, 10, 15 and 16 take
     * the invoke argument as receiver. Kinds 3, 4, 7, 11 to 14 and 17 keep this instance's
     * receiver. Kinds 6 and 9 start with receiver null because their bodies only use it to carry
     * state across a suspension. Any other kind value comes back as kind 18, which s handles in
     * its last branch.
     */
    override fun m(completion: az1?, value: Any?): az1 = when (kind) {
        0 -> BackgroundTaskCoroutine(value, first, second, completion, 0)
        1 -> BackgroundTaskCoroutine(value, first, second, completion, 1)
        2 -> BackgroundTaskCoroutine(value, first, second, completion, 2)
        3 -> BackgroundTaskCoroutine(receiver, first, second, completion, 3)
        4 -> BackgroundTaskCoroutine(receiver, first, second, completion, 4)
        5 -> BackgroundTaskCoroutine(value, first, second, completion, 5)
        6 -> BackgroundTaskCoroutine(null, first, second, completion, 6)
        7 -> BackgroundTaskCoroutine(receiver, first, second, completion, 7)
        8 -> BackgroundTaskCoroutine(value, first, second, completion, 8)
        9 -> BackgroundTaskCoroutine(null, null, second, completion, 9)
        10 -> BackgroundTaskCoroutine(value, null, second, completion, 10)
        11 -> BackgroundTaskCoroutine(receiver, first, second, completion, 11)
        12 -> BackgroundTaskCoroutine(receiver, first, second, completion, 12)
        13 -> BackgroundTaskCoroutine(receiver, first, second, completion, 13)
        14 -> BackgroundTaskCoroutine(receiver, first, second, completion, 14)
        15 -> BackgroundTaskCoroutine(value, first, second, completion, 15)
        16 -> BackgroundTaskCoroutine(value, first, second, completion, 16)
        17 -> BackgroundTaskCoroutine(receiver, first, second, completion, 17)
        else -> BackgroundTaskCoroutine(receiver, first, second, completion, 18)
    }

    /**
     * Runs the body selected by kind. It returns COROUTINE_SUSPENDED while waiting and Unit when
     * finished, except that the last branch returns the work's own result. It returns null only
     * after CoroutineLog.fail reports an unknown label. result is the value delivered on resume,
     * and each resumed step passes it to wc4.t0 before going on.
     */
    override fun s(result: Any?): Any? {
        when (kind) {
            // Builds a flow from the state in first through gu6 and gc4.M and hands it a wd
            // collector made from second and the scope in receiver. There is one suspension point,
            // so label 1 means the flow call has returned and only the result check is left.
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val scope = this.receiver as z02
                        val state = this.first as en9
                        val flow = gc4.M(gu6(state, 4))
                        val collector = wd(24, this.second as sr, scope)
                        // Written before the call so that, if the call suspends, the resumption
                        // enters branch 1 instead of building the collector again; the other
                        // bodies follow the same pattern.
                        this.label = 1
                        if (flow.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Passes the flow in second to the producer taken from receiver. With
            // EmptyCoroutineContext the flow is handed an nq3 collector directly. With any other
            // context, an oq3 block over the same flow and producer goes to a22.q0 together with
            // that context. Labels 1 and 2 record which of the two calls suspended, but both
            // resumes finish the same way.
            1 -> {
                val flow = this.second as iq3
                val context = this.first as CoroutineContext
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val producer = this.receiver as sv7
                        if (context == kotlin.coroutines.EmptyCoroutineContext) {
                            val collector = nq3(producer, 2)
                            this.label = 1
                            if (flow.a(collector, this) === suspended) {
                                return suspended
                            }
                        } else {
                            val block = oq3(flow, producer, null, 1)
                            this.label = 2
                            if (a22.q0(context, block, this) === suspended) {
                                return suspended
                            }
                        }
                    }
                    1, 2 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Calls the function in first with the list held in receiver and appends the list it
            // returns to the ArrayList in second; a null return leaves that list unchanged. The
            // value comes either straight from the call or, after a suspension, as result at label
            // 1, and both paths meet at the addAll.
            2 -> {
                val visible = this.receiver as List<*>?
                val suspended = COROUTINE_SUSPENDED
                val loaded = when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val suspendingGroup = this.first as Function2<Any?, Any?, Any?>
                        // Cleared before the call so this instance does not keep the input list
                        // alive while suspended; visible was read earlier, so the call still
                        // receives it.
                        this.receiver = null
                        this.label = 1
                        val value = suspendingGroup.invoke(visible, this)
                        // A direct return skips label 1 and carries the value straight to the
                        // addAll below.
                        if (value === suspended) return suspended
                        value
                    }
                    1 -> {
                        wc4.t0(result)
                        result
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } as List<*>?
                if (loaded != null) {
                    (this.second as ArrayList<Any?>).addAll(loaded)
                }
                return Unit
            }
            // Makes a single call to handler.j with the key from first and the argument from
            // second. Its return value is only checked for suspension and is otherwise dropped.
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val handler = this.receiver as oy9
                        val key = this.first as String
                        val argument = this.second as by9
                        this.label = 1
                        if (handler.j(key, argument, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Starts a nested x2a state machine built from outer's A, B and C, with this instance
            // as its last constructor argument. It drives that machine by calling its s(Unit)
            // directly rather than through invoke. Label 1 is written first, so a resume through
            // this instance lands in the finishing branch.
            4 -> {
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val outer = this.receiver as x2a
                        val value = this.first as yt7
                        val time = (this.second as gq7).c
                        this.label = 1
                        val next = x2a(outer.A, outer.B, outer.C, this)
                        // y and z are set after construction but before s runs, so the nested body
                        // sees the yt7 value and gq7's c field from its first step.
                        next.y = value
                        next.z = time
                        if (next.s(Unit) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Has two suspension points in sequence: it first waits on job.r, then invokes the
            // callback in second with the scope. The scope is kept in receiver across the first
            // suspension and read back at label 1. At label 2 only the finish is left, so that
            // branch returns Unit at once.
            5 -> {
                val suspended = COROUTINE_SUSPENDED
                val scope: z02
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        scope = this.receiver as z02
                        val job = this.first as iz4
                        // Stores the same scope again so it survives a suspension in job.r; branch
                        // 1 reads it back from here.
                        this.receiver = scope
                        this.label = 1
                        if (job.r(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        scope = this.receiver as z02
                        wc4.t0(result)
                    }
                    2 -> {
                        wc4.t0(result)
                        return Unit
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val spawnCallback = this.second as Function2<Any?, Any?, Any?>
                // Cleared before the callback so the instance holds no scope reference during the
                // call; the callback gets scope from the local.
                this.receiver = null
                this.label = 2
                if (spawnCallback.invoke(scope, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            // Runs owner.K, then the action in second, then owner.L, much like try/finally. Once K
            // or the action throws, the rest of that pair is skipped, L still runs, and the
            // captured error is rethrown afterwards. Example: if K throws, err is set and the
            // action is skipped. L then runs with the error parked in receiver and label 4, and
            // the error is thrown when L completes, or at once if L is null. Labels 1 to 4 mark a
            // suspension in K, the action, L after success, and L after failure.
            6 -> {
                val owner = this.first as u1a
                val suspended = COROUTINE_SUSPENDED
                var err: Throwable? = null
                // done records that the action already finished (a resume at label 2), so the
                // block below does not run it a second time.
                var done = false
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        try {
                            val onStart = owner.K
                            if (onStart != null) {
                                this.label = 1
                                // label is written only when K exists, so a null K falls straight
                                // through to the action without any suspension.
                                if (onStart.invoke(this) === suspended) return suspended
                            }
                        } catch (thrown: Throwable) {
                            err = thrown
                        }
                    }
                    1 -> try {
                        wc4.t0(result)
                    } catch (thrown: Throwable) {
                        err = thrown
                    }
                    2 -> try {
                        wc4.t0(result)
                        done = true
                    } catch (thrown: Throwable) {
                        err = thrown
                    }
                    3 -> {
                        wc4.t0(result)
                        return Unit
                    }
                    4 -> {
                        // The earlier error was parked in receiver because locals do not survive
                        // the suspension in L; it is thrown only after L has finished.
                        val failure = this.receiver as Throwable
                        wc4.t0(result)
                        throw failure
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reached from label 0 when K is null or returned directly, and from label 1 after
                // K resumed, as long as nothing has failed so far.
                if (err == null && !done) {
                    try {
                        val action = this.second as o1a
                        this.label = 2
                        if (action.a(owner, this) === suspended) return suspended
                    } catch (thrown: Throwable) {
                        err = thrown
                    }
                }
                // An exception thrown by L itself is not caught here, so it propagates in place of
                // err.
                if (err != null) {
                    val onEnd = owner.L
                    if (onEnd != null) {
                        this.receiver = err
                        this.label = 4
                        if (onEnd.invoke(this) === suspended) return suspended
                    }
                    throw err
                }
                val onEnd = owner.L
                if (onEnd != null) {
                    this.label = 3
                    if (onEnd.invoke(this) === suspended) return suspended
                }
                return Unit
            }
            // Puts the flow from receiver's c() and the holder's s field into one array. It passes
            // them to z92.p together with a wd collector over holder and second, an fr3 wrapper
            // around a gd0 transform, and dh0.B as the array factory. Label 1 marks that call as
            // the only suspension point.
            7 -> {
                val holder = this.first as i4a
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val flow = (this.receiver as q4a).c()
                        val state = holder.s
                        val transform = gd0(3, null, 3)
                        val collector = wd(27, holder, this.second as rn9)
                        this.label = 1
                        val flows = arrayOf<iq3>(flow, state)
                        val arrayFactory = dh0.B
                        val combined = z92.p(this, collector, fr3(transform as f44, null, 3), arrayFactory, flows)
                        // Any result of z92.p other than the suspension marker is replaced by
                        // Unit, so only COROUTINE_SUSPENDED causes an early return.
                        if ((if (combined !== suspended) Unit else combined) === suspended) return suspended
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Runs the loader d of first with the optional scope from receiver and, once the
            // loader completes, updates the state held by second's stateOwner. An Exception while
            // starting or resuming the loader ends the body with Unit and skips the update. An
            // Exception during the update is swallowed as well.
            8 -> {
                val scope = this.receiver as z02?
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        try {
                            // receiver is cleared before the call; the scope is already in a
                            // local, and a resume at label 1 does not need it.
                            val loader = (this.first as n7a).d
                            this.receiver = null
                            this.label = 1
                            if (loader.a(scope, this) === suspended) return suspended
                        } catch (_: Exception) {
                            return Unit
                        }
                    }
                    1 -> try {
                        wc4.t0(result)
                    } catch (_: Exception) {
                        return Unit
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    val owner = (this.second as rc).stateOwner as e99
                    val state = owner.a
                    // Retry loop: reads the current value, derives a copy through qm9.a, and reads
                    // again until state.l returns true for that pair.
                    do {
                        val current = state.getValue()
                    } while (!state.l(current, qm9.a(current as qm9, null, null, false, null, 2047)))
                } catch (_: Exception) {
                }
                return Unit
            }
            // Calls owner.B's d if B is present, then waits on owner.E via b. After that it copies
            // owner.i's value into w, hands the same value to the waiter in D and clears D. target
            // and the lock are parked in first and receiver across the wait and read back at label
            // 1.
            9 -> {
                var target = this.second as s2
                val suspended = COROUTINE_SUSPENDED
                val mutex: jr6
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val owner = target as bz8
                        val tracker = owner.B
                        if (tracker != null) {
                            // B's d is called before the lock is requested, so it runs without
                            // this body holding the lock.
                            tracker.d(owner, kdb.q, owner.A)
                        }
                        val lock = owner.E
                        this.receiver = lock
                        this.first = target
                        this.label = 1
                        if (lock.b(this) === suspended) {
                            return suspended
                        }
                        mutex = lock
                    }
                    1 -> {
                        target = this.first as s2
                        mutex = this.receiver as lr6
                        wc4.t0(result)
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The update sits in try so that mutex.h(null) in finally runs whether the update
                // finishes or throws, pairing with the successful lock.b above.
                try {
                    val owner = target as bz8
                    owner.w = owner.i.getValue()
                    val waiter = owner.D
                    if (waiter != null) {
                        waiter.d(owner.i.getValue())
                    }
                    // D is cleared after use, so this body hands each waiter a value at most once.
                    owner.D = null
                } finally {
                    mutex.h(null)
                }
                return Unit
            }
            // Ends at once if connection.a yields true. Otherwise it takes the outer lock
            // states.e, sets f, and computes per-table operations under the inner lock states.a.
            // It then releases the inner lock and, if there are changes, hands them to
            // connection.b as an IMMEDIATE dia block while still holding the outer lock. Every
            // exit, exceptions included, resets f and releases the outer lock.
            10 -> {
                val suspended = COROUTINE_SUSPENDED
                val connection: bfa
                val ready: Any?
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        connection = this.receiver as bfa
                        // Stored back so that branch 1 can read the connection after connection.a
                        // suspends.
                        this.receiver = connection
                        this.label = 1
                        ready = connection.a(this)
                        if (ready === suspended) return suspended
                    }
                    1 -> {
                        connection = this.receiver as bfa
                        wc4.t0(result)
                        ready = result
                    }
                    // Resume after connection.b. states and the outer lock were parked in receiver
                    // and first, and f is reset and the lock released whether the wc4.t0 step
                    // returns or throws.
                    2 -> {
                        val heldLock = this.first as ReentrantLock
                        val heldStates = this.receiver as d37
                        try {
                            wc4.t0(result)
                        } catch (thrown: Throwable) {
                            try {
                                heldStates.f = false
                            } finally {
                                heldLock.unlock()
                            }
                            throw thrown
                        }
                        try {
                            heldStates.f = false
                        } finally {
                            heldLock.unlock()
                        }
                        return Unit
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // true means there is nothing to sync, so in that case no lock is ever taken.
                if (ready as Boolean) {
                    return Unit
                }
                val tracker = this.second as eia
                val states = tracker.h
                val lock = states.e
                lock.lock()
                // Locks are taken outer first, then inner. If anything between the two throws, the
                // outer lock is released before rethrowing, so no path leaves it held.
                val tableLock: ReentrantLock = try {
                    states.f = true
                    val inner = states.a
                    inner.lock()
                    inner
                } catch (thrown: Throwable) {
                    lock.unlock()
                    throw thrown
                }
                // Marks each table whose observed state changed since the last sync.
                val ops: Array<c37?>? = try {
                    // Operations are recomputed only while d is set. d is cleared at once, so
                    // later calls with no new change skip the scan.
                    if (states.d) {
                        states.d = false
                        val length = states.b.size
                        val computed = arrayOfNulls<c37>(length)
                        var changed = false
                        for (index in 0 until length) {
                            // A table counts as observed while its counter in b is positive; c
                            // holds the observed flag last reported. Example: b = [2, 0, 1] and c
                            // = [true, true, false] give [NO_OP, REMOVE, ADD] and leave c = [true,
                            // false, true]. If every entry already matched, the array is dropped
                            // and ops is null.
                            val observed = states.b[index] > 0L
                            val triggers = states.c
                            val op: c37
                            if (observed != triggers[index]) {
                                triggers[index] = observed
                                op = if (observed) c37.ADD else c37.REMOVE
                                changed = true
                            } else {
                                op = c37.NO_OP
                            }
                            computed[index] = op
                        }
                        if (!changed) null else computed
                    } else {
                        null
                    }
                } catch (thrown: Throwable) {
                    try {
                        tableLock.unlock()
                    } finally {
                        lock.unlock()
                    }
                    throw thrown
                }
                try {
                    // The inner lock is released before connection.b, which may suspend. The outer
                    // lock and f stay set until that work completes.
                    tableLock.unlock()
                } catch (thrown: Throwable) {
                    lock.unlock()
                    throw thrown
                }
                if (ops != null) {
                    if (ops.isNotEmpty()) {
                        val outcome = try {
                            val type = afa.IMMEDIATE
                            val block = dia(ops, tracker, connection, null)
                            // states and the outer lock go into receiver and first so that branch
                            // 2 can reset f and unlock after the suspension.
                            this.receiver = states
                            this.first = lock
                            this.label = 2
                            connection.b(type, block, this)
                        } catch (thrown: Throwable) {
                            try {
                                states.f = false
                            } finally {
                                lock.unlock()
                            }
                            throw thrown
                        }
                        // If connection.b did not suspend, control falls through to the shared
                        // cleanup below.
                        if (outcome === suspended) return suspended
                    }
                }
                try {
                    states.f = false
                } finally {
                    lock.unlock()
                }
                return Unit
            }
            // Finds the position of the entry matching the id in receiver and the LocationType in
            // second. It searches the primary, secondary and tertiary lists joined in that order
            // and passes the position to selectedIndex.h. Ids compare case-insensitively, and the
            // type must match exactly. A null id selects 0, and an id with no match leaves the
            // selection untouched. Example: with two primary locations and one secondary, a match
            // on the secondary one gives index 2.
            11 -> {
                val locationViewModelHolder = this.first as LocationViewModelHolder
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val locationId = this.receiver as String?
                        var index: Int
                        if (locationId != null) {
                            val type = this.second as LocationType
                            val iterator = (locationViewModelHolder.primaryLocations.getValue() as Collection<*>)
                                .plus(locationViewModelHolder.secondaryLocations.getValue() as Iterable<*>)
                                .plus(locationViewModelHolder.tertiaryLocations.getValue() as Iterable<*>)
                                .iterator()
                            index = 0
                            while (true) {
                                if (!iterator.hasNext()) {
                                    index = -1
                                    break
                                }
                                val entry = iterator.next() as LocationWeather
                                if (entry.location.id.equals(locationId, true) && entry.location.type == type) {
                                    break
                                }
                                index++
                            }
                        } else {
                            index = 0
                        }
                        if (index >= 0) {
                            val selection = locationViewModelHolder.selectedIndex
                            this.label = 1
                            // Only a found index or the null-id default reaches h; label 1 then
                            // just finishes.
                            if (selection.h(index, this) === suspended) return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Refreshes and pages the large widget, using the nested labelled runs as jump
            // targets. With REFRESH it shows loading, records analytics, calls refresh, pauses
            // 1000 ms and then reads the cached locationsFlow. With UPDATE it fetches locations
            // and shows the stored page; if the list is empty it pauses and falls back to the
            // cached flow. Any other action goes straight to the cached flow and then moves the
            // page. Labels 1 to 5 resume after refresh, the first pause, locations, the second
            // pause and the flow read.
            12 -> {
                val action = this.receiver as WidgetAction
                val context = this.second as Context
                val widget = this.first as Widget
                val stateKey = widget.pageKey
                val suspended = COROUTINE_SUSPENDED
                var cachedLocations: Any? = null
                run loadCached@{
                    run reloadAfterDelay@{
                        var freshLocations: Any? = null
                        run showFresh@{
                            run checkUpdate@{
                                when (this.label) {
                                    0 -> {
                                        wc4.t0(result)
                                        // Actions other than REFRESH skip both the refresh and the
                                        // first pause.
                                        if (action != WidgetAction.REFRESH) return@checkUpdate
                                        zi7.g(arrayOf<Any?>())
                                        widget.showLoading(context)
                                        widget.analyticsService.trackPage("weather.widget.large.page")
                                        widget.analyticsService.trackEvent("widget_large", "refresh", null)
                                        val repository = widget.weatherRepo
                                        this.label = 1
                                        if (repository.refresh(this) === suspended) return suspended
                                    }
                                    1 -> wc4.t0(result)
                                    2 -> {
                                        wc4.t0(result)
                                        return@checkUpdate
                                    }
                                    3 -> {
                                        wc4.t0(result)
                                        freshLocations = result
                                        return@showFresh
                                    }
                                    4 -> {
                                        wc4.t0(result)
                                        return@reloadAfterDelay
                                    }
                                    5 -> {
                                        wc4.t0(result)
                                        cachedLocations = result
                                        return@loadCached
                                    }
                                    else -> {
                                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                                        return null
                                    }
                                }
                                // Reached after refresh, either directly or on resume at label 1.
                                // The 1000 ms pause is built with t53.M and awaited through sk1.p.
                                val pause = t53.M(1000, x23.MILLISECONDS)
                                this.label = 2
                                if (sk1.p(pause, this) === suspended) return suspended
                            }
                            // Every action other than UPDATE, REFRESH included, skips the fresh
                            // fetch and goes to the cached flow read.
                            if (action != WidgetAction.UPDATE) return@reloadAfterDelay
                            val repository = widget.weatherRepo
                            this.label = 3
                            freshLocations = repository.locations(this)
                            if (freshLocations === suspended) return suspended
                        }
                        val locations = freshLocations as List<*>
                        if (locations.isNotEmpty()) {
                            // Clamps the stored page to the list: a negative page is reset to 0,
                            // and a page past the end is stored as the last index. Example: with
                            // three locations, a stored page of 5 is stored and shown as index 2,
                            // and a stored page of 1 is shown unchanged.
                            var index = locations.size - 1
                            val page = widget.pageStore().getPage(stateKey)
                            if (page < 0) {
                                widget.pageStore().setPage(0, stateKey)
                                index = 0
                            } else if (page > index) {
                                widget.pageStore().setPage(index, stateKey)
                            } else {
                                index = page
                            }
                            val location = locations.getOrNull(index) as LocationWeather?
                            if (location != null) {
                                widget.showLocation(context, location)
                            } else {
                                widget.showEmpty(context)
                            }
                            return Unit
                        }
                        // Reached only after an UPDATE that produced an empty list. It shows
                        // loading, waits 1000 ms and then falls back to the cached flow.
                        widget.showLoading(context)
                        val pause = t53.M(1000, x23.MILLISECONDS)
                        this.label = 4
                        if (sk1.p(pause, this) === suspended) return suspended
                    }
                    // Reached after any action other than UPDATE, or after the empty-list wait.
                    // isa.k0 reads from locationsFlow, and its value, possibly null, becomes
                    // cachedLocations.
                    val locationsFlow = widget.weatherRepo.locationsFlow
                    this.label = 5
                    cachedLocations = isa.k0(locationsFlow, this)
                    if (cachedLocations === suspended) return suspended
                }
                val locations = cachedLocations as List<*>?
                var lastIndex = locations?.size?.takeIf { it > 0 }?.let { it - 1 } ?: 0
                var page = widget.pageStore().getPage(stateKey)
                if (page < 0) {
                    widget.pageStore().setPage(0, stateKey)
                    page = 0
                } else if (page > lastIndex) {
                    widget.pageStore().setPage(lastIndex, stateKey)
                    page = lastIndex
                }
                // Any ordinal other than 0 or 1 leaves the clamped page as it is and just redraws.
                // With 3 locations, ordinal 0 from page 0 gives 2, and ordinal 1 from page 2 gives
                // 0.
                when (action.ordinal) {
                    0 -> {
                        // Steps back one page, wrapping to the last one.
                        if (page != 0) {
                            // lastIndex is reused as the target page, so when page is 0 the target
                            // stays the last index.
                            lastIndex = page - 1
                        }
                        widget.pageStore().setPage(lastIndex, stateKey)
                        widget.analyticsService.trackPage("weather.widget.large.page")
                        widget.analyticsService.trackPageChange(lastIndex, "widget_large")
                        page = lastIndex
                    }
                    1 -> {
                        // Steps forward one page, wrapping to the first one.
                        page = if (page >= lastIndex) 0 else page + 1
                        widget.pageStore().setPage(page, stateKey)
                        widget.analyticsService.trackPage("weather.widget.large.page")
                        widget.analyticsService.trackPageChange(page, "widget_large")
                    }
                }
                // getOrNull covers an empty list: page 0 has no entry there, so the empty view is
                // shown.
                val location = if (locations != null) locations.getOrNull(page) as LocationWeather? else null
                if (location != null) {
                    widget.showLocation(context, location)
                } else {
                    widget.showEmpty(context)
                }
                return Unit
            }
            // Small widget body that only ever shows the first location. Unlike the large widget
            // body, it fetches locations directly for every action other than REFRESH. REFRESH
            // shows loading, records analytics, refreshes, waits 1000 ms and then reads the cached
            // locationsFlow. An empty fresh list shows loading and waits 1000 ms before falling
            // back to the same cached read, and both waits resume at the same branch.
            13 -> {
                val context = this.second as Context
                val widget2x = this.first as Widget_2x1
                val suspended = COROUTINE_SUSPENDED
                var cachedLocations: Any? = null
                run loadCached@{
                    run reloadAfterDelay@{
                        var freshLocations: Any? = null
                        run showFresh@{
                            when (this.label) {
                                0 -> {
                                    wc4.t0(result)
                                    if ((this.receiver as WidgetAction) != WidgetAction.REFRESH) {
                                        val repository = widget2x.weatherRepo
                                        this.label = 3
                                        freshLocations = repository.locations(this)
                                        // If locations returned without suspending, the list is
                                        // already in freshLocations, so showFresh is left
                                        // directly.
                                        if (freshLocations === suspended) return suspended
                                        return@showFresh
                                    }
                                    zi7.g(arrayOf<Any?>())
                                    widget2x.showLoading(context)
                                    widget2x.analyticsService.trackPage("weather.widget.small.page")
                                    widget2x.analyticsService.trackEvent("widget_small", "refresh", null)
                                    val repository = widget2x.weatherRepo
                                    this.label = 1
                                    if (repository.refresh(this) === suspended) return suspended
                                }
                                1 -> wc4.t0(result)
                                2, 4 -> {
                                    wc4.t0(result)
                                    return@reloadAfterDelay
                                }
                                3 -> {
                                    wc4.t0(result)
                                    freshLocations = result
                                    return@showFresh
                                }
                                5 -> {
                                    wc4.t0(result)
                                    cachedLocations = result
                                    return@loadCached
                                }
                                else -> {
                                    CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                                    return null
                                }
                            }
                            // Reached only on REFRESH after the refresh. After this pause, control
                            // goes to the cached read rather than fetching locations.
                            val pause = t53.M(1000, x23.MILLISECONDS)
                            this.label = 2
                            if (sk1.p(pause, this) === suspended) return suspended
                            return@reloadAfterDelay
                        }
                        // A null first entry takes the same path as an empty list: loading, a
                        // pause, then the cached read.
                        val first = (freshLocations as List<*>).firstOrNull() as LocationWeather?
                        if (first != null) {
                            widget2x.showLocation(context, first)
                            return Unit
                        }
                        widget2x.showLoading(context)
                        val pause = t53.M(1000, x23.MILLISECONDS)
                        this.label = 4
                        if (sk1.p(pause, this) === suspended) return suspended
                    }
                    val locationsFlow = widget2x.weatherRepo.locationsFlow
                    this.label = 5
                    cachedLocations = isa.k0(locationsFlow, this)
                    if (cachedLocations === suspended) return suspended
                }
                val locations = cachedLocations as List<*>?
                val location = if (locations != null) locations.firstOrNull() as LocationWeather? else null
                if (location != null) {
                    widget2x.showLocation(context, location)
                } else {
                    widget2x.showEmpty(context)
                }
                return Unit
            }
            // Medium widget body. It has the same control flow, page clamping and paging as the
            // large widget body, but uses Widget_4x1 and the medium analytics names.
            14 -> {
                val action = this.receiver as WidgetAction
                val context = this.second as Context
                val widget = this.first as Widget_4x1
                val stateKey = widget.pageKey
                val suspended = COROUTINE_SUSPENDED
                var cachedLocations: Any? = null
                run loadCached@{
                    run reloadAfterDelay@{
                        var freshLocations: Any? = null
                        run showFresh@{
                            run checkUpdate@{
                                when (this.label) {
                                    0 -> {
                                        wc4.t0(result)
                                        if (action != WidgetAction.REFRESH) return@checkUpdate
                                        zi7.g(arrayOf<Any?>())
                                        widget.showLoading(context)
                                        widget.analyticsService.trackPage("weather.widget.medium.page")
                                        widget.analyticsService.trackEvent("widget_medium", "refresh", null)
                                        val repository = widget.weatherRepo
                                        this.label = 1
                                        if (repository.refresh(this) === suspended) return suspended
                                    }
                                    1 -> wc4.t0(result)
                                    2 -> {
                                        wc4.t0(result)
                                        return@checkUpdate
                                    }
                                    3 -> {
                                        wc4.t0(result)
                                        freshLocations = result
                                        return@showFresh
                                    }
                                    4 -> {
                                        wc4.t0(result)
                                        return@reloadAfterDelay
                                    }
                                    5 -> {
                                        wc4.t0(result)
                                        cachedLocations = result
                                        return@loadCached
                                    }
                                    else -> {
                                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                                        return null
                                    }
                                }
                                val pause = t53.M(1000, x23.MILLISECONDS)
                                this.label = 2
                                if (sk1.p(pause, this) === suspended) return suspended
                            }
                            if (action != WidgetAction.UPDATE) return@reloadAfterDelay
                            val repository = widget.weatherRepo
                            this.label = 3
                            freshLocations = repository.locations(this)
                            if (freshLocations === suspended) return suspended
                        }
                        val locations = freshLocations as List<*>
                        if (locations.isNotEmpty()) {
                            var index = locations.size - 1
                            val page = widget.pageStore().getPage(stateKey)
                            if (page < 0) {
                                widget.pageStore().setPage(0, stateKey)
                                index = 0
                            } else if (page > index) {
                                widget.pageStore().setPage(index, stateKey)
                            } else {
                                index = page
                            }
                            val location = locations.getOrNull(index) as LocationWeather?
                            if (location != null) {
                                widget.showLocation(context, location)
                            } else {
                                widget.showEmpty(context)
                            }
                            return Unit
                        }
                        // Reached only after an UPDATE whose fetched list was empty.
                        widget.showLoading(context)
                        val pause = t53.M(1000, x23.MILLISECONDS)
                        this.label = 4
                        if (sk1.p(pause, this) === suspended) return suspended
                    }
                    val locationsFlow = widget.weatherRepo.locationsFlow
                    this.label = 5
                    cachedLocations = isa.k0(locationsFlow, this)
                    if (cachedLocations === suspended) return suspended
                }
                val locations = cachedLocations as List<*>?
                var lastIndex = locations?.size?.takeIf { it > 0 }?.let { it - 1 } ?: 0
                var page = widget.pageStore().getPage(stateKey)
                if (page < 0) {
                    widget.pageStore().setPage(0, stateKey)
                    page = 0
                } else if (page > lastIndex) {
                    widget.pageStore().setPage(lastIndex, stateKey)
                    page = lastIndex
                }
                // Example with one location: lastIndex is 0, so both ordinal 0 and ordinal 1 keep
                // page 0, though each still stores it and records a page change.
                when (action.ordinal) {
                    0 -> {
                        // Steps back one page, wrapping to the last one.
                        if (page != 0) {
                            lastIndex = page - 1
                        }
                        widget.pageStore().setPage(lastIndex, stateKey)
                        widget.analyticsService.trackPage("weather.widget.medium.page")
                        widget.analyticsService.trackPageChange(lastIndex, "widget_medium")
                        page = lastIndex
                    }
                    1 -> {
                        // Steps forward one page, wrapping to the first one.
                        page = if (page >= lastIndex) 0 else page + 1
                        widget.pageStore().setPage(page, stateKey)
                        widget.analyticsService.trackPage("weather.widget.medium.page")
                        widget.analyticsService.trackPageChange(page, "widget_medium")
                    }
                }
                val location = if (locations != null) locations.getOrNull(page) as LocationWeather? else null
                if (location != null) {
                    widget.showLocation(context, location)
                } else {
                    widget.showEmpty(context)
                }
                return Unit
            }
            // Builds a t7b consumer over the producer in receiver and registers it with tracker.e
            // (cast to k7b) for the Context in second. It then suspends in oe4.s with a k1a block
            // holding the same tracker and consumer. There is one suspension point, and the body
            // finishes when oe4.s returns.
            15 -> {
                val tracker = this.first as aj8
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val producer = this.receiver as tv7
                        val consumer = t7b(producer, 0)
                        (tracker.e as k7b).b(this.second as Context, o10(1), consumer)
                        val onClose = k1a(10, tracker, consumer)
                        this.label = 1
                        if (oe4.s(producer, onClose, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Same steps as the previous body, except that registration uses an Activity, the
            // consumer is built with 1 instead of 0, and the k1a block uses 11 instead of 10.
            16 -> {
                val tracker = this.first as aj8
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val producer = this.receiver as tv7
                        val consumer = t7b(producer, 1)
                        (tracker.e as k7b).b(this.second as Activity, o10(1), consumer)
                        val onClose = k1a(11, tracker, consumer)
                        this.label = 1
                        if (oe4.s(producer, onClose, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            // Gets a flow for the spec in first from receiver's l and hands it an lxa collector
            // over second and the same spec; the body has one suspension point.
            17 -> {
                val spec = this.first as mbb
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val flow = (this.receiver as el4).l(spec)
                        val collector = lxa(1, this.second as s47, spec)
                        this.label = 1
                        if (flow.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            else -> {
                // May run a wd8 block first, then logs and passes worker.b()'s future to fcb.a,
                // returning whatever fcb.a returns. This is the one body whose completion value is
                // not Unit: at label 2 the resumed result is returned unchanged.
                val worker = this.first as du5
                val wrapper = this.receiver as ecb
                val spec = wrapper.spec
                val suspended = COROUTINE_SUSPENDED
                when (this.label) {
                    0 -> {
                        wc4.t0(result)
                        val appContext = wrapper.b
                        val updater = this.second as vab
                        val executors = wrapper.d
                        this.label = 1
                        // The wd8 step runs only when spec.q is set and the device is below API
                        // level 31; otherwise outcome is Unit. In that case label 1 stays in place
                        // but is overwritten with 2 before the next suspension.
                        val outcome: Any? = if (spec.q && Build.VERSION.SDK_INT < 31) {
                            val executor = executors.d
                            // The block runs through a22.q0 with a context made by ll8.C from the
                            // executors' d executor. As in other bodies, a result other than the
                            // suspension marker is replaced by Unit.
                            val done = a22.q0(ll8.C(executor), wd8(worker, spec, updater, appContext, null, 11), this)
                            if (done !== suspended) Unit else done
                        } else {
                            Unit
                        }
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> wc4.t0(result)
                    2 -> {
                        wc4.t0(result)
                        return result
                    }
                    else -> {
                        CoroutineLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                c06.h().b(fcb.a, "Starting work for " + spec.c)
                val future = worker.b()
                // fcb.a's result is returned directly, so a COROUTINE_SUSPENDED return propagates
                // to the caller and a later resume arrives at branch 2.
                this.label = 2
                return fcb.a(future, worker, this)
            }
        }
    }
}
