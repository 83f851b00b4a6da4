/*
 * Migrates data saved by an earlier app version into the current recent-locations store and
 * preferences. upgrade runs three steps in order. First, legacy location strings are split and
 * added both to the in-memory recent locations and to a persisted map loaded at construction.
 * Next, an old widget transparency string is converted to an integer slider preference. Last,
 * stored favourites are rebuilt as persisted recent locations once, guarded by a boolean
 * preference, and skipped whenever the first step restored locations, since that step sets the
 * flag the last one reads.
 */
package bbc.mobile.weather.task;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Favourite;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;

import java.util.LinkedHashMap;
import java.util.TreeMap;

public class UpgradeTask
{
    private static final String TAG = UpgradeTask.class.getSimpleName();

    /**
     * Raw legacy entries, each a string whose fields are separated by "!%!"; loaded in the
     * constructor and loaded again by upgrade.
     */
    private String[] mLocationList;

    /**
     * Set by upgradeLocationsIfAvailable; when true, upgradeFavouritesToPersistedLocations does
     * not rebuild favourites and only marks them recreated.
     */
    private boolean mHasUpgradedfavouriteFromVersion1;

    /**
     * Persisted map loaded at construction; restored entries are added to it, and it is written
     * back only if non-empty.
     */
    private LinkedHashMap<Integer,PersistedRecentLocation> mPersistedRecentLocations;

    public UpgradeTask()
    {
        mHasUpgradedfavouriteFromVersion1 = false;

        mLocationList = RecentLocationsUtil.getInstance().getPersistedRecentLocationsFromPreviousVersion();

        mPersistedRecentLocations = RecentLocationsUtil.getInstance().retrievePersistedRecentLocations();
    }

    public void setLocationList(String[] locationList)
    {
        this.mLocationList = locationList;
    }

    public String[] getLocationList()
    {
        return mLocationList;
    }

    public void upgradeLocationsIfAvailable()
    {
        // Null, an empty array or a first entry equal to "--" all count as nothing to upgrade and
        // leave the flag false.
        if (mLocationList != null && mLocationList.length > 0 && !mLocationList[0].equals("--"))
        {

            for (String locationString : mLocationList)
            {
                String[] items = locationString.split("!%!");

                // Three fields are id, full name, short name; with four fields the second is
                // skipped and the third and fourth become the names; any other count is ignored.
                // For example "a!%!b!%!c!%!d" restores id a, full name c, short name d.
                if (items.length == 3)
                {
                    restoreLocationFromPreviousAppVersion(items[0], items[1], items[2]);
                }
                else if (items.length == 4)
                {
                    restoreLocationFromPreviousAppVersion(items[0], items[2], items[3]);
                }
            }

            // Cleared once after the loop, so entries skipped for a wrong field count are
            // discarded as well.
            RecentLocationsUtil.getInstance().clearPersistedRecentLocationsFromPreviousVersion();

            if (mPersistedRecentLocations.size() > 0)
            {
                Logger.d(TAG, "upgradeLocationsIfAvailable.mPersistedRecentLocations: " + mPersistedRecentLocations);
                // Written with Synchronous.NO, whereas the favourites migration writes with
                // Synchronous.YES.
                RecentLocationsUtil.getInstance().setPersistedRecentLocations(mPersistedRecentLocations, RecentLocationsUtil.Synchronous.NO);
            }

            RefreshTask.getInstance().saveRecentLocations();

            mHasUpgradedfavouriteFromVersion1 = true;
        }
        else
        {
            mHasUpgradedfavouriteFromVersion1 = false;
        }
    }

    /**
     * Key and position both come from the cached count read before the location is added below, so
     * each call places the entry at the current end; the fourth constructor argument is an empty
     * string.
     */
    private void restoreLocationFromPreviousAppVersion(String geonameId, String locationNameFull, String locationNameShort)
    {
        // Calculate where to put this favourite
        int cachedLocationsCount = App.getRecentLocations().getCachedRecentLocationsCount();

        Logger.d(TAG, "restoreLocationFromPreviousAppVersion: " + locationNameFull + " cachedLocationsCount: " + cachedLocationsCount);

        // Create and populate the favourite
        CachedRecentLocation cachedRecentLocation = new CachedRecentLocation(geonameId, locationNameFull, locationNameShort, "");

        // Add to the relevant stores

        mPersistedRecentLocations.put(cachedLocationsCount, new PersistedRecentLocation(cachedLocationsCount,cachedRecentLocation));

        App.getRecentLocations().add(cachedRecentLocation);
    }

    public void upgradeSettings()
    {
        String version1WidgetTransparencySetting = PreferenceUtil.getInstance().getStringSharedPreference("PrefsWidgetTransparency", "");

        // An empty value means no legacy setting; the old key is blanked before converting, so a
        // later call finds nothing to convert.
        if (!version1WidgetTransparencySetting.isEmpty())
        {
            PreferenceUtil.getInstance().setStringSharedPreference("PrefsWidgetTransparency", "");

            // "100" becomes 0, "70" becomes 255, and "85" or any unrecognised value becomes 128.
            switch (version1WidgetTransparencySetting)
            {
                case "100":
                    PreferenceUtil.getInstance().setIntSharedPreference("PrefsWidgetTransparencySlider", 0);
                    break;

                case "70":
                    PreferenceUtil.getInstance().setIntSharedPreference("PrefsWidgetTransparencySlider", 255);
                    break;

                case "85":
                default:
                    PreferenceUtil.getInstance().setIntSharedPreference("PrefsWidgetTransparencySlider", 128);
                    break;
            }
        }
    }

    /**
     * Order matters: upgradeLocationsIfAvailable sets the flag that
     * upgradeFavouritesToPersistedLocations reads.
     */
    public void upgrade()
    {
        setLocationList(RecentLocationsUtil.getInstance().getPersistedRecentLocationsFromPreviousVersion());
        upgradeLocationsIfAvailable();

        upgradeSettings();

        upgradeFavouritesToPersistedLocations();
    }

    /**
     * Returns true only when favourites were rebuilt. It returns false when the preference flag
     * was already set, when there were no favourites, or when a legacy location upgrade happened;
     * in those last two cases the flag is still set, so later calls skip the rebuild.
     */
    public boolean upgradeFavouritesToPersistedLocations()
    {
        boolean upgraded = true;
        
        if (!PreferenceUtil.getInstance().getBooleanPreference("PersistedRecentLocationsRecreated", false))
        {
            Logger.d(TAG + ".MigratingToRecentLocations", "Recreating persisted recent locations");

            LinkedHashMap<Integer,Favourite> favourites = RecentLocationsUtil.getInstance().retrieveFavourites();

            //Only recreate the recent locations if there were favourites & this is not v1 upgrade, otherwise just mark them as recreated
            if (favourites.size() > 0 && !mHasUpgradedfavouriteFromVersion1)
            {
                // The old favourites preference is blanked before the rebuilt map is saved.
                PreferenceUtil.getInstance().setStringPreference("favourites", "");

                LinkedHashMap<Integer,PersistedRecentLocation> persistedRecentLocations = new LinkedHashMap<>();

                for (Favourite favourite : favourites.values())
                {
                    Logger.d(TAG + ".MigratingToRecentLocations", "Recreating " + favourite.getLocationName() + " at position " + favourite.getPosition());
                    // Keys are favourite positions; two favourites with the same position leave
                    // only the later one.
                    persistedRecentLocations.put(favourite.getPosition(), new PersistedRecentLocation(favourite));
                }

                RecentLocationsUtil.getInstance().setPersistedRecentLocations(persistedRecentLocations, RecentLocationsUtil.Synchronous.YES);

                PreferenceUtil.getInstance().setBooleanPreference("PersistedRecentLocationsRecreated", true);

                // The TreeMap orders entries by position key for the in-memory list, while the
                // persisted map keeps the favourites' iteration order.
                App.setRecentLocations(new RecentLocations(new TreeMap<>(persistedRecentLocations)));

                RefreshTask.getInstance().saveRecentLocations();
            }
            else
            {
                PreferenceUtil.getInstance().setBooleanPreference("PersistedRecentLocationsRecreated", true);
                upgraded = false;
            }

        }
        else
        {
            upgraded = false;
        }
        
        return upgraded;
    }
}
