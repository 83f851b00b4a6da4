/*
 * Refreshes the sign-in cookies from a refresh token. The Callback reports completion with no
 * data, or failure with an error code and a message.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;

public interface CookieRefresher {
    void refreshCookies(RefreshToken refreshToken, Callback callback);

    interface Callback {
        void cookieRefresherCompleted();

        void cookieRefresherFailed(int errorCode, String errorMessage);
    }
}
