/*
 * Gives callers one entry point for user-activity requests. It builds a single UASRequesting from
 * the domain, bearer token and HTTP client, and passes that same instance to every manager it
 * creates, so all managers share one transport and one token. Each activity kind has two
 * factories: one takes only a resource domain and supplies an empty filter list, the other also
 * takes caller filters. Callers get back public manager interfaces backed by this package's UAS*
 * classes.
 */
package uk.co.quarator.uas;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.uas.favourites.FavouritesManager;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASFilter;
import uk.co.quarator.uas.follows.FollowsManager;
import uk.co.quarator.uas.loves.LovesManager;
import uk.co.quarator.uas.plays.PlaysManager;
import uk.co.quarator.uas.reads.ReadsManager;

import uk.co.quarator.httpclient.BBCHttpClient;

public class UASClient {

    /**
     * Created once in the constructor and shared by reference with every manager made later.
     */
    private final UASRequesting mUASRequesting;

    public UASClient(String domain, String bearerToken, BBCHttpClient config) {
        // The bearer token goes only to the decorator; managers never see it directly.
        this.mUASRequesting = new UASRequesting(config, domain, new UASRequestDecorator(bearerToken));
    }

    /**
     * Passes a new, mutable empty ArrayList per call, so each manager gets its own filter list.
     */
    public final FavouritesManager createFavouritesManager(UASDomainFilter.ResourceDomain resourceDomain) {
        return this.createFavouritesManager(new ArrayList<>(), resourceDomain);
    }

    public final FollowsManager createFollowsManager(UASDomainFilter.ResourceDomain resourceDomain) {
        return this.createFollowsManager(new ArrayList<>(), resourceDomain);
    }

    public final LovesManager createLovesManager(UASDomainFilter.ResourceDomain resourceDomain) {
        return this.createLovesManager(new ArrayList<>(), resourceDomain);
    }

    public final PlaysManager createPlaysManager(UASDomainFilter.ResourceDomain resourceDomain) {
        return this.createPlaysManager(new ArrayList<>(), resourceDomain);
    }

    public final ReadsManager createReadsManager(UASDomainFilter.ResourceDomain resourceDomain) {
        return this.createReadsManager(new ArrayList<>(), resourceDomain);
    }

    /**
     * The manager keeps this list by reference, not a copy, so the caller's later changes are seen
     * by its next request.
     */
    public final FavouritesManager createFavouritesManager(List<UASFilter> resourceFilters, UASDomainFilter.ResourceDomain resourceDomain) {
        return new UASFavouritesManager(resourceFilters, mUASRequesting, resourceDomain);
    }

    public final FollowsManager createFollowsManager(List<UASFilter> resourceFilters, UASDomainFilter.ResourceDomain resourceDomain) {
        return new UASFollowsManager(resourceFilters, mUASRequesting, resourceDomain);
    }

    public final LovesManager createLovesManager(List<UASFilter> resourceFilters, UASDomainFilter.ResourceDomain resourceDomain) {
        return new UASLovesManager(resourceFilters, mUASRequesting, resourceDomain);
    }

    public final PlaysManager createPlaysManager(List<UASFilter> resourceFilters, UASDomainFilter.ResourceDomain resourceDomain) {
        return new UASPlaysManager(resourceFilters, mUASRequesting, resourceDomain);
    }

    public final ReadsManager createReadsManager(List<UASFilter> resourceFilters, UASDomainFilter.ResourceDomain resourceDomain) {
        return new UASReadsManager(resourceFilters, mUASRequesting, resourceDomain);
    }
}
