/*
 * Reads the main looper thread's id once when the class loads, falling back to -1 if reading it
 * throws.
 */
package unnamed;

import android.os.Looper;

public abstract class MainThreadHolder {

    public static final long mainThreadId;

    static {
        long i = -1L;

        try {
            i = Looper.getMainLooper().getThread().getId();
        } catch(Exception ex) {
        }

        mainThreadId = i;
    }
}
