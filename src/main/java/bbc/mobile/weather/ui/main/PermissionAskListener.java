/*
 * Four callbacks for runtime-permission outcomes; one check reports exactly one.
 */
package bbc.mobile.weather.ui.main;

/**
 * Info: Permissions state
 */
public interface PermissionAskListener {

    void permissionDisabled();

    void permissionGranted();

    void permissionNotAskedBefore();

    void permissionPreviouslyDenied();

}
