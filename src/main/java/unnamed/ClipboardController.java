/*
 * Keeps the context and the settings it was built with in public final fields and does nothing
 * else with them.
 */
package unnamed;

import android.content.Context;

/**
 * The notification repository: push messaging for the app, with the user's push setting.
 */
public final class ClipboardController {
    public final Context context;
    public final AppDependencies settings;

    public ClipboardController(Context context, AppDependencies settings) {
        this.context = context;
        this.settings = settings;
    }
}
