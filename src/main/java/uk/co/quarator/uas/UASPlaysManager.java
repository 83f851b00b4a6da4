/*
 * Carries out play operations over the shared UASRequesting: fetching plays, recording plays and
 * heartbeats, and deleting all plays. Every single write and the delete use a "plays" URL built
 * from this manager's fixed filters. The batch write goes to the unfiltered "batch/plays" path. A
 * heartbeat is sent exactly like a play except for one extra request header. Server events are
 * rebuilt through UASPlayBuilder. Their optional action context is wrapped only when the server
 * supplies one.
 */
package uk.co.quarator.uas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.filters.FilterHelper;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASFilter;
import uk.co.quarator.uas.plays.PlaysManager;
import uk.co.quarator.uas.plays.UASAction;
import uk.co.quarator.uas.plays.UASPlay;
import uk.co.quarator.uas.plays.UASPlayActionContext;
import uk.co.quarator.uas.plays.UASPlayBuilder;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

class UASPlaysManager implements PlaysManager {

    private static final String ACTIVITY_PLAYS = "plays";

    /**
     * Set at construction and read on every request; no method here changes these fields.
     */
    private List<UASFilter> mResourceFilters;
    private UASDomainFilter.ResourceDomain mResourceDomain;
    private UASRequesting mUasRequesting;

    public UASPlaysManager(List<UASFilter> resourceFilters, UASRequesting uasRequesting, UASDomainFilter.ResourceDomain resourceDomain) {
        this.mResourceFilters = resourceFilters;
        this.mResourceDomain = resourceDomain;
        this.mUasRequesting = uasRequesting;
    }

    @Override
    public final void fetchPlays(final UASListener<List<UASPlay>> listener) {
        // Only manager-level filters apply, because fetchPlays takes no per-call filters.
        String playsUrl = FilterHelper.createUrlWithFilters(ACTIVITY_PLAYS, this.mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> response) {
                List<UASPlay> plays = new ArrayList<UASPlay>();
                for (UASServerActivityEvent play : response) {
                    // A missing action context stays null rather than being wrapped, so built
                    // plays may have no context.
                    UASPlayActionContext uasPlayActionContext = play.getActionContext() != null ? new UASPlayActionContext(play.getActionContext()) : null;
                    // Each fetched play gets a builder created with the same constant argument, so
                    // no value from the server feeds into it.
                    UASPlayBuilder builder = new UASPlayBuilder(0);
                    builder.setResourceId(play.getResourceId());
                    builder.setResourceType(play.getResourceType());
                    builder.setUASPlayActionContext(uasPlayActionContext);
                    builder.setAction(new UASAction(play.getAction()));
                    // Adds plays in the order the server returned them.
                    plays.add(builder.build());
                }
                listener.onSuccess(plays);
            }
        }, playsUrl);
    }

    @Override
    public final void fetchPlaysForResourceId(String resourceType, String resourceId, final UASListener<UASPlay> listener) {
        // Keyed by type, id, activity and domain; the manager's filters play no part in this
        // lookup.
        mUasRequesting.get(new UASListener<UASServerActivityEvent>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(UASServerActivityEvent response) {
                UASPlayActionContext uasPlayActionContext = response.getActionContext() != null ? new UASPlayActionContext(response.getActionContext()) : null;
                UASPlayBuilder builder = new UASPlayBuilder(0);
                builder.setResourceId(response.getResourceId());
                builder.setResourceType(response.getResourceType());
                builder.setAction(new UASAction(response.getAction()));
                builder.setUASPlayActionContext(uasPlayActionContext);
                UASPlay play = builder.build();
                listener.onSuccess(play);
            }
        }, resourceType, resourceId, ACTIVITY_PLAYS, mResourceDomain);
    }

    @Override
    public final void recordHeartbeat(final UASPlay playToAdd, final UASListener<UASPlay> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(playToAdd, mResourceDomain);
        Map<String, String> playsHeaders = new HashMap<String, String>();
        // A new map is made for each call, so the header never leaks into the other post requests.
        playsHeaders.put("X-HEARTBEAT", "true");
        String endpoint = FilterHelper.createUrlWithFilters(ACTIVITY_PLAYS, mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.post(uasActivityEvent, endpoint, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(playToAdd);
            }
        }, playsHeaders);
    }

    @Override
    public final void recordPlay(final UASPlay playToAdd, final UASListener<UASPlay> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(playToAdd, mResourceDomain);
        // The filters are applied here, but recordPlays posts without them.
        String endpoint = FilterHelper.createUrlWithFilters(ACTIVITY_PLAYS, mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.post(uasActivityEvent, endpoint, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(playToAdd);
            }
        }, new HashMap<String, String>());
    }

    @Override
    public final void recordPlays(final List<UASPlay> playsToRecord, final UASListener<List<UASPlay>> listener) {
        List<UASActivityEvent> playsToBatchSave = new ArrayList<UASActivityEvent>();
        for (UASPlay uasPlay : playsToRecord) {
            UASActivityEvent uasActivityEvent = new UASActivityEvent(uasPlay, mResourceDomain);
            playsToBatchSave.add(uasActivityEvent);
        }
        // The batch path carries no filters, unlike the filtered endpoint that recordPlay uses.
        mUasRequesting.postBatch(playsToBatchSave, "batch/plays", new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(playsToRecord);
            }
        });
    }

    @Override
    public final void removeAllPlays(final UASListener<Boolean> listener) {
        String endpoint = FilterHelper.createUrlWithFilters(ACTIVITY_PLAYS, this.mResourceFilters, new ArrayList<UASFilter>());
        mUasRequesting.delete(endpoint, listener);
    }
}
