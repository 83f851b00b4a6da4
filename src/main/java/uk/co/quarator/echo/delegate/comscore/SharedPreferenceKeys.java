/*
 * Holds the shared-preference key names under which the user state, postponed state change and
 * device identifiers are stored; only the device id key is public.
 */
package uk.co.quarator.echo.delegate.comscore;

public class SharedPreferenceKeys{
    static final String IS_SIGNED_IN = "echoIsSignedIn";
    static final String HASHED_ID = "echoHashedId";
    static final String POSTPONED_USER_STATE_CHANGE_TYPE = "postponedUserStateChangeType";
    static final String ECHO_HARDWARE_ID = "echoHardwareId";
    static final String DEVICE_ID_CREATION_DATE = "echoDeviceIdCreationDate";
    public static final String ECHO_DEVICE_ID = "echoDeviceId";
}
