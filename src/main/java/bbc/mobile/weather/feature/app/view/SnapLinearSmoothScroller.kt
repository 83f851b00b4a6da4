package bbc.mobile.weather.feature.app.view

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

class SnapLinearSmoothScroller(
  private val view: DetailedOrSummaryRecyclerView,
  context: Context,
) : LinearSmoothScroller(context) {
  override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
    // Every inch takes 100 ms on any density; at 400 dpi that is 0.25 ms per pixel.
    val speedPerPixel = 100f / displayMetrics.densityDpi
    return speedPerPixel
  }

  // the first display mode snaps to the end, every other one to the start
  override fun getHorizontalSnapPreference() =
    if (view.displayMode.ordinal != 0) LinearSmoothScroller.SNAP_TO_START
    else LinearSmoothScroller.SNAP_TO_END
}
