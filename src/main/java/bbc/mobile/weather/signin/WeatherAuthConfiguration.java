package bbc.mobile.weather.signin;

import bbc.mobile.weather.model.Config;

import java.util.List;

import uk.co.quarator.iDAuth.AuthConfiguration;

/**
 * Endpoints for the sign-in library, built from the sign-in base URL and the redirect URL of the
 * config settings passed in.
 */
public class WeatherAuthConfiguration implements AuthConfiguration {

    Config.Settings settings;

    public WeatherAuthConfiguration(Config.Settings settings) {
        this.settings = settings;
    }

    @Override
    public String getSignInEndpoint() {
        return settings.getSignInBaseUrl().replaceAll("/$", "") + "/session";
    }

    /**
     * Read from the held settings object on every call, not captured when this is constructed.
     */
    @Override
    public String getRedirectUrl() {
        return settings.getSignInRedirectUrl();
    }

    @Override
    public String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    @Override
    public List<String> getWhitelistedCookies() {
        return null;
    }

    @Override
    public String getSignOutUrl() {
        return settings.getSignInBaseUrl().replaceAll("/$", "") + "/v1/user/signOut";
    }

    @Override
    public String getRefreshUrl() {
        return settings.getSignInBaseUrl().replaceAll("/$", "") + "/session/tokens";
    }

    @Override
    public String getUserOrigin() {
        return "weatherNMA";
    }

    @Override
    public String getFlagpoleUrl() {
        return settings.getSignInBaseUrl().replaceAll("/$", "") + "/idcta/config";
    }
}
