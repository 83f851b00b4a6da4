package bbc.mobile.weather.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.task.SearchTask;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This abstract activity routes launching intents (view deep links and NFC pushes) and keeps one
 * App Indexing view action for the location being shown. Subclasses supply the shown position and
 * how an incoming location is added.
 */
public abstract class IntentActivity extends BaseActivity {

    private static final String TAG = IntentActivity.class.getSimpleName();
    /**
     * These fields are static, so they are shared by every instance and outlive activity
     * recreation. In mCurrentAppIndexingPosition, INVALID_POSITION means no view action is active.
     */
    protected static Intent mNfcAction = null;
    protected static boolean mFollowingDeepLink = false;
    protected static int mCurrentAppIndexingPosition = Constants.INVALID_POSITION;

    // Google App Indexing
    private GoogleApiClient mGoogleApiClient;

    /**
     * When processDeepLink finds no data string, the result keeps null and INVALID_POSITION.
     */
    public static class DeeplinkProcessingResult {

        private String mLocationId = null;
        private int mForecastDayToShow = Constants.INVALID_POSITION;

        public String getLocationId() {
            return mLocationId;
        }

        public int getForecastDayToShow() {
            return mForecastDayToShow;
        }

        public void setLocationId(final String locationId) {
            mLocationId = locationId;
        }

        public void setForecastDayToShow(final int forecastDayToShow) {
            mForecastDayToShow = forecastDayToShow;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics setting is read at every start, so switching analytics off disconnects the
        // client on the next start.
        initialiseGoogleApiClient();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The launching intent goes through onNewIntent, so the first launch and later
        // re-deliveries are handled identically. It runs after the subclass's onCreate, once the
        // views that an incoming location is added to exist.
        onNewIntent(getIntent());
    }

    @Override
    protected void onStop() {
        // The view action must be ended before the client disconnects, because ending it goes
        // through the client. The position is then reset so a later start or stop doesn't end the
        // same action twice.
        endAppIndexingAction(mCurrentAppIndexingPosition);
        mCurrentAppIndexingPosition = Constants.INVALID_POSITION;
        shouldDisconnectGoogleApiClient();
        super.onStop();
    }

    @Override
    public Uri getReferrer() {
        // Below API 22 the referrer is read from the intent extras instead.
        return (Build.VERSION.SDK_INT >= 22) ? super.getReferrer() : getReferrerCompatible();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // This is cleared before inspecting the new intent, so an NFC or unrelated intent never
        // inherits the flag from an earlier deep link.
        super.onNewIntent(intent);

        // reset state whenever we get a new intent launching the activity
        mFollowingDeepLink = false;
        // check if we have an intent
        if (intent != null) {
            // check what the intent is: a deep link or an NFC intent
            if (intent.getAction() != null) {
                // Only ACTION_VIEW and ACTION_NDEF_DISCOVERED are handled. Other actions leave the
                // deep link flag false.
                switch (intent.getAction()) {
                    case Intent.ACTION_VIEW: {
                        mFollowingDeepLink = true;
                        processDeepLink(intent);
                        break;
                    }
                    case NfcAdapter.ACTION_NDEF_DISCOVERED: processNFC(intent);
                }
            }
        }
    }

    private void shouldConnectGoogleApiClient() {
        // Connect is skipped while connected or mid-connection, to avoid issuing it twice.
        if (!getGoogleApiClient().isConnected() && !getGoogleApiClient().isConnecting()) {
            Logger.i(TAG, "Connecting Google app indexing client.");
            getGoogleApiClient().connect();
        }
    }

    private void shouldDisconnectGoogleApiClient() {
        if (getGoogleApiClient().isConnected()) {
            Logger.i(TAG, "Disconnecting Google app indexing client.");
            getGoogleApiClient().disconnect();
        }
    }

    /**
     * The client is built lazily once per instance and reused for connect, disconnect, start and
     * end.
     */
    protected GoogleApiClient getGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        }
        return mGoogleApiClient;
    }

    /**
     * This only registers on API 16 or later when the device has an NFC adapter. The callback
     * builds the message at push time, so it reflects the location shown at that moment.
     */
    @TargetApi(16)
    protected void registerNfcAdapter() {
        if (App.SUPPORTS_API_16_JELLY_BEAN) {
            // check the device supports NFC
            if (((getSystemService(NFC_SERVICE) != null)) && (NfcAdapter.getDefaultAdapter(getApplicationContext()) != null)) {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

                NfcAdapter.CreateNdefMessageCallback callback = new NfcAdapter.CreateNdefMessageCallback() {
                    @Override
                    @TargetApi(16)
                    public NdefMessage createNdefMessage(final NfcEvent event) {
                        // build the record containing the current location details
                        final CachedRecentLocation cachedRecentLocation =
                                App.getRecentLocations().at(getCurrentPosition());
                        // The payload is cacheKey::name::container::countryCode, which is the
                        // layout processNFC splits back apart. None of the fields may contain "::"
                        // themselves, or the receiving side sees the values at shifted positions.
                        final String record = cachedRecentLocation.getCacheKey() + "::"
                                + cachedRecentLocation.getName() + "::"
                                + cachedRecentLocation.getContainer() + "::"
                                + cachedRecentLocation.getCountryCode();
                        // NDEF record containing the contents of the weather share intent
                        NdefMessage msg = new NdefMessage(
                                new NdefRecord[]{
                                        NdefRecord.createMime("application/vnd.bbc.mobile.weather", record.getBytes()),
                                        NdefRecord.createApplicationRecord("bbc.mobile.weather"),
                                }
                        );
                        return msg;
                    }
                };
                // Set the NDEF push message
                mNfcAdapter.setNdefPushMessageCallback(callback, this);
            }
        }
    }

    /**
     * This only takes effect in debug builds, from launch extras. The presence of a key matters,
     * not its value.
     */
    protected void registerCucumberHook() {
        // add cucumber hook
        if (App.DEBUG) {
            final Bundle extras;
            if (getIntent() != null) {
                extras = getIntent().getExtras();
            } else {
                extras = null;
            }
            if (extras != null) {
                // check we are in Cucumber mode
                App.CUCUMBER_MODE = extras.containsKey("running_from_cucumber");
                if (App.CUCUMBER_MODE) {
                    Logger.i(TAG, "Going into Cucumber mode.");
                }
                // check if we disable flood warning prompts
                App.CUCUMBER_DISABLE_INTIAL_PROMPTS = App.CUCUMBER_MODE &&
                        !extras.containsKey("uk_flood_warnings");
                // log notification
                if (App.CUCUMBER_DISABLE_INTIAL_PROMPTS) {
                    Logger.i(TAG, "Disabling UK flood warnings settings alert dialog.");
                }
                // check if we forcibly set the current location detector value
                App.CUCUMBER_CURRENT_LOCATION = (extras.containsKey("current_location_id")) ?
                        extras.getString("current_location_id") : "";
                // if we are running from cucumber
                if (App.CUCUMBER_MODE) {
                    // ensure that automatic location is allowed
                    PreferenceUtil.getInstance().setBooleanDefaultSharedPreference(
                            "PrefsAllowAutoLocation", true);
                }
            }
        }
    }

    /**
     * Initiated from {@code onNewIntent}.
     * Called so we can handle an NFC Intent.
     *
     * @param intent an Intent instance sending a Weather NFC string.
     */
    public void processNFC(final Intent intent) {
        // save the intent
        mNfcAction = intent;
        // Android 4.1+
        if (App.SUPPORTS_API_16_JELLY_BEAN && mNfcAction != null) {
            // The intent is consumed once: mNfcAction is cleared right after its messages are
            // read. Only the first record of the first message is parsed.
            Parcelable[] rawMessages = mNfcAction.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            // make the current action null
            mNfcAction = null;
            NdefMessage msg = (NdefMessage) rawMessages[0];
            String payload = new String(msg.getRecords()[0].getPayload());
            // split without a limit drops trailing empty strings, so "123::Name::Container::"
            // yields three fields and is accepted, with the country id falling back to "". A
            // payload with fewer than three fields, or an empty first field, is ignored silently.
            String[] data = payload.split("::");
            if ((data.length >= 3) && (data[0].length() > 0)) {
                String countryId = "";
                if (data.length >= 4) {
                    countryId = data[3];
                }
                // process the incoming location
                processNewLocation(data[0], data[1], data[2], countryId);
            }
        }
    }

    /**
     * Called so we can handle an App Indexing deep link Intent.
     *
     * @param intent an Intent instance sending a deep link
     */
    public DeeplinkProcessingResult processDeepLink(@NonNull final Intent intent) {

        // Get the generated deep link Uri
        DeeplinkProcessingResult deeplinkProcessingResult = new DeeplinkProcessingResult();
        // These defaults are used whenever the URI carries no usable location segment.
        String locationId = "home";
        int forecastDayToShow = 0;
        String uri = intent.getDataString();
        if (uri != null) {
            // Exactly two parts are required. For example ".../weather/123/day3" gives "123/day3",
            // which becomes location "123" and day 3. A URI with a second "/weather/" gives three
            // parts, and ".../weather/" gives one, because the trailing empty part is dropped.
            // Both keep the "home" and day 0 defaults.
            String[] segments = uri.split("/weather/");
            if ((segments.length == 2) && (segments[1].length() > 0)) {
                switch (segments[1]) {
                    case "home": {
                        locationId = "home";
                        break;
                    }
                    default: {
                        // extract the location ID & forecast day to show (if necessary)
                        String[] subsegments = segments[1].split("/");
                        // Three or more subsegments fall through with the "home" and day 0
                        // defaults.
                        switch (subsegments.length) {
                            case 1: {
                                // either a post code or geolocation ID was given
                                locationId = processLocationIdUrlSegment(subsegments[0]);
                                break;
                            }
                            case 2: {
                                // need to process the location ID and see if a forecast day has
                                // been given
                                // for the location ID it is independent of the forecast day so
                                // extract it first. It could be a post code or a geolocation ID
                                String forecastDayToShowUrlSegment = subsegments[1];
                                locationId = processLocationIdUrlSegment(subsegments[0]);
                                // now we work out what the day search term is
                                int searchTerm = -1;
                                // Named days map to 0 and 1. Any other name is tried as a "dayN"
                                // segment, which yields 0 when it doesn't match.
                                switch (forecastDayToShowUrlSegment) {
                                    case "today": {
                                        searchTerm = 0;
                                        break;
                                    }
                                    case "tomorrow": {
                                        searchTerm = 1;
                                        break;
                                    }
                                }
                                // set the number of day to show based on the search term that we
                                // extracted/discovered
                                switch (searchTerm) {
                                    case 0: forecastDayToShow = 0;
                                        break;
                                    case 1: forecastDayToShow = 1;
                                        break;
                                    default: // try to extract the forecast day to show if it
                                        // wasn't defined
                                        forecastDayToShow = extractForecastDayToShow(forecastDayToShowUrlSegment);
                                    break;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
            // Everything from here runs only when the intent carries a data string. Without one,
            // the returned result keeps a null id and INVALID_POSITION, and no request is made.
            Logger.d(TAG, "Location ID: " + locationId);
            // set the active location
            RecentLocationsUtil.getInstance().resetActiveLocation();
            // For "home", the active location becomes position 0 when current location is shown,
            // otherwise position 1.
            if (locationId.equals("home")) {
                RecentLocationsUtil.getInstance().setActiveLocation(
                        (PreferenceUtil.getInstance().showCurrentLocation()) ?
                                0 :
                                1,
                        0);
            }
            deeplinkProcessingResult.setLocationId(locationId);
            deeplinkProcessingResult.setForecastDayToShow(forecastDayToShow);
            // now we request the location details
            SearchTask.getInstance().executeGeoIdRequest(locationId, forecastDayToShow);
        }
        return deeplinkProcessingResult;
    }

    /**
     * Only a single digit after a lowercase "day" is accepted, because the whole segment must
     * match. "day3" gives 3, while "day12", "Day3" and "3" all give 0. The result is 0 to 9 and is
     * not checked against how many forecast days exist.
     */
    public int extractForecastDayToShow(final String forecastDayToShowUrlSegment) {
        // now try to extract the day that we should show (zero indexed)
        Pattern pattern = Pattern.compile("^day(\\d{1})$");
        Matcher matcher = pattern.matcher(forecastDayToShowUrlSegment);
        return ( (matcher.find()) && matcher.groupCount() == 1) ?
                Integer.parseInt(matcher.group(1)) :
                0;
    }

    /**
     * A segment matching a postcode form is returned exactly as given. The upper-casing is only
     * for the comparison, so "de4" is returned as "de4". Anything else must parse as an int. For
     * example "0123" gives "123" and "-5" gives "-5". Text, or a number above 2147483647, falls
     * back to "home".
     */
    public String processLocationIdUrlSegment(final String locationIdSubString) {
        // either a post code or geolocation ID was given. confirm that if it is post code
        // and return the geolocation value ultimately
        // check if it is a valid post code(s) - may be in the form
        // DE4 or DE4 5AJ or in the short form DE45AJ
        String geolocationId;
        // matches() must cover the whole string. The first pattern accepts an outward code on its
        // own. The second requires the inward part after zero or more spaces.
        if ( locationIdSubString.toUpperCase(Locale.UK).matches(
                "GIR 0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]|[A-HK-Y][0-9]([0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW])")
                || locationIdSubString.toUpperCase(Locale.UK).matches(
                "(GIR 0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]|[A-HK-Y][0-9]([0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW]) *[0-9][ABD-HJLNP-UW-Z]{2})")) {
            // we already have a post code
            geolocationId = locationIdSubString;
        } else {
            // default geolocation ID
            geolocationId = "home";
            // may be a geolocation ID value or not. if not we will use "home" by default
            try {
                // test by forcing a conversion to an int
                geolocationId = Integer.valueOf(locationIdSubString).toString();
            } catch (NumberFormatException e) {
                // some other value was given - it won't work. use "home" by default
            }
        }
        return geolocationId;
    }

    /**
     * The event is always recorded, even with no referrer or an unrecognised scheme. In that case
     * the label holds only location_id.
     */
    protected void recordAppIndexingReferrerAnalytics(final String geoId) {
        // create the event label
        HashMap<String, String> eventLabel = new HashMap<>();
        // add the location ID
        eventLabel.put("location_id", geoId);
        // add the referrer details if possible
        Uri referrerUri = getReferrer();
        if (referrerUri != null) {
            // check the referrer type
            if ( (referrerUri.getScheme().equals("http")) || (referrerUri.getScheme().equals("https"))) {
                // get host details
                String referrerHost = referrerUri.getHost();
                // add the full URI path details
                eventLabel.put("referrer_path", referrerUri.getPath());
                // add the query parameters
                int count = 0;
                // Keys carry a running index, so "q" then "hl" become referrer_query_param_q_0 and
                // referrer_query_param_hl_1. Each name appears once, with only its first value.
                for (String parameter : referrerUri.getQueryParameterNames()) {
                    eventLabel.put(String.format("referrer_query_param_%1$s_%2$d", parameter, count++),
                            referrerUri.getQueryParameter(parameter));
                }
                // add the scheme
                eventLabel.put("referrer_scheme", referrerUri.getScheme());
                // add the host
                eventLabel.put("referrer_host", referrerHost);
                // and this came from a browser
                eventLabel.put("referrer_type", "browser");
            } else if (referrerUri.getScheme().equals("android-app")) {
                // An android-app referrer is split into a package name and an optional deep link
                // URI.
                AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrerUri);
                String androidAppPackage = androidAppUri.getPackageName();
                // we're interested in referrers from Google App and Google App Crawler
                switch (androidAppPackage) {
                    case "com.google.android.googlequicksearchbox": {
                        // put in the referrer details and event action details
                        eventLabel.put("referrer_type", "app");
                        eventLabel.put("referrer_package", androidAppPackage);

                        // handle the referrer deep link URI
                        Uri referrerDeepLink = androidAppUri.getDeepLinkUri();
                        if (referrerDeepLink != null) {
                            // extract the host, path and other parameters
                            int count = 0;
                            for (String parameter : referrerDeepLink.getQueryParameterNames()) {
                                eventLabel.put(String.format("referrer_query_param_%1$s_%2$d", parameter, count++),
                                        referrerDeepLink.getQueryParameter(parameter));
                            }
                            eventLabel.put("referrer_path", referrerDeepLink.getPath());
                            eventLabel.put("referrer_scheme", referrerDeepLink.getScheme());
                            eventLabel.put("referrer_host", referrerDeepLink.getHost());
                        }
                        break;
                    }
                    case "com.google.appcrawler": {
                        break;
                    }
                }
            }
        }
        // send out the app indexing event to analytics
        App.getAnalyticsUtil().recordAnalyticsEvent("tap", "deep_link", eventLabel);
    }

    protected void initialiseGoogleApiClient() {
        if (App.areAnalyticsEnabled()) {
            shouldConnectGoogleApiClient();
        } else {
            shouldDisconnectGoogleApiClient();
        }
    }

    /**
     * Position 0 is treated as the user's location. A new action starts only when the new name and
     * id are both non-empty and both differ from the previous ones. A change to just one of them
     * leaves the existing action running.
     */
    protected void startAppIndexingActionWhenUserLocationHasChanged(final String previousUserLocationName,
                                                                    final String previousUserLocationContainer,
                                                                    final String previousUserLocationCountryCode,
                                                                    final String previousUserLocationId) {
        // get the details of the current user location
        String newUserLocationName = getLocationName(0);
        String newUserLocationContainer = getLocationContainer(0);
        String newUserLocationId = getLocationId(0);
        String newUserLocationCountryCode = getLocationCountryCode(0);
        if (!TextUtil.getInstance().isNullOrEmpty(newUserLocationName) &&
                (!TextUtil.getInstance().isNullOrEmpty(newUserLocationId)) &&
                (!newUserLocationId.equals(previousUserLocationId)) &&
                (!newUserLocationName.equals(previousUserLocationName))) {
            // end the previous app indexing event if there is one
            if (mCurrentAppIndexingPosition != Constants.INVALID_POSITION) {
                // Position 0 already holds the new details at this point. So the previous values
                // passed in are what end the old action; looking them up by position would end the
                // wrong one.
                endAppIndexingAction(previousUserLocationName, previousUserLocationContainer,
                        previousUserLocationCountryCode, previousUserLocationId);
            }
            // start the app indexing event
            mCurrentAppIndexingPosition = 0;
            shouldStartAppIndexingAction(newUserLocationName, newUserLocationContainer,
                    newUserLocationCountryCode, newUserLocationId);
        }
    }

    /**
     * This applies the same rules as the user-location variant, but to whichever position is shown
     * now. It records that position as the active one.
     */
    protected void startAppIndexingActionWhenCurrentlyBeingShownLocationHasChanged(
            final String previousCurrentLocationName,
            final String previousCurrentLocationContainer,
            final String previousUserLocationCountryCode,
            final String previousCurrentLocationId) {
        // get the details of the current location
        int currentPosition = getCurrentPosition();
        String newCurrentLocationName = getLocationName(currentPosition);
        String newCurrentLocationContainer = getLocationContainer(currentPosition);
        String newCurrentLocationId = getLocationId(currentPosition);
        String newCurrentLocationCountryCode = getLocationCountryCode(currentPosition);
        if (!TextUtil.getInstance().isNullOrEmpty(newCurrentLocationName) &&
                (!TextUtil.getInstance().isNullOrEmpty(newCurrentLocationId)) &&
                (!newCurrentLocationId.equals(previousCurrentLocationId)) &&
                (!newCurrentLocationName.equals(previousCurrentLocationName))) {
            // end the previous app indexing event if there is one
            if (mCurrentAppIndexingPosition != Constants.INVALID_POSITION) {
                // As with the user location, the caller's previous values are used to end the old
                // action, because the position may already hold the new location.
                endAppIndexingAction(previousCurrentLocationName, previousCurrentLocationContainer,
                        previousUserLocationCountryCode, previousCurrentLocationId);
            }
            mCurrentAppIndexingPosition = currentPosition;
            // now start the app indexing event
            shouldStartAppIndexingAction(newCurrentLocationName, newCurrentLocationContainer,
                    newCurrentLocationCountryCode, newCurrentLocationId);
        }
    }

    /**
     * This does nothing for INVALID_POSITION or for the position already being indexed, so
     * repeated calls don't restart the action. Position 0 qualifies only while current location is
     * both shown and enabled.
     */
    protected void startAppIndexingAction(final int favouritePosition) {
        // confirm that the position passed is valid, not the same as the position that we are
        // currently app indexing, checking that the "current location" option is active
        // (depending on user preference & availability)
        if (favouritePosition != Constants.INVALID_POSITION &&
                (mCurrentAppIndexingPosition != favouritePosition &&
                (favouritePosition != 0 ||
                        (PreferenceUtil.getInstance().showCurrentLocation() &&
                                LocationUtil.getInstance().isLocationProviderEnabled())))) {
            // get the required details for this recent location
            String locationName = getLocationName(favouritePosition);
            String locationContainer = getLocationContainer(favouritePosition);
            String geoId = getLocationId(favouritePosition);
            String locationCountryCode = getLocationCountryCode(favouritePosition);
            // now confirm that the name is not empty
            if (!TextUtil.getInstance().isNullOrEmpty(locationName)) {
                // but first check if we need to turn off the current location app indexing or
                // not
                if (mCurrentAppIndexingPosition != Constants.INVALID_POSITION) {
                    // turn off the current location app indexing
                    endAppIndexingAction(mCurrentAppIndexingPosition);
                }
                // update/set the new current location app indexing position
                mCurrentAppIndexingPosition = favouritePosition;
                shouldStartAppIndexingAction(locationName, locationContainer, locationCountryCode,
                        geoId);
            }
        }
    }

    /**
     * Details are looked up at call time, so the position must still hold the location that was
     * started.
     */
    protected void endAppIndexingAction(final int favouritePosition) {
        // confirm that the position passed is valid
        if (favouritePosition != Constants.INVALID_POSITION) {
            // get the required details for this recent location and end its app indexing
            endAppIndexingAction(getLocationName(favouritePosition),
                    getLocationContainer(favouritePosition),
                    getLocationCountryCode(favouritePosition),
                    getLocationId(favouritePosition));
        }
    }

    /**
     * A missing name or id means nothing is ended.
     */
    protected void endAppIndexingAction(final String locationName,
                                        final String locationContainer,
                                        final String locationCountryCode,
                                        final String geoId) {
        // now confirm that these values are not empty
        if (!TextUtil.getInstance().isNullOrEmpty(locationName) &&
                !TextUtil.getInstance().isNullOrEmpty(geoId)) {
            // now stop this app indexing event
            shouldEndAppIndexingAction(locationName, locationContainer, locationCountryCode, geoId);
        }
    }

    protected abstract int getCurrentPosition();

    protected abstract int processNewLocation(String searchId, String locationName,
                                              String country,
                                              String locationCountryId);

    /**
     * This and the three getters below read the in-memory list when it is available, otherwise the
     * persisted copy. They return null for an empty or invalid slot.
     */
    protected String getLocationName(final int cachedRecentLocationPosition) {
        // get the details of the location at the current position
        String query = null;
        if (App.areRecentLocationsAvailable()) {
            CachedRecentLocation cachedRecentLocation =
                    App.getRecentLocations().at(cachedRecentLocationPosition);
            if (!cachedRecentLocation.isEmpty()) {
                query = cachedRecentLocation.getName();
            }
        } else {
            PersistedRecentLocation persistedRecentLocation = RecentLocationsUtil.getInstance()
                            .getPersistedRecentLocation(cachedRecentLocationPosition);
            if (persistedRecentLocation.containsValidData()) {
                query = persistedRecentLocation.getLocationName();
            }
        }
        return query;
    }

    protected String getLocationId(final int cachedRecentLocationPosition) {
        // get the details of the location at the current position
        String geoId = null;
        if (App.areRecentLocationsAvailable()) {
            CachedRecentLocation cachedRecentLocation =
                    App.getRecentLocations().at(cachedRecentLocationPosition);
            if (!cachedRecentLocation.isEmpty()) {
                geoId = cachedRecentLocation.getCacheKey();
            }
        } else {
            PersistedRecentLocation persistedRecentLocation = RecentLocationsUtil.getInstance()
                            .getPersistedRecentLocation(cachedRecentLocationPosition);
            if (persistedRecentLocation.containsValidData()) {
                geoId = persistedRecentLocation.getGeoId();
            }
        }
        return geoId;
    }

    protected String getLocationCountryCode(final int cachedRecentLocationPosition) {
        // get the details of the location at the current position
        String countryId = null;
        if (App.areRecentLocationsAvailable()) {
            CachedRecentLocation cachedRecentLocation =
                    App.getRecentLocations().at(cachedRecentLocationPosition);
            if (!cachedRecentLocation.isEmpty()) {
                countryId = cachedRecentLocation.getCountryCode();
            }
        } else {
            PersistedRecentLocation persistedRecentLocation = RecentLocationsUtil.getInstance()
                            .getPersistedRecentLocation(cachedRecentLocationPosition);
            if (persistedRecentLocation.containsValidData()) {
                countryId = persistedRecentLocation.getLocationCountryId();
            }
        }
        return countryId;
    }

    protected String getLocationContainer(final int cachedRecentLocationPosition) {
        // get the details of the location at the current position
        String container = null;
        if (App.areRecentLocationsAvailable()) {
            CachedRecentLocation cachedRecentLocation =
                    App.getRecentLocations().at(cachedRecentLocationPosition);
            if (!cachedRecentLocation.isEmpty()) {
                container = cachedRecentLocation.getContainer();
            }
        } else {
            PersistedRecentLocation persistedRecentLocation = RecentLocationsUtil.getInstance()
                            .getPersistedRecentLocation(cachedRecentLocationPosition);
            if (persistedRecentLocation.containsValidData()) {
                container = persistedRecentLocation.getLocationContainer();
            }
        }
        return container;
    }

    /**
     * The end request rebuilds the Action from these four values. They must therefore equal the
     * ones passed when the action was started. Nothing is sent when analytics is disabled.
     */
    private void shouldEndAppIndexingAction(final String locationName, final String locationContainer,
                                            final String locationCountryCode, final String geoId) {
        if (App.areAnalyticsEnabled()) {
            Logger.d(TAG, "Ending app indexing View Action for " +
                    getAppIndexingTitle(locationName, locationContainer));
            AppIndex.AppIndexApi.end(getGoogleApiClient(),
                    getAppIndexingViewAction(locationName, locationContainer, locationCountryCode,
                            geoId));
        }
    }

    private void shouldStartAppIndexingAction(final String locationName,
                                              final String locationContainer,
                                              final String locationCountryCode, final String geoId) {
        if (App.areAnalyticsEnabled()) {
            Logger.d(TAG, "Starting app indexing View Action for " +
                    getAppIndexingTitle(locationName, locationContainer));
            AppIndex.AppIndexApi.start(getGoogleApiClient(),
                    getAppIndexingViewAction(locationName, locationContainer, locationCountryCode,
                            geoId));
        }
    }

    @NonNull
    private Action getAppIndexingViewAction(final String locationName,
                                            final String locationContainer,
                                            final String countryCode,
                                            final String geoId) {
        String title = getAppIndexingTitle(locationName, locationContainer);
        String description = getAppIndexingDescription(locationName, locationContainer, countryCode);
        Uri appIndexingWebUrl = Uri.parse(String.format("http://www.weather-site.example/weather/%1$s", geoId));
        Uri appIndexingAppUri =
                Uri.parse(String.format(
                        "android-app://bbc.mobile.weather/http/www.weather-site.example/weather/%1$s", geoId));
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(new Thing.Builder()
                        .setName(title)
                        .setDescription(description)
                        .setId(appIndexingWebUrl.toString())
                        .setUrl(appIndexingAppUri).build()).build();
    }

    /**
     * This picks one of four strings: domestic or international, each with or without a container.
     */
    public String getAppIndexingDescription(final String locationName,
                                            final String locationContainer,
                                            final String countryCode) {
        // determine whether we should return a domestic or international description for app indexing
        return (TextUtil.getInstance().isDomesticCountryCode(countryCode)) ?
                ((TextUtil.getInstance().isNullOrEmpty(locationContainer)) ?
                String.format(ResourceUtil.getInstance().getString(
                        R.string.app_indexing_page_description_domestic_no_container_available), locationName) :
                    String.format(ResourceUtil.getInstance().getString(
                            R.string.app_indexing_page_description_domestic),
                            locationName, locationContainer)) :
                ((TextUtil.getInstance().isNullOrEmpty(locationContainer)) ?
                String.format(ResourceUtil.getInstance().getString(
                        R.string.app_indexing_page_description_international_no_container_available), locationName) :
                    String.format(ResourceUtil.getInstance().getString(
                            R.string.app_indexing_page_description_international),
                            locationName, locationContainer));
    }

    /**
     * With no container, the title uses the single-argument string.
     */
    public String getAppIndexingTitle(final String locationName, final String locationContainer) {
        return (TextUtil.getInstance().isNullOrEmpty(locationContainer)) ?
                String.format(ResourceUtil.getInstance().getString(
                        R.string.app_indexing_page_title_no_container_available), locationName) :
                String.format(ResourceUtil.getInstance().getString(
                        R.string.app_indexing_page_title), locationName, locationContainer);
    }

    /**
     * EXTRA_REFERRER is tried first, then EXTRA_REFERRER_NAME parsed as a Uri. The result is null
     * when neither is present.
     */
    private Uri getReferrerCompatible() {
        Uri referrer = null;
        Intent intent = getIntent();
        if (intent != null) {
            referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);

            if (referrer == null) {
                // fall back to the referrer name
                String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
                if (referrerName != null) {
                    try {
                        referrer = Uri.parse(referrerName);
                    } catch (ParseException e) {
                        referrer = null;
                    }
                }
            }
        }
        return referrer;
    }

    /**
     * This reflects the last intent handled by any instance, because the flag is static.
     */
    public static boolean isFollowingDeeplink() {
        return mFollowingDeepLink;
    }
}
