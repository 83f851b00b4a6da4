/*
 * Signs the user out by sending a DELETE to the configured sign-out URL, clearing local storage,
 * then announcing a SignedOutEvent with the client id and the given reason. The request headers
 * are read from the store while the request is built, so onReady must build the request before it
 * clears the store. The server's answer is ignored, and a store failure during clearing does not
 * stop the event from being sent.
 */
package uk.co.quarator.iDAuth.v5.signout;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.AuthorizationEventDispatcherSingleton;
import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.AuthorizationRequestFactory;
import uk.co.quarator.iDAuth.events.SignedOutEvent;
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.accesstoken.IDToken;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException;

public final class SignOutCoordinator {

    private final AuthConfiguration authConfiguration;
    private final SimpleStore simpleStore;
    private final BBCHttpClient client;
    /**
     * Passed unchanged into the SignedOutEvent.
     */
    private int signOutReason;

    public SignOutCoordinator(final AuthConfiguration authConfiguration, final SimpleStore simpleStore, final BBCHttpClient client, int signOutReason) {
        this.authConfiguration = authConfiguration;
        this.simpleStore = simpleStore;
        this.client = client;
        this.signOutReason = signOutReason;
    }

    public void onReady() {
        // getHeaders runs here, before clearStore below, which is why the tokens can still be
        // read.
        final BBCHttpRequest request = BBCHttpRequestBuilder
                .to(authConfiguration.getSignOutUrl())
                .withMethod("DELETE")
                .withHeaders(getHeaders())
                .build();

        // Both callbacks do nothing, so local sign-out goes ahead whether the server call succeeds
        // or fails.
        client.sendRequest(request, new BBCHttpClient.SuccessCallback() {
            @Override
            public void success(BBCHttpResponse response) {
                //Empty on success
            }
        }, new BBCHttpClient.ErrorCallback() {
            @Override
            public void error(BBCHttpClientError error) {
                //Empty on error
            }
        });

        // The exception is swallowed so that the sign-out event below is still dispatched.
        try {
            simpleStore.clearStore(true);
        } catch (SimpleStoreException e) {
        }

        // The client id for the event comes from a new authorization request built from the same
        // configuration.
        final AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);

        AuthorizationEventDispatcherSingleton.getInstance().onSignOut(new SignedOutEvent(authorizationRequest.getClientId(), signOutReason));
    }

    /**
     * Adds each stored token under its own header only when it is present. If one retrieval
     * throws, the retrievals after it are skipped and no more token headers are added.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            final AccessToken accessToken = this.simpleStore.retrieveObjectForClass("ACCESS_TOKEN", AccessToken.class);
            final IDToken idToken = this.simpleStore.retrieveObjectForClass("ID_TOKEN", IDToken.class);
            final RefreshToken refreshToken = this.simpleStore.retrieveObjectForClass("REFRESH_TOKEN", RefreshToken.class);

            if(accessToken != null){
                headers.put("accessToken", accessToken.getTokenValue());
            }

            if(idToken != null){
                headers.put("idToken", idToken.getTokenValue());
            }

            if(refreshToken != null){
                headers.put("refreshToken", refreshToken.getTokenValue());
            }
        } catch (SimpleStoreException e) {
            //Nothing should happen here
        }

        // This is outside the try, so clientId is sent even when the store cannot be read.
        headers.put("clientId", this.authConfiguration.getClientId());

        return headers;
    }
}
