/*
 * Runs a two-argument suspend lambda that collects one flow of the owner: events.source for kind 0
 * and updates.source for kind 1, each with a SuspendBlock of the same kind. call builds a fresh
 * instance bound to the given continuation and starts it, and create copies the owner and kind.
 * invokeSuspend is a two-state machine on label, with state 0 starting collection and state 1
 * handling resumption.
 */
package unnamed

class RunSuspendLambda(val owner: ContinuationOwner, completion: ContinuationRef?, val kind: Int) :
    CoroutineLambda(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    /**
     * A new instance is started on each call, and call itself then returns COROUTINE_SUSPENDED
     * whatever invokeSuspend produced.
     */
    override fun call(receiver: Any?, completion: Any?): Any? {
        val continuation = completion as ContinuationRef
        return when (kind) {
            0 -> {
                (create(continuation, receiver) as RunSuspendLambda).invokeSuspend(Unit)
                CoroutineState.COROUTINE_SUSPENDED
            }
            else -> {
                (create(continuation, receiver) as RunSuspendLambda).invokeSuspend(Unit)
                CoroutineState.COROUTINE_SUSPENDED
            }
        }
    }

    override fun create(completion: ContinuationRef, receiver: Any?): ContinuationRef {
        return when (kind) {
            0 -> RunSuspendLambda(owner, completion, 0)
            else -> RunSuspendLambda(owner, completion, 1)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (kind == 0) {
            val suspended = CoroutineState.COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    ResultUnwrapper.throwOnFailure(result)
                    val holder = owner.events.source as ChannelHolder
                    val block = SuspendBlock(owner, 0)
                    // label moves to 1 before collecting, so a resume after suspension enters
                    // branch 1 instead of starting a second collection.
                    label = 1
                    if (holder.flow.collect(block, this) === suspended) {
                        return suspended
                    }
                }
                1 -> {
                    ResultUnwrapper.throwOnFailure(result)
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // Collection that finishes without suspending, as well as a normal resume in state 1,
            // reaches this call.
            CoroutineResult.throwUnreachable()
            return null
        } else {
            val suspended = CoroutineState.COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    ResultUnwrapper.throwOnFailure(result)
                    val holder = owner.updates.source
                    val block = SuspendBlock(owner, 1)
                    label = 1
                    if (holder.flow.collect(block, this) === suspended) {
                        return suspended
                    }
                }
                1 -> {
                    ResultUnwrapper.throwOnFailure(result)
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            CoroutineResult.throwUnreachable()
            return null
        }
    }
}
