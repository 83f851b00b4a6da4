/*
 * Makes an activity draw edge to edge with styled system bars. A styler matching the SDK level is
 * chosen on first use and cached in styleImpl. applyEdgeToEdge then makes sure the decor view
 * holds a hidden marker child tagged with a styler, runs the bar style step at once, and finally
 * has the styler apply its window settings.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Iterator;

public abstract class StatusBarStyler {
    /**
     * Half-opaque (128 of 255) dark grey scrim; LIGHT_SCRIM below is nearly opaque (230) white.
     */
    public static final int DARK_SCRIM = Color.argb(128, 27, 27, 27);
    public static WindowStyler styleImpl;
    public static final int LIGHT_SCRIM = Color.argb(230, 255, 255, 255);

    public static final void applyEdgeToEdge(BaseActivity activity, BarStyle barStyle, BarStyle scrimStyle) {
        // These getClass calls throw at once on a null bar style, decor view or window.
        barStyle.getClass();
        View decorView = activity.getWindow().getDecorView();
        decorView.getClass();
        WindowStyler styler = styleImpl;
        // Picked once and reused by every later call; the checks run from the highest level down,
        // so SDK 31 gets the API 30 styler.
        if (styler == null) {
            int i = Build.VERSION.SDK_INT;
            if (i >= 35) {
                styler = new WindowStylerApi35();
            } else if (i >= 30) {
                styler = new WindowStylerApi30();
            } else if (i >= 29) {
                styler = new WindowStylerApi29();
            } else if (i >= 28) {
                styler = new WindowConfigurator();
            } else if (i >= 26) {
                styler = new WindowStylerApi26();
            } else {
                styler = new WindowStylerBase();
            }
            styleImpl = styler;
        }
        ApplyStyleRunnable applyStyle = new ApplyStyleRunnable(styler, barStyle, scrimStyle, activity, decorView, 2);
        // Assumes the decor view is a ViewGroup; the cast throws otherwise.
        ViewGroup viewGroup = (ViewGroup) decorView;
        Iterator iterator = new ChildrenSequence(viewGroup).iterator();
        // Adds a hidden marker view unless one tagged with a styler is already present.
        while (true) {
            ChildIterator children = (ChildIterator) iterator;
            if (!children.hasNext()) {
                Context context = viewGroup.getContext();
                StyleHostView hostView = new StyleHostView(applyStyle, context);
                hostView.setTag(styler);
                // Visibility 8 is View.GONE, so the marker takes no space and draws nothing.
                hostView.setVisibility(8);
                hostView.setWillNotDraw(true);
                viewGroup.addView(hostView);
                break;
            } else if (((View) children.next()).getTag() instanceof WindowStyler) {
                break;
            }
        }
        // Runs now as well as being held by the marker view.
        applyStyle.run();
        Window window = activity.getWindow();
        window.getClass();
        styler.apply(window);
    }

    public static void applyEdgeToEdgeDefault(BaseActivity activity, BarStyle barStyle, int i) {
        // Bit 0 of i swaps the passed bar style for an all-zero style; the scrim style is always
        // the light and dark scrim pair.
        if ((i & 1) != 0) {
            barStyle = new BarStyle(0, 0, 0, new StyleLambda(12));
        }
        applyEdgeToEdge(activity, barStyle, new BarStyle(LIGHT_SCRIM, DARK_SCRIM, 0, new StyleLambda(12)));
    }
}
