/*
 * Maps read operations onto UASRequesting calls against the "reads" path. Each method wraps the
 * caller's listener in one that passes errors on unchanged and turns the raw response into reads.
 * Writes post or delete UASActivityEvent objects built with the manager's resource domain. Fetches
 * convert each returned server event with toRead. Results are delivered only through listeners,
 * never as return values.
 */
package uk.co.quarator.uas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.filters.FilterHelper;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASFilter;
import uk.co.quarator.uas.reads.ReadsManager;
import uk.co.quarator.uas.reads.UASRead;
import uk.co.quarator.uas.reads.UASReadBuilder;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

/**
 * Records, fetches and deletes the user's "reads" on the activity service, as the favourites
 * manager does for favourites.
 */
class UASReadsManager implements ReadsManager {
    private static final String ACTIVITY_READS = "reads";

    /**
     * Passed to FilterHelper together with the caller's own filters on every fetchReads.
     */
    private final List<UASFilter> mResourceFilters;
    private final UASRequesting mUasRequesting;
    private final UASDomainFilter.ResourceDomain mResourceDomain;

    UASReadsManager(List<UASFilter> resourceFilters, UASRequesting uasRequesting, UASDomainFilter.ResourceDomain resourceDomain) {
        this.mResourceFilters = resourceFilters;
        this.mUasRequesting = uasRequesting;
        this.mResourceDomain = resourceDomain;
    }

    /**
     * Copies the id, type, action, context and metadata into a new read; the event's resource
     * domain is not carried over.
     */
    private static UASRead toRead(UASServerActivityEvent event) {
        return new UASReadBuilder().setResourceId(event.getResourceId()).setResourceType(event.getResourceType())
                .setAction(event.getAction()).setActionContext(event.getActionContext())
                .setMetaData(event.getMetaData()).build();
    }

    @Override
    public void addRead(final UASRead read, final UASListener<UASRead> listener) {
        // Sends an empty header map and ignores the Boolean reply: success hands back the same
        // read object the caller passed in.
        mUasRequesting.post(new UASActivityEvent(read, mResourceDomain), ACTIVITY_READS, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(read);
            }
        }, new HashMap<String, String>());
    }

    @Override
    public void addReads(final List<UASRead> reads, final UASListener<List<UASRead>> listener) {
        // Every read is wrapped with the same resource domain, and the whole list goes out in one
        // request to "batch/reads", so the listener is called once for the whole list.
        List<UASActivityEvent> events = new ArrayList<>();
        for (UASRead read : reads) {
            events.add(new UASActivityEvent(read, mResourceDomain));
        }
        mUasRequesting.postBatch(events, "batch/reads", new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                // Returns the caller's own list, not a copy from the server.
                listener.onSuccess(reads);
            }
        });
    }

    @Override
    public void deleteRead(final UASRead read, final UASListener<UASRead> listener) {
        // UASRequesting turns the event's domain, type and id into query parameters on the reads
        // path.
        mUasRequesting.delete(new UASActivityEvent(read, mResourceDomain), ACTIVITY_READS, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(read);
            }
        });
    }

    @Override
    public void fetchReadForResourceId(String resourceType, String resourceId, final UASListener<UASRead> listener) {
        // UASRequesting.get reports a 404 UASError when the server returns no event for this
        // resource, so a missing read arrives through onError, not as a null.
        mUasRequesting.get(new UASListener<UASServerActivityEvent>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(UASServerActivityEvent response) {
                listener.onSuccess(toRead(response));
            }
        }, resourceType, resourceId, ACTIVITY_READS, mResourceDomain);
    }

    @Override
    public void fetchReads(List<UASFilter> filters, final UASListener<List<UASRead>> listener) {
        mUasRequesting.batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> response) {
                // Keeps the server's order; an empty response gives an empty list.
                List<UASRead> reads = new ArrayList<>();
                for (UASServerActivityEvent event : response) {
                    reads.add(toRead(event));
                }
                listener.onSuccess(reads);
            }
        }, FilterHelper.createUrlWithFilters(ACTIVITY_READS, mResourceFilters, filters));
    }

    @Override
    public void fetchReads(UASListener<List<UASRead>> listener) {
        // Passes no extra filters, so only the filters set at construction reach FilterHelper.
        fetchReads(Collections.<UASFilter>emptyList(), listener);
    }
}
