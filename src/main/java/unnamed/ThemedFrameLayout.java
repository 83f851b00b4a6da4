/*
 * A FrameLayout with only the context constructor and no added behaviour.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public final class ThemedFrameLayout extends FrameLayout {
    public ThemedFrameLayout(Context context) {
        super(context);
    }
}
