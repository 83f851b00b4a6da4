/*
 * Builds a compound view that pairs a wind direction icon with a wind speed label. The constructor
 * reads two optional sizes from theme attributes, inflates the layout into itself, and applies
 * each size only when it is positive. Callers then set the icon either by resource or by a
 * direction string mapped through WindIcons, and set the label's text, accessibility description
 * and colour. getDrawable and getText read the current icon and text back.
 */
package bbc.mobile.weather.feature.app.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import bbc.mobile.weather.R
import common.WindIcons
import styles.StyleableAttrs

class WindIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    @JvmField
    val windDirectionIcon: ImageView
    @JvmField
    val windSpeedText: TextView
    @JvmField
    val iconSize: Int
    @JvmField
    val textSize: Int

    init {
        // Both default style arguments are 0, so only values set in XML or the theme apply. A
        // missing attribute reads as 0, which the checks below treat as keeping the layout's own
        // size.
        val styleAttrs = context.theme.obtainStyledAttributes(
            attrs,
            StyleableAttrs.WindIconView, 0, 0
        )
        try {
            // Index 0 holds the icon size, index 1 the text size
            iconSize = styleAttrs.getDimensionPixelSize(0, 0)
            textSize = styleAttrs.getInteger(1, 0)
        } finally {
            // recycle sits in finally so the TypedArray is released even if a read throws. It must
            // not be touched after this.
            styleAttrs.recycle()
        }

        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.view_wind_icon, this, true)
        windDirectionIcon = findViewById(R.id.wind_direction_icon)
        if (iconSize > 0) {
            (windDirectionIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = iconSize
                height = iconSize
                windDirectionIcon.layoutParams = this
            }
        }
        windSpeedText = findViewById(R.id.wind_speed)
        // TextView.setTextSize(float) takes scaled pixels, so an attribute value of 14 gives 14sp
        // text.
        if (textSize > 0) windSpeedText.textSize = textSize.toFloat()
    }

    fun setImageResource(@DrawableRes resId: Int) {
        windDirectionIcon.setImageResource(resId)
    }

    fun setTextColor(@ColorInt textColor: Int) {
        windSpeedText.setTextColor(textColor)
    }

    fun setWindDirection(windDirection: String?) {
        setImageResource(WindIcons.windIconResource(windDirection))
    }

    /**
     * When WindIcons has no gust icon for the direction, the whole view is hidden with INVISIBLE,
     * label included, so it still keeps its space in the layout.
     */
    fun setGustDirection(direction: String?) {
        WindIcons.gustIconResource(direction)?.let {
            setImageResource(it)
        } ?: run {
            visibility = INVISIBLE
        }
    }

    fun setSpeedText(text: String?, contentDescription: String?) {
        windSpeedText.text = text
        windSpeedText.contentDescription = contentDescription
    }

    fun getDrawable(): Drawable = windDirectionIcon.drawable
    fun getText() = windSpeedText.text.toString()
}
