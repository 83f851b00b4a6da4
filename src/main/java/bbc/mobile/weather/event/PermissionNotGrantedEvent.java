/*
 * Event naming which application permission was not granted. The ApplicationPermission enum holds
 * one value, LOCATION, set through the constructor.
 */
package bbc.mobile.weather.event;

public class PermissionNotGrantedEvent implements Event {

    public enum ApplicationPermission {
        LOCATION
    }

    ApplicationPermission mApplicationPermission;

    public PermissionNotGrantedEvent(ApplicationPermission applicationPermission) {
        mApplicationPermission = applicationPermission;
    }

    public ApplicationPermission getApplicationPermission() {
        return mApplicationPermission;
    }
}
