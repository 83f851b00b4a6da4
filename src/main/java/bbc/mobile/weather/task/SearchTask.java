package bbc.mobile.weather.task;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.GeoIdResultEvent;
import bbc.mobile.weather.event.SearchResultEvent;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.request.LocatorRequest;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Handles locator searches.
 */
public class SearchTask extends Task {
    private final String TAG = SearchTask.class.getSimpleName();
    private LocatorRequest mLocatorRequest;

    private SearchTask() {
    }

    public static SearchTask getInstance() {
        return SearchTask.InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        private static final SearchTask mInstance = new SearchTask();
    }


    /**
     * Called when the user searches for a location, executes a network request.
     *
     * @param locationQuery - name of the location to search for.
     */
    public void executeLocatorRequest(final String locationQuery) {
        // Services must be running before the cancel and cache calls below use mNetworkService.
        super.shouldStart();

        // New search - cancel previous request
        if (mLocatorRequest != null) {
            // Cancelling stops the earlier search from posting its result after the new search has
            // begun.
            mNetworkService.cancel(mLocatorRequest);
        }

        if (shouldLocatorRequestStart()) {
            // Create locator request

            if (matchesPostcodeRegex(locationQuery)) {
                mLocatorRequest = new LocatorRequest(Locator.Lookup.POSTCODE, locationQuery);
            } else {
                mLocatorRequest = new LocatorRequest(Locator.Lookup.LOCATION, locationQuery);
            }
            mLocatorRequest.useDefaultRetryPolicy();
            // The cache key is the raw query, so "London" and "london" are cached separately. The
            // long literal keeps the hours-to-milliseconds product from overflowing int: 24 hours
            // gives 86,400,000 ms.
            mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(mLocatorRequest,
                    locationQuery,
                    App.getConfig().getSettings().getGeoLookupCacheHours() * 3600000L,
                    mRequestListener);
        }
    }

    /**
     * Looks up the given geo ID and posts the result on the event bus.
     *
     * @param locationQuery - geo ID to look up, or "home" to navigate to the home page.
     * @param forecastDay   - day to be shown
     */
    public void executeGeoIdRequest(final String locationQuery, final int forecastDay) {
        // Services must be running before mNetworkService is used below.
        super.shouldStart();

        if (shouldGeoIdRequestStart()) {
            RequestListener<Locator> requestListener = new RequestListener<Locator>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Logger.w(TAG, "GEO_ID FAILURE with message: " + spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(final Locator locator) {
                    // A null locator is only logged and no event is posted.
                    if (locator == null) {
                        Logger.w(TAG, "GEO_ID FAILURE as object is NULL.");
                    } else {
                        // Posted sticky so a subscriber that registers after the lookup finishes
                        // still receives the result.
                        EventBus.getDefault().postSticky(new GeoIdResultEvent(locator, forecastDay));
                    }
                }
            };

            // "home" is a reserved query handled without any network call. A null query throws
            // here.
            if (!locationQuery.equals("home")) {
                // The geo ID is looked up with the POSTCODE lookup type and cached under the ID
                // itself.
                mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(new LocatorRequest(Locator.Lookup.POSTCODE,
                                locationQuery),
                        locationQuery,
                        3600000L * App.getConfig().getSettings().getGeoLookupCacheHours(),
                        requestListener);
            } else {
                EventBus.getDefault().postSticky(new GeoIdResultEvent(GeoIdResultEvent.Type.NAVIGATE_TO_HOME_PAGE));
            }
        }
    }

    /**
     * This defines the search rules which means if the users search request doesn't match this
     * regular expression, it should revert back to traditional location search.
     *
     * @param query - the users search request
     * @return true if the query is a UK outcode or full postcode
     */
    public boolean matchesPostcodeRegex(final String query) {
        // GIR 0AA, A9 9AA, A9A 9AA, A99 9AA, AA9 A9A, AA9 9AA, AA99 9AA, A9A 9AA, AA9A 9AA.
        // Or lowercase -  same rules

        // Outcode or full postcode
        if (query.toUpperCase(Locale.UK).matches("GIR 0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]|[A-HK-Y][0-9]([0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW])") ||
                query.toUpperCase(Locale.UK).matches("(GIR 0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]|[A-HK-Y][0-9]([0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW]) *[0-9][ABD-HJLNP-UW-Z]{2})")) {

            // Upper-casing with Locale.UK lets lowercase input match. matches() needs the whole
            // string to match, so leading or trailing spaces fail. The first pattern accepts an
            // outcode alone ("SW1A"). The second accepts a full postcode with any number of spaces
            // before the inward code ("sw1a1aa", "SW1A  1AA"). A null query throws.
            return true;
        }

        return false;
    }

    /**
     * RequestListener for Locator retrieval is registered upon creation.
     * When the request completes, we either dispatch a success event, or a location
     * not found/timeout event.
     */
    private RequestListener<Locator> mRequestListener = new RequestListener<Locator>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Logger.d(TAG, "Locator Request FAILURE with message: " + spiceException.getMessage());
            // Every failure, not only a timeout, is reported as TIMEOUT.
            EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.TIMEOUT));
        }

        @Override
        public void onRequestSuccess(final Locator locator) {
            if (locator == null) {
                // No SearchResultEvent is posted for a null result.
                Logger.d(TAG, "Locator Request FAILURE as object is NULL.");
            } else {

                Logger.d(TAG, "Locator Request SUCCESS.");

                // An empty result is still a successful response, but it is reported as
                // NO_LOCATIONS_FOUND.
                if (locator.getSize() == 0) {
                    EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.NO_LOCATIONS_FOUND));
                } else {
                    EventBus.getDefault().post(new SearchResultEvent(locator));
                }
            }
        }
    };

    /**
     * Checks to see if we should be starting this request.  We check for connectivity,
     * and other preferences, such as the "location search" being enabled. If an error
     * occurs, we post the corresponding error code back on the event bus to be handled.
     *
     * @return true if all looks ok, false otherwise.
     */
    private boolean shouldLocatorRequestStart() {

        // Checks run in this order and only the first failure is posted. With no network, for
        // example, a disabled location search is never reported.
        boolean status = false;

        if (!NetworkConnectivity.getInstance().isConnectionAvailable()) {
            EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.NETWORK_ERROR));
        } else if (!App.getConfig().getSettings().allowLocationSearch()) {
            EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.ALLOW_LOCATION_SEARCH_SET_TO_FALSE));
        } else if (!App.getConfig().getSettings().allowWeatherRequests()) {
            EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.ALLOW_WEATHER_REQUESTS_SET_TO_FALSE));
        } else if (App.getConfig().getStatus().isAppSuspended()) {
            EventBus.getDefault().post(new SearchResultEvent(SearchResultEvent.Type.APP_IS_SUSPENDED));
        } else {
            status = true;
        }

        return status;
    }

    /**
     * Checks to see if we should be starting this request.  We check for connectivity,
     * and other preferences, such as the "location search" being enabled. If a check
     * fails, the reason is logged.
     *
     * @return true if all looks ok, false otherwise.
     */
    private boolean shouldGeoIdRequestStart() {

        // Unlike the locator check, this posts no event and does not consult allowWeatherRequests.
        // Failures are only logged.
        boolean status = false;

        if (!NetworkConnectivity.getInstance().isConnectionAvailable()) {
            Logger.d(TAG, "GEO_ID network not available.");
        } else if (!App.getConfig().getSettings().allowLocationSearch()) {
            Logger.d(TAG, "GEO_ID location search not available.");
        } else if (App.getConfig().getStatus().isAppSuspended()) {
            Logger.d(TAG, "Application is suspended.");
        } else {
            status = true;
        }

        return status;
    }
}
