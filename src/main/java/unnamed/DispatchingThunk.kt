/*
 * Bundles an operation code with a receiver and an argument so that one zero-argument function
 * object can carry many different callbacks and defer their work until invoke runs. On invoke, the
 * `when` on the code casts the receiver and argument to the types its branch expects. The branch
 * then does its work: registering an observer, forwarding a key or value, syncing scroll state
 * into an accessibility bridge, building rotated color stops, formatting a log message, searching
 * a composition's slot store, or scheduling work. If a receiver or argument does not match its
 * code's types, the casts throw ClassCastException, so whoever creates a thunk must pass the pair
 * that fits its code.
 */
package unnamed

import android.view.KeyEvent
import android.view.accessibility.AccessibilityManager
import java.util.UUID

/**
 * kind chooses the branch. receiver and argument are stored as given and read only when invoke
 * runs, so the same thunk can be invoked repeatedly against their current state.
 */
class DispatchingThunk(val kind: Int, val receiver: Any?, val argument: Any?) :
    () -> Any? {
    override fun invoke(): Any? {
        val p = receiver
        val v = argument
        // The value of each branch's last expression is what invoke returns: a message string for
        // the logging codes, Unit for the branches that end in Unit, and a computed object
        // elsewhere.
        return when (kind) {
            0 -> {
                p as AccessibilityObserver
                p.register(v as AccessibilityManager)
            }

            1 -> {
                p as KeyInputHandler
                KeyInputHandler.handleKey(p, v as KeyEvent)
            }

            2 -> {
                p as ScrollObservation
                val p1 = v as AccessibilityBridge

                // The current axis objects are read alongside the values remembered from the
                // previous run, so the difference shows whether scrolling happened since then.
                val prevP1 = p.firstAxis
                val prevP2 = p.secondAxis
                val oldP1 = p.firstOldValue
                val oldP2 = p.secondOldValue

                // For example, a remembered value of 10f and a current value of 25f give 15f, so
                // the bridge is refreshed. A missing axis or a missing remembered value counts as
                // 0f, which means no movement.
                val p1diff = if (prevP1 != null && oldP1 != null) prevP1.value() - oldP1 else 0f
                val p2diff = if (prevP2 != null && oldP2 != null) prevP2.value() - oldP2 else 0f
                if (p1diff != 0f || p2diff != 0f) {
                    val targetId = p1.toVirtualId(p.nodeId)

                    // The bounds of the first and second info nodes are recomputed. An
                    // IllegalStateException from the lookup or the update is dropped, so the
                    // invalidate and the scroll report still run.
                    p1.currentNodes().get(p1.firstInfoId)?.let {
                        try {
                            p1.firstInfo?.update(p1.boundsOf(it))
                        } catch (ignored: IllegalStateException) { }
                    }

                    p1.currentNodes().get(p1.secondInfoId)?.let {
                        try {
                            p1.secondInfo?.update(p1.boundsOf(it))
                        } catch (ignored: IllegalStateException) { }
                    }

                    p1.view.invalidate()

                    // The axes are cached under the virtual id, and the scroll change is reported,
                    // only when the target node exists and has a layoutNode.
                    p1.currentNodes().get(targetId)?.let {
                        val content = it.node
                        if (content != null) {
                            val bitmap = content.layoutNode
                            if (bitmap != null) {
                                if (prevP1 != null)
                                    p1.firstAxisCache.put(targetId, prevP1)
                                if (prevP2 != null)
                                    p1.secondAxisCache.put(targetId, prevP2)

                                p1.onScrollChanged(bitmap)
                            }
                        }
                    }
                }
                // The remembered values are updated even when no movement was found, so the next
                // invoke measures from this point.
                if (prevP1 != null) p.firstOldValue = prevP1.value()
                if (prevP2 != null) p.secondOldValue = prevP2.value()
                Unit
            }

            3 -> {
                p as PointerTracker
                // Stores the result of calling the supplied function in current, which case 26
                // later reads back.
                p.current = (v as () -> Any?).invoke()
            }

            4 -> {
                p as ValueReceiver
                p.receive(v)
            }

            5 -> {
                p as List<Any?>
                v as AnimatedValue
                val wheelAngle = v.value
                // With fewer than two colors the branch logs a failure and yields null instead of
                // building stops.
                if (p.size < 2) {
                    CoroutineLog.fail("At least 2 colors are required")
                    null
                } else {
                    // The angle is turned into a fraction of a full turn: 450 degrees gives 1.25,
                    // and mod 1 gives 0.25. Negative angles also wrap into [0,1).
                    val step = (wheelAngle.toFloat() / 360f).mod(1f)
                    val ratio = 1f / p.size

                    // Each color gets an evenly spaced offset that is shifted by the rotation and
                    // wrapped. With 4 colors and a step of 0.25, the offsets are 0.25, 0.5, 0.75
                    // and 0.0, and sorting them puts the last color first.
                    val scaledStopColors = (p.indices).map { index ->
                        val offset = (index * ratio + step).mod(1f)
                        offset to p[index]
                    }
                        .sortedBy {
                            it.first
                        }
                        .toMutableList()

                    val firstOffset = scaledStopColors.first().first
                    val lastOffset = scaledStopColors.last().first

                    // When the smallest offset is not at about 0, the gap that wraps from the last
                    // stop around to the first is bridged. A blended color is placed at both 0 and
                    // 1. For example, a first offset of 0.1 and a last offset of 0.7 give a
                    // missing ratio of 0.3, and 0.3 / 0.4 = 0.75 is passed as the blend fraction
                    // between the last color and the first color.
                    if (firstOffset > 1e-4f) {
                        val firstColor = (scaledStopColors.first().second as IconResource).value
                        val lastColor = (scaledStopColors.last().second as IconResource).value
                        val missingRatio = 1f - lastOffset
                        val midColor = ColorMath.lerp(
                            lastColor,
                            firstColor,
                            missingRatio / (missingRatio + firstOffset)
                        )
                        scaledStopColors.add(0, 0f to IconResource(midColor))
                        scaledStopColors.add(1f to IconResource(midColor))
                    } else {
                        val lastColor = scaledStopColors.last().second as IconResource
                        scaledStopColors.add(1f to lastColor)
                    }

                    // Colors and offsets come from the same sorted list, so entry i in each
                    // describes the same stop.
                    val colors = scaledStopColors.map {
                        val resource = it.second as IconResource
                        resource
                    }
                    val offsets = scaledStopColors.map { it.first }
                    return ColorStops(colors, offsets)
                }
            }

            // Codes 6 to 10, 21, 22, 24, 25, 27 and 28 only build a message string from the pair
            // and change no state.
            6 -> {
                p as ExecutionRecord
                v as ExecutionOutcome
                "Executing result ${p.entry.id} $v"
            }

            7 -> {
                p as TriggerState // Prepare schedule
                v as zt8 // Result
                "Preparing schedule $p result: $v"
            }

            8 -> {
                p as ScheduleItem
                v as ScheduleEntry
                "⚠\uFE0F Message did not pass validation: ${(p as MessageScheduleItem).message.id} - skipping(${v.id})."
            }

            9 -> {
                p as ScheduleEntry
                v as DeferredOutcome
                "Deferred result ${p.id} $v"
            }

            10 -> {
                p as ScheduleEntry
                v as TriggerRef
                "Failed to get trigger for schedule ${p.id} trigger ${v.id}"
            }

            // Replaces the argument's action with the given function. The function may be null.
            11 -> {
                p as Argument
                v as (() -> Any?)?
                p.action = v
            }

            12 -> {
                p as OutlineNode
                v as wg5
                // Recomputes the outline from the node's shape, using the layout direction and
                // other values taken from the argument.
                p.outline = p.shape.outlineFor(v.d.h(), v.layoutDirection, v)
            }

            13 -> {
                p as ListenerRegistration
                v as RegisteredListener
                val registry = p.registry
                // Holding the lock keeps the removal and the emptiness check together, so no other
                // code that takes the same lock can change the listeners between the two steps.
                synchronized(registry.lock) {
                    // The last removed listener triggers the registry's cleanup.
                    if (registry.listeners.remove(v) && registry.listeners.isEmpty()) {
                        registry.onAllRemoved()
                    }
                }
                Unit
            }

            14 -> {
                p as s3a
                v as MutableBoolState
                // The state is written only when b or c differs from the stored value, so an equal
                // value does not cause a new write.
                if (p.b != (v.value as s3a).b || p.c != (v.value as s3a).c) {
                    v.value = p
                }
                Unit
            }

            15 -> {
                p as PendingTransforms?
                v as TransformTarget?
                var result: TransformTarget? = v
                // With pending transforms, each block changes a scope that starts from the current
                // value, and the scope's result becomes the new current. With no transforms,
                // current is kept. The argument is replaced only by a non-null result, and a null
                // receiver returns the argument unchanged.
                if (p != null) {
                    val modifierLocalMap = p.transforms
                    val map = if (modifierLocalMap.isNotEmpty()) {
                        val mutableMap = TransformScope(p.current)
                        modifierLocalMap.forEach {
                            val block = it as ((TransformScope) -> Unit)
                            block(mutableMap)
                        }
                        mutableMap.result
                    } else {
                        p.current
                    }
                    p.current = map
                    if (map != null) result = map
                }
                result
            }

            16 -> {
                p as CoroutineScope2
                v as Store
                // Launches a StoreTask for the store in the given scope and returns true at once,
                // without waiting for the task.
                ScopeBuilders.launchWithDefaults(p, null, null, StoreTask(v, null, 0), 3)
                true
            }

            17 -> {
                p as (() -> Any?)?
                v as MeasuredNode
                // The supplied function's rectangle is used when it is non-null. Otherwise an
                // attached node yields a rectangle at offset 0 with its measured size, and a
                // detached node yields null.
                p?.invoke() as RectF4? ?: if (v.modifierNode().isAttached) {
                    RectFactory.fromOffsetAndSize(0L, SizeConversions.toSize(v.measuredSize))
                } else {
                    null
                }
            }

            18 -> {
                p as LayerDrawCallback
                v as ScalingState
                p.listener.invoke(v)
            }

            19 -> {
                p as WorkController
                v as UUID
                // Hands the id-bound task to the database, then schedules work again with the
                // controller's config and schedulers. Case 20 follows the same steps with a string
                // and a DatabaseTask.
                p.database.o(RunnableAdapter(15, BoundTask(8, p, v)))
                ScheduleHelper.scheduleAll(p.config, p.database, p.schedulers)
            }

            20 -> {
                p as WorkController
                v as String
                val database = p.database
                database.o(RunnableAdapter(15, DatabaseTask(database, v, p, 1)))
                ScheduleHelper.scheduleAll(p.config, database, p.schedulers)
            }

            21 -> {
                p as String
                v as ChannelUpdate
                "Updating channel $p with payload: $v"
            }

            22 -> {
                p as String
                v as s15
                "Bulk updating channel ($p) with payload: $v"
            }

            23 -> {
                p as CompositionInspector
                val composition = p.composition
                val store = composition.slotStore
                var anchor: SlotPosition? = null
                // Find the first group whose node, or whose slot, holds the value directly or wrapped.
                val reader = store.openReader()
                // The reader is closed in finally, so it is released even if the search throws.
                try {
                    var group = 0
                    // Groups are scanned in order and the first match wins. A node match records
                    // no slot, and a slot match records its slot index.
                    search@ while (group < store.groupCount) {
                        if (reader.isNode(group)) {
                            val node = reader.nodeAt(group)
                            if (node === v || (node as? WrappedValue)?.value === v) {
                                anchor = SlotPosition(group, null)
                                break@search
                            }
                        }
                        val groups = reader.groupData
                        val slotStart = SlotMath.slotStartOf(group, groups)
                        val next = group + 1
                        // A group's slots run from its own slot start up to the next group's
                        // start, read from group data index next*5+4. The last group's slots run
                        // up to the total slot count. For example, a start of 12 and a next start
                        // of 15 give 3 slots.
                        val slotCount = (if (next < reader.groupCount) groups[next * 5 + 4] else reader.slotCount) - slotStart
                        for (slot in 0 until slotCount) {
                            val value = reader.slotAt(group, slot)
                            if (value === v || (value as? WrappedValue)?.value === v) {
                                anchor = SlotPosition(group, slot)
                                break@search
                            }
                        }
                        group = next
                    }
                } finally {
                    reader.close()
                }

                // From the matched position, entries are collected with a separate reader and
                // followed by the composition's trailing groups. If nothing matched, the list is
                // empty.
                val groupsList = if (anchor != null) {
                    val groupIndex = anchor.group
                    val slotIndex = anchor.slot
                    val childReader = store.openReader()
                    val children = try {
                        SlotInspection.collectEntries(childReader, groupIndex, slotIndex)
                    } finally {
                        childReader.close()
                    }
                    children + composition.trailingGroups()
                } else {
                    emptyList()
                }

                InspectionResult(groupsList, composition.source)
            }

            24 -> {
                p as ChannelRegistration
                v as RegistrationResponse
                "Registering channel $p result: $v"
            }

            25 -> {
                p as ChannelRegistration
                v as RegistrationRequest
                "Registering channel $p request: $v"
            }

            26 -> {
                p as (Any?) -> Unit
                // Passes the value that case 3 stored to the callback.
                p.invoke((v as PointerTracker).current)
            }

            27 -> {
                p as AddressResult
                v as ValidationRequest
                "Result $p for request $v"
            }

            28 -> {
                p as ListIndexState
                v as ValidationRequest
                "SMS validation failed after ${p.count} attempts for $v, returning Invalid"
            }

            else -> {
                // The default branch handles any code from 29 up and any negative code. It maps
                // the layout handle through the mapper, packs the result into an offset and wraps
                // it.
                val pair = p as CoordinateMapper
                with(v as () -> LayoutHandle) {
                    val root = OffsetPacking.pack(pair.map(invoke()))
                    PackedOffset(root)
                }
            }
        }
    }
}
