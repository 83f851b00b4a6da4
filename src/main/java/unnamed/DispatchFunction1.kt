/*
 * Wraps several unrelated one-argument callbacks in one class, with kind picking the branch and
 * five generic slots holding the captured values each branch casts back to its own types.
 * Secondary constructors fix kind and place their arguments into slots in an order that does not
 * always match the parameter order, and the matching branch of invoke reads them back from those
 * slots. The branches register an item with a measurer, configure a selection node, attach and
 * update a view, fill a lazy list, toggle a flag and launch a scroll, build a collection, feed
 * pointer samples into trackers, bind a batch of list items, and draw a text cursor line. Nothing
 * is shared between calls except the captured slot values and the objects they point to.
 */
package unnamed

import android.graphics.Paint
import android.os.Bundle
import kotlin.ranges.IntRange

/**
 * A slot holding the wrong type for the chosen kind is not caught at construction; it fails with
 * ClassCastException only when invoke reaches the cast.
 */
class DispatchFunction1(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Fixes kind 4 and stores plugin last, in fifth, so branch 4 reads the interaction flag from
     * fifth and the scroll values from second to fourth.
     */
    constructor(
        state: CoroutineScope2,
        plugin: MutableBoolState,
        scope: ScrollController,
        controller: IntRange,
        applier: ContentSlot
    ) : this(state, scope, controller, applier, plugin, 4)

    // Constructor: kind=2
    constructor(
        state: ComposeContext,
        screen: Function0<*>,
        component: ResultUtils,
        id: String,
        compose: ContinuationIn
    ) : this(state, screen, id, component, compose, 2)

    // Constructor: kind=5
    constructor(
        ctx: Any?,
        activeNodeIds: Set<*>,
        activeEffectIds: Set<*>,
        registry: MutableBoolState,
        scope: MutableBoolState
    ) : this(ctx, activeNodeIds, activeEffectIds, scope, registry, 5)

    /**
     * Kinds 0, 2 and 5 ignore p1. Kinds 0 and 2 return a DispatchResult, kind 5 returns the new
     * collection, kind 6 returns a Boolean, and every other kind returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val binder = first as ViewHolderBinder
                val measurer = second as ItemMeasurer
                val itemId = third as String
                val params = fourth as LayoutParamsHolder
                val isReady = fifth as MutableBoolState
                // The registration returned by the measurer is stored on the binder, and the
                // callback passed in carries the isReady state.
                binder.registration = measurer.register(itemId, params, StateCallback(0, isReady))
                DispatchResult(0, binder)
            }
            1 -> {
                val selection = first as Selection
                val spec = second as ViewSpec
                val action = third as ClickAction
                val style = fourth as StyleHolder
                val measureProvider = fifth as Function1<*, *>
                val node = p1 as SelectionNode
                // When the spec has no entry, primary, secondary and modifier are all set to null,
                // so none of the node's earlier values for them are kept.
                val entry = spec.entry
                node.selection = selection
                node.action = action
                node.style = style
                node.callback = measureProvider
                node.primary = entry?.primary
                node.secondary = entry?.secondary
                node.modifier = if (entry != null) {
                    MapMerger.lookup(entry, LocalKeys.modifierKey) as ModifierNode?
                } else {
                    null
                }
                Unit
            }
            2 -> {
                val state = first as ComposeContext
                val screen = second as Function0<*>
                val component = fourth as ResultUtils
                // The kind 2 constructor stores id in third and component in fourth, swapping
                // their parameter order, and these casts read them back accordingly.
                val id = third as String
                val compose = fifth as ContinuationIn
                // The view is added to its container with the context's layout params before
                // update runs, so update always works on a view that is already in the container.
                state.container.addView(state, state.layoutParams)
                state.update(screen, component, id, compose)
                DispatchResult(2, state)
            }
            3 -> {
                val scope = p1 as LazyListScope
                // Builds five sections, each made of one header item followed by one item per list
                // element. A section whose list is empty still gets its header, for example an
                // empty second list gives the second header and no items.
                LazyListScope.addItem(scope, null, HeaderFactory(11), SectionHeaders.firstHeader, 5)
                first as List<*>
                scope.addItems(
                    first.size,
                    ItemListProvider(first, 3),
                    KeyedContent(ItemContentProvider(first, 4), -1117249557, true)
                )
                LazyListScope.addItem(scope, null, HeaderFactory(12), SectionHeaders.secondHeader, 5)
                second as List<*>
                scope.addItems(
                    second.size,
                    ItemListProvider(second, 4),
                    KeyedContent(ItemContentProvider(second, 0), -1117249557, true)
                )
                LazyListScope.addItem(scope, null, HeaderFactory(13), SectionHeaders.thirdHeader, 5)
                third as List<*>
                scope.addItems(
                    third.size,
                    ItemListProvider(third, 0),
                    KeyedContent(ItemContentProvider(third, 1), -1117249557, true)
                )
                LazyListScope.addItem(scope, null, HeaderFactory(14), SectionHeaders.fourthHeader, 5)
                fourth as List<*>
                scope.addItems(
                    fourth.size,
                    ItemListProvider(fourth, 1),
                    KeyedContent(ItemContentProvider(fourth, 2), -1117249557, true)
                )
                LazyListScope.addItem(scope, null, HeaderFactory(8), SectionHeaders.fifthHeader, 5)
                fifth as List<*>
                scope.addItems(
                    fifth.size,
                    ItemListProvider(fifth, 2),
                    KeyedContent(ItemContentProvider(fifth, 3), -1117249557, true)
                )
                // The last two items are single entries built from ItemKeyFactory content and are
                // not tied to any of the five lists.
                LazyListScope.addItem(
                    scope,
                    null,
                    HeaderFactory(9),
                    KeyedContent(ItemKeyFactory(18), 813792000, true),
                    5
                )
                LazyListScope.addItem(
                    scope,
                    null,
                    HeaderFactory(10),
                    KeyedContent(ItemKeyFactory(19), -1009395263, true),
                    5
                )
                Unit
            }
            4 -> {
                val state = first as CoroutineScope2
                val interactionSource = fifth as MutableBoolState
                val scope = second as ScrollController
                val controller = third as IntRange
                val delegates = fourth as ContentSlot
                val index = p1 as Int
                // The Boolean flag is flipped first, and the scroll task for the index passed as
                // p1 is then handed to Coroutines.launch in the captured scope.
                interactionSource.value = !(interactionSource.value as Boolean)
                Coroutines.launch(state, null, null, ScrollTask(scope, index, controller, delegates, null, 1), 3)
                Unit
            }
            5 -> {
                // The kind 5 constructor stores scope in fourth and registry in fifth. Passing
                // fifth before fourth here undoes that swap, so ConcreteCollection receives
                // registry and then scope, in the constructor's parameter order.
                ConcreteCollection(
                    first,
                    second as Set<*>,
                    third as Set<*>,
                    fifth as MutableBoolState,
                    fourth as MutableBoolState
                )
            }
            6 -> {
                val tracker = first as GestureTracker
                val pointer = second as PointerTracker
                val sample = third as PointerSample
                val density = fourth as DensityScope
                val drag = fifth as DragState
                val target = p1 as Float
                // A null sample leaves every tracker and state untouched, and the branch returns
                // false. When there is a sample, the branch returns true after updating all of
                // them.
                val sampler = GestureTracker.positionOf(tracker.pointerData)

                if (sampler != null) {
                    val emitter = tracker.axisTrackers
                    val key = sampler.time
                    val value = sampler.position
                    // the packed position holds x in the high and y in the low 32 bits
                    (emitter.xTracker as FloatAnimator).add(
                        java.lang.Float.intBitsToFloat(
                            (value shr 32).toInt()
                        ), key
                    )
                    (emitter.yTracker as FloatAnimator).add(
                        java.lang.Float.intBitsToFloat(
                            (value and 4294967295L).toInt()
                        ), key
                    )
                    // The stored pointer position is replaced by its merge with the new sample,
                    // and the rest of the branch then works from the merged position.
                    val merged = (pointer.current as PointerPosition).merge(sampler)
                    pointer.current = merged
                    sample.value = density.measure(density.convert(merged.position))
                    // The drag is marked changed only when the measured value differs from the
                    // target by more than FloatUtils treats as negligible.
                    drag.changed = !FloatUtils.isNegligible(sample.value - target)
                }
                sampler != null
            }
            7 -> {
                val dragState = first as DragState
                val list = second as ArrayList<*>
                val state = third as ListIndexState
                val binder = fourth as ItemBinder
                val bundle = fifth as Bundle
                val item = p1 as ListItem
                // The drag state is marked changed before the lookup, so it is set even when the
                // item is not in the list.
                dragState.changed = true
                val index = list.indexOf(item)
                val batch: List<*>
                // When the item is found, the batch runs from the stored position up to and
                // including the item, and the position moves just past it. For example, position 2
                // and item index 4 give elements 2, 3 and 4 and a new position of 5. An item
                // missing from the list gives an empty batch and leaves the position unchanged.
                // The stored position must not be greater than index + 1.
                if (index != -1) {
                    val end = index + 1
                    batch = list.subList(state.position, end)
                    state.position = end
                } else {
                    batch = EmptyItemList.instance
                }
                binder.bind(item.target, bundle, item, batch)
                Unit
            }
            else -> {
                val target = first as StrokeDrawer
                val targetLayout = second as TextMeasurer
                val validatedSelection = third as Selection
                val paintCache = fourth as PaintCache
                val colorProvider = fifth as ColorFilterProvider?
                val scope = p1 as CursorDrawScope

                // The content is drawn first, so the cursor line is painted on top of it.
                scope.drawContent()
                val state = scope.drawState
                val strokeAlpha = target.alpha.current()

                // An alpha of exactly zero skips all cursor work, including creating the paint.
                if (strokeAlpha != 0f) {
                    val range = validatedSelection.range
                    // Only the high 32 bits of the packed selection range are mapped to a layout
                    // offset.
                    val offset = targetLayout.mapOffset((range shr 32).toInt())
                    val holder = paintCache.layout()
                    // Without a layout, the zero rectangle gives a line of zero height at x =
                    // halfStroke after clamping.
                    val bounds = if (holder != null) {
                        holder.layout.cursorRect(offset)
                    } else {
                        RectF1(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    // The width is 2 converted to pixels, rounded down and kept at least 1. A
                    // conversion to 3.0 gives 3, and 0.75 rounds down to 0 and is raised to 1.
                    var stroke = Math.floor(scope.toPx(2.0f).toDouble()).toFloat()
                    if (stroke < 1.0f) {
                        stroke = 1.0f
                    }

                    // keep the cursor line fully inside the drawing width
                    val halfStroke = stroke / 2.0f
                    // The high 32 bits of the packed size are the width. For example, with width
                    // 100 and stroke 3, a left edge of 99.5 gives 101, which is clamped to 98.5.
                    var cursorX = bounds.left + halfStroke
                    val maxX = java.lang.Float.intBitsToFloat((state.size() shr 32).toInt()) - halfStroke
                    if (cursorX > maxX) {
                        cursorX = maxX
                    }
                    // When the width is smaller than one stroke, maxX falls below halfStroke and
                    // this lower bound wins.
                    val clampedX = if (!(cursorX < halfStroke)) cursorX else halfStroke

                    // odd widths are centred on a half pixel to stay sharp
                    val snappedX = if (stroke.toInt() % 2 == 1) {
                        // For example, stroke 3 at x 98.2 gives 98.5, while stroke 2 at x 10.4
                        // rounds to 10.
                        Math.floor(clampedX.toDouble()).toFloat() + 0.5f
                    } else {
                        Math.rint(clampedX.toDouble()).toFloat()
                    }
                    // Packs x into the high 32 bits and top into the low 32 bits, the same layout
                    // as the size read above. The end point uses bottom instead of top, so the
                    // line is vertical.
                    val lineStart = (java.lang.Float.floatToRawIntBits(snappedX).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(bounds.top).toLong() and 0xffffffffL)
                    val lineEnd = (java.lang.Float.floatToRawIntBits(snappedX).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(bounds.bottom).toLong() and 0xffffffffL)

                    val canvas = state.context.canvas
                    // The stroke paint is created once, set to style 1 and cached on the draw
                    // state. Later draws reuse it, and each property below is written only when it
                    // differs from what the paint already holds.
                    var stroke2 = state.strokePaint
                    if (stroke2 == null) {
                        stroke2 = PaintFactory.create()
                        stroke2.setStyle(1)
                        state.strokePaint = stroke2
                    }
                    val paint2 = stroke2.nativePaint as Paint
                    // A colour provider, when present, sets up the paint from the alpha and size.
                    // Otherwise the paint's 0 to 255 alpha is compared as a fraction with
                    // strokeAlpha and set only when they differ.
                    if (colorProvider != null) {
                        colorProvider.apply(strokeAlpha, state.size(), stroke2)
                    } else if (paint2.alpha / 255.0f != strokeAlpha) {
                        stroke2.setAlpha(strokeAlpha)
                    }
                    // Because the paint is kept between draws, the colour filter, blend mode,
                    // width, miter, cap, join and filter quality are all brought back to fixed
                    // values before every line.
                    if ((stroke2.colorFilter as FilterSpec?) != null) {
                        stroke2.setColorFilter(null)
                    }
                    if (stroke2.blendMode != 3) {
                        stroke2.setBlendMode(3)
                    }

                    if (paint2.strokeWidth != stroke) {
                        stroke2.setStrokeWidth(stroke)
                    }

                    if (paint2.strokeMiter != 4.0f) {
                        paint2.strokeMiter = 4.0f
                    }
                    if (stroke2.strokeCap() != 0) {
                        stroke2.setStrokeCap(0)
                    }
                    if (stroke2.strokeJoin() != 0) {
                        stroke2.setStrokeJoin(0)
                    }
                    if (!paint2.isFilterBitmap) {
                        stroke2.setFilterQuality(1)
                    }

                    canvas.drawLine(lineStart, lineEnd, stroke2)
                }
                Unit
            }
        }
    }
}
