/*
 * Gives the current time in milliseconds; EchoUserUpdater stores it as the token refresh time.
 */
package uk.co.quarator.authtoolkit;

interface Clock {
    long currentTimeMillis();
}
