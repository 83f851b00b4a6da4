/*
 * Assembles an Android AuthManager from the Context and HTTP client given at construction, plus
 * the configuration, launch target, key and flagpole passed on each call. Each call builds a fresh
 * UI launcher, store, cookie facade, executor and Base64 decoder, so managers created by one
 * factory share only the context, the HTTP client and the key set on AppKey.
 */
package uk.co.quarator.iDAuth.android;

import android.content.Context;

import java.util.concurrent.Executors;

import uk.co.quarator.authtoolkit.Flagpole;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.iDAuth.AndroidAuthManager;
import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthManagerFactory;
import uk.co.quarator.iDAuth.cookies.android.CookieManagerFacadeFactory;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory;
import uk.co.quarator.iDAuth.v5.usercore.android.AndroidBase64Decoder;

public class AndroidAuthManagerFactory implements AuthManagerFactory {

    private final Context context;
    private final BBCHttpClient httpClient;

    public AndroidAuthManagerFactory(final Context context, final BBCHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
    }

    @Override
    public AuthManager createAuthManager(AuthConfiguration authConfiguration, AuthorizationLauncherTarget authorizationLauncherTarget, String tokenEncryptionKey, Flagpole flagpole) {
        // The key goes to AppKey before any collaborator is built, and each call replaces the
        // value set by an earlier call.
        AppKey.setAppKey(tokenEncryptionKey);

        AndroidAuthorizationUiLauncher authorizationUiLauncher = new AndroidAuthorizationUiLauncher(context, authorizationLauncherTarget);
        SimpleStore simpleStore = SimpleStoreFactory.buildSimpleStore(context);

        return new AndroidAuthManager(
                authConfiguration,
                authorizationUiLauncher,
                simpleStore,
                httpClient,
                CookieManagerFacadeFactory.build(context),
                Executors.newSingleThreadScheduledExecutor(),
                new AndroidBase64Decoder(),
                flagpole);
    }
}
