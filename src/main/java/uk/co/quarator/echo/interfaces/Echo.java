/*
 * Public facade combining media, lifecycle and on-demand calls with version and device-identifier
 * queries.
 */
package uk.co.quarator.echo.interfaces;

public interface Echo extends AVActions, LifecycleActions, OnDemandInterface {
    @Deprecated
    String getLogicalVersion();

    String getAPIVersion();

    String getImplementationVersion();

    @Deprecated
    String getBuildVersion();

    String getDeviceId();

    String getBarbDeviceId();

}
