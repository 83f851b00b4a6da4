/*
 * Three outcome callbacks without arguments, so no detail of an error arrives here.
 */
package uk.co.quarator.iDAuth.android;

/**
 * The screen hosting AuthorizationClientView hears here how the sign-in ended.
 */
public interface ProgressListener {
    void onComplete();

    void onError();

    void onCancel();
}
