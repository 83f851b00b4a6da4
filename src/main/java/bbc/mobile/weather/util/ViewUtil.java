/*
 * Two static helpers: one hit-tests a point against a view's translated frame, and the other
 * attaches a sized drawable to the left of a TextView.
 */
package bbc.mobile.weather.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Whether the point (x, y), in the coordinates of the view's parent, lies inside the view,
     * counting its translation.
     */
    public static boolean isWithinBounds(View view, int x, int y) {
        // Adding 0.5 rounds positive translations to the nearest pixel (2.6 becomes 3), while
        // negative ones are truncated toward zero afterwards (-2.6 becomes -2).
        final int tx = (int) (view.getTranslationX() + 0.5f);
        final int ty = (int) (view.getTranslationY() + 0.5f);
        final int left = view.getLeft() + tx;
        final int right = view.getRight() + tx;
        final int top = view.getTop() + ty;
        final int bottom = view.getBottom() + ty;
        // The edges are inclusive, so a point on the right or bottom edge counts as inside.
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * Puts the drawable on the left of the text and sets the content description. With
     * scaleToText the icon is drawn at the text's size, else at its own.
     */
    public static void setImageResourceOnLeftOfTextView(TextView textView, int drawableResId,
                                                        String contentDescription, boolean scaleToText) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableResId);
        if (drawable != null) {
            if (scaleToText) {
                // Text size is in pixels, so the icon becomes a square as tall as the text.
                int size = (int) textView.getTextSize();
                drawable.setBounds(0, 0, size, size);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // setCompoundDrawables draws with the bounds set above; a null drawable clears the left
        // slot.
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setContentDescription(contentDescription);
    }
}
