/*
 * One Function1 class carries many unrelated callbacks: the four captures are stored as Any? and
 * caseIndex chooses which branch of invoke casts them back and runs. Each branch gives the four
 * slots its own types and roles, so a caller must put each value in the slot that branch casts, or
 * invoke throws ClassCastException. The secondary constructors reorder their arguments into those
 * slots and fix the index for cases 13, 9 and 16. Most branches return Unit; cases 4, 6 and 10
 * return objects built from their captures.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import uk.co.quarator.authtoolkit.accountlinking.alexa.AppToAppLinkingActivity
import java.util.concurrent.Executor

/**
 * caseIndex picks the branch in invoke; 0 to 15 have their own branches, and every other value, 16
 * included, falls to the else branch, which expects a Warning, two functions and a key.
 */
class DispatchLambda2(
    val firstCapture: Any?, val secondCapture: Any?, val thirdCapture: Any?, val fourthCapture: Any?, val caseIndex: Int) : Function1<Any?, Any?> {

    /**
     * Stores binder, destination and bundle in the first three slots and dragState in the fourth,
     * matching the casts in case 13 rather than the parameter order.
     */
    constructor(dragState: DragState?, binder: ItemBinder?, destination: RouteDestination?, bundle: Bundle?) :
        this(binder, destination, bundle, dragState, 13)

    /**
     * The Int parameter is dropped; lineSizes, counter, rows and style fill the four slots read by
     * case 9.
     */
    constructor(lineSizes: ArrayList<Any?>?, counter: ListIndexState?, rows: List<*>?, ignored: Int, style: StyleHolderList?) :
        this(lineSizes, counter, rows, style, 9)

    /**
     * Maps to index 16, handled by else: warning goes first, onKey second and onEvent third, so in
     * that branch function is onEvent and function1 is onKey.
     */
    constructor(onEvent: Function1<Any?, Any?>?, warning: Warning?, onKey: Function1<Any?, Any?>?, key: String?) :
        this(warning, onKey, onEvent, key, 16)

    /**
     * The expected type of arg depends on caseIndex; some branches ignore arg entirely, and a
     * wrong type throws ClassCastException at the cast.
     */
    override fun invoke(arg: Any?): Any? {
        when(caseIndex) {
            0 -> {
                val animatable = firstCapture as ClampedAnimatable
                val endState = secondCapture as AnimationStateHolder
                val block = thirdCapture as Function1<Any?, Any?>?
                val clampingNeeded = fourthCapture as DragState
                val scope = arg as AnimationFrameScope
                // The animatable's state is synced from the frame scope before the frame value is
                // checked against the clamp.
                syncAnimationState(scope, animatable.animationState)
                val frameValue = scope.frameValue
                val clamped = animatable.clamp(frameValue.value)
                // If clamping changes the value the frame went out of bounds: both states take the
                // clamped value, block still sees the animatable, the animation stops and the
                // DragState flag records it; otherwise only block runs.
                if (clamped != frameValue.value) {
                    animatable.animationState.stateValue.value = clamped
                    endState.stateValue.value = clamped
                    block?.invoke(animatable)
                    scope.stop()
                    clampingNeeded.flag=true
                } else if (block != null) {
                    block.invoke(animatable)
                }
                return Unit
            }
            1 -> {
                val function = firstCapture as Function2<Any?, Any?, Any?>
                val title = secondCapture as String?
                val navigator = thirdCapture as Navigator2
                val encoded = arrayOfNulls<String>(1)
                val url = fourthCapture as String?
                function.invoke(title, "Privacy Policy")
                // The URL is percent-encoded so it fills the single {url} segment of the
                // web_screen route registered in case 2; an unencoded slash would split it into
                // more segments. Uri.encode returns null for a null url, giving the route
                // web_screen/null.
                encoded[0] = Uri.encode(url)
                Navigator2.navigateTo(navigator, "web_screen" + "/" + encoded[0])
                return Unit
            }
            2 -> {
                val controller = firstCapture as LinkingController?
                val navigator = secondCapture as Navigator2?
                val activity = thirdCapture as AppToAppLinkingActivity?
                val linkState = fourthCapture as MutableBoolState?
                val graph = arg as NavGraphScope
                // Registers the landing page first and then the web_screen/{url} route that case 1
                // navigates to, with url declared as a named argument.
                val landing = LandingPageContent(controller, navigator, activity, linkState, 0)
                addRoute(graph, "alexa_landing_page", null, ComposableLambda(landing, 981147054, true), 254)
                addRoute(graph, "web_screen/{url}", listOf(NamedArgument("url", ArgumentSpec(ArgumentType.routeType, false, false))), UiHelpers.webScreen, 252)
                return Unit
            }
            3 -> {
                val screenModel = firstCapture as ScreenModel?
                val config = secondCapture as ScreenConfig?
                val contentState = thirdCapture as ContentState?
                val navigator = fourthCapture as Navigator2?
                val graph = arg as NavGraphScope
                // The start routes are added first; the three typed routes after them all share
                // the same empty type map and empty deep link list.
                NavGraphRoutes.addStartRoutes(graph, screenModel, config, NavigateAction(navigator, 7))
                val detailNavigate = NavigateAction(navigator, 8)
                val detail = DetailContent(config, contentState, detailNavigate)
                val detailLambda = ComposableLambda(detail, 521191670, true)
                val typeMap = EmptyMapHolder.instance
                val deepLinks = EmptyList.instance
                addTypedRoute(graph, ListingRoute::class, typeMap, deepLinks, detailLambda)
                val modelAction = ModelAction(6, contentState)
                val secondaryNavigate = NavigateAction(navigator, 9)
                // The secondary screen combines an action on contentState with its own navigate
                // action, distinct from the ones given to the start routes and the detail screen.
                val combined = CombinedAction(3, modelAction, secondaryNavigate)
                val secondaryLambda = ComposableLambda(combined, -776318981, true)
                addTypedRoute(graph, SecondaryRoute::class, typeMap, deepLinks, secondaryLambda)
                val helpLambda = CoroutineScopeFactory.helpScreen
                addTypedRoute(graph, HelpRoute::class, typeMap, deepLinks, helpLambda)
                return Unit
            }
            4 -> {
                val cache = firstCapture as PaintCache
                val registry = secondCapture as SessionRegistry
                val selection = thirdCapture as Selection?
                val clickAction = fourthCapture as ClickAction?
                if (cache.isPending()) {
                    val coordinator = cache.coordinator
                    val startCallback = cache.startCallback
                    val endCallback = cache.endCallback
                    val tracker = PointerTracker(0)
                    val style = StyleHolder(coordinator, startCallback, tracker, 3)
                    val engine = registry.engine
                    engine.register(selection, clickAction, style, endCallback)
                    // The handle is created only after the engine has registered the selection,
                    // click action, style and end callback.
                    val handle = SessionHandle(registry, engine)
                    registry.current.set(handle)
                    tracker.target=handle
                    cache.activeHandle=handle
                }
                // ResultHolder(1) is returned whether or not a session was started.
                return ResultHolder(1)
            }
            5 -> {
                val forecastState = firstCapture as DailyForecastState?
                val function = secondCapture as Function2<Any?, Any?, Any?>?
                val function1 = thirdCapture as Function1<Any?, Any?>?
                val function2 = fourthCapture as Function1<Any?, Any?>?
                val collector = arg as ContentCollector
                // Wraps the forecast content in a composable lambda and appends it to the
                // collector's items.
                val forecast = ForecastContent(forecastState, function, function1, function2, 4)
                val content = ComposableLambda(forecast, -576694087, true)
                collector.items.add(content)
                return Unit
            }
            6 -> {
                val set = firstCapture as MutableSet<Any?>
                val otherSet = thirdCapture as Set<*>?
                val state = fourthCapture as MutableBoolState?
                set.add(secondCapture)
                return SetEntryDisposable(set, secondCapture, otherSet, state)
            }
            7 -> {
                val signal = firstCapture as CancellationSignal?
                val controller = secondCapture as SignInController
                val context: Context = controller.context
                val executor = thirdCapture as Executor
                val callback = fourthCapture as SignInCallback?
                val result = arg as PendingIntentResult
                val outcome: Unit
                // When the signal is already cancelled, no activity is launched and Unit is
                // returned.
                if (CancellationChecks.isCancelled(signal)) {
                    outcome=
                        Unit
                } else {
                    // The hidden activity receives the controller's request, attached under
                    // BEGIN_SIGN_IN, and the flow's pending intent as an extra.
                    val intent = Intent(context, HiddenActivity::class.java)
                    HiddenActivityIntents.attachRequest(controller.request, intent, "BEGIN_SIGN_IN")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", result.pendingIntent)
                    // Any exception from startActivity is caught; the failure task goes to the
                    // executor only if the signal has not been cancelled by then, so a cancelled
                    // caller gets no failure callback.
                    try {
                        context.startActivity(intent)
                    } catch (_: Exception) {
                        if (!CancellationChecks.isCancelled(signal)) {
                            executor.execute(SignInFailureTask(callback, 7))
                        }
                    }
                    outcome=
                        Unit
                }
                return outcome
            }
            8 -> {
                val source = firstCapture as MutableBoolState
                val clock = secondCapture as TransitionClock
                val durationScale = thirdCapture as FloatHolder
                val scope = fourthCapture as CoroutineScope2
                val frameTime = arg as Long
                // A non-null override in source supplies the current time; otherwise the frame
                // time is used.
                val overrideValue = source.value as ValueSource?
                val time = if (overrideValue != null) ((overrideValue.value as Number).toLong()) else frameTime
                val startTime = clock.startTimeNanos
                val animations = clock.animations
                // The clock restarts when it was never started (Long.MIN_VALUE marks unset) or the
                // motion duration scale has changed: the start becomes frameTime, every animation
                // is flagged to reset its offset, and the new scale is stored.
                if (startTime == kotlin.Long.MIN_VALUE || durationScale.current != motionDurationScale(scope.scopeContext())) {
                    clock.startTimeNanos = frameTime
                    val items = animations.items
                    val count = animations.itemCount
                    for (index in 0 until count) {
                        (items[index] as TransitionAnimation).resetStart=true
                    }
                    durationScale.current = motionDurationScale(scope.scopeContext())
                }
                val scale = durationScale.current
                // A zero scale is handled here, so the division by scale below never runs with it;
                // each animation is also flagged to reset for the next nonzero scale.
                if (scale == 0.0f) {
                    // No animation time: jump every animation straight to its target value
                    val items = animations.items
                    val count = animations.itemCount
                    for (index in 0 until count) {
                        val animation = items[index] as TransitionAnimation
                        val target = animation.spec.targetValue
                        animation.valueState.value = target
                        animation.resetStart=true
                    }
                } else {
                    // Elapsed time is divided by the scale, e.g. 1,000,000 ns elapsed at scale 2.0
                    // gives 500,000 ns of play time.
                    val scaledTime = ((time - clock.startTimeNanos) / scale).toLong()
                    val items = animations.items
                    val count = animations.itemCount
                    var allFinished = true
                    for (index in 0 until count) {
                        val animation = items[index] as TransitionAnimation
                        var finished = animation.finished
                        if (!finished) {
                            animation.holder.activeState.value = false
                            // An animation flagged for reset takes the current scaled time as its
                            // offset, so its play time starts at 0.
                            if (animation.resetStart) {
                                animation.resetStart=false
                                animation.startOffset=scaledTime
                            }
                            val playTime = scaledTime - animation.startOffset
                            val current = animation.spec.valueAtTime(playTime)
                            animation.valueState.value = current
                            finished = animation.spec.isFinishedAt(playTime)
                            animation.finished=finished
                        }
                        // Any unfinished animation keeps allFinished false, so isRunning stays
                        // true while at least one is still playing.
                        if (!finished) {
                            allFinished=false
                        }
                    }
                    clock.isRunning.value = !allFinished
                }
                return Unit
            }
            9 -> {
                val lineSizes = firstCapture as MutableList<Any?>?
                val counter = secondCapture as ListIndexState
                val rows = thirdCapture as List<*>
                val style = fourthCapture as StyleHolderList
                val layout = arg as LayoutResult
                val lines = layout.lines
                // With no lines the count is 0, so the loop is skipped and a total of 0 is still
                // appended.
                val lineCount = if (lines != null) {
                    lines.lineCount()
                } else {
                    0
                }
                var total = 0
                for (index in 0 until lineCount) {
                    val orientation = style.orientation
                    val vertical = Orientation.Vertical
                    val currentLines = layout.lines
                    var packed = 0L
                    val extent: Long
                    // Packed size: the upper 32 bits hold one axis, the lower 32 bits the other
                    if (orientation == vertical) {
                        if (currentLines != null) {
                            packed=currentLines.lineSize(index)
                        }
                        // Vertical orientation sums the lower 32 bits and any other orientation
                        // the upper 32, e.g. a packed 0x0000000A00000014 adds 20 when vertical and
                        // 10 otherwise.
                        extent =
                            packed and 0xFFFFFFFFL
                    } else {
                        if (currentLines != null) {
                            packed=currentLines.lineSize(index)
                        }
                        extent = packed shr 32
                    }
                    total += extent.toInt()
                }
                lineSizes?.add(total)
                // The counter advances once per call and stops advancing once it equals rows.size.
                if (counter.index != rows.size) {
                    counter.index++
                }
                return Unit
            }
            10 -> {
                val nodeState = firstCapture as LayoutNodeState
                val provider = secondCapture as ItemProvider?
                val spanLayout = thirdCapture as SpanLayout?
                val position = fourthCapture as ScrollPosition?
                nodeState.measurer=MeasureBinding(provider, spanLayout, position)
                return DisposeAction(8, nodeState)
            }
            11 -> {
                val list = firstCapture as List<*>
                val spacing = secondCapture as ItemSpacing?
                val function = thirdCapture as Function1<Any?, Any?>?
                val function1 = fourthCapture as Function2<Any?, Any?, Any?>?
                val itemsScope = arg as LazyItemsScope
                // Registers list.size items; the key and content type lambdas both read from the
                // same list, and ItemRow renders each entry.
                val keyFactory = IndexedLambda(19)
                val size = list.size
                val key = ListKeyLambda(13, keyFactory, list)
                val contentType = ListContentTypeLambda(list, 6)
                val row = ItemRow(list, spacing, function, function1)
                itemsScope.addItems(size, key, contentType, ComposableLambda(row, 2039820996, true))
                return Unit
            }
            12 -> {
                val previous = firstCapture as FloatHolder
                val tracker = secondCapture as GestureTracker
                val overscroll = thirdCapture as OverscrollDelegate
                val shouldStop = fourthCapture as DispatchFunction1
                val scope = arg as AnimationFrameScope
                // delta is the frame value minus the value already applied, e.g. frame value 30
                // after 25 gives 5.
                val delta = (scope.frameValue.value as Number).toFloat() - previous.current
                if (!FloatUtils.isNegligible(delta)) {
                    // If delta minus the value returned by tracker.consume is not negligible, the
                    // animation stops and previous is left unchanged.
                    if (!FloatUtils.isNegligible(delta - tracker.consume(overscroll, delta))) {
                        scope.stop()
                        return Unit
                    }
                    // previous only advances after a consume that left no meaningful remainder.
                    previous.current += delta
                }
                // shouldStop sees the updated total and can stop the animation even on a frame
                // whose delta was negligible.
                if (shouldStop.invoke(previous.current) as Boolean) {
                    scope.stop()
                }
                return Unit
            }
            13 -> {
                val dragState = fourthCapture as DragState
                val binder = firstCapture as ItemBinder
                val destination = secondCapture as RouteDestination?
                val bundle = thirdCapture as Bundle?
                val item = arg as ListItem
                // The drag flag is set before the item is bound, and the item is bound with an
                // empty list.
                dragState.flag=true
                binder.bind(destination, bundle, item, EmptyList.instance)
                return Unit
            }
            14 -> {
                val function = firstCapture as Function2<Any?, Any?, Any?>
                val first = secondCapture as String?
                val second = thirdCapture as String?
                val dialog = fourthCapture as DialogState?
                function.invoke(first, second)
                // The dialog is dismissed only after the callback has returned.
                DialogState.dismiss(dialog)
                return Unit
            }
            15 -> {
                val manager = firstCapture as ProfileSessionManager
                val viewState = secondCapture as ProfileViewState
                val layoutSpec = thirdCapture as LayoutSpec?
                val handler = fourthCapture as ActionHandler?
                val target = arg as DrawTarget
                // Passes the header and item states taken from viewState to the manager, together
                // with the layout spec and handler.
                manager.bind(target, viewState.headerState, viewState.itemState, layoutSpec, handler)
                return Unit
            }
            else -> {
                // Runs for index 16 and any other index outside 0 to 15.
                val function = thirdCapture as Function1<Any?, Any?>
                val warning = firstCapture as Warning
                val function1 = secondCapture as Function1<Any?, Any?>
                val key = fourthCapture as String?
                if (arg as Boolean) {
                    function.invoke(ToggleOnEvent(warning.message))
                } else {
                    function.invoke(ToggleOffEvent(warning.message))
                }
                function1.invoke(key)
                return Unit
            }
        }
    }
}
