package bbc.mobile.weather;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Handles caching of locations based on geolocations.
 */
public class LocationCache {

	private static final String TAG = "LocationCache";

	/**
	 * Serializable because the whole list is stored as one preference string. Changing the fields
	 * or serialVersionUID can make a stored cache unreadable.
	 */
	public static class CachedLocation implements Serializable {

		private static final long serialVersionUID = 1L;

		String mLocationId;
		String mGssId;
		String mName;
		String mContainer;
		float mLocationLat;
		float mLocationLong;
		int mAccuracy;
		long mTimestamp;

		public CachedLocation(String locationId, String gssId, String name, String container, float locationLat, float locationLong, int accuracy) {
			this.mLocationId = locationId;
			this.mGssId = gssId;
			this.mName = name;
			this.mContainer = container;
			this.mLocationLat = locationLat;
			this.mLocationLong = locationLong;
			this.mAccuracy = accuracy;
			this.mTimestamp = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return "CachedLocation(mLocationId=" + mLocationId
					+ " mName=" + mName
					+ " mContainer=" + mContainer
					+ " mLocationLat=" + mLocationLat
					+ " mLocationLong=" + mLocationLong
					+ " mAccuracy=" + mAccuracy
					+ " mTimestamp=" + mTimestamp + ")";
		}
	}

	/**
	 * This list is loaded once and never reassigned, so it also serves as the lock for every
	 * access.
	 */
	private static ArrayList<CachedLocation> mCachedLocations = null;

	static {
		// An empty string means nothing has been stored yet, so the cache starts empty.
		String tempCachedLocations = App.prefs.getString("PrefsLocationsCache", "");
		if (tempCachedLocations.length() > 0) {
			mCachedLocations = (ArrayList<CachedLocation>) Helper.stringToObject(tempCachedLocations);
		} else
			mCachedLocations = new ArrayList<CachedLocation>();
	}

	/**
	 * Returns the cached location matching the geolocation, if available.
	 * @param locationLat Location latitude
	 * @param locationLong Location longitude
	 * @return Cached location if available, null otherwise
	 */
	public static Location getCachedLocation(float locationLat, float locationLong) {

		synchronized (mCachedLocations) {
			Logger.d(TAG, "Checking " + mCachedLocations.size() + " cached locations");
			for (CachedLocation cachedLocation : mCachedLocations) {
				// Great-circle distance by the spherical law of cosines, using a 6371 km Earth
				// radius, with the result truncated to whole metres. For example, 1 degree of
				// latitude along a meridian is about 0.01745 rad × 6,371,000 ≈ 111,195 m.
				int distanceBetweenInMetres = (int) (Math.acos(Math.sin(Math.toRadians(locationLat)) * Math.sin(Math.toRadians(cachedLocation.mLocationLat)) + Math.cos(Math.toRadians(locationLat)) * Math.cos(Math.toRadians(cachedLocation.mLocationLat)) * Math.cos(Math.toRadians(locationLong) - Math.toRadians(cachedLocation.mLocationLong))) * 6371 * 1000);
				Logger.d(TAG, "cachedLocation distance=" + distanceBetweenInMetres + " " + cachedLocation.toString());
				// mAccuracy is the match radius in metres. It is at least 10, because smaller
				// values are never added.
				if (distanceBetweenInMetres < cachedLocation.mAccuracy) {
					Logger.d(TAG, "cachedLocation MATCHED: " + cachedLocation.toString());
					// Locks are re-entrant, so cleanCache can run here. Any removal it makes is
					// safe because the loop returns straight after and the iterator is never
					// advanced again.
					cleanCache(true);

					// return a new location built from the cached one
					return new Location(cachedLocation.mLocationId, cachedLocation.mGssId, cachedLocation.mName, cachedLocation.mContainer);
				}
			}
		}
		return null;
	}

	/**
	 * Adds a new cached location. Calculates an appropriate accuracy to use for the cached location, and adds it to the cache.
	 * @param location The location
	 * @param locationLat The latitude
	 * @param locationLong The longitude
	 * @param locationAccuracy The accuracy reported by the location service
	 * @param distanceFromLocation Distance from the specified location to the location in metres
	 * @param secondNearestDistance Distance from the specified location to the second nearest location in metres
	 */
	public static void addCachedLocation(Location location, float locationLat, float locationLong, int locationAccuracy, int distanceFromLocation, int secondNearestDistance) {

		// allow 100m for the error in finding the original location
		locationAccuracy = Math.max(locationAccuracy - 100, 0);

		// average the difference between selected location and the nearest and next nearest
		// adjust by the user's location accuracy
		int cachedLocationAccuracy = (secondNearestDistance - distanceFromLocation) / 2 - locationAccuracy;
		Logger.d(TAG, "addCachedLocation: nearest=" + distanceFromLocation + " next nearest=" + secondNearestDistance + " location_accuracy=" + locationAccuracy + " cache_accuracy=" + cachedLocationAccuracy);

		// Values below 10 m are not cached. This includes negative results, which occur when the
		// adjusted accuracy exceeds half the gap.
		if (cachedLocationAccuracy < 10) {
			Logger.d(TAG, "addCachedLocation: accuracy " + cachedLocationAccuracy + " too small to cache");
		} else {
			CachedLocation cachedLocation = new CachedLocation(location.getLocationId(), location.getGssId(), location.getLocationName(), location.getLocationContainer(), locationLat, locationLong, cachedLocationAccuracy);
			synchronized (mCachedLocations) {
				mCachedLocations.add(cachedLocation);
			}
			// The cache is not persisted here because persistCachedLocations runs on the next
			// line.
			cleanCache(false);
			persistCachedLocations(false);
			Logger.d(TAG, "addCachedLocation: added cachedLocation " + cachedLocation.toString());
		}
	}

	/**
	 * Clears any expired locations from the cache.
	 * @param persist Whether to persist the cache if any items were cleared - not necessary if persist applied just after.
	 * @return Whether any locations were cleared from the cache and the cache was persisted.
	 */
	public static boolean cleanCache(boolean persist) {
		boolean applyPersist = false;
		// 336 hours is 14 days.
		long hours = App.getNumberConfigSetting("GeoLookupCacheHours", 336).longValue();
		synchronized (mCachedLocations) {
			// Walking backwards means removing by index never skips the next element.
			for (int i = mCachedLocations.size() - 1; i >= 0; i--) {
				CachedLocation cachedLocation = mCachedLocations.get(i);

				// if data no longer valid
				long dataAgeMs = Math.max(System.currentTimeMillis() - cachedLocation.mTimestamp, 0);
				// Computed in long. Example: 336 h × 3,600,000 = 1,209,600,000 ms.
				if (dataAgeMs > hours * 60 * 60 * 1000) {
					Logger.d(TAG, "cleanCache: removing expired cached location " + cachedLocation);
					mCachedLocations.remove(i);
					applyPersist = true;
				}
			}
		}
		// Returns true only when something was removed and the cache was written out.
		if (applyPersist && persist) {
			persistCachedLocations(true);
			return true;
		}
		return false;
	}

	/**
	 * Empties the cache and commits the empty cache.
	 */
	public static void emptyCache() {
		mCachedLocations.clear();
		// Written synchronously so the empty cache is committed before returning.
		persistCachedLocations(true);
	}

	/**
	 * apply() exists only from API 9. Older devices fall back to commit(), guarded by
	 * SUPPORTS_API_9_GINGERBREAD.
	 */
	@TargetApi(9)
	private static void persistCachedLocations(boolean forceSynchronousWrite) {

		// convert cached locations to string
		String newValue = null;
		// Serialized under the lock. The preference write happens outside it.
		synchronized (mCachedLocations) {
			newValue = Helper.objectToString(mCachedLocations);
		}

		// store in shared preferences
		if (newValue != null) {
			SharedPreferences.Editor editor = App.prefs.edit();
			editor.putString("PrefsLocationsCache", newValue);
			if (App.SUPPORTS_API_9_GINGERBREAD && !forceSynchronousWrite) {
				editor.apply();
			} else {
				editor.commit();
			}
		}
	}
}
