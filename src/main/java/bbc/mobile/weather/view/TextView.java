/*
 * Sets the typeface of a text view from the typefaceStyle attribute given in XML, using typefaces
 * returned by AssetsUtil.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.util.AssetsUtil;

/**
 * Used to adjust the typeface of text from the XML layouts.
 */
public class TextView extends AppCompatTextView {

    /**
     * Built without attributes, so no typeface is applied and the inherited default stays.
     */
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface(context, attributeSet);
    }

    public TextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyTypeface(context, attributeSet);
    }

    /**
     * Reads attributes with no default style attribute or resource, so only values set on the view
     * in XML or through its style apply.
     */
    private void applyTypeface(Context context, AttributeSet attributeSet) {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.TextView, 0, 0);
        try {
            // typefaceStyle picks the typeface. When unset it falls back to 0, so medium is the
            // default.
            int style = typedArray.getInteger(R.styleable.TextView_typefaceStyle, 0);

            // Values 0 to 3 map to medium, regular, italic and medium italic. Any other value
            // leaves the typeface as it was.
            switch (style) {
                case 0:
                    setTypeface(AssetsUtil.getInstance().getHelveticaMedium());
                    break;
                case 1:
                    setTypeface(AssetsUtil.getInstance().getHelveticaRegular());
                    break;
                case 2:
                    setTypeface(AssetsUtil.getInstance().getHelveticaItalic());
                    break;
                case 3:
                    setTypeface(AssetsUtil.getInstance().getHelveticaMediumItalic());
                    break;

            }
        } finally {
            // The typed array is recycled in finally, so it is returned even if a lookup throws.
            typedArray.recycle();
        }
    }
}
