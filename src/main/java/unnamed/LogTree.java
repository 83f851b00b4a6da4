/*
 * Gates info and debug logging under the tag "App" on one flag; each call writes its whole
 * argument array through Arrays.toString.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's debug log. Its calls lost their message text, so each writes what it was given; the
 * log is on only in debuggable builds (StartupInitializer turns it on).
 */
public final class LogTree {
    /**
     * Volatile, so a value set during start-up is seen by threads that log later.
     */
    public static volatile boolean enabled;

    private LogTree() {
    }

    public static void log(Object... args) {
        if (enabled) {
            Log.i("App", Arrays.toString(args));
        }
    }

    public static void debug(Object... args) {
        if (enabled) {
            Log.d("App", Arrays.toString(args));
        }
    }
}
