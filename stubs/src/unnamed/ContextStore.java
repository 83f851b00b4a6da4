package unnamed;

import android.content.Context;

/**
 * Stand-in for the Optimizely Android SDK (not served): the user context store. The id tells the stores of one merged
 * class apart.
 */
public final class ContextStore {
    public final Context context;
    public final int id;

    public ContextStore(Context context, int id) {
        this.context = context;
        this.id = id;
    }
}
