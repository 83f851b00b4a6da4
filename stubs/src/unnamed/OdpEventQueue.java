package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Optimizely Android SDK (not served): the ODP event manager, with the data and identifiers added to
 * every event.
 */
public final class OdpEventQueue {
    public final OdpSettings settings;
    public Map<String, Object> commonData = Collections.emptyMap();
    public Map<String, Object> commonIdentifiers = Collections.emptyMap();

    public OdpEventQueue(OdpSettings settings) {
        this.settings = settings;
    }
}
