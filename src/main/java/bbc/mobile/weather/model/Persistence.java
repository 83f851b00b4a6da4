/*
 * Keeps the app's saved state: an ordered list of cached favourites, a map from a GPS location
 * string to the location chosen for it, and a Locator reference. Slot 0 of the list holds the
 * placeholder added by the constructor, and insertion and removal by index both refuse slot 0, so
 * real favourites sit at positions 1 and up. Lookups by key or index return a fresh empty
 * CachedFavourite instead of null when nothing matches. Only the key listing locks the list; the
 * other methods read and change it without locking.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class Persistence {
    private Locator mLocator;

    private Map<String, String> mNearbyLocations;
    private List<CachedFavourite> mCachedFavourites;

    public Persistence() {
        mNearbyLocations = new HashMap<String, String>();
        mCachedFavourites = new ArrayList<CachedFavourite>();

        // Position 0 is held by an empty placeholder entry
        mCachedFavourites.add(new CachedFavourite());
    }

    /**
     * The result includes the placeholder's key first, so with two favourites stored it has three
     * entries.
     */
    public List<String> getCachedFavouritesLocationIds() {
        List<String> cachedIds = new ArrayList<String>();
        synchronized(mCachedFavourites) {
            ListIterator<CachedFavourite> iterator = mCachedFavourites.listIterator();
            while(iterator.hasNext()) {
                CachedFavourite cacheKey = iterator.next();
                cachedIds.add(cacheKey.getCacheKey());
            }

            return cachedIds;
        }
    }

    public void add(CachedFavourite cachedFavourite) {
        mCachedFavourites.add(cachedFavourite);
    }

    /**
     * The index must run from 1 to the current count inclusive. With [placeholder, A, B], add(3,
     * C) appends, while add(0, C) and add(4, C) return false; a null entry is also refused.
     */
    public boolean add(int index, CachedFavourite cachedFavourite) {
        if(index > 0 && index <= getCachedFavouritesCount() && cachedFavourite != null) {
            mCachedFavourites.add(index, cachedFavourite);
            return true;
        }

        return false;
    }

    public boolean addAll(Collection<CachedFavourite> cachedFavourites) {
        return mCachedFavourites.addAll(cachedFavourites);
    }

    /**
     * Slot 0 can't be removed. An index of 0, or one at or past the end, gives null and leaves the
     * list unchanged.
     */
    public CachedFavourite remove(int index) {
        if(index > 0 && index < getCachedFavouritesCount()) {
            return mCachedFavourites.remove(index);
        } else {
            return null;
        }
    }

    /**
     * The scan starts at slot 0, so a locationId equal to the placeholder's key returns the
     * placeholder. With no match, a new empty entry comes back rather than null. Every stored
     * entry needs a non-null key, since equals is called on it.
     */
    public CachedFavourite at(String locationId) {
        CachedFavourite cachedFavourite = new CachedFavourite();
        boolean found = false;
        int index = 0;
        while(!found && index < mCachedFavourites.size()) {
            if(mCachedFavourites.get(index).getCacheKey().equals(locationId)) {
                cachedFavourite = mCachedFavourites.get(index);
                found = true;
            }
            index++;
        }
        return cachedFavourite;
    }

    /**
     * Index 0 returns the stored placeholder; an out-of-range index returns a new, unstored empty
     * entry.
     */
    public CachedFavourite at(int index) {
        CachedFavourite cachedFavourite = new CachedFavourite();

        if(index >= 0 && index < mCachedFavourites.size()) {
            cachedFavourite = mCachedFavourites.get(index);
        }


        return cachedFavourite;
    }

    /**
     * The scan starts at 1, so the placeholder is never reported. getPosition below starts at 0
     * and returns 0 for the placeholder's key.
     */
    public int getFavouritePosition(String geoId) {
        boolean found = false;
        int index = 1;
        while(!found && index < mCachedFavourites.size()) {
            if(mCachedFavourites.get(index).getCacheKey().equals(geoId)) found = true;
            else index++;
        }
        return found ? index : Constants.INVALID_POSITION;
    }

    public int getPosition(String geoId) {
        boolean found = false;
        int index = 0;
        while(!found && index < mCachedFavourites.size()) {
            if(mCachedFavourites.get(index).getCacheKey().equals(geoId)) found = true;
            else index++;
        }
        return found ? index : Constants.INVALID_POSITION;
    }

    public int getCachedFavouritesCount() {
        return (mCachedFavourites != null) ? mCachedFavourites.size() : 0;
    }

    /**
     * An absent location gives an empty string rather than null.
     */
    public String getNearbyLocation(String location) {
        return (mNearbyLocations.containsKey(location)) ? mNearbyLocations.get(location)
                                                            : "";
    }

    /**
     * A second put for the same GPS location replaces the earlier choice.
     */
    public void putNearbyLocation(String currentGPSLocation, String chosenLocation) {
        mNearbyLocations.put(currentGPSLocation, chosenLocation);
    }

    public void removeNearbylocation(String location) {
        mNearbyLocations.remove(location);
    }

    public int getNearbyLocationsCount() {
        return (mNearbyLocations != null) ? mNearbyLocations.size() : 0;
    }

    public void setLocator(Locator locator) {
        mLocator = locator;
    }

    public Locator getLocator() {
        return mLocator;
    }
}
