/*
 * Reads and writes sign-in data in a key-value store, using profile-prefixed keys or plain account
 * keys depending on rootElement. Each operation returns Success or Failure, and a StorageException
 * from the store becomes Failure. getUserInfo starts from getTokenWithTimestamp and then reads
 * more entries, and hasActiveProfile builds on getActiveProfileId. clearProfile and
 * getRefreshToken use fixed keys whatever the mode. clearProfile edits the in-memory cache and
 * then writes the whole remaining cache to the persistent store.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import uk.co.quarator.authtoolkit.profiles.domain.ActiveProfileId;
import uk.co.quarator.iDAuth.v5.RefreshTokenClientId;
import uk.co.quarator.iDAuth.v5.TokenRefreshTimestamp;
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.accesstoken.IDToken;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.hasheduserid.ComscoreHashedUserID;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;

public final class TokenAccessor {

    // 0 reads and writes the profile entries, anything else the account entries
    public final int rootElement;
    public final AutoSignInSetter storage;

    public TokenAccessor(AutoSignInSetter storage, int rootElement) {
        this.rootElement = rootElement;

        this.storage = storage;
    }

    /**
     * Success holds a TokenPair, or null when no access token is stored. A missing timestamp is
     * replaced by a timestamp of 0, so a returned pair always has a timestamp.
     */
    @NotNull
    public final ComposeHelpers getTokenWithTimestamp() {
        AutoSignInSetter store = this.storage;
        switch(this.rootElement) {
            case 0: {
                TokenPair tokenPair;

                try {
                    if (false) {
                        throw (StorageException) null;
                    }
                    AccessToken accessToken = (AccessToken) store.read("PROFILE_ACCESS_TOKEN", AccessToken.class);
                    TokenRefreshTimestamp timeStamp = (TokenRefreshTimestamp) store.read("PROFILE_TOKEN_REFRESH_TIMESTAMP", TokenRefreshTimestamp.class);
                    // For example, a stored token with no stored timestamp yields TokenPair(token,
                    // timestamp 0).
                    tokenPair = accessToken != null
                            ? new TokenPair(accessToken, timeStamp == null ? new TokenRefreshTimestamp(0L) : timeStamp) : null;
                } catch(StorageException ex) {
                    return new Failure(ex);
                }

                return new Success(tokenPair);
            }
            // Same logic as the profile branch, using the account keys.
            default: {
                TokenPair tokenPair2;
                try {
                    if (false) {
                        throw (StorageException) null;
                    }
                    AccessToken accessToken2 = (AccessToken) store.read("ACCESS_TOKEN", AccessToken.class);
                    TokenRefreshTimestamp timeStamp2 = (TokenRefreshTimestamp) store.read("TOKEN_REFRESH_TIMESTAMP", TokenRefreshTimestamp.class);
                    tokenPair2 = accessToken2 != null
                            ? new TokenPair(accessToken2, timeStamp2 == null ? new TokenRefreshTimestamp(0L) : timeStamp2) : null;
                } catch(StorageException ex) {
                    return new Failure(ex);
                }

                return new Success(tokenPair2);
            }
        }
    }

    /**
     * Removes all six profile entries, active profile id included, from the cache. It then writes
     * what remains, so account entries are kept. Runs the same in either mode.
     */
    @NotNull
    public final ComposeHelpers clearProfile() {
        try {
            if (false) {
                throw (StorageException) null;
            }
            AutoSignInSetter storage = this.storage;
            Collection keys = (Collection) ArrayHelpers.asList(new String[]{"ACTIVE_PROFILE_ID", "PROFILE_ACCESS_TOKEN",
                    "PROFILE_ID_TOKEN", "PROFILE_USER_CORE", "PROFILE_COMSCORE_HASHED_USER_ID",
                    "PROFILE_TOKEN_REFRESH_TIMESTAMP"});
            ValueCache cache = storage.cache;
            // A key that is not present is simply skipped by remove, so clearing twice succeeds.
            for (String key : (Collection<String>) keys) {
                cache.values.remove(key);
            }
            PersistentStore store = storage.store;
            // Null check on the cache before its map is copied.
            cache.getClass();
            // new HashMap copies the entries, so writeAll receives a snapshot rather than the
            // cache's live map.
            store.writeAll(new HashMap<>(cache.values));
        } catch(StorageException ex) {
            return new Failure(ex);
        }

        return new Success(Unit.INSTANCE);
    }

    /**
     * Success holds the stored ActiveProfileId, or null when there is none; the key is the same in
     * both modes.
     */
    @NotNull
    public final ComposeHelpers getActiveProfileId() {
        Object result;
        try {
            if (false) {
                throw (StorageException) null;
            }
            result = (ActiveProfileId) this.storage.read("ACTIVE_PROFILE_ID", ActiveProfileId.class);
        } catch(StorageException ex) {
            return new Failure(ex);
        }

        return new Success(result);
    }

    /**
     * Reads the account refresh token keys in both modes. With no refresh token stored it returns
     * Failure with a plain Exception instead of Success(null), unlike the other getters. A missing
     * client id still gives Success, with a null id.
     */
    @NotNull
    public final ComposeHelpers getRefreshToken() {
        AutoSignInSetter setter = this.storage;
        try {
            if (false) {
                throw (StorageException) null;
            }
            RefreshToken refreshToken = (RefreshToken) setter.read("REFRESH_TOKEN", RefreshToken.class);
            RefreshTokenClientId refreshTokenClientId = (RefreshTokenClientId) setter.read("REFRESH_TOKEN_CLIENT_ID", RefreshTokenClientId.class);
            if(refreshToken != null) {
                return new Success(new TokenWithClientId(refreshToken, refreshTokenClientId));
            }

        } catch(StorageException exc) {
            return new Failure(exc);
        }

        return new Failure(new Exception());
    }


    /**
     * Success(null) when getTokenWithTimestamp gives no token; otherwise Success of a
     * LinkedAccount built from the token plus separately read user core, hashed user id, ID token
     * and refresh time. Unlike the other methods, storage failures here are wrapped in
     * ErrorWrapper.
     */
    @NotNull
    public final ComposeHelpers getUserInfo() {
        ComposeHelpers userInfo;
        int rootElement = this.rootElement;
        AutoSignInSetter authSetter = this.storage;
        switch(rootElement) {
            case 0: {
                try {
                    if (false) {
                        throw (StorageException) null;
                    }
                    TokenPair tokenPair = (TokenPair) this.getTokenWithTimestamp().getOrNull();
                    if(tokenPair != null) {
                        AccessToken accessToken = tokenPair.accessToken;
                        UserCore userCore = (UserCore) authSetter.read("PROFILE_USER_CORE", UserCore.class);
                        ComscoreHashedUserID comscoreHashedUserID = (ComscoreHashedUserID) authSetter.read("PROFILE_COMSCORE_HASHED_USER_ID", ComscoreHashedUserID.class);
                        IDToken idToken = (IDToken) authSetter.read("PROFILE_ID_TOKEN", IDToken.class);
                        // The timestamp is read again rather than taken from the pair. When absent
                        // it becomes null here, not the 0 the pair would carry.
                        TokenRefreshTimestamp token = (TokenRefreshTimestamp) authSetter.read("PROFILE_TOKEN_REFRESH_TIMESTAMP", TokenRefreshTimestamp.class);
                        userInfo = new Success(new LinkedAccount(accessToken, userCore, comscoreHashedUserID, idToken,
                                token != null ? Long.valueOf(token.getValue()) : null, AccountType.PROFILE));
                    }else{
                        userInfo = new Success(null);
                    }
                } catch(StorageException exception) {
                    return new Failure(new ErrorWrapper(null, exception));
                }
                return userInfo;
            }
            // Mirrors the profile branch with the account keys and AccountType.ACCOUNT.
            default: {

                try {
                    if (false) {
                        throw (StorageException) null;
                    }
                    TokenPair tokenPair = (TokenPair) this.getTokenWithTimestamp().getOrNull();
                    if(tokenPair != null) {
                        AccessToken accessToken = tokenPair.accessToken;
                        UserCore userCore = (UserCore) authSetter.read("USER_CORE", UserCore.class);
                        ComscoreHashedUserID comscoreHashedUserID = (ComscoreHashedUserID) authSetter.read("COMSCORE_HASHED_USER_ID", ComscoreHashedUserID.class);
                        IDToken token = (IDToken) authSetter.read("ID_TOKEN", IDToken.class);
                        TokenRefreshTimestamp timestamp = (TokenRefreshTimestamp) authSetter.read("TOKEN_REFRESH_TIMESTAMP", TokenRefreshTimestamp.class);
                        userInfo = new Success(new LinkedAccount(accessToken, userCore, comscoreHashedUserID, token,
                                timestamp != null ? Long.valueOf(timestamp.getValue()) : null, AccountType.ACCOUNT));
                    }else{
                        userInfo = new Success(null);
                    }
                } catch(StorageException exception) {
                    return new Failure(new ErrorWrapper(null, exception));
                }
                return userInfo;
            }
        }
    }

    /**
     * Success(true) when an active profile id is stored, Success(false) when none is. A Failure
     * from the read is returned unchanged.
     */
    @NotNull
    public final ComposeHelpers hasActiveProfile() {
        Object rawValue = this.getActiveProfileId();
        if(rawValue instanceof Success) {
            return new Success((((Success)rawValue).value != null));
        }
        if(rawValue instanceof Failure) {
            return (ComposeHelpers)rawValue;
        }
        // Covers a result that is neither Success nor Failure.
        FatalError.unexpectedBranch();
        return null;
    }

    /**
     * Mode 0 maps the session with LegacySessionMapper, any other mode with SessionMapper. Either
     * way the mapped data goes to storage.save, and Success(Unit) marks completion.
     */
    @NotNull
    public final ComposeHelpers saveSession(@NotNull SessionData sessionData) {
        try {
            if (false) {
                throw (StorageException) null;
            }
            switch(this.rootElement) {
                 case 0: {
                    this.storage.save(LegacySessionMapper.map(sessionData));
                    break;
                }
                 default: {
                    this.storage.save(SessionMapper.map(sessionData));
                }
            }

        } catch(StorageException exception) {
           return new Failure(exception);

        }

        return new Success(Unit.INSTANCE);
    }

}
