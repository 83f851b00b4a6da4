/*
 * Supplies the endpoints, client id, user origin and allowed cookie names that the auth code
 * reads.
 */
package uk.co.quarator.iDAuth;

import java.util.List;

public interface AuthConfiguration {

  String getFlagpoleUrl();
  String getClientId();
  String getRedirectUrl();
  String getUserOrigin();
  String getSignOutUrl();
  String getRefreshUrl();
  List<String> getWhitelistedCookies();
  String getSignInEndpoint();
}
