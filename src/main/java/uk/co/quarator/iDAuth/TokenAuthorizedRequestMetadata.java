/*
 * Supplies the HTTP headers for an authorized request: a Bearer Authorization header built from
 * the token value, and an X-Authentication-Provider header fixed to idv5. A fresh map is built on
 * each call, so callers may change it freely.
 */
package uk.co.quarator.iDAuth;

import java.util.HashMap;
import java.util.Map;

public class TokenAuthorizedRequestMetadata implements AuthorizedRequestMetadata {

    private Token mToken;
    
    public TokenAuthorizedRequestMetadata(Token token) {
        mToken = token;
    }
	
	@Override
	public Map<String, String> getHeaders() {
	    Map<String, String> additionalHeaders = new HashMap<String, String>();
	    additionalHeaders.put("Authorization", "Bearer " + mToken.getTokenValue());
	    additionalHeaders.put("X-Authentication-Provider", "idv5");
	    return additionalHeaders;
	}
}
