package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Optimizely Android SDK (not served): the batch event processor: events wait in a queue and are sent
 * in batches by a BatchRunner on the executor.
 */
public final class EventBatcher {
    public static final Logger LOGGER = LoggerFactory.getLogger(EventBatcher.class);
    public static final long DEFAULT_FLUSH_INTERVAL = 30000L;
    public static final long DEFAULT_TIMEOUT = 5000L;

    public final BlockingQueue<Object> queue;
    public final EventSender sender;
    public final int batchSize;
    public final long flushInterval;
    public final long timeoutMillis;
    public final ExecutorService executor;
    public final NotificationHub notificationHub;
    public final ReentrantLock lock = new ReentrantLock();
    public boolean started;
    public Future<?> future;

    public EventBatcher(BlockingQueue<Object> queue, EventSender sender, int batchSize, long flushInterval,
            long timeoutMillis, ExecutorService executor, NotificationHub notificationHub) {
        this.queue = queue;
        this.sender = sender;
        this.batchSize = batchSize;
        this.flushInterval = flushInterval;
        this.timeoutMillis = timeoutMillis;
        this.executor = executor;
        this.notificationHub = notificationHub;
    }
}
