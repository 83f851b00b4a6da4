package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Optimizely Android SDK (not served): the event dispatcher. Experiments are not rebuilt, so a batch is
 * counted and dropped.
 */
public final class EventSender {
    public final Context context;
    public final int id;
    public volatile int eventsDropped;

    public EventSender(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public void send(List<Object> batch) {
        eventsDropped += batch.size();
    }
}
