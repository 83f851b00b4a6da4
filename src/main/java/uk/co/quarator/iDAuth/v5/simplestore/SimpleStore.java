/*
 * Public contract for a store of authentication data, where callers save, fetch and delete objects
 * under the key names declared here.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.Collection;
import java.util.Map;

public interface SimpleStore {
    /**
     * Each key constant's value is the same text as its own name, so stored entries are identified
     * by that name.
     */
    String ACCESS_TOKEN = "ACCESS_TOKEN";
    String ID_TOKEN = "ID_TOKEN";
    String REFRESH_TOKEN = "REFRESH_TOKEN";
    String TOKEN_REFRESH_TIMESTAMP = "TOKEN_REFRESH_TIMESTAMP";
    String USER_CORE = "USER_CORE";
    String COMSCORE_HASHED_USER_ID = "COMSCORE_HASHED_USER_ID";
    String REFRESH_TOKEN_CLIENT_ID = "REFRESH_TOKEN_CLIENT_ID";
    String NOTIFICATIONS_REGISTRATION_DETAILS = "NOTIFICATIONS_REGISTRATION_DETAILS";
    String PROFILE_ACCESS_TOKEN = "PROFILE_ACCESS_TOKEN";
    String PROFILE_ID_TOKEN = "PROFILE_ID_TOKEN";
    String PROFILE_TOKEN_REFRESH_TIMESTAMP = "PROFILE_TOKEN_REFRESH_TIMESTAMP";
    String PROFILE_USER_CORE = "PROFILE_USER_CORE";
    String PROFILE_COMSCORE_HASHED_USER_ID = "PROFILE_COMSCORE_HASHED_USER_ID";
    String ACTIVE_PROFILE_ID = "ACTIVE_PROFILE_ID";

    <T> T retrieveObjectForClass(final String key, final Class<T> tClass);

    /**
     * Removes several keys in one call instead of repeated deleteEntry calls.
     */
    void deleteEntries(Collection<String> keys);

    void clearStore(final Boolean shouldClear);

    void deleteEntry(final String key);

    void storeObject(final String key, final Object object);

    /**
     * Writes several entries in one call, with each map key used the way storeObject uses its key.
     */
    void storeObjects(final Map<String, Object> objectMap);

    void shareSignIn(final SignInSharing signIn);
}
