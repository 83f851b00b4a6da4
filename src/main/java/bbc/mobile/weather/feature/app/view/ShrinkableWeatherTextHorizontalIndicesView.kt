/*
 * Measures and places a ViewGroup whose child 0 must be a TextView, with the remaining children in
 * a left-to-right row beneath it. onMeasure sizes the row first, then the text at full size. Only
 * if the two overflow the given height does it switch the text to uniform auto-sizing and measure
 * it again in the space left. onMeasure also stores the text in weatherTypeText, which onLayout
 * reads, so layout must follow a measure pass. Layout params are always MarginLayoutParams, which
 * the casts in both passes rely on.
 */
package bbc.mobile.weather.feature.app.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import bbc.mobile.weather.R

import x3.b_2

/**
 * Lays out the weather type text (first child) above a row of index views, letting the text
 * auto-size down when the height runs out.
 */
class ShrinkableWeatherTextHorizontalIndicesView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet,
) : ViewGroup(context, attrs) {

  private lateinit var weatherTypeText: TextView

  override fun generateDefaultLayoutParams(): LayoutParams {
    return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
  }

  override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
    return MarginLayoutParams(context, attrs)
  }

  override fun generateLayoutParams(p: LayoutParams): LayoutParams {
    return MarginLayoutParams(p)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val childCount = childCount

    // these are horizontal so we collect widths

    var indicesColumnWidth = 0
    var indicesColumnHeight = 0
    var setupHeight = false

    for (i in 1 until childCount) {
      val c: View = getChildAt(i)
      // GONE children take no space
      if (c.visibility != View.GONE) {
        // widthUsed is the width taken by earlier indices, so each later index is offered less
        // width while its height is not reduced.
        measureChildWithMargins(c, widthMeasureSpec, indicesColumnWidth, heightMeasureSpec, 0)
        val lp = c.layoutParams as MarginLayoutParams
        if (setupHeight.not()) {
          // only the first visible index adds to the row height
          indicesColumnHeight = indicesColumnHeight + lp.topMargin + lp.bottomMargin + c.measuredHeight
          setupHeight = true
        }
        indicesColumnWidth = indicesColumnWidth + c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
      }
    }
    // weather type gel text is first child
    val childWidthMeasureSpec =
      MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED)
    // The text is reset to the full summary_weather_type_text_size before each measure, so a
    // shrink from an earlier pass does not stick. Its height spec uses the parent's height size
    // but is UNSPECIFIED, so it reports its natural height.
    weatherTypeText = getChildAt(0) as TextView
    if (Build.VERSION.SDK_INT >= 27) {
      x3.k_2.e_2.h(weatherTypeText, 0)
    } else (weatherTypeText as? b_2)?.setAutoSizeTextTypeWithDefaults(0)
    weatherTypeText.setTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      resources.getDimension(R.dimen.summary_weather_type_text_size),
    )
    measureChildWithMargins(
      weatherTypeText,
      widthMeasureSpec,
      0,
      childWidthMeasureSpec,
      0,
    )
    val weatherTypeTextHeight = weatherTypeText.measuredHeight

    val weatherTypeMarginParams = weatherTypeText.layoutParams as MarginLayoutParams
    val parentHeightPadded = MeasureSpec.getSize(heightMeasureSpec)
    // Text margins are left out here. For example, height 200, row 48 and text 180 give -28, so
    // the text must shrink.
    val remainingHeight = parentHeightPadded - indicesColumnHeight - weatherTypeTextHeight

    if (remainingHeight < 0) {
      // Auto-size runs from gel_min_font_size up to the full size in 2 px steps.
      val minTextSize = resources.getDimension(R.dimen.gel_min_font_size).toInt()
      val maxTextSize =
        resources.getDimension(R.dimen.summary_weather_type_text_size).toInt()
      if (Build.VERSION.SDK_INT >= 27)
        x3.k_2.e_2.f(
          weatherTypeText,
          minTextSize,
          maxTextSize,
          2,
          TypedValue.COMPLEX_UNIT_PX,
        )
      else
        (weatherTypeText as? b_2)?.setAutoSizeTextTypeUniformWithConfiguration(
          minTextSize,
          maxTextSize,
          2,
          TypedValue.COMPLEX_UNIT_PX,
        )
      // A heightUsed equal to the row height, with AT_MOST, caps the text at the parent height
      // minus the row, the padding and its own margins: 152 px less those in the example.
      measureChildWithMargins(
        weatherTypeText,
        widthMeasureSpec,
        0,
        MeasureSpec.makeMeasureSpec(
          MeasureSpec.getSize(heightMeasureSpec),
          MeasureSpec.AT_MOST,
        ),
        indicesColumnHeight,
      )
    }
    // width is the wider of the text and the row of indices
    val measuredIndicesWidthRemaining = weatherTypeText.measuredWidth
    val finalWidth =
      if (measuredIndicesWidthRemaining >= indicesColumnWidth) measuredIndicesWidthRemaining
      else indicesColumnWidth
    // Height adds the text's vertical margins but not this view's padding, and resolveSize then
    // keeps both dimensions within the parent's specs.
    val finalHeight =
      indicesColumnHeight +
        weatherTypeText.measuredHeight +
        weatherTypeMarginParams.topMargin +
        weatherTypeMarginParams.bottomMargin
    setMeasuredDimension(
      resolveSize(finalWidth, widthMeasureSpec),
      resolveSize(finalHeight, heightMeasureSpec),
    )
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val childCount = childCount
    val xPosCombined = paddingTop
    var xPos = paddingLeft
    var setupWidth = false

    val mcurTextMarginParams = weatherTypeText.layoutParams as MarginLayoutParams

    val mcurTextTop = xPosCombined + mcurTextMarginParams.topMargin
    val mcurTextLeft = xPos
    val mcurTextRight = mcurTextLeft + weatherTypeText.measuredWidth
    val mcurTextBottom = mcurTextTop + weatherTypeText.measuredHeight
    // weather type text at the top left
    weatherTypeText.layout(mcurTextLeft, mcurTextTop, mcurTextRight, mcurTextBottom)

    // indices are laid out in a row below the text
    val yPos = mcurTextTop + weatherTypeText.measuredHeight + mcurTextMarginParams.bottomMargin

    for (i in 1 until childCount) {
      val c: View = getChildAt(i)
      val lp = c.layoutParams as MarginLayoutParams
      // GONE children take no space
      if (c.visibility != View.GONE) {
        // Each index's left edge is xPos itself. Its left and right margins only widen the step to
        // the next index, while its top margin pushes it down.
        val childLeft = xPos
        val childTop = yPos + lp.topMargin
        val childRight = childLeft + (c.measuredWidth)
        val childBottom = childTop + (c.measuredHeight)
        c.layout(childLeft, childTop, childRight, childBottom)
        val viewWidth = c.measuredWidth + lp.leftMargin + lp.rightMargin
        xPos += viewWidth
        if (setupWidth.not()) {
          setupWidth = true
        }
      }
    }
  }

  // Returning false shows pressed state on children at once, without the tap delay used for
  // scrolling containers.
  override fun shouldDelayChildPressedState(): Boolean {
    return false
  }
}
