/*
 * Runs a BackgroundTask as a Runnable and delivers results to the Android main thread. The
 * constructor pairs the poster with a WorkerFuture built around a TaskCallable. postResult posts
 * each result through one Handler on the main looper, which all instances share and which is
 * created on first use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MainThreadPoster implements Runnable {

    public static Handler mainHandler;
    public final BackgroundTask task;
    public final WorkerFuture dispatcher;
    public final AtomicBoolean started;
    public final AtomicBoolean finished;
    public volatile int state;

    public MainThreadPoster(BackgroundTask task) {
        this.task = task;
        this.state = 1;
        this.started = new AtomicBoolean();
        this.finished = new AtomicBoolean();
        TaskCallable provider = new TaskCallable(1, this);
        this.dispatcher = new WorkerFuture(this, provider);
    }

    public final void postResult(Object result) {
        Handler handler;
        // Locking on the class means only one shared Handler is created, even when several threads
        // post their first results at the same time.
        synchronized (MainThreadPoster.class) {
            handler = mainHandler;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                mainHandler = handler;
            }
        }
        handler.post(new DeferredRunnable(12, this, result));
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}
