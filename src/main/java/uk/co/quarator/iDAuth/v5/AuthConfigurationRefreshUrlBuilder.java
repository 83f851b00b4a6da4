/*
 * Builds the token refresh URL from an AuthConfiguration by appending a fixed realm and the
 * configured client id as query parameters.
 */
package uk.co.quarator.iDAuth.v5;

import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.v5.refresh.RefreshUrlBuilder;

public class AuthConfigurationRefreshUrlBuilder implements RefreshUrlBuilder {

    private final AuthConfiguration authConfiguration;

    public AuthConfigurationRefreshUrlBuilder(AuthConfiguration authConfiguration) {
        this.authConfiguration = authConfiguration;
    }

    @Override
    public String build() {
        // Plain concatenation with no encoding: refresh URL R and client id C give
        // R?realm=NMARealm&clientId=C.
        return authConfiguration.getRefreshUrl() + "?realm=NMARealm&clientId=" + authConfiguration.getClientId();
    }
}
