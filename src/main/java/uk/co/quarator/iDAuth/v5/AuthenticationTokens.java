/*
 * Immutable bundle of the tokens and user data produced by a sign-in; RefreshCookieScraper creates
 * it and V5AuthorizationCoordinator stores each field under its own key.
 */
package uk.co.quarator.iDAuth.v5;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.accesstoken.IDToken;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;

public class AuthenticationTokens {
    /**
     * Required; the scraper reports failure instead of building this object when the access or
     * refresh token cookie is absent.
     */
    @NonNull public final AccessToken accessToken;
    /**
     * Null when the scraper found no user core cookie; userCore and hashedUserId are null in that
     * same case.
     */
    @Nullable public final IDToken idToken;
    @NonNull public final RefreshToken refreshToken;
    @Nullable public final UserCore userCore;
    @Nullable public final HashedUserId hashedUserId;

    public AuthenticationTokens(@NonNull AccessToken accessToken,
                                @Nullable IDToken idToken,
                                @NonNull RefreshToken refreshToken,
                                @Nullable UserCore userCore,
                                @Nullable HashedUserId hashedUserId) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.userCore = userCore;
        this.hashedUserId = hashedUserId;
    }
}
