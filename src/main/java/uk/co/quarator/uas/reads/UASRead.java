/*
 * Holds one read record, made of a resource id and type, an action string, an action-context
 * string and a metadata map, with all five references fixed at construction; equality and hashing
 * use all five fields, and a null field matches only another null.
 */
package uk.co.quarator.uas.reads;

import java.util.HashMap;

/**
 * Read domain model.
 */
public class UASRead {
    private final String resourceId;
    private final String resourceType;
    private final String action;
    private final String actionContext;
    private final HashMap<String, String> metaData;

    /**
     * The metadata map is stored as passed in, so later changes made through the caller's
     * reference show up in this read and in its equals and hashCode results.
     */
    public UASRead(String resourceId, String resourceType, String action, String actionContext,
                   HashMap<String, String> metaData) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.action = action;
        this.actionContext = actionContext;
        this.metaData = metaData;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing exact classes, not instanceof, means an instance of any subclass is never
        // equal to a plain UASRead.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        UASRead uasItemState = (UASRead) object;

        // Each field check follows the same pattern: two nulls are equal, and null against a value
        // is unequal.
        if (resourceId != null ? !resourceId.equals(uasItemState.resourceId) : uasItemState.resourceId != null) {
            return false;
        }
        if (resourceType != null ? !resourceType.equals(uasItemState.resourceType) : uasItemState.resourceType != null) {
            return false;
        }
        if (action != null ? !action.equals(uasItemState.action) : uasItemState.action != null) {
            return false;
        }
        if (actionContext != null ? !actionContext.equals(uasItemState.actionContext) : uasItemState.actionContext != null) {
            return false;
        }

        // HashMap.equals matches the same key-value pairs in any insertion order.
        return metaData != null ? metaData.equals(uasItemState.metaData) : uasItemState.metaData == null;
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
    public final int hashCode() {
        // The hash mixes the same five fields as equals, with each null counting as 0 and a
        // multiplier of 31, so equal reads hash alike; a read with every field null hashes to 0.
        int result = resourceId != null ? resourceId.hashCode() : 0;
        result = 31 * result + (resourceType != null ? resourceType.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionContext != null ? actionContext.hashCode() : 0);
        result = 31 * result + (metaData != null ? metaData.hashCode() : 0);
        return result;
    }

}
