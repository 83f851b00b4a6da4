package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google App Indexing's AppIndex (play-services-appindexing), which no registry
 * serves. App indexing is a search-analytics service that is not rebuilt: API is a real
 * {@link Api} whose client needs no Play services and never connects to a remote service, and
 * AppIndexApi only keeps the set of view actions started and not yet ended.
 */
public final class AppIndex {

    private static final String TAG = "AppIndex";

    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient();
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private final Set<Action> mActiveActions = new LinkedHashSet<>();

        /**
         * The client argument is ignored and success is returned at once, whether or not it is
         * connected; the library's AppIndexApi sends the action to Google Play services through
         * the connected client and reports that call's result.
         */
        public synchronized PendingResult<Status> start(GoogleApiClient client, Action action) {
            mActiveActions.add(action);
            Log.d(TAG, "start " + action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        public synchronized PendingResult<Status> end(GoogleApiClient client, Action action) {
            mActiveActions.remove(action);
            Log.d(TAG, "end " + action);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        public synchronized Set<Action> getActiveActions() {
            return Collections.unmodifiableSet(new LinkedHashSet<>(mActiveActions));
        }
    }

    /** A client that needs no Play services and no remote binding. */
    static final class AppIndexClient implements Api.Client {
        private boolean mConnected;

        @Override public int getMinApkVersion() { return 0; }
        @Override public android.content.Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { mConnected = true; }
        @Override public void disconnect() { mConnected = false; }
        @Override public void disconnect(String reason) { mConnected = false; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean isConnected() { return mConnected; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
