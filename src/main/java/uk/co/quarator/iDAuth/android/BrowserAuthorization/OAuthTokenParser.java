/*
 * Turns an ampersand-separated key=value string into an OAuthToken. It throws TokenParserException
 * when a pair is malformed, when the string carries an "error" key, or when OAuthToken rejects the
 * values. The optional hashed user id is passed into each token.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationError;
import uk.co.quarator.iDAuth.OAuth.OAuthToken;
import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenParser;
import uk.co.quarator.iDAuth.TokenParserException;

public class OAuthTokenParser implements TokenParser {

	private static final String PARAMETER_SEPARATOR = "&";
	private static final String PARAMETER_KEY_VALUE_SEPARATOR = "=";
	private static final String PARAMETER_ACCESS_TOKEN = "access_token";
	private static final String PARAMETER_TOKEN_TYPE = "token_type";
	private final String mHashedUserId;

	public OAuthTokenParser(String hashedUserId) {
		mHashedUserId = hashedUserId;
	}

	public OAuthTokenParser() {
		this(null);
	}

	@Override
	public Token parse(String responseUrl) throws TokenParserException {
		// Null or empty input is a caller error and surfaces as IllegalArgumentException, not
		// TokenParserException.
		if (responseUrl == null || responseUrl.length() == 0) {
			throw new IllegalArgumentException();
		}

		Map<String, String> parameterMap = new HashMap<String, String>();
		String[] parameters = responseUrl.split(PARAMETER_SEPARATOR);

		for (String parameter : parameters) {
			// The limit of 2 keeps later '=' in the value: "access_token=ab=c" gives the value
			// "ab=c", while "foo" alone fails the whole parse.
			String[] keyValue = parameter.split(PARAMETER_KEY_VALUE_SEPARATOR, 2);
			if (keyValue.length != 2) {
				throw new TokenParserException(new IllegalArgumentException());
			}
			// A repeated key keeps its last value.
			parameterMap.put(keyValue[0], keyValue[1]);
		}

		String error = parameterMap.get("error");

		if (error != null) {
			throw new TokenParserException(new AuthorizationError(parameterMap.get("error_description")));
		}

		String accessToken = parameterMap.get(PARAMETER_ACCESS_TOKEN);
		// Missing keys arrive as null, and OAuthToken's IllegalArgumentException is rewrapped
		// below.
		String prefix = parameterMap.get(PARAMETER_TOKEN_TYPE);
		try {
			return new OAuthToken(prefix, accessToken, mHashedUserId);
		} catch (IllegalArgumentException ex) {
			throw new TokenParserException(ex);
		}
	}
}
