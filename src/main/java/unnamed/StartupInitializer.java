/*
 * Turns LogTree on exactly when the application's FLAG_DEBUGGABLE bit is set; until this runs the
 * flag stays false and every log call is dropped.
 */
package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The start-up set-up App runs before anything logs: the debug log is on in debuggable builds.
 */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void initialize(Application application) {
        LogTree.enabled = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
