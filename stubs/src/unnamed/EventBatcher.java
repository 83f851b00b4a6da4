package unnamed;

import com.optimizely.ab.event.EventHandler;
import com.optimizely.ab.event.EventProcessor;
import com.optimizely.ab.event.internal.UserEvent;
import com.optimizely.ab.notification.NotificationCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Optimizely's BatchEventProcessor, whose state App sets up itself (its fields are not
 * public): events wait in a queue and a BatchRunner on the executor hands them to the event handler
 * in batches.
 */
public final class EventBatcher implements EventProcessor {
    public static final Logger LOGGER = LoggerFactory.getLogger(EventBatcher.class);
    public static final long DEFAULT_FLUSH_INTERVAL = 30000L;
    public static final long DEFAULT_TIMEOUT = 5000L;

    public final BlockingQueue<Object> queue;
    public final EventHandler eventHandler;
    public final int batchSize;
    public final long flushInterval;
    public final long timeoutMillis;
    public final ExecutorService executor;
    public final NotificationCenter notificationCenter;
    public final ReentrantLock lock = new ReentrantLock();
    public boolean started;
    public Future<?> future;

    public EventBatcher(BlockingQueue<Object> queue, EventHandler eventHandler, int batchSize, long flushInterval,
            long timeoutMillis, ExecutorService executor, NotificationCenter notificationCenter) {
        this.queue = queue;
        this.eventHandler = eventHandler;
        this.batchSize = batchSize;
        this.flushInterval = flushInterval;
        this.timeoutMillis = timeoutMillis;
        this.executor = executor;
        this.notificationCenter = notificationCenter;
    }

    @Override
    public void process(UserEvent userEvent) {
        // No executor-shutdown check comes first here, unlike Optimizely's process, which drops
        // the event with a warning once its executor is shut down.
        if (!queue.offer(userEvent)) {
            LOGGER.warn("Payload not accepted by the queue. Current size: {}", queue.size());
        }
    }
}
