/*
 * Lays out a text field from slots found by layoutId: Leading, Trailing, Prefix, Suffix, Label,
 * Hint and Supporting, plus the TextField and Container slots, which must be present. measure
 * sizes the side slots first, so each later slot gets only the width left over. It then reserves
 * room for the supporting text, sizes the input, asks computeRowWidth for the total height and
 * places every slot. The Container fills the area above the supporting text. The four intrinsic
 * overrides reuse the same arithmetic through intrinsicTextFieldWidth and intrinsicHeight, and
 * heightProvider supplies the lerp fraction that blends the label's share of the height.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset
import androidx.compose.ui.util.lerp
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * isSingleLine decides vertical placement through centerOffset. minimumSize, doubled and rounded
 * to pixels, is the smallest height the label band takes whenever the label has a nonzero height.
 */
class TextFieldMeasurePolicy(
    val isSingleLine: Boolean,
    val textFieldStyle: TextFieldStyle,
    val heightProvider: () -> Float,
    val paddings: PaddingValues,
    val minimumSize: Dp,
) : MeasurePolicy {
    /**
     * Combines each slot's min intrinsic width at the given height, using the same formula that
     * measure uses for its width.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int =
        intrinsicTextFieldWidth(measurables, height) { measurable, h ->
            measurable.minIntrinsicWidth(h)
        }

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Read once here and handed to computeRowWidth, so one measure pass works with a single
        // fraction.
        val fixedHeight = heightProvider()
        val topPadding = paddings.calculateTopPadding().roundToPx()
        val bottomPadding = paddings.calculateBottomPadding().roundToPx()
        // Dropping the minimums lets optional slots be as small as their content. The incoming
        // minWidth still reaches the text field through textFieldConstraints.
        val innerConstraints = constraints.copy(minWidth = 0, minHeight = 0)

        // Side slots are measured one after another, each getting the width the previous ones left over.
        val leadingPlaceable = measurables.find { it.layoutId == "Leading" }?.measure(innerConstraints)
        val leadingWidth = leadingPlaceable?.width ?: 0
        val leadingHeight = max(0, leadingPlaceable?.height ?: 0)

        val trailingPlaceable = measurables.find { it.layoutId == "Trailing" }
            ?.measure(innerConstraints.offset(horizontal = -leadingWidth))
        val occupiedAfterTrailing = leadingWidth + (trailingPlaceable?.width ?: 0)
        val iconsHeight = max(leadingHeight, trailingPlaceable?.height ?: 0)

        val prefixPlaceable = measurables.find { it.layoutId == "Prefix" }
            ?.measure(innerConstraints.offset(horizontal = -occupiedAfterTrailing))
        val occupiedAfterPrefix = (prefixPlaceable?.width ?: 0) + occupiedAfterTrailing
        val prefixedHeight = max(iconsHeight, prefixPlaceable?.height ?: 0)

        val suffixPlaceable = measurables.find { it.layoutId == "Suffix" }
            ?.measure(innerConstraints.offset(horizontal = -occupiedAfterPrefix))
        val occupiedWidth = occupiedAfterPrefix + (suffixPlaceable?.width ?: 0)
        val middleHeight = max(prefixedHeight, suffixPlaceable?.height ?: 0)

        // The label may use the width left beside all four side slots, and the height minus the
        // bottom padding.
        val labelPlaceable = measurables.find { it.layoutId == "Label" }
            ?.measure(innerConstraints.offset(-occupiedWidth, -bottomPadding))

        val supportingMeasurable = measurables.find { it.layoutId == "Supporting" }
        // This reserves the supporting height from its min intrinsic height at the incoming min
        // width, before the slot is measured, so the text field's max height already leaves room
        // for it.
        val supportingHeight = supportingMeasurable?.minIntrinsicHeight(constraints.minWidth) ?: 0

        // The top of the input area is the padding plus the label height. Multi-line fields place
        // the prefix, input, hint and suffix at this y.
        val effectiveTopOffset = topPadding + (labelPlaceable?.height ?: 0)
        val textFieldConstraints = constraints.copy(minHeight = 0)
            .offset(-occupiedWidth, -effectiveTopOffset - bottomPadding - supportingHeight)

        // first throws NoSuchElementException when no TextField slot exists, and Container below
        // behaves the same way, so both slots are required.
        val textFieldPlaceable = measurables.first { it.layoutId == "TextField" }.measure(textFieldConstraints)
        // Same box as the text field, but with minWidth 0, so a short hint keeps its own width.
        val hintPlaceable = measurables.find { it.layoutId == "Hint" }
            ?.measure(textFieldConstraints.copy(minWidth = 0))
        val hintHeight = hintPlaceable?.height ?: 0

        // Used only to shrink the height offered to the supporting text. The final height comes
        // from computeRowWidth.
        val occupiedHeight = max(
            middleHeight,
            max(textFieldPlaceable.height, hintHeight) + effectiveTopOffset + bottomPadding,
        )

        val trailingWidth = trailingPlaceable?.width ?: 0
        val prefixWidth = prefixPlaceable?.width ?: 0
        val suffixWidth = suffixPlaceable?.width ?: 0
        val labelWidth = labelPlaceable?.width ?: 0
        val hintWidth = hintPlaceable?.width ?: 0
        val prefixSuffixWidth = prefixWidth + suffixWidth
        // With text field 100, prefix 10, suffix 20, hint 80, label 150 and icons 24 each, this
        // gives max(130, 110, 150) + 48 = 198, then clamps the result to the constraints.
        val width = constraints.constrainWidth(
            max(
                textFieldPlaceable.width + prefixSuffixWidth,
                max(hintWidth + prefixSuffixWidth, labelWidth),
            ) + leadingWidth + trailingWidth
        )

        // Measured last, limited to the final field width and to the height left under
        // occupiedHeight.
        val supportingPlaceable = supportingMeasurable?.measure(
            innerConstraints.offset(vertical = -occupiedHeight).copy(maxWidth = width, minHeight = 0)
        )
        val supportingPlaceableHeight = supportingPlaceable?.height ?: 0

        // Despite its name, computeRowWidth returns the full height, including the supporting
        // text.
        val totalHeight = computeRowWidth(
            textField = textFieldPlaceable.height,
            label = labelPlaceable?.height ?: 0,
            leading = leadingPlaceable?.height ?: 0,
            trailing = trailingPlaceable?.height ?: 0,
            prefix = prefixPlaceable?.height ?: 0,
            suffix = suffixPlaceable?.height ?: 0,
            hint = hintHeight,
            supporting = supportingPlaceableHeight,
            constraints = constraints,
            height = fixedHeight,
        )
        // The container covers only the part above the supporting text, which is placed at this y.
        val containerHeight = totalHeight - supportingPlaceableHeight

        // Sized exactly width by containerHeight. A dimension equal to Constraints.Infinity gets a
        // minimum of 0 instead.
        val containerPlaceable = measurables.first { it.layoutId == "Container" }
            .measure(
                Constraints(
                    if (width != Constraints.Infinity) width else 0,
                    width,
                    if (containerHeight != Constraints.Infinity) containerHeight else 0,
                    containerHeight,
                )
            )

        // placeRelative mirrors x positions in right-to-left layouts, so the leading slot starts
        // at the start edge.
        return layout(width, totalHeight) {
            val policy = this@TextFieldMeasurePolicy
            containerPlaceable.placeRelative(0, 0)
            // Icons are centered in the container with integer halving: a 56 px container and a 24
            // px icon give y 16.
            leadingPlaceable?.let { it.placeRelative(0, (containerHeight - it.height) / 2) }
            trailingPlaceable?.let { it.placeRelative(width - trailingWidth, (containerHeight - it.height) / 2) }
            // The label sits at the top padding, just right of the leading icon and not after the
            // prefix.
            labelPlaceable?.placeRelative(leadingWidth, topPadding)
            prefixPlaceable?.let {
                // Prefix, text field, hint and suffix share centerOffset, so they stay aligned
                // with each other in both single-line and multi-line modes.
                it.placeRelative(leadingWidth, centerOffset(policy, containerHeight, effectiveTopOffset, it))
            }
            textFieldPlaceable.placeRelative(
                leadingWidth + prefixWidth,
                centerOffset(policy, containerHeight, effectiveTopOffset, textFieldPlaceable),
            )
            hintPlaceable?.let {
                it.placeRelative(
                    leadingWidth + prefixWidth,
                    centerOffset(policy, containerHeight, effectiveTopOffset, it),
                )
            }
            // The suffix is right-aligned against the trailing icon, not placed right after the
            // text.
            suffixPlaceable?.let {
                it.placeRelative(
                    width - trailingWidth - suffixWidth,
                    centerOffset(policy, containerHeight, effectiveTopOffset, it),
                )
            }
            // The supporting text goes directly under the container, across the full width from x
            // 0.
            supportingPlaceable?.placeRelative(0, containerHeight)
        }
    }

    /**
     * Same as minIntrinsicWidth, but using each slot's max intrinsic width.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int =
        intrinsicTextFieldWidth(measurables, height) { measurable, h ->
            measurable.maxIntrinsicWidth(h)
        }

    /**
     * Both height intrinsics pass their own per-slot query into intrinsicHeight, which splits the
     * width just as measure does.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
        intrinsicHeight(measurables, width) { measurable, w ->
            measurable.minIntrinsicHeight(w)
        }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
        intrinsicHeight(measurables, width) { measurable, w ->
            measurable.maxIntrinsicHeight(w)
        }

    // Height of the whole field: padded input row with the animated label, side slots, then the supporting text.
    fun Density.computeRowWidth(
        textField: Int,
        label: Int,
        leading: Int,
        trailing: Int,
        prefix: Int,
        suffix: Int,
        hint: Int,
        supporting: Int,
        constraints: Constraints,
        height: Float,
    ): Int {
        // Top and bottom padding are summed before rounding, so the sum is rounded once instead of
        // each half.
        val paddingTop = paddings.calculateTopPadding()
        val verticalPadding = (paddings.calculateBottomPadding() + paddingTop).roundToPx()
        // lerp(label, 0, height) counts the label fully at fraction 0 and not at all at 1: with
        // label 20 and fraction 0.5 it contributes 10, against a text field of 40.
        val inputFieldHeight = maxOf(textField, hint, prefix, suffix, lerp(label, 0, height))
        val labelPart = if (label > 0) {
            // The label band is never shorter than twice minimumSize once a label exists, and
            // without a label it takes no space at all.
            max((minimumSize * 2.0f).roundToPx(), lerp(0, label, LabelEasing.transform(height)))
        } else {
            0
        }
        // Side icons are compared with the whole padded input column: leading 48, padding 32,
        // label band 24 and input 40 give max(48, 96) = 96, plus supporting 16 = 112.
        return constraints.constrainHeight(
            max(leading, max(trailing, verticalPadding + labelPart + inputFieldHeight)) + supporting
        )
    }

    /**
     * Heights are queried with the width each slot would get in measure, taking the widest
     * intrinsic width of the side slots as their share.
     */
    fun IntrinsicMeasureScope.intrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
        block: (IntrinsicMeasurable, Int) -> Int,
    ): Int {
        // Width left for the middle slots after the side slots took their widest size.
        var remainingWidth = width

        val leadingMeasurable = measurables.find { it.layoutId == "Leading" }
        val leadingHeight = if (leadingMeasurable != null) {
            // The leading icon's height is asked at the full width, but the middle slots lose its
            // widest intrinsic width through subtractConstraintSafely.
            remainingWidth = width.subtractConstraintSafely(leadingMeasurable.maxIntrinsicWidth(Constraints.Infinity))
            block(leadingMeasurable, width)
        } else {
            0
        }

        val trailingMeasurable = measurables.find { it.layoutId == "Trailing" }
        val trailingHeight = if (trailingMeasurable != null) {
            remainingWidth = remainingWidth.subtractConstraintSafely(
                trailingMeasurable.maxIntrinsicWidth(Constraints.Infinity)
            )
            block(trailingMeasurable, width)
        } else {
            0
        }

        // The label is queried after both icons have been taken off the width, but before the
        // prefix and suffix are.
        val labelHeight = measurables.find { it.layoutId == "Label" }?.let { block(it, remainingWidth) } ?: 0

        val prefixMeasurable = measurables.find { it.layoutId == "Prefix" }
        val prefixHeight = if (prefixMeasurable != null) {
            // The prefix's height is asked before its own width is removed; only the slots after
            // it see the smaller width.
            val result = block(prefixMeasurable, remainingWidth)
            remainingWidth = remainingWidth.subtractConstraintSafely(
                prefixMeasurable.maxIntrinsicWidth(Constraints.Infinity)
            )
            result
        } else {
            0
        }

        val suffixMeasurable = measurables.find { it.layoutId == "Suffix" }
        val suffixHeight = if (suffixMeasurable != null) {
            val result = block(suffixMeasurable, remainingWidth)
            remainingWidth = remainingWidth.subtractConstraintSafely(
                suffixMeasurable.maxIntrinsicWidth(Constraints.Infinity)
            )
            result
        } else {
            0
        }

        // The text field and hint get whatever width is left after all four side slots.
        val textFieldHeight = block(measurables.first { it.layoutId == "TextField" }, remainingWidth)
        val hintHeight = measurables.find { it.layoutId == "Hint" }?.let { block(it, remainingWidth) } ?: 0
        // The supporting text spans the full width, as in measure.
        val supportingHeight = measurables.find { it.layoutId == "Supporting" }?.let { block(it, width) } ?: 0

        // Constraints() has no upper bound, so the intrinsic height is not clamped here.
        return computeRowWidth(
            textField = textFieldHeight,
            label = labelHeight,
            leading = leadingHeight,
            trailing = trailingHeight,
            prefix = prefixHeight,
            suffix = suffixHeight,
            hint = hintHeight,
            supporting = supportingHeight,
            constraints = Constraints(),
            height = heightProvider(),
        )
    }

    companion object {
        // Widest of text field, hint and label (text field and hint with prefix and suffix), plus the icons.
        @JvmStatic
        fun intrinsicTextFieldWidth(
            measurables: List<IntrinsicMeasurable>,
            height: Int,
            block: (IntrinsicMeasurable, Int) -> Int,
        ): Int {
            // Every slot is asked for its width at the same height, unlike measure, which shrinks
            // the width offered to each later slot.
            val textFieldWidth = block(measurables.first { it.layoutId == "TextField" }, height)
            val labelWidth = measurables.find { it.layoutId == "Label" }?.let { block(it, height) } ?: 0
            val trailingWidth = measurables.find { it.layoutId == "Trailing" }?.let { block(it, height) } ?: 0
            val prefixWidth = measurables.find { it.layoutId == "Prefix" }?.let { block(it, height) } ?: 0
            val suffixWidth = measurables.find { it.layoutId == "Suffix" }?.let { block(it, height) } ?: 0
            val leadingWidth = measurables.find { it.layoutId == "Leading" }?.let { block(it, height) } ?: 0
            val hintWidth = measurables.find { it.layoutId == "Hint" }?.let { block(it, height) } ?: 0
            val prefixSuffixWidth = prefixWidth + suffixWidth
            // Constraints() has no finite maximum, so this only keeps the sum from going below 0.
            return Constraints().constrainWidth(
                max(
                    textFieldWidth + prefixSuffixWidth,
                    max(hintWidth + prefixSuffixWidth, labelWidth),
                ) + leadingWidth + trailingWidth
            )
        }

        // Single-line fields center the placeable vertically, others use the given offset.
        @JvmStatic
        fun centerOffset(
            policy: TextFieldMeasurePolicy,
            height: Int,
            offset: Int,
            placeable: Placeable,
        ): Int {
            // A 56 px container and a 21 px placeable give round(17.5) = 18. Multi-line fields
            // ignore the height and return the offset as given.
            return if (policy.isSingleLine) {
                ((height - placeable.height) / 2.0f).roundToInt()
            } else {
                offset
            }
        }
    }
}
