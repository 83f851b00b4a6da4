package bbc.mobile.weather.echo;

import androidx.lifecycle.f_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.q_2;

public class BackgroundForegroundObserver_LifecycleAdapter implements f_2 {

    final BackgroundForegroundObserver observer;

    BackgroundForegroundObserver_LifecycleAdapter(BackgroundForegroundObserver observer) {
        this.observer = observer;
    }

    @Override
    public void a(k_2 owner, h_2.a_2 event, boolean onAny, q_2 logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == h_2.a_2.ON_START) {
            // With no logger, the callback always runs. With a logger, it runs only when logger.a
            // returns true for this method name.
            if (!hasLogger || logger.a("onForeground", 1)) {
                observer.onForeground();
            }
            return;
        }
        if (event == h_2.a_2.ON_STOP) {
            if (!hasLogger || logger.a("onBackground", 1)) {
                observer.onBackground();
            }
            return;
        }
    }
}
