/*
 * Supplies whether the build is a debug build and its version name.
 */
package uk.co.quarator.authtoolkit;

interface BuildConfigProvider {
    boolean isDebug();

    String getVersionName();
}
