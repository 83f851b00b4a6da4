/*
 * Shows an authorization view that starts a sign-in request from the launching intent, then closes
 * the screen whether that request completes, is cancelled or fails.
 */
package bbc.mobile.weather.ui;

import android.app.Activity;
import android.os.Bundle;

import bbc.mobile.weather.R;

import uk.co.quarator.iDAuth.android.AuthorizationClientView;
import uk.co.quarator.iDAuth.android.ProgressListener;

public class SignInActivity extends Activity implements ProgressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        AuthorizationClientView authorizationClientView = (AuthorizationClientView)
                findViewById(R.id.authorization_client_view);

        // Passes this activity, which also implements ProgressListener, together with the intent
        // that started it.
        authorizationClientView.makeRequest(this, getIntent());
    }

    @Override
    public void onComplete() {
        // Every outcome just finishes, without setting a result.
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onError() {
        finish();
    }
}
