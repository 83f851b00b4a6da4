package uk.co.quarator.iDAuth;

import java.util.List;

/**
 * AuthorizationRequest interface that defines the parameters used when the user signs in.
 */
public interface AuthorizationRequest {
  /**
   * Parameters for one sign-in or registration attempt.
   */
  public String getBaseUrl();
  public String getClientId();
  public String getRedirectUrl();
  public String getUserOrigin();
  public boolean isRegister();
  /**
   * May be null, as the plain register call passes no context.
   */
  public String getContext();
  public String getInitialUrl();
  public List<String> getWhitelistedCookies();
}
