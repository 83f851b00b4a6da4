/*
 * Refreshes the toolkit's remote settings; RemoteConfigRepo fetches and stores them.
 */
package uk.co.quarator.authtoolkit;

interface ConfigRepo {
    void refreshConfig();
}
