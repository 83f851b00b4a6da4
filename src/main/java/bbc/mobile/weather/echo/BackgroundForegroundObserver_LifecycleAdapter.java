/*
 * Relays lifecycle events to a BackgroundForegroundObserver: ON_START calls onForeground, ON_STOP
 * calls onBackground, and every other event does nothing.
 */
package bbc.mobile.weather.echo;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BackgroundForegroundObserver_LifecycleAdapter implements GeneratedAdapter {

    final BackgroundForegroundObserver observer;

    BackgroundForegroundObserver_LifecycleAdapter(BackgroundForegroundObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the two specific events are mapped, so a call flagged onAny returns before any
        // dispatch.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the observer method runs only if approveCall approves it under that
            // name; with no logger, it always runs.
            if (!hasLogger || logger.approveCall("onForeground", 1)) {
                observer.onForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                observer.onBackground();
            }
            return;
        }
    }
}
