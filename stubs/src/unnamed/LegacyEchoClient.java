package unnamed;

import java.util.Map;

/**
 * Stand-in for the oldest generation's Echo analytics client (App.mEchoClient; the analytics
 * library is not served and not rebuilt): the events that code sends. No client is set, so the
 * callers skip their analytics.
 */
public interface LegacyEchoClient {
    void appForegroundedEvent(Map<String, String> labels);

    void appBackgroundedEvent(Map<String, String> labels);

    void viewEvent(String pageName, Map<String, String> labels);

    void userActionEvent(String actionType, String actionName, Map<String, String> labels);
}
