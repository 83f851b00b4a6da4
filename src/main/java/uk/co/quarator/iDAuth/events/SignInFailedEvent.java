package uk.co.quarator.iDAuth.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Will be dispatched when sign in flow fails. Check on client to build error dialogs, screens etc.
 * See getReason() for detailed reason from iDAuth.
 */
public final class SignInFailedEvent {
    /**
     * Zero is also what the two-argument constructor fills in.
     */
    public static final int SIGN_IN_ERROR_UNDEFINED = 0;

    public static final int SIGN_IN_ERROR_FLAGPOLE_RED = 1;

    /**
     * SOURCE retention drops this annotation at compile time, so it cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignInErrorCode {
    }


    private final String clientId;
    private final String reason;
    private final int errorCode;

    public SignInFailedEvent(String clientId, String reason, int errorCode){
        this.clientId = clientId;
        this.reason = reason;
        this.errorCode = errorCode;
    }

    /**
     * For callers with no specific cause. The code becomes SIGN_IN_ERROR_UNDEFINED.
     */
    public SignInFailedEvent(String clientId, String reason){
        this(clientId, reason, SIGN_IN_ERROR_UNDEFINED);
    }

    public String getClientId() {
        return clientId;
    }

    public String getReason() {
        return reason;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
