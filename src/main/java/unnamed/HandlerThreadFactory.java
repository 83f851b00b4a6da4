/*
 * Supplies a new, unstarted HandlerThread on each get call, named by ThreadNaming from the id and
 * a prefix chosen by threadType.
 */
package unnamed;

import android.os.HandlerThread;

public final class HandlerThreadFactory implements ValueSupplier {
    public final int threadType;
    public final int id;

    /**
     * The id comes first and the thread type second, the reverse of the field order.
     */
    public HandlerThreadFactory(int id, int threadType) {
        this.threadType = threadType;
        this.id = id;
    }

    @Override
    public final Object get() {
        int type = this.threadType;
        int index = this.id;
        switch (type) {
            // Type 0 picks the async adapter prefix; every other value falls through to the
            // queueing-thread prefix.
            case 0:
                return new HandlerThread(ThreadNaming.buildName(index, "ExoPlayer:MediaCodecAsyncAdapter:"));
            default:
                return new HandlerThread(ThreadNaming.buildName(index, "ExoPlayer:MediaCodecQueueingThread:"));
        }
    }
}
