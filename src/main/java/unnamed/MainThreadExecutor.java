/*
 * Runs tasks by posting them to an Android Handler. The int-only constructor uses the main
 * looper's handler, and the other constructor takes a handler from the caller. The kind decides
 * whether a failed post is ignored or reported.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class MainThreadExecutor implements Executor {

    public final int kind;

    public Handler handler;

    /**
     * Kind 1 skips creating a handler, so handler stays null; every other kind posts to the main
     * thread.
     */
    public MainThreadExecutor(int i) {
        this.kind = i;
        switch (i) {
            case 1:
                return;
            default:
                this.handler = new Handler(Looper.getMainLooper());
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Kinds 0, 1 and any other kind not listed drop the boolean from post, so a task the
        // handler refuses is lost without notice.
        switch (this.kind) {
            case 0:
                this.handler.post(runnable);
                return;
            case 1:
                this.handler.post(runnable);
                return;
            case 2:
                Handler handler = this.handler;
                // Handler.post returns false when the looper is quitting, and kinds 2 and 3 turn
                // that into a RejectedExecutionException.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            case 3:
                Handler handler2 = this.handler;
                if (!handler2.post(runnable)) {
                    throw new RejectedExecutionException(handler2 + " is shutting down");
                }
                return;
            default:
                this.handler.post(runnable);
                return;
        }
    }

    public MainThreadExecutor(Handler handler, int i) {
        this.kind = i;
        this.handler = handler;
    }
}
