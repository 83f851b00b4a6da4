/*
 * As application lifecycle callbacks, it acts only when an activity is created, where it requests
 * portrait orientation unless built for a tablet; every other lifecycle event is ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Locks every screen to portrait on phones; tablets may rotate.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Fixed at construction, so a single instance never switches between phone and tablet
     * behaviour.
     */
    public final boolean isTablet;

    public ActivityCallbacks(boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!isTablet) {
            // This is set during creation, before the activity is first started.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The remaining lifecycle events need no action.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
