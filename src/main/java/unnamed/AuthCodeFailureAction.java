/*
 * Builds a no-argument callback that ends a credential-manager screen with the AuthCodeFailure
 * result. The kind value picks a branch in invoke, but both branches do the same thing.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import uk.co.quarator.authtoolkit.passwordManager.CredentialManagerActivity;

/**
 * Kotlin Function0 whose invoke always returns Unit after finishing the activity.
 */
public final class AuthCodeFailureAction implements Function0 {

    public final int kind;

    public final CredentialManagerActivity activity;

    /**
     * The activity is kept so that invoke can finish it later; the kind is stored and otherwise
     * has no effect.
     */
    public AuthCodeFailureAction(CredentialManagerActivity credentialManagerActivity, int i) {
        this.kind = i;
        this.activity = credentialManagerActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        CredentialManagerActivity credentialManagerActivity = this.activity;
        // Case 0 and every other kind run the same steps, so any int is accepted.
        switch (i) {
            case 0:
                int i2 = CredentialManagerActivity.stability;
                CredentialResult result = CredentialResult.AuthCodeFailure;
                credentialManagerActivity.finishWith(result);
                return Unit.INSTANCE;
            default:
                int i3 = CredentialManagerActivity.stability;
                CredentialResult result2 = CredentialResult.AuthCodeFailure;
                credentialManagerActivity.finishWith(result2);
                return Unit.INSTANCE;
        }
    }
}
