/*
 * Gson fills these fields from the response JSON by matching field names, so renaming a field
 * changes which key it reads. There are no setters, a key that is absent leaves null, and
 * getMetaData returns the parsed map itself.
 */
package uk.co.quarator.uas.serverModels;

import java.util.HashMap;

/**
 * One activity event as the activity service returns it.
 */
public class UASServerActivityEvent {
    private String resourceDomain;
    private String resourceId;
    private String resourceType;
    private String action;
    private String actionContext;
    private HashMap<String, String> metaData;

    public final String getResourceDomain() {
        return resourceDomain;
    }

    public final String getResourceId() {
        return resourceId;
    }

    public final String getResourceType() {
        return resourceType;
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
}
