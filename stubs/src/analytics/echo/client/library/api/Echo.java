package analytics.echo.client.library.api;

import java.util.Map;

/**
 * Stand-in for the Echo analytics client's API (analytics.echo.client.library), which no registry
 * serves. Analytics is not rebuilt: only the members the app calls, doing nothing.
 */
public interface Echo {

    /** The app came to the foreground. */
    void start(Map<String, String> labels);

    /** The app went to the background. */
    void stop(Map<String, String> labels);
}
