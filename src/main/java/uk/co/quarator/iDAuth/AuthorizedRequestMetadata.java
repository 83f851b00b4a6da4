/*
 * Callers add the returned name-value pairs to their own request headers.
 */
package uk.co.quarator.iDAuth;

import java.util.Map;

/**
 * Headers that authenticate one HTTP request as the signed-in user.
 */
public interface AuthorizedRequestMetadata {
    Map<String, String> getHeaders();
}
