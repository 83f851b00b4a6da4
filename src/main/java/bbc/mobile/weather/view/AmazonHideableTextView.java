/*
 * Hides itself on Amazon devices by setting GONE. A view built in code with only a Context hides
 * whenever the device is Amazon. A view inflated with attributes hides only when the boolean at
 * index 0 of StyleableAttributes.TextView is also true.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import bbc.mobile.weather.StyleableAttributes;
import bbc.mobile.weather.utils.device.AmazonDevice;

/**
 * A text view that can hide itself on Amazon devices.
 * When inflated from XML it is only hidden if its styled boolean attribute is set.
 */
public final class AmazonHideableTextView extends TextView {
    public AmazonHideableTextView(final Context context) {
        super(context);
        // Visibility is changed only when not already GONE, which avoids a redundant setVisibility
        // call.
        if (AmazonDevice.isAmazonDevice() && getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public AmazonHideableTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface(context, attributeSet);
    }

    public AmazonHideableTextView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        applyTypeface(context, attributeSet);
    }

    /**
     * Despite its name, this applies no typeface. It only reads the hide flag and sets GONE when
     * the flag is true on an Amazon device.
     */
    private void applyTypeface(final Context context, final AttributeSet attributeSet) {
        final TypedArray attributeArray =
                context.getTheme().obtainStyledAttributes(attributeSet, StyleableAttributes.TextView, 0, 0);
        final boolean hiddenOnAmazon;
        try {
            // A missing attribute reads as false, so the view stays visible by default.
            hiddenOnAmazon = attributeArray.getBoolean(0, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the attribute
            // throws.
            attributeArray.recycle();
        }
        if (hiddenOnAmazon && AmazonDevice.isAmazonDevice() && getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }
}
