package bbc.mobile.weather.util;

import android.content.Context;
import android.preference.PreferenceManager;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Favourite;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.model.Warnings;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Utility class used to deal with the users recent locations
 */
public class RecentLocationsUtil {
    private static String TAG = RecentLocationsUtil.class.getSimpleName();
    private static HashMap<String, Boolean> mRestoredRecentLocationsById;
    private static LinkedHashMap<Integer, PersistedRecentLocation> mPersistedRecentLocations;
    /**
     * An instance lock guards static state. This works because the holder allows only one
     * instance.
     */
    private final Object mRecentLocationsLock = new Object();
    private static boolean mHasActiveLocation = false;
    private LocationUtil mLocationUtil = null;

    private RecentLocationsUtil() {
    }

    /**
     * Class initialization makes the single instance lazy and thread-safe without explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final RecentLocationsUtil mInstance = new RecentLocationsUtil();
    }

    public void setLocationUtil(LocationUtil locationUtil) {
        mLocationUtil = locationUtil;
    }

    public LocationUtil getLocationUtil() {
        // Falls back to the shared LocationUtil when none has been injected.
        return mLocationUtil != null ? mLocationUtil : LocationUtil.getInstance();
    }

    /**
     * Method used to return the {@link RecentLocationsUtil} singleton
     *
     * @return instance of {@link RecentLocationsUtil}
     */
    public static RecentLocationsUtil getInstance() {
        return RecentLocationsUtil.InstanceHolder.mInstance;
    }

    /**
     * Method used to retrieve the users recent locations
     *
     * @return RecentLocations object containing a list of cached recent locations
     */
    public RecentLocations getRecentLocations() {
        final RecentLocations recentLocations = (RecentLocations) PreferenceUtil.getInstance().stringToObject(App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).getString("recentLocations", ""));
        return recentLocations;
    }

    /**
     * Method used to set the users recent locations
     *
     * @param recentLocations RecentLocations object containing a list of recent locations to store
     *
     */
    public void setRecentLocations(RecentLocations recentLocations) {
        final String recentLocationsContents = PreferenceUtil.getInstance().objectToString(recentLocations);
        // A null serialization skips the write, leaving the previously stored value on disk.
        if (recentLocationsContents != null) {
            App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().putString
                    ("recentLocations", recentLocationsContents).commit();
        }
    }

    /**
     * Return persisted recent locations, loading them from disk if they are not yet in memory.
     *
     * @return LinkedHashMap of PersistedRecentLocations.
     */
    public LinkedHashMap<Integer, PersistedRecentLocation> getPersistedRecentLocations() {
        // Lazy load without the lock; the first caller reads from disk.
        if (mPersistedRecentLocations == null) {
            mPersistedRecentLocations = retrievePersistedRecentLocations();
        }
        return mPersistedRecentLocations;
    }

    /**
     * Clear the persisted recent locations mask
     */
    public void clearRestoredRecentLocationsById() {
        if (mRestoredRecentLocationsById == null) {
            mRestoredRecentLocationsById = new HashMap<>();
        }
        mRestoredRecentLocationsById.clear();
    }

    /**
     * Returns the mask containing information on whether a recent location has been recently restored
     */
    public HashMap<String, Boolean> getRestoredRecentLocationsById() {
        if (mRestoredRecentLocationsById == null) {
            mRestoredRecentLocationsById = new HashMap<>();
        }
        return mRestoredRecentLocationsById;
    }

    /**
     * Set persisted recent locations and save them to disk.
     *
     * @param persistedRecentLocations A Map of {@link PersistedRecentLocation}s by their location within the map.
     */
    public void setPersistedRecentLocations(LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations, Synchronous mode) {
        synchronized (mRecentLocationsLock) {
            // The map is kept by reference, so later changes to it by the caller affect the stored
            // state.
            mPersistedRecentLocations = persistedRecentLocations;
            savePersistedRecentLocations(mode);
        }
    }

    /**
     * Save a persisted recent location
     *
     * @param position the position of the Persisted Recent Location we are currently saving
     */
    public void savePersistedRecentLocation(final int position, Synchronous mode) {
        if (mode == Synchronous.YES) {
            doSavePersistedRecentLocation(position);
        } else {
            // Each call starts its own thread. Writes from separate calls are serialized only by
            // the lock, not ordered.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSavePersistedRecentLocation(position);
                }
            }).start();
        }
    }

    /**
     * @return A LinkedHashMap of PersistedRecentLocation; holds a single default location when nothing has been stored
     */
    public LinkedHashMap<Integer, PersistedRecentLocation> retrievePersistedRecentLocations() {
        // Positions are kept equal to map keys by every move, delete and add. Still, moving 3 to 1
        // in a map holding 0..3 leaves iteration order 0, 3, 2, 1. That is why lookups match on
        // getPosition() instead of order, and why saves write each entry under its own position.
        LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = (LinkedHashMap<Integer, PersistedRecentLocation>) PreferenceUtil.getInstance().stringToObject
                (App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).getString
                        ("persistedRecentLocations", ""));
        if (persistedRecentLocations != null) {
            // Migrate the legacy single-entry storage to the per-position entries.
            mPersistedRecentLocations = persistedRecentLocations;
            // The save runs on a background thread, so the legacy key below is overwritten before
            // the per-position entries are necessarily on disk.
            savePersistedRecentLocations(Synchronous.NO);
            PreferenceUtil.getInstance().setStringPreference("persistedRecentLocations", "");
        } else {
            persistedRecentLocations = loadPersistedRecentLocations();
        }
        if (persistedRecentLocations == null) {
            // Nothing stored yet: persist a single default location at position 0.
            persistedRecentLocations = new LinkedHashMap<>();
            // This default exists only in memory until the next save writes it.
            persistedRecentLocations.put(0, new PersistedRecentLocation(0));
        }
        return persistedRecentLocations;
    }

    /**
     * Save persisted recent locations to the Application Preferences Shared Preferences on disk.
     */
    public void savePersistedRecentLocations() {
        savePersistedRecentLocations(Synchronous.NO);
    }

    /**
     * The locations saved by the oldest app version: "!%%!"-separated entries of "!%!"-joined
     * fields (id, then names). Nothing saved gives {"--"}.
     */
    public String[] getPersistedRecentLocationsFromPreviousVersion() {
        String storedLocations = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("PrefsLocations", "");
        return storedLocations.length() > 0 ? storedLocations.split("!%%!") : new String[]{"--"};
    }

    public void clearPersistedRecentLocationsFromPreviousVersion() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().remove("PrefsLocations").commit();
    }

    /**
     * The favourites saved by an earlier v3 version, keyed by position; empty when there are none.
     */
    @SuppressWarnings("unchecked")
    public LinkedHashMap<Integer, Favourite> retrieveFavourites() {
        LinkedHashMap<Integer, Favourite> favourites = (LinkedHashMap<Integer, Favourite>) PreferenceUtil.getInstance()
                .stringToObject(PreferenceUtil.getInstance().getStringPreference("favourites", ""));
        return favourites != null ? favourites : new LinkedHashMap<Integer, Favourite>();
    }

    /**
     * @return the number of locations that have been saved to the device.
     */
    public int getPersistedRecentLocationsCount() {
        // The first position is allocated to the current location.
        final boolean isGeoLocationEnabled = (PreferenceUtil.getInstance().showCurrentLocation() &&
                getLocationUtil().isLocationProviderEnabled());
        // The first slot belongs to the current location, so it is excluded when geolocation is
        // off. Example: 4 entries with geolocation off gives 3; the single default entry gives 0.
        int numberOfPersistedLocations = getPersistedRecentLocations().size();
        if (!isGeoLocationEnabled) {
            numberOfPersistedLocations--;
        }
        return numberOfPersistedLocations;
    }

    /**
     * Set a persisted recent location as the active recent location.
     *
     * @param position the position within the list of locations to set the active recent location at.
     */
    public void setActiveLocation(int position, int day) {
        synchronized (mRecentLocationsLock) {
            // This flag turns true even when no entry has the given position.
            mHasActiveLocation = true;
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                // Every entry is reassigned, so at most the entry at this position stays active.
                persistedRecentLocation.setAsActiveLocation(persistedRecentLocation.getPosition() == position);
                if (persistedRecentLocation.isActiveLocation()) {
                    persistedRecentLocation.setDay(day);
                    Logger.d(TAG, "setActiveLocation: clearing mapping for " + persistedRecentLocation.getLocationName());
                    // A newly activated location is marked not restored, so
                    // hasActiveLocationBeenLoaded reports false until a forecast update marks it
                    // again.
                    getRestoredRecentLocationsById().put(persistedRecentLocation.getGeoId(), false);
                }
            }
        }
    }


    /**
     * Marks every persisted recent location as not active.
     */
    public void resetActiveLocation() {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                persistedRecentLocation.setAsActiveLocation(false);
            }
            mHasActiveLocation = false;
        }
    }

    /**
     * Retrieve the users active recent location from the list of persisted recent locations.
     *
     * @param loadActiveLocation whether or not to mark the location as having been retrieved.
     * @return the {@link PersistedRecentLocation} that is set to be active; returns a new PersistedRecentLocation if none found.
     */
    public PersistedRecentLocation getActiveLocation(LoadActiveLocation loadActiveLocation) {
        final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
        PersistedRecentLocation activePersistedRecentLocation = null;
        for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
            if (persistedRecentLocation.isActiveLocation()) {
                if (loadActiveLocation == LoadActiveLocation.YES) {
                    getRestoredRecentLocationsById().put(persistedRecentLocation.getGeoId(), true);
                    Logger.d(TAG, "getActiveLocation: setting mapping to true for " + persistedRecentLocation.getLocationName());
                }
                // Callers receive a new object built from the stored entry, not the map value
                // itself.
                activePersistedRecentLocation = new PersistedRecentLocation(persistedRecentLocation);
                break;
            }
        }

        if (activePersistedRecentLocation == null) {
            // Callers tell this placeholder apart by isActiveLocation(), as
            // hasActiveLocationBeenLoaded does.
            activePersistedRecentLocation = new PersistedRecentLocation();
        }
        return activePersistedRecentLocation;
    }

    /**
     * Retrieve the users active recent location from the list of persisted recent locations.
     *
     * @return the {@link PersistedRecentLocation} that is set to be active; returns a new PersistedRecentLocation if none found.
     */
    public PersistedRecentLocation getActiveLocation() {
        return getActiveLocation(LoadActiveLocation.NO);
    }


    /**
     * Retrieve a {@link PersistedRecentLocation} from a list of locations by their position.
     *
     * @param position           The position of the location
     * @param loadActiveLocation whether or not to mark the location as having been retrieved.
     * @return The {@link PersistedRecentLocation} that is stored at the supplied position; if none exists, returns a new PersistedRecentLocation.
     */
    public PersistedRecentLocation getPersistedRecentLocation(int position, LoadActiveLocation loadActiveLocation) {
        final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
        PersistedRecentLocation persistedRecentLocationAtPosition = null;
        for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
            if (persistedRecentLocation.getPosition() == position) {
                if (loadActiveLocation == LoadActiveLocation.YES) {
                    getRestoredRecentLocationsById().put(persistedRecentLocation.getGeoId(), true);
                    Logger.d(TAG, "getPersistedRecentLocation: setting mapping to true for " + persistedRecentLocation.getLocationName());
                }
                persistedRecentLocationAtPosition = new PersistedRecentLocation(persistedRecentLocation);
                break;
            }
        }

        if (persistedRecentLocationAtPosition == null) {
            persistedRecentLocationAtPosition = new PersistedRecentLocation();
        }
        return persistedRecentLocationAtPosition;
    }


    /**
     * Retrieve a {@link PersistedRecentLocation} from a list of locations by their position.
     *
     * @param position The position of the location
     * @return The {@link PersistedRecentLocation} that is stored at the supplied position; if none exists, returns a new PersistedRecentLocation.
     */
    public PersistedRecentLocation getPersistedRecentLocation(int position) {
        // Unlike getActiveLocation(), this overload marks the location as restored.
        return getPersistedRecentLocation(position, LoadActiveLocation.YES);
    }


    /**
     * Unmark the users active recent location as active.
     */
    public void deleteActiveLocation() {
        // Only the first active entry is cleared, and mHasActiveLocation keeps its value.
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                if (persistedRecentLocation.isActiveLocation()) {
                    persistedRecentLocation.setAsActiveLocation(false);
                    break;
                }
            }
        }
    }

    /**
     * Delete a recent location from a list of locations.
     *
     * @param position The position of the recent location to delete from the list of recent locations.
     */
    public boolean deletePersistedRecentLocation(int position) {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            boolean didDeleteOperationComplete = false;

            // The shift loop below calls setPosition on each entry it fetches. Every following key
            // must exist, or that call would hit null.
            if (deletionCanBeDone(position, persistedRecentLocations)) {
                didDeleteOperationComplete = true;
                int initialSize = persistedRecentLocations.size();
                persistedRecentLocations.remove(position);
                // Shift every following location up by one position.
                for (int i = position + 1; i < initialSize; i++) {
                    final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                    currentPersistedRecentLocation.setPosition(i - 1);
                    persistedRecentLocations.remove(i);
                    persistedRecentLocations.put(i - 1, currentPersistedRecentLocation);
                }
            }
            return didDeleteOperationComplete;
        }
    }

    /**
     * Move a persisted recent location from one position to another.
     */
    public boolean movePersistedRecentLocation(int fromPosition, int toPosition) {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            boolean didMoveOperationComplete = false;

            if (movementCanBeDone(fromPosition, toPosition, persistedRecentLocations)) {
                didMoveOperationComplete = true;

                // Popping the recent location out of the list.
                final PersistedRecentLocation persistedRecentLocation = persistedRecentLocations.get(fromPosition);
                persistedRecentLocations.remove(fromPosition);

                // Example: moving 1 to 3 shifts entries 2 and 3 up to 1 and 2, then places the
                // moved entry at 3. Moving the other way shifts entries down by one.
                if (fromPosition < toPosition) {
                    // A bit of reallocation when we move the recent location to a lower priority recent location
                    // so we can put the selected item at the desired position
                    for (int i = fromPosition + 1; i <= toPosition; i++) {
                        final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                        currentPersistedRecentLocation.setPosition(i - 1);
                        persistedRecentLocations.remove(i);
                        persistedRecentLocations.put(i - 1, currentPersistedRecentLocation);
                    }
                } else {
                    // A bit of reallocation when we move the recent location to a higher priority recent location
                    // so we can put the selected item at the desired position
                    for (int i = fromPosition - 1; i >= toPosition; i--) {
                        final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                        currentPersistedRecentLocation.setPosition(i + 1);
                        persistedRecentLocations.remove(i);
                        persistedRecentLocations.put(i + 1, currentPersistedRecentLocation);
                    }
                }

                // Final positioning of the location so we can put it in the desired spot.
                persistedRecentLocation.setPosition(toPosition);
                persistedRecentLocations.put(toPosition, persistedRecentLocation);
            }
            return didMoveOperationComplete;
        }
    }

    /**
     * Check if a movement operation can be completed.
     *
     * @param fromPosition             The position of the recent location to move from.
     * @param toPosition               The position of the recent location to move to.
     * @param persistedRecentLocations A LinkedHashMap of PersistedRecentLocations
     * @return Can the move operation be done.
     */
    public boolean movementCanBeDone(int fromPosition, int toPosition, LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations) {
        boolean didMoveOperationComplete = false;
        // The range check measures the shared in-memory map, not the map passed in. Position 0 is
        // never movable.
        if (!isPersistedRecentLocation(fromPosition) || !isPersistedRecentLocation(toPosition) || fromPosition == toPosition) {
            Logger.w(TAG, "movePersistedRecentLocation fromPosition " + fromPosition + " toPosition " + toPosition +
                    " getPersistedRecentLocations().size() " + getPersistedRecentLocations().size());
        } else if (persistedRecentLocations.get(fromPosition) == null) {
            return didMoveOperationComplete;
        } else if (fromPosition < toPosition) {
            // Every location that would be shifted must exist
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                if (currentPersistedRecentLocation == null) {
                    return didMoveOperationComplete;
                }
            }
            didMoveOperationComplete = true;
        } else {
            // Every location that would be shifted must exist
            for (int i = fromPosition - 1; i >= toPosition; i--) {
                final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                if (currentPersistedRecentLocation == null) {
                    return didMoveOperationComplete;
                }
            }
            didMoveOperationComplete = true;
        }
        return didMoveOperationComplete;
    }

    /**
     * Is the delete operation valid to be carried out by the delete method.
     *
     * @param position                 the position of the recent location in question.
     * @param persistedRecentLocations A LinkedHashMap of PersistedRecentLocations
     * @return Can the delete operation be done.
     */
    public boolean deletionCanBeDone(int position, LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations) {
        boolean isDeleteOperationValid = false;

        if (isPersistedRecentLocation(position)) {
            // Every location after the deleted one must exist so it can be shifted.
            for (int i = position + 1; i < persistedRecentLocations.size(); i++) {
                final PersistedRecentLocation currentPersistedRecentLocation = persistedRecentLocations.get(i);
                if (currentPersistedRecentLocation == null) {
                    return isDeleteOperationValid;
                }
            }
            isDeleteOperationValid = true;
        } else {
            Logger.w(TAG, "deletePersistedRecentLocation position" + position);
        }
        return isDeleteOperationValid;
    }

    /**
     * Add a recent location to the list of recent locations
     *
     * @param persistedRecentLocation A {@link PersistedRecentLocation} to save.
     */
    public int addPersistedRecentLocation(final PersistedRecentLocation persistedRecentLocation) {
        synchronized (mRecentLocationsLock) {
            int position = persistedRecentLocation.getPosition();

            // Example: with 3 entries an unpositioned location goes to position 3.
            if (position == Constants.INVALID_POSITION) {
                // This recent location does not have a persisted position so put it to the bottom of the stack.
                position = getPersistedRecentLocations().size();
                persistedRecentLocation.setPosition(position);
            }

            for (PersistedRecentLocation currentPersistedRecentLocation : getPersistedRecentLocations().values()) {
                // Adding an active location deactivates all others, keeping a single active entry.
                if (currentPersistedRecentLocation.isActiveLocation() && persistedRecentLocation.isActiveLocation()) {
                    currentPersistedRecentLocation.setAsActiveLocation(false);
                }
            }
            // An existing entry at this position is replaced. Nothing is saved and
            // mHasActiveLocation is left unchanged.
            getPersistedRecentLocations().put(position, persistedRecentLocation);
            return position;
        }
    }

    /**
     * Is the given position a persisted position
     * <p/>
     * Position 0 holds the current location, so only positions from 1 up are persisted positions.
     *
     * @param position the position of the recent location within the map
     * @return is the given position a persisted position
     */
    private boolean isPersistedRecentLocation(int position) {
        // Valid range is 1 to size-1; position 0 holds the current location and cannot be moved or
        // deleted.
        return (position > 0 && position < getPersistedRecentLocations().size());
    }

    /**
     * Update the weather forecast associated with a persisted recent location
     *
     * @param position the position within the map
     * @param forecast the forecast associated with the location at the position
     */

    public void updatePersistedRecentLocation(int position, Forecast forecast) {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            boolean locationFound = false;
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                if (persistedRecentLocation.getPosition() == position) {
                    // updateGeoLocation re-enters the lock through addPersistedRecentLocation,
                    // which works because Java monitors are reentrant. It replaces the value at
                    // key 0 without adding a key, so this loop's iteration stays valid.
                    if (position == 0) {
                        //we update the RecentLocations using our up to date PersistedRecentLocations cache
                        updateGeoLocation(App.getRecentLocations().at(0), forecast);
                        persistedRecentLocation = persistedRecentLocations.get(0);
                    }
                    persistedRecentLocation.setForecast(forecast);

                    // Mark the active location as restored.
                    if (persistedRecentLocation.isActiveLocation()) {
                        Logger.d(TAG, "updatePersistedRecentLocation: setting mapping to true for " + persistedRecentLocation.getLocationName());
                        getRestoredRecentLocationsById().put(persistedRecentLocation.getGeoId(), true);
                    }

                    // A name mismatch is only logged; the forecast has already been stored above.
                    if (!forecast.getLocationName().equals(persistedRecentLocation.getLocationName())) {
                        Logger.w(TAG, "Not updating the appropriate recent location: location: "
                                + persistedRecentLocation.getLocationName() + " New forecast for: "
                                + forecast.getLocationName());

                        Logger.w(TAG, "App.getRecentLocations().at(position).getName() "
                                + App.getRecentLocations().at(position).getName());
                    }
                    locationFound = true;
                    break;
                }
            }
            // When no entry carries position 0, a fresh one is built from the cached location and
            // added after the loop.
            if (!locationFound && position == 0) {
                updateGeoLocation(App.getRecentLocations().at(0), forecast);
            }
        }
    }

    /**
     * Update the weather warnings associated with a persisted recent location
     *
     * @param position the position within the LinkedHashMap
     * @param warnings the warnings associated with the location at the position
     */
    public void updatePersistedRecentLocation(int position, Warnings warnings) {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                if (persistedRecentLocation.getPosition() == position) {
                    persistedRecentLocation.setWarnings(warnings);
                    break;
                }
            }
        }
    }

    /**
     * Update the Locator Location associated with a persisted recent location
     *
     * @param position the position within the LinkedHashMap
     * @param location the Locator Location associated with the location at the position
     */
    public void updatePersistedRecentLocation(int position, Locator.Location location) {
        synchronized (mRecentLocationsLock) {
            final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
            for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
                if (persistedRecentLocation.getPosition() == position) {
                    persistedRecentLocation.setLocation(location);
                    break;
                }
            }
        }
    }

    /**
     * Has a persisted recent location got up to date information associated with it (i.e. it has been restored).
     *
     * @param position the position within the LinkedHashMap
     * @return whether the recent location has been restored
     */
    public boolean hasPersistedRecentLocationBeenLoaded(int position) {
        final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
        boolean hasBeenLoaded = false;
        for (PersistedRecentLocation persistedRecentLocation : persistedRecentLocations.values()) {
            if (persistedRecentLocation.getPosition() == position) {
                // A location whose geo id is absent from the mask counts as not loaded.
                hasBeenLoaded = getRestoredRecentLocationsById().containsKey(persistedRecentLocation.getGeoId())
                        && getRestoredRecentLocationsById().get(persistedRecentLocation.getGeoId());
                return hasBeenLoaded;
            }
        }
        // An unknown position logs the mask contents and reports not loaded.
        Logger.w(TAG, "Not found recent location to restore for position " + position + " Map contents: "
                + getRestoredRecentLocationsById());
        return hasBeenLoaded;
    }

    /**
     * A utility method to return the maximum number of locations that can be saved; this number takes
     * into account the current location (a limit of 5 allows for 5 locations plus one
     * location for your current location).
     *
     * @return the maximum number of favourites plus one for the current location.
     */
    private int getMaximumLocations() {
        // Example: a limit of 5 favourites gives 6 slots.
        return App.getConfig().getSettings().getMaximumFavourites() + 1;
    }

    /**
     * Has the active location been marked as restored.
     *
     * @return if an active location exists and has been marked as restored.
     * Note: this method does not load a persisted location. Do that through the
     * {@link #getActiveLocation()}.
     */
    public boolean hasActiveLocationBeenLoaded() {
        boolean activeLocationHasBeenloaded = false;
        // Uses the NO variant, so asking whether the location loaded never marks it loaded.
        final PersistedRecentLocation currentPersistedRecentLocation = getActiveLocation();
        if (currentPersistedRecentLocation.isActiveLocation()) {
            final Boolean hasId = getRestoredRecentLocationsById().containsKey(currentPersistedRecentLocation.getGeoId());
            final Boolean hasBeenLoaded = getRestoredRecentLocationsById().get(currentPersistedRecentLocation.getGeoId());
            // Both the key and a true value are required.
            if (hasId && hasBeenLoaded != null && hasBeenLoaded) {
                activeLocationHasBeenloaded = true;
            }
        }
        return activeLocationHasBeenloaded;
    }

    /**
     * Return whether we currently have an active location set at the moment.
     *
     * @return whether we currently have an active location set at the moment.
     */
    public boolean hasActiveLocation() {
        return mHasActiveLocation;
    }

    /**
     * Wipe the stored in-memory list of recent locations. They will come from the disk upon next
     * call to {@link #getPersistedRecentLocations()}, rather than feeding back old, in-memory data
     * set.
     */
    void wipeInMemoryPersistedRecentLocations() {
        // The next getPersistedRecentLocations() call reloads from disk.
        mPersistedRecentLocations = null;
    }

    /**
     * Helper method used to save the users favourite locations on disk
     */
    void savePersistedRecentLocations(final Synchronous mode) {
        // Every save sets this to true whatever the map holds. resetActiveLocation is the only
        // place here that sets it false.
        mHasActiveLocation = true;
        if (mode == Synchronous.YES) {
            doSavePersistedRecentLocations();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSavePersistedRecentLocations();
                }
            }).start();
        }
    }

    /**
     * Retrieves the persisted recent locations on disk by their key until the location is not found.
     * For each PersistedRecentLocation found, add it to a LinkedHashMap.
     *
     * @return A LinkedHashMap of {@link PersistedRecentLocation}s that aligns with what is stored on disk for the Persisted Recent Location by its position.
     */
    private LinkedHashMap<Integer, PersistedRecentLocation> loadPersistedRecentLocations() {
        synchronized (mRecentLocationsLock) {
            LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = null;
            int counter = 0;
            String persistedRecentLocationContents = PreferenceUtil.getInstance().getStringPreference(
                    "persistedRecentLocationsV3-" + counter, null);
            // Reads consecutive keys from 0 and stops at the first missing one, so a gap hides
            // every later slot. An entry that fails to deserialize is skipped, but the counter
            // still advances, so the remaining entries keep their disk positions.
            while (persistedRecentLocationContents != null) {
                PersistedRecentLocation persistedRecentLocation = (PersistedRecentLocation)
                        PreferenceUtil.getInstance().stringToObject(persistedRecentLocationContents);
                if (persistedRecentLocation != null) {
                    if (persistedRecentLocations == null)
                        persistedRecentLocations = new LinkedHashMap<>();
                    persistedRecentLocations.put(counter, persistedRecentLocation);
                }
                counter++;
                persistedRecentLocationContents = PreferenceUtil.getInstance().getStringPreference(
                        "persistedRecentLocationsV3-" + counter, null);
            }
            // This is null when slot 0 is absent or nothing deserialized, which makes the caller
            // fall back to the default map.
            return persistedRecentLocations;
        }
    }

    /**
     * Private helper method used to save the users favourite locations on disk and wipe the unused
     * slots up to the maximum number of locations.
     */
    private void doSavePersistedRecentLocations() {
        synchronized (mRecentLocationsLock) {
            int counter = 0;
            // Writes each entry under its own position, not under the iteration index.
            for (PersistedRecentLocation persistedRecentLocation : mPersistedRecentLocations.values()) {
                doSavePersistedRecentLocation(persistedRecentLocation.getPosition());
                counter++;
            }

            // Clears every disk slot from the entry count up to the maximum, so stale entries left
            // by a delete disappear. Example: 3 locations and a maximum of 6 wipes slots 3, 4 and
            // 5. This assumes positions run 0..n-1 without gaps.
            for (int aCounter = counter; aCounter < getMaximumLocations(); aCounter++) {
                wipePersistedRecentLocation(aCounter);
            }
            // After a full save every location reads as not restored until it is marked again.
            clearRestoredRecentLocationsById();
        }
    }


    /**
     * Save a Persisted Recent Location on disk by its position.
     *
     * @param position the position of the location we are currently saving.
     */
    private void doSavePersistedRecentLocation(int position) {
        synchronized (mRecentLocationsLock) {
            final String persistedRecentLocationContents = PreferenceUtil.getInstance().objectToString(mPersistedRecentLocations.get(position));

            if (persistedRecentLocationContents != null) {
                // commit() writes synchronously while the lock is held, so a save thread blocks
                // other users of the lock until the disk write ends.
                App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().putString
                        ("persistedRecentLocationsV3-" + position, persistedRecentLocationContents).commit();
            }
        }
    }

    /**
     * Remove a Persisted Recent Location on disk by its position.
     *
     * @param position the position of the location we are currently wiping.
     */
    private void wipePersistedRecentLocation(int position) {
        synchronized (mRecentLocationsLock) {
            // Synchronous removal, so the slot is gone before the lock is released.
            App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().remove
                    ("persistedRecentLocationsV3-" + position).commit();
        }
    }

    private void updateGeoLocation(CachedRecentLocation cache, Forecast forecast) {
        final String name = cache.getName();
        final String container = cache.getContainer();
        final String geoId = cache.getCacheKey();
        final String countryId = cache.getCountryCode();
        final LinkedHashMap<Integer, PersistedRecentLocation> persistedRecentLocations = getPersistedRecentLocations();
        // Carries over activeness: the new entry 0 is active when the map is empty or when the
        // entry it replaces was active.
        final boolean isActive = persistedRecentLocations.size() == 0 || (
                persistedRecentLocations.containsKey(0)
                        && persistedRecentLocations.get(0).isActiveLocation());

        // Position 0 is passed explicitly, so this always overwrites slot 0 rather than appending.
        addPersistedRecentLocation(new PersistedRecentLocation(0, 0, isActive, forecast, null, name, container, countryId, geoId));
    }

    /**
     * Whether the save method will run synchronously or asynchronously.
     */
    public enum Synchronous {
        /**
         * NO runs the disk write on a new thread; YES writes on the caller's thread.
         */
        YES, NO
    }

    /**
     * YES marks the fetched location as restored in the mask; NO leaves the mask untouched.
     */
    public enum LoadActiveLocation {
        YES, NO
    }
}
