/*
 * Runs as a coroutine that applies a pairing switch to a SporkUpdater. When pairing turns on while
 * the shared enabled state is false, it first resets the updater's progress through its mutator.
 * It then stores the new flag in that state and, if pairing is on, runs a settle step through the
 * mutator as well. step records where to resume after a suspension: 0 at the start, 1 after the
 * reset, 2 after the settle.
 */
package unnamed

class SuspendLambdaWithState(
    @JvmField val useSporkPairing: Boolean,
    @JvmField val sporkUpdater: SporkUpdater,
    @JvmField val components: Component,
    @JvmField val redirectId: Float,
    @JvmField val proceedFlow: ProceedAction?,
    @JvmField val timeMillis: ValueState,
    completion: CoroutineContinuation?
) : CoroutineLambda(2, completion), Function2<Any?, Any?, Any?>
{
    /**
     * Each instance made by create begins at 0, so every invoke runs the body from the top.
     */
    @JvmField var step: Int = 0

    override fun invoke(p1: Any?, p2: Any?): Any?
    {
        val scope = p1 as LaunchScope
        return ((create(p2 as CoroutineContinuation, scope) as SuspendLambdaWithState).invokeSuspend(Unit))
    }

    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation
    {
        // Copies the captured values into a fresh instance tied to the new continuation; the scope
        // value is not kept.
        return SuspendLambdaWithState(useSporkPairing, sporkUpdater, components, redirectId, proceedFlow,
            timeMillis, completion)
    }

    override fun invokeSuspend(result: Any?): Any?
    {
        val coroutine_suspended = CoroutineState.COROUTINE_SUSPENDED
        val enabledState = timeMillis
        when(step)
        {
            0 ->
            {
                Results.throwOnFailure(result)
                // Resets the updater first when pairing turns on while it was off.
                if(useSporkPairing && !(enabledState.value as Boolean))
                {
                    step = 1
                    val conf1 = sporkUpdater.selected.value as Component?
                    if(sporkUpdater.primary.value != null)
                    {
                        Checks.failState()
                        return null
                    }
                    val heading1 = (sporkUpdater.offset.value as Number).toFloat()
                    val target2: Float
                    // Both sides reduce to a negative offset, whatever the selection. An offset of
                    // -3 gives a target of 1, while 0 or 5 give 0.
                    if(heading1 < 0.0f && conf1 == null || conf1 != null && heading1 < 0.0f)
                    {
                        target2 = 1.0f
                    }
                    else
                    {
                        target2 = 0.0f
                    }
                    val conf2 = sporkUpdater.selected.value as Component?
                    val shouldUpdate = target2 != (sporkUpdater.progress.value as Number).toFloat()
                    val mutatorLambda = ResetLambda(sporkUpdater, conf2, target2, shouldUpdate, null)
                    var coroutine_singleton = Mutators.mutate(sporkUpdater.mutator, mutatorLambda, this)
                    // Any result other than the suspended marker becomes Unit, so only a real
                    // suspension returns early and resumes later at step 1.
                    if(coroutine_singleton !== coroutine_suspended)
                    {
                        coroutine_singleton = Unit
                    }
                    if((if(coroutine_singleton !== coroutine_suspended) Unit else coroutine_singleton) === coroutine_suspended)
                    {
                        return coroutine_suspended
                    }
                }
            }
            1 ->
                Results.throwOnFailure(result)
            2 ->
            {
                Results.throwOnFailure(result)
                return Unit
            }
            else ->
            {
                CoroutineLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Written after any reset completes, so the state holds the flag that was last applied.
        enabledState.value = useSporkPairing
        if(!useSporkPairing)
        {
            return Unit
        }
        // Progress is read after the reset, so the settle step starts from the reset value.
        val lon2 = (sporkUpdater.progress.value as Number).toFloat()
        // Set before mutating, so a resume lands in case 2 and finishes with Unit.
        step = 2
        val vehicle = sporkUpdater.currentIndex()
        val settleLambda = SettleLambda(sporkUpdater, vehicle, redirectId, components, lon2, proceedFlow, null)
        val coroutine_singleton2 = Mutators.mutate(sporkUpdater.mutator, settleLambda, this)
        if((if(coroutine_singleton2 !== coroutine_suspended) Unit else coroutine_singleton2) === coroutine_suspended)
        {
            return coroutine_suspended
        }
        return Unit
    }
}
