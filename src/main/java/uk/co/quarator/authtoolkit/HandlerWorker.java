/*
 * Implements CurrentThreadWorker with a Handler that updateCurrentThread replaces.
 */
package uk.co.quarator.authtoolkit;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the Looper of the thread that last called updateCurrentThread, or to the main Looper
 * when that thread has none.
 */
class HandlerWorker implements CurrentThreadWorker {
    /**
     * The field is volatile, so a post from another thread sees the handler set last. Until
     * updateCurrentThread runs, work goes to the main thread.
     */
    private volatile Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void updateCurrentThread() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
