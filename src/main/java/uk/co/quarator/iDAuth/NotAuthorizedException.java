/*
 * Checked Throwable signalling that a client was refused authorisation. The client id is kept for
 * getClientId and is also quoted in the message, e.g. client abc gives "abc" not authorised.
 */
package uk.co.quarator.iDAuth;

public class NotAuthorizedException extends Throwable
{
    private final String mClientId;

    public NotAuthorizedException(String clientId, Throwable innerThrowable)
    {
        super(createMessage(clientId), innerThrowable);
        mClientId = clientId;
    }

    private static String createMessage(String clientId)
    {
        return "\"" + clientId + "\" not authorised";
    }

    public String getClientId()
    {
        return mClientId;
    }
}
