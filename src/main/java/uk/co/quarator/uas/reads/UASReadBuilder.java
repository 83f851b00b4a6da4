/*
 * Gathers read fields through chained setters that each return the builder, and build hands them
 * to the UASRead constructor; any field never set is passed as null.
 */
package uk.co.quarator.uas.reads;

import java.util.HashMap;

/**
 * Builder for the UASRead object
 */
public class UASReadBuilder {
    private String action;
    private String actionContext;
    private String resourceId;
    private String resourceType;
    private HashMap<String, String> metaData = null;

    /**
     * Each call makes a new UASRead, but reads built from one builder share the same metadata map
     * reference.
     */
    public final UASRead build() {
        return new UASRead(resourceId, resourceType, action, actionContext, metaData);
    }

    public final UASReadBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public final UASReadBuilder setActionContext(String actionContext) {
        this.actionContext = actionContext;
        return this;
    }

    public final UASReadBuilder setMetaData(HashMap<String, String> metaData) {
        this.metaData = metaData;
        return this;
    }

    public final UASReadBuilder setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public final UASReadBuilder setResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }
}
