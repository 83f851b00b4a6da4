/*
 * On its first broadcast, refreshes each AppInstance in AppInstance.INSTANCES while holding
 * AppInstance.LOCK, then unregisters itself through its stored context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class ShutdownReceiver extends BroadcastReceiver {
    public static final AtomicReference instance = new AtomicReference<>();

    // Strong reference to the context
    public final Context context;

    public ShutdownReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (AppInstance.LOCK) {
            for (AppInstance app : (Iterable<AppInstance>) AppInstance.INSTANCES.values()) {
                app.refresh();
            }
        }
        // Unregistering here makes this receiver handle one delivery only.
        this.context.unregisterReceiver(this);
    }
}
