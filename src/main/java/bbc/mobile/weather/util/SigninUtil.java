/*
 * Wraps one shared auth manager behind two switches read from the app config: the sign-in feature
 * flag and the server's permission to accept sign-in requests. The singleton is built lazily
 * through a holder class, and its constructor sets up the auth toolkit unless the build is under
 * test. Sign-in, registration and request metadata need both switches, while sign-out needs only
 * the feature flag. One inner event listener is added to the manager the first time a non-null
 * OnSignInListener is supplied, and later calls only change which listener it forwards to.
 */
package bbc.mobile.weather.util;

import android.support.annotation.Nullable;
import android.util.Base64;

import bbc.mobile.weather.App;
import bbc.mobile.weather.BuildConfig;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.signin.WeatherAuthConfiguration;
import bbc.mobile.weather.signin.WeatherEchoFactory;
import bbc.mobile.weather.ui.SignInActivity;

import uk.co.quarator.authtoolkit.AuthToolkit;
import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.AuthorizedRequestMetadata;
import uk.co.quarator.iDAuth.NotAuthorizedException;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

/**
 * Convenience singleton class for SignIn specific functions.
 *
 */
public class SigninUtil {

    private static final String TAG = SigninUtil.class.getSimpleName();

    /**
     * The JVM initialises InstanceHolder once, on its first use here, so the instance is created
     * lazily without explicit locking.
     */
    public static SigninUtil getInstance() {
        return InstanceHolder.instance;
    }

    private AuthManager mAuthManager;

    private SigninUtil() {
        // Under test, mAuthManager stays null, so every method that checks it for null does
        // nothing or returns false.
        if(!BuildConfig.UNDER_TEST) {
            initialiseAuthorisationManager();
        }
    }

    public void initialiseAuthorisationManager() {
        // Once the manager is set, repeated calls do nothing, so this public method can be called
        // again after a test-mode construction.
        if (mAuthManager == null) {
            AuthConfiguration authConfiguration = new WeatherAuthConfiguration();
            // The app key is decoded from URL-safe Base64 before it is passed in, and the manager
            // is read only after the toolkit and echo client are set up.
            AuthToolkit.initialiseToolkit(App.getContext(), new AuthorizationLauncherTarget(SignInActivity.class),
                    new String(Base64.decode(Constants.BBC_ID_APP_KEY, Base64.URL_SAFE)), authConfiguration);
            AuthToolkit.createEchoClient(WeatherEchoFactory.getInstance(App.getContext()));
            mAuthManager = AuthToolkit.getAuthManager();
        }
    }

    private static class InstanceHolder {
        private static final SigninUtil instance = new SigninUtil();
    }

    private AuthEventListener mAuthEventListener = new AuthEventListener();

    public void setOnSignInListener(OnSignInListener onSignInListener) {
        if (isSignInFeatureEnabled() && isServerAllowingSignInRequests() && onSignInListener != null && mAuthManager != null) {
            // The forwarded listener is only ever set to a non-null value here, so this check adds
            // the event listener to the manager exactly once.
            if (mAuthEventListener.getOnSignInListener() == null) {
                mAuthManager.addListener(mAuthEventListener);
            }
            mAuthEventListener.setOnSignInListener(onSignInListener);
        }
    }

    public void setAuthorizationManager(AuthManager authorizationManager) {
    }

    public boolean isSignedIn() {
        // Returns false when the feature is off, without asking the manager.
        return isSignInFeatureEnabled() && mAuthManager != null && mAuthManager.isSignedIn();
    }

    public boolean shouldSignIn() {
        boolean signedIn = false;
        // True means only that the sign-in request was handed to the manager; the outcome arrives
        // later through the AuthEventListener callbacks.
        if (isSignInFeatureEnabled() && isServerAllowingSignInRequests() && mAuthManager != null) {
            mAuthManager.signIn();
            Logger.i(TAG, "Signed in");
            signedIn = true;
        }
        return signedIn;
    }

    public boolean shouldSignOut() {
        boolean signedOut = false;
        // The server setting is not checked, so signing out still works while the server refuses
        // sign-in requests.
        if (isSignInFeatureEnabled() && mAuthManager != null) {
            mAuthManager.signOut();
            Logger.i(TAG, "Signed out");
            signedOut = true;
        }
        return signedOut;
    }

    public boolean shouldRegister() {
        boolean registering = false;
        if (isSignInFeatureEnabled() && isServerAllowingSignInRequests() && mAuthManager != null) {
            mAuthManager.register();
            registering = true;
        }
        return registering;
    }

    /**
     * Returns null when either switch is off or when the manager throws NotAuthorizedException.
     */
    @Nullable
    public AuthorizedRequestMetadata getAuthorizedRequestMetadata() {
        AuthorizedRequestMetadata metadata = null;
        if (isSignInFeatureEnabled() && isServerAllowingSignInRequests()) {
            try {
                metadata = mAuthManager.createAuthenticatedRequestMetadata();
            } catch (NotAuthorizedException e) {
                e.printStackTrace();
            }
        }

        return metadata;
    }

    public boolean isSignInFeatureEnabled() {
        // Both switches are read from the config on every call, so config changes apply from the
        // next call onward.
        return App.getConfig().getStatus().isSignInStatusEnabled();
    }

    public boolean isServerAllowingSignInRequests() {
        return App.getConfig().getSettings().allowSignInRequests();
    }

    public boolean isSignInEnabled(){
        return isSignInFeatureEnabled() && isServerAllowingSignInRequests();
    }

    public String getDisplayName() throws NotAuthorizedException {
           return mAuthManager.getUser().displayName();
    }

    /**
     * Forwards sign-in, sign-in failure and sign-out events to the current OnSignInListener, and
     * ignores both token refresh events.
     */
    class AuthEventListener implements AuthorizationEventListener {

        OnSignInListener onSignInListener;

        public void setOnSignInListener(OnSignInListener onSignInListener) {
            this.onSignInListener = onSignInListener;
        }

        public OnSignInListener getOnSignInListener() {
            return onSignInListener;
        }

        @Override
        public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {

        }

        @Override
        public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {

        }

        @Override
        public void onSignIn(SignedInEvent signedInEvent) {
            // onSignInListener is non-null here, because this listener is only added to the
            // manager after a non-null one has been set.
            onSignInListener.onSignIn();
        }

        @Override
        public void onSignInFailed(SignInFailedEvent signInFailedEvent) {
            onSignInListener.onSignInFailed();
        }

        @Override
        public void onSignedOut(SignedOutEvent signedOutEvent) {
            onSignInListener.onSignedOut();
        }
    }

    public interface OnSignInListener {

        public void onSignIn();

        public void onSignedOut();

        public void onSignInFailed();
    }
}
