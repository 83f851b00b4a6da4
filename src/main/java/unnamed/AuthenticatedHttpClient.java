/*
 * Wraps another HttpClient so that each request carries a bearer access token. request rejects
 * non-HTTPS URLs and signed-out users. It then either sends at once with the stored token or, when
 * that token is missing or near expiry, runs a TokenRefreshTask on the executor, provided
 * refreshGate reports GREEN and the network is Connected. sendWithAuthHeaders fetches the current
 * token, merges auth headers into a copy of the request, forwards it to the delegate, and links
 * the resulting call to the TokenProviderImpl handed back to the caller.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;

public final class AuthenticatedHttpClient implements HttpClient {
  public final ScopeHolder authState;
  public final HttpClient delegate;
  public final ScheduledExecutorService executor;
  public final TypedHolder tokenProvider;
  public final AppConfigProvider refreshGate;
  public final ConnectionState networkMonitor;
  public final ClockProvider tokenStore;
  public final ExecutorHolder tokenRefresher;

  public AuthenticatedHttpClient(
      HttpClient apiConfig,
      ScopeHolder authConfig,
      MultiPlatformAdapter oauth2Config,
      ClockProvider tokenStore,
      ExecutorHolder tokenRefresher,
      TypedHolder tokenProvider,
      TimerHolder tokenRenew,
      ScheduledExecutorService scheduler,
      AppConfigProvider remoteConfig,
      ConnectionState networkMonitor) {
    this.delegate = apiConfig;
    this.authState = authConfig;
    this.tokenStore = tokenStore;
    this.tokenRefresher = tokenRefresher;
    this.tokenProvider = tokenProvider;
    this.executor = scheduler;
    this.refreshGate = remoteConfig;
    this.networkMonitor = networkMonitor;
  }

  @Override
  public final RequestHandle request(HttpRequest request, ResponseCallback onResponse, ErrorCallback onError) {
    // Early rejections report through onError directly and return null, so the caller gets no
    // handle.
    if (!request.url.startsWith("https://")) {
      onError.error(new HttpClientException("AuthHTTPClient does not allow unsecure HTTP requests", null));
      return null;
    }
    if (!this.authState.isSignedIn()) {
      onError.error(new HttpClientException("No signed in user was found", null));
      return null;
    }
    CallbackDispatcher dispatcher = new CallbackDispatcher(this.tokenRefresher);
    // Handle returned to the caller; it later receives the delegate's call, and the wrapped
    // callbacks route results through the dispatcher.
    TokenProviderImpl tokenProviderImpl = new TokenProviderImpl(11, false);
    DispatchingErrorCallback tokenListener = new DispatchingErrorCallback(this, dispatcher, request, tokenProviderImpl, onResponse, onError);
    DispatchingResponseCallback wrappedOnResponse = new DispatchingResponseCallback(dispatcher, request, onResponse, 0);
    StoredToken stored = (StoredToken) ((ActivityTransitionTracker) this.tokenProvider.value).store().current();
    AccessToken token;
    if (stored != null) {
      token = stored.token;
    } else {
      token = null;
    }
    if (token != null) {
      long tokenExpiry = token.getExpiryTime();
      // Use the current token unless it expires within the next ten minutes.
      if (tokenExpiry == 0L || tokenExpiry - System.currentTimeMillis() > 600000L) {
        try {
          this.sendWithAuthHeaders(tokenProviderImpl, request, wrappedOnResponse, tokenListener);
          return tokenProviderImpl;
        } catch (NotAuthorizedException e) {
          String message = e.getMessage();
          String errorMessage = message == null ? "NotAuthorizedException" : message;
          onError.error(new HttpClientException(errorMessage, null));
          return null;
        }
      }
    }

    AppConfigProvider gate = this.refreshGate;
    // Refresh is tried only while the gate is GREEN and the network state is Connected; otherwise
    // the gate is asked to recheck and the request fails.
    if (gate.status().level == StatusLevel.GREEN && this.networkMonitor.state() instanceof Connected) {
      TokenRefreshTask refreshTask = new TokenRefreshTask(this, tokenProviderImpl, request, wrappedOnResponse, tokenListener, 0);
      this.executor.execute(refreshTask);
      return tokenProviderImpl;
    }
    gate.recheck();
    tokenListener.error(new HttpClientException("Failed to refresh tokens", null));
    return tokenProviderImpl;
  }

  public final void sendWithAuthHeaders(TokenProviderImpl requestHolder, HttpRequest request, ResponseCallback onResponse, ErrorCallback onError) throws NotAuthorizedException {
    AuthToken token;
    try {
      // Reads authState's token store, not tokenProvider as request does; a fetch failure or a
      // missing token surfaces as NotAuthorizedException.
      StoredToken stored = (StoredToken) this.authState.tokens.store().awaitCurrent();
      if (stored != null) {
        token = stored.token;
      } else {
        token = null;
      }
      if (token == null) {
        throw new NotAuthorizedException(new Throwable("Missing access token"));
      }
    } catch (TokenFetchException e) {
      throw new NotAuthorizedException(e);
    }

    HashMap<String, String> authHeaders = new HashMap<>();
    authHeaders.put("Authorization", "Bearer " + token.getTokenValue());
    authHeaders.put("X-Authentication-Provider", "idv5");
    // Request headers are copied over the auth headers, so a request that sets its own
    // Authorization header keeps it.
    HashMap headers = new HashMap<>(authHeaders);
    headers.putAll(request.headers);
    RequestBuilder builder = RequestBuilder.from(request);
    ((HashMap) builder.headers).putAll(headers);
    HttpRequest requestWithHeaders = builder.build();
    RequestHandle call = this.delegate.request(requestWithHeaders, onResponse, onError);
    // Storing the call lets a later cancel on the handle reach it, and a cancel that arrived
    // before the call existed is applied here.
    requestHolder.call = call;
    if (requestHolder.cancelled) {
      call.cancel();
    }
  }
}
