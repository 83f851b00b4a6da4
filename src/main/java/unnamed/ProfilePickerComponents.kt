/*
 * Draws a switch-style toggle from the Material switch tokens. ProfilePickerItem fixes the track
 * size and hands off to PickerItemContent. PickerItemContent picks the track, border and thumb
 * colours from a SwitchColors using the enabled and isCurrent flags. It draws the thumb as an
 * inner Box that shares one interaction source with ThumbElement and with an unbounded ripple.
 * When the caller passes no colours, defaultColors builds a SwitchColors from the theme's colour
 * scheme once and stores it on that scheme for later calls.
 */
package unnamed

import androidx.compose.animation.core.SnapSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.fromToken
import androidx.compose.material3.ripple
import androidx.compose.material3.tokens.MotionSchemeKeyTokens
import androidx.compose.material3.tokens.SwitchTokens
import androidx.compose.material3.value
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver

object ProfilePickerComponents {
    val startPadding = SwitchTokens.SelectedHandleWidth
    val topPadding = SwitchTokens.UnselectedHandleWidth
    val iconSize = SwitchTokens.TrackWidth
    val endPadding = SwitchTokens.TrackHeight
    /**
     * Half the gap between endPadding and startPadding; for example, a 32dp endPadding and a 24dp
     * startPadding give 4dp.
     */
    val centerOffset = (endPadding - startPadding) / 2

    /**
     * Holds a SnapSpec<Float>, an animation spec that jumps straight to its target value with no
     * interpolation.
     */
    val defaultShape = SnapSpec<Float>()

    @Composable
    fun ProfilePickerItem(
        isCurrent: Boolean,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        colors: SwitchColors = defaultColors(MaterialTheme.colorScheme)
    ) {
        // remember keeps one MutableInteractionSource across recompositions, so ThumbElement and
        // the ripple go on watching the same source; a fresh source on each recomposition would
        // lose a press already in progress.
        val interactionSource = remember { MutableInteractionSource() }
        // requiredSize ignores the parent's constraints, so the track always measures TrackWidth
        // by TrackHeight; wrapContentSize before it centres that fixed box when the parent offers
        // a different size. The shape passed here is the handle shape and is used only for the
        // thumb.
        PickerItemContent(
            modifier = modifier
                .then(Modifier)
                .wrapContentSize()
                .requiredSize(iconSize, endPadding),
            isCurrent = isCurrent,
            enabled = enabled,
            colors = colors,
            interactionSource = interactionSource,
            shape = SwitchTokens.HandleShape.value
        )
    }

    @Composable
    fun PickerItemContent(
        modifier: Modifier,
        isCurrent: Boolean,
        enabled: Boolean,
        colors: SwitchColors,
        interactionSource: InteractionSource,
        shape: Shape
    ) {
        // Each colour is chosen by enabled first and then isCurrent; for example, enabled=false
        // with isCurrent=true gives disabledCheckedTrackColor.
        val background = if (!enabled)
            if (isCurrent) colors.disabledCheckedTrackColor
            else colors.disabledUncheckedTrackColor
        else
            if (isCurrent) colors.checkedTrackColor
            else colors.uncheckedTrackColor

        // The thumb colour follows the same enabled-then-isCurrent choice, drawing from the thumb
        // slots of colors.
        val contentColor = if (!enabled)
            if (isCurrent) colors.disabledCheckedThumbColor
            else colors.disabledUncheckedThumbColor
        else
            if (isCurrent) colors.checkedThumbColor
            else colors.uncheckedThumbColor

        // The track shape comes from the tokens, not from the shape parameter, and serves both the
        // border and the background so their outlines match.
        val resolvedShape = SwitchTokens.TrackShape.value

        // Because border comes before background in the chain, the background is drawn as the
        // border's content and the outline is painted on top of it.
        Box(
            modifier = modifier
                .border(
                    width = SwitchTokens.TrackOutlineWidth,
                    color = if (!enabled)
                        if (isCurrent) colors.disabledCheckedBorderColor
                        else colors.disabledUncheckedBorderColor
                    else
                        if (isCurrent) colors.checkedBorderColor
                        else colors.uncheckedBorderColor,
                    shape = resolvedShape
                )
                .background(
                    color = background,
                    shape = resolvedShape
                )
        ) {
            // The thumb starts at the track's start edge, and ThumbElement receives isCurrent and
            // the FastSpatial motion spec. The ripple is unbounded with half the state-layer size
            // as its radius, so it can spread past the thumb. The box has no children, so its size
            // comes only from its modifier chain.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .then(
                        ThumbElement(
                            interactionSource,
                            isCurrent,
                            MotionSchemeKeyTokens.FastSpatial.value()
                        )
                    )
                    .indication(
                        interactionSource,
                        ripple(bounded = false, radius = SwitchTokens.StateLayerSize / 2)
                    )
                    .background(contentColor, shape),
                contentAlignment = Alignment.Center
            ) {
            }
        }
    }

    // The default colours are built once and cached on the colour scheme
    private fun defaultColors(colorScheme: ColorScheme): SwitchColors {
        // A cached value means the whole build below is skipped.
        var colors = colorScheme.defaultSwitchColorsCached
        // Compositing over surface turns each translucent disabled colour into an opaque one; for
        // example, a token colour at 0.4 opacity becomes 40% token colour mixed with 60% surface.
        val surface = colorScheme.surface
        if (colors == null) {
            // The arguments are positional and follow the SwitchColors constructor: the checked
            // thumb, track, border and icon colours, then the unchecked ones, then the disabled
            // checked and disabled unchecked sets. Both checked border slots are Transparent, so
            // an outline shows only in unchecked states.
            colors = SwitchColors(
                colorScheme.fromToken(SwitchTokens.SelectedHandleColor),
                colorScheme.fromToken(SwitchTokens.SelectedTrackColor),
                Color.Transparent,
                colorScheme.fromToken(SwitchTokens.SelectedIconColor),
                colorScheme.fromToken(SwitchTokens.UnselectedHandleColor),
                colorScheme.fromToken(SwitchTokens.UnselectedTrackColor),
                colorScheme.fromToken(SwitchTokens.UnselectedFocusTrackOutlineColor),
                colorScheme.fromToken(SwitchTokens.UnselectedIconColor),
                colorScheme.fromToken(SwitchTokens.DisabledSelectedHandleColor)
                    .copy(alpha = SwitchTokens.DisabledSelectedHandleOpacity)
                    .compositeOver(surface),
                colorScheme.fromToken(SwitchTokens.DisabledSelectedTrackColor)
                    .copy(alpha = SwitchTokens.DisabledTrackOpacity)
                    .compositeOver(surface),
                Color.Transparent,
                colorScheme.fromToken(SwitchTokens.DisabledSelectedIconColor)
                    .copy(alpha = SwitchTokens.DisabledSelectedIconOpacity)
                    .compositeOver(surface),
                colorScheme.fromToken(SwitchTokens.DisabledUnselectedHandleColor)
                    .copy(alpha = SwitchTokens.DisabledUnselectedHandleOpacity)
                    .compositeOver(surface),
                colorScheme.fromToken(SwitchTokens.DisabledUnselectedTrackColor)
                    .copy(alpha = SwitchTokens.DisabledTrackOpacity)
                    .compositeOver(surface),
                colorScheme.fromToken(SwitchTokens.DisabledUnselectedTrackOutlineColor)
                    .copy(alpha = SwitchTokens.DisabledTrackOpacity)
                    .compositeOver(surface),
                colorScheme.fromToken(SwitchTokens.DisabledUnselectedIconColor)
                    .copy(alpha = SwitchTokens.DisabledUnselectedIconOpacity)
                    .compositeOver(surface)
            )
            // Later calls with the same ColorScheme instance reuse this object; another scheme
            // instance builds and stores its own.
            colorScheme.defaultSwitchColorsCached = colors
        }
        return colors
    }

}
