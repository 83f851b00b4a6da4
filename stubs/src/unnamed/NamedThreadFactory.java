package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Optimizely Android SDK (not served): the event processor's thread factory: daemon threads from the
 * given factory. The id tells the factories of one merged class apart.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int id;
    public final ThreadFactory threadFactory;

    public NamedThreadFactory(int id, ThreadFactory threadFactory) {
        this.id = id;
        this.threadFactory = threadFactory;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = threadFactory.newThread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
