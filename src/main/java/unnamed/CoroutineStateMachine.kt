/*
 * Runs many unrelated suspendable tasks through one continuation class whose integer variant picks
 * the body. The tasks include permission checks, schedule display, flow sharing, sheet and drag
 * animations, action runs and work-constraint waits. A caller gets a runnable instance through
 * invoke, which asks create for a fresh instance carrying the receiver and the completion
 * continuation and then starts it with invokeSuspend(Unit). Each body is a resumable state
 * machine: stackIndex records the phase, values still needed after a suspension are parked in
 * localBinding or stateBinding, and resuming re-enters invokeSuspend with the suspended call's
 * result. Some bodies build further instances of this class, as variant 17 hands sharing commands
 * to variant-16 blocks and variant 23 starts variant-22 blocks with async.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.ScrollCaptureSession
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.urbanairship.UALog
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer

/**
 * Merged suspend block: [variant] selects which body [invokeSuspend] runs, and the binding
 * fields hold the captured values and the locals kept across suspension points.
 */
class CoroutineStateMachine : SuspendingLambda, Function2<Any?, Any?, Any?> {
    /** Index of the next suspension phase. */
    @JvmField
    var stackIndex = 0

    /** Selects the block this instance runs. */
    @JvmField
    val variant: Int

    /**
     * contextBinding and nameBinding are set only by the constructors and never change afterwards.
     * Their meaning depends on variant: a permission registry and kind for 28, a Rect and Consumer
     * for 7, a ValueRef and emitter for 15. Whatever the constructor, the last captured argument
     * always lands in nameBinding and the one before it in contextBinding.
     */
    @JvmField
    val contextBinding: Any?

    @JvmField
    val nameBinding: Any?

    @JvmField
    var localBinding: Any? = null

    /**
     * Holds the first argument of the four-argument constructor, the receiver that create passes
     * for some variants, or a local kept across a suspension (an iterator, a job, a ValueRef, a
     * StatusConsumer). localBinding plays the same double role. Bodies overwrite or clear both
     * before suspending, so a resume must read them back in the same phase that wrote them.
     */
    @JvmField
    var stateBinding: Any? = null

    /**
     * Builds a variant-14 instance with the host in localBinding, the same slot layout as the
     * generic three-argument constructor. This leaves stateBinding free for the receiver that
     * create stores before the body runs.
     */
    constructor(
        dispatcher: LifecycleHost?,
        context: CoroutineContext?,
        name: FlowSource?,
        az: SuspendContinuation?
    ) : super(2, az) {
        variant = 14
        val phase = LifecyclePhase.DESTROYED
        localBinding = dispatcher
        contextBinding = context
        nameBinding = name
    }

    /**
     * Resolves the status of one permission kind in up to four phases. Phase 0 finds the handler
     * and either joins a check already pending for the kind or launches a new one. Phase 1 resumes
     * a joined check and returns its value untouched. Phase 2 resumes an own check and goes on to
     * store its result through updateStatus. Phase 3 resumes after that store. Returns the
     * resolved PermissionState, or the suspension marker while any of these waits is in progress.
     */
    private fun resolvePermissionState(result: Any?): Any? {
        val registry = contextBinding as PermissionRegistry
        val kind = nameBinding as PermissionKind?
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        // stackIndex is 0 on the first run; 1, 2 or 3 mean a resume after the matching suspension
        // point set further down.
        val index = stackIndex
        val flow: FlowSource
        val state: PermissionState
        // After updateStatus resumed, the state and the flow parked before suspending are read
        // back, so the cleanup below can compare the flow against the map entry.
        if (index == 3) {
            state = localBinding as PermissionState
            flow = stateBinding as FlowSource
            ResultChecks.throwOnFailure(result)
        } else {
            val checked: Any?
            if (index == 0) {
                ResultChecks.throwOnFailure(result)
                // The handler map is read while holding its own lock. The pendingChecks map below
                // is read and written without that lock.
                val handler = synchronized(registry.handlers) {
                    registry.handlers.get(kind) as PermissionHandler?
                }
                // A kind with no registered handler resolves to NOT_DETERMINED at once: nothing is
                // launched or logged, and no status is stored.
                if (handler == null) {
                    return PermissionState.NOT_DETERMINED
                }
                // A check already in progress for this kind is joined rather than duplicated. Its
                // first value becomes this call's result directly, without a second updateStatus
                // or log line from this caller.
                val pending = registry.pendingChecks.get(kind) as FlowSource?
                if (pending != null) {
                    // Phase 1 is set before awaiting, so a resume lands in the branch that only
                    // rethrows a failure and returns the value.
                    stackIndex = 1
                    val value = FlowTerminals.firstValue(pending, this)
                    if (value == suspended) {
                        return suspended
                    }
                    return value
                }
                UALog.d(message = PermissionLog(kind, 1))
                val context = registry.context
                val scope = registry.scope
                // A fresh job is created and the status check is launched in the registry's scope
                // with it. The check therefore outlives this coroutine's own scope, and its
                // outcome is read through DeferredFlow.
                val deferred = CoroutineBuilders.newJob(null)
                CoroutineBuilders.launch(scope, null, null, StatusCheckBlock(deferred, handler, context, null, 0), 3)
                flow = DeferredFlow(deferred, 0)
                // The flow is registered before awaiting it. A second call for the same kind made
                // while this one is suspended finds it at the pending lookup above and waits on
                // the same result.
                registry.pendingChecks.put(kind, flow)
                // The flow is parked in stateBinding so phase 2 can recover it after the first
                // value arrives.
                stateBinding = flow
                stackIndex = 2
                checked = FlowTerminals.firstValue(flow, this)
                if (checked == suspended) {
                    return suspended
                }
            } else if (index == 1) {
                // The joined check's value is returned as is. Only the caller that launched the
                // check stores and logs the result.
                ResultChecks.throwOnFailure(result)
                return result
            } else if (index == 2) {
                flow = stateBinding as FlowSource
                ResultChecks.throwOnFailure(result)
                checked = result
            } else {
                // Any stackIndex other than 0 to 3 means resumption without a prior start. The
                // body raises an illegal-state failure and returns null.
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            state = checked as PermissionState
            // Flow and state are parked before suspending in updateStatus, because the locals are
            // lost if that call suspends and phase 3 resumes.
            stateBinding = flow
            localBinding = state
            stackIndex = 3
            // Stores the resolved state in the registry. Execution continues to the cleanup either
            // immediately or via phase 3.
            if (registry.updateStatus(kind, state, this) == suspended) {
                return suspended
            }
        }
        // The pending entry is removed only if it is still this call's flow. A newer check
        // registered for the same kind in the meantime stays in place. Example: if call A's flow
        // F1 was replaced by F2, A leaves F2 untouched.
        if (registry.pendingChecks.get(kind) == flow) {
            registry.pendingChecks.remove(kind)
        }
        // Logs the kind and resolved state at debug level and returns the state, both for a direct
        // completion and for a phase-3 resume.
        UALog.d(message = StatusLog(14, kind, state))
        return state
    }

    /**
     * Starts a block: p1 is the receiver for the variant (a scope, a state, a command or a
     * ChannelResultBox) and p2 is the completion continuation. Every branch but 15 goes through
     * create and then runs the new instance once with Unit. Whatever the first run returns comes
     * back, either a value or the suspension marker.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            // For variants 1 and 25 the first run's return value is dropped and the marker is
            // returned instead. The variant-25 body only leaves its loop while suspended, and
            // variant 1 ends by calling NothingValue.raise() rather than yielding a value.
            1 -> {
                val scope = p1 as HostScope?
                (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
                return SuspendMarker.COROUTINE_SUSPENDED
            }
            2 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            3 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            4 -> {
                val scope = p1 as RenderScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            5 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            6 -> {
                val scope = p1 as StoreScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            7 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            8 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            9 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            10 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            11 -> {
                val scope = p1 as DragEventScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            12 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            13 -> {
                val state = p1 as ValueState?
                return (create(p2 as SuspendContinuation?, state) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            14 -> {
                val state = p1 as ValueState?
                return (create(p2 as SuspendContinuation?, state) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            15 -> {
                // Variant 15 builds its instance directly and unwraps the holder from the
                // ChannelResultBox here. This gives the same result as create's branch 15, which
                // performs the same unwrap.
                val holder = (p1 as ChannelResultBox).holder
                val az = p2 as SuspendContinuation?
                val block = CoroutineStateMachine(contextBinding as ValueRef?, nameBinding as FlowEmitter?, az, 15)
                block.localBinding = holder
                return block.invokeSuspend(Unit)
            }
            16 -> {
                val command = p1 as SharingCommand?
                return (create(p2 as SuspendContinuation?, command) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            17 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            18 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            19 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            20 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            21 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            22 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            23 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            24 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            25 -> {
                val scope = p1 as TaskScope?
                (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
                return SuspendMarker.COROUTINE_SUSPENDED
            }
            26 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            27 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            28 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            else -> {
                // Every variant not listed, in practice 29, is treated like the other TaskScope
                // receivers and routed through create's else branch.
                val scope = p1 as TaskScope?
                return (create(p2 as SuspendContinuation?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
        }
    }

    /**
     * Copies this instance's captured bindings into a new instance of the same variant, attached
     * to completion. Where a variant's body needs the receiver, value is put into whichever slot
     * its constructor left empty: stateBinding after the three-argument constructor, localBinding
     * after the two-argument one. Variants built with the four-argument constructor, and variants
     * 5, 24 and 28, do not keep value at all.
     */
    override fun create(completion: SuspendContinuation?, value: Any?): SuspendContinuation {
        val variant = this.variant
        val third = nameBinding
        val second = contextBinding
        when (variant) {
            // The four-argument constructor refills all four slots from this instance, so the
            // receiver passed as value has no slot left and is dropped.
            0 -> return CoroutineStateMachine(
                stateBinding as ViewBinder?, localBinding as BindSpec?, second as Context?, third as EventTarget?, completion, 0
            )
            // Three-argument constructors fill localBinding, contextBinding and nameBinding, so
            // the receiver goes into stateBinding. The variant-1 body later reads it from there as
            // its HostScope.
            1 -> {
                val block = CoroutineStateMachine(
                    localBinding as Function1<*, *>?, second as HostState?, third as HostCallbacks?, completion, 1
                )
                block.stateBinding = value
                return block
            }
            2 -> return CoroutineStateMachine(
                stateBinding, localBinding as AnimatedHolder?, second as StateCell?, third as StateCell?, completion, 2
            )
            // Two-argument constructors leave localBinding empty, so the receiver scope is stored
            // there. The variant-3 body later passes it to async.
            3 -> {
                val block = CoroutineStateMachine(second as ItemRequest?, third as ItemProcessor?, completion, 3)
                block.localBinding = value
                return block
            }
            4 -> {
                val block = CoroutineStateMachine(
                    localBinding as RenderHandler?, second as RenderInput?, third as RenderOptions?, completion, 4
                )
                block.stateBinding = value
                return block
            }
            // nameBinding is passed through uncast: for variant 5 it is the payload handed to
            // every matching handler, and it may be of any type.
            5 -> return CoroutineStateMachine(localBinding as EventRouter?, second as EventType?, nameBinding, completion, 5)
            6 -> {
                val block = CoroutineStateMachine(
                    localBinding as PreferenceStore?, second as StoredItem?, third as Function0<*>?, completion, 6
                )
                block.stateBinding = value
                return block
            }
            7 -> return CoroutineStateMachine(
                stateBinding as ScrollCaptureHandler?, localBinding as ScrollCaptureSession?, second as Rect?,
                third as Consumer<*>?, completion, 7
            )
            8 -> return CoroutineStateMachine(
                stateBinding as ConstraintsTracker?, localBinding as WorkSpecEntry?, second as AtomicInteger?,
                third as WorkFuture?, completion, 8
            )
            9 -> return CoroutineStateMachine(
                stateBinding as ConstraintTrackingWorker?, localBinding as DelegateWorker?, second as ConstraintsTracker?,
                third as WorkSpecEntry?, completion, 9
            )
            10 -> return CoroutineStateMachine(
                stateBinding as ListState?, localBinding as Function1<*, *>?, second as ItemCache?, third as IntRange?,
                completion, 10
            )
            11 -> {
                val block = CoroutineStateMachine(
                    localBinding as DragGestureSource?, second as DraggableNode?, third as DragOrientation?, completion, 11
                )
                block.stateBinding = value
                return block
            }
            12 -> {
                val block = CoroutineStateMachine(
                    localBinding as DraggableNode?, second as VelocityValue?, third as DragOrientation?, completion, 12
                )
                block.stateBinding = value
                return block
            }
            13 -> {
                // Variant 13 uses its dedicated constructor, which puts the function in
                // nameBinding and the Context in contextBinding. The receiver state goes into the
                // free localBinding.
                val block = CoroutineStateMachine(third as Function2<*, *, *>?, second as Context?, completion)
                block.localBinding = value
                return block
            }
            // The host is re-read from localBinding so the new instance keeps the same slot
            // layout; the receiver becomes stateBinding, which the body reads as its ValueState.
            14 -> {
                val host = localBinding as LifecycleHost?
                val phase = LifecyclePhase.DESTROYED
                val block = CoroutineStateMachine(host, second as CoroutineContext?, third as FlowSource?, completion)
                block.stateBinding = value
                return block
            }
            // As in invoke, the value must be a ChannelResultBox; a different type fails the cast
            // here.
            15 -> {
                val block = CoroutineStateMachine(second as ValueRef?, third as FlowEmitter?, completion, 15)
                block.localBinding = (value as ChannelResultBox).holder
                return block
            }
            16 -> {
                // The upstream flow, sink and initial value are copied, and the SharingCommand
                // receiver goes to stateBinding, which the variant-16 body switches on.
                val block = CoroutineStateMachine(localBinding as FlowSource?, second as SharedSink?, nameBinding, completion, 16)
                block.stateBinding = value
                return block
            }
            // Variant 17 keeps its policy in stateBinding, so the receiver scope is not stored.
            17 -> return CoroutineStateMachine(
                stateBinding as SharingStartPolicy?, localBinding as FlowSource?, second as SharedSink?, nameBinding,
                completion, 17
            )
            18 -> {
                val block = CoroutineStateMachine(second as FlowSource?, third as CompletableResult?, completion, 18)
                block.localBinding = value
                return block
            }
            19 -> return CoroutineStateMachine(
                stateBinding as ScreenModel?, localBinding as ScreenState?, second as Function1<*, *>?, third as StateCell?,
                completion, 19
            )
            20 -> return CoroutineStateMachine(
                stateBinding as ScreenModel?, localBinding as Function1<*, *>?, second as StateCell?, third as StateHolder?,
                completion, 20
            )
            21 -> return CoroutineStateMachine(
                stateBinding as ScreenModel?, localBinding as SelectionKey?, second as StateCell?, third as Function1<*, *>?,
                completion, 21
            )
            22 -> return CoroutineStateMachine(
                stateBinding as ActionRunner?, localBinding as String?, second as ActionValue?, third as Bundle?,
                completion, 22
            )
            23 -> {
                val block = CoroutineStateMachine(
                    localBinding as LinkedHashMap<*, *>?, second as ActionRunner?, third as Bundle?, completion, 23
                )
                block.stateBinding = value
                return block
            }
            24 -> return CoroutineStateMachine(
                localBinding as ScheduleData?, second as ExecutionContext?, third as ExecutionEnvironment?, completion, 24
            )
            25 -> {
                val block = CoroutineStateMachine(second as StateCell?, third as FrameState?, completion, 25)
                block.localBinding = value
                return block
            }
            26 -> {
                val block = CoroutineStateMachine(
                    localBinding as SheetController?, second as SheetTarget?, third as TransitionInfo?, completion, 26
                )
                block.stateBinding = value
                return block
            }
            27 -> {
                val block = CoroutineStateMachine(
                    localBinding as SheetController?, second as SheetAnchor?, third as TransitionInfo?, completion, 27
                )
                block.stateBinding = value
                return block
            }
            // The receiver scope is ignored; variant 28 only needs the registry and kind already
            // captured.
            28 -> return CoroutineStateMachine(second as PermissionRegistry?, third as PermissionKind?, completion, 28)
            else -> return CoroutineStateMachine(
                localBinding as StatusConsumer?, second as PermissionRegistry?, third as PermissionKind?, completion, 29
            )
        }
    }

    /**
     * Runs one step of the selected body. result is the value or failure delivered by the call
     * that last suspended, or Unit on the first run. Every branch begins by rethrowing a failure
     * carried in result. Each branch then either completes with a value, or sets stackIndex and
     * returns the marker from a suspending call so a later resume continues at the recorded phase.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val variant = this.variant
        // Default return value: stays null on the illegal-state paths and is replaced by Unit or a
        // result where a body completes.
        var o1: Any? = null
        when (variant) {
            // Variant 0 binds a view and then waits until something resumes the waiter parked on
            // the binder. The event target may be told to show the view before that wait begins.
            0 -> {
                var o2: Any? = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        o2 = result
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        o2 = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val binder = stateBinding as ViewBinder
                    val spec = localBinding as BindSpec
                    val context = contextBinding as Context
                    val target = nameBinding as EventTarget
                    stackIndex = 1
                    // The waiter wraps the intercepted continuation and is made cancellable before
                    // it is published on the binder. Whatever later resumes the binder's pending
                    // continuation resumes this coroutine.
                    val waiter = CancellableWaiter(1, ContinuationUtils.intercepted(this))
                    waiter.initCancellability()
                    binder.pendingContinuation = waiter
                    // Collects the bind spec's style, handler, config, sizing, callbacks and theme
                    // into one BindContext. That context is passed with the Android Context to the
                    // spec's onBind function.
                    val bindContext = BindContext(
                        spec.style as StyleSpec?, spec.handler as EventTarget?, spec.config as ViewConfig?,
                        spec.sizing as SizingSpec?, spec.callbacks as CallbackSet?, spec.theme as ThemeSpec?,
                        null, 64
                    )
                    (spec.onBind as Function2<Any?, Any?, Any?>).invoke(context, bindContext)
                    // A ShowEvent is sent only if the bound layout has real content and the config
                    // allows automatic showing. An EmptyContent root, or autoShow false, leaves
                    // the view unshown.
                    if ((binder.holder as ViewHolder).layout.root.content !is EmptyContent &&
                        (binder.config as ViewConfig).autoShow
                    ) {
                        target.channel.send(ShowEvent(), null)
                    }
                    // The waiter's result, marker or value, is returned as is. A resume at phase 1
                    // returns the delivered value.
                    val o4 = waiter.getResult()
                    if (o4 != o2) {
                        o2 = o4
                    }
                }
                return o2
            }
            // Variant 1 runs a HostBlock built from the captured function, state and callbacks
            // inside a new coroutine scope. The receiver scope is passed along as the block's
            // first argument.
            1 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = stateBinding as HostScope?
                    val block = HostBlock(
                        scope, localBinding as Function1<*, *>?, contextBinding as HostState?,
                        nameBinding as HostCallbacks?, null, 0
                    )
                    stackIndex = 1
                    if (CoroutineBuilders.coroutineScope(block, this) == suspended) {
                        return suspended
                    }
                }
                // Whether the scope call returned directly or after a resume, the body ends by
                // calling NothingValue.raise() rather than yielding a value.
                NothingValue.raise()
                return o1
            }
            // Variant 2 animates a holder to the target in stateBinding using the spec held in one
            // state cell. It then reports the settled value through the callback held in another
            // cell.
            2 -> {
                val animated = localBinding as AnimatedHolder
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // If the holder's target already equals the requested one, the body returns
                    // Unit at once without animating or invoking the callback.
                    if (stateBinding == animated.targetState.getValue()) {
                        return Unit
                    }
                    val holder = localBinding as AnimatedHolder
                    val target = stateBinding
                    val specState: ReadableState = contextBinding as StateCell
                    val defaults = AnimationDefaults.defaultSpec
                    val spec = specState.getValue() as TransitionSpec?
                    stackIndex = 1
                    // The spec is read from the state cell right before starting, so the value
                    // current at that moment is the one used.
                    if (AnimatedHolder.animateTo(holder, target, spec, null, this, 12) == suspended) {
                        return suspended
                    }
                }
                // The callback is read from its cell only after the animation ends, whether it
                // ended immediately or after a resume. A null callback is skipped.
                val callbackState: ReadableState = nameBinding as StateCell
                val defaults = AnimationDefaults.defaultSpec
                val callback = callbackState.getValue() as Function1<Any?, Any?>?
                if (callback != null) {
                    callback.invoke(animated.currentValue())
                }
                o1 = Unit
                return o1
            }
            // Variant 3 processes one queued item asynchronously and tracks the job in the
            // processor's activeJobs while it runs. It returns the job's completed value, or true
            // when the entry has no payload.
            3 -> {
                val processor = nameBinding as ItemProcessor
                val activeJobs = processor.activeJobs
                val scope = localBinding as TaskScope?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val job: DeferredJob
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    job = stateBinding as DeferredTask
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val request = contextBinding as ItemRequest
                    val entry = request.entry
                    val payload = entry.payload
                    // An entry without payload counts as done: the body returns true and starts no
                    // job.
                    if (payload == null) {
                        return true
                    }
                    val identifier = entry.identifier
                    val timing = request.timing
                    // The request's timing delay overrides defaultDelay when timing is present.
                    // Example: timing null and defaultDelay 500 gives 500; timing.delay 0 gives 0.
                    val delay = if (timing != null) timing.delay else request.defaultDelay
                    job = CoroutineBuilders.async(scope, ProcessItemBlock(processor, payload, delay, identifier, null))
                    // The job is registered before awaiting so that other code walking activeJobs
                    // sees it while it runs. localBinding is cleared and the job kept in
                    // stateBinding for the resume.
                    activeJobs.add(job)
                    localBinding = null
                    stateBinding = job
                    stackIndex = 1
                    if (job.awaitCompletion(this) == suspended) {
                        return suspended
                    }
                }
                // Once the job completes, the body drops it from activeJobs and returns its
                // completed value.
                activeJobs.remove(job)
                o1 = job.getCompleted()
                return o1
            }
            // Variant 4 forwards the receiver scope, input and options to the render handler and
            // returns its result, marker included.
            4 -> {
                val scope = stateBinding as RenderScope?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                var o2: Any?
                if (index != 0) {
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        o2 = result
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        o2 = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val handler = localBinding as RenderHandler
                    val input = contextBinding as RenderInput?
                    val options = nameBinding as RenderOptions?
                    stateBinding = null
                    // stateBinding is cleared before the call because the scope is no longer
                    // needed after it. A resume simply returns the delivered result.
                    stackIndex = 1
                    o2 = handler.render(scope, input, options, this)
                    if (o2 == suspended) {
                        o2 = suspended
                    }
                }
                return o2
            }
            // Variant 5 walks the router's bindings and dispatches the payload to the handlers of
            // every binding whose type matches. The bindings are visited one at a time, in
            // iteration order.
            5 -> {
                val router = localBinding as EventRouter
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val iterator: Iterator<*>
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    iterator = stateBinding as Iterator<*>
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val list = router.registry.bindings()
                    // A null bindings list is treated as empty, so the loop ends at once with
                    // Unit.
                    iterator = (list ?: EmptyListHolder.instance).iterator()
                }
                while (true) {
                    if (!iterator.hasNext()) {
                        o1 = Unit
                        break
                    }
                    val binding = iterator.next() as EventBinding
                    // Types are compared by identity (===), not equals. A binding matches only if
                    // it holds the very same EventType object as contextBinding.
                    if (binding.type === contextBinding as EventType?) {
                        val dispatcher = router.dispatcher
                        val handlers = binding.handlers
                        val payload = nameBinding
                        val callback = router.callback
                        // The iterator is parked before dispatching. A resume at phase 1 re-enters
                        // the loop with the same iterator and continues at the next binding
                        // instead of starting over.
                        stateBinding = iterator
                        stackIndex = 1
                        if (EventDispatcher.dispatch(dispatcher, handlers, payload, callback, this) == suspended) {
                            o1 = suspended
                            break
                        }
                    }
                }
                return o1
            }
            // Variant 6 appends one item to the stored list with a read-modify-write and then
            // invokes the completion callback. Phase 1 resumes after the read and phase 2 resumes
            // after the write.
            6 -> {
                val store = localBinding as PreferenceStore
                val scope = stateBinding as StoreScope?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val o2: Any?
                if (index != 0) {
                    if (index != 1) {
                        // Resuming after the write runs the callback and returns Unit, the same
                        // ending as when the write completes without suspending.
                        if (index == 2) {
                            ResultChecks.throwOnFailure(result)
                            (nameBinding as Function0<*>).invoke()
                            return Unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                    o2 = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    stateBinding = scope
                    stackIndex = 1
                    val key = PreferenceStore.storeKey
                    o2 = store.readAll(this)
                    if (o2 == suspended) {
                        return suspended
                    }
                }
                // The read result is copied to a mutable list and the new item is appended at the
                // end. Example: stored [a, b] plus c is written back as [a, b, c].
                val list = (o2 as Collection<Any?>).toMutableList()
                list.add(contextBinding as StoredItem?)
                stateBinding = null
                // Phase 2 is set before writing so that a suspended write resumes into the
                // callback branch above.
                stackIndex = 2
                val key = PreferenceStore.storeKey
                if (store.writeAll(list, this) == suspended) {
                    return suspended
                }
                (nameBinding as Function0<*>).invoke()
                o1 = Unit
                return o1
            }
            // Variant 7 asks the scroll-capture handler to capture the requested region and passes
            // the captured area, converted back to a Rect, to the consumer.
            7 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val o2: Any?
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                    o2 = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val handler = stateBinding as ScrollCaptureHandler
                    val session = localBinding as ScrollCaptureSession?
                    val rect = contextBinding as Rect
                    // The Rect's four edges are copied into PixelBounds in left, top, right,
                    // bottom order, the form captureRegion takes.
                    val bounds = PixelBounds(rect.left, rect.top, rect.right, rect.bottom)
                    stackIndex = 1
                    o2 = handler.captureRegion(session, bounds, this)
                    if (o2 == suspended) {
                        return suspended
                    }
                }
                // The handler's result is read as PixelBounds, converted back to a Rect and passed
                // to the consumer. A resume at phase 1 goes through the same step.
                val bounds = o2 as PixelBounds
                (nameBinding as Consumer<Any?>).accept(RectConversions.toRect(bounds))
                o1 = Unit
                return o1
            }
            // Variant 8 waits for the constraints tracker to yield a stop reason for the work
            // spec, records it, and cancels the work future.
            8 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val o2: Any?
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                    o2 = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val tracker = stateBinding as ConstraintsTracker?
                    val spec = localBinding as WorkSpecEntry?
                    stackIndex = 1
                    o2 = ConstraintWaiter.awaitStopReason(tracker, spec, this)
                    if (o2 == suspended) {
                        return suspended
                    }
                }
                // The reason is stored in the shared AtomicInteger before the future is cancelled
                // with true, so code that reacts to the cancel can already read it.
                val intValue = (o2 as Number).toInt()
                (contextBinding as AtomicInteger).set(intValue)
                (nameBinding as WorkFuture).cancel(true)
                o1 = Unit
                return o1
            }
            // Variant 9 passes the delegate worker, tracker and spec to a call on the
            // ConstraintTrackingWorker and returns that call's result, marker included.
            9 -> {
                var o2: Any? = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        o2 = result
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        o2 = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val worker = stateBinding as ConstraintTrackingWorker
                    val delegate = localBinding as DelegateWorker?
                    val tracker = contextBinding as ConstraintsTracker?
                    val spec = nameBinding as WorkSpecEntry?
                    stackIndex = 1
                    val o3 = worker.d(delegate, tracker, spec, this)
                    if (o3 != o2) {
                        o2 = o3
                    }
                }
                return o2
            }
            // Variant 10 watches a list state through a snapshot flow and feeds each value to
            // VisibleRangeCollector, together with the function, cache and range.
            10 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val listState = stateBinding as ListState?
                    val function = localBinding as Function1<*, *>?
                    val cache = contextBinding as ItemCache?
                    val range = nameBinding as IntRange?
                    stackIndex = 1
                    val marker = FlowDefaults.marker
                    val o2 = SnapshotFlows.snapshotFlow(ListStateReader(listState, 0))
                        .collect(VisibleRangeCollector(listState, function, cache, range, 2), this)
                    // Any non-marker result of collect is mapped to Unit, so only suspension is
                    // forwarded to the caller.
                    if ((if (o2 != suspended) Unit else o2) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 11 runs a drag on the gesture source. A DragEventHandler built from the
            // receiver scope, node and orientation handles the drag's events.
            11 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = stateBinding as DragEventScope?
                    val source = localBinding as DragGestureSource
                    val node = contextBinding as DraggableNode?
                    val orientation = nameBinding as DragOrientation?
                    val handler = DragEventHandler(scope, node, orientation, 17)
                    stackIndex = 1
                    if (source.drag(handler, this) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 12 reports the end of a drag to the node's onDragStopped handler with the
            // single velocity component along the drag orientation.
            12 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = stateBinding as TaskScope?
                    val node = localBinding as DraggableNode
                    val onStop = node.onDragStopped
                    val velocity = (contextBinding as VelocityValue).packed
                    val scaled: Long
                    // With reverseDirection the velocity is negated before use. Example: packed
                    // velocity (120, -40) becomes (-120, 40).
                    if (node.reverseDirection) {
                        scaled = Velocities.scale(-1.0f, velocity)
                    } else {
                        scaled = Velocities.scale(1.0f, velocity)
                    }
                    val orientation = nameBinding as DragOrientation?
                    val defaults = DragDefaults.noOp
                    // Only Vertical picks the y component; any other orientation, including null,
                    // picks x. Example: reversed (-120, 40) with Vertical reports 40.
                    val component = if (orientation == DragOrientation.Vertical) {
                        Velocities.yComponent(scaled)
                    } else {
                        Velocities.xComponent(scaled)
                    }
                    val boxed: Float? = component
                    stackIndex = 1
                    if (onStop.onStop(scope, boxed, this) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 13 runs the captured function with the Context on the background dispatcher
            // and writes the outcome into the receiver ValueState.
            13 -> {
                var state = localBinding as ValueState?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val o2: Any?
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    state = stateBinding as ValueState?
                    ResultChecks.throwOnFailure(result)
                    o2 = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    val defaultDispatcher = DispatcherHolder.defaultDispatcher
                    val dispatcher = BackgroundDispatcher.instance
                    val block = ContextLoaderBlock(nameBinding as Function2<*, *, *>?, contextBinding as Context?, null, 17)
                    // The state is moved from localBinding to stateBinding before the dispatcher
                    // switch, so a resume at phase 1 reads it back from there.
                    localBinding = null
                    stateBinding = state
                    stackIndex = 1
                    o2 = CoroutineBuilders.withContext(dispatcher, block, this)
                    if (o2 == suspended) {
                        return suspended
                    }
                }
                // The result is written to the state on the coroutine's own context, after
                // withContext returns.
                state!!.setValue(o2)
                o1 = Unit
                return o1
            }
            // Variant 14 repeats a collecting block each time the host reaches the STARTED phase.
            // The block collects the captured flow in the captured context into the receiver
            // state. The body ends only when repeatOnLifecycle returns.
            14 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val state = stateBinding as ValueState?
                    val host = localBinding as LifecycleHost?
                    val phase = LifecyclePhase.STARTED
                    val block = LifecycleCollectBlock(
                        contextBinding as CoroutineContext?, nameBinding as FlowSource?, state, null, 29
                    )
                    stackIndex = 1
                    if (LifecycleRepeat.repeatOnLifecycle(host, phase, block, this) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 15 handles one channel receive result. A value is remembered in the shared
            // ValueRef. A closed channel rethrows its cause, or otherwise emits the last
            // remembered value downstream and marks the ref DONE.
            15 -> {
                val o2 = localBinding
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val ref: ValueRef
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ref = stateBinding as ValueRef
                    ResultChecks.throwOnFailure(result)
                    ref.element = FlowSymbols.DONE
                } else {
                    ResultChecks.throwOnFailure(result)
                    ref = contextBinding as ValueRef
                    // A non-failed result is simply stored as the latest element; nothing is
                    // emitted and the body returns Unit.
                    val failed = o2 is FailedResult
                    if (!failed) {
                        ref.element = o2
                    }
                    val emitter = nameBinding as FlowEmitter?
                    if (failed) {
                        // A ClosedResult with a cause is rethrown. A failure without cause, or a
                        // non-closed failure, goes on to flush the pending element.
                        val closed: ClosedResult? = if (o2 is ClosedResult) o2 else null
                        val cause: Throwable? = if (closed != null) closed.cause else null
                        if (cause != null) {
                            throw cause
                        }
                        val element = ref.element
                        if (element != null) {
                            // FlowSymbols.NULL stands for a real null element, so it is turned
                            // back into null before emit. A Kotlin null in ref.element means
                            // nothing is pending, and then nothing is emitted.
                            val emitted = if (element === FlowSymbols.NULL) null else element
                            localBinding = null
                            stateBinding = ref
                            stackIndex = 1
                            if (emitter!!.emit(emitted, this) == suspended) {
                                return suspended
                            }
                        }
                        // DONE is set whether or not an element was emitted, and also in the
                        // phase-1 resume branch after an emit.
                        ref.element = FlowSymbols.DONE
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 16 applies one sharing command to the shared sink. Ordinal 0 collects the
            // upstream flow into the sink, and ordinal 1 does nothing. Ordinal 2 resets the replay
            // cache, or emits the initial value if one was given. Any other ordinal reaches the
            // no-branch error.
            16 -> {
                val sink = contextBinding as SharedSink
                val command = stateBinding as SharingCommand?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val ordinal = command!!.ordinal
                    // The command is dereferenced with !!, so a null command fails here with
                    // NullPointerException.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                WhenErrors.noBranch()
                                return o1
                            }
                            val initial = nameBinding
                            // FlowOps.NO_VALUE marks that no initial value was supplied. The
                            // replay cache is then cleared instead of emitting, and tryEmit's
                            // result is not checked.
                            if (initial === FlowOps.NO_VALUE) {
                                sink.resetReplayCache()
                            } else {
                                sink.tryEmit(initial)
                            }
                        }
                    } else {
                        // stateBinding, the command, is cleared before collecting; a resume at
                        // phase 1 just returns Unit.
                        val flow = localBinding as FlowSource
                        stateBinding = null
                        stackIndex = 1
                        if (flow.collect(sink, this) == suspended) {
                            return suspended
                        }
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 17 starts sharing the upstream flow into the sink according to the start
            // policy. Phases: 1 after eager collection, 2 after waiting for a subscriber, 3 after
            // collection that followed that wait, 4 after command-driven sharing.
            17 -> {
                val flow = localBinding as FlowSource
                val sink = contextBinding as SharedSink
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    // Resumes at phases 1, 3 and 4 all finish with Unit. Only phase 2 falls
                    // through to start collecting.
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        return Unit
                    }
                    // Phase 2 drops out of this branch to the collect at phase 3 below, once a
                    // subscriber was seen.
                    if (index != 2) {
                        if (index != 3 && index != 4) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return o1
                        }
                        ResultChecks.throwOnFailure(result)
                        return Unit
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val policy = stateBinding as SharingStartPolicy
                    // The policies are compared by identity with the two shared constants; a
                    // custom policy object that is equal but not identical takes the command path.
                    if (policy === SharingStarts.EAGERLY) {
                        stackIndex = 1
                        if (flow.collect(sink, this) == suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    // Any other policy turns the sink's subscription count into commands; repeats
                    // are dropped by distinctUntilChanged. Each remaining command goes to
                    // collectLatest with a variant-16 block holding the flow, sink and initial
                    // value.
                    if (policy !== SharingStarts.LAZILY) {
                        val commands = CommonOps.distinctUntilChanged(
                            policy.commandFlow((sink as SharedFlowBase).subscriptionCount())
                        )
                        val block = CoroutineStateMachine(flow, sink, nameBinding, null, 16)
                        stackIndex = 4
                        if (FlowOps.collectLatest(commands, block, this) == suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    // The lazy path waits for the first subscription count accepted by
                    // PositiveCountPredicate, then collects once at phase 3.
                    val count = (sink as SharedFlowBase).subscriptionCount()
                    val predicate = PositiveCountPredicate(2, null, 1)
                    stackIndex = 2
                    if (FlowTerminals.firstMatching(count, predicate, this) == suspended) {
                        return suspended
                    }
                }
                // Reached by the lazy path either immediately after the predicate matched or on a
                // phase-2 resume.
                stackIndex = 3
                if (flow.collect(sink, this) == suspended) {
                    return suspended
                }
                o1 = Unit
                return o1
            }
            // Variant 18 collects a flow to fill a CompletableResult through FlowCollectorBlock.
            // Any failure, during collection or on resume, completes the result with the error and
            // is rethrown. A flow that ends without storing an element completes it with
            // NoSuchElementException("Flow is empty").
            18 -> {
                val deferred: DeferredJob = nameBinding as CompletableResult
                val scope = localBinding as TaskScope?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val ref: ValueRef
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ref = stateBinding as ValueRef
                    // Even a failure delivered on resume completes the deferred before rethrowing,
                    // so waiters on it are not left pending.
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (e: Throwable) {
                        deferred.makeCompleting(CompletedWithError(e, false))
                        throw e
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    try {
                        ref = ValueRef(0)
                        val flow = contextBinding as FlowSource
                        val collector = FlowCollectorBlock(ref, scope, deferred, 5)
                        localBinding = null
                        stateBinding = ref
                        stackIndex = 1
                        if (flow.collect(collector, this) == suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        deferred.makeCompleting(CompletedWithError(e, false))
                        throw e
                    }
                }
                try {
                    // A null element after collection means the collector stored nothing, so the
                    // deferred is completed with a failure. A non-null element leaves completion
                    // to the collector.
                    if (ref.element == null) {
                        val shared = ResultBox.shared
                        val error = NoSuchElementException("Flow is empty")
                        val failure = ResultFailure(error)
                        deferred.makeCompleting(ResultBox(failure))
                    }
                } catch (e: Throwable) {
                    deferred.makeCompleting(CompletedWithError(e, false))
                    throw e
                }
                return Unit
            }
            // Variant 19 collects the model's event flow with a collector built from the screen
            // state, function and state cell. The phase-1 resume returns Unit.
            19 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        o1 = Unit
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val events = (stateBinding as ScreenModel).eventSource.events
                    val collector = FlowCollectorBlock(
                        localBinding as ScreenState?, contextBinding as Function1<*, *>?, nameBinding as StateCell?, 6
                    )
                    stackIndex = 1
                    events.collect(collector, this)
                    o1 = suspended
                }
                return o1
            }
            // Variant 20 turns reads of the screen model into a snapshot flow and collects it with
            // a collector holding the function, cell and state holder.
            20 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val model = stateBinding as ScreenModel?
                    val flow = SnapshotFlows.snapshotFlow(ModelReader(model, 0))
                    val collector = FlowCollectorBlock(
                        localBinding as Function1<*, *>?, contextBinding as StateCell?, nameBinding as StateHolder?
                    )
                    stackIndex = 1
                    if (flow.collect(collector, this) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 21 observes the model entry selected by the key, maps it, drops consecutive
            // repeats and hands each new value to a collector with the cell, model and function.
            21 -> {
                val model = stateBinding as ScreenModel?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val key = localBinding as SelectionKey?
                    val selected = SnapshotFlows.snapshotFlow(ModelSelector(9, model, key))
                    // distinctUntilChanged sits after the mapping, so two different selections
                    // that map to the same value trigger the collector only once.
                    val flow = CommonOps.distinctUntilChanged(MappedFlow(selected, 16))
                    val collector = FlowCollectorBlock(
                        contextBinding as StateCell?, model, nameBinding as Function1<*, *>?
                    )
                    stackIndex = 1
                    if (flow.collect(collector, this) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 22 runs one named action: it builds a request through the runner's factory,
            // attaches value and metadata, marks the situation AUTOMATION and runs it.
            22 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val runner = stateBinding as ActionRunner
                    val name = localBinding as String?
                    val value = contextBinding as ActionValue?
                    val situation = ActionSituation.AUTOMATION
                    val bundle = nameBinding as Bundle?
                    stackIndex = 1
                    // The name is passed to requestFactory as is; the result must be an
                    // ActionRequest or the cast fails.
                    val request = (runner.requestFactory as Function1<Any?, Any?>).invoke(name) as ActionRequest
                    request.withValue(value)
                    request.withMetadata(bundle)
                    request.situation = situation
                    val o2 = ActionRequest.run(request, this)
                    // The run's own result is discarded: any non-marker value becomes Unit.
                    if ((if (o2 != suspended) Unit else o2) == suspended) {
                        return suspended
                    }
                }
                o1 = Unit
                return o1
            }
            // Variant 23 runs every entry of the action map concurrently, one variant-22 block per
            // entry started with async in the receiver scope. It returns the list from awaitAll.
            23 -> {
                val scope = stateBinding as TaskScope?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                var o2: Any?
                if (index != 0) {
                    if (index == 1) {
                        ResultChecks.throwOnFailure(result)
                        o2 = result
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        o2 = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val map = localBinding as LinkedHashMap<*, *>
                    val runner = contextBinding as ActionRunner?
                    val bundle = nameBinding as Bundle?
                    val list = ArrayList<Any?>(map.size)
                    // Jobs are created in the map's iteration order, so the awaited list lines up
                    // with that order. Example: entries {a, b} give results [a's, b's]; an empty
                    // map awaits an empty list.
                    for (entry in map.entries) {
                        val key = entry.key as String?
                        val value = entry.value as ActionValue?
                        list.add(CoroutineBuilders.async(scope, CoroutineStateMachine(runner, key, value, bundle, null, 22)))
                    }
                    stateBinding = null
                    stackIndex = 1
                    // stateBinding is cleared before awaiting; the phase-1 resume returns the
                    // delivered list directly.
                    o2 = FlowOps.awaitAll(list, this)
                    if (o2 == suspended) {
                        o2 = suspended
                    }
                }
                return o2
            }
            // Variant 24 executes one schedule display and returns an ExecutionResult. A valid
            // schedule is framed by tracker onStart and onFinish. A non-RETRY outcome is marked
            // finished in the store, with phase 2 resuming after that write. Failures from
            // display, its resume or outcome handling are logged and yield RETRY.
            24 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                var outcome: ExecutionResult? = null
                run finish@{
                    var error: Exception? = null
                    run retry@{
                        var o2: Any? = null
                        if (index != 0) {
                            if (index != 1) {
                                // Phase 2 resumes after markFinished: the outcome parked in
                                // stateBinding is returned.
                                if (index == 2) {
                                    outcome = stateBinding as ExecutionResult?
                                    ResultChecks.throwOnFailure(result)
                                    return outcome
                                }
                                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                                return o1
                            }
                            // A failure delivered to the phase-1 resume, the display call, is
                            // caught and turned into RETRY instead of propagating.
                            try {
                                ResultChecks.throwOnFailure(result)
                                o2 = result
                            } catch (e1: Exception) {
                                error = e1
                                return@retry
                            }
                        } else {
                            ResultChecks.throwOnFailure(result)
                            val schedule = localBinding as ScheduleData
                            // An invalid schedule is reported as an InvalidResolution with zero
                            // duration and returns FINISHED at once. The tracker calls and the
                            // store update are not reached.
                            if (!schedule.isValid) {
                                UALog.i(message = ScheduleLog(schedule, 2))
                                val listener = (contextBinding as ExecutionContext).resultListener
                                val resolution = InvalidResolution.INSTANCE
                                val durations = DurationSupport.shared
                                listener.onResult(
                                    DisplayResult(
                                        ResolutionEvent(resolution, Durations.of(0, TimeUnitKind.SECONDS), null)
                                    ),
                                    null
                                )
                                return ExecutionResult.FINISHED
                            }
                            synchronized(nameBinding as ExecutionEnvironment) {}
                            val context = contextBinding as ExecutionContext
                            // onStart is called before the interruption check, so onFinish below
                            // also runs for interrupted schedules.
                            context.tracker.onStart(context.scheduleInfo)
                            outcome = ExecutionResult.FINISHED
                            val current = localBinding as ScheduleData
                            val interruption = current.interruption
                            // An interrupted schedule reports InterruptedResolution with the
                            // interruption's begin and end. It leaves with outcome FINISHED and so
                            // is also marked finished.
                            if (interruption != null && interruption.isInterrupted) {
                                UALog.i(message = ScheduleLog(current, 3))
                                val listener = (contextBinding as ExecutionContext).resultListener
                                val range = (localBinding as ScheduleData).interruption!!
                                val resolution = InterruptedResolution.INSTANCE
                                val durations = DurationSupport.shared
                                listener.onResult(
                                    DisplayResult(
                                        ResolutionEvent(
                                            resolution,
                                            Durations.of(0, TimeUnitKind.SECONDS),
                                            InterruptionRange(range.begin, range.end)
                                        )
                                    ),
                                    null
                                )
                                return@finish
                            }
                            // Display runs only for valid, non-interrupted schedules; stateBinding
                            // is cleared before calling, and phase 1 resumes with the display
                            // outcome.
                            try {
                                UALog.i(message = ScheduleLog(current, 4))
                                val execution = contextBinding as ExecutionContext
                                val displayer = execution.displayAdapter
                                val appContext = (nameBinding as ExecutionEnvironment).context as Context?
                                val listener = execution.resultListener
                                stateBinding = null
                                stackIndex = 1
                                o2 = displayer.delegate.display(appContext, listener, this)
                                if (o2 == suspended) {
                                    return suspended
                                }
                            } catch (e1: Exception) {
                                error = e1
                                return@retry
                            }
                        }
                        try {
                            // Outcome ordinal 0 yields CANCEL and ordinal 1 yields FINISHED. Any
                            // other ordinal throws UnmatchedBranchError, which the handler below
                            // turns into RETRY.
                            val ordinal = (o2 as DisplayOutcome).ordinal
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    throw UnmatchedBranchError(0)
                                }
                                outcome = ExecutionResult.FINISHED
                            } else {
                                outcome = ExecutionResult.CANCEL
                            }
                            val execution = contextBinding as ExecutionContext
                            val actions = execution.scheduleInfo.actions
                            // Schedule actions, if present, run for both CANCEL and FINISHED.
                            // Their payload is converted to a map and passed to the action runner.
                            if (actions != null) {
                                val runner = execution.actionRunner
                                val map = JsonMaps.toMap(actions.payload)
                                val situation = ActionSituation.MANUAL_INVOCATION
                                ActionRunners.runActions(runner, map, 4)
                            }
                            return@finish
                        } catch (e1: Exception) {
                            error = e1
                        }
                    }
                    // Reached only through an exception on the display path; the error is logged
                    // and the outcome forced to RETRY.
                    UALog.e(error, ErrorLog(4))
                    outcome = ExecutionResult.RETRY
                }
                // onFinish runs for every valid schedule, whatever the outcome, before the store
                // is touched.
                val execution = contextBinding as ExecutionContext
                execution.tracker.onFinish(execution.scheduleInfo)
                synchronized(nameBinding as ExecutionEnvironment) {}
                // RETRY leaves the schedule unmarked, so it is not recorded as finished. CANCEL
                // and FINISHED both call markFinished with the schedule id.
                if (outcome != ExecutionResult.RETRY) {
                    val store = (nameBinding as ExecutionEnvironment).store as ScheduleStore
                    val id = (localBinding as ScheduleData).id
                    stateBinding = outcome
                    stackIndex = 2
                    if (store.markFinished(id, this) == suspended) {
                        return suspended
                    }
                }
                o1 = outcome
                return o1
            }
            // Variant 25 runs a per-frame block against the captured cell and frame state. A
            // FloatHolder starting at 1.0 is shared with each FrameBlock. Whenever that holder
            // reads exactly 0.0 after a frame, the loop waits for the scope's snapshot flow to
            // pass FramePredicate before the next frame.
            25 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val scope: TaskScope?
                val ref: FloatHolder
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return o1
                        }
                        ref = stateBinding as FloatHolder
                        scope = localBinding as TaskScope?
                        ResultChecks.throwOnFailure(result)
                    } else {
                        ref = stateBinding as FloatHolder
                        scope = localBinding as TaskScope?
                        ResultChecks.throwOnFailure(result)
                        // A phase-1 resume performs the same zero check the loop performs after a
                        // frame that did not suspend, then falls into the loop.
                        if (ref.element == 0.0f) {
                            val flow = SnapshotFlows.snapshotFlow(ScopeReader(27, scope))
                            val predicate = FramePredicate(2, null)
                            localBinding = scope
                            stateBinding = ref
                            stackIndex = 2
                            if (FlowTerminals.firstMatching(flow, predicate, this) == suspended) {
                                val o2 = suspended
                                return o2
                            }
                        }
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    scope = localBinding as TaskScope?
                    ref = FloatHolder()
                    // The holder starts at 1.0, so the first frame is never preceded by a wait.
                    ref.element = 1.0f
                }
                // Runs frame after frame; only leaves while suspended.
                while (true) {
                    val cell = contextBinding as StateCell?
                    val frameState = nameBinding as FrameState?
                    val block = FrameBlock(cell, frameState, ref, scope, 8)
                    localBinding = scope
                    stateBinding = ref
                    stackIndex = 1
                    if (FrameClock.withFrame(block, this) == suspended) {
                        break
                    }
                    // Only an exact 0.0f triggers the wait; any other value, even a tiny one, goes
                    // straight to the next frame.
                    if (ref.element == 0.0f) {
                        val flow = SnapshotFlows.snapshotFlow(ScopeReader(27, scope))
                        val predicate = FramePredicate(2, null)
                        localBinding = scope
                        stateBinding = ref
                        stackIndex = 2
                        if (FlowTerminals.firstMatching(flow, predicate, this) == suspended) {
                            break
                        }
                    }
                }
                o1 = suspended
                return o1
            }
            // Variant 26 moves a sheet to the target. If the controller is on another target it
            // snaps there. If it is already on this one, it tweens progress to 1.0 when the
            // transition's target state equals the target, and to 0.0 otherwise.
            26 -> {
                val info = nameBinding as TransitionInfo
                val target = contextBinding as SheetTarget
                val controller = localBinding as SheetController
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index == 0) {
                    ResultChecks.throwOnFailure(result)
                    val scope = stateBinding as TaskScope?
                    val current = controller.currentTarget
                    val progress = controller.progress
                    // Comparison uses equals on the controller's current target; a different
                    // target snaps instantly with no tween.
                    if (current.getValue() != target) {
                        stackIndex = 1
                        if (SheetController.snapTo(controller, target, this) == suspended) {
                            return suspended
                        }
                    } else {
                        // The transition duration is converted from nanoseconds to whole
                        // milliseconds by integer division. Example: 300,000,000 ns gives 300 ms.
                        val millis = info.durationNanos() / 1000000L
                        val pair: Pair<Float, Int>
                        // The tween time scales with the distance left. Example: progress 0.25
                        // toward end 1.0 over 300 ms lasts (1 - 0.25) * 300 = 225 ms; toward 0.0
                        // it lasts 0.25 * 300 = 75 ms.
                        if (info.targetState.getValue() == target) {
                            val end = 1.0f
                            val duration = ((1.0f - progress.floatValue()) * millis).toInt()
                            pair = Pair(end, duration)
                        } else {
                            val end = 0.0f
                            val duration = (progress.floatValue() * millis).toInt()
                            pair = Pair(end, duration)
                        }
                        val floatValue = pair.first
                        val intValue = pair.second
                        val start = progress.floatValue()
                        // The tween starts from the live progress value and reports each frame to
                        // ProgressUpdater with the scope, end value, controller and target.
                        val spec = CommonOps.tween(intValue, 0, null, 6)
                        val updater = ProgressUpdater(scope, floatValue, controller, target)
                        stackIndex = 2
                        if (Animations.animate(start, floatValue, spec, updater, this, 4) == suspended) {
                            return suspended
                        }
                    }
                } else {
                    if (index != 1 && index != 2) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                }
                o1 = Unit
                return o1
            }
            // Variant 27 moves a sheet to an anchor. It snaps if the controller is elsewhere;
            // otherwise it always tweens progress from its current value down to 0.0.
            27 -> {
                val anchor = contextBinding as SheetAnchor
                val controller = localBinding as SheetController
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                if (index == 0) {
                    ResultChecks.throwOnFailure(result)
                    val scope = stateBinding as TaskScope?
                    val current = controller.currentTarget
                    val progress = controller.progress
                    if (current.getValue() != anchor) {
                        stackIndex = 1
                        if (SheetController.snapTo(controller, anchor, this) == suspended) {
                            return suspended
                        }
                    } else {
                        // Duration is proportional to current progress. Example: progress 0.6 with
                        // a 500 ms transition tweens for 300 ms; progress 0 gives a zero-length
                        // tween.
                        val millis = (nameBinding as TransitionInfo).durationNanos() / 1000000L
                        val start = progress.floatValue()
                        val spec = CommonOps.tween((progress.floatValue() * millis).toInt(), 0, null, 6)
                        val updater = AnchorUpdater(scope, controller, anchor, 12)
                        stackIndex = 2
                        if (Animations.animate(start, 0.0f, spec, updater, this, 4) == suspended) {
                            return suspended
                        }
                    }
                } else {
                    if (index != 1 && index != 2) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    ResultChecks.throwOnFailure(result)
                }
                o1 = Unit
                return o1
            }
            // Variant 28 is handled in resolvePermissionState, which keeps its own phases in
            // stackIndex.
            28 -> return resolvePermissionState(result)
            else -> {
                // The fallback variant, built as 29 by create, asks the permission registry for
                // the kind's status and passes the result to the captured StatusConsumer.
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val index = stackIndex
                val o2: Any?
                val consumer: StatusConsumer
                if (index != 0) {
                    if (index != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return o1
                    }
                    consumer = stateBinding as StatusConsumer
                    ResultChecks.throwOnFailure(result)
                    o2 = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    consumer = localBinding as StatusConsumer
                    val registry = contextBinding as PermissionRegistry
                    val kind = nameBinding as PermissionKind?
                    stateBinding = consumer
                    stackIndex = 1
                    o2 = registry.checkStatus(kind, this)
                    if (o2 == suspended) {
                        return suspended
                    }
                }
                // The consumer receives the raw status value, whether checkStatus returned it
                // directly or delivered it on resume.
                consumer.accept(o2)
                o1 = Unit
                return o1
            }
        }
    }

    /**
     * Two-argument layout: first goes to contextBinding and second to nameBinding. localBinding
     * stays null for create to fill with the receiver, or for the body to use as a local.
     */
    constructor(first: Any?, second: Any?, az: SuspendContinuation?, variant: Int) : super(2, az) {
        this.variant = variant
        contextBinding = first
        nameBinding = second
    }

    /**
     * Three-argument layout: first to localBinding, second to contextBinding, third to
     * nameBinding. stateBinding is left for the receiver or for locals kept across suspension.
     */
    constructor(first: Any?, second: Any?, third: Any?, az: SuspendContinuation?, variant: Int) : super(2, az) {
        this.variant = variant
        localBinding = first
        contextBinding = second
        nameBinding = third
    }

    /**
     * Four-argument layout fills every slot, first in stateBinding down to fourth in nameBinding.
     * Variants built this way have no free slot for a receiver, and create drops it.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        az: SuspendContinuation?,
        variant: Int
    ) : super(2, az) {
        this.variant = variant
        stateBinding = first
        localBinding = second
        contextBinding = third
        nameBinding = fourth
    }

    /**
     * Variant-13 layout: function in nameBinding and Context in contextBinding, the reverse of the
     * order the arguments are written in. localBinding later receives the ValueState from create.
     */
    constructor(function: Function2<*, *, *>?, context: Context?, az: SuspendContinuation?) : super(2, az) {
        variant = 13
        nameBinding = function
        contextBinding = context
    }
}
