/*
 * Keeps an ordered list of cached recent locations in which index 0 is reserved for the
 * geolocation entry. It also holds a map of nearby-location keys to geo ids and an optional
 * Locator. Every constructor places a geolocation entry at index 0 before anything else, using an
 * empty one when no valid persisted one exists. Positional add and remove only act on indexes from
 * 1. Lookups return a new empty CachedRecentLocation or Constants.INVALID_POSITION when nothing
 * matches.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class RecentLocations implements Serializable {

    private List<CachedRecentLocation> mCachedRecentLocations;
    private Map<String, String> mNearbyLocations;
    private Locator mLocator;

    public RecentLocations() {
        mNearbyLocations = new HashMap<>();
        mCachedRecentLocations = new ArrayList<>();
        addGeolocation(new CachedRecentLocation());
    }

    public RecentLocations(PersistedRecentLocation cachedGeolocation) {
        mNearbyLocations = new HashMap<>();
        mCachedRecentLocations = new ArrayList<>();
        // An invalid persisted geolocation is replaced by an empty entry, so index 0 is always
        // occupied.
        if (cachedGeolocation.containsValidData()) {
            addGeolocation(new CachedRecentLocation(cachedGeolocation));
        } else {
            addGeolocation(new CachedRecentLocation());
        }
    }

    private void addGeolocation(CachedRecentLocation cachedGeolocation) {
        mCachedRecentLocations.add(cachedGeolocation);
    }

    /**
     * The map must be non-empty, since firstEntry() returns null for an empty TreeMap and getValue
     * would then throw. The first value becomes the geolocation slot. Then every value, the first
     * included, is inserted at its own stored position in key order, and any whose position falls
     * outside 1 to the current count is skipped.
     */
    public RecentLocations(TreeMap<Integer, PersistedRecentLocation> cachedPersistedGeoLocations) {
        this(cachedPersistedGeoLocations.firstEntry().getValue());
        for (Integer key : cachedPersistedGeoLocations.keySet()) {
            add(cachedPersistedGeoLocations.get(key));
        }
    }

    public List<String> getCachedRecentLocationIds() {

        List<String> keys = new ArrayList<>();
        // Locks the list while its cache keys are collected in list order, index 0 included.
        synchronized (mCachedRecentLocations) {
            ListIterator<CachedRecentLocation> it = mCachedRecentLocations.listIterator();
            while (it.hasNext()) {
                CachedRecentLocation cachedGeolocation = it.next();
                keys.add(cachedGeolocation.getCacheKey());
            }
        }

        return keys;
    }

    public void add(CachedRecentLocation cachedRecentLocation) {
        mCachedRecentLocations.add(cachedRecentLocation);
    }

    public boolean add(int position, CachedRecentLocation cachedRecentLocation) {
        boolean result = false;
        // Position 0 is refused so the geolocation entry cannot be displaced, and a position equal
        // to the count appends. Example: with 3 entries, positions 1 to 3 are accepted, while 0
        // and 4 return false.
        if (position > 0 && position <= getCachedRecentLocationsCount() && cachedRecentLocation != null) {
            mCachedRecentLocations.add(position, cachedRecentLocation);
            result = true;
        }
        return result;
    }

    public void add(PersistedRecentLocation persistedGeolocation) {
        add(persistedGeolocation.getPosition(), new CachedRecentLocation(persistedGeolocation));
    }

    public boolean addAll(Collection<CachedRecentLocation> cachedRecentLocations) {
        return mCachedRecentLocations.addAll(cachedRecentLocations);
    }

    public CachedRecentLocation remove(int position) {
        CachedRecentLocation result = null;
        // The upper bound is exclusive here, unlike in add. Position 0 is refused so the
        // geolocation entry is never removed.
        if (position > 0 && position < getCachedRecentLocationsCount()) {
            result = mCachedRecentLocations.remove(position);
        }
        return result;
    }

    /**
     * Matches the cache key case-insensitively and returns the first match, or a fresh empty
     * entry, never null.
     */
    public CachedRecentLocation at(String cacheKey) {
        boolean found = false;
        CachedRecentLocation cached = new CachedRecentLocation();
        for (int i = 0; !found && i < mCachedRecentLocations.size(); i++) {
            if (mCachedRecentLocations.get(i).getCacheKey().equalsIgnoreCase(cacheKey)) {
                cached = mCachedRecentLocations.get(i);
                found = true;
            }
        }
        return cached;
    }

    public CachedRecentLocation at(int position) {
        CachedRecentLocation cachedRecentLocation = new CachedRecentLocation();
        if (position >= 0 && position < mCachedRecentLocations.size()) {
            cachedRecentLocation = mCachedRecentLocations.get(position);
        }
        return cachedRecentLocation;
    }

    /**
     * Starts at 1, so unlike getPosition it never matches the geolocation entry at index 0. No
     * match gives Constants.INVALID_POSITION.
     */
    public int getCachedRecentLocationPosition(String geoId) {
        boolean found = false;
        int i = 1;
        while (!found && i < mCachedRecentLocations.size()) {
            if (mCachedRecentLocations.get(i).getCacheKey().equalsIgnoreCase(geoId)) {
                found = true;
            } else {
                i++;
            }
        }
        if (!found) {
            i = Constants.INVALID_POSITION;
        }
        return i;
    }

    public int getPosition(String cacheKey) {
        boolean found = false;
        int i = 0;
        while (!found && i < mCachedRecentLocations.size()) {
            if (mCachedRecentLocations.get(i).getCacheKey().equalsIgnoreCase(cacheKey)) {
                found = true;
            } else {
                i++;
            }
        }
        if (!found) {
            i = Constants.INVALID_POSITION;
        }
        return i;
    }

    public int getCachedRecentLocationsCount() {
        return mCachedRecentLocations != null ? mCachedRecentLocations.size() : 0;
    }

    /**
     * Returns an empty string rather than null for an unknown key.
     */
    public String getNearbyLocation(String geoId) {
        return mNearbyLocations.containsKey(geoId) ? mNearbyLocations.get(geoId) : "";
    }

    public void putNearbyLocation(String key, String geoId) {
        mNearbyLocations.put(key, geoId);
    }

    public void removeNearbylocation(String geoId) {
        mNearbyLocations.remove(geoId);
    }

    public int getNearbyLocationsCount() {
        return mNearbyLocations != null ? mNearbyLocations.size() : 0;
    }

    public void setLocator(Locator locator) {
        mLocator = locator;
    }

    public Locator getLocator() {
        return mLocator;
    }
}
