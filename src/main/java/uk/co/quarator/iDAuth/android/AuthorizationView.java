package uk.co.quarator.iDAuth.android;

import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;
import uk.co.quarator.iDAuth.controller.RedirectUrlHandler;

/**
 * Implemented by AuthorizationClientView. It moves onComplete, onError and the spinner calls onto
 * the UI thread itself.
 */
public interface AuthorizationView {
    /**
     This is the method to tell the client controller to perform the
     initial loading of the client UI.
     */
    void loadUrl(String startUrl, String endUrl, RedirectUrlHandler redirectUrlHandler, AuthorizationErrorHandler authorizationErrorHandler);

    /**
     * Final outcomes of the flow. AuthorizationClientView forwards each to its ProgressListener.
     */
    void onComplete();
    void onError();
    void onCancel();

    /**
     This method will be called to instruct the UI to display a
     progress spinner which signals that the client is waiting on
     work outside the client view.
     */
    void startIndeterminateSpinner();

    /**
     This method will be called to instruct the UI to conceal any
     progress spinner.
     */
    void stopIndeterminateSpinner();
}
