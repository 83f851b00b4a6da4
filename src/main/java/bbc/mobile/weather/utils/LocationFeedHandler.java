/*
 * Resolves a latitude and longitude to a locator location, and searches locations by name or by UK
 * postcode, using JSON feeds fetched through getJson from JsonFeedHandler. getLocation first
 * checks permission via allowReverseGeoIdLookUps and then tries LocationCache. On a cache miss it
 * builds a locator URL from config settings and takes the first result as the GPS location. It
 * also stores up to seven de-duplicated results as nearby locations in App.mGpsOverrides and
 * caches the location. Both the cache and network paths end in setGpsLocation, which records the
 * physical id, applies any user override and updates the app's GPS location. search consults
 * allowSearch and getOutwardPostcode to choose between the postcode and free-text endpoints.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.App;
import bbc.mobile.weather.LocationCache;
import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationOverride;
import bbc.mobile.weather.datamodel.NearbyLocation;
import bbc.mobile.weather.json.LocatorJson;
import bbc.mobile.weather.json.LocatorSearchResult;
import bbc.mobile.weather.json.PostcodeJson;

import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.client.HttpClientErrorException;

public class LocationFeedHandler extends JsonFeedHandler {

	/**
	 * Tokens in the configured URL paths that are replaced with formatted or URL-encoded values
	 * before each request.
	 */
	private static final String LATTITUDE_PLACEHOLDER = "{lat}";
	private static final String LONGITUDE_PLACEHOLDER = "{lon}";
	private static final String POSTCODE_PLACEHOLDER = "{postcode}";
	private static final String SEARCH_PLACEHOLDER = "{search}";

	private static final String TAG = "LocationFeedHandler";
	
	/**
	 * Created lazily on the first call to getLocationFeedHandler and returned on every later call.
	 */
	private static LocationFeedHandler locationFeedHandler;

	private static long lastGeoUpdated = 0;
	
	
	protected LocationFeedHandler() {
		super();
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}

	public static LocationFeedHandler getLocationFeedHandler() {
		if (locationFeedHandler == null) {
			locationFeedHandler = new LocationFeedHandler();
		}
		return locationFeedHandler;
	}

	/**
	 * True only when the AllowLocationSearch config setting (default true) holds, the app is not
	 * suspended and no upgrade is required; areLocationSearchesAllowed tests the same three
	 * conditions.
	 */
	public static boolean canUserClickSearchButton() {
        return App.getBooleanConfigSetting("AllowLocationSearch", true)
                && !isAppSuspended() && !Helper.userMustUpgradeApp();
	}

	public static boolean areLocationSearchesAllowed() {
        return App.getBooleanConfigSetting("AllowLocationSearch", true)
                && !isAppSuspended() && !Helper.userMustUpgradeApp();
	}

	/**
	 * Adds the AllowReverseGeoLocationLookups setting to the suspension and upgrade checks, and
	 * compares lastGeoUpdated minus the current time with an interval read in minutes and
	 * converted to milliseconds, so the default of 5 gives 300000.
	 */
	public static boolean areReverseGeoLocationLookupsAllowed() {
        return App.getBooleanConfigSetting("AllowReverseGeoLocationLookups", true)
                && !isAppSuspended() && !Helper.userMustUpgradeApp() && ((lastGeoUpdated - System.currentTimeMillis()) < App
                .getNumberConfigSetting("locationGeoRequestMinIntervalMinutes", 5).longValue() * 60000L);
	}
	
	/**
	 * 
	 * @param locationLat
	 * @param locationLong
	 * @param accuracy accuracy of the position fix, stored with the cached location
	 * @return 1 if location found for the first time, 2 on error, 4 if servers JSON is invalid,
	 * 5 if location already found, 6 if reverse geo-location look-ups have been disallowed
	 */
	public int getLocation(float locationLat, float locationLong, int accuracy) {
		// Stays 0 when the locator returns an empty results array, since no branch below sets it
		// in that case.
		int response = 0;
		if (!allowReverseGeoIdLookUps()) { 
			response = 6; 
		} else {
			// A cache hit skips the network request entirely and goes straight to setGpsLocation.
			Location cachedLocation = LocationCache.getCachedLocation(locationLat,
					locationLong);
			if (cachedLocation != null) {
				Logger.d(TAG, "Found location in cache: " + cachedLocation);
				response = setGpsLocation(cachedLocation);
			} else {
				try {
					String url = App.getStringConfigSetting("LocationGeoLookupBaseUrl", "http://open." + Helper.getServerType() + ".weather-feeds.example/locator/").concat(
							App.getStringConfigSetting("LocationGeoLookupPath", "locations?la={lat}&lo={lon}&lf=international&pt=settlement,airport&format=json"));
					// Locale.UK forces a '.' decimal separator and %.4f gives four places, so
					// 51.5f becomes "51.5000" whatever the device locale.
					url = url.replace(LATTITUDE_PLACEHOLDER, String.format(Locale.UK, "%.4f", locationLat));
					url = url.replace(LONGITUDE_PLACEHOLDER, String.format(Locale.UK, "%.4f", locationLong));
				
					LocatorJson jsonLocator = getJson(url, LocatorJson.class);
				
					// A null parse result is reported as invalid server JSON (4), the same code a
					// JsonSyntaxException produces.
					if (jsonLocator == null) { 
						Logger.d(TAG, "The response from locator was null"); 
						response = 4; 
					} else {
				
						Logger.d(TAG, jsonLocator.toString());
					
						// convert jsonLocator to locations list here
						LocatorSearchResult[] results = jsonLocator.getResults();

						// convert from the json docs to our internal datamodel
						if (results.length >= 1) {
							// The first result becomes the current GPS location, and its id also
							// keys the nearby-location override below.
							LocatorSearchResult result = results[0];
							String locationId = result.id;
							Location currentGpsLocation = new Location(locationId, null, result.name, result.container);
						
							if (results.length >= 2) {
								// Caps the nearby list at seven entries: with 10 results the loop
								// stops after 7 distinct names, and with 3 results it can hold at
								// most 3.
								int maxNearbyLocations = Math.min(results.length, 7);
								
								ArrayList<NearbyLocation> nearbyLocationsList = new ArrayList<NearbyLocation>();
								// Starts at index 0, so the chosen location itself is the first
								// nearby entry; a later result whose name equals one already kept
								// is skipped, so two results both named X yield one entry.
								for (int i=0; i < results.length; i++) {
									LocatorSearchResult nearbyResult = results[i];
									String nearbyResultName = nearbyResult.name;

									boolean duplicateFound = false;
									if (nearbyLocationsList.size() > 0) {
										for (NearbyLocation nearbyLocation : nearbyLocationsList) {
											if (nearbyLocation.getLocationName().equals(nearbyResultName)) {
												duplicateFound = true;
												break;
											}
										}
									}
									if (!duplicateFound) {
										nearbyLocationsList.add(new NearbyLocation(nearbyResult.id, nearbyResult.name, nearbyResult.container));
										if (nearbyLocationsList.size() >= maxNearbyLocations) {
											break;
										}
									}
								
								}

								if (nearbyLocationsList.size() > 0) {
									// Copies the list into the array form that LocationOverride
									// and setNearbyLocations take.
									NearbyLocation[] nearbyLocations = new NearbyLocation[nearbyLocationsList.size()];
									int i=0;
									for (NearbyLocation nearbyLocation : nearbyLocationsList) {
										nearbyLocations[i++] = nearbyLocation;
									}

									LocationOverride gpsOverride;
									// The lookup, the create-or-update and the put happen under
									// one lock on App.mGpsOverrides; an existing override object
									// is reused with only setNearbyLocations called on it.
									synchronized(App.mGpsOverrides) {
										gpsOverride = App.mGpsOverrides.get(locationId);
										if (gpsOverride == null) {
											gpsOverride = new LocationOverride(locationId, nearbyLocations);
										} else {
											gpsOverride.setNearbyLocations(nearbyLocations);
										}
										App.mGpsOverrides.put(locationId, gpsOverride);
									}
									// Overrides are persisted after the lock is released. The
									// location is then cached with the fix accuracy and the
									// distances of the first and second results; this happens only
									// with at least two results, which is what makes results[1]
									// valid.
									Helper.saveLocationOverrides();

									// save to cache
									LocationCache.addCachedLocation(currentGpsLocation, locationLat,
											locationLong, accuracy, result.getDistance(), results[1].getDistance());
								}
							}

							// Runs even with a single result, in which case no override or cache
							// entry is written.
							response = setGpsLocation(currentGpsLocation);
						}
					}
				} catch (SocketTimeoutException e) {
					// Timeouts and HTTP client errors map to 2 and malformed JSON maps to 4;
					// exceptions not caught here leave the method.
					Logger.w(TAG, "SocketTimeoutException");
					response = 2;
					Logger.w(TAG, e.getMessage());
				} catch (JsonSyntaxException e) {
					Logger.w(TAG, "JsonSyntaxException");
					response = 4;
					Logger.w(TAG, e.getMessage());
				} catch (HttpClientErrorException e) {
					Logger.w(TAG, "HttpClientErrorException");
					response = 2;
					Logger.w(TAG, e.getMessage());
				}
			}
		}
		return response;
	}

	/**
	 * With no config loaded, lookups are allowed only if updateConfig returns true and the checks
	 * then pass. With config present but the checks failing, pollConfig is called once and the
	 * repeated checks decide the result.
	 */
	private boolean allowReverseGeoIdLookUps() {
		boolean allowReverseGeoLocationLookups = true;

		if (App.mConfig == null) {
			allowReverseGeoLocationLookups = (updateConfig() && areReverseGeoLocationLookupsAllowed()) ? true : false;
		} else {
			if (!areReverseGeoLocationLookupsAllowed()) {
				pollConfig();
				allowReverseGeoLocationLookups = (areReverseGeoLocationLookupsAllowed()) ? true : false;
			}
		}

		return allowReverseGeoLocationLookups;
	}

	/**
	 * Same pattern as allowReverseGeoIdLookUps, applied to the location-search checks.
	 */
	private boolean allowSearch() {
		boolean allowSearch = true;

		if (App.mConfig == null) {
			allowSearch = (updateConfig() && areLocationSearchesAllowed()) ? true : false;
		} else {
			if (!areLocationSearchesAllowed()) {
				pollConfig();
				allowSearch = (areLocationSearchesAllowed()) ? true : false;
			}
		}

		return allowSearch;
	}

	/**
	 * Returns null when searching is not allowed or the feed yields no document, otherwise the
	 * feed's results array.
	 */
	public LocatorSearchResult[] search(String searchPhrase) throws SocketTimeoutException, UnsupportedEncodingException, HttpClientErrorException {
		LocatorSearchResult[] results = null;
		// Static flag reset on every call and set true only just before a postcode request, so
		// after a call it is true only if the postcode endpoint was queried.
		LocatorSearchResult.isPostcode = false;
		// Postcode detection runs on the upper-cased phrase, while the free-text branch encodes
		// the phrase as typed.
		String postCode = getOutwardPostcode(searchPhrase.toUpperCase());

		if (allowSearch()) {
			if (postCode != null) { // if postcode format
				// Only the outward part of the postcode is URL-encoded into the path, and the
				// placeholder is replaced in the path before it is appended to the base URL.
				String formattedUrl = App.getStringConfigSetting("PostcodeLookupBaseUrl",
						"http://open." + Helper.getServerType() + ".weather-feeds.example/locator/").concat(
						App.getStringConfigSetting("PostcodeLookupPath",
								"locations/{postcode}?format=json").replace(POSTCODE_PLACEHOLDER,URLEncoder.encode(postCode, "utf-8")));
				Logger.d(TAG, "Submiting to server  "+formattedUrl);
				LocatorSearchResult.isPostcode = true;
				PostcodeJson postcodeJson = getJson(formattedUrl, PostcodeJson.class);
				if (postcodeJson != null) {
					results = postcodeJson.getResults();
				}

			} else {
				// Here the placeholder is replaced after concatenation, so the whole URL, base
				// included, is searched for the {search} token.
				String formattedUrl = App.getStringConfigSetting("LocationSearchBaseUrl",
						"http://open." + Helper.getServerType() + ".weather-feeds.example/locator/").concat(
						App.getStringConfigSetting("getLocationSearchPath",
								"locations?s={search}&lf=international&a=true&pt=settlement,airport&format=json")).replace(SEARCH_PLACEHOLDER, URLEncoder.encode(searchPhrase, "utf-8"));
				Logger.d(TAG, "Submiting to server  "+formattedUrl);
				LocatorJson locatorJson = getJson(formattedUrl, LocatorJson.class);
				if (locatorJson != null) {
					results = locatorJson.getResults();
				}

			}
		}

		return results;
	}



	/**
	 * Matches an outward postcode on its own, such as M1 or SW1A; the whole pattern adds an
	 * optional space and an inward part of a digit and up to two letters, as in SW1A 1AA.
	 */
	private final Pattern postcodeFirstHalfPattern = Pattern.compile("([A-PR-UWYZ](?:[0-9]{1,2}|(?:[A-HK-Y][0-9]|[A-HK-Y][0-9](?:[0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW]))");
	private final Pattern postcodeWholePattern = Pattern.compile("([A-PR-UWYZ](?:[0-9]{1,2}|(?:[A-HK-Y][0-9]|[A-HK-Y][0-9](?:[0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW]))\\s?([0-9][A-Z]{0,2})?");
	
	/**
	 * Returns the input unchanged if it is already just an outward code, the outward group of a
	 * full postcode, or null when neither pattern matches the whole string: "SW1A1AA" gives
	 * "SW1A", and "LONDON" gives null.
	 */
	public String getOutwardPostcode(String possiblePostcode) {
		if (!postcodeFirstHalfPattern.matcher(possiblePostcode).matches()) {
			Matcher postcodeFullMatcher = postcodeWholePattern.matcher(possiblePostcode);
			if (postcodeFullMatcher.matches() && postcodeFullMatcher.groupCount() >= 2) {
				possiblePostcode = postcodeFullMatcher.group(1);
			} else {
				possiblePostcode = null;
			}
		} 
		return possiblePostcode;
	}

	/**
	 * Returns 1 when the resulting location differs by id from App.mGpsLocation or none is set,
	 * and 5 when the ids are equal, in which case the GPS location is left as it is.
	 */
	private int setGpsLocation(Location location) {
		// record the physically located id before any user override is applied
		App.mActualGpsLocationId = location.getLocationId();
		// commit writes the preference synchronously, so the id is stored before the method
		// continues.
		App.prefs.edit().putString("PrefsActualGpsLocationId", location.getLocationId()).commit(); 
		
		// use the user's chosen override for this location, if any
		LocationOverride gpsOverride = App.mGpsOverrides.get(location.getLocationId());
		if (gpsOverride != null && gpsOverride.hasOverride()) {
			location = gpsOverride.getOverrideLocation();
		}

		if (App.mGpsLocation == null || !App.mGpsLocation.getLocationId().equals(location.getLocationId())) {
			boolean isExistingLocation = false;
			synchronized(App.mLocations) {
				// Prefers the instance already held in App.mLocations with the same id, so the GPS
				// location shares that object rather than a new one; the list is locked while it
				// is scanned.
				for (int i=0; i<App.mLocations.size(); i++) {
					Location existingLocation = App.mLocations.get(i);
					if (existingLocation.getLocationId().equals(location.getLocationId())) {
						Helper.setGpsLocation(existingLocation);
						isExistingLocation = true;
						break;
					}
				}
			}

			if (!isExistingLocation) {
				Helper.setGpsLocation(location);
			}

			return 1;
		} else {
			return 5;
		}
	}

}
