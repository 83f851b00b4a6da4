package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Optimizely Android SDK (not served): the batch loop: takes events off the queue and sends them when
 * the batch is full or the flush interval has passed, until interrupted.
 */
public final class BatchRunner implements Runnable {
    public final EventBatcher batcher;

    public BatchRunner(EventBatcher batcher) {
        this.batcher = batcher;
    }

    @Override
    public void run() {
        List<Object> batch = new ArrayList<>();
        long deadline = System.currentTimeMillis() + batcher.flushInterval;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Object event = batcher.queue.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (event != null) {
                    batch.add(event);
                }
                if (batch.size() >= Math.max(1, batcher.batchSize) || System.currentTimeMillis() >= deadline) {
                    if (!batch.isEmpty()) {
                        batcher.sender.send(new ArrayList<>(batch));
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
