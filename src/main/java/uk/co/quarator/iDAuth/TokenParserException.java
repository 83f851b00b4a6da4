/*
 * Built only from a cause, whose text Java uses as this exception's message.
 */
package uk.co.quarator.iDAuth;

/**
 * Thrown when a sign-in response holds no usable token; the cause tells why.
 */
public class TokenParserException extends Exception {
    public TokenParserException(Throwable cause) {
        super(cause);
    }
}
