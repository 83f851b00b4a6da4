/*
 * Gives fixed build details: never debug, and a constant version name that RemoteConfigRepo
 * appends to its config request.
 */
package uk.co.quarator.authtoolkit;

class DefaultBuildConfigProvider implements BuildConfigProvider {
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getVersionName() {
        return "11.2.0";
    }
}
