/*
 * Supplies an activity's window bounds as a Rect, with shared defaults exposed as Companion.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

public interface WindowBoundsProvider {
    WindowBoundsDefaults Companion = WindowBoundsDefaults.INSTANCE;

    Rect getWindowBounds(Activity activity);
}
