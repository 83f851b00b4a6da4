/*
 * Runs a suspend check on a ModeScope and waits on the controller's gate when that check returns
 * false. It then runs the captured block through scope.runWith and checks again, releasing the
 * gate if the second check is false, and returns the block's result. invoke makes a fresh copy
 * through create, with the scope as receiver, and starts it. invokeSuspend is a resumable state
 * machine: label records where to continue, while receiver and mode keep what must survive a
 * suspension.
 */
package unnamed

/**
 * Suspend block that, when the scope's check fails, awaits the controller's gate, then runs
 * the block and releases the gate if the check fails afterwards.
 */
class SuspendCheckLambda(
    @JvmField val controller: SyncController,
    completion: ResumeHandle?,
    @JvmField val block: Function1<*, *>,
    @JvmField val kind: Int
) : SuspendBase(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Holds the scope between suspensions, and holds the block's result while the second check is
     * pending.
     */
    @JvmField var receiver: Any? = null
    @JvmField var mode: RunMode? = null
    /**
     * Resume point: 0 when fresh, 1 after the first check, 2 after the gate await, 3 after
     * runWith, 4 after the second check. Values other than these and 5 end in an illegal state
     * error.
     */
    @JvmField var label: Int = 0

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as ModeScope
        val completion = p2 as ResumeHandle
        return (create(completion, scope) as SuspendCheckLambda).invokeSuspend(Unit)
    }

    override fun create(completion: ResumeHandle?, value: Any?): ResumeHandle {
        // Any nonzero kind is stored as 1, which later selects the BlockLambda variant.
        val lambda = SuspendCheckLambda(controller, completion, block, if (kind == 0) 0 else 1)
        lambda.receiver = value
        return lambda
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        var outcome = result
        var previous: Any? = null
        lateinit var scope: ModeScope
        var mode: RunMode? = null
        // 1: check the first result, 2: run the block, 3: check again, 4: finish.
        var stage: Int
        when (label) {
            0 -> {
                ResultChecks.throwOnFailure(outcome)
                scope = receiver as ModeScope
                mode = RunMode.IMMEDIATE
                receiver = scope
                this.mode = mode
                label = 1
                val ready = scope.check(this)
                if (ready === suspended) {
                    return suspended
                }
                outcome = ready
                stage = 1
            }

            1 -> {
                mode = this.mode
                scope = receiver as ModeScope
                ResultChecks.throwOnFailure(outcome)
                stage = 1
            }

            2 -> {
                mode = this.mode
                scope = receiver as ModeScope
                ResultChecks.throwOnFailure(outcome)
                stage = 2
            }

            3 -> {
                scope = receiver as ModeScope
                ResultChecks.throwOnFailure(outcome)
                stage = 3
            }

            4 -> {
                previous = receiver
                ResultChecks.throwOnFailure(outcome)
                stage = 4
            }

            5 -> {
                ResultChecks.throwOnFailure(outcome)
                return outcome
            }

            else -> {
                CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        if (stage == 1) {
            if (!(outcome as Boolean)) {
                // The gate is awaited only when the first check returns false; true goes straight
                // to running the block.
                val gate = controller.gate()
                receiver = scope
                this.mode = mode
                label = 2
                if (gate.await(this) === suspended) {
                    return suspended
                }
            }
            stage = 2
        }
        if (stage == 2) {
            val action = if (kind == 0) BlockLambda(0, null, block) else BlockLambda(1, null, block)
            receiver = scope
            // The mode field is cleared before runWith because later resume points never read it;
            // the local mode is still passed.
            this.mode = null
            label = 3
            outcome = scope.runWith(mode, action, this)
            if (outcome === suspended) {
                return suspended
            }
            stage = 3
        }
        if (stage == 3) {
            // The block's result is parked in receiver so that, if the check suspends, resuming at
            // label 4 restores it into previous.
            receiver = outcome
            label = 4
            val ready = scope.check(this)
            if (ready === suspended) {
                return suspended
            }
            previous = outcome
            outcome = ready
        }
        if (!(outcome as Boolean)) {
            controller.gate().release()
        }
        // Returns the block's result, not the Boolean from the second check.
        return previous
    }
}
