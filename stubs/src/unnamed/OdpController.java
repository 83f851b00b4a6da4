package unnamed;

/**
 * Stand-in for the Optimizely Android SDK (not served): the ODP manager over its segment and event managers.
 */
public final class OdpController {
    public final OdpSegmentStore segmentStore;
    public final OdpEventQueue eventQueue;

    public OdpController(OdpSegmentStore segmentStore, OdpEventQueue eventQueue) {
        this.segmentStore = segmentStore;
        this.eventQueue = eventQueue;
    }
}
