/*
 * Runs one of four coroutine bodies, each driven by a time in milliseconds against a different
 * holder. invoke makes a fresh copy through create, which keeps kind and target, and starts it.
 * invokeSuspend branches first on kind and then on resumeLabel to continue where the last
 * suspension stopped. Kinds 0 to 2 hand timeMillis to a consumer, a time target or a session move.
 * Kind 3 waits out timeMillis in two delays and then posts an event to the launch holder's sink.
 */
package unnamed

class TimedTaskLambda : CoroutineLambda, Function2<Any?, Any?, Any?>
{
    /**
     * 0 means not started and 1 means the first suspending call has returned; kind 3 also uses 2
     * after its final 8 ms delay.
     */
    @JvmField var resumeLabel: Int = 0

    // Selects which holder this lambda drives: 0 frame, 1 multi-use, 2 session, 3 launch.
    @JvmField val kind: Int
    @JvmField val timeMillis: Long
    @JvmField val target: Any

    /**
     * Builds the kind 3 form directly from a launch holder.
     */
    constructor(timeMillis: Long, launchHolder: LaunchHolder, completion: CoroutineContinuation?) : super(2, completion)
    {
        kind = 3
        this.timeMillis = timeMillis
        target = launchHolder
    }

    /**
     * Any kind other than 0, 1 or 2 behaves as kind 3 in both create and invokeSuspend.
     */
    constructor(target: Any, timeMillis: Long, completion: CoroutineContinuation?, kind: Int) : super(2, completion)
    {
        this.kind = kind
        this.target = target
        this.timeMillis = timeMillis
    }

    override fun invoke(p1: Any?, p2: Any?): Any?
    {
        val scope = p1 as LaunchScope
        return ((create(p2 as CoroutineContinuation, scope) as TimedTaskLambda).invokeSuspend(Unit))
    }

    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation
    {
        return when(kind)
        {
            // Each cast ties a kind to its holder type, so a target of the wrong type throws
            // ClassCastException when the coroutine is created.
            0 -> TimedTaskLambda(target as FrameHolder, timeMillis, completion, 0)
            1 -> TimedTaskLambda(target as MultiUseHolder, timeMillis, completion, 1)
            2 -> TimedTaskLambda(target as SessionHolder, timeMillis, completion, 2)
            else -> TimedTaskLambda(timeMillis, target as LaunchHolder, completion)
        }
    }

    override fun invokeSuspend(result: Any?): Any?
    {
        val coroutine_suspended = CoroutineState.COROUTINE_SUSPENDED
        when(kind)
        {
            0 ->
                when(resumeLabel)
                {
                    0 ->
                    {
                        Results.throwOnFailure(result)
                        val consumer = (target as FrameHolder).consumer
                        // The label is set before the call so that, if the call suspends, the
                        // resume enters case 1 and only checks the result.
                        resumeLabel = 1
                        if(consumer.consume(timeMillis, this) === coroutine_suspended)
                        {
                            return coroutine_suspended
                        }
                    }
                    1 -> Results.throwOnFailure(result)
                    else ->
                    {
                        CoroutineLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            1 ->
                when(resumeLabel)
                {
                    0 ->
                    {
                        Results.throwOnFailure(result)
                        // Suspends until TimeTarget.update has applied timeMillis to the holder's
                        // owner.
                        val owner = (target as MultiUseHolder).owner as TimeTarget
                        resumeLabel = 1
                        if(TimeTarget.update(owner, timeMillis, this) === coroutine_suspended)
                        {
                            return coroutine_suspended
                        }
                    }
                    1 -> Results.throwOnFailure(result)
                    else ->
                    {
                        CoroutineLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            2 ->
                when(resumeLabel)
                {
                    0 ->
                    {
                        Results.throwOnFailure(result)
                        val holder = target as SessionHolder
                        val position = TargetPosition(timeMillis)
                        val spec = Defaults.SPEC_PAIR
                        resumeLabel = 1
                        // Suspends until SessionHolder.moveTo finishes moving to the position
                        // built from timeMillis, using Defaults.SPEC_PAIR.
                        if(SessionHolder.moveTo(holder, position, spec, null, this, 12) === coroutine_suspended)
                        {
                            return coroutine_suspended
                        }
                    }
                    1 -> Results.throwOnFailure(result)
                    else ->
                    {
                        CoroutineLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            else ->
            {
                // Waits until 8 ms before the deadline, then the last 8 ms, then posts the event.
                run {
                    when(resumeLabel)
                    {
                        0 ->
                        {
                            Results.throwOnFailure(result)
                            resumeLabel = 1
                            // For a timeMillis of 100 this waits 92 ms, then the 8 ms step
                            // follows, for 100 ms in total.
                            if(Delays.delay(timeMillis - 8L, this) === coroutine_suspended)
                            {
                                return coroutine_suspended
                            }
                        }
                        1 -> Results.throwOnFailure(result)
                        // A resume after the second delay skips both waits and goes straight to
                        // posting.
                        2 -> { Results.throwOnFailure(result); return@run }
                        else ->
                        {
                            CoroutineLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    // Set before the second delay, so its resume lands in case 2.
                    resumeLabel = 2
                    if(Delays.delay(8L, this) === coroutine_suspended)
                    {
                        return coroutine_suspended
                    }
                }
                val sink = (target as LaunchHolder).sink
                // Without a sink both waits still run, but nothing is posted.
                if(sink != null)
                {
                    val eventTypes = EventTypes.Companion
                    // The posted action wraps a BoundedQueue built from timeMillis.
                    val queue = BoundedQueue(timeMillis)
                    sink.post(ActionWrapper(queue))
                }
            }
        }
        // Reached when the chosen body finishes without suspending or after its final resume; null
        // is returned only for an invalid label.
        return Unit
    }
}
