/*
 * Forwards app lifecycle changes to the Echo client. ON_START calls echo.start and ON_STOP calls
 * echo.stop, each with a new empty map, once this observer is added to a Lifecycle.
 */
package bbc.mobile.weather.echo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashMap;

import analytics.echo.client.library.api.Echo;

public final class BackgroundForegroundObserver implements LifecycleObserver {

    private final Echo echo;

    public BackgroundForegroundObserver(Echo echo) {
        this.echo = echo;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onBackground() {
        echo.stop(new HashMap<>());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onForeground() {
        echo.start(new HashMap<>());
    }
}
