/*
 * Holds one process-wide event dispatcher. It is created lazily with delivery on the Android main
 * thread, or replaced by one that runs listeners at once on the posting thread.
 */
package uk.co.quarator.iDAuth;

import android.os.Handler;
import android.os.Looper;

public class AuthorizationEventDispatcherSingleton {

    private static AuthorizationEventDispatcher mInstance;

    public static AuthorizationEventDispatcher getInstance() {
        if(mInstance == null) {
            // Created on first use, so code that never calls createInstanceWithAnyThreadDispatch
            // gets main-thread delivery.
            mInstance = createInstanceWithMainThreadDispatch();
        }
        return mInstance;
    }

    public static void createInstanceWithAnyThreadDispatch() {
        // Replaces any existing instance, so listeners added to the old one are no longer called;
        // call it before adding listeners.
        mInstance = new AuthorizationEventDispatcher(
                new AuthorizationEventDispatcher.ThreadEventPoster() {
                    @Override
                    public void post(Runnable eventDispatchRunner) {
                        eventDispatchRunner.run();
                    }
                }
        );
    }

    private static AuthorizationEventDispatcher createInstanceWithMainThreadDispatch() {
        return new AuthorizationEventDispatcher(
                new AuthorizationEventDispatcher.ThreadEventPoster() {

                    // Bound to the main looper, so each event's listener loop runs later on the
                    // main thread, not inside the posting call.
                    Handler mHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void post(Runnable eventDispatchRunner) {
                        mHandler.post(eventDispatchRunner);
                    }
                }
        );
    }
}
