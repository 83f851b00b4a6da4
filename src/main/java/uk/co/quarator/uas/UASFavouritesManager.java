/*
 * Carries out favourite operations over the shared UASRequesting. Each write wraps a UASFavourite
 * in a UASActivityEvent tagged with this manager's resource domain. Single writes go to the
 * "favourites" endpoint and batches to "batch/favourites". On success, a write reports back the
 * caller's own objects rather than anything parsed from the server. A fetch builds its URL from
 * the fixed filters set at construction plus any filters passed to that call. It then rebuilds
 * each returned server event as a UASFavourite.
 */
package uk.co.quarator.uas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.favourites.FavouritesManager;
import uk.co.quarator.uas.favourites.UASFavourite;
import uk.co.quarator.uas.favourites.UASFavouriteBuilder;
import uk.co.quarator.uas.filters.FilterHelper;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASFilter;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

class UASFavouritesManager implements FavouritesManager {

    /**
     * Endpoint name used by single add, remove and fetch; the batch path is written out in full in
     * addFavourites.
     */
    private static final String ACTIVITY_FAVOURITES = "favourites";

    private List<UASFilter> mResourceFilters;
    private UASDomainFilter.ResourceDomain mResourceDomain;
    private UASRequesting mUASRequesting;

    public UASFavouritesManager(List<UASFilter> resourceFilters, UASRequesting UASRequesting, UASDomainFilter.ResourceDomain resourceDomain) {
        this.mResourceFilters = resourceFilters;
        this.mResourceDomain = resourceDomain;
        this.mUASRequesting = UASRequesting;
    }

    @Override
    public final void addFavourite(final UASFavourite favouriteToAdd, final UASListener<UASFavourite> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(favouriteToAdd, mResourceDomain);
        mUASRequesting.post(uasActivityEvent, ACTIVITY_FAVOURITES, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                // The server's Boolean is ignored, so the listener gets the favourite it passed in
                // whatever value arrives.
                listener.onSuccess(favouriteToAdd);
            }
        }, new HashMap<String, String>());
    }

    /**
     * The events keep the input order. An empty list still sends one batch request with no events
     * in it.
     */
    @Override
    public final void addFavourites(final List<UASFavourite> favouritesToAdd, final UASListener<List<UASFavourite>> listener) {
        List<UASActivityEvent> favouritesToBatchSave = new ArrayList<UASActivityEvent>();
        for (UASFavourite uasFavourite : favouritesToAdd) {
            UASActivityEvent uasActivityEvent = new UASActivityEvent(uasFavourite, mResourceDomain);
            favouritesToBatchSave.add(uasActivityEvent);
        }
        mUASRequesting.postBatch(favouritesToBatchSave, "batch/favourites", new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(favouritesToAdd);
            }
        });
    }

    @Override
    public final void fetchFavourites(List<UASFilter> filters, final UASListener<List<UASFavourite>> listener) {
        // Manager-level filters and per-call filters are merged into one URL, so the same manager
        // can fetch narrower subsets.
        String favouritesUrl = FilterHelper.createUrlWithFilters(ACTIVITY_FAVOURITES, this.mResourceFilters, filters);

        mUASRequesting.batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> response) {
                List<UASFavourite> favourites = new ArrayList<UASFavourite>();
                for (UASServerActivityEvent follow : response) {
                    UASFavouriteBuilder builder = new UASFavouriteBuilder();
                    builder.setResourceId(follow.getResourceId());
                    builder.setResourceType(follow.getResourceType());
                    builder.setAction(follow.getAction());
                    builder.setMetaData(follow.getMetaData());
                    favourites.add(builder.build());
                }
                listener.onSuccess(favourites);
            }
        }, favouritesUrl);
    }

    @Override
    public final void removeFavourite(final UASFavourite favouriteToRemove, final UASListener<UASFavourite> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(favouriteToRemove, mResourceDomain);
        // This delete overload takes no header map, unlike post.
        mUASRequesting.delete(uasActivityEvent, ACTIVITY_FAVOURITES, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(favouriteToRemove);
            }
        });
    }

    @Override
    public final void fetchFavourites(final UASListener<List<UASFavourite>> listener) {
        // Shares the JDK's immutable empty list, so only the manager's own filters shape the URL.
        this.fetchFavourites(Collections.<UASFilter>emptyList(), listener);
    }
}
