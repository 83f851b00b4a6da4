/*
 * Measures and places a ViewGroup whose child 0 must be a TextView, with the remaining children
 * stacked top to bottom beneath it. onMeasure stores the text in weatherTypeText for onLayout, so
 * layout must follow a measure pass. Layout params are always MarginLayoutParams, so the casts in
 * both passes hold.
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

/*
Lays out the weather type text (first child) above a vertical column of index views, letting the
text auto-size down when the height runs out.
*/
class ShrinkableWeatherTextVerticalIndicesView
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

  /*
     Measures the column of indices first, then the weather type text; if both do not fit the
     available height the text is switched to uniform auto-sizing and measured again.
  */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val childCount = childCount

    // these are vertical so we collect heights

    var indicesColumnHeight = 0
    var indicesColumnWidth = 0

    for (i in 1 until childCount) {
      val c: View = getChildAt(i)
      // GONE children take no space
      if (c.visibility != View.GONE) {
        // heightUsed is the height of the indices above, so each later index is offered less
        // height, while every index gets the full width.
        measureChildWithMargins(c, widthMeasureSpec, 0, heightMeasureSpec, indicesColumnHeight)
        val lp = c.layoutParams as MarginLayoutParams
        // Column height sums each height with its vertical margins, while width keeps only the
        // widest measured width, margins excluded. For example, a 40 px index with 4 px top and
        // bottom margins and a 30 px index with none give height 48 + 30 = 78.
        indicesColumnHeight = indicesColumnHeight + lp.topMargin + lp.bottomMargin + c.measuredHeight
        (c.measuredWidth).also {
          if (it >= indicesColumnWidth) {
            indicesColumnWidth = it
          }
        }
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
    // Text margins are not counted. For example, height 200, column 78 and text 150 give -28,
    // which triggers shrinking.
    val remainingHeight = parentHeightPadded - indicesColumnHeight - weatherTypeTextHeight

    if (remainingHeight < 0) {
      // Auto-size ranges from gel_min_font_size up to the full size in 2 px steps.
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
      // A heightUsed equal to the column height, with AT_MOST, gives the text at most the parent
      // height minus the column, the padding and its margins: 122 px less those in the example.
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

    // width is the wider of the text and the widest index
    val measuredWidthRemaining = weatherTypeText.measuredWidth
    val finalWidth = if (measuredWidthRemaining >= indicesColumnWidth) measuredWidthRemaining else indicesColumnWidth

    // Height adds the text's vertical margins but not this view's padding, and resolveSize keeps
    // both within the parent's specs.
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
    var xPos = paddingLeft
    val xPosCombined = paddingTop

    val mcurTextMarginParams = weatherTypeText.layoutParams as MarginLayoutParams

    val mcurTextTop = xPosCombined + mcurTextMarginParams.topMargin
    val mcurTextLeft = xPos
    val mcurTextRight = mcurTextLeft + weatherTypeText.measuredWidth // Ltr
    val mcurTextBottom = mcurTextTop + weatherTypeText.measuredHeight
    // weather type text at the top left
    weatherTypeText.layout(mcurTextLeft, mcurTextTop, mcurTextRight, mcurTextBottom)

    var yPos = xPosCombined + mcurTextMarginParams.topMargin
    yPos += weatherTypeText.measuredHeight
    yPos += mcurTextMarginParams.bottomMargin

    for (i in 1 until childCount) {
      val c: View = getChildAt(i)
      val lp = c.layoutParams as MarginLayoutParams
      // GONE children take no space
      if (c.visibility != View.GONE) {
        val childLeft = xPos
        // All indices share the left edge paddingLeft, and left margins are not applied. Each
        // index steps yPos by its height and both vertical margins, matching the column height
        // summed in onMeasure.
        val childTop = yPos + lp.topMargin
        val childRight = childLeft + (c.measuredWidth)
        val childBottom = childTop + (c.measuredHeight)
        c.layout(childLeft, childTop, childRight, childBottom)
        yPos += c.measuredHeight
        yPos += lp.topMargin + lp.bottomMargin
      }
    }
  }

  // Returning false shows pressed state on children at once, without the tap delay used for
  // scrolling containers.
  override fun shouldDelayChildPressedState(): Boolean {
    return false
  }
}
