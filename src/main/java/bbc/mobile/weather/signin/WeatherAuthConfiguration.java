package bbc.mobile.weather.signin;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;

import java.util.List;

import uk.co.quarator.iDAuth.AuthConfiguration;

/**
 * Endpoints for the sign-in library, built from the sign-in base URL and the redirect URL of the
 * config in force when each is asked for (the config feed replaces the built-in one).
 */
public class WeatherAuthConfiguration implements AuthConfiguration {

    private static Config.Settings settings() {
        return App.getConfig().getSettings();
    }

    @Override
    public String getSignInEndpoint() {
        return settings().getSignInBaseUrl().replaceAll("/$", "") + "/session";
    }

    @Override
    public String getRedirectUrl() {
        return settings().getSignInRedirectUrl();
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
        return settings().getSignInBaseUrl().replaceAll("/$", "") + "/v1/user/signOut";
    }

    @Override
    public String getRefreshUrl() {
        return settings().getSignInBaseUrl().replaceAll("/$", "") + "/session/tokens";
    }

    @Override
    public String getUserOrigin() {
        return "weatherNMA";
    }

    @Override
    public String getFlagpoleUrl() {
        return settings().getSignInBaseUrl().replaceAll("/$", "") + "/idcta/config";
    }
}
