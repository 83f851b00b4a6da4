/*
 * Static helpers read the screen size class, orientation and density from the context's resources,
 * measure a TextView against a width limit, and check whether touch-exploring accessibility is on.
 */
package bbc.mobile.weather.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

/** Screen size, orientation and accessibility facts for the warnings screens and text layout. */
public class DisplayUtils {

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    /** The width the text view takes when it may be at most screenWidth wide; 0 for no view. */
    public static int getTextViewMeasuredWidth(TextView textView, int screenWidth) {
        if (textView == null) {
            return 0;
        }
        // The width may go up to screenWidth and the height is unbounded, so the result is the
        // text's natural width capped at the screen width.
        textView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    /** Large and extra-large screens (tablets). */
    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits; large and xlarge both compare at or above LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getPixelsFromDps(Context context, float dps) {
        // For example, 16 dp at density 2.0 gives 32 px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics()));
    }

    public static Orientation getDisplayOrientation(Context context) {
        // Any other value, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    public static boolean isScreenReaderActivated(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility and touch exploration must both be on, as they are with a screen reader; a
        // missing service counts as off.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
