package bbc.mobile.weather.util;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.signin.WeatherEchoFactory;

import java.util.HashMap;
import java.util.Locale;

import uk.co.quarator.echo.EchoClient;

/**
 * Functionality to handle Android Echo
 */
public class AnalyticsUtil {

    /* ------------------------------------------------------------------------
     * Constants
     * ---------------------------------------------------------------------*/

    private static final String TAG = AnalyticsUtil.class.getSimpleName();

    /* ------------------------------------------------------------------------
     * Private properties
     * ---------------------------------------------------------------------*/

    /** The number of foregrounded UI components that were resumed but aren't yet paused */
    private int mAppForegroundedEvents = 0;

    /** Prevents events occurring before the page view */
    private boolean mHasPageViewEventOccurred;

    /**
     * toString yields "true" or "false", so a constant can be passed straight in as a label value.
     * For example, YES gives "true".
     */
    public enum RealUserMonitoring {

        YES(true),
        NO(false);

        private boolean mRumEnabled;

        RealUserMonitoring(boolean rumEnabled) {

            mRumEnabled = rumEnabled;
        }

        @Override
        public String toString() {

            return String.valueOf(mRumEnabled);
        }
    }

    public enum BarbMonitoring {

        YES(true),
        NO(false);

        private boolean mBarbEnabled;

        BarbMonitoring(boolean barbEnabled) {

            mBarbEnabled = barbEnabled;
        }

        @Override
        public String toString() {

            return String.valueOf(mBarbEnabled);
        }
    }

    /* ------------------------------------------------------------------------
     * Public constructors
     * ---------------------------------------------------------------------*/

    /**
     * Enables or disables the Echo client, if one is available
     *
     * @param enable a boolean to enable/disable Echo
     */
    public AnalyticsUtil(boolean enable) {

        // Without an Echo client the enable flag is ignored.
        if (getEchoClient() != null) {

            if (enable) {

                getEchoClient().enable();
            } else {

                getEchoClient().disable();
            }
        }
    }

    /**
     * Registers when the app has come to the foreground
     */
    public void registerAppForegrounded() {

        // The counter only moves while Echo is enabled. Components resumed while it is disabled
        // are never counted, so later pauses can drive it below zero.
        if (isEchoClientEnabled()) {

            /** Only the first foregrounded component sends the event **/
            mAppForegroundedEvents = mAppForegroundedEvents + 1;
            // Example: two components resume, so the counter goes 1 then 2 and only the first
            // sends the event. Because the check is <= 1 rather than == 1, a counter already at -1
            // that rises to 0 also sends.
            if (mAppForegroundedEvents <= 1) {

                try {

                    getEchoClient().appForegrounded(new HashMap<String, String>());
                    Logger.i(TAG, "appForegrounded");

                } catch (IllegalStateException ex) {

                    Logger.e(TAG, "Error in analytics foregrounding: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Registers when the app has been backgrounded
     */
    public void registerAppBackgrounded() {

        if (isEchoClientEnabled()) {

            /** Only send the event once no foregrounded components remain **/
            mAppForegroundedEvents = mAppForegroundedEvents - 1;
            // Example: counter 2 drops to 1, and nothing is sent. At 0 the event is sent and the
            // cache flushed. Any further unmatched call takes it to -1 and sends again.
            if (mAppForegroundedEvents <= 0) {

                try {

                    getEchoClient().appBackgrounded(new HashMap<String, String>());
                    Logger.i(TAG, "appBackgrounded");

                } catch (IllegalStateException ex) {

                    Logger.e(TAG, "Error in analytics backgrounding: " + ex.getMessage());
                }

                // The cache is flushed only when the last foregrounded component goes away, after
                // the backgrounded event.
                sendCachedAnalyticsEvents();
            }
        }
    }

    /**
     * Send cached analytics events if they have already been generated on the device
     */
    public void sendCachedAnalyticsEvents() {

        if (isEchoClientEnabled()) {

            Logger.d(TAG, "Flushing analytics cache");
            getEchoClient().flushCache();
        }
    }

    /**
     * Records a widget page view for a Cached Location item
     *
     * @param recentLocation the item for which we are recording a page view
     * @param index          the item position in the list
     * @return whether or not the page view occurred
     */
    public boolean recordWidgetAnalyticsPageView(CachedRecentLocation recentLocation, int index) {

        // Index 0 is recorded under the fixed user_location page name, without the location's own
        // details.
        if (recentLocation.isEmpty()) {

            return false;
        } else if (index == 0) {

            return recordAnalyticsPageView("weather.forecast.user_location.appwidget.page", null);
        }

        return recordWidgetAnalyticsPageView(recentLocation.getCountryCode(),
                recentLocation.getContainer(), recentLocation.getName(), recentLocation.getCacheKey());
    }

    /**
     * Records a widget page view for a Persisted Location item
     *
     * @param location the item for which we are recording a page view
     * @return whether or not the page view occurred
     */
    public boolean recordWidgetAnalyticsPageView(PersistedRecentLocation location) {

        if (!location.containsValidData()) {

            return false;
        } else if (location.getPosition() == 0) {

            // Position 0 maps to the same user_location page as index 0 in the cached-location
            // variant.
            return recordAnalyticsPageView("weather.forecast.user_location.appwidget.page", null);
        }

        return recordWidgetAnalyticsPageView(location.getLocationCountryId(), location.getLocationContainer(),
                location.getForecast().getLocationName(), location.getForecast().getGeoId());
    }

    /**
     * Records a widget page view, passing all the relevant data.
     *
     * @param countryCode the country code of the item
     * @param container   regional container where the location is
     * @param name        the name of the item
     * @param key         the GeonameId/cacheKey of the item
     * @return whether or not the page view occurred
     */
    public boolean recordWidgetAnalyticsPageView(String countryCode, String container, String name, String key) {

        // The four values fill the template slots in order: country code, container, name, key.
        String pageName = TextUtil.getInstance().buildPageName(
                "weather.forecast.%1$s.%2$s.%3$s.%4$s.appwidget.page", countryCode, container, name, key);

        return recordAnalyticsPageView(pageName, null);
    }

    /**
     * Records a widget page view with dynamic labels, passing all the relevant data.
     *
     * @param recentLocation the location item for which we want to record a page view
     * @param dynamicLabels  a {@link HashMap} of additional key/value pairs to use as Dynamic Labels
     * @return whether or not the page view occurred
     */
    public boolean recordWidgetAnalyticsPageView(CachedRecentLocation recentLocation, HashMap<String, String> dynamicLabels) {

        // There is no index check here, so even the first item is recorded under its own details,
        // not as user_location.
        if (recentLocation.isEmpty()) {

            return false;
        }

        return recordWidgetAnalyticsPageView(recentLocation.getCountryCode(), recentLocation.getContainer(),
                recentLocation.getName(), recentLocation.getCacheKey(), dynamicLabels);
    }

    /**
     * Records a widget page view with dynamic labels, passing all the relevant data.
     *
     * @param countryCode   the country code of the item
     * @param container     regional container where the location is
     * @param name          the name to use for the item
     * @param key           the GeonameId/cacheKey of the item
     * @param dynamicLabels a {@link HashMap} of additional key/value pairs to use as Dynamic Labels
     * @return whether or not the page view occurred
     */
    public boolean recordWidgetAnalyticsPageView(String countryCode, String container, String name, String key,
                                                 HashMap<String, String> dynamicLabels) {

        String pageName = TextUtil.getInstance().buildPageName(
                "weather.forecast.%1$s.%2$s.%3$s.%4$s.appwidget.page", countryCode, container, name, key);

        return recordAnalyticsPageView(pageName, dynamicLabels);
    }

    /**
     * Records an app page view for a cached location, passing all the relevant data.
     *
     * @param recentLocation the location item for which we want to record a page view
     * @param index          the index of the cached location in its parent list
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(CachedRecentLocation recentLocation, int index) {

        if (recentLocation.isEmpty()) {

            return false;
        } else if (index == 0) {

            // As in the widget variant, index 0 is recorded under the fixed user_location page
            // name.
            return recordAnalyticsPageView("weather.forecast.user_location.page", null);
        }

        return recordAnalyticsPageView(recentLocation.getCountryCode(), recentLocation.getContainer(),
                recentLocation.getName(), recentLocation.getCacheKey());
    }

    /**
     * Records an app page view, passing all the relevant data.
     *
     * @param countryCode the country code of the item
     * @param container   regional container where the location is
     * @param name        the name to use for the item
     * @param key         the GeonameId/cacheKey of the item
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(String countryCode, String container, String name, String key) {

        String pageName = TextUtil.getInstance().buildPageName(
                "weather.forecast.%1$s.%2$s.%3$s.%4$s.page", countryCode, container, name, key);

        return recordAnalyticsPageView(pageName, null);
    }

    /**
     * Records an app page view for a cached location with dynamic labels
     *
     * @param recentLocation the location item for which we want to record a page view
     * @param dynamicLabels  a {@link HashMap} of additional key/value pairs to use as Dynamic Labels
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(CachedRecentLocation recentLocation, HashMap<String, String> dynamicLabels) {

        if (recentLocation.isEmpty()) {

            return false;
        }

        return recordAnalyticsPageView(recentLocation.getCountryCode(), recentLocation.getContainer(),
                recentLocation.getName(), recentLocation.getCacheKey(), dynamicLabels);
    }

    /**
     * Records an app page view with dynamic labels, passing all the relevant data
     *
     * @param countryCode   the country code of the item
     * @param container     regional container where the location is
     * @param name          the name to use for the item
     * @param key           the GeonameId/cacheKey of the item
     * @param dynamicLabels a {@link HashMap} of additional key/value pairs to use as Dynamic Labels
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(String countryCode, String container, String name, String key,
                                           HashMap<String, String> dynamicLabels) {

        String pageName = TextUtil.getInstance().buildPageName(
                "weather.forecast.%1$s.%2$s.%3$s.%4$s.page", countryCode, container, name, key);

        return recordAnalyticsPageView(pageName, dynamicLabels);
    }

    /**
     * Records a page view for a displayed warning
     *
     * @param warnings the Warnings object associated with the page view
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(Warnings warnings) {

        boolean success = false;
        // With no warnings issued, nothing is sent and false is returned, even when Echo is
        // enabled.
        if (warnings.warningsIssued()) {

            String pageView = String.format("weather.warnings.%1$s.%2$s.page",
                    TextUtil.getInstance().getPageViewSanitisedItem(warnings.getRegion()),
                    TextUtil.getInstance().getPageViewSanitisedItem(warnings.getSubRegion()));

            success = recordAnalyticsPageView(pageView, null);
        }

        return success;
    }

    /**
     * Record an analytics event with no dynamic labels
     *
     * @param eventName  the name of the event being recorded
     * @param objectName the object being acted upon, which can be some type of attribute
     * @return whether or not the event has been recorded
     */
    public boolean recordAnalyticsEvent(String eventName, String objectName) {

        return recordAnalyticsEvent(eventName, objectName, null);
    }

    /**
     * Record an analytics event with dynamic labels
     *
     * @param eventName     the name of the event being recorded
     * @param objectName    the object being acted upon, which can be some type of attribute
     * @param dynamicLabels the dynamic label key/values to send with the event
     * @return whether or not the event has been recorded
     */
    public boolean recordAnalyticsEvent(String eventName, String objectName, HashMap<String, String> dynamicLabels) {

        boolean success = false;

        // User action events need three things: Echo enabled, the app alive, and an earlier page
        // view on this instance. Page views do not check whether the app is alive.
        if (isEchoClientEnabled() && App.getConfig().getStatus().isAppAlive()) {

            if (mHasPageViewEventOccurred) {

                Logger.d(TAG, "Recording analytics event: actionType=" + eventName + " actionName=" + objectName);
                // Both names are sent in lower case.
                getEchoClient().userActionEvent(eventName.toLowerCase(Locale.UK), objectName.toLowerCase(), dynamicLabels);
                success = true;

            } else {

                Logger.d(TAG, "Recording analytics event: event attempted before page view occurred");
            }
        }
        return success;
    }

    /**
     * Records a page view for the page name
     *
     * @param pageName      the page to be recorded
     * @param dynamicLabels any @Nullable dynamic label key / value pairs to send with the event
     * @return whether or not the page view occurred
     */
    public boolean recordAnalyticsPageView(String pageName, HashMap<String, String> dynamicLabels) {

        boolean success = false;
        if (isEchoClientEnabled()) {

            Logger.d(TAG, "Recording analytics page view: " + pageName);
            // The flag below is set only when Echo is enabled. Nothing in this class ever clears
            // it.
            getEchoClient().viewEvent(pageName, dynamicLabels);

            /** Only send analytics events once a page view event has occurred */
            mHasPageViewEventOccurred = true;
            success = true;
        }
        return success;
    }

    /**
     * Convenience method to determine whether the app analytics have been enabled
     *
     * @return whether or not Echo is enabled
     */
    public boolean isEchoClientEnabled() {

        return getEchoClient() != null && getEchoClient().isEnabled();
    }

    /**
     * Determines whether or not a page view event has occurred
     *
     * @return whether or not a page view event has occurred
     */
    public boolean hasPageViewEventOccurred() {

        return mHasPageViewEventOccurred;
    }

    /**
     * Has no effect while Echo is disabled or absent.
     */
    public void updateLabel(String key, String value) {

        if (isEchoClientEnabled()) {

            getEchoClient().addLabel(key, value);
        }
    }

    /**
     * Returns an {@link EchoClient} instance
     *
     * @return the {@link EchoClient} to be used for sending analytics events around the app
     */
    public EchoClient getEchoClient() {

        // Nothing is cached here. Each call asks the factory again, so every enabled check
        // reflects whatever client it currently returns.
        return WeatherEchoFactory.getEchoClient();
    }
}
