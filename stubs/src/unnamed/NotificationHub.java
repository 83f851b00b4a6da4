package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Optimizely Android SDK (not served): the notification center that listeners register with.
 */
public final class NotificationHub {
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
}
