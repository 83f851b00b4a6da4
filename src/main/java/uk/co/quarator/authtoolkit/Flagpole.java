/*
 * The interface for the sign-in availability flag. getLastKnownFlagpole reads the cached value;
 * the two request methods ask the service again, one waiting for the answer and one not.
 */
package uk.co.quarator.authtoolkit;

/**
 * Whether the account service allows sign-in now: 0 is GREEN (allowed), 1 is RED.
 */
public interface Flagpole {
    int GREEN = 0;
    int RED = 1;

    int getLastKnownFlagpole();

    int blockingRequestFlagpole();

    void requestFlagpole();
}
