/*
 * Starts the configured authorization activity and passes the request inside the intent as an
 * AuthorizationRequestParcel. AuthorizationClientView.makeRequest later reads it back under the
 * same key.
 */
package uk.co.quarator.iDAuth.android;

import android.content.Context;
import android.content.Intent;

import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.AuthorizationUiLauncher;

public class AndroidAuthorizationUiLauncher implements AuthorizationUiLauncher {

    /**
     * Intent extra key, shared with AuthorizationClientView.makeRequest, which reads the parcel
     * under it.
     */
    public static final String AUTHORIZATION_REQUEST_PARCEL = "extra-token-request-parcel";
    private Context mContext;
    private AuthorizationLauncherTarget mAuthorizationLauncherTarget;

    public AndroidAuthorizationUiLauncher(Context context, AuthorizationLauncherTarget classToLaunch) {
        mContext = context;
        mAuthorizationLauncherTarget = classToLaunch;
    }

    @Override
    public void launchAuthorizationUi(AuthorizationRequest authorizationRequest) {
        Intent intent = new Intent();
        intent.setClass(mContext, mAuthorizationLauncherTarget.getActivity());

        // the request travels to the launched activity wrapped in a parcel
        intent.putExtra(AUTHORIZATION_REQUEST_PARCEL, new AuthorizationRequestParcel(authorizationRequest));

        // Android requires NEW_TASK when startActivity is called from a Context that is not an
        // Activity, and the stored Context may be any kind.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
