/*
 * Replaces a LinearLayoutManager's smooth scroll with one whose speed depends on how far the
 * target is from the first visible item, and jumps without animation if startSmoothScroll throws
 * IllegalArgumentException.
 */
package bbc.mobile.weather.feature.app.ui.main

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class FastLinearLayoutManager(
  context: Context,
  @RecyclerView.Orientation orientation: Int,
  reverseLayout: Boolean,
) : LinearLayoutManager(context, orientation, reverseLayout) {

  override fun smoothScrollToPosition(
    recyclerView: RecyclerView,
    state: RecyclerView.State?,
    position: Int,
  ) {
    val scroller: LinearSmoothScroller =
      object : LinearSmoothScroller(recyclerView.context) {
        // The value is milliseconds per pixel, so smaller means faster: at 480 dpi a 1-item move
        // gives 25/480 ≈ 0.052, while a 10-item move gives 6/480 ≈ 0.0125. With no visible item
        // the 15 rate is used.
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
          val start: Int =
            this@FastLinearLayoutManager.findFirstVisibleItemPosition()
              .also { if (it == -1) return 15f / displayMetrics.densityDpi }
          val diff: Int = abs((start - position))
          return when (diff) {
            1 -> 25f / displayMetrics.densityDpi
            in 2 until 4 -> 15f / displayMetrics.densityDpi
            in 4 until 7 -> 10f / displayMetrics.densityDpi
            else -> 6f / displayMetrics.densityDpi
          }
        }
      }

    // With no state, or a position above itemCount, nothing scrolls.
    if (state == null || position > state.itemCount) return

    scroller.targetPosition = position
    try {
      startSmoothScroll(scroller)
    } catch (e: IllegalArgumentException) {
      timber.log.Timber.e(e, "SmoothScrollToPosition failure")
      scrollToPosition(position) // fallback to a small jump, rather than an anim.
    }
  }
}
