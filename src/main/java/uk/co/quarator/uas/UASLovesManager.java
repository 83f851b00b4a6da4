/*
 * Carries out "love" operations over the shared UASRequesting: fetching loves and recording them.
 * Unlike the favourites and follows managers, the single fetch and the single write both use a URL
 * built from this manager's fixed filters. The batch write uses the plain "batch/loves" path, so
 * those filters do not apply to it. Server events are turned straight into UASLove objects through
 * its constructor, with the raw action wrapped in a UASAction. This manager has no remove
 * operation.
 */
package uk.co.quarator.uas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.filters.FilterHelper;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASFilter;
import uk.co.quarator.uas.loves.LovesManager;
import uk.co.quarator.uas.loves.UASLove;
import uk.co.quarator.uas.plays.UASAction;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

class UASLovesManager implements LovesManager {

    /**
     * Not final, unlike the other managers' activity names, so every use reads its current value.
     */
    private static String ACTIVITY_LOVES = "loves";

    private List<UASFilter> mResourceFilters;
    private UASDomainFilter.ResourceDomain mResourceDomain;
    private UASRequesting mUasRequesting;

    public UASLovesManager(List<UASFilter> resourceFilters, UASRequesting uasRequesting, UASDomainFilter.ResourceDomain resourceDomain) {
        this.mResourceFilters = resourceFilters;
        this.mResourceDomain = resourceDomain;
        this.mUasRequesting = uasRequesting;
    }

    @Override
    public final void fetchLoveForResourceId(final String resourceType, final String resourceId, final UASListener<UASLove> listener) {
        // Looks up one resource by type, id, activity and domain; the manager's filters are not
        // applied to this request.
        mUasRequesting.get(new UASListener<UASServerActivityEvent>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(UASServerActivityEvent response) {
                // Only type, id and action are kept; metadata from the server event is not carried
                // over.
                UASLove uasLove = new UASLove(response.getResourceType(),
                        response.getResourceId(),
                        new UASAction(response.getAction()));
                listener.onSuccess(uasLove);
            }
        }, resourceType, resourceId, ACTIVITY_LOVES, mResourceDomain);
    }

    @Override
    public final void fetchLoves(final UASListener<List<UASLove>> listener) {
        // Uses the manager's fixed filters only, since the interface method takes no per-call
        // filters.
        String lovesUrl = FilterHelper.createUrlWithFilters(ACTIVITY_LOVES, this.mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> response) {
                List<UASLove> loves = new ArrayList<UASLove>();
                for (UASServerActivityEvent love : response) {
                    // Builds one UASLove per event, keeping the server's order.
                    loves.add(new UASLove(love.getResourceType(), love.getResourceId(), new UASAction(love.getAction())));
                }
                listener.onSuccess(loves);
            }
        }, lovesUrl);
    }

    @Override
    public final void recordLove(final UASLove uasLove, final UASListener<UASLove> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(uasLove, mResourceDomain);
        // The post goes to a filtered URL rather than the bare activity name, unlike single writes
        // in the favourites and follows managers.
        String endpoint = FilterHelper.createUrlWithFilters(ACTIVITY_LOVES, this.mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.post(uasActivityEvent, endpoint, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                // The server's Boolean is ignored; the listener gets the love it passed in.
                listener.onSuccess(uasLove);
            }
        }, new HashMap<String, String>());
    }

    @Override
    public final void recordLoves(final List<UASLove> uasLoves, final UASListener<List<UASLove>> listener) {
        List<UASActivityEvent> lovesToBatchSave = new ArrayList<UASActivityEvent>();
        for (UASLove uasLove : uasLoves) {
            UASActivityEvent uasActivityEvent = new UASActivityEvent(uasLove, mResourceDomain);
            lovesToBatchSave.add(uasActivityEvent);
        }
        // The batch path is built from the activity name but gets no filters.
        mUasRequesting.postBatch(lovesToBatchSave, "batch/" + ACTIVITY_LOVES, new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(uasLoves);
            }
        });
    }
}
