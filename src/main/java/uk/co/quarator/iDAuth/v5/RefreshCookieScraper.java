/*
 * Turns a map of cookie names to values into AuthenticationTokens and reports the outcome to a
 * CookieScraperListener. The access and refresh token cookies are required. When the user core
 * cookie is present, it is decoded with the injected decoder and parsed to supply the expiry time,
 * the ID token and the hashed user id. Each call is independent, and the class keeps no state
 * besides its decoder.
 */
package uk.co.quarator.iDAuth.v5;

import java.util.Map;

import uk.co.quarator.iDAuth.cookies.CookieScraper;
import uk.co.quarator.iDAuth.cookies.CookieScraperListener;
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.accesstoken.IDToken;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.usercore.Base64Decoder;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;
import uk.co.quarator.iDAuth.v5.usercore.UserCoreParser;

public class RefreshCookieScraper implements CookieScraper {
    private static final String KeyEncodedUserCore = "ckns_id";
    private static final String KeyRefreshToken = "ckns_rtkn";
    private static final String KeyIdToken = "ckns_idtkn";
    private static final String KeyAccessToken = "ckns_atkn";
    private static final String KeyComscoreId = "ckpf_sylphid";

    private final Base64Decoder decoder;

    public RefreshCookieScraper(Base64Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void scrapeCookies(Map<String, String> cookies, CookieScraperListener scraperListener) {
        String encodedUserCore = cookies.get(KeyEncodedUserCore);
        String idToken = cookies.get(KeyIdToken);
        String accessToken = cookies.get(KeyAccessToken);
        String refreshTokenString = cookies.get(KeyRefreshToken);
        String comscoreId = cookies.get(KeyComscoreId);

        // Without both required tokens the listener gets onScrapeFailure and onScrapeSuccess is
        // not called; missing optional cookies are not treated as failures.
        if (accessToken == null || refreshTokenString == null) {
            scraperListener.onScrapeFailure();
            return;
        }

        UserCore userCore = null;
        IDToken iToken = null;
        HashedUserId hashedUserId = null;
        // Default expiry used when there is no user core cookie: the current time plus 3,600,000
        // ms.
        long expiryTime = oneHourFromNow();

        // With a user core cookie, its expiry replaces the default for both the access and ID
        // tokens; idToken and comscoreId are not checked, so they may still be null here.
        if (encodedUserCore != null) {
            String userCoreString = new String(decoder.decodeString(encodedUserCore));
            userCore = new UserCoreParser().parseUserCore(userCoreString);
            iToken = new IDToken(idToken, userCore.expiryTime());
            hashedUserId = new HashedUserId(comscoreId, userCore.pseudonym());
            expiryTime = userCore.expiryTime();
        }

        AccessToken aToken = new AccessToken(accessToken, expiryTime);
        RefreshToken refreshToken = new RefreshToken(refreshTokenString);

        scraperListener.onScrapeSuccess(new AuthenticationTokens(aToken, iToken, refreshToken, userCore, hashedUserId));
    }

    private long oneHourFromNow() {
        // 60 * 60 * 1000 = 3,600,000 milliseconds, one hour; this fits in an int before it is
        // widened to long for the addition.
        return System.currentTimeMillis() + (60 * 60 * 1000);
    }
}
