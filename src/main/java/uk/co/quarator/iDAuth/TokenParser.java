/*
 * Parsing either returns a token or throws TokenParserException.
 */
package uk.co.quarator.iDAuth;

/**
 * Turns the parameters of a sign-in response into a token.
 */
public interface TokenParser {
    Token parse(String responseUrl) throws TokenParserException;
}
