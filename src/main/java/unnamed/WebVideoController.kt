/*
 * Applies visibility, enabled state, background and border styling, and theme labels to an
 * AppBarView, and sends play or pause commands to its web view as JavaScript. When the view has a
 * web view, applyStyle sets drawables on the view itself. Otherwise it styles an overlay view, or
 * stores the style as pendingStyle when neither view exists. onThemeChanged recomputes a label
 * from the theme and the night-mode flag, and notifies the view only when that label changes. play
 * and pause pick a script from the player type in the model's config and hand it to runJavascript,
 * which does nothing when there is no web view.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.urbanairship.UALog

/**
 * Controls a web video view: visibility, style, theme and play/pause via JavaScript.
 */
internal class WebVideoController(
    private val view: AppBarView,
    private val model: VideoModel,
    private val context: Context
) : VideoControls {

    override fun setVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEnabled(enabled: Boolean) {
        view.isEnabled = enabled
    }

    /**
     * Only current is applied; previous is not read.
     */
    override fun applyStyle(previous: StyleState, current: StyleState) {
        val bg = current.background
        val border = current.border

        val webView = view.webView
        if (webView != null) {
            val defaultBackground = webView.background

            val defaultState = ColorUtilsHolder.defaultState
            val context = view.context

            // With no border and no background nothing is set, and the later return skips the
            // overlay and pendingStyle paths.
            if (border == null) {
                // Background Only
                if (bg != null) {
                    val resolvedBg = bg.resolve(context)
                    // Background only: a plain ColorDrawable of the resolved color, with no
                    // foreground or padding.
                    DrawableUtils.setBackground(view, defaultBackground, ColorDrawable(resolvedBg))
                    return
                }
            } else {
                // Background + Border
                val shapeBuilder = StateListBuilder(2)
                border.applyShape(shapeBuilder, ContextColorFunction(context, 4))
                // The same builder is built twice, once here and once for the foreground, so both
                // drawables get the border's shape.
                val backgroundDrawable = StyledShapeDrawable(shapeBuilder.build())

                // Only views implementing ForegroundHost get the border applied to them directly.
                if (view is ForegroundHost) {
                    border.applyTo(view, ContextColorFunction(context, 5))
                }

                val foregroundDrawable = StyledShapeDrawable(shapeBuilder.build())
                // Color 0 is fully transparent, so the foreground adds only its stroke over the
                // content.
                foregroundDrawable.setFillColor(
                    ColorStateList(
                        arrayOf(defaultState),
                        intArrayOf(0)
                    )
                )

                // toInt drops any fractional part before the dp-to-pixel conversion. The pixel
                // value is kept for the padding below; it is null when no width is set.
                val strokeWidthPx = border.strokeWidth?.let { width ->
                    val px = DrawableUtils.dpToPx(context, width.toInt())
                    // The width is written into the drawable's state directly, so invalidateSelf
                    // is needed for a redraw.
                    foregroundDrawable.state.strokeWidth = px
                    foregroundDrawable.invalidateSelf()
                    px
                }

                border.strokeColor?.let { strokeColor ->
                    val color = strokeColor.resolve(context)
                    // ColorStateList uses the first matching state set, so the disabled entry must
                    // come before defaultState.
                    foregroundDrawable.setStrokeColor(
                        ColorStateList(
                            arrayOf(intArrayOf(-android.R.attr.state_enabled), defaultState),
                            intArrayOf(DrawableUtils.disabledColor(color), color)
                        )
                    )
                }

                // Fill, with a separate color for the disabled state
                val fillColor = bg?.resolve(context) ?: 0
                // With no background the fill is 0, which is transparent, and the disabled variant
                // is derived from 0 as well.
                val fillColorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), defaultState),
                    intArrayOf(DrawableUtils.disabledColor(fillColor), fillColor)
                )
                backgroundDrawable.setFillColor(fillColorStateList)

                DrawableUtils.setBackground(
                    view,
                    defaultBackground,
                    backgroundDrawable
                )

                // Foreground
                view.foreground = foregroundDrawable

                // Padding by the stroke width
                if (strokeWidthPx != null) {
                    // Equal padding on all four sides, matching the stroke width, keeps the
                    // content inside the border.
                    DrawableUtils.setPadding(view, strokeWidthPx, strokeWidthPx, strokeWidthPx, strokeWidthPx)
                }
            }
            // A view with a web view always returns here, even when no style was set.
            return
        }

        val overlay = view.overlayView
        if (overlay != null) {
             // The overlay is styled using its own current background as the base.
             DrawableUtils.applyStyle(overlay, overlay.background, border, bg)
        } else {
            // No view to style yet; keep the style
            view.pendingStyle = current
        }
    }

    override fun onThemeChanged(theme: ThemeInfo) {
        // Stored before the comparison, so the theme is kept even when the label does not change.
        view.themeState = theme

        // Re-calculate theme name
        val uiModeManager = context.resources.configuration.uiMode
        // Only UI_MODE_NIGHT_YES counts as dark; an undefined night mode is treated as light.
        val isDark = (uiModeManager and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val newThemeName = model.resolveLabel(theme, isDark)
        // Nothing further happens when the label is unchanged, so repeated calls with the same
        // theme and mode only store the theme.
        if (newThemeName != view.themeName) {
            view.themeName = newThemeName

            // A null labelSource yields a null provider, and the raw label is used.
            val labelProvider = view.model.labelSource as LabelProvider?
            val overlayLabel = labelProvider?.lookup(newThemeName)

            val callback = view.onThemeUpdate
            if (callback != null) {
                // onThemeUpdate takes precedence; onReady runs only when no theme callback is set.
                callback(overlayLabel?.value ?: newThemeName)
            } else {
                view.onReady?.run()
            }
        }
    }

    fun runJavascript(js: String) {
        // Logged before the web-view check, so a script is logged even when it is not run.
        UALog.v { "Evaluating JavaScript for $model: $js" }
        val webView = view.webView
        if (webView != null) {
            // The evaluation result is only logged, never returned to the caller.
            webView.evaluateJavascript(js) { result ->
                UALog.v { "JavaScript result for $model ($js): $result" }
            }
        }
    }

    fun pause() {
        // The cast throws if config is not a PlayerState.
        val currState = model.config as PlayerState
        val script = when (currState.type) {
            PlayerState.PlayerType.VIDEO_ELEMENT -> "videoElement.pause();"
            PlayerState.PlayerType.YOUTUBE -> "if (player && player.pauseVideo) player.pauseVideo();"
            PlayerState.PlayerType.VIMEO -> "vimeoPlayer.pause();"
            else -> null
        }
        // Player types other than the three listed produce no script, and the call does nothing.
        if (script != null) {
            runJavascript(script)
        }
    }

    /**
     * Mirrors pause; the YouTube script first checks that player and playVideo exist.
     */
    fun play() {
        val currState = model.config as PlayerState
        val script = when (currState.type) {
            PlayerState.PlayerType.VIDEO_ELEMENT -> "videoElement.play();"
            PlayerState.PlayerType.YOUTUBE -> "if (player && player.playVideo) player.playVideo();"
            PlayerState.PlayerType.VIMEO -> "vimeoPlayer.play();"
            else -> null
        }
        if (script != null) {
            runJavascript(script)
        }
    }
}
