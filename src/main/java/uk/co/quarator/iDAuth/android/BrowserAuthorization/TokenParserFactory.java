package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import uk.co.quarator.iDAuth.TokenParser;

public class TokenParserFactory {

	/**
	 * Creates a {@link uk.co.quarator.iDAuth.TokenParser} with a supplied hashed user id
	 */
	public TokenParser createWithHashedUserId(final String hashedUserId) {
		// Each call returns a new parser bound to the given id.
		return new OAuthTokenParser(hashedUserId);
	}
}
