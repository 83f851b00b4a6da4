/*
 * Gathers the five UASFollow fields through setters that return this for chaining, then build
 * hands them to the UASFollow constructor; fields never set reach it as null.
 */
package uk.co.quarator.uas.follows;

import java.util.HashMap;

public class UASFollowBuilder {

    private String resourceId;
    private String resourceType;
    private String action;
    private String actionContext;
    private HashMap<String, String> metaData = null;

    public final UASFollow build(){
        // Every call yields a fresh UASFollow, but all of them hold the builder's own metaData map
        // reference rather than a copy.
        return new UASFollow(resourceId, resourceType, action, actionContext, metaData);
    }

    public final UASFollowBuilder setAction(String action) {
        this.action = action;
        return this;
    }


    public final UASFollowBuilder setActionContext(String actionContext) {
        this.actionContext = actionContext;
        return this;
    }

    public final UASFollowBuilder setMetaData(HashMap<String, String> metaData){
        this.metaData = metaData;
        return this;
    }

    public final UASFollowBuilder setResourceId(String resourceId){
        this.resourceId = resourceId;
        return this;
    }

    public final UASFollowBuilder setResourceType(String resourceType){
        this.resourceType = resourceType;
        return this;
    }
}
