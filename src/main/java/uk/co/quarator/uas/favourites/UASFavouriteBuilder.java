/*
 * Collects the five favourite fields through chained setters that each return this, and build
 * passes them to the UASFavourite constructor; any field never set is passed as null.
 */
package uk.co.quarator.uas.favourites;

import java.util.HashMap;

/**
 * Builder class for constructing UASFavourite instances
 */
public class UASFavouriteBuilder {
    private String resourceId;
    private String resourceType;
    private String action;
    private String actionContext;
    private HashMap<String, String> metaData = null;

    public final UASFavourite build() {
        // Each call creates a new UASFavourite, but all favourites built from this builder hold
        // the same metaData map object, not a copy.
        return new UASFavourite(resourceId, resourceType, action, actionContext, metaData);
    }

    public final UASFavouriteBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public final UASFavouriteBuilder setActionContext(String actionContext) {
        this.actionContext = actionContext;
        return this;
    }

    public final UASFavouriteBuilder setMetaData(HashMap<String, String> metaData) {
        this.metaData = metaData;
        return this;
    }

    public final UASFavouriteBuilder setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public final UASFavouriteBuilder setResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }
}
