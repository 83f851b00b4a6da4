/*
 * Runs a two-argument suspending block under a guard's mutex, written as a resumable state
 * machine. create stores the caller's scope in holder. invokeSuspend builds an entry from
 * dispatcher and the scope's job, claims the guard with it, locks the mutex and calls block with
 * argument. On normal return, thrown failure or resumed failure it calls finish, which clears the
 * entry and unlocks. State 0 starts the run, 1 resumes after a suspended lock and 2 resumes after
 * a suspended block; the fields carry locals across those suspensions.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Runs block with argument while holding the guard's lock, with an entry tied to the caller's job registered.
class CancellableBlock(
    val dispatcher: MutationPriority,
    val slot: MutationGuard,
    val block: Function2<Any?, Any?, Any?>,
    val argument: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * pendingGuard and pendingArgument matter only while waiting for the mutex; both are set to
     * null once block is about to run.
     */
    var pendingGuard: MutationGuard? = null
    var state = 0
    var holder: Any? = null
    var releaser: Releasable? = null
    /**
     * Holds block until the lock is taken and guard afterwards; state tells which, so the casts in
     * each branch depend on state being set first.
     */
    var blockOrGuard: Any? = null
    var pendingArgument: Any? = null
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CancellableScope
        @Suppress("UNCHECKED_CAST")
        return (create(p2 as Continuation<Any?>, scope) as CancellableBlock).invokeSuspend(Unit)
    }
    /**
     * The new instance starts at state 0 with holder set to the scope, which invokeSuspend later
     * replaces with the entry.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return CancellableBlock(dispatcher, slot, block, argument, completion).also { it.holder = value }
    }
    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val guard: MutationGuard
        val lock: Releasable
        val entry: CancellableEntry
        var outcome = result
        when (state) {
            0, 1 -> {
                val work: Function2<Any?, Any?, Any?>
                val workArgument: Any?
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    // The !! throws if the scope's context has no CancellableKey element, before
                    // anything is claimed or locked.
                    val job = (holder as CancellableScope).coroutineContext[CancellableKey]!! as CancellableDispatcherKey
                    entry = CancellableEntry(dispatcher, job)
                    guard = slot
                    guard.claim(entry)
                    val mutex: CancellableReleaser = guard.mutex
                    lock = mutex
                    holder = entry
                    releaser = lock
                    work = block
                    blockOrGuard = work
                    workArgument = argument
                    pendingArgument = workArgument
                    pendingGuard = guard
                    // State moves to 1 before lock is called, so a suspended lock resumes in the
                    // branch that reloads these fields instead of claiming again.
                    state = 1
                    if (mutex.lock(this) === suspended) {
                        return suspended
                    }
                } else {
                    guard = pendingGuard as MutationGuard
                    workArgument = pendingArgument
                    @Suppress("UNCHECKED_CAST")
                    work = blockOrGuard as Function2<Any?, Any?, Any?>
                    lock = releaser as Releasable
                    entry = holder as CancellableEntry
                    ResultChecks.throwOnFailure(result)
                }
                // State is set to 2 before block runs, so if block suspends, resumption goes to
                // the finishing branch; a synchronous throw still goes through finish, so the
                // mutex is not left held.
                val value = try {
                    holder = entry
                    releaser = lock
                    blockOrGuard = guard
                    pendingArgument = null
                    pendingGuard = null
                    state = 2
                    work.invoke(workArgument, this)
                } catch (error: Throwable) {
                    finish(guard, lock, entry)
                    throw error
                }
                if (value === suspended) {
                    return suspended
                }
                outcome = value
            }
            // Here result is the value block resumed with; unless it carries a failure, it becomes
            // the outcome unchanged.
            2 -> {
                guard = blockOrGuard as MutationGuard
                lock = releaser as Releasable
                entry = holder as CancellableEntry
                try {
                    ResultChecks.throwOnFailure(result)
                } catch (error: Throwable) {
                    finish(guard, lock, entry)
                    throw error
                }
            }
            else -> {
                // Reached only for a state outside 0 to 2, which happens if resume comes before
                // invoke has run.
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        finish(guard, lock, entry)
        return outcome
    }
    private fun finish(guard: MutationGuard, lock: Releasable, entry: CancellableEntry) {
        try {
            // Retries only while the compare fails but the slot still holds this entry; once
            // another entry is active, it stops without touching it. unlock sits in finally so the
            // mutex is released even if clearing throws.
            val current = guard.current
            // Clear the entry only while it is still the active one.
            while (!current.compareAndSet(entry, null) && current.get() === entry) {
            }
        } finally {
            lock.unlock(null)
        }
    }
}
