package uk.co.quarator.uas.follows;

import java.util.List;

import uk.co.quarator.uas.UASListener;
import uk.co.quarator.uas.filters.UASFilter;

/**
 * Public facing API to manage a User's Follows
 */
public interface FollowsManager {

    /**
     * Add a UASFollow to the Follows list
     *
     * @param follow UASFollow to add
     */
    void addFollow(UASFollow follow, UASListener<UASFollow> callback);

    /**
     * Add a List of UASFollows to the Follows list
     *
     * @param follows List of UASFollows to add
     */
    void addFollows(List<UASFollow> follows, UASListener<List<UASFollow>> callback);

    /**
     * Remove a UASFollow from the Follows list
     *
     * @param follow A UASFollow to be removed
     */
    void removeFollow(UASFollow follow, UASListener<UASFollow> callback);

    /**
     * Add the User's unfollow for a UASFollow's resource.
     *
     * @param follow A UASFollow for which the User does not want to see content.
     */
    void addUnfollow(UASFollow follow, UASListener<UASFollow> callback);

    /**
     * Add the User's unfollows for a List of UASFollows' resources.
     *
     * @param follows List of UASFollows the User does not want to add
     */
    void addUnfollows(List<UASFollow> follows, UASListener<List<UASFollow>> callback);

    /**
     * Get a List of the User's UASFollows matching the given filters.
     * The result is returned to the UASListener.
     *
     * @param filters List of UASFilter for the resource type and the id of the resource.
     */
    void fetchFollows(List<UASFilter> filters, UASListener<List<UASFollow>> callback);

    /**
     * Search for a particular UASFollow matching the provided values.
     * The result is returned to the UASListener.
     *
     * @param resourceId     resource id
     * @param resourceDomain resource domain
     */
    void fetchFollowsForResourceId(String resourceId, String resourceDomain, UASListener<UASFollow> callback);

    /**
     * Get All Follows for user
     */
    void fetchFollows(UASListener<List<UASFollow>> callback);
}
