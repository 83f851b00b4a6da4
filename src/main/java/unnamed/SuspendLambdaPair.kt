/*
 * Runs a suspend lambda in three variants chosen by kind, each a state machine on label over the
 * owner. Kind 0 awaits owner.prepare and returns Unit. Kind 1 awaits the gate's lock, then
 * collects the owner's changes into an ActionDispatcher. Kind 2 returns an existing
 * CancellationSignal2, or otherwise refreshes and then loads, returning the LoadResult. create
 * copies the owner and kind into a new instance, and call starts that instance with Unit.
 */
package unnamed

class SuspendLambdaPair(val owner: FlowOwner2, completion: ContinuationRef?, val kind: Int) :
    CoroutineLambda(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    override fun invokeSuspend(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultUnwrapper.throwOnFailure(p0)
                        // label is set before the call, so a resume after suspension goes to
                        // branch 1 and finishes with Unit.
                        label = 1
                        if (owner.prepare(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultUnwrapper.throwOnFailure(p0)
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            1 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultUnwrapper.throwOnFailure(p0)
                        val gate = owner.gate
                        label = 1
                        val awaited = (gate.lock as Awaiter).await(this)
                        // Any non-suspended value from await is treated as Unit, so only the
                        // suspension marker changes control flow.
                        if ((if (awaited !== suspended) Unit else awaited) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultUnwrapper.throwOnFailure(p0)
                    }
                    2 -> {
                        ResultUnwrapper.throwOnFailure(p0)
                        return Unit
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // This point is reached after the lock is acquired, either directly from state 0
                // or on resume in state 1. label becomes 2 before collecting, so a resume after
                // the collection suspends returns Unit from branch 2.
                val changes = MapMerger.withCapacity(owner.source().changes(), -1)
                val dispatcher = ActionDispatcher(12, owner)
                label = 2
                if (changes.collect(dispatcher, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            else -> {
                val holder = owner.stateHolder
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultUnwrapper.throwOnFailure(p0)

                        // When the holder already holds a CancellationSignal2, that value is
                        // returned as the result and refresh and load never run.
                        if (holder.current() is CancellationSignal2) {
                            return holder.current()
                        }
                        // A refresh failure, whether thrown here or delivered on resume in branch
                        // 1, is returned as FailedResult(exception, -1) instead of being thrown.
                        try {
                            label = 1
                            if (owner.refresh(this) === suspended) {
                                return suspended
                            }
                        } catch (exception: Throwable) {
                            return FailedResult(exception, -1)
                        }
                    }
                    1 -> {
                        try {
                            ResultUnwrapper.throwOnFailure(p0)
                        } catch (exception: Throwable) {
                            return FailedResult(exception, -1)
                        }
                    }
                    2 -> {
                        // Load failures are not wrapped: throwOnFailure rethrows them, and only a
                        // successful resume value is cast to LoadResult.
                        ResultUnwrapper.throwOnFailure(p0)
                        return p0 as LoadResult
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Loading starts only after refresh has completed, with false as its first
                // argument. Its result is returned directly unless it suspends, in which case
                // branch 2 returns it on resume.
                label = 2
                val loaded = owner.load(false, this)
                if (loaded === suspended) {
                    return suspended
                }
                return loaded as LoadResult
            }
        }
    }

    override fun create(completion: ContinuationRef, receiver: Any?): ContinuationRef {
        return when (kind) {
            0 -> SuspendLambdaPair(owner, completion, 0)
            1 -> SuspendLambdaPair(owner, completion, 1)
            else -> SuspendLambdaPair(owner, completion, 2)
        }
    }

    override fun call(receiver: Any?, completion: Any?): Any? {
        return when (kind) {
            0 -> (create(completion as ContinuationRef, receiver) as SuspendLambdaPair).invokeSuspend(Unit)
            1 -> (create(completion as ContinuationRef, receiver) as SuspendLambdaPair).invokeSuspend(Unit)
            else -> (create(completion as ContinuationRef, receiver) as SuspendLambdaPair).invokeSuspend(Unit)
        }
    }
}
