/*
 * Carries out follow operations over the shared UASRequesting. It has two write activities:
 * "follows" and "unfollows", and each can be sent singly or as a batch. Removing a follow is a
 * separate step: it sends a delete to the "follows" endpoint rather than posting an unfollow.
 * Writes wrap each UASFollow in a UASActivityEvent tagged with this manager's resource domain. On
 * success they report back the caller's own objects. Reads either fetch a filtered list or look up
 * one resource by type and id. Both rebuild server events through UASFollowBuilder.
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
import uk.co.quarator.uas.follows.FollowsManager;
import uk.co.quarator.uas.follows.UASFollow;
import uk.co.quarator.uas.follows.UASFollowBuilder;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

class UASFollowsManager implements FollowsManager {

    /**
     * Used for single posts, deletes, list fetches and the per-resource lookup.
     */
    private static final String ACTIVITY_FOLLOWS = "follows";
    /**
     * Used only by addUnfollow; the batch form writes its path as "batch/unfollows".
     */
    private static final String ACTIVITY_UNFOLLOWS = "unfollows";

    private List<UASFilter> mResourceFilters;
    private UASDomainFilter.ResourceDomain mResourceDomain;
    private UASRequesting mUasRequesting;

    public UASFollowsManager(List<UASFilter> resourceFilters, UASRequesting uasRequesting, UASDomainFilter.ResourceDomain resourceDomain) {
        this.mResourceFilters = resourceFilters;
        this.mResourceDomain = resourceDomain;
        this.mUasRequesting = uasRequesting;
    }

    @Override
    public final void addFollow(final UASFollow followToAdd, final UASListener<UASFollow> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(followToAdd, mResourceDomain);
        // Posts to the bare activity name, so this manager's resource filters are not added to the
        // request.
        mUasRequesting.post(uasActivityEvent, ACTIVITY_FOLLOWS, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                // The server's Boolean is ignored, so even a false response reaches the listener
                // as success with followToAdd.
                listener.onSuccess(followToAdd);
            }
        }, new HashMap<String, String>());
    }

    @Override
    public final void addFollows(final List<UASFollow> followsToAdd, final UASListener<List<UASFollow>> listener) {
        List<UASActivityEvent> followsToBatchSave = new ArrayList<UASActivityEvent>();
        for (UASFollow uasFollow : followsToAdd) {
            UASActivityEvent uasActivityEvent = new UASActivityEvent(uasFollow, mResourceDomain);
            followsToBatchSave.add(uasActivityEvent);
        }
        mUasRequesting.postBatch(followsToBatchSave, "batch/follows", new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(followsToAdd);
            }
        });
    }

    @Override
    public final void addUnfollow(final UASFollow unfollowToAdd, final UASListener<UASFollow> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(unfollowToAdd, mResourceDomain);
        mUasRequesting.post(uasActivityEvent, ACTIVITY_UNFOLLOWS, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(unfollowToAdd);
            }
        }, new HashMap<String, String>());
    }

    @Override
    public final void addUnfollows(final List<UASFollow> unfollowsToAdd, final UASListener<List<UASFollow>> listener) {
        List<UASActivityEvent> unfollowsToBatchSave = new ArrayList<UASActivityEvent>();
        for (UASFollow uasFollow : unfollowsToAdd) {
            UASActivityEvent uasActivityEvent = new UASActivityEvent(uasFollow, mResourceDomain);
            unfollowsToBatchSave.add(uasActivityEvent);
        }
        mUasRequesting.postBatch(unfollowsToBatchSave, "batch/unfollows", new HashMap<String, String>(), new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(unfollowsToAdd);
            }
        });
    }

    @Override
    public final void fetchFollows(List<UASFilter> filters, final UASListener<List<UASFollow>> listener) {
        // Merges the fixed filters from construction with the filters for this call into one
        // "follows" URL.
        String followsUrl = FilterHelper.createUrlWithFilters(ACTIVITY_FOLLOWS, this.mResourceFilters, filters);

        mUasRequesting.batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> response) {
                // Copies id, type, action and metadata from each returned event, keeping the
                // server's order.
                List<UASFollow> follows = new ArrayList<UASFollow>();
                for (UASServerActivityEvent follow : response) {
                    UASFollowBuilder builder = new UASFollowBuilder();
                    builder.setResourceId(follow.getResourceId());
                    builder.setResourceType(follow.getResourceType());
                    builder.setAction(follow.getAction());
                    builder.setMetaData(follow.getMetaData());
                    follows.add(builder.build());
                }
                listener.onSuccess(follows);
            }
        }, followsUrl);
    }

    @Override
    public final void fetchFollowsForResourceId(String type, String resourceId, final UASListener<UASFollow> listener) {
        mUasRequesting.get(new UASListener<UASServerActivityEvent>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(UASServerActivityEvent response) {
                // Unlike fetchFollows, no action is copied here, so the built follow has whatever
                // action UASFollowBuilder defaults to.
                UASFollowBuilder builder = new UASFollowBuilder();
                builder.setResourceId(response.getResourceId());
                builder.setResourceType(response.getResourceType());
                builder.setMetaData(response.getMetaData());
                UASFollow uasFollow = builder.build();
                listener.onSuccess(uasFollow);
            }
        }, type, resourceId, ACTIVITY_FOLLOWS, mResourceDomain);
    }

    @Override
    public final void removeFollow(final UASFollow followToRemove, final UASListener<UASFollow> listener) {
        UASActivityEvent uasActivityEvent = new UASActivityEvent(followToRemove, mResourceDomain);
        // Deletes from the same "follows" endpoint that addFollow posts to, built from the same
        // event shape.
        mUasRequesting.delete(uasActivityEvent, ACTIVITY_FOLLOWS, new UASListener<Boolean>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(followToRemove);
            }
        });
    }

    @Override
    public final void fetchFollows(final UASListener<List<UASFollow>> listener) {
        // Uses an immutable empty list, so only the manager's own filters apply.
        this.fetchFollows(Collections.<UASFilter>emptyList(), listener);
    }
}
