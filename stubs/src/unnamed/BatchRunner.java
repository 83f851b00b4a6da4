package unnamed;

import com.optimizely.ab.event.internal.EventFactory;
import com.optimizely.ab.event.internal.UserEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the batch loop of Optimizely's BatchEventProcessor (private there): takes events
 * off the queue and dispatches them as one log event when the batch is full or the flush interval
 * has passed, until interrupted.
 */
public final class BatchRunner implements Runnable {
    public final EventBatcher batcher;

    public BatchRunner(EventBatcher batcher) {
        this.batcher = batcher;
    }

    @Override
    public void run() {
        List<UserEvent> batch = new ArrayList<>();
        long deadline = System.currentTimeMillis() + batcher.flushInterval;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Object event = batcher.queue.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                // Items that are not UserEvents are dropped, so flush and shutdown signals do
                // nothing here, unlike Optimizely's loop, and a batch still held at interrupt is
                // never sent.
                if (event instanceof UserEvent) {
                    batch.add((UserEvent) event);
                }
                if (batch.size() >= Math.max(1, batcher.batchSize) || System.currentTimeMillis() >= deadline) {
                    if (!batch.isEmpty()) {
                        try {
                            batcher.eventHandler.dispatchEvent(EventFactory.createLogEvent(new ArrayList<>(batch)));
                        } catch (Exception e) {
                            EventBatcher.LOGGER.error("Error dispatching event", e);
                        }
                        batch.clear();
                    }
                    deadline = System.currentTimeMillis() + batcher.flushInterval;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
