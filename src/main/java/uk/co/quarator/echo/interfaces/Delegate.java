/*
 * Contract for one analytics back end receiving media and lifecycle calls, with its own
 * enable/disable switch, broker hookup and device ID.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

import uk.co.quarator.echo.Media;

public interface Delegate extends AVActions, LifecycleActions {

    void liveMediaUpdate(Media model, long currentPlayHead, long sessionTime);

    boolean requiresLabelCleansing();

    void setBroker(Broker broker);

    void liveEnrichmentFailed();

    void clearMedia();

    String getDeviceId();

    void enable();

    void disable();

    void start();

    void avUserActionEvent(String uiType, String action, long playPos, HashMap<String, String> labels);
}
