/*
 * Holds one favourite as five immutable references: resource id, resource type, action, action
 * context and a string-to-string metadata map. Instances are made directly or through
 * UASFavouriteBuilder, and equals and hashCode both use all five fields, so favourites with the
 * same values count as one entry in sets and map keys.
 */
package uk.co.quarator.uas.favourites;

import java.util.HashMap;

/**
 * Representational class of a favourite including properties that can be used in UASFilter. Compared by its properties when determining uniqueness.
 */
public class UASFavourite {
    private final String resourceId;
    private final String resourceType;
    private final String action;
    private final String actionContext;
    /**
     * May be null, which only matches null; otherwise equals compares maps by entries, so two
     * distinct maps with the same key-value pairs are equal.
     */
    private final HashMap<String, String> metaData;

    public UASFavourite(String resourceId, String resourceType, String action, String actionContext, HashMap<String, String> metaData) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.action = action;
        this.actionContext = actionContext;
        this.metaData = metaData;
    }

    public final String getAction() {
        return action;
    }

    public final String getActionContext() {
        return actionContext;
    }

    public final HashMap<String, String> getMetaData() {
        return metaData;
    }

    public final String getResourceId() {
        return resourceId;
    }

    public final String getResourceType() {
        return resourceType;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance is never equal to a plain
        // UASFavourite, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        UASFavourite that = (UASFavourite) o;

        if (resourceId != null ? !resourceId.equals(that.resourceId) : that.resourceId != null) return false;
        if (resourceType != null ? !resourceType.equals(that.resourceType) : that.resourceType != null) return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (actionContext != null ? !actionContext.equals(that.actionContext) : that.actionContext != null) return false;
        return metaData != null ? metaData.equals(that.metaData) : that.metaData == null;

    }

    @Override
    public final int hashCode() {
        // Null fields count as 0, so a favourite with every field null hashes to 0; with only
        // resourceId "a" (hash 97) the result is 97 * 31^4 = 89581537. Overflow wraps silently.
        int result = resourceId != null ? resourceId.hashCode() : 0;
        result = 31 * result + (resourceType != null ? resourceType.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionContext != null ? actionContext.hashCode() : 0);
        result = 31 * result + (metaData != null ? metaData.hashCode() : 0);
        return result;
    }
}
