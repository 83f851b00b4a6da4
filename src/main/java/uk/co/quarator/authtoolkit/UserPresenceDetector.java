/*
 * Counts started activities through the application's lifecycle callbacks, which the constructor
 * registers. When the count goes from 0 to 1, every foreground listener is told; when it goes from
 * 1 to 0, every background listener is told. Other changes in the count are silent.
 */
package uk.co.quarator.authtoolkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
class UserPresenceDetector implements Application.ActivityLifecycleCallbacks {
    interface ForegroundListener {
        void didEnterForeground();
    }

    interface BackgroundListener {
        void didEnterBackground();
    }

    /**
     * Copy-on-write lists let a listener be added even while the lists are being walked.
     */
    private final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    /**
     * Read and changed only in lifecycle callbacks, which the platform delivers on the main
     * thread.
     */
    private int startedActivities;

    /**
     * The context's application context must be an Application, or the cast fails.
     */
    UserPresenceDetector(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    void addBackgroundListeners(BackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // For example: A starts (count 1, foreground). A opens B, whose start comes before A's
        // stop (count 2). A stops (count 1) with no background event. B stops (count 0,
        // background).
        if (startedActivities++ == 0) {
            for (ForegroundListener listener : foregroundListeners) {
                listener.didEnterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below 0 when a stop arrives for an activity that
        // started before registration.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (BackgroundListener listener : backgroundListeners) {
                listener.didEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
